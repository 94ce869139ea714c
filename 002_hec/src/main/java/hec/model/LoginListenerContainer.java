package hec.model;

import hec.csinterface.RmiLoginListener;

import java.rmi.RemoteException;

/**
 * A server listening to the login server for logins and logouts, with the URL it is bound at.
 */
public class LoginListenerContainer implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public RmiLoginListener listener;
	/** the listener's URL, or null if it could not be asked */
	public String url;

	public LoginListenerContainer(RmiLoginListener listener)
	{
		this.listener = listener;
		try
		{
			url = listener.getServerUrl();
		}
		catch (RemoteException e)
		{
			url = null;
		}
	}

	public String toString()
	{
		return url;
	}
}
