package hec.lang;

/**
 * A logged in user as the servers know it: the user's id, the session key the
 * login server gave and the user's permissions.
 */
public class UserIdKey implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;
	public String userId;
	public long key;
	public hec.security.ApplicationPermissionCollection[] permissions;

	public UserIdKey(String userId, long key, hec.security.ApplicationPermissionCollection[] permissions)
	{
		this.userId = userId;
		this.key = key;
		this.permissions = permissions;
	}

	public String toString()
	{
		return userId;
	}
}

