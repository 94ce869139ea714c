package hec.server;

import hec.security.PasswordEntry;

/**
 * Tells that a user's password entry was changed.
 */
public class PasswordEntryUpdatedEvent extends UserManagementEvent
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param oldEntry the entry before, or null if not known
	 */
	public PasswordEntryUpdatedEvent(PasswordEntry oldEntry, PasswordEntry newEntry)
	{
		super(oldEntry, newEntry);
	}
}
