package hec.security;

import hec.callback.services.Addressing;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * What a client gets back from a login: who the user is, the id and session
 * key of this login, the user's permissions, and where the server's callbacks
 * for the user can be reached.
 */
public class UserProfile implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final SecureRandom RANDOM = new SecureRandom();

	private String _userName;
	private String _password;
	private String _userId;
	private String _userFullName;
	private String _userDir;
	private long _key;
	private int _invalidLoginAttempts;
	private ApplicationPermissionCollection[] _permissions;
	private Addressing _callbackAddressing;

	public UserProfile()
	{
	}

	/**
	 * A profile for a user working without a login server.
	 */
	public UserProfile(String userName, String password, String userId, ApplicationPermissionCollection[] permissions)
	{
		_userName = userName;
		_password = password;
		_userId = userId;
		_permissions = permissions;
	}

	/**
	 * The profile of a login: takes the user's entry as it stands (its failed
	 * login count included) and makes a new session key.
	 */
	public UserProfile(PasswordEntry pe, String userId, ApplicationPermissionCollection[] permissions, Addressing callbackAddressing)
	{
		_userName = pe.getUserName();
		_password = pe.getPassword();
		_userFullName = pe.getUserFullName();
		_userDir = pe.getUserDir();
		_invalidLoginAttempts = pe.getLoginFailureCnt();
		_userId = userId;
		_permissions = permissions;
		_callbackAddressing = callbackAddressing;
		_key = RANDOM.nextLong();
	}

	public String getUserName() { return _userName; }
	/** @return the password as the user gave it (no login server) or as the server stores it */
	public String getPassword() { return _password; }
	public String getUserId() { return _userId; }
	public String getUserFullName() { return _userFullName; }
	public String getUserDir() { return _userDir; }
	/** @return the session key of this login */
	public long getKey() { return _key; }
	/** @return how many logins had failed since the user's last good one */
	public int getInvalidLoginAttempts() { return _invalidLoginAttempts; }
	public ApplicationPermissionCollection[] getPermissions() { return _permissions; }
	public Addressing getCallbackServerAddressing() { return _callbackAddressing; }

	public String toString()
	{
		return _userName + " (" + _userId + ")";
	}
}
