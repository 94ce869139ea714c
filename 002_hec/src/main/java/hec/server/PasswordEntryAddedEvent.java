package hec.server;

import hec.security.PasswordEntry;

/**
 * Tells that a user's password entry was added.
 */
public class PasswordEntryAddedEvent extends UserManagementEvent
{
	private static final long serialVersionUID = 1L;

	public PasswordEntryAddedEvent(PasswordEntry pe)
	{
		super(null, pe);
	}
}
