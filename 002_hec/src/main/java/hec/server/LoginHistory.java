package hec.server;

/**
 * One login kept by the login server: who, with what application, when in and when out.
 */
public class LoginHistory implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public String userId;
	public String userFullName;
	public String application;
	public long loginTime;
	/** 0 while logged in */
	public long logoutTime;
	/** true if the server logged the user off */
	public boolean forced;

	public LoginHistory(String userId, String userFullName, String application)
	{
		this.userId = userId;
		this.userFullName = userFullName;
		this.application = application;
		this.loginTime = System.currentTimeMillis();
	}

	public void logOut(boolean forced)
	{
		this.logoutTime = System.currentTimeMillis();
		this.forced = forced;
	}

	public String toString()
	{
		return userId + " " + application + " in " + new java.util.Date(loginTime)
			+ (logoutTime > 0 ? " out " + new java.util.Date(logoutTime) + (forced ? " (forced)" : "") : "");
	}
}
