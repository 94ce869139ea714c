/*
 * RMI application object for the map viewer server. The port constructor sets up the inherited
 * RmiAppImpl with a display name, the workspace class name, an application type tag and the "conf"
 * workspace extension. Both workspace factories hand off to the inherited openWorkspace with no
 * remote wrapper: the local one passes a null registry, the remote one passes the given registry.
 */
package hec.dssmapgui.server;

import hec.csinterface.RmiWorkspace;
import hec.dssmapgui.HecDssMapVueRmiApp;
import hec.io.Identifier;
import hec.server.RemoteWrapper;
import hec.server.RmiAppImpl;

import java.rmi.RemoteException;

public class HecDssMapVueRmiAppImpl extends RmiAppImpl implements HecDssMapVueRmiApp {

    public HecDssMapVueRmiAppImpl(int port) throws RemoteException {
        super(port);
        setName("HecDssMapVueServer");
        // Names the workspace implementation in this package by a string, so that string must
        // change if that class is renamed or moved.
        setWorkspaceClass("hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl");
        setRmiAppType("dssmap");
        setWorkspaceExt("conf");
    }
    
    public HecDssMapVueRmiAppImpl(String name) throws RemoteException {
    	// Runs the port constructor on fixed port 8089, then replaces the name it set.
    	this(8089);
        setName(name);
    }

    public RmiWorkspace createLocalWorkspace(String user, Identifier id)
            throws RemoteException {
        return super.openWorkspace(user, id, (String)null, (RemoteWrapper)null);
    }

    public RmiWorkspace createRemoteWorkspace(String user, Identifier id, String remoteRegistry)
            throws RemoteException {
        return super.openWorkspace(user, id, remoteRegistry, (RemoteWrapper)null);
    }

    @Override
    public String[] getBindingSites() throws RemoteException {
    	// This server's own URL comes first, followed by two fixed sites on the same port.
    	String[] bindingSites = new String[3];
    	bindingSites[0] = stringUrl;
    	bindingSites[1] = "//203.0.113.1:8089/";
    	bindingSites[2] = "//203.0.113.2:8089/";
    	return bindingSites;
    }

}
