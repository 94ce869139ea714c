/*
 * Declares a Java RMI remote interface for asking whether a server answers and for adding or
 * removing ControllableServerListener objects; an unreachable server throws RemoteException
 * instead of returning false.
 */
package hec.csinterface;

import hec.csinterface.ControllableServerListener;
import java.rmi.RemoteException;

/**
 * Remote interface of the ServerCheck server object.
 */
public interface ServerCheck extends java.rmi.Remote
{
	public boolean isAlive() throws RemoteException;
	public void addControllableServerListener(ControllableServerListener listener) throws RemoteException;
	public void removeControllableServerListener(ControllableServerListener listener) throws RemoteException;
}

