package hec.csinterface;

import hec.lang.Action;

import java.rmi.RemoteException;

/**
 * A logged in client's callback, through which the login server and other
 * users send it messages.
 */
public interface LoginCallback extends java.rmi.Remote
{
	public void postMessage(String fromUser, String fromUrl, String msg, int msgType) throws RemoteException;

	public void postSystemMessage(String msg, int msgType) throws RemoteException;

	/** asks the client to take the action; arg is the action's optional argument */
	public void postAction(Action action, Object arg) throws RemoteException;
}
