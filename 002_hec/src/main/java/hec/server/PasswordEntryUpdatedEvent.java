package hec.server;

/**
 * PasswordEntryUpdatedEvent.
 */
public class PasswordEntryUpdatedEvent extends UserManagementEvent{
}
