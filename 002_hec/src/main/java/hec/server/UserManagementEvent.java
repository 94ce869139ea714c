package hec.server;

import hec.security.PasswordEntry;

/**
 * A change to the login server's users, told to its UserManagementListeners.
 */
public class UserManagementEvent implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final PasswordEntry _oldEntry;
	private final PasswordEntry _newEntry;

	protected UserManagementEvent(PasswordEntry oldEntry, PasswordEntry newEntry)
	{
		_oldEntry = oldEntry;
		_newEntry = newEntry;
	}
}
