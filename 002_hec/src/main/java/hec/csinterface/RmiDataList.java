package hec.csinterface;

import hec.model.DataObject;

import java.rmi.RemoteException;

/**
 * A list of data objects of one class, kept on the server.
 */
public interface RmiDataList extends java.rmi.Remote
{
	/** @return the class of the list's objects */
	public String getDataListType() throws RemoteException;

	/** @return all the list's objects */
	public Object[] getObjects() throws RemoteException;

	/** @return the object with the id, loaded, or null */
	public DataObject getObject(long id) throws RemoteException;

	/** adds a new object, giving it an id; kept until save */
	public long addNewObject(DataObject obj) throws RemoteException;

	/** stores an object already in the list (by its id) */
	public boolean saveObject(DataObject obj) throws RemoteException;

	/** removes the object; gone from storage at save */
	public boolean removeObject(long id) throws RemoteException;

	/** writes the added and removed objects to storage */
	public boolean save() throws RemoteException;

	/** reads the list again from storage */
	public boolean reload() throws RemoteException;

	/** calls the storage's own method the argument names and returns its answer */
	public Object callRemoteNativeMethod(Object arg) throws RemoteException;

	/** reloads the list's objects from its storage, for the user */
	public boolean reload(String user) throws RemoteException;

	/** @return the workspace the list belongs to */
	public RmiWorkspace getWorkspace() throws RemoteException;

	public boolean isShown() throws RemoteException;

	public void setIsShown(boolean shown) throws RemoteException;

	public void setUnitSystem(int unitSystem) throws RemoteException;
}
