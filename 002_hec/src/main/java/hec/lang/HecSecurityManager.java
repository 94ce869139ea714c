package hec.lang;

/**
 * Answers whether the user of this VM (or a user whose permissions are given)
 * may use a part of an application, and at what level.
 */
public class HecSecurityManager
{
	private static HecSecurityManager _manager;
	private hec.security.ApplicationPermissionCollection[] _permissions;
	private boolean _readOnly;

	/** makes this VM's security manager, holding the logged in user's permissions */
	public HecSecurityManager(hec.security.ApplicationPermissionCollection[] permissions)
	{
		_permissions = permissions;
		_manager = this;
	}

	public static HecSecurityManager getSecurityManager()
	{
		return _manager;
	}

	public void setPermissions(hec.security.ApplicationPermissionCollection[] permissions)
	{
		if (!_readOnly)
			_permissions = permissions;
	}

	/** From now on the permissions can't be changed (set once the user has logged in) */
	public void setReadOnly()
	{
		_readOnly = true;
	}

	/** @return the level the user has for the permission name and action ("name.action") */
	public int checkPermission(String name, String action)
	{
		return checkPermission(new hec.security.ApplicationPermission(name + "." + action, 0), _permissions);
	}

	/** @return true if the user has the named permission at any level above none */
	public boolean checkPermission(String name)
	{
		return name == null || checkPermission(new hec.security.ApplicationPermission(name, 0), _permissions) > 0;
	}

	/**
	 * @return the highest level the collections give for the permission's name, 0 if none
	 */
	public static int checkPermission(hec.security.ApplicationPermission ap, hec.security.ApplicationPermissionCollection[] permissions)
	{
		int level = 0;
		if (permissions == null || ap == null)
			return level;
		for (int i = 0; i < permissions.length; i++)
			if (permissions[i] != null)
				level = Math.max(level, permissions[i].getLevel(ap));
		return level;
	}
}

