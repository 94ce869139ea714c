package hec.callback.services;

import hec.csinterface.LoginCallback;

import java.rmi.RemoteException;

/**
 * A client's connection of its login callback to the login server's callback service for the user.
 */
public interface ClientCallbackService
{
	public void connect(String userId, LoginCallback callback) throws RemoteException;

	public void shutdown();
}
