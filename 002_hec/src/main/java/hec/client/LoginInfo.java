package hec.client;

import hec.client2.ClientCheckInService;
import hec.csinterface.RmiLogin;
import hec.security.UserProfile;

/**
 * What a login dialog hands the client application: the chosen server, the user and whether
 * the client works through the servers.
 */
public class LoginInfo
{
	/** RMI url of the application server, or null when working without servers */
	public String serverURL;
	/** display name of the chosen server */
	public String serverName;
	public UserProfile userProfile;
	public boolean networked;
	public int cacheMode = ClientCache.NORMAL_CACHED;
	/** the login server of a networked login, null once logged out */
	public RmiLogin loginServer;
	/** tells the login server the client is alive */
	public ClientCheckInService checkInService;
	/** shows the messages other users and the login server send */
	public ClientLoginCallbackImpl loginCallback;
}
