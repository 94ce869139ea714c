package hec.csinterface;

import java.rmi.RemoteException;

/**
 * Handed to a client's progress display so that the user can cancel a compute on the server.
 */
public interface RMIComputeCanceledCallback extends java.rmi.Remote
{
	public void cancelCompute() throws RemoteException;
}
