/*
 * Declares a Java RMI remote interface that gives a server's URL, is told of user logins and
 * logouts by UserIdKey, and takes ControllableServerListener objects to add or remove; each call
 * can throw RemoteException.
 */
package hec.csinterface;

import hec.csinterface.ControllableServerListener;
import hec.lang.UserIdKey;
import java.rmi.RemoteException;

/**
 * Remote interface of the RmiLoginListener server object.
 */
public interface RmiLoginListener extends java.rmi.Remote
{
	public String getServerUrl() throws RemoteException;
	public void userLoggedIn(UserIdKey userIdKey) throws RemoteException;
	public void userLoggedOut(UserIdKey userIdKey) throws RemoteException;
	public void addControllableServerListener(ControllableServerListener listener) throws RemoteException;
	public void removeControllableServerListener(ControllableServerListener listener) throws RemoteException;
}

