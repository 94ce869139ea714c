package hec.security;

import java.io.Serializable;

/**
 * A user type (e.g. "admin") and the application permissions it gives.
 */
public class UserTypeEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _name;
	private final boolean _displayed;
	private final ApplicationPermissionCollection _permissions = new ApplicationPermissionCollection();

	/**
	 * @param displayed false for types not offered when editing users
	 */
	public UserTypeEntry(String name, boolean displayed)
	{
		_name = name;
		_displayed = displayed;
	}

	public String getName() { return _name; }
	public boolean isDisplayed() { return _displayed; }
	public ApplicationPermissionCollection getPermissions() { return _permissions; }

	public String toString()
	{
		return _name;
	}
}
