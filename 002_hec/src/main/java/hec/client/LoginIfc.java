package hec.client;

import hec.security.UserProfile;

/**
 * A login dialog as ClientApp drives it: fill the servers, show it modally, then read the
 * choices.
 */
public interface LoginIfc
{
	void setServers(String[] serverStrings);
	void setSelectedServer(String serverName);
	void setStandAloneAllowed(boolean allowed);
	void setRunAppPermission(String permission);
	void setUsername(String username);
	void setVisible(boolean visible);
	boolean isCanceled();
	boolean getStandAlone();
	int getCacheMode();
	String getUsername();
	UserProfile getUserProfile();
	String getSelectedServerUrl();
	String getSelectedServerName();
	String[] getServerStrings();
	void dispose();
}
