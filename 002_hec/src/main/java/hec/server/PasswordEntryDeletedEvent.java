package hec.server;

/**
 * PasswordEntryDeletedEvent.
 */
public class PasswordEntryDeletedEvent extends UserManagementEvent{
}
