package hec.model;

import hec.csinterface.LoginCallback;

/**
 * What the login server tells of a logged in user: the login id, full name,
 * application, client URL, login time, failed logins and the client's callback.
 */
public class UserLoginStatus implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String appName;
	public String url;
	public long loginTime;
	public int loginFailureCnt;
	public LoginCallback callback;

	/**
	 * @return the name the user logged in by: the login id up to its "-host$n" or "-n" suffix
	 */
	public String getLoginName()
	{
		if (userId == null)
			return null;
		int dash = userId.lastIndexOf('-');
		return dash > 0 ? userId.substring(0, dash) : userId;
	}

	public String getUrl()
	{
		return url;
	}

	public String toString()
	{
		return userId + " " + appName;
	}
}
