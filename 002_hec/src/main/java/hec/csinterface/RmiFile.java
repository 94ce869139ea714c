package hec.csinterface;

import hec.io.FileLock;
import hec.server.RemoteWrapper;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A file the file manager has open: read and written in chunks by its clients,
 * who hold references to it and locks on it, and are told of its changes
 * through their callbacks.
 */
public interface RmiFile extends java.rmi.Remote
{
	/** @return the path the file was opened by */
	public String getPath() throws RemoteException;

	public boolean exists() throws RemoteException;

	public boolean canWrite() throws RemoteException;

	public long length() throws RemoteException;

	public long lastModified() throws RemoteException;

	public boolean delete() throws RemoteException;

	/** @return up to len bytes from offset off */
	public byte[] getByteArray(long off, int len) throws RemoteException;

	/** replaces the file's contents */
	public boolean setByteArray(byte[] bytes) throws RemoteException;

	public boolean appendByteArray(byte[] bytes) throws RemoteException;

	public boolean lockFile(FileLock lock) throws RemoteException;

	public boolean unlockFile(FileLock lock) throws RemoteException;

	/** @param callBack a wrapped RmiFileCallBack to tell of changes */
	public void addCallBack(RemoteWrapper callBack) throws RemoteException;

	public void removeCallBack(RemoteWrapper callBack) throws RemoteException;

	/** counts one more use of the file by the user */
	public void addRefCount(String user) throws RemoteException;

	/** @return the users using the file, one entry a use */
	public Vector getRefCount() throws RemoteException;

	/** @return the user holding the file's write lock, or null */
	public String getLockedBy() throws RemoteException;

	/** @return the user holding the file's edit lock, or null */
	public String getEditLockedBy() throws RemoteException;

	/** @return the lock type the user holds on the file (FileLock types), 0 for none */
	public int getLocked(String user) throws RemoteException;
}
