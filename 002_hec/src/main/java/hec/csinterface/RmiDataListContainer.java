package hec.csinterface;

import java.rmi.RemoteException;

/**
 * A workspace's data lists, on the server.
 */
public interface RmiDataListContainer extends java.rmi.Remote
{
	public RmiDataList[] getDataLists() throws RemoteException;

	/** @return the list whose objects are of the class, or null */
	public RmiDataList getDataList(String objClass) throws RemoteException;

	/** @return true if the user may change the lists */
	public boolean checkUser(String user) throws RemoteException;
}
