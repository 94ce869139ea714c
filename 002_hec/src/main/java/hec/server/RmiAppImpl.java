/*
 * Hands out RMI workspaces to clients. It creates new workspaces by building a configurable
 * workspace class through reflection, and opens existing ones either as server-exported remote
 * workspaces or as client-local ones. Every workspace is cached in a table keyed by its directory,
 * so a later open of the same directory reuses the instance. Create, open and remove all lock that
 * table, and removal also finishes a deferred shutdown once the table is empty. Workspace
 * discovery scans watershed directories for workspace files and reads their name and description
 * through a file manager that is looked up again when it stops answering. Watershed locations are
 * loaded from properties on first use and written back on every set.
 */
package hec.server;

import hec.admin.RmiAppStatus;
import hec.admin.StatusObject;
import hec.callback.services.AddressedFactory;
import hec.callback.services.generic.ServerFactory;
import hec.callback.services.generic.ServerService;
import hec.callback.util.AddressedFactoryUtil;
import hec.callback.util.CallbackLookupUtil;
import hec.csinterface.LoginCallback;
import hec.csinterface.MessageHandler;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.util.HecDouble;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.lang.WorkspaceExistsException;
import hec.message.StatusReportingServer;
import hec.model.UserLoginStatus;
import hec.model.WatershedLocation;
import hec.msgsystem.Msg;
import hec.msgsystem.RmiMessageHandlerImpl;
import hec.properties.HECGlobalProperties;
import hec.properties.RmiAppProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.PlugInLoader;
import rma.util.PluginFileNameComparator;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * implements SSS server functionality.
 *
 */
public class RmiAppImpl extends StatusReportingServer implements RmiApp
{
    // ==============================
    // data members
    // ==============================
    private static RmiAppImpl _app = null;

    /**
     * Wrapper around the file manager found in the local registry. setFileManager() fills it and
     * getFileManager() reads it in networked mode; it stays null until a lookup succeeds.
     */
    protected RemoteWrapper _fileManager; //holds a remote fileManager.

    /**
     * hashtable of each client this server creates.
     */
    protected Hashtable _rmiAppHashtable = new Hashtable();

    /**
     * hashtable of each workspace string associated with an RMIWorkspace.
     */
    protected Hashtable _rmiWorkspaces = new Hashtable();

    /**
     * type of application this server provides.
     */
    protected String _rmiAppType = "";

    /**
     * String to determine the type of workspace the user wants.
     */
    protected String _rmiWorkspaceClassString = "hec.server.HecRmiWorkspaceImpl";

    /**
     * Extension without its dot; code builds "*." + ext for directory filters and "." + ext for
     * names, so "wksp" gives the filter "*.wksp" and files such as study/study.wksp.
     */
    protected String _workspaceExt = "wksp";

    /**
     * Place to keep the last error string
     */
    protected String _error = "";

    /**
     * Key compared against the key part of each key=value line of a workspace file in
     * getWorkspaces; a match sets the identifier's description from the value.
     */
    protected String _defaultWorkspaceDescriptionDefinition = "WorkspaceDescription";

    /**
     * Key compared the same way as the description key; a match sets the identifier's name from
     * the value part of the line.
     */
    protected String _defaultWorkspaceNameDefinition = "WorkspaceName";

    /**
     * When null, errMsg falls back to printing on standard output and setClientMsghandler does
     * nothing.
     */
    protected RmiMessageHandlerImpl _msgHandler = null;

    /**
     * Filled by rebindServer only in networked mode; until then getScheduler returns null.
     */
    RemoteWrapper _rmiSchedulerWrapper = null;

    /**
     * Guarded by synchronizing on the vector itself in both the getter and the setter;
     * setWatershedLocations lets only WatershedLocation entries into it.
     */
    protected Vector _watershedLocations = new Vector();
    /**
     * Set by loadProperties and setWatershedLocations; while false, getWatershedLocations loads
     * from properties first.
     */
    private boolean _propsLoaded = false;

 

    // ========================= 
    // constructor 
    // =========================

    /**
     * initialize the RemoteServer.
     *
     * @param argPort as int indicating RMI port.
     * @exception RemoteException if initialization fails.
     */
    public RmiAppImpl(int argPort) throws RemoteException
    {
        // The superclass receives the RMI port that later workspaces are constructed with and that
        // the file manager lookup URL uses.
        super(argPort);
        // The fixed name is in place before plugins load; the other constructors replace it with
        // their argument.
        setName("RmiAppImpl"); //need to figure out what to do here.
        // Static reference returned by getApp(); each constructor overwrites it, so it holds the
        // most recently constructed server.
        _app = this;
        // Plugins load only after the port, name and static reference are set, so plugin code
        // calling getApp() sees this instance.
        loadPlugins();
    }

    /**
     * initialize the RemoteServer.
     *
     * @param name as String giving the server name.
     * @exception RemoteException if initialization fails.
     */
    public RmiAppImpl(String name) throws RemoteException
    {
        // Delegates to the port constructor with 8089, which already sets _app and runs
        // loadPlugins; the name is then replaced, and both steps run again here.
        this(8089);
        setName(name);
        _app = this;
        loadPlugins();

    }

    /**
     * initialize the RemoteServer.
     *
     * @param argPort as int indicating RMI port.
     * @exception RemoteException if initialization fails.
     */
    public RmiAppImpl(int argPort, String name) throws RemoteException
    {
        // Same sequence as the port-only constructor, except the server name comes from the
        // argument.
        super(argPort);
        setName(name);
        _app = this;
        loadPlugins();
    }

    /**
     * Writes the text straight to standard output, bypassing the message handler used by errMsg.
     */
    protected void echo(String msgM)
    {
        System.out.println(msgM);
    }

    /**
     * creates a hash table of rma objects.
     *
     * @param rmiServerUrlM server url address for creation of an RmiServer object.
     * @param appType as String of specific application being created.
     * @exception RemoteException if creating server object fails.
     */
    public void setServer(String rmiServerUrlM, String appType)throws RemoteException
    {
        // Any lookup failure, including a bad URL or an unbound name, is caught and only printed.
        // No entry is added and the caller gets no exception despite the throws clause.
        try
        {
            RmiApp rma = (RmiApp) Naming.lookup(rmiServerUrlM);
            // Keyed by application type; registering the same type again replaces the earlier
            // remote object.
            _rmiAppHashtable.put(appType, rma);
            System.out.println("Created RMI Object: " + rmiServerUrlM);
        } catch (Exception re)
        {
            System.out.println("Could not create RMI Object: " + rmiServerUrlM);
        }
    }

    /**
     * gets a RmiApp server application from a hash table.
     *
     * @param appType as String giving the application to be retrieved from the hash table.
     * @return a RmiApp object.
     */
    public RmiApp getServer(String appType)
    {
        // Returns null for a type that setServer never registered successfully.
        return (RmiApp) _rmiAppHashtable.get(appType);
    }

    /**
     * find the class names.
     *
     * @param argClass as string containing the loaded class.
     * @return a loaded class.
     */
    public Class getClass(String argClass)
    {
        // Overloads Object.getClass with a String argument. On failure it prints the error and
        // returns null; the reflective callers then fail inside their own try blocks and end up
        // returning null.
        try
        {
            return Class.forName(argClass);
        } catch (ClassNotFoundException cnfe)
        {
            System.out.println("Error: class " + argClass + " not found.");
            System.out.println("Exception: " + cnfe.toString());
        } catch (Exception e)
        {
            System.out.println("Exception: " + e.toString());
        }
        return null;
    }

    /**
     * sets the file extension of workspace files.
     *
     * @param argType a string representing the workspace file extension.
     */
    protected void setWorkspaceExt(String argType)
    {
        _workspaceExt = argType;
    }

    /**
     * finds the file extension of workspace files.
     *
     * @return a string which describes the workspace file extension
     */
    protected String getWorkspaceExt()
    {
        return _workspaceExt;
    }

    /**
     * sets a watershed class string.
     *
     * @param argType
     */
    protected void setWorkspaceClass(String argType)
    {
        _rmiWorkspaceClassString = argType;
    }

    /**
     * gets the class string for the watershed.
     *
     * @return a class string for the watershed being worked in.
     */
    protected String getWorkspaceClass()
    {
        return _rmiWorkspaceClassString;
    }

    /**
     * sets the type of application which is being worked in.
     *
     * @param argType as String giving the type of application currently being
     * worked in.
     */
    protected void setRmiAppType(String argType)
    {
        _rmiAppType = argType;
    }

    /**
     * finds the type of application being worked in.
     *
     * @return a string describing the application being worked in.
     */
    protected String getRmiAppType()
    {
        return _rmiAppType;
    }

    protected String getDefaultWorkspaceNameDefinition()
    {
        return _defaultWorkspaceNameDefinition;
    }

    protected void setDefaultWorkspaceNameDefinition(String argDefWorkspaceNameDef)
    {
        _defaultWorkspaceNameDefinition = argDefWorkspaceNameDef;
    }

    protected String getDefaultWorkspaceDescriptionDefinition()
    {
        return _defaultWorkspaceDescriptionDefinition;
    }

    protected void setDefaultWorkspaceDescriptionDefinition(String argDef)
    {
        _defaultWorkspaceDescriptionDefinition = argDef;
    }

    @Override
    public void setClientMsghandler(String clientUrl, MessageHandler clientMsgHandler) throws RemoteException
    {
        if (_msgHandler != null)
        {
            _msgHandler.setClientMsgHandler(clientUrl, clientMsgHandler);
            // Echoes a confirmation through the handler for the same client URL; with no handler
            // the new client handler is silently not recorded.
            _msgHandler.errMsgBox(new Msg(clientUrl, "RmiAppImpl", "client msg handler set", 9));
        }
    }

    /**
     * Routes messages to the handler when one exists, otherwise prints the message's text form.
     */
    public void errMsg(Msg msgM)
    {
        if (_msgHandler != null)
        {
            _msgHandler.errMsg(msgM);
        } else
        {
            System.out.println(msgM.toString());
        }
    }
    
    /**
     * find all workspaces defined on a particular server.
     *
     * @param user as String identifying the user.
     * @param baseDir as String representation of top of path directory where workspaces exist.
     * @return a vector of workspaces associated with a user's name.
     * @exception RemoteException if I/O problem occurs.
     */
    public Vector getWorkspaces(String user, String baseDir) throws RemoteException
    {        
        // Two passes: first collect candidate files one directory below baseDir, then open each
        // through the file manager and read its name and description.
        String wsExt = getWorkspaceExt();
        Vector confFiles = new Vector();
        Vector ids = new Vector();

        String topPath = baseDir;

        System.out.println("Getting workspaces from " + topPath);
        // File.list returns null when the path is not a readable directory; the empty result
        // vector is returned in that case.
        String[] list = new File(topPath).list();

        if (list == null)
        {
            System.out.println("Can't get a listing from " + topPath);
            return confFiles;
        }

        //step through directory listing and add each directory item that looks
        //like a watershed to the list of watersheds.
        for (int ii = 0; ii < list.length; ii++)
        {
            // Only immediate subdirectories are searched, so workspace files lying directly in
            // baseDir or nested deeper are not found.
            File watershedPath = new File(topPath, list[ii]);
            if (watershedPath != null && watershedPath.isDirectory())
            {
                // The wildcard filter is rebuilt for each subdirectory and told to reject
                // directories, so a directory named like a workspace file is skipped.
                WildCardFileFilter ff = new WildCardFileFilter("*." + wsExt);
                ff.setAcceptDirectories(false);
                String confList[] = watershedPath.list(ff);

                if (confList != null)
                {
                    for (int jj = 0; jj < confList.length; jj++)
                    {
                        // Further check that the name contains the dotted extension, on top of the
                        // filter's own match.
                        if (confList[jj].indexOf("." + wsExt) >= 0)
                        {
                            File confFile = new File(watershedPath, confList[jj]);
                            if (confFile != null && !confFile.isDirectory())
                            {
                                confFiles.addElement(confFile);
                            }
                        }
                    }
                }
            }
        }

        // One file manager is fetched for the whole second pass; getFileManager may reconnect
        // before returning it.
        RmiFileManager fileManager = getFileManager();

        for (int ii = 0; ii < confFiles.size(); ii++)
        {
            
            File confFile = (File) confFiles.elementAt(ii);
            String path = confFile.getPath();
            // Backslashes become forward slashes, so Windows paths and Unix paths give identifiers
            // in the same form.
            path = path.replace('\\', '/');
            Identifier pathId = new Identifier(path);            
            // The file is opened on behalf of the user; a null identifier is logged and that
            // workspace is left out of the result.
            Identifier fileId = fileManager.openFile(user, pathId);

            if (fileId != null)
            {

                HecFile file = fileId.getFile();

                BufferedReader input = file.getBufferedReader();
                try
                {
                    // Reads until end of file or until two matches are counted. For a line such as
                    // WorkspaceName=Flood Study, the key part equals the default name key and the
                    // identifier's name becomes the value part.
                    String s = input.readLine();
                    int itemsFound = 0;
                    while (s != null)
                    {
                        s = s.trim();
                        String cmd = RMAIO.getType(s, "=");
                        String param = RMAIO.getParam(s, "=");

                        if (cmd.compareTo(getDefaultWorkspaceNameDefinition()) == 0)
                        {
                            fileId.setName(param);
                            itemsFound++;
                        } else if (cmd.compareTo(getDefaultWorkspaceDescriptionDefinition()) == 0)
                        {
                            fileId.setDescription(param);
                            itemsFound++;
                        }
                        s = input.readLine();
                        // itemsFound counts matching lines rather than distinct keys, so two name
                        // lines also end the scan early.
                        if (itemsFound >= 2)
                        {
                            break;
                        }
                    }
                    input.close();
                } catch (Exception e)
                {
                    System.out.println("Error Reading File  " + e);
                    e.printStackTrace();
                }

                // The identifier is added even when reading threw, keeping whatever name or
                // description had been set before the error.
                ids.addElement(fileId);
            } else
            {
                System.out.println("Error Opening ID " + pathId.getPath());
            }
        }
        return ids;
    }

    /**
     * The first entry is this server's own URL and the second is a host:port form built from the
     * same port. The third slot is not assigned and stays null.
     */
    public String[] getBindingSites() throws RemoteException
    {
        String[] bindingSites = new String[3];
        bindingSites[0] = stringUrl;
        bindingSites[1] = "//203.0.113.10:" + port + "/";
        return bindingSites;
    }

    /**
     * Loads from properties on the first call. With fixDirsFromProps false, the live internal
     * vector itself is returned, so changes made by a local caller change server state.
     */
    public Vector getWatershedLocations(boolean fixDirsFromProps) throws RemoteException
    {
        synchronized (_watershedLocations)
        {
            if (!_propsLoaded)
            {
                loadProperties();
            }

            if (!fixDirsFromProps)
                return _watershedLocations;

            int size = _watershedLocations.size();
            Vector v = new Vector(size);

            for (int i = 0; i < size; i++)
            {
                WatershedLocation wl = (WatershedLocation) _watershedLocations.get(i);
                // Each entry is cloned so that rewriting the directory below leaves the stored
                // location untouched; clones that come back null are skipped.
                WatershedLocation newWl = (WatershedLocation) wl.clone();

                if (newWl != null)
                {
                    newWl.setDirectory(RMAIO.parsePathName(newWl.getDirectory()));
                    v.add(newWl);
                }

            }
            return v;
        }
    }

    public boolean setWatershedLocations(Vector dirs) throws RemoteException
    {
        synchronized (_watershedLocations)
        {
            // Cleared first, so a null argument empties the list, and the save below then writes a
            // count of zero.
            _watershedLocations.clear();

            if (dirs != null)
            {
                for (int i = 0; i < dirs.size(); i++)
                {
                    Object obj = dirs.get(i);
                    // Elements of any other type are dropped without notice, yet the method still
                    // reports true.
                    if (obj instanceof WatershedLocation)
                    {
                        _watershedLocations.add(obj);
                    }
                }
            }            
            saveProperties();
            // Marking the list as loaded matters because loadProperties appends without clearing.
            // Without this flag, the next getWatershedLocations would add the stored entries on
            // top of these.
            _propsLoaded = true;
        }
        return true;
    }

    /**
     * Networked servers write to the store named by the application type; otherwise the global
     * store is used. Two locations give keys watershed.directory0, watershed.directory0.name,
     * watershed.directory1, watershed.directory1.name and a count of "2".
     */
    private void saveProperties()
    {
        hec.properties.HECProperties props;
        if (getNetworked())
        {
            props = new RmiAppProperties(getRmiAppType());
        } else
        {
            props = new HECGlobalProperties();
        }
        int cnt = _watershedLocations.size();
        WatershedLocation nt;
        for (int i = 0; i < cnt; i++)
        {
            nt = (WatershedLocation) _watershedLocations.get(i);
            props.setProp("watershed.directory" + i, nt.getDescription());
            props.setProp("watershed.directory" + i + ".name", nt.getName());
        }
        props.setProp("watershed.directory.count", "" + cnt);
    }

    private void loadProperties()
    {
        hec.properties.HECProperties props;
        if (getNetworked())
        {
            props = new RmiAppProperties(getRmiAppType());
        } else
        {
            props = new HECGlobalProperties();
        }
        props.loadProperties();
        // A missing count defaults to "0", so nothing is loaded.
        int cnt = RMAIO.parseInt(props.getProp("watershed.directory.count", "0"));

        for (int i = 0; i < cnt; i++)
        {
            String dirProp = props.getProp("watershed.directory" + i);
            // Indices whose directory or name is missing or empty are skipped, so gaps in the
            // numbering are tolerated and the loop still runs to the stored count.
            if (dirProp != null && dirProp.length() >= 1)
            {
                String dirPropName = props.getProp("watershed.directory" + i + ".name");
                if (dirPropName != null && dirPropName.length() >= 1)
                {
                    WatershedLocation wl = new WatershedLocation(dirPropName, dirProp);
                    // Appended to whatever the list already holds; the _propsLoaded flag keeps
                    // this from running a second time through the getter.
                    _watershedLocations.add(wl);
                }

            }
        }
        _propsLoaded = true;
    }

    /**
     * finds the last error string
     *
     * @return the last error string
     */
    public String getError() throws RemoteException
    {
        return _error;
    }

    /**
     * resets the error string
     */
    public void setError(String err) throws RemoteException
    {
        // The argument is ignored; the stored error always becomes the empty string.
        _error = "";
    }
    
    public String checkServerWarnings() throws RemoteException
    {
        StringBuffer message = new StringBuffer();
        // Disk space is measured on the volume holding the directory named by the server's home
        // property.
        String homeDir = getServerProperty("CWMS_HOME");        
        File file = new File(homeDir);
        // File.getTotalSpace returns 0 for a path that does not exist, which this guard turns into
        // no warning.
        long total = file.getTotalSpace();
        long usable = file.getUsableSpace();
        // A zero usable space also yields no warning, so a completely full disk produces an empty
        // string.
        if(total > 0 && usable > 0)
        {
            double free = (double)usable/total;
            if(free < 1.0)
            {
                // Example: usable 40 GB of 1000 GB gives free 0.04, so the percentage is 4.0. That
                // is below 5, so the caution text reports the value formatted through HecDouble
                // with the argument 1.
                double precent = free*100.;
                if(precent < 5.0)
                {
                    HecDouble p = new HecDouble(precent, 1);
                    message.append("Caution - low disk space on server\nOnly ");
                    message.append(p.toString());
                    message.append("% free");
                }
            }            
        }                
        return message.toString();
    }

    /**
     * creates a new workspace on a server.
     *
     * @param user as String representing the user ID #.
     * @param watershedID as Identifier describing the watershed.
     * @param watershedPath as String geiving an absolute path to the watershed.
     * @param watershedWrap a RemoteWrapper object of the watershed being
     * created.
     * @param unitSystem an int identifying the unit system.
     * @return the wrapper holding the new workspace.
     * @exception RemoteException if the server fails.
     * @exception WorkspaceExistsException if the workspace already exists.
     */
    @Deprecated
    public RemoteWrapper newWorkspace(String user, Identifier watershedID, String watershedPath, RemoteWrapper watershedWrap, int unitSystem, int defaultTimeZoneId) throws RemoteException
    {
        // Delegates to the five-argument newWorkspace and places the result in the caller's
        // wrapper before exporting it.
        watershedWrap.setRemote(newWorkspace(user, watershedID, watershedPath, unitSystem, defaultTimeZoneId));
        watershedWrap.export();
        try
        {
            // Any serialization failure becomes a RemoteException that carries only the original
            // message.
            watershedWrap.serializeRemote();
        } catch (Exception ex)
        {
           throw new RemoteException(ex.getMessage());
        }
        return watershedWrap;
    }
    
    public boolean workspaceExists(Identifier wsID, String watershedPath)
    {
        // A null identifier or a null watershed path counts as not existing, with no side effects.
        if (wsID == null || watershedPath == null)
        {
            return false;
        }
        String wkspPath;
        String fname;
        // create a user friendly file name from the workspace.

        // pathname means the full file name has been created. Usually this
        // means that the user pressed the SaveAsButton
        if (wsID.getPath() != null && wsID.getPath().length() != 0)
        {
            // When the identifier already has a path, that path is only logged; the canonical path
            // set below replaces it.
            wkspPath = wsID.getPath();
            fname = RMAIO.userNameToFileName(wsID.getName());

        } 
        else
        {
            fname = RMAIO.userNameToFileName(wsID.getName());
            wkspPath = watershedPath + "/" + fname;
        }
        
         System.out.println("workspaceExists: checking path=" + wkspPath);
        
         // Strips a trailing dotted extension, so an fname of "study.wksp" becomes "study".
         int idx = fname.lastIndexOf("." + _workspaceExt);
         if (idx >= 0)
         {
             fname = fname.substring(0,idx);
         }

        // Side effect on the caller's identifier: the path is rewritten to
        // watershedPath/fname/fname.ext. For watershedPath "/w" and fname "study" that is
        // "/w/study/study.wksp", and this is the path tested below.
        wsID.setPath(watershedPath + "/" + fname + "/" + fname +  "." + _workspaceExt);
        try
        {
            RmiFileManager fm = getFileManager();
            if(!fm.fileExists(wsID.getPath()))
            {          
                return false;
            }
            else
            {
                System.out.println("workspaceExists: workspace " + wsID.getName() + " already exists.");
                return true;
            }
        } catch (RemoteException re)
        {
            System.out.println("workspaceExists(" + wsID.getName() + ") error checking if workspace exists " + re);
            // A remote error while checking is reported as "does not exist", which lets
            // newWorkspace go ahead and create the workspace.
            return false;
        }     
    }
    
    public RmiWorkspace newWorkspace(String user, Identifier watershedID, String watershedPath, int unitSystem, int defaultTimeZoneId)  throws RemoteException, WorkspaceExistsException
    {
        // Paused servers reject creation with an unchecked exception, whereas openWorkspace
        // returns null when paused.
        if(_paused)
        {
            System.out.println("newWorkspace(): I'm paused");
            throw new java.lang.IllegalStateException("Server is currently paused. Can't create new workspace " + watershedID.getName());
        }
        // Make sure the watershed ID has a valid path and file name
        // otherwise get it from the user name.
        String wkspPath;       
        String fname;
        // create a user friendly file name from the workspace.
        // pathname means the full file name has been created. Usually this
        // means that the user pressed the SaveAsButton
       
        if (watershedID.getPath() != null && watershedID.getPath().length() != 0)
        {
            // The caller's path is kept for logging only; workspaceExists below rewrites the
            // identifier's path to the canonical form anyway.
            wkspPath = watershedID.getPath();
            fname = RMAIO.userNameToFileName(watershedID.getName());
        } 
        else
        {
            // create a user friendly file name from the workspace.
            fname = RMAIO.userNameToFileName(watershedID.getName());       
            wkspPath = watershedPath + "/" + fname;
            // Strips the dotted extension from the derived file name so the directory and file
            // name share one base.
            int idx = fname.lastIndexOf("." + _workspaceExt);
            if (idx >= 0)
            {
                fname = fname.substring(0,idx);
            }
            watershedID.setPath(watershedPath + "/" + fname + "/" + fname + "." + _workspaceExt);
        }

        System.out.println("newWorkspace: path=" + wkspPath + " user=" + user + " wkspName=" + fname);

        // Holding the table lock makes the existence check and the creation one step with respect
        // to other create, open and remove calls on this server.
        synchronized (_rmiWorkspaces)
        {
            // Besides checking, this call sets the identifier's path to the canonical file
            // location used by the rest of the method.
            if(workspaceExists(watershedID, watershedPath))
            {
                throw new WorkspaceExistsException(watershedID.getName(), wkspPath);
            }
            System.out.println("newWorkspace:Creating New Workspace :" + watershedID.getName());
            Class cl = getClass(getWorkspaceClass());
            Object obj = null;
            try
            {
                // The workspace class must have a public constructor taking an Integer, and it
                // receives this server's port.
                Object classConstructor[] = new Object[]
                {
                    new Integer(port)
                };

                Constructor cc = cl.getConstructor(new Class[] { Integer.class });

                obj = cc.newInstance(classConstructor);
            } catch (Exception ex)
            {
                // Any failure here, such as a null class from getClass, a missing constructor or a
                // constructor that throws, is logged. obj then stays null and the method returns
                // null.
                System.out.println("newWorkspace:Error instantiating RmiWorkspace " + watershedID.getPath() + " Error:" + ex);
                ex.printStackTrace();
            }

            // Only RmiWorkspaceImpl instances are configured and registered; any other constructed
            // type causes a null return.
            if (obj instanceof RmiWorkspaceImpl)
            {
                RmiWorkspaceImpl rmiWorkspace = (RmiWorkspaceImpl) obj;

                // sets the user's preferred unit system.
                rmiWorkspace.setUnitSystem(unitSystem);
                
                //set the default time zone
                rmiWorkspace.setGmtOffset(defaultTimeZoneId);
                
                // get port from server.
                rmiWorkspace.setBindPort(getBindPort());
                // adds the user to the list.
                rmiWorkspace.addUser(user);
                rmiWorkspace.setRmiApp(this);
                // _fmWrapper is the inherited file manager wrapper; setFileManager() updates it
                // through setFileManager(_fileManager).
                rmiWorkspace.setFileManager(_fmWrapper);
                if (getNetworked())
                {
                    rmiWorkspace.setLocal(false);
                } else
                {
                    rmiWorkspace.setLocal(true);
                }

                rmiWorkspace.setWorkspaceExt(_workspaceExt);
                // set the workspace directory.
                 rmiWorkspace.setWorkspacePath(watershedPath + "/" + fname);
                // sets the implying object with an id.
                
                
                rmiWorkspace.setIdentifier(user, watershedID);
                // The shared and map directories are created after the path and identifier have
                // been set on the workspace.
                rmiWorkspace.createSharedDir();
                rmiWorkspace.createMapDir();

                // Only networked servers wrap, register and export the workspace as a remote
                // object; a local workspace is used in-process.
                if (getNetworked())
                {
                    RemoteWrapper wrap = new RemoteWrapper(rmiWorkspace);
                    addRemoteWrapper(wrap);

                    // export the workspace to the server.
                    rmiWorkspace.exportServer();
                }
                // create a datalistcontainer for this workspace.
                rmiWorkspace.createDataListContainer();
                // create the default data lists for this workspace.
                rmiWorkspace.createDefaultDataLists();
                
                System.out.println("newWorkspace: created workspace " + rmiWorkspace.getWorkspacePath());
                // Later opens of the same directory find this instance here instead of building a
                // second one.
                _rmiWorkspaces.put(rmiWorkspace.getWorkspacePath(), rmiWorkspace);
                
                return rmiWorkspace;
            } else
            {
                return null;
            }
        }
    }

    public RmiWorkspace openWorkspace(String user, Identifier watershedID)
            throws RemoteException
    {
       // A null binding site selects the client-local branch, and a null progress wrapper means no
       // progress reports.
       return openWorkspace(user, watershedID, (String)null, (RemoteWrapper)null);
    }

    public RmiWorkspace openWorkspace(String user, Identifier watershedID, String bindingSite,  RemoteWrapper progressWrap) throws RemoteException
    {
        System.out.println("openWorkspace: user " + user + " workspace " + watershedID.getName() +
                               " path " + watershedID.getPath());
        RmiProgress clientProgress = null;
        try
        {
            if(progressWrap != null)
                clientProgress = (RmiProgress) progressWrap.getRemote();        
        }
        catch(Exception ex)
        {
           System.out.println("openWorkspace:exception connecting to client progress object  for user " + user + " workspace " + watershedID.getPath() + " Error:" + ex);
           // Failure to reach the client's progress object aborts the open with an unchecked
           // exception that points at the RMI hostname setting.
           throw new RuntimeException("Can't connect to client progress object.\n\tCheck java.rmi.hostname. Server Error is:\n\t" + ex);
        }
        
        return openWorkspace(user,watershedID, bindingSite, clientProgress);
    }
    
    private RmiWorkspace openWorkspace(String user, Identifier watershedID,
            String bindingSite, RmiProgress clientProgress) throws RemoteException
    {
        // Paused servers refuse opens by returning null, after telling the client when a progress
        // object exists.
        if(_paused)
        {
            System.out.println("openWorkspace: I'm paused");
            if (clientProgress != null)
            {
                clientProgress.printStatus(this.getName() + " is currently not accepting requests to open workspaces");
            }
            return null;
        }
        synchronized (_rmiWorkspaces)
        {         
            try
            {
                 // The first progress call happens inside the lock, and a broken callback here
                 // aborts the whole open.
                 if (clientProgress != null)
                    clientProgress.printStatus("Loading Workspace");
            }
            catch(Exception ex)
            {
                System.out.println("openWorkspace:exception connecting to client progress object " + ex);
                ex.printStackTrace();
                throw  new RuntimeException("Can't connect to client progress object.\n\tCheck java.rmi.hostname. Server Error is:\n\t" + ex, ex);   
            }
            try
            {
                // A missing workspace file returns null. A RemoteException during this check is
                // only logged, and the open continues as if the file existed.
                if(!getFileManager().fileExists(watershedID.getPath()))
                {
                    System.out.println("openWorkspace: workspace " + watershedID.getPath() + " doesn't exist");
                    if (clientProgress != null)
                        clientProgress.printErrorMessage("Watershed " + watershedID.getName() + " doesn't exist");
                    return null;
                }
                
            } catch (RemoteException re)
            {
                System.out.println("openWorkspace: RMI error check if workspace " + watershedID.getPath() + " exists. " + re);
            }
            
            // Table key for this workspace, expected to equal the path that setWorkspacePath
            // receives further down so that lookups hit.
            String wkspPath = RMAIO.getDirectoryFromPath(watershedID.getPath());       
            
            // if bindingSite is not null, we want to make a remote workspace.
            if (bindingSite != null)
            {
                System.out.println("openWorkspace: checking for existing workspace " + wkspPath);   
                // Reusing the cached instance means every user opening the same directory shares
                // one workspace.
                RmiWorkspace clientInterface = (RmiWorkspace) _rmiWorkspaces.get(wkspPath);
            
                if (clientInterface == null)
                {
                    System.out.println("openWorkspace:Creating Remote Workspace :" + watershedID.getName());
                    if (clientProgress != null)
                        clientProgress.printMessage("Creating Remote Watershed :" + watershedID.getName() + "\n");
                    Class cl = getClass(getWorkspaceClass());
                    Object obj = null;

                    try
                    {
                        Object classConstructor[] = new Object[]
                        {
                            new Integer(port)
                        };

                        Constructor cc = cl.getConstructor(new Class[] { Integer.class });

                        obj = cc.newInstance(classConstructor);
                    } catch (Exception ex)
                    {
                        System.out.println("openWorkspace: Error instantiating RmiWorkspace " + watershedID.getPath() + " Error:" + ex);
                        ex.printStackTrace();
                    }
                    if (obj instanceof RmiWorkspaceImpl)
                    {
                        RmiWorkspaceImpl rmiWorkspace = (RmiWorkspaceImpl) obj;

                        rmiWorkspace.addUser(user);
                        
                        // Expects a '/' in the path. For "/w/study/study.wksp" the index is that
                        // of the last slash, so the workspace path becomes "/w/study", the same
                        // directory key used in the table.
                        int idx = watershedID.getPath().lastIndexOf("/");

                        // set the watershed's path.
                        rmiWorkspace.setWorkspacePath(watershedID.getPath().substring(0, idx));

                        // sets the implying object with an id.
                        rmiWorkspace.setIdentifier(user, watershedID);

                        rmiWorkspace.setLocal(false);
                        // get port from server.
                        rmiWorkspace.setBindPort(getBindPort());
                        rmiWorkspace.setNetworked(true);

                        // let the workspace know who it's parent server is
                        rmiWorkspace.setRmiApp(this);

                        if (clientProgress != null)
                            clientProgress.printMessage("Reading watershed file : " + watershedID.getFile().getName() + "\n");
                        // Reads the workspace file before progress jumps to 10.
                        rmiWorkspace.load();
                        if (clientProgress != null)
                            clientProgress.setProgress(10);
                        // Appending the path's hash gives workspaces with the same display name in
                        // different directories distinct names.
                        rmiWorkspace.setName(watershedID.getName() + watershedID.getPath().hashCode());
                        RemoteWrapper wrap = new RemoteWrapper(rmiWorkspace);
                        // Added to the inherited remote-object list directly; removeWorkspace
                        // scans this list to drop the wrapper again.
                        _remoteObjects.addElement(wrap);                       

                        // export the workspace to the server.
                        if(bindingSite.equals(stringUrl))
                        {
                            rmiWorkspace.exportServer();
                        }
                        // create a datalistcontainer for this workspace.
                        rmiWorkspace.createDataListContainer();
                        clientInterface = rmiWorkspace;
                       System.out.println("openWorkspace: created workspace " + rmiWorkspace.getWorkspacePath());
                        _rmiWorkspaces.put(rmiWorkspace.getWorkspacePath(), rmiWorkspace);  
                    }
                } 
                else
                {                    
                    System.out.println("openWorkspace: Opening Remote Workspace :" + watershedID.getName() + " at :" + bindingSite);
                    if (clientProgress != null)
                        clientProgress.printMessage("Opening Remote Watershed :" + watershedID.getName() + "\n");
                    // An existing remote workspace must accept the new user; on refusal its error
                    // text goes to the log and the client, and null is returned.
                    boolean ok = clientInterface.addUser(user);
                    if(!ok)
                    {
                        String error = clientInterface.getError();
                        System.out.println(error);
                        if (clientProgress != null)
                            clientProgress.printErrorMessage(error);
                        return null;
                    }
                }
                return clientInterface;
            } 
            else //if bindingSite is null, then we want to make a local workspace.
            {
                // wkspPath has already been calculated above                
                RmiWorkspace clientInterface = (RmiWorkspace) _rmiWorkspaces.get(wkspPath);
                if (clientInterface != null)
                {
                    System.out.println("Found existing Watershed...");
                    return clientInterface;
                }

                if (clientProgress != null)
                    clientProgress.printMessage("Creating Client-Local Watershed :" + watershedID.getName() + "\n");
                 System.out.println("openWorkspace:Creating Client-Local Workspace :" + watershedID.getName());
               
                Class cl = getClass(getWorkspaceClass());
                Object obj = null;

                try
                {
                    Object classConstructor[] = new Object[]
                    {
                        new Integer(port)
                    };

                    Constructor cc = cl.getConstructor(new Class[] { Integer.class });

                    obj = cc.newInstance(classConstructor);
                } catch (Exception ex)
                {
                    System.out.println("openWorkspace: Error instantiating RmiWorkspace " + getWorkspaceClass() + " for " + watershedID.getPath() + " Error:" + ex);
                    ex.printStackTrace();
                }

                if (obj instanceof RmiWorkspaceImpl)
                {
                    RmiWorkspaceImpl rmiWorkspace = (RmiWorkspaceImpl) obj;

                    rmiWorkspace.addUser(user);

                    // Same path split as the remote branch, so the local workspace is stored under
                    // the same directory key.
                    int idx = watershedID.getPath().lastIndexOf("/");

                    // set the watershed's path.
                    rmiWorkspace.setWorkspacePath(watershedID.getPath().substring(0, idx));

                    rmiWorkspace.setLocal(true);
                    // Local workspaces get the file manager wrapper and are not wrapped, exported
                    // or marked networked.
                    rmiWorkspace.setFileManager(_fmWrapper);

                    // sets the implying object with an id.
                    rmiWorkspace.setIdentifier(user, watershedID);
                
                    // let the workspace know who it's parent server is

                    rmiWorkspace.setRmiApp(this);
                    if (clientProgress != null)
                        clientProgress.printMessage("Reading watershed file : " + watershedID.getFile().getName() + "\n");
                    rmiWorkspace.load();
                    if (clientProgress != null)
                        clientProgress.setProgress(10);

                    // add the newly created workspace to the directory.
                
                    _rmiWorkspaces.put(rmiWorkspace.getWorkspacePath(), rmiWorkspace);
                       
                    return rmiWorkspace;
                } else
                {
                    return null;
                }
            }
        }
    }

    /**
     * removes a workspace.
     *
     * @param wkspPath a String representing the workspace to be removed.
     * @exception RemoteException if removal fails.
     */
    public void removeWorkspace(String wkspPath)
            throws RemoteException
    {
        // A null path is ignored, with no logging and no shutdown check.
        if (wkspPath == null)
        {
            return;
        }

        System.out.println("removeWorkspace:removing workspace " + wkspPath);

        boolean removed = false;
        synchronized (_rmiWorkspaces)
        {
            // Removing from the table and from the remote-object list are separate steps; each
            // logs a warning on its own if nothing matched.
            if(_rmiWorkspaces.remove(wkspPath) == null)
            {
                System.out.println("removeWorkspace:WARNING failed to remove workspace " + wkspPath + " from internal list.");
            }
            Object obj = null;
            for(int i = 0; i < _remoteObjects.size(); i++)
            {
                obj = _remoteObjects.elementAt(i);

                if (obj instanceof RemoteWrapper)
                {
                    Remote r = ((RemoteWrapper) obj).getRemote();
                    if (r instanceof RmiWorkspace)
                    {
                        RmiWorkspace wksp = (RmiWorkspace) r;
                        // Matches wrappers by the workspace's own path, which each workspace was
                        // given through setWorkspacePath when created or opened.
                        if (wksp.getWorkspacePath().equals(wkspPath))
                        {
                            _remoteObjects.removeElementAt(i);
                            removed = true;
                            System.out.println("removeWorkspace:Removed workspace " + wkspPath);
                            System.gc();
                        }
                    }
                }
            }
            if (!removed)
            {
                System.out.println("removeWorkspace:WARNING failed to find workspace for " + wkspPath);
            }
            // Completes a deferred shutdown started by shutdown(actionType != 0, ...) once the
            // last workspace is gone.
            if(_shuttingDown && getWorkspaceList().size() < 1)
            {
                shutdown(0);
            }
        }
    }

    /**
     * returns a RMIWorkspace from a workspace path.
     *
     * @param wkspPath a String for the requested workspace object.
     * @return a RmiWorkspace object.
     */
    public RmiWorkspace getRmiWkspByPath(String wkspPath)
    throws RemoteException
    {
        if (wkspPath == null)
        {
            return null;
        }
        // Backslashes become forward slashes, so keys passed in Windows form match the stored
        // forward-slash keys.
        wkspPath = wkspPath.replace('\\', '/');

        return (RmiWorkspace) _rmiWorkspaces.get(wkspPath);
    }

    /**
     * finds the file manager for a Remote Wrapper.
     *
     * @return _fileManager as a RmiFileManager remote wrapper.
     */
    public RmiFileManager getFileManager()
    {
        //We have to call this first to make sure _fileManager is set.
        //otherwise, must make a reset fileManager function.
        try
        {           
            // Ensures the inherited file manager is set, looking it up from the registry on first
            // use.
            if (super.getFileManager() == null)
            {
                setFileManager();
            }
        } catch (RemoteException re)
        {
            System.out.println("getFileManager:getFileManager: RMI Exception " + re);
        }
        if (getNetworked() && _fileManager != null)
        {
            try
            {
                RmiFileManager rfm = (RmiFileManager)_fileManager.getRemote();
                // Liveness probe: any exception from the remote call triggers a fresh registry
                // lookup.
                rfm.isAlive();
            }
            catch(Exception e)
            {
                setFileManager();
            }            
            // If the fresh lookup also failed, this still returns the previous stub.
            return (RmiFileManager) _fileManager.getRemote();
        } else
        {
            try
            {
                return super.getFileManager();
            } catch (RemoteException re)
            {
                System.out.println("getFileManager: RMI Exception " + re);
                return null;
            }
        }
    }

    /**
     * looks up the file manager on the local registry and wraps it as
     * this server's file manager.
     */
    public void setFileManager()
    {
        String rmiUrlString = "rmi://localhost:" + port + "/" + "FileManager";

        try
        {
            RmiFileManager fmi = (RmiFileManager) Naming.lookup(rmiUrlString);
            _fileManager = new RemoteWrapper(fmi);

            _fileManager.setExported(true);
            setFileManager(_fileManager);

        } catch (Exception ee)
        {
            // On failure both the local wrapper and the inherited file manager keep their earlier
            // values.
            System.out.println("RmiAppImpl():Can't find file manager at " + rmiUrlString + " exception is " + ee);
        }
    }

    // ------------------------------------
    // ControllableObject Implementation
    // ------------------------------------
    @Override
    public synchronized boolean shutdown(int actionType, int waitSeconds)
    {
        String host = "unknown";
        try
        {
            // getClientHost throws when not inside a remote call, so the host is then logged as
            // "unknown".
            host = getClientHost();
        } catch (Exception e)
        {
        }
        System.out.println(getName() + " told to shutDown in " + waitSeconds +
                           " seconds from host " + host + " user " + UserId.getUserId());
        // let all users know
        // of this impending shutdown
        notifyUsersOfShutdown(waitSeconds);

        // actionType 0 shuts down at once. Any other value defers: shut down now only if no
        // workspace is open, otherwise pause new work and let removeWorkspace finish the job.
        if (actionType == 0)
        {
            shutdown(waitSeconds);
        } else
        {
            System.out.println(getName() + " shutting down when I can");
            Vector v = getWorkspaceList();
            if (v == null || v.size() < 1)
            {
                shutdown(waitSeconds);
            }
            _shuttingDown = true;
            _paused = true;

            super.shutdownInitiated();
        }
        // DSS files are closed on both paths, and the method always returns true.
        HecDSSFileAccess.closeAllFiles();
        return true;
    }

    protected void notifyUsersOfShutdown(int waitSeconds)
    {
        String urlString;
        try
        {
            urlString = getUrl();
        } catch (Exception e)
        {
            System.out.println("notifyUsersOfShutdown: error getting my URL " + e);
            return;
        }
        String _loginUrl = urlString.substring(0, urlString.lastIndexOf('/') + 1);
        _loginUrl += "LoginServer";
        Vector userInfo = null;
        try
        {
            RmiLogin loginServer = (RmiLogin) Naming.lookup(_loginUrl);
            if (loginServer != null)
            {
                try
                {
                    userInfo = loginServer.getLoggedInUsersInfo();
                } catch (RemoteException re)
                {
                    System.out.println("notifyUsersOfShutdown:RMI Error getting user list from Login Server " + re);
                    return;
                }
            }
            // Users are found through the login server's list, not through workspace membership,
            // so every logged-in user is warned.
            if (userInfo != null)
            {
                String dateStr = (new Date()).toString();
                // HTML text carrying the current time, server name, URL and the countdown, sent
                // unchanged to every user.
                String msg = "<html>" + dateStr + ":Message from " + getName() + " (" + getUrl() + ")." + "<br>" +
                             "This server is shutting down in " + waitSeconds +
                             " seconds.<br><br>" +
                             "<b>Save your work and log out now.</b>";
                Object obj;
                for (int i = 0; i < userInfo.size(); i++)
                {
                    obj = userInfo.get(i);
                    // Entries that are not UserLoginStatus are skipped.
                    if (obj instanceof UserLoginStatus)
                    {
                        UserLoginStatus userStatus = (UserLoginStatus) obj;
                        notifyUserOfShutdown(userStatus, msg);
                    }
                }
            }
        } catch (Exception e)
        {
            System.out.println("notifyUsersOfShutdown:Exception finding login server: " + e);
            return;
        }
    }

    protected void notifyUserOfShutdown(UserLoginStatus userStatus, String msg)
    {
        if (userStatus == null)
        {
            return;
        }
        // Errors are caught per user, so one broken callback does not stop the remaining
        // notifications.
        try
        {
            LoginCallback callback = userStatus.callback;
            if (callback != null)
            {
                callback.postSystemMessage(msg, 2);
            }
        } catch (Exception e)
        {
            System.out.println("notifyUserOfShutdown: error sending shutdown msg to " + userStatus.userId + " Error:" + e);
        }
    }

    @Override
    public String getStatusString(int type) throws RemoteException
    {
        // Returns "Shutting Down" while a deferred shutdown is pending, "OK" with no workspaces,
        // "1 Watershed" for one and, for example, "3 Watersheds" for three.
        if(_shuttingDown)
        {
            return "Shutting Down";
        }

        Vector v = getWorkspaceList();
        int size = v.size();
        if(size < 1)
        {
            return "OK";
        }
        else
        {
            String wkspStr = " Watersheds";
            if(size == 1) wkspStr = " Watershed";
            return ""+size+wkspStr;
        }
    }
    
    @Override
    public StringBuffer getStatus(StringBuffer sb)
    {
        try
        {           
            StatusObject status = getStatusObject(0);
            // Flattens the status text into one line: colons become '=' and newlines ';', so "A:
            // 1\nB: 2" becomes "A= 1;B= 2".
            String s = status.toString().replace(':','=');
            sb.append(s.replace('\n', ';'));
        } 
        catch (RemoteException e)
        {
                        
        }
        // A RemoteException leaves the buffer as it was passed in.
        return sb;
    }

    @Override
    public StatusObject getStatusObject(int type) throws RemoteException
    {
        // Snapshot of open workspaces and start time, plus a reference to this server.
        RmiAppStatus lss = new RmiAppStatus();
        lss.setWkspList(getWorkspaceList());
        lss.setStartTime(getControllableServerStartTime());
        lss.setRmiApp(this);
        return (StatusObject)lss;
    }
    
    @Override
    public boolean setPaused(boolean pause) throws RemoteException
    {
        // Once shutting down, the pause state can no longer be changed and false is returned.
        if(_shuttingDown)
            return false;
        _paused = pause;
        if(pause)
        {
            // Pause and resume events go out only after the flag has changed.
            super.firePauseEvent();
        }
        else
        {
            super.fireResumeEvent();
        }
        return true;
    }
    
    @Override
    public boolean isPaused()
    {
        return _paused;
    }

    

    public Vector getWorkspaceList()
    {
        // Copies the table's values without taking the _rmiWorkspaces lock; entries that are not
        // RmiWorkspace are skipped.
        Vector wkspList = new Vector(_rmiWorkspaces.size());
        Enumeration e = _rmiWorkspaces.elements();
        Object obj = null;
        while (e.hasMoreElements())
        {
            obj = e.nextElement();
            if (obj instanceof RmiWorkspace)
            {
                wkspList.addElement(obj);            
            }
        }
        return wkspList;
    }

    @Override
    public RMIScheduler getScheduler() throws RemoteException
    {
        // Null until rebindServer has created the scheduler in networked mode.
        if(_rmiSchedulerWrapper != null)
            return (RMIScheduler)_rmiSchedulerWrapper.getRemote();
        return null;        
    }    
        
    /**
     * Binds a URL to the name space and, when networked, binds an RMI scheduler as well.
     * @param argUrl
     */
    public void rebindServer(String argUrl)
    {
        // The superclass bind sets stringUrl, which the scheduler then binds to on this server's
        // bind port.
        super.rebindServer(argUrl);
        if (getNetworked())
        {           
             RMISchedulerImpl _rmiScheduler;
             try
             {
                _rmiScheduler = new RMISchedulerImpl(this);                 
                _rmiSchedulerWrapper = new RemoteWrapper(_rmiScheduler);
                _rmiScheduler.setNetworked(true);
                int portNumber = getBindPort();       
                _rmiScheduler.setBindPort(portNumber);
                System.out.println("binding scheduler to " + stringUrl + " port " + portNumber);
                // A RemoteException from any scheduler step is swallowed, so a failed scheduler
                // start is silent.
                _rmiScheduler.rebindServer(stringUrl);             
             }catch(RemoteException e1)
             {
                 
             }
        }        
    }

    @Override
    public void userLoggedOut(String user)
    {
        // Works from a snapshot and closes the workspace only for a user in its user list; errors
        // are logged per workspace so the rest are still processed.
        System.out.println("userLoggedOut: removing user " + user + " from all open watersheds");
        Vector wkspList = getWorkspaceList();
        for(int i = 0; i < wkspList.size(); i++)
        {
           RmiWorkspace wksp = (RmiWorkspace)wkspList.get(i);
           try
           {
                Vector users = wksp.getUsers();
                if(users.contains(user))
                {
                   wksp.closeWorkspace(user);
                }
           } catch (RemoteException re)
           {
               System.out.println("userLoggedOut: RMI Error removing user from watershed " + re);
           }
        }
        
    }
    
    /**
     * parses a full directory path name and returns an absolute path name.
     *
     * @param path a String giving a path name.
     * @return a String containing a complete path name.
     */
    public String parsePathName(String path)
    {
        return RMAIO.parsePathName(path);
    }

    /**
     * load the appropriate plugin applications.
     *
     */
    protected void loadPlugins()
    {
        // Loads plugins that declare the ServerMainClass entry point, passing "server" as the
        // single argument and ordering them by plugin file name.
        PlugInLoader.loadPlugIns("ServerMainClass", new Object[]
                {
                    "server"
                }, new PluginFileNameComparator());
    }

    public boolean hasChildWorkspaceType(String workspaceType)
    {
        // True when a child workspace class is registered for that type in the shared static
        // table.
        return (RmiWorkspaceImpl._childWorkspaceClasses.get(workspaceType) != null);
    }

    public static RmiAppImpl getApp()
    {
        // The most recently constructed server, or null before any constructor has run.
        return _app;
    }
    
    @Override
    public TimeZone getTimeZone()
    {
        // Reports the JVM's default time zone, not any per-workspace offset.
        return TimeZone.getDefault();
    }
    
    @Override
    public RmiWorkspace openWorkspace(String user, Serializable domain, Identifier watershedID, String bindingSite) throws RemoteException
    {
        RmiWorkspace wksp = null;
        ServerFactory<RmiProgress> serverProgressFactory = getProgressNotifierFactory();
        // The domain handle selects an existing progress service in the factory, such as the one
        // createProgressHandle returns; its proxy feeds the private openWorkspace.
        ServerService<RmiProgress> progressNot = serverProgressFactory.findInstance(domain);
        RmiProgress rmiProgress = progressNot.getProxy();
        wksp = openWorkspace(user, watershedID, bindingSite, rmiProgress);
        return wksp;
    }
    
    @Override
    public Serializable createProgressHandle() throws RemoteException
    {
        ServerFactory<RmiProgress> serverProgressFactory = getProgressNotifierFactory();
        // Creates a new progress service and returns its URL as a serializable handle for the
        // client.
        ServerService<RmiProgress> progress = serverProgressFactory.newInstance();      
        return progress.getUrl();
    }
    
      /**
       * Filled on first use by getProgressNotifierFactory.
       */
      private ServerFactory<RmiProgress> _progressNotifierFactory = null;

    /**
     * Synchronized so concurrent first calls perform a single lookup; after a failed lookup the
     * field stays null, so every call retries.
     */
    public synchronized ServerFactory<RmiProgress> getProgressNotifierFactory()
    {
        if (_progressNotifierFactory == null)
        {
            String path = "hec/rmiprogress";
            _progressNotifierFactory = (ServerFactory) CallbackLookupUtil.findInstance(path, ServerFactory.class);
            // An addressed factory is started on a network port before it is handed out.
            if (_progressNotifierFactory instanceof AddressedFactory)
            {
                startupFactory((AddressedFactory)_progressNotifierFactory);
            }

            if (_progressNotifierFactory == null)
            {
                Logger.getLogger(RmiAppImpl.class.getName()).log(Level.INFO, "CalbackLookupUtil unable to find " + path);
            }
        }

        return _progressNotifierFactory;
    }

    
    private void startupFactory(AddressedFactory factory)
    {
        String host = getHost();
        // The port is the RMI port plus the next offset, so RMI port 8089 with offset 3 gives
        // 8092. The FactoryPort system property overrides this.
        int calculatedPort = getRmiPort() + getNextPortOffset();

        int startingPort = Integer.getInteger("FactoryPort", calculatedPort);
        // No authentication key is passed when the factory starts.
        String authkey = null;
        AddressedFactoryUtil.startFactory(startingPort, host, authkey, factory);
    }
}
