package hec.server;

import hec.security.PasswordEntry;

/**
 * Tells that a user's password entry was deleted.
 */
public class PasswordEntryDeletedEvent extends UserManagementEvent
{
	private static final long serialVersionUID = 1L;

	public PasswordEntryDeletedEvent(PasswordEntry pe)
	{
		super(pe, null);
	}
}
