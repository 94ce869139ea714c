package hec.csinterface;

import hec.csinterface.RmiWorkspace;
import java.rmi.RemoteException;

/**
 * Remote interface of the HecRmiWorkspace server object.
 */
public interface HecRmiWorkspace extends RmiWorkspace
{
	public void setBaseWorkspace(RmiWorkspace wksp) throws RemoteException;
	public RmiWorkspace getBaseWorkspace() throws RemoteException;
}

