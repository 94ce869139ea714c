package hec.csinterface;

import java.rmi.RemoteException;

/**
 * A client's callback, told when the data it shows has changed.
 */
public interface ClientSideCallBackInterface extends java.rmi.Remote
{
	public void dataChanged() throws RemoteException;
}
