/*
 * Starts up an RMI server process: it installs a security manager, builds the registry URL
 * "//host:port/" from static port state, and gets a file manager either from that registry or, in
 * script mode, by creating one in the process. Static helpers read the "-p" and "-b" command-line
 * options and must run before construction for the port to appear in the URL. A caller passes its
 * remote object to setServer, which attaches the file manager, and then startServer binds it.
 * Message server connection, status reporting and a Jython script launcher are further startup
 * helpers.
 */
package hec.server;

import hec.csinterface.RmiFileManager;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.message.MessageServerConnectException;
import hec.message.StatusReportingServer;
import hec.properties.SystemProperties;
import hec.rmi.server.SinglePortServerSocketFactory;
import hec.script.ScriptEngine;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.rmi.Naming;
import java.util.Properties;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class RMIServer extends NamedType {
    
    protected PortableRmiObject _server;
    private String _inetaddr;

    /**
     * Shared by all instances and rebuilt by each constructor outside script mode; it stays null
     * until then, which makes startServer do nothing.
     */
    public static String stringUrl;
    /**
     * Registry port; 0 means unset and becomes 8089 in the constructor or in setRmiPort.
     */
    protected static int port = 0;
    public RemoteWrapper fmWrapper;
    /**
     * When true, nothing is looked up or bound over RMI and the file manager is created in the
     * process.
     */
    protected static boolean _runningScript = false;

    public RMIServer() {
        if(System.getSecurityManager() == null) {
            System.setSecurityManager(new HECRMISecurityManager());
        }
        UserId.buildUserId(false);
        //set a default port
        if(port == 0)
            port = 8089;
        if(!_runningScript){
            try {
                stringUrl = "//";
                // get the hostname from the system properties, if any is set
                String hostname = System.getProperty("java.rmi.server.hostname");
                // An explicit java.rmi.server.hostname takes precedence over the local address;
                // with port 1786 the result is "//" plus that host plus ":1786/".
                if (hostname != null)
                    stringUrl += hostname;
                else
                    stringUrl += InetAddress.getLocalHost().getHostAddress();
                
                stringUrl += ":" + port + "/";
            } catch(Exception e) {
                System.out.println("Exception trying to get LocalHost");
                System.out.println(e.getMessage() + "...." + e.toString());
                e.printStackTrace();
            }

            String osName = System.getProperty("os.name").toLowerCase();

            // On Windows the local address is stored in java.rmi.server.hostname if it is unset,
            // so exported objects advertise that address.
            if(osName.startsWith("windows")) {
                try {
                    _inetaddr = System.getProperty("java.rmi.server.hostname");
                    if(_inetaddr == null) {
                        _inetaddr = InetAddress.getLocalHost().getHostAddress();
                        Properties props = System.getProperties();
                        props.put("java.rmi.server.hostname", _inetaddr);
                        System.setProperties(props);
                    }
                } catch(Exception e) {
                    System.out.println("Error setting property java.rmi.server.hostname  " + e);
                }
            } else {
                _inetaddr = "";
            }
            try {
                // A failed lookup is ignored and leaves fmWrapper null, which setServer then
                // passes on.
                RmiFileManager fmi = (RmiFileManager) Naming.lookup(stringUrl + "FileManager");
                fmWrapper = new RemoteWrapper(fmi);
                fmWrapper.setExported(true);
            } catch(Exception e) {}
        }else{
            System.out.println("RMIServer:creating RmiFileManagerImpl");
            try {
                // The class is loaded by name; any failure is printed and leaves fmWrapper null.
                Class fmClass = Class.forName("hec.server.RmiFileManagerImpl");
                RmiFileManager fmi = (RmiFileManager)fmClass.newInstance();
                fmWrapper = new RemoteWrapper(fmi);
                fmWrapper.setExported(true);
            } catch(Exception e) {
                System.out.println("RMIServer:failed to create RmiFileManager "+e);
            }
        }
        SystemProperties.load();
    }

    /**
     * Must be called before startServer, which uses _server.
     */
    protected void setServer(PortableRmiObject server) {
        _server = server;
        _server.setFileManager(fmWrapper);
    }

    /**
     * Binds the server under stringUrl. It is skipped in script mode or before a URL has been
     * built, and bind errors are printed, not thrown.
     */
    protected void startServer() {
        if((stringUrl == null) || _runningScript) {
            return;
        }
        try {
            _server.rebindServer(stringUrl);
        } catch(Exception e) {
            System.out.println("Exception getting server name " + e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the bind port from "-b1526" or "-b 1526", stores it in both the socket factory and
     * PortableRmiObject, and returns the first match, or 0 when there is none. A bare "-b" with no
     * value after it is skipped and the search goes on.
     */
    public static int getBindPort(String[] args) {
        //the -b option specifies the bind port
        int bindport = 0;
        for(int idx = 0; idx < args.length; idx++) {
            if(args[idx].startsWith("-b")) {
                if(args[idx].length() != 2) { //option may be -b1526
                    bindport = RMAIO.parseInt(args[idx].substring(2));
                    SinglePortServerSocketFactory.setPort(bindport);
                    PortableRmiObject.setStaticBindPort(bindport);
                    return bindport;
                } else {
                    if(idx + 1 < args.length && args[idx + 1] != null && !(args[idx + 1]).equals("")) {
                        bindport = RMAIO.parseInt(args[idx + 1], 0);
                        SinglePortServerSocketFactory.setPort(bindport);
                        PortableRmiObject.setStaticBindPort(bindport);
                        return bindport;
                    }
                }
            }
        }
        return bindport;
    }

    /**
     * Sets the static registry port from "-p1786" or "-p 1786"; a value that is not a number
     * throws NumberFormatException. It returns -1 when the result is the default 8089, even if
     * that was given explicitly, and otherwise the port: "-p 1786" returns 1786, "-p8089" returns
     * -1.
     */
    public static int setRmiPort(String[] args) {
        int p = -1;
        //inorder to override command line port. Options should have the format
        //                 -p 1786 or -p1786
        for(int idx = 0; idx < args.length; idx++) {
            if(args[idx].startsWith("-p")) {
                if(args[idx].length() != 2) {
                    port = Integer.parseInt(args[idx].substring(2));
                    break;
                } else {
                    if(idx + 1 < args.length && !(args[idx + 1] == null) && !(args[idx + 1].equals(""))) {
                        port = Integer.parseInt(args[idx + 1]);
                        break;
                    }
                }
            }
        }
        if(port == 0) {
            port = 8089;
        }
        if(port == 8089) {
            return -1;
        }
        System.out.println("Rmi Registry Port is set to " + port);
        return port;
    }

    public static String getURL() {
        return stringUrl;
    }

    public static void main(String[] args) {
        RMIServer authenticationServer = new RMIServer();
        try {
            authenticationServer.startServer();
        } catch(Exception e) {
            System.out.println("Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public PortableRmiObject getRMIObj() {
        return _server;
    }

    /**
     * A failed connection ends the JVM with status -1 unless the system property
     * RMIServer.noMessageServerOk is "true".
     */
    protected void connectToMessageServer(StatusReportingServer impl) {
        if(impl == null) {
            return;
        }
        try {
            impl.connectToMessageServer();
        } catch(MessageServerConnectException e) {
            System.out.println("Unable to connect to Message Server. " +
                e.getMessage());
            if(Boolean.getBoolean("RMIServer.noMessageServerOk")) {
                return;
            }
            System.out.println("Shutting Down.");
            System.exit(-1);
        }
    }

    /**
     *  starts status reporting, using the value of the named property if it is defined
     */
    protected void startStatusReporting(StatusReportingServer impl, 
                                        String propName) {
        if((impl == null) || !impl.isMessageServerUrlDefined()) {
            return;
        }
        // If the property parses to RMAConst's undefined value, reporting starts with no argument;
        // otherwise the parsed number is passed.
        int status = RMAIO.parseInt(System.getProperty(propName));
        if(RMAConst.isUndefinedValue(status)) {
            impl.startStatusReporting();
        } else {
            impl.startStatusReporting(status);
        }
    }

    /**
     * Runs a Jython file through the shared ScriptEngine, initializing it with args only when args
     * is not null, and passes the user name and the file name without its extension. Every
     * Throwable is caught and printed, so a script failure does not stop the caller.
     */
    protected static void launchScript(String jythonFile, String[] args) {
        if((jythonFile == null) || (jythonFile.length() == 0)) {
            return;
        }
        try {
            if(args != null) {
                ScriptEngine.init(args);
            } 
            ScriptEngine.engine().execute(jythonFile ,
                System.getProperty("user.name"),
                RMAIO.getFileNameNoExtension(jythonFile) );
        } catch(Throwable e) {
            Throwable e1 = e;
            // Reflection wraps the script's own error, so it is unwrapped to report the real
            // cause.
            if (e1 instanceof InvocationTargetException) {
                e1 = ((InvocationTargetException)e1).getTargetException();
            }
            System.out.println("launchScript:Error running " + jythonFile +
                " Error:" + e1);
            e1.printStackTrace();
        }
    }
}
