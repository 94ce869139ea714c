package hec.csinterface;

import java.rmi.RemoteException;

/**
 * The remote callback the file manager tells of changes to a file ("path|change|user").
 */
public interface RmiFileCallBack extends java.rmi.Remote
{
	public void notify(String msg) throws RemoteException;
}
