package hec.client2;

import hec.callback.services.Addressing;
import hec.callback.services.ClientCallbackService;
import hec.callback.services.generic.ClientFactory;
import hec.callback.services.generic.ClientService;
import hec.callback.util.CallbackLookupUtil;
import hec.csinterface.LoginCallback;
import hec.csinterface.RmiLogin;
import hec.security.UserProfile;

import java.rmi.RemoteException;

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

	/**
	 * @return the connection of a login callback to the callback service the login server
	 *         keeps for the profile's login, or null if the server named none
	 */
	public static ClientCallbackService getClientCallbackService(UserProfile profile)
	{
		final Addressing a = profile.getCallbackServerAddressing();
		if(a == null)
		{
			return null;
		}
		return new ClientCallbackService()
		{
			private ClientService<LoginCallback> _service;

			@Override
			public void connect(String userId, LoginCallback callback) throws RemoteException
			{
				ClientFactory<LoginCallback> factory = (ClientFactory) CallbackLookupUtil.findInstance("hec/callback", ClientFactory.class);
				_service = factory.getInstance("//" + a.getHost() + ":" + a.getPort() + "/callback/hec/callback#" + userId,
					callback, LoginCallback.class);
			}

			@Override
			public void shutdown()
			{
				if(_service != null)
				{
					_service.shutdown();
				}
			}
		};
	}
}
