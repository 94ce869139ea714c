/*
 * Gives a client control of a running server: its properties, pausing, shutdown, status and thread
 * reports, debug levels, jar versions, memory, start time and URLs. It also extends ServerCheck
 * and RmiLoginListener, so every such server can also be registered as a login listener.
 */
package hec.csinterface;

import hec.admin.StatusObject;
import hec.csinterface.ControllableServerListener;
import java.rmi.RemoteException;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import rma.util.JarInfo;

/**
 * Remote interface of the ControllableServer server object.
 */
public interface ControllableServer extends ServerCheck, RmiLoginListener
{
	public Properties getServerProperties() throws RemoteException;
	public String getServerProperty(String propName) throws RemoteException;
	public boolean shutdown(int shutDownType, int delaySeconds) throws RemoteException;
	public boolean setPaused(boolean pause) throws RemoteException;
	public boolean isPaused() throws RemoteException;
	/**
	 * The same statusType code selects the report here as text and, in getStatusObject, as a
	 * StatusObject.
	 */
	public String getStatusString(int statusType) throws RemoteException;
	public StatusObject getStatusObject(int statusType) throws RemoteException;
	public String[] threadStatus() throws RemoteException;
	public boolean setDebugLevel(String key, int level) throws RemoteException;
	public int getDebugLevel(String key) throws RemoteException;
	public Hashtable<String, JarInfo> getJarVersions() throws RemoteException;
	public long[] getMemoryUsage() throws RemoteException;
	public List getLoginServerUrlsRegisteredWith() throws RemoteException;
	public PublicKey getPublicKey() throws RemoteException;
	public String getControllableServerStartTime() throws RemoteException;
	public String getUrl() throws RemoteException;
	public String getServerUrl() throws RemoteException;
	/**
	 * ControllableServerListener extends Remote, so the server calls the listener back over RMI
	 * through fireEvent.
	 */
	public void addControllableServerListener(ControllableServerListener listener) throws RemoteException;
	public void removeControllableServerListener(ControllableServerListener listener) throws RemoteException;
}

