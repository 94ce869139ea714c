package hec.csinterface;

import hec.server.ControllableServerEvent;

import java.rmi.RemoteException;

/**
 * Told when a server it listens to pauses, resumes or shuts down.
 */
public interface ControllableServerListener extends java.rmi.Remote
{
	public void fireEvent(ControllableServerEvent event) throws RemoteException;
}
