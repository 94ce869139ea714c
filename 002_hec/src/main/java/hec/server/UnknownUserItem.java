package hec.server;

/**
 * A failed login by a name the login server doesn't know, or with a wrong password.
 */
public class UnknownUserItem implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public String userName;
	public String application;
	public long time;
	public String host;

	public UnknownUserItem(String userName, String application, long time, String host)
	{
		this.userName = userName;
		this.application = application;
		this.time = time;
		this.host = host;
	}

	public String toString()
	{
		return userName + " " + application + " from " + host + " at " + new java.util.Date(time);
	}
}
