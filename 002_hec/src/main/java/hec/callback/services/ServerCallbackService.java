package hec.callback.services;

import hec.csinterface.LoginCallback;

import java.util.concurrent.Future;

/**
 * The login server's callback to one logged in user's client.
 */
public interface ServerCallbackService
{
	/** @return where the client connects its callback */
	public Addressing getCallbackServerAddressing();

	/** @return the handle the client connects with */
	public String getUrl();

	/** @return the client's callback, null while none is connected */
	public LoginCallback getCallback();

	public void postMessage(String fromUser, String fromUrl, String msg, int msgType) throws java.rmi.RemoteException;

	/** @return true once the client answers; fails if it can't be reached */
	public Future<Boolean> ping();

	public void shutdown();
}
