package hec.client;

import hec.security.AuthenticationType;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;

import javax.swing.JPanel;

/**
 * A tab of the user editor (UsersPanel) showing part of a user's password entry.
 */
public abstract class AbstractUserPanel extends JPanel
{
	private final UsersPanel _usersPanel;
	/** true while clear() resets the fields, so field listeners can tell a reset from an edit */
	protected boolean _clearing;

	protected AbstractUserPanel(UsersPanel usersPanel)
	{
		_usersPanel = usersPanel;
	}

	public UsersPanel getUsersPanel()
	{
		return _usersPanel;
	}

	public boolean isClearing()
	{
		return _clearing;
	}

	/** @return the tab's title */
	public abstract String getTitle();

	public abstract void clear();

	/** Shows the fields that suit how the server authenticates and encrypts passwords. */
	public abstract void setAuthenticationControls(AuthenticationType authenticationType, EncryptionType encryptionType);

	public abstract void setAccountDisabled(boolean locked);

	public abstract void setEditable(boolean editable);

	/** Shows the entry of the user of office officeId. */
	public abstract void fillPanel(PasswordEntry pe, String officeId);

	/** Writes the fields back into pe. */
	public abstract void savePanel(PasswordEntry pe);

	/** Refills the panel from pe if it shows that user. */
	public abstract void undo(PasswordEntry pe);
}
