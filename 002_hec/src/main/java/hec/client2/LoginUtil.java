package hec.client2;

import hec.csinterface.RmiLogin;

/**
 * Helpers for a client logged in to a login server.
 */
public class LoginUtil
{
	/** minutes between check-ins (hec.client.checkInMinutes), well inside the server's heartbeat */
	private static final long CHECK_IN_MINUTES = Long.getLong("hec.client.checkInMinutes", 1);

	private LoginUtil()
	{
	}

	/** @return a check-in service for the login server, not yet started */
	public static ClientCheckInService getClientCheckInService(RmiLogin loginServer)
	{
		return new ClientCheckInService(loginServer, Math.max(1, CHECK_IN_MINUTES) * 60000L);
	}
}
