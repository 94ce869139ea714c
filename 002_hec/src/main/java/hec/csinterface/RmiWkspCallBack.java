package hec.csinterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A client's callback, told by a workspace when its managers or users change.
 */
public interface RmiWkspCallBack extends java.rmi.Remote
{
	/**
	 * @param type  what happened to the manager (added, removed, changed)
	 * @param proxy the manager's proxy (a hec.model.ManagerProxy copy)
	 * @param model the model the manager belongs to
	 */
	public void managerChanged(int type, Serializable proxy, String model) throws RemoteException;

	public void userChanged(String user, String change) throws RemoteException;
	/** a map was added to the workspace */
	public void mapAdded(hec.map.MapIdentifier mapId) throws RemoteException;
	/** a map was removed from the workspace */
	public void mapRemoved(hec.map.MapIdentifier mapId) throws RemoteException;
}
