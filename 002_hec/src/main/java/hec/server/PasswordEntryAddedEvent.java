package hec.server;

/**
 * PasswordEntryAddedEvent.
 */
public class PasswordEntryAddedEvent extends UserManagementEvent{
}
