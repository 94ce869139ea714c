/*
 * Declares the remote operations on a workspace held by a server. These cover its path, file, name
 * and description; its users and lock holder; files created, opened, copied and deleted in it; its
 * managers and their modification times; its map layers, extents and coordinate system; its time
 * zone; and its child workspaces. Every method throws RemoteException. Most methods that change
 * the workspace take the user's name first, while the getters take no user.
 */
package hec.csinterface;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWkspCallBack;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.model.ManagerProxyList;
import hec.model.WkspExportOptions;
import hec.server.RemoteWrapper;
import hec.util.ExportResults;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Remote interface of the RmiWorkspace server object.
 */
public interface RmiWorkspace extends java.rmi.Remote
{
	public String getWorkspacePath() throws RemoteException;
	public String getWorkspaceFile() throws RemoteException;
	/**
	 * Returns another RmiWorkspace, picked by a type string, so a child workspace is reached
	 * through the same remote calls.
	 */
	public RmiWorkspace getChildWorkspace(String type) throws RemoteException;
	/**
	 * Returns a RemoteWrapper rather than a typed interface such as DSSManager.
	 */
	public RemoteWrapper getDSSFileManager() throws RemoteException;
	public String getTitleName() throws RemoteException;
	/**
	 * makeAbsolutePath and getRelativePath form a pair: each takes a path string and returns the
	 * converted one.
	 */
	public String makeAbsolutePath(String relPath) throws RemoteException;
	public String getRelativePath(String path) throws RemoteException;
	public void closeWorkspace(String user) throws RemoteException;
	public String getDescription() throws RemoteException;
	public RmiFileManager getFileManager() throws RemoteException;
	public String getLockedBy() throws RemoteException;
	public int getUnitSystem() throws RemoteException;
	public java.util.Vector getUsers() throws RemoteException;
	public boolean addUser(String user) throws RemoteException;
	/**
	 * copyFile and deleteFile report their result as a boolean, as do the setters and map methods
	 * below.
	 */
	public boolean copyFile(String user, Identifier oldPathId, Identifier newPathId) throws RemoteException;
	public boolean deleteFile(String user, Identifier deleteFileId) throws RemoteException;
	public ExportResults export(WkspExportOptions exportOptions) throws RemoteException;
	public long getCurrentTime() throws RemoteException;
	public String getError() throws RemoteException;
	public ManagerProxyList getManagers() throws RemoteException;
	public void addManager(String user, hec.model.ManagerProxy proxy) throws RemoteException;
	public long getManagersModifiedTime(Identifier id) throws RemoteException;
	public String getName() throws RemoteException;
	public java.util.Vector getOpenChildWorkspaces() throws RemoteException;
	public TimeZone getTimeZone() throws RemoteException;
	public String getUrl() throws RemoteException;
	public Identifier newFile(String user, Identifier newFileId) throws RemoteException;
	/**
	 * There are three openFile overloads: by user and path string, by user and Identifier, and by
	 * Identifier with a cache flag and no user. Each returns an Identifier.
	 */
	public Identifier openFile(String user,String path) throws RemoteException;
	public Identifier openFile(Identifier id, boolean useCache) throws RemoteException;
	public Identifier openFile(String user,Identifier openFileId) throws RemoteException;
	public void removeCallBack(RmiWkspCallBack callBack) throws RemoteException;
	public void removeUser(String user) throws RemoteException;
	public void saveWorkspace(String user) throws RemoteException;
	/**
	 * Takes the user, the Identifier and a long time, and pairs with getManagersModifiedTime.
	 */
	public boolean setManagersModifiedTime(String user, Identifier id, long lastModifiedTime) throws RemoteException;
	public hec.csinterface.RmiDataListContainer getDataList() throws RemoteException;
	public int getGmtOffset() throws RemoteException;
	public void setDescription(String user, String description) throws RemoteException;
	public hec.map.transform.CoordinateInfo getCoordSys() throws RemoteException;
	public boolean setCoordSys(String user, hec.map.transform.CoordinateInfo coordSys) throws RemoteException;
	public boolean getGrowToExtents() throws RemoteException;
	public boolean setGrowToExtents(String user, boolean growToEx) throws RemoteException;
	public hec.map.WorldRect getExtents() throws RemoteException;
	public boolean setExtents(String user, hec.map.WorldRect extents) throws RemoteException;
	public boolean addMap(String user, hec.map.MapIdentifier map) throws RemoteException;
	public boolean removeMap(String user, hec.map.MapIdentifier map) throws RemoteException;
	public Vector getMaps() throws RemoteException;
	public boolean setMaps(String user, Vector maps) throws RemoteException;
	public boolean setManagerOrder(String user, java.util.List managerOrderList) throws RemoteException;
	/**
	 * Opens a workspace by Identifier against the named remote registry and returns its remote
	 * interface.
	 */
	public RmiWorkspace openWorkspace(Identifier id, String remoteRegistry) throws RemoteException;
}
