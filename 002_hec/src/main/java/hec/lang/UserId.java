package hec.lang;

/**
 * The id of the user of this program. Until a login sets it, the id is that of the system
 * account (with the host for a server).
 */
public class UserId
{
	private static String _userId;
	/** on a server, the id of the client whose remote call the thread serves */
	private static final ThreadLocal<String> _callerId = new ThreadLocal<String>();

	/** Makes the id from the system account: the account name, with "@host" unless a client */
	public static synchronized void buildUserId(boolean client)
	{
		String id = System.getProperty("user.name", "unknown");
		if (!client) {
			try {
				id = id + "@" + java.net.InetAddress.getLocalHost().getHostName();
			}
			catch (java.net.UnknownHostException e) {
				// the account name alone
			}
		}
		_userId = id;
	}

	public static synchronized String getUserId()
	{
		if (_callerId.get() != null) {
			return _callerId.get();
		}
		if (_userId == null) {
			buildUserId(true);
		}
		return _userId;
	}

	/** Sets the id a login gave (its session key is kept by the login server) */
	public static synchronized void setUserId(String userId, long key)
	{
		_userId = userId;
	}

	/** Sets the id of the client whose call this thread serves (hec.rmi.server.CallerIdSocketFactory) */
	public static void setCallerId(String userId)
	{
		_callerId.set(userId);
	}

	/** Forgets the logged in user: the id is again built from the system account */
	public static synchronized void reset()
	{
		_userId = null;
	}
}
