package hec.security;

/**
 * A request to check a user's name and password; the authentication service
 * fills in the answer.
 */
public class UserAuthenticationRequest
{
	private final String _userName;
	private final String _password;
	private PasswordEntry _passwordEntry;
	private boolean _authenticated;
	private boolean _storedPasswordAccepted;

	/**
	 * @param password the clear password
	 */
	public UserAuthenticationRequest(String userName, String password)
	{
		_userName = userName;
		_password = password;
	}

	public String getUserName() { return _userName; }
	public String getPassword() { return _password; }
	/** @return the user's entry, or null if the service has none */
	public PasswordEntry getPasswordEntry() { return _passwordEntry; }
	public void setPasswordEntry(PasswordEntry pe) { _passwordEntry = pe; }
	public boolean isAuthenticated() { return _authenticated; }
	public void setAuthenticated(boolean b) { _authenticated = b; }
	/** @return true if the password may also be the stored form a client holds in its UserProfile (to log out) */
	public boolean isStoredPasswordAccepted() { return _storedPasswordAccepted; }
	public void setStoredPasswordAccepted(boolean b) { _storedPasswordAccepted = b; }
}
