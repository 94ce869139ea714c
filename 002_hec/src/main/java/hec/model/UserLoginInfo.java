package hec.model;

import hec.callback.services.ServerCallbackService;

/**
 * A logged in user as the login server keeps it: name, login id, session key,
 * application, client URL, login and last check-in times, and the callback to
 * the user's client.
 */
public class UserLoginInfo implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public String _userName;
	public String _userId;
	public String _application;
	public String _url;
	public long _loginTime;
	public long _lastCheckInTime;
	public long _key = -1L;
	private transient ServerCallbackService _callback;

	public UserLoginInfo(String userName, String userId)
	{
		_userName = userName;
		_userId = userId;
	}

	public String getUserName() { return _userName; }
	public String getUserId() { return _userId; }
	public void setApplication(String app) { _application = app; }
	public String getApplication() { return _application; }
	public void setUrl(String url) { _url = url; }
	public String getUrl() { return _url; }
	public void setKey(long key) { _key = key; }
	public long getKey() { return _key; }
	public void setLoginTime() { _loginTime = System.currentTimeMillis(); }
	/** marks the client alive now */
	public void setLastCheckInTime() { _lastCheckInTime = System.currentTimeMillis(); }
	public long getLastCheckInTime() { return _lastCheckInTime; }
	public void setServerCallbackService(ServerCallbackService cb) { _callback = cb; }
	public ServerCallbackService getServerCallbackService() { return _callback; }

	public String toString()
	{
		return _userId;
	}
}
