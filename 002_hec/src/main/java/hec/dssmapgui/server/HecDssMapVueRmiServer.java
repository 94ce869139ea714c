/*
 * Starts the map viewer RMI server and announces it to a second server. The constructor builds the
 * app object on the inherited port, installs and starts it, then reads two URLs from the server
 * properties. It looks up the other server at one URL and passes it this server's URL together
 * with its interface name. If that announcement fails, the error is only printed and this server
 * keeps running.
 */
package hec.dssmapgui.server;

import hec.csinterface.RmiApp;
import hec.properties.HecDssMapVueServerProperties;
import hec.server.RMIServer;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class HecDssMapVueRmiServer extends RMIServer {
    
    HecDssMapVueRmiAppImpl _hecDssMapVueImpl;

    public HecDssMapVueRmiServer() throws RemoteException {
        _hecDssMapVueImpl = new HecDssMapVueRmiAppImpl(port);
        setServer(_hecDssMapVueImpl);
        startServer();
        HecDssMapVueServerProperties serverProp = new HecDssMapVueServerProperties();
        // Reads this server's own URL and the second server's lookup URL from the properties file,
        // each under a class name key.
        String fiaserverURL = serverProp.getProp("hec.dssmapgui.server.HecDssMapVueRmiServer");
        String caviserverURL = serverProp.getProp("cwms.cavi.server.CaviRMIServer");
    	try {
			RmiApp RMIObj  = (RmiApp) Naming.lookup(caviserverURL);
			RMIObj.setServer(fiaserverURL, "hec.dssmapgui.HecDssMapVueRmiApp");
		} catch (Exception e) {
            System.out.println("Unable to lookup server: " + caviserverURL);
            System.out.println("Exception: " + e.getMessage());
		}
    }
    
    public static void main(String argv[]) {
        // Called before the constructor runs, because the constructor passes the inherited port to
        // the app object.
        setRmiPort(argv);
        try {
            new HecDssMapVueRmiServer();
            System.out.println("Fia RMI Server started");
        } catch (Exception e) {
            System.out.println("exception: " + e.getMessage());
            e.printStackTrace();
        }   
    }

}
