/*
 * Serves workspaces to clients, which create, open, list, check and remove them by path,
 * identifier or user. It hands out its scheduler and file manager, and keeps per-client message
 * handlers. Because it extends ControllableServer, the server controls apply to it as well.
 */
package hec.csinterface;

import hec.csinterface.MessageHandler;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.WorkspaceExistsException;
import hec.server.RemoteWrapper;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Remote interface of the RmiApp server object.
 */
public interface RmiApp extends ControllableServer
{
	public RMIScheduler getScheduler() throws RemoteException;
	public void removeWorkspace(String wkspPath) throws RemoteException;
	/**
	 * Returns a Serializable handle; openWorkspace separately takes its progress as a
	 * RemoteWrapper.
	 */
	public Serializable createProgressHandle() throws RemoteException;
	public RmiFileManager getFileManager() throws RemoteException;
	public RmiWorkspace getRmiWkspByPath(String wkspPath) throws RemoteException;
	public Vector getWorkspaceList() throws RemoteException;
	/**
	 * Throws WorkspaceExistsException when the workspace already exists, so callers can test first
	 * with workspaceExists.
	 */
	public RmiWorkspace newWorkspace(String user, Identifier watershedID, String watershedPath, int unitSystem, int defaultTimeZoneId) throws RemoteException, WorkspaceExistsException;
	public RmiWorkspace openWorkspace(String user, Identifier watershedID, String bindingSite, RemoteWrapper progressWrap) throws RemoteException;
	public RmiWorkspace openWorkspace(String user, Serializable domain, Identifier watershedID, String bindingSite) throws RemoteException;
	public void setServer(String rmiServerUrlM, String appType) throws RemoteException;
	public boolean workspaceExists(Identifier wsID, String watershedPath) throws RemoteException;
	/**
	 * Handlers are registered per client URL, and MessageHandler is Remote, so the server calls
	 * them back over RMI.
	 */
	public void setClientMsghandler(String clientUrl, MessageHandler clientMsgHandler) throws RemoteException;
	/**
	 * Takes a StringBuffer and returns a StringBuffer.
	 */
	public StringBuffer getStatus(StringBuffer sb) throws RemoteException;
	public void userLoggedOut(String user) throws RemoteException;
	public TimeZone getTimeZone() throws RemoteException;
	public String[] getBindingSites() throws RemoteException;
	public Vector getWatershedLocations(boolean fixDirsFromProps) throws RemoteException;
	public Vector getWorkspaces(String user, String baseDir) throws RemoteException;
}

