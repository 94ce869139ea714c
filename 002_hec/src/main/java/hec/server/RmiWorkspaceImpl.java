/*
 * Serves as the abstract server-side base for a workspace reached over RMI, combining file access,
 * per-model child workspaces, manager proxies, map entries, user locking, a data list container
 * and client callbacks. Most file operations go through a file manager that getFileManager creates
 * on first use: in process when the workspace is local, and by registry lookup otherwise. Child
 * workspaces are built on first request from a static table that maps standard names to class
 * names. They share the parent's file manager and forward unit system, GMT offset, application and
 * manager rename requests upward. Manager and map changes are pushed to registered callbacks, and
 * manager additions are not announced while a load is in progress. The protected read and write
 * helpers parse and emit tagged key=value blocks that subclasses can use for their workspace
 * files.
 */
package hec.server;

import hec.appInterface.FileOpener;
import hec.callback.services.AddressedFactory;
import hec.callback.services.generic.ServerFactory;
import hec.callback.services.generic.ServerService;
import hec.callback.util.AddressedFactoryUtil;
import hec.callback.util.CallbackLookupUtil;
import hec.csinterface.ClientSideCallBackInterface;
import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWkspCallBack;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.io.FileLock;
import hec.io.HecAsciiDeserializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.lang.UserId;
import hec.lang.WorkspaceNameFactory;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;
import hec.model.AltItem;
import hec.model.CommonDataList;
import hec.model.ComputeCanceledCallback;
import hec.model.Manager;
import hec.model.ManagerMappingFactory;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.model.WkspExportOptions;
import hec.util.ExportResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import rma.util.RMAIO;

public abstract class RmiWorkspaceImpl extends PortableRmiObject implements java.io.Serializable, RmiWorkspace, ManagerProxyListContainer, FileOpener{
  // constructor argument types used to create child workspaces
  protected final static Class[] INT_CLASS_ARGS = { Integer.class };

  /**
   * Only setServer writes this field; closeWorkspace and getRmiApp work through _rmiApp instead.
   */
  @Deprecated
  RmiApp _appServer=null;            //Will be deprecated
  public Identifier identifier;
  /**
   * Separator that setPath uses to cut the file name out of a path; the other path-building code
   * in this class writes "/" directly.
   */
  public static String sep = "/";
  /**
   * Extension that setIdentifier appends to workspace file paths; child workspaces are switched to
   * "conf" by getChildWorkspace.
   */
  protected String _wsExt = "wksp";
  /**
   * Filled on first use by setFileManager: it holds an in-process manager when _local is true, or
   * a stub looked up in the RMI registry otherwise. It is also registered with the superclass.
   */
  protected RemoteWrapper _fileManager;
  /**
   * Kept with forward slashes by setWorkspacePath; setPath only derives a value when this is null.
   */
  protected String _WorkspacePath = "";
  /**
   * The coordinate system units stay null until getCoordSys fills them from the unit system.
   */
  protected CoordinateInfo _coordinateSystem = new XYCoordinateInfo();
  protected boolean _growToExtents = true;
  protected String _typeOfWorkspace = "";
  protected String _typeOfWorkspacePath = "";
  protected WorldRect _extents;
  /**
   * Holds MapIdentifier entries added by addMap and readMap; getMaps returns this same vector
   * rather than a copy, so callers see and can change the live list.
   */
  protected java.util.Vector _mapIdentifiers = new java.util.Vector();
  /**
   * Built with this workspace as its container; setParentWorkspace later points the container at
   * the parent, so manager lookups from a child resolve through the parent.
   */
  protected ManagerProxyList _managerProxys = new ManagerProxyList(this);
  protected java.util.Vector _callBackObjects; //vector of clientside callbacks(RMICallbacks).
  protected java.util.Vector _listOfUsers;
  /**
   * Holds either a user id or the literal "UNLOCKED"; checkUser and removeUser call equals on it,
   * so it is set in the constructor and only replaced with non-null values here.
   */
  protected String _lockedBy;
  protected String _error="";
  protected boolean _local; // determines if fileManger is local or remote
  protected Hashtable<String,RmiWorkspace> _childWorkspaceTable = new  Hashtable<String,RmiWorkspace>(); //Table of Child Workspaces (child workspace name, workspace)
  protected RmiWorkspaceImpl _parentWorkspace = null; //Used if this workspace is a child workspace
  protected RmiApp _rmiApp = null;
  protected RemoteWrapper _dataListContainer = null;
  private boolean _modified = false;
  protected String _iconQualityInformation = null; //Tells clients what quality of icon this should have
  protected TimeZone _timezone = null;

  /**
   * Stored exactly as the client passes it in setManagerOrder and handed back unchanged by
   * getManagerOrder.
   */
  protected List _managerOrderList = null;

  protected boolean _loaded = false; //whether workspace was able to be loaded at creation
    
  /**
   * The name is standardized through WorkspaceNameFactory, the same way getChildWorkspace
   * standardizes its lookup key, so differently spelled aliases reach the same entry. Null
   * arguments are ignored, and a second mapping for a name replaces the first.
   */
  public static void addChildWorkspaceMapping(String wkspName,String wkspClassname){
    if(wkspName == null||wkspClassname == null) return;
    String stdWkspName = WorkspaceNameFactory.getWorkspaceName(wkspName);
    _childWorkspaceClasses.put(stdWkspName,wkspClassname);
  }

  /**
   * Pattern used by getTimeZone: {0} receives the sign and {1} the zero-padded hour count, giving
   * names such as GMT-05:00.
   */
  String gmtFormat = "GMT{0}{1}:00";

  /**
   * Static, so the mappings are shared by every workspace in the JVM; Hashtable keeps concurrent
   * puts and gets synchronized.
   */
  protected static Hashtable<String,String> _childWorkspaceClasses = new Hashtable<String,String>();

  static {
  	// Registers nine standard names with their workspace classes when the class loads. Classes
  	// that are absent at run time only fail later, in getChildWorkspace, when Class.forName cannot
  	// find them.
  	addChildWorkspaceMapping("cavi","wcds.cavi.server.CaviRmiWorkspaceImpl");
  	addChildWorkspaceMapping("rss","hec.rss.server.RssRmiWorkspaceImpl");
    addChildWorkspaceMapping("ras","hec.ras.server.RasRmiWorkspaceImpl");
    addChildWorkspaceMapping("fia","hec.fia.server.FiaRmiWorkspaceImpl");
    addChildWorkspaceMapping("dssmapgui","hec.dssmapgui.server.HecDssMapVueRmiWorkspaceImpl");
    addChildWorkspaceMapping("gridUtil","hec.gridUtil.server.GridUtilRmiWorkspaceImpl");
    addChildWorkspaceMapping("supplemental","hec.supplemental.server.SupplementalRmiWorkspaceImpl");
    addChildWorkspaceMapping("greatlakes","hec.glm.server.GlmRmiWorkspaceImpl");
    addChildWorkspaceMapping("resprm","hec.resprm.server.ResPrmRmiWorkspaceImpl");
  }

  /**
   * The port goes to the superclass. The file manager is left null so that the first
   * getFileManager call chooses a local or remote one, and the lock starts in the "UNLOCKED"
   * state.
   */
  public RmiWorkspaceImpl(int port) throws RemoteException {
    super(port);
    identifier = new Identifier();
    _callBackObjects = new java.util.Vector();
    _listOfUsers = new java.util.Vector();
    _extents = new WorldRect( -1000, 1000, 1000, -1000);
    _lockedBy = "UNLOCKED";
    _local = false;
    _fileManager = null;
    // Sets the container again after construction, although the field initializer already passed
    // this workspace to the list.
    _managerProxys.setManagerProxyListContainer(this);
  }
  /**
   * getChildWorkspace reaches this overload by reflection through INT_CLASS_ARGS; it unboxes the
   * port and defers to the int constructor.
   */
  public RmiWorkspaceImpl(Integer port) throws RemoteException {
    this(port.intValue());

  }

  /**
   * Get the unit system of the Workspace
   *
   */
  public int getUnitSystem(){
    // A child workspace asks its parent, recursively up to the top. Without a parent, this base
    // version throws IllegalAccessError, so a top-level workspace has to supply the value some
    // other way.
    if( _parentWorkspace != null ){
       return _parentWorkspace.getUnitSystem();
    }
    Class cl = getClass();
    throw new java.lang.IllegalAccessError("ERROR: <" + cl.getName() +
                                           ".getUnitSystem()> No Parent Workspace Defined to get the Unit System");
  }

  /**
   * Set the unit system of the workspace
   * @param unitSystem English or metric
   */
  public void setUnitSystem(int unitSystem){
    // Writes go to the parent only; a workspace without a parent throws IllegalAccessError rather
    // than storing the value locally.
    if( _parentWorkspace != null ){
      _parentWorkspace.setUnitSystem(unitSystem);
    }else{
      Class cl = getClass();
      throw new java.lang.IllegalAccessError("ERROR: <" + cl.getName() +
                                             ".getUnitSystem()> No Parent Workspace Defined to set the Unit System");
    }
  }


  public  int getGmtOffset(){
    // Same parent delegation as the unit system: each level passes the request up, and the top
    // level of this base class throws IllegalAccessError.
    if( _parentWorkspace != null ){
      return _parentWorkspace.getGmtOffset();
    }
    Class cl = getClass();
    throw new java.lang.IllegalAccessError("ERROR: <" + cl.getName() +
                                           ".getGmtOffset()> No Parent workspace defined to get the GMT offset");
  }


  public  void setGmtOffset( int offset ){
    // Forwards the offset to the parent; a workspace without a parent throws instead of keeping
    // the offset.
    if( _parentWorkspace != null ){
      _parentWorkspace.setGmtOffset(offset);
    }else{
      Class cl = getClass();
      throw new java.lang.IllegalAccessError("ERROR: <" + cl.getName() +
                                             ".getGmtOffset()> No Parent workspace defined to set the GMT offset");
    }
  }


  public CoordinateInfo getCoordSys() throws RemoteException {
    // Units are filled in only the first time they are found missing. Units.SI_ID gives "Meters"
    // and any other unit system gives "U.S. Feet". Once set, the units do not follow later unit
    // system changes. The lookup goes through getUnitSystem, so it throws when that does.
    if( _coordinateSystem != null ){
      if( _coordinateSystem.getUnits() == null ){
	if( getUnitSystem() == Units.SI_ID ){ // SI units
	  _coordinateSystem.setUnits( "Meters" );
	}else{
	  _coordinateSystem.setUnits( "U.S. Feet" );
	}
      }
    }
    return _coordinateSystem;
  }

  public boolean getGrowToExtents() throws RemoteException {
    return _growToExtents;
  }

  public synchronized boolean setCoordSys(String user, hec.map.transform.CoordinateInfo coordSys) throws RemoteException {
    // The object is replaced as given, including null; getCoordSys then returns null, because its
    // unit fill-in is skipped.
    _coordinateSystem = coordSys;
    return true;
  }

  public synchronized boolean setGrowToExtents(String user, boolean growToEx) throws RemoteException {
    _growToExtents = growToEx;
    return true;
  }

  public void setServer(RmiApp app) {
    _appServer = app;
  }

  public abstract void saveWorkspace(String user) throws RemoteException;

  public synchronized void closeWorkspace(String user) throws RemoteException {
    // Removes the caller first, and only the departure of the last user shuts the workspace down.
    System.out.println("Close the RmiWorkspace " + getName());
    removeUser(user);
    // With users remaining, the workspace stays open and exported, and the call only drops this
    // user and any lock the user held.
    if (_listOfUsers.size() < 1) {
      closeWorkspace();
      Enumeration e = _childWorkspaceTable.elements();
      RmiAppImpl appImpl = null;
      if(_rmiApp instanceof RmiAppImpl){
        appImpl = (RmiAppImpl)_rmiApp;
      }
      // Children are closed with the no-argument version, which unexports them but does not touch
      // their user lists or the registry.
      while( e.hasMoreElements() ){
        RmiWorkspaceImpl child = (RmiWorkspaceImpl)e.nextElement();
         child.closeWorkspace();
      }

      // Only a networked workspace deregisters from its application and unbinds from the registry.
      // Unbind failures are swallowed so the close still completes, and the two System.gc calls
      // only request collection.
      if (getNetworked()) {
        if (_rmiApp != null) {
          try {
            _rmiApp.removeWorkspace(getWorkspacePath());
          } catch (RemoteException re) {
            System.out.println("closeWorkspace: failed to remove myself from my RmiApp " + re);
          }
        } else {
          System.out.println("closeWorkspace:Null rmiApp");
        }
        //remove ourself from the registry
        try{
          unbindServer();
        } catch(Exception e1){}
        System.gc();
        System.gc();
      }
    }
  }

  protected void closeWorkspace() {
    // getDataListContainer creates a container when none exists, so the container is always
    // notified of the close before being unexported.
    RmiDataListContainerImpl rdlc = getDataListContainer();
    try {
      rdlc.workspaceClosing(); //Let the Container know about the Impending Doom
    } catch(RemoteException e){}

    // Unexport happens only for networked workspaces. A NoSuchObjectException just means the
    // object was never exported or has already been unexported, and it is logged under the
    // "rmiworkspace" debug switch.
    if (getNetworked()) {
      try {
        unexportObject(rdlc, false); //Unexport the RmiDataListContainer
      } catch (java.rmi.NoSuchObjectException e){
        if (Logger.canDebug("rmiworkspace"))
          System.out.println("closeWorkspace: NoSuchObjectException unexporting RmiDataListContainer "+e);
      }
      // now unexport ourself
      try{
        unexportObject(this, false);
      } catch(Exception e){
        if (Logger.canDebug("rmiworkspace"))
          System.out.println("closeWorkspace: Error unbinding " +e);
      }
    }
    // Clearing the wrapper makes a later createDataListContainer build and export a fresh
    // container instead of reusing the unexported one.
    _dataListContainer = null;

  }
  public void setParentWorkspace( RmiWorkspaceImpl p ){
    // Links a child to its parent. The child reuses the parent's file manager by wrapping the
    // parent's remote in a new RemoteWrapper; a RemoteException leaves the child's own manager
    // unchanged. Manager list lookups are redirected to the parent afterwards.
    _parentWorkspace = p;
    RemoteWrapper rw = new RemoteWrapper();
    try {
      rw.setRemote(p.getFileManager());
      setFileManager(rw);

    } catch(RemoteException e){}

    _managerProxys.setManagerProxyListContainer( p );
  }
  private  boolean _loading;

  /**
   * @param type the classname of the child workspace
   *
   */
  public  RmiWorkspace getChildWorkspace( String type ) {
    // Synchronizing on the child table keeps two callers from creating the same child twice; the
    // whole creation and load below runs under that lock.
    boolean debug = Logger.canDebug("rmiworkspace");
    synchronized(_childWorkspaceTable){
        // Children never own grandchildren: any request reaching a child is answered by its
        // parent, so all child workspaces live in the top-level table.
        if(_parentWorkspace != null){
            return _parentWorkspace.getChildWorkspace(type);
        }
        if(debug)System.out.println("getChildWorkspace:looking for child workspace "+type);
        RmiWorkspace rmiwksp=null;

        // Standardized names are both the table key and the key into _childWorkspaceClasses, so
        // "type" and stdModelName may differ in spelling.
        String stdModelName = WorkspaceNameFactory.getWorkspaceName(type);
        rmiwksp = _childWorkspaceTable.get(stdModelName);
        if( rmiwksp != null ){
            if(debug)System.out.println("getChildWorkspace:already created "+type+" workspace");
            return rmiwksp;
        }
        // An empty name or "main" (in any case) refers to this workspace itself, not a child.
        if("".equals(stdModelName)||"main".equalsIgnoreCase(stdModelName)||stdModelName==null){
            return this;
        }
        try {
            RmiWorkspaceImpl ws = null;
            Class wkspCls = null;
            String wkspClsName = null;
            try{
                // A name with no registered class falls back to this workspace's own class, with a
                // stack trace printed to show the caller, so a child is still created.
                wkspClsName = _childWorkspaceClasses.get(stdModelName);
                if(wkspClsName == null){
                    System.out.println("getChildWorkspace: failed to find workspace class for "+type);
                    (new Throwable("getChildWorkspace("+stdModelName+")")).printStackTrace(System.out);
                    wkspClsName = getClass().getName();
                }
                if(debug)System.out.println("getChildWorkspace:got class "+wkspClsName+" for workspace "+stdModelName);
                wkspCls = Class.forName(wkspClsName);
            }catch(ClassNotFoundException cfe){
                System.out.println("getChildWorkspace: Child workspace class not found. Probably missing "+stdModelName+".jar"+ cfe);
                return null;
            }

            //create new workspace and bind it
            Constructor c = wkspCls.getDeclaredConstructor(INT_CLASS_ARGS);
            ws = (RmiWorkspaceImpl)c.newInstance(new Integer(port));
            ws.setBindPort(getBindPort());
            // preserve parent relationship
            ws.setParentWorkspace(this);
            String wkpath = getWorkspacePath();
            // The child's file sits in a folder named after the standard name; for example,
            // workspace path "/w" with name "ras" gives "/w/ras/ras.conf".
            String path = wkpath+"/"+stdModelName+"/"+type+".conf";
            String titlename = getTitleName().toLowerCase();
            titlename = titlename.replace(' ','_'); //replace spaces for the dos path
            Identifier id = new Identifier(path);
            id.setName(stdModelName);
            id.setDescription("child of "+getTitleName());

            // The file is opened if present and created otherwise. existingWksp remembers which
            // case applied, because an existing file must be loaded while a new one must first be
            // saved.
            String user = hec.lang.UserId.getUserId();
            boolean existingWksp=true;
            Identifier ckid = openFile(user,id);
            if(ckid == null){
                ckid = newFile(user,id);
                existingWksp=false;
            }

            // add the user to the child workspace
            ws.addUser(user);

            // now set the identifier for the underlying workspace
            id.getPath().lastIndexOf("/");

            // The child shares the parent's workspace path, uses the "conf" extension, and is
            // local exactly when the parent is not networked. These must be set before
            // setIdentifier, which appends the extension.
            ws.setWorkspaceExt("conf");
            ws.setWorkspacePath(wkpath);
            if (!getNetworked())
              ws.setLocal(true);
            else ws.setLocal(false);
            ws.setIdentifier(user,id);


            // The child is exported only when this workspace is both local and networked; in every
            // case its wrapper is registered through addRemoteWrapper.
            RemoteWrapper wsRw = new RemoteWrapper();
          ws.setNetworked(networked);
            if (getLocal()&&getNetworked()){
              ws.exportServer();
              wsRw.setExported(true);
            }
            wsRw.setRemote(ws);
            addRemoteWrapper(wsRw);

            // The loading flag stays set during load so that addManager does not send callbacks
            // for every proxy read; the finally block clears it even when load throws.
            if (existingWksp){
                if(debug)System.out.println("getChildWorkspace:loading "+type+" workspace file");

                if(! ws.loaded()){
                    ws.setLoading(true);
                    try{
                        boolean loaded=ws.load();
                        ws.setLoaded(loaded);
                    }finally{
                        ws.setLoading(false);
                    }
                }
            }else{
                //if we just created the workspace... save it now
                ws.saveWorkspace(user);
                ws.createDefaultDataLists();
            }
            // The child is cached only after everything succeeded. Any exception returns null and
            // leaves the table unchanged, so a later call tries again.
            _childWorkspaceTable.put(stdModelName, ws);

            return ws;
        } catch (Exception e) {
            System.out.println("Error opening child workspace " + stdModelName);
            System.out.println("Exception: " + e);
            e.printStackTrace(System.out);
            return null;
        }
    }
  }
  /**
   * @param yes  Whether the current workspace is in the process of loading
   * This is used to optimize callbacks. (don't send callbacks while we're loading)
   */
  protected void setLoading( boolean yes ) {
    // addManager reads this flag and skips its callback while it is true; getChildWorkspace sets
    // and clears it around load.
    _loading=yes;
  }
  /**
   * @return   Whether the current workspace is in the process of loading
   * This is used to optimize callbacks. (don't send callbacks while we're loading)
   */
  protected boolean isLoading(  ) {
    return _loading;
  }
  /**
   * Load the workspace
   * @return true if the workspace loaded ok
   */
  public abstract boolean load();
  /**
   * Records whether load succeeded for this workspace; getChildWorkspace only calls load while
   * this is false.
   */
  public boolean loaded(){
    return _loaded;
  }
  public void setLoaded(boolean loaded){
    _loaded=loaded;
  }

/////////////////////// New Identifier methods /////////////////////////////
  public String[] list(String dir) throws RemoteException {
    // Both list variants go straight to the file manager, which getFileManager may create or
    // reconnect first.
    return getFileManager().list(dir);
  }
  public String[] list(String dir,String filter) throws RemoteException {

    return getFileManager().list(dir,filter);
  }

// This is the primary way clients should open files
  public Identifier openFile(String user,String path) throws RemoteException {
    // Only opens; a missing file gives back whatever the file manager returns for it, and no new
    // file is created.
    return getFileManager().openFile(user,new Identifier(path));
  }

  /**
   * Open a file as the current user
   *
   * @param id The name for the file
   * @param useCache Not used
   */
  public Identifier openFile(Identifier id, boolean useCache) {
    // The useCache argument has no effect here. RMI failures are logged and turned into a null
    // result for FileOpener callers.
    try {
      return openFile(UserId.getUserId(), id);
    }catch( RemoteException re ) {
      System.out.println("openFile: RMI Error opening file " + re);
      return null;
    }
  }

  public Identifier openFile(String user,Identifier openFileId) throws RemoteException {
    // getChildWorkspace and setIdentifier rely on a null result here to decide when to call
    // newFile instead.
    Identifier id = getFileManager().openFile(user,openFileId); //notice that this does *not* call newFile
    return id;
  }
  /**
   * Create a file
   * @param id The path to the name of the file
   */
  public Identifier createFile(Identifier id) {
    try {
      // Creates as the process user; RMI failures become null, matching openFile(Identifier,
      // boolean).
      return newFile(UserId.getUserId(), id);
    }catch(RemoteException re){
      System.out.println("createFile: RMI error creating file " + re);
      return null;
    }
  }

  public Identifier newFile(String user, Identifier newFileId) throws RemoteException {
    return getFileManager().newFile(user,newFileId);
  }

  /**
   * Copy a file or directory
   * @param user currently not used
   * @param oldPathId The name of the file to copy
   * @param newPathId The name of the copy of the file
   */
  public boolean copyFile(String user, Identifier oldPathId, Identifier newPathId)throws RemoteException{
    // The user argument is not passed on; only the two identifiers reach the file manager.
    return getFileManager().copyFile(oldPathId, newPathId);
  }
  /**
   * Delete a file or directory
   * @param user must not be null
   * @param deleteFileId The name of the file to delete
   */
  public boolean deleteFile(String user, Identifier deleteFileId) throws RemoteException {
    // A null user or identifier returns false without contacting the file manager; otherwise only
    // the path string is sent.
    if(user ==null || deleteFileId == null)return false;
    return getFileManager().deleteFile(deleteFileId.getPath()); // deleteFile takes String path
  }

  public List getFileList(String dirName, String filter) {
    // Lists as the process user and returns null on RMI failure, unlike getRemoteFileIDList, which
    // lets the exception through.
    try {
      RmiFileManager fmi = getFileManager();
      return fmi.getRemoteFileIDList(UserId.getUserId(), dirName, filter);
    }catch (RemoteException re){
      System.out.println("getFileList: RMI Error getting file list " + re);
      return null;
    }

  }
  public Vector getRemoteFileIDList(String user, String dirName, String filter) throws RemoteException {
    Vector vec = null;
    RmiFileManager fmi = getFileManager();
    vec = fmi.getRemoteFileIDList(user,dirName,filter);
    return vec;
  }


  public void setLocal(boolean local) {
    _local = local;
  }
  public boolean getLocal() {
    return _local;
  }

  public void setWorkspacePath(String wspath) {
    // Normalizes to forward slashes; for example "C:\w\study" is stored as "C:/w/study". A null
    // path throws here.
    wspath = wspath.replace('\\','/'); //use forward slashes for all paths
    _WorkspacePath = wspath;
  }

  @Override
  public String getWorkspacePath() {
    return _WorkspacePath;
  }

  public String getWorkspaceType() throws RemoteException {
    return _typeOfWorkspace;
  }

  public void setRmiApp(RmiApp app){
    _rmiApp = app;
  }

  public RmiApp getRmiApp(){
    // A child defers to its parent, so only the top-level workspace's _rmiApp is used in practice
    // by openWorkspace and newWorkspace.
    if( _parentWorkspace != null ) return _parentWorkspace.getRmiApp();
    return _rmiApp;
  }


  /** Set the icon quality string */
  public void setIconQualityInformation(String iconQualityInformation){
    // Stores a copy of the string; a null argument throws NullPointerException.
    _iconQualityInformation = new String(iconQualityInformation);
  }

  /** Get the icon quality string */
  public String getIconQualityInformation(){
    return _iconQualityInformation;
  }

  public void createSharedDir() {
    try {
      // The trailing slash marks the path as a directory for the file manager; failures are only
      // logged.
      Identifier id = new Identifier(getWorkspacePath() + "/" + "shared/");
      newFile(UserId.getUserId(), id);
    } catch (Exception e) {
      System.out.println("Error in creating the shared directory" + e);
    }
  }

  protected static final MessageFormat MAPS_DIR_TEMPLATE = new MessageFormat("{0}/maps");
  public void createMapDir() {
    try {
      // For example, workspace path "/w" gives "/w/maps". The identifier is flagged as a directory
      // explicitly instead of relying on a trailing slash.
      Identifier id = new Identifier(MAPS_DIR_TEMPLATE.format(new String[]{getWorkspacePath()}));
      id._directory = true;
      newFile(UserId.getUserId(), id);
    } catch (Exception e) {
      System.out.println("Error in creating the maps directory" + e);
    }
  }

  public void createTemplateDir() {
    try {
      // Same pattern as createSharedDir, creating "<workspace>/templates/".
      Identifier id = new Identifier(getWorkspacePath() + "/" + "templates/");
      newFile(UserId.getUserId(), id);
    } catch (Exception e) {
      System.out.println("Error in creating the shared directory" + e);
    }
  }

  public void setIdentifier(String user, Identifier id) {
    identifier = id;
    try {
  	  // The registered name is made unique by appending the path's hash code; for example, name
  	  // "study" with a path hash of 12345 becomes "study12345".
  	  String uniqueName = identifier.getName() + identifier.getPath().hashCode();
  	  super.setName( uniqueName );
    } catch (Exception e) {
      System.out.println("Error setting Workspace Name " + e);
      e.printStackTrace(System.out);
    }
    String path = identifier.getPath();
     setPath(path);
     Class c = null;
     try{
         // The class is looked up by name. Instances of that class or its subclasses label their
         // manager list "main"; every other workspace uses the identifier's name as its model
         // name.
         c = Class.forName("hec.server.HecRmiWorkspaceImpl");
     }catch(ClassNotFoundException cne){
         System.out.println("setIdentifier:failed to find HecRmiWorkspaceImpl class "+cne);
     }
     if(c!= null && c.isAssignableFrom(this.getClass())){
         //if we are an instance of HecRmiWorkspaceImpl
         _managerProxys.setModel("main");
     }else{
         //else model name and file name are the same
         _managerProxys.setModel(id.getName());
     }
     // With no path, only the name and model are set; no file is opened or created.
     if( path==null || path.length()<=0 ) return;

     // Make sure file path ends with the workspace extension
     if ( path.toLowerCase().lastIndexOf( getWorkspaceExt().toLowerCase() ) == -1 ) {
       path = path + "." + getWorkspaceExt();
     }

     HecFile file = identifier.getFile();
     // The file is resolved only when the identifier has no file yet, or when its file path does
     // not contain the workspace path.
     if (file == null || file.getPath().lastIndexOf(path) == -1) {
       identifier.setPath(path);
       Identifier fileId = null;
       RmiFileManager fm = null;
       try {
         fm = getFileManager();
       }catch(Exception re) {
         System.out.println("setIdentifer: RMI Error getting FileManager" + re);
         return;
       }
       try {
         // The file is opened first and created only if opening returns null. The returned
         // identifier's contents are copied into the workspace identifier so that it carries the
         // file manager's file.
         fileId = fm.openFile(user,identifier);
         if (fileId == null) {
            fileId = fm.newFile(user, identifier);
         }
       } catch (java.rmi.RemoteException re) {
         System.out.println("setIdentifier: RMI Error opening file" + identifier.getPath() + " with FileManager. Error " + re);
       }
       if (fileId != null) identifier.copy(fileId); // no identifier file or a new file
       else{
         System.out.println("Error in RmiWorkspaceImpl.setIdentifier");
         System.out.println("Failed to get file identifier from file manager for path " + path);
       }
     }
  }

  public Identifier getIdentifier() {
    return identifier;
  }

  @Override
  public RemoteWrapper getDSSFileManager() throws RemoteException {
    // Forwards to the parent workspace.
    return _parentWorkspace.getDSSFileManager();
  }

  public void setWorkspaceExt(String ext) {
    _wsExt = ext;

  }

  public String getWorkspaceExt() {
    return _wsExt;

  }

  public String getDescription() {
    return identifier.getDescription();

  }

  public synchronized void setDescription(String user, String description) {
    identifier.setDescription(description);

  }

  protected void setFileManager() {
    // In the local case the manager implementation is created by reflection from its class name
    // and exported only when the workspace is also networked. The wrapper is recorded both as a
    // remote wrapper and with the superclass.
    if (getLocal()) {
      try {
        _fileManager = new RemoteWrapper();
        RmiFileManager fm = (RmiFileManager) Class.forName(
                "hec.server.RmiFileManagerImpl").newInstance();
                if (getLocal()&&getNetworked()){
                  ((PortableRmiObject)fm).exportServer();
                  _fileManager.setExported(true);
                }
        _fileManager.setRemote(fm);
          addRemoteWrapper(_fileManager);
          super.setFileManager(_fileManager);
      } catch (Exception e) {
        System.out.println("setFileManager: Error creating RmiFileManager " + e);
        e.printStackTrace(System.out);
      }
    } else {
      String rmiUrlString = "rmi://localhost:" + getRmiPort() +
          "/FileManager";
      try {
        RmiFileManager fmi = (RmiFileManager)Naming.lookup(rmiUrlString);
        _fileManager = new RemoteWrapper(fmi);
        _fileManager.setExported(true);
        super.setFileManager( _fileManager );
      } catch (Exception e) {
        System.out.println("RmiWorkspaceImpl():Can't find file manager at " + rmiUrlString + " exception is " + e);
      }
    }
  }

  public RmiFileManager getFileManager() throws RemoteException {
    // The manager is created on first use. For a remote manager, each call probes isAlive and
    // looks up a new stub when the probe throws, so a restarted file manager is picked up on the
    // next call.
    if(super.getFileManager()==null) setFileManager();
    if (!getLocal()) { //if we have a remote fileManager
      try {
        ((RmiFileManager)_fileManager.getRemote()).isAlive();
         // this will throw a RemoteException if the file manager is no longer alive
      } catch(Exception e) {
        setFileManager();
      }
      // Returns the stub held in the wrapper, not the wrapper or this workspace.
      return ( (RmiFileManager)_fileManager.getRemote() ); //set the remote, not ourself here!!
    } else { //if we're local
      return super.getFileManager();
    }
  }

  protected void setPath(String path) {
    // Only derives a path when none is set. It strips the directory and extension and prefixes
    // "workspace"; for example, "data/study.wksp" gives stripAt 5 and stripTo 10, so the path
    // becomes "workspace/study".
    if (_WorkspacePath == null && path != null) {
      int stripAt = path.lastIndexOf(sep) + 1;
      int stripTo = path.lastIndexOf(".");
      if (stripAt > 0){
        if (stripTo > 0)
          path = path.substring(stripAt, stripTo);
        else
          path = path.substring(stripAt);
      }

      _WorkspacePath = "workspace" + sep + path;
      _typeOfWorkspacePath = _WorkspacePath + sep + _typeOfWorkspace;
    }
  }

/////////////////////// End Changes ///////////////////////////////


//////////////////Manager Proxy List Methods/////////////////////

  public void addManager( String user, ManagerProxy proxy ){
    // The proxy is bound to this workspace's remote reference and list before the containment
    // check. A duplicate is not added twice, but it is still reported to callbacks unless a load
    // is running.
    synchronized( this ){
      proxy.setWorkspace(getRemoteReference());
      proxy.setProxyList(_managerProxys); //Make sure all lists are set correctly
      if(!_managerProxys.contains(proxy)){
        _managerProxys.addElement( proxy ); //Add to our list
      }
    }
    if( !_loading ) invokeManagerCallBack( 0 , proxy );
  }

  /**
   * Remove the manager from the ManagerProxyList
   */
  public boolean removeManager( String user, Identifier id ) throws RemoteException {
    // Null arguments return false. Otherwise the first proxy whose path equals the given path is
    // deleted and removed, announced with callback type 1, and the workspace is saved.
    if( id == null || user == null ) return false;

    synchronized ( this ){
      for( int i=0; i<_managerProxys.size(); i++ ){
        ManagerProxy proxy = (ManagerProxy)_managerProxys.elementAt(i);
        if( proxy.getId().getPath().equals(id.getPath()) ){
          proxy.deleteManager();
          // If removal from the list fails, the loop moves on, so a later proxy with the same path
          // can still be removed.
          if( _managerProxys.removeElement( proxy ) ) {
            invokeManagerCallBack( 1, proxy );
            saveWorkspace(user);
            return true;
          }
        }
      }
    }
    return false;
  }
  public void removeManager(String user, ManagerProxy manager) throws RemoteException {
    // Unlike the identifier version, the callback and save happen even if the proxy was not in the
    // list.
    if(manager == null || user == null ){
      return;
    }
    synchronized(this){
      manager.deleteManager();
      _managerProxys.removeElement( manager );
      invokeManagerCallBack( 1, manager );
      saveWorkspace(user);
    }
  }
  /**
   * A child hands the rename to its parent, which resolves the model's list. The manager's file is
   * copied to the new identifier, the copy is opened, and only then is the proxy renamed, the
   * workspace saved and callback type 2 sent.
   */
  public synchronized boolean renameManager( String user, String model,String className, int index, Identifier renameToId ) throws RemoteException{
    if( renameToId == null || index < 0){
      return false;
    }
    if( _parentWorkspace != null ) return _parentWorkspace.renameManager(user, model, className, index, renameToId);

    ManagerProxyList proxyList = getManagerProxyList(model);
    if(proxyList == null) return false;
    ManagerProxy proxy = proxyList.getManagerProxy( className, index );

    if(proxy!=null&&getFileManager().copyFile(proxy.getId(), renameToId)){
      Identifier renamedId = getFileManager().openFile(user,renameToId);
      if(renamedId!=null){
        proxy.renameManager(renamedId);
        saveWorkspace(user);
        invokeManagerCallBack(2,proxy);
        return true;
      }
    }
    return false;
  }
  /**
   * Load a Manager
   */
  public Manager getManager(String classname,Identifier id) throws RemoteException {
      // Loading is delegated to the manager proxy list with the class name and identifier.
      return _managerProxys.loadManager(classname,id);
  }
   public Vector getManagerProxyList( String model, String className ){
     // Only the workspace whose identifier name equals the model answers. Other workspaces pass
     // the request to their parent, or return null at the top.
     if(model == null||className== null) return null;
     if(identifier.getName().equals(model)){
       int size = _managerProxys.size();
       Vector proxyList = new Vector(size);
       for( int i=0; i<size; i++  ){
          ManagerProxy proxy = (ManagerProxy)_managerProxys.get(i);
          if( proxy != null && proxy.getId() != null && proxy.getClassName().equals(className ) ) {
            // Callers receive copies whose list points back at the live list, so changes to a copy
            // do not alter the stored proxies; proxies without an identifier are skipped.
            ManagerProxy newProxy = new ManagerProxy(proxy);
            newProxy.setProxyList( _managerProxys );
            proxyList.add(newProxy);
          }
        }
       proxyList.trimToSize();
       return proxyList;
     }else{
       if(_parentWorkspace != null){
         return _parentWorkspace.getManagerProxyList(model,className);
       }
       return null;
     }

   }

    public ManagerProxyList getManagers(){
        // The returned list is a fresh ManagerProxyList with the same model and workspace as the
        // live one, filled with copies; null entries are skipped.
        ManagerProxyList proxyVec = new ManagerProxyList((ManagerProxyListContainer)this);
        proxyVec.setModel(_managerProxys.getModel());
        for(int i=0; i<_managerProxys.size();i++){
            ManagerProxy proxy = (ManagerProxy)_managerProxys.elementAt(i);
            if( proxy != null ){
              // The client gets a copy of each ManagerProxy, so the originals stay unmodified
              ManagerProxy proxycopy = new ManagerProxy( proxy );
              // Translates the Class name so things will work in both scripting and GUI environments
              proxycopy.setClassName(ManagerMappingFactory.getMapping(proxy.getClassName()));
              proxycopy.setProxyList( proxyVec );
              proxyVec.addElement( proxycopy ); // add the copy to the vector to be returned
            }//end if( proxy != null )
        }//end for(int i=0; i<_managerProxys.size;i++)
        proxyVec.setWorkspace(_managerProxys.getWorkspace());
        return proxyVec;
    }

    synchronized public void setManagers( String user, ManagerProxyList managers ) throws RemoteException{
      // The new list replaces the old one as given; its container and the proxies' list references
      // are not reset here before clients are notified.
      _managerProxys = managers;
      invokeCallBack();
    }

  public void unloadManager(String modelname,Identifier id) {
    // A null or empty model name, a null identifier, or a model with no list are all ignored.
    if(modelname == null||id==null||modelname.equals("")) return;
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return;
    list.unloadManager(id);
  }

    ///////////////// MAP Methods /////////////////

    public boolean addMap( String user, hec.map.MapIdentifier map) throws RemoteException{
      // The map is added even if it is already present, and registered clients are told before
      // true is returned.
      _mapIdentifiers.addElement(map);
      invokeAddMapCallBack(map);
      return true;
    }

    public boolean removeMap(String user, hec.map.MapIdentifier map) throws RemoteException{
      // removeElement uses equals and removes only the first match; true is returned whether or
      // not anything was removed.
      _mapIdentifiers.removeElement(map);
      invokeRemoveMapCallBack(map);
      return true;
    }

    public java.util.Vector getMaps() throws RemoteException{
      // In a networked workspace, any map whose file is not networked has its file cleared. This
      // changes the stored entries themselves, since the live vector is returned.
      if (_mapIdentifiers != null && getNetworked()) {
        for (int i = 0; i < _mapIdentifiers.size(); i++) {
          Object obj = _mapIdentifiers.elementAt(i);
          if (obj instanceof MapIdentifier) {
            MapIdentifier map = (MapIdentifier) obj;
            if (map.getFile() != null && !map.getFile().isNetworked()) {
              map.setFile(null);
            }
          }
        }
      }
      return _mapIdentifiers;
    }

    /**
     * Replaces the vector as given; clients are not notified.
     */
    synchronized public boolean setMaps(String user, java.util.Vector maps) throws RemoteException{
      _mapIdentifiers = maps;
      return true;
    }

  public hec.map.WorldRect getExtents() throws RemoteException {
    return _extents;
  }

  public synchronized boolean setExtents(String user, hec.map.WorldRect extents) throws RemoteException {
    _extents = extents;
    return true;
  }
  ///////////////////LISTENER Callback methods /////////////////////////////////////

  public void addCallBack(RmiWkspCallBack callBack) throws RemoteException{
    // Callbacks are appended without a duplicate check, so a client added twice is notified twice.
    _callBackObjects.addElement(callBack);
  }

  public void removeCallBack(RmiWkspCallBack callBack) throws RemoteException {
    if (_callBackObjects.removeElement(callBack)) {
    }
  }

  public void invokeAddMapCallBack(hec.map.MapIdentifier mapId) {
    // The loop walks backward so that removing a failed callback by index does not shift entries
    // still to be visited. Callbacks that throw RemoteException are dropped.
    synchronized (_callBackObjects) {
      for (int ii = _callBackObjects.size() - 1; ii >= 0; ii--) {
        RmiWkspCallBack callBack = (RmiWkspCallBack) _callBackObjects.elementAt(
            ii);
        // A null entry ends the notification loop, so entries at lower indexes are not told about
        // this map.
        if (callBack == null) return;
        try {
          callBack.mapAdded(mapId);
        }
        catch (RemoteException re) {
          _callBackObjects.remove(ii);
        }
      }
    }
  }

  public void invokeRemoveMapCallBack(hec.map.MapIdentifier mapId) {
    synchronized (_callBackObjects) {
      // Same backward walk as the add notification; a callback that fails is removed.
      for (int ii = _callBackObjects.size() - 1; ii >= 0; ii--) {
        RmiWkspCallBack callBack = (RmiWkspCallBack) _callBackObjects.elementAt(
            ii);
        if (callBack == null) return;
        try {
          callBack.mapRemoved(mapId);
        }
        catch (RemoteException re) {
          _callBackObjects.remove(ii);
        }
      }
    }
  }

  public void invokeManagerCallBack( int type, ManagerProxy proxy) {
    // Codes used in this class: 0 added, 1 removed, 2 renamed. The model is read from the proxy's
    // own list before any copying.
    String model = proxy.getProxyList().getModel();
    // A child workspace whose parent is that workspace class lets the parent notify clients,
    // passing the model so clients can tell which child changed.
    if(_parentWorkspace instanceof HecRmiWorkspaceImpl){
        ((HecRmiWorkspaceImpl)_parentWorkspace).invokeManagerCallBack( type, proxy, model);
        return;
    }
    synchronized (_callBackObjects) {

      // One copy with its list cleared is made lazily and shared by every callback, and the live
      // list is never sent; when there are no callbacks, no copy is made.
      ManagerProxy proxyCopy = null;
      for (int ii = _callBackObjects.size() - 1; ii >= 0; ii--) {
        if (proxyCopy == null) {
          proxyCopy = new ManagerProxy(proxy);
          proxyCopy.setProxyList(null);
        }
        RmiWkspCallBack callBack = (RmiWkspCallBack) _callBackObjects.elementAt(
            ii);
        try {
          callBack.managerChanged(type, proxyCopy,model);
        }
        catch (RemoteException re) {
          _callBackObjects.remove(ii);
        }
      }
    }
  }
  public void invokeCallBack() throws RemoteException {
    // Walks forward without removal, so the first RemoteException stops the loop and propagates to
    // the caller.
    for (int ii = 0; ii < _callBackObjects.size(); ii++) {
      ClientSideCallBackInterface callBack = (ClientSideCallBackInterface)_callBackObjects.elementAt(ii);
      callBack.dataChanged();
    }
  }


  ////////////////////// New User Methods ////////////

  public synchronized void changeName(String user, String name)throws RemoteException {
    // Renames only the registered name through the superclass; the identifier and its file keep
    // their name.
    super.setName(name);
  }

  //change the lockedBy to this new user
  public boolean checkUser(String user) throws RemoteException {
    // Returns true and takes the lock when the workspace is unlocked, when the caller already
    // holds it, or when the holder is no longer logged in. It returns false only while another
    // logged-in user holds it.
    if (_lockedBy.equals("UNLOCKED")) {
      setLockedBy(user);
    } else if (_lockedBy.equals(user)) {
      return true; //ok if it's us
    } else { //check to see if this user is still logged in
      System.out.println("Checking user " + _lockedBy);
      if (checkUserLoggedIn(_lockedBy)) { //if still logged in
        System.out.println(
            getName() + " Locked by " + _lockedBy + " not " + user);
        return false; //it's locked by somebody else and they are still logged in!!
        //so we return false
      } else { //they are no longer logged in
        System.out.println(getName() + " User " + _lockedBy +
                           " no longer logged in");
        setLockedBy(user);
      }
    }
    return true;
  }
  /** check to see if someone is still logged in */
  protected boolean checkUserLoggedIn(String user){
    // Writes the inherited URL field and asks the registry's "LoginServer". Any lookup or call
    // failure counts as still logged in, so an unreachable login server keeps the current lock in
    // place.
    stringUrl = "rmi://localhost:"+getRmiPort()+"/";
    //we need the loginServer
    //it's name is LoginServer
    RmiLogin rl=null;
    try {
      rl = (RmiLogin)Naming.lookup(stringUrl + "LoginServer");
      RemoteWrapper _rlWrapper = new RemoteWrapper(rl);
      _rlWrapper.setExported(true);
      if (! ((RmiLogin)_rlWrapper.getRemote()).isLoggedIn(user)) {
        return false;
      }
      return true;
    }catch(Exception e) {
      System.out.println("Can't find LoginServer at " + stringUrl + "LoginServer");
      System.out.println("Exception is " + e);
      return true;
    }
  }

  private void setLockedBy(String user) throws RemoteException {
    // The only place besides removeUser and the constructor that changes the lock holder; each
    // change is printed.
    _lockedBy = user;
    System.out.println(getName() + " Now locked by: " + _lockedBy);
  }

  public boolean addUser(String user) {
    // A duplicate user is not added again; a warning goes into _error, readable through getError.
    // Both branches return true.
    boolean alreadyThere = false;
    for (int ii = 0; ii < _listOfUsers.size(); ii++) {
      String str = (String) _listOfUsers.elementAt(ii);
      if (str.equals(user)) {
        alreadyThere = true;
      }
    }

    if (alreadyThere) {
      _error = "Warning: User is already using this Workspace :" + user;
      return true;
    }
    else {
      _listOfUsers.addElement(user);
      return true;
    }
  }

  public void removeUser(String user) throws RemoteException {
    // Removes one occurrence of the user, and releases the lock if that user held it.
    _listOfUsers.removeElement(user);

    if (_lockedBy.equals(user))
      _lockedBy = "UNLOCKED";
  }

  public java.util.Vector getUsers() throws RemoteException {
    return _listOfUsers;
  }

  public String getError() throws RemoteException {
    return _error;
  }

  public void setError(String user,String str) throws RemoteException {
    _error = str;
  }

  public boolean exec(String cmd) throws RemoteException {
    // Defaults to true, so an RMI failure reaching the file manager is logged but still reported
    // as success.
    boolean result=true;
    try{
      result= getFileManager().exec(cmd);
    }catch(java.rmi.RemoteException re){
      System.out.println("exec:["+cmd+"] Exception: "+re.getMessage());
    }
    return result;
  }

  protected void readMap(BufferedReader input) throws java.io.IOException {
      // begin reading from input
      String mapName = null;
      String description = null;
      String path = null;
      String stringClass = null;
      // Scale limits default to the full int range and the modified time to Long.MIN_VALUE; no tag
      // read below changes the time.
      int maxScaleValue = java.lang.Integer.MAX_VALUE;
      int minScaleValue = java.lang.Integer.MIN_VALUE;
      long modifiedTime = java.lang.Long.MIN_VALUE;
      boolean shown = false;
      hec.map.GlyphDataRecord rec = null;
      boolean debug = Logger.canDebug("rmiworkspace");
      String line = "";
      // Reads tag lines until "MapEnd" or the end of the stream. Each line is split by RMAIO with
      // "=" into a tag and a value, and tags not listed are ignored.
      while ((line = input.readLine()) != null) {
        if(debug)System.out.println(line);
        if (line.indexOf("MapEnd") > -1) {
          break;
        }
        else
      if (line.indexOf("GlyphDataRecordBegin") > -1) {
        rec = readGlyphDataRecord(input);
      }
      else {
        String type = RMAIO.getType(line, "=");
        String param = RMAIO.getParam(line, "=");
      if (type.compareTo("Name") == 0) {
          mapName = param;
      }
      //read both the serialized and the ascii serialized map record file types
      else
      if (type.compareTo("GlyphDataRecordSerialized") == 0 || type.compareTo("GlyphDataRecordAsciiSerialized") == 0) {// read external file here
          String filepath = RMAIO.getParam(param, ",");
          // A relative path is re-rooted at this workspace. Anything from "maps" onward is kept,
          // so "old/maps/x.gdr" becomes "<workspace>/maps/x.gdr"; without "maps" the whole path is
          // appended.
          if(!isFullPath(filepath)){
          	int idx = filepath.indexOf("maps");
          	if (idx > -1){
          		filepath = getWorkspacePath()+"/"+filepath.substring(idx, filepath.length());
                  }else{
          		filepath = getWorkspacePath()+"/"+filepath;
          	}
          }
          String gdrClassString = RMAIO.getType(param, ",");
          //Get the identifier for the asciiserialized file name
          Identifier fileRequest = new Identifier(filepath);
          Identifier asciiSerializedId = openFile( UserId.getUserId(), fileRequest);
          // A file that cannot be opened skips this record line and leaves any earlier record in
          // place.
          if(asciiSerializedId == null) continue;

          try {
            //Instantiate a new Glyph Data Record for this map
            rec = (hec.map.GlyphDataRecord) Class.forName(gdrClassString).newInstance();
          }catch(Exception e) {
            System.out.println("readMap: failed to find GlyphDataRecord class "+gdrClassString+" Error:"+e );
            e.printStackTrace();
            rec=null;
            continue;
          }
          BufferedReader in = null;
          in = asciiSerializedId.getFile().getBufferedReader();

          // The plain serialized form is read by the record itself; its errors are only printed,
          // so a partly read record is still kept.
          if(type.compareTo("GlyphDataRecordSerialized") == 0) {
            try {
                ( (hec.map.GlyphDataRecordSerializable) rec).deserialize(in);
            }catch(Exception e) {
                System.out.println("Exception Occurred while reading map properties file: " +
                                    filepath);
                e.printStackTrace();
            }
          }
          else { //hec.map.GlyphDataRecordAsciiSerializable thru the HecAsciiDeserializer
            // The ASCII form is filled through HecAsciiDeserializer instead of the record's own
            // deserialize method.
            HecAsciiDeserializer ad = new HecAsciiDeserializer(in);
            ad.deserializeObject(rec);
          }
          in.close();
      }
      else if(type.compareTo("Description")==0){
          description=param;
      }
      else if(type.compareTo("Path")==0){
          // could be a full path to the map set
          if(isFullPath(param)){
              path=param;
          }else{
              int idx = param.indexOf("maps");
              if (idx > -1){
                  path = getWorkspacePath()+"/"+param.substring(idx, param.length());
              }else{
                  path = getWorkspacePath()+"/"+param;
              }

          }
      }
      else if(type.compareTo("Shown")==0){
          shown=Boolean.valueOf(param).booleanValue();
      }
      else if(type.compareTo("Class")==0){
          // Older short class names are rewritten to their package-qualified forms, so existing
          // workspace files still load.
          stringClass=param;

      if(stringClass.equals("hec.map.DLGMap")) {
          stringClass = "hec.map.dlg.DlgMap";
      }
      else if(stringClass.equals("hec.map.TinMap")) {
          stringClass = "hec.map.tin.TinMap";
      }
      else if(stringClass.equals("hec.map.DxfMap")) {
          stringClass = "hec.map.dxf.DxfMap";
      }
      else if(stringClass.equals("hec.map.ImageMap")) {
          stringClass = "hec.map.image.ImageMap";
      }
      }
      else if(type.compareTo("MaxScaleValue")==0){
          maxScaleValue=RMAIO.parseInt(param);
      }
      else if(type.compareTo("MinScaleValue")==0){
          minScaleValue=RMAIO.parseInt(param);
      }
      }
    }
    // The map data file is opened after the block has been read. Only a non-null result adds a
    // map, so an unopenable data file leaves the map out entirely.
    Identifier fileId = new Identifier(path);
    try {
      fileId = getFileManager().openFile(UserId.getUserId(),fileId );
    } catch (RemoteException re) {
      System.out.println("Error retrieving the map data file  " + re);
      re.printStackTrace(System.out);
    }



    //put it on the vector if the fileId is valid
    if( fileId != null) {
      hec.map.MapIdentifier mapId = new hec.map.MapIdentifier(fileId);
      mapId.setName(mapName);
      mapId.setDescription(description);
      mapId.setMapShown(shown);
      mapId.setGlyphDataRecord( rec );
      mapId.setClassName(stringClass);
      mapId.setMaximumScale(maxScaleValue);
      mapId.setMinimumScale(minScaleValue);
      mapId.setModifiedTime(modifiedTime);
      _mapIdentifiers.addElement(mapId);
    }
    return;
  }

  //////////////////////////Tag Reading Methods ///////////////////////////////////

  protected hec.map.GlyphDataRecord readGlyphDataRecord(BufferedReader input) throws java.io.IOException {
      // Reads lines until the "Class" tag and stops there. The rest of the block, through
      // "GlyphDataRecordEnd", is left for the record's own read method to consume from the same
      // stream.
      String stringClass=null;
    String line = input.readLine();
    while( line.indexOf("GlyphDataRecordEnd")<0 ){
      String type = RMAIO.getType(line,"=");
      String param = RMAIO.getParam(line,"=");

      if( type.compareTo("Class") == 0 ){
        stringClass = param;
        // Older record class names are mapped to their package-qualified forms before loading, as
        // in readMap.
        if(stringClass.equals("hec.map.DLGGlyphDataRecord")) {
          stringClass="hec.map.dlg.DlgGlyphDataRecord";
        }
        if(stringClass.equals("hec.map.TinGlyphDataRecord")) {
          stringClass="hec.map.tin.TinGlyphDataRecord";
        }
        if (stringClass.equals("hec.map.DxfGlyphDataRecord")) {
          stringClass="hec.map.dxf.DxfGlyphDataRecord";
        }
        
        if(stringClass.equals("hec.map.ImageGlyphDataRecord")) {
        	stringClass="hec.map.image.ImageGlyphDataRecord";
        }


        break;
      }
      line = input.readLine();

    }
    // The class is created by reflection; a class that is not a GlyphDataRecord, or that cannot be
    // loaded or created, gives null.
    try{
      Class recClass = Class.forName(stringClass);
      Object obj = recClass.newInstance();

      if(! (obj instanceof hec.map.GlyphDataRecord)) {
        return null;
      }
      hec.map.GlyphDataRecord rec;
      rec = (hec.map.GlyphDataRecord)obj;
      rec.read(input);
      return rec;
    }catch(java.lang.ClassNotFoundException cnfe) {
        System.out.println("Class Not Found "+stringClass+"  "+ cnfe);
        cnfe.printStackTrace(System.out);
      return null;
    }catch(java.lang.InstantiationException ie) {
        System.out.println("Instantiation Exception with GlyphDataRecord "+stringClass+"  "+ie);
        ie.printStackTrace(System.out);
      return null;
    }catch(java.lang.IllegalAccessException iae) {
        System.out.println("IllegalAccess Exception with " + stringClass+"  "+ iae);
        iae.printStackTrace(System.out);
      return null;
    }
  }


  /**
   * Reads a "ManagerProxyEnd"-terminated block. Repeated Description lines are joined with
   * newlines, a missing ModifiedTime stays Long.MAX_VALUE, and a missing Index stays -1.
   */
  protected void readManagerProxy(BufferedReader input)throws java.io.IOException {

    String managerProxyName = null;
    String description = null;
    String path = null;
    String stringClass = null;
    long modTime = Long.MAX_VALUE;
    int index = -1;
    String line = input.readLine();

    while(line.indexOf("ManagerProxyEnd") < 0) {
      String type = RMAIO.getType(line, "=");
      String param = RMAIO.getParam(line, "=");
      if (type.compareTo("Name") == 0) {
        managerProxyName = param;
      }
      else if(type.compareTo("Path")==0){
          path = param;
      }else if( type.compareTo("Description")==0){
          if( description == null ) description = param;
          else description = description.concat( ( "\n").concat( param ));
      }else if( type.compareTo("Class") == 0){
          stringClass = param;
      }else if(type.compareTo("ModifiedTime")==0){
          modTime=RMAIO.parseLong(param);
      }else if(type.equals("Index")){
        index = RMAIO.parseInt(param);
      }
      line = input.readLine();
    }

    Identifier proxyId;
    // A relative path is appended to the workspace path; isFullPath treats a null or empty path as
    // full.
    if(isFullPath(path)) proxyId = new Identifier(path);
    else proxyId = new Identifier(getWorkspacePath()+"/"+path);

    Identifier newProxyId = null;
    try {
      newProxyId = getFileManager().openFile(UserId.getUserId(),proxyId);
    } catch (RemoteException re) {
      System.out.println("Error retrieving the Manager Proxy data file  " + re);
      re.printStackTrace(System.out);
    }
    // A proxy whose file cannot be opened is skipped with a message; the rest of the workspace
    // file still loads.
    if (newProxyId == null){
       System.out.println("readManagerProxy: failed to find file "+proxyId.getPath()+" for ManagerProxy "+managerProxyName+"("+index+")");
       return;
    }
    newProxyId.setName(managerProxyName);
    newProxyId.setDescription(description);
    // A proxy with the same class and index already in the list is kept, and the one just read is
    // discarded.
    if( _managerProxys.getManagerProxy(stringClass,index) == null ){
      ManagerProxy proxy = new ManagerProxy( stringClass, newProxyId );
      proxy.setWorkspace( getRemoteReference() );
      proxy.setProxyList(_managerProxys);
      proxy.setLastModifiedTime(modTime);
      // An index of -1 asks for the next free index, which only a parent supplies; at the top
      // level of this class it stays -1.
      if(index == -1) proxy.setIndex(getNextManagerIndex());
      else proxy.setIndex(index);
      _managerProxys.addElement(proxy);
    }
  }

  public int getNextManagerIndex(){
    // Children take indexes from their parent; this base class at the top returns -1.
    if( _parentWorkspace != null ) return _parentWorkspace.getNextManagerIndex();
    return -1;
  }
  /**
   * The container is created first so the list built from the block can be added to it. Only the
   * Class and Shown tags are used; other tags up to "RmiDataListEnd" are skipped.
   */
  protected void readDataList(BufferedReader input) throws java.io.IOException {
    String stringClass = null;
    boolean isShown = false;
    if ( _dataListContainer == null )createDataListContainer();
    String line = input.readLine();
    while (line.indexOf("RmiDataListEnd") < 0){
      String type = RMAIO.getType(line, "=");
      String param = RMAIO.getParam(line, "=");
      if (type.equals("Class")){
        stringClass = param;
      } else if( type.equals("Shown")  ) {
    	 isShown = Boolean.valueOf(param);
       }
      line = input.readLine();
    }
    // The list is built by RmiDataListFactory from its class name; a null result leaves the
    // container unchanged.
    RmiDataList rdl = RmiDataListFactory.getDataList((RmiDataListContainer)_dataListContainer.getRemote(),stringClass);
    if ( rdl != null ){
      rdl.setIsShown(isShown);
      ((RmiDataListContainerImpl)_dataListContainer.getRemote()).addDataList( rdl );
    }
  }

  /**
   * Writes one block per data list in the form readDataList reads. Nothing is written when no
   * container exists yet.
   */
  protected void writeDataLists( BufferedWriter output ) throws java.io.IOException{
    long modTime = Long.MAX_VALUE;
    if( _dataListContainer == null) return;
    RmiDataList[] rdlArray = ((RmiDataListContainer)_dataListContainer.getRemote()).getDataLists();
    for ( int i = 0; i < rdlArray.length; i++){
      RmiDataList rdl = rdlArray[i];
      lineWrite(output,"RmiDataListBegin");
      lineWrite(output, "Class=" + rdl.getDataListType());
      lineWrite(output, "Shown=" + rdl.isShown());
      lineWrite(output,"RmiDataListEnd\n");
    }
  }

//////////////////// SMA New Methods ////////////////////
  public String getLockedBy() throws java.rmi.RemoteException {
    return _lockedBy;
  }

  /* Get the managerProxyList for a child workspace */
  public ManagerProxyList getManagerProxyList( String modelname ){
    // The list is reached through getChildWorkspace, so "main" or an empty name gives this
    // workspace's own list, and an unknown model may create a child on the spot.
    RmiWorkspace childwksp = getChildWorkspace(modelname);
    if(childwksp == null) return null;
    return ((RmiWorkspaceImpl)childwksp)._managerProxys;
  }

//////////////////// New Manager Methods /////////////////
  /**
  This is the primary way that clients should open managers
  Get the appropriate Manager for the data file, using the File identifier.
  */
  public Manager openManager( Identifier id ){
      // Both forms search only this workspace's own proxy list.
      return _managerProxys.openManager(id);
  }
  public Manager openManager(String relpath){
      return _managerProxys.openManager(relpath);
  }

  /**
   * A null name or "main" uses this workspace's own list; other models go through their child.
   * Load failures are logged and return null.
   */
  public Manager openManagerByName( String modelname,String classname, String name ){
    ManagerProxyList list = null;
    if(modelname!=null && ! modelname.equals("main"))
      list = getManagerProxyList(modelname);
    else list = _managerProxys;
    if(list == null) return null;
    try {
      return list.loadManagerByName(classname, name);
    }catch(Exception e){
      System.out.println("error opening manager "+name+" error "+e);
      return null;
    }
  }

  /**
   * Marks the workspace modified before the list creates the manager, even if creation then fails.
   */
  public Manager newManager( String modelname,String classname ){
    // Create new manager and it's identifier wrapper
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list == null) return null;
    setModified(true);
    return list.newManager(classname);
  }
  /**
   * Saves as the process user through the model's list; an unknown model returns false.
   */
  public boolean saveManager( String modelname,Manager mgr ){
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return false;
    return list.saveManager( UserId.getUserId(), mgr );
  }

  /**
   * A null model or "main" stays in this workspace; any other model is served by its child's list,
   * or null if no child can be made.
   */
  public Manager openManager( String modelname, Identifier id ){
    //look for child workspace ... if not null, call with workspace specified
    // if null call this and fail
    if( modelname == null || modelname.equals("main")) return openManager(id);
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return null;
    return list.openManager(id);
  }

  public Manager openManager( String modelname, String className, int index ){
    // Same model resolution as the identifier form, but the proxy is found by class and index.
    if(modelname==null||modelname.equals("main")) return _managerProxys.openManager( className, index );
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return null;
    return list.openManager(className,index);
  }
  /**
   * Get the identifiers of the managers of a class in a model
   */
  public Vector getManagerIDList(String modelname, String className ){
    // Returns the identifiers from the model's list, or null when the model has no list.
    ManagerProxyList list = getManagerProxyList(modelname);
    if( list == null )return null;
    return list.getManagerIDList(className);
  }
/** Don't create a new manager */
  public ManagerProxy getManagerProxy(String modelname, Identifier id ){
    // Unlike the other lookups, a null model here is passed to getChildWorkspace, whose
    // standardization decides where it goes.
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return null;
    return list.getManager(id);
  }

  public ManagerProxy getManagerProxy( String modelname, String className, int index )
  {
    // Finds the proxy without loading its manager; "main" or null uses this workspace's list.
    if(modelname == null||modelname.equals("main")) return _managerProxys.getManagerProxy( className, index );
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list == null) return null;
    return list.getManagerProxy(className,index);
  }

  /** Get a manager by relpath of the file */
  public Manager openManager(String modelname, String relPath){
    // A relative path is resolved by the model's own proxy list.
    if(modelname == null||modelname.equals("main")) return openManager(relPath);
    ManagerProxyList list = getManagerProxyList(modelname);
    if(list==null) return null;
    return list.openManager(relPath);
  }

  /**
   * Null, empty and full paths are returned unchanged. Otherwise backslashes become slashes and a
   * separator is added only when missing; for example, workspace "/w" and "maps\a.map" give
   * "/w/maps/a.map".
   */
  public String makeAbsolutePath(String relPath) {
    if (relPath == null || relPath.equals("")) return relPath;
    if (isFullPath(relPath)) return relPath; // return the same path

    relPath = relPath.replace('\\','/'); //use forward slashes for all paths
    String absPath = getWorkspacePath() + ( (relPath.charAt(0) == "/".charAt(0)) ? "" : "/") + relPath;

    return absPath;
  }

  public boolean isFullPath(String path) {
    // A path is full when it starts with "/" or looks like a drive path such as "C:/x"; "maps/x"
    // is relative. Backslashes count as slashes, so "C:\x" is full too.
    if (path == null ||path.equals("")) return true;
    //we return true here because we don't want to try to create a full path from an empty path
    path = path.replace('\\','/'); //use forward slashes here
    if (path.substring(0,1).equals("/") ||
        (path.charAt(1)== ':' && path.substring(2,3).equals("/")))
      {
        return true;
      }
      return false;

  }

  public String getRelativePath(String path ) throws RemoteException {
     // Relativization is done by RMAIO against the workspace path.
     return RMAIO.getRelativePath(getWorkspacePath(),path);
  }

  public String getTitleName() {
    // The title is the identifier's name, not the unique registered name that setIdentifier
    // builds.
    return identifier.getName();
  }

  public String getParentTitleName() throws java.rmi.RemoteException{
    // A child reports its parent's title; a top-level workspace reports its own.
    if (_parentWorkspace != null) {
      return _parentWorkspace.getTitleName();
    }else{
      return getTitleName();
    }
  }
  /////////////////////// Write Methods /////////////////////

  public void lineWrite(BufferedWriter out, String str) {
    // Write errors are printed and swallowed, so callers writing several lines continue after a
    // failure.
    try {
      out.write(str);
      out.newLine();
    }catch(Exception e) {
      System.out.println("Error with BufferedWriter " + e);
      e.printStackTrace(System.out);
    }
  }

  public void writePath(BufferedWriter out, String path, String tag) {
      // A null or empty tag defaults to "Path=". Full paths are written relative to the workspace,
      // so the file can move with its folder; relative paths are written as given.
      String outTag;
      if (tag == null || tag.equals("")) {
        outTag = "Path=";
      }
      else {
        outTag = tag;
      }
      try {
        if (isFullPath(path)) {
          String relativePath = getRelativePath(path);
          lineWrite(out, outTag + relativePath);
        }
        else {
          lineWrite(out, outTag + path);
        }
      }
      catch (RemoteException e) {}
  }
  public Vector getModelInputPathnames(String altName) throws RemoteException {

    // The list file sits in the workspace type's folder; for example, "/w" with type "res" gives
    // "/w/res/modelinput.txt". Read errors are rethrown as RemoteException.
    String wkpath = getWorkspacePath();
    String ftype="modelinput";
    String path= wkpath+"/"+getWorkspaceType()+"/"+ftype+".txt";
    Identifier pathId = new Identifier(path);
    pathId.setName(ftype);
    Vector vec=null;
    try{
      vec=readPathnames(pathId, altName);
      return vec;
    }catch(java.io.IOException ioe) {
       String error = "Error reading Model Input Pathnames File";
       System.out.println(error+"  "+ioe);
       throw new RemoteException(error, ioe);
    }
  }

  /**
   * Read the contents of a file which contains one DSS pathname per line
   */
  public Vector readPathnames(Identifier pathId, String altName) throws java.io.IOException {
    // A file that cannot be opened yields an empty list rather than an error.
    Vector pathnameList = new Vector();

    Identifier fileId = null;

    try {
      fileId = getFileManager().openFile(UserId.getUserId(),pathId);
    }catch(java.rmi.RemoteException re) {
       System.out.println("Error openning file  " + fileId);
    }

    if(fileId == null) return pathnameList;
    BufferedReader input = fileId.getFile().getBufferedReader();
    String line = input.readLine();
    String pathnamePlus = null;
    String dssPathname  = null;
    String units = null;
    String type  = null;
    while(line != null){
      // Each line holds "pathname;units;type". Every line needs all three fields, since nextToken
      // throws when one is missing.
      StringTokenizer st = new StringTokenizer(line,";");
      dssPathname = st.nextToken(); // get String representation
      units=st.nextToken();
      type=st.nextToken();
      hec.lang.DSSPathString dssPathString = new hec.lang.DSSPathString(dssPathname);
      String oldFPart=dssPathString.getFPart();
      // Every pathname except one whose F part is "OBS" (any case) is switched to the alternative
      // name. The entry becomes, for example, "<pathname>;Units=cfs;Type=INST-VAL".
      if(!oldFPart.equalsIgnoreCase("OBS")){
        dssPathString.setFPart(altName);
        String newPath = dssPathString.getPathname();
        dssPathname=newPath;
      }
      pathnamePlus = dssPathname+";Units="+units+";Type="+type;
      // Duplicates are detected on the whole entry string, units and type included, so the same
      // pathname with different units is kept twice.
      if(pathnameList.indexOf(pathnamePlus)<0) //skip duplicate entries
        pathnameList.addElement( pathnamePlus );
      line = input.readLine();
    }
    input.close();
    pathnameList.trimToSize();
    return pathnameList;
  }

/////////////// End of Custom Write Functions ///////////////

  /**
   * What is the line separator of this system? \n or \r\n
   * @return the line separator string
   */
   public String lnSeparator()
   {
     // Reports the line separator of the server's JVM, not the client's.
     return System.getProperty("line.separator");
   }

  public long getCurrentTime() throws RemoteException {
  // called by clients who want to make sure that the time stamp has changed
    return System.currentTimeMillis();
  }

  public boolean setManagersModifiedTime(String user, Identifier id, long lastModifiedTime) throws RemoteException {
    // Match on equality or on the proxy path containing the given path; return on the first match.
    if (id == null || id.getPath() == null) return false;
    for (int i = 0; i < _managerProxys.size(); i++) {
      ManagerProxy proxy = (ManagerProxy)_managerProxys.elementAt(i);
      Identifier proxyId = proxy.getId();
      if(proxyId != null && proxyId.getPath() != null ) {
          if (id.equals(proxyId) || (proxyId.getPath().indexOf(id.getPath()) > -1)) {
            proxy.setLastModifiedTime( lastModifiedTime );
            return true;
          }
      }
    }
    System.out.println(_typeOfWorkspace+"RmiWorkspace:Failed to update proxy "+ id.getPath()+" modified time");
    return false;
  }

  public long getManagersModifiedTime(Identifier id) throws RemoteException {
    // Paths are compared through RMAIO.pathsEqual. Long.MAX_VALUE signals a null identifier or no
    // matching proxy.
    if (id == null) return java.lang.Long.MAX_VALUE;
    for (int i = 0; i < _managerProxys.size(); i++) {
      ManagerProxy proxy = (ManagerProxy)_managerProxys.elementAt(i);
      if(proxy != null ) {
          Identifier proxyId = proxy.getId();
          if( proxyId != null && RMAIO.pathsEqual(proxyId.getPath(), id.getPath()) ) {
            return proxy.getRmiLastModifiedTime();
          }
      }
    }
    System.out.println("Failed to find proxy "+ id.getPath()+" last modified time");
    return java.lang.Long.MAX_VALUE;
  }

  public String getUrl() throws RemoteException {
    return super.getUrl();
  }
  public String getProperty(String prop) throws RemoteException {
    // Reads server JVM system properties; a null name returns null instead of throwing.
    if(prop == null) return null;
    return System.getProperty(prop);
  }

  // fixed-offset time zone built from the workspace GMT offset, without daylight saving rules
  public TimeZone getTimeZone() throws RemoteException {
    // For example, offset -5 gives sign "-", padded hours "05", name "GMT-05:00" and a raw offset
    // of -18000000 ms. An offset of 10 gives "GMT+10:00". Any call fails wherever getGmtOffset
    // throws.
    int offset = getGmtOffset();
    Object[] args = new Object[2];
    args[0] = offset < 0 ? "-" : "+";
    int tempOffset = Math.abs(offset);
    args[1] = Integer.toString(tempOffset).length() > 1 ? new Integer(tempOffset) : "0" + tempOffset;
    return new SimpleTimeZone(offset * 60 * 60 * 1000, MessageFormat.format(gmtFormat, args));
  }
//////////////////////// DataList Methods ////////////////////////////
  public synchronized RmiDataListContainer createDataListContainer() {
    // Created once under this workspace's lock. When networked, the container is exported and its
    // wrapper marked exported before the container is stored in it. Creation errors are logged and
    // leave the wrapper as it is.
    if( _dataListContainer == null ){
      try {
        RmiDataListContainerImpl dataListContainer = new RmiDataListContainerImpl( this );
        _dataListContainer = dataListContainer.getRemoteReference();
        dataListContainer.setBindPort(getBindPort());
        dataListContainer.setNetworked(networked);
        if (networked) {
          dataListContainer.exportServer();
          _dataListContainer.setExported(true);
        }
        _dataListContainer.setRemote(dataListContainer);
      } catch(Exception e){
        System.out.println("RmiWorkspaceImpl : error creating datalistContainer " + e );
      }

    }

    return (RmiDataListContainer) _dataListContainer.getRemote();
  }
  public RmiDataListContainer getDataList() throws RemoteException{
    // Clients get the container, created on demand, through its RmiDataListContainer interface.
    return createDataListContainer();
  }

  public RmiDataListContainerImpl getDataListContainer() {
    // Same lazy creation, but the implementation class is returned for server-side calls such as
    // addDataList.
    RmiDataListContainerImpl rdl = null;
    createDataListContainer();
    rdl = (RmiDataListContainerImpl) _dataListContainer.getRemote();
    return rdl;
  }
  /**
   *  <p> Use this method to create the data lists you want when a
   *      workspace is created. A data list container "rdlc" is passed
   *      passed in.
   *  </p><p>
   *      If you have no datalists you need to make, don't override this, just leave it blank --> {}
   *  </p>
   */
  public void createDefaultDataLists( RmiDataListContainer rdlc ) {}
 /**
  * Called by getChildWorkspace right after a new child's first save; the base version adds
  * nothing.
  */
 public void createDefaultDataLists(){}
/**
 *  Note that we do not create a datalist on the fly here if it's not present.
 */
  public CommonDataList getCommonDataList(String theDataObjectClass, String theModel){
    // Requests for another model go to that model's child, or to the parent when no child can be
    // made. Only a workspace whose type equals the model looks in its own container.
    if(!_typeOfWorkspace.equals(theModel)){
      RmiWorkspaceImpl rmiwksp = (RmiWorkspaceImpl)getChildWorkspace(theModel);
      if(rmiwksp !=null){
        return rmiwksp.getCommonDataList(theDataObjectClass, theModel);
      }else{
        if(_parentWorkspace != null){
          return _parentWorkspace.getCommonDataList(theDataObjectClass, theModel);
        }else{
          System.out.println("Error retrieving DataList in RmiWorkspaceImpl.getCommonDataList");
          System.out.println("Cannot find requested model workspace: " + theModel);
          System.out.println("DataObjectClass: " + theDataObjectClass);
          return null;
        }
      }
    }
    //main workspace
    if(_dataListContainer == null || _dataListContainer.getRemote() == null ){
      System.out.println("Error retrieving DataList in RmiWorkspaceImpl.getCommonDataList");
      System.out.println("DataListContainer is not available");
      System.out.println("DataObjectClass: "+theDataObjectClass);
      return null;
    }
    try {
      RmiDataListContainerImpl dlc = (RmiDataListContainerImpl)_dataListContainer.getRemote();
      return (CommonDataList)dlc.getDataList(theDataObjectClass);
    }catch(Exception e){
      System.out.println("Error retrieving DataList in RmiWorkspaceImpl.getCommonDataList");
      System.out.println("Remote exception getting data list");
      System.out.println("DataObjectClass: " + theDataObjectClass);
      return null;
    }

  }

  /** Protected method to create the default datalists defined passed */
  protected void createDefaultDataLists(RmiDataListContainer dataListContainer, String[] defaultLists){
    // Each requested class is added only when no existing list has it as its object class. New
    // lists take the current unit system, and an error setting the unit system is ignored.
    if(dataListContainer == null) return ;
    RmiDataList[] rdlArray = null;
    try{ rdlArray = dataListContainer.getDataLists(); }catch(RemoteException e){}

    for(int i=0;i<defaultLists.length;i++){
      boolean found=false;
      for(int j=0;j<rdlArray.length;j++){
        ServerDataList sdl = (ServerDataList)rdlArray[j];
        if(defaultLists[i].equals(sdl.getObjectClass())) {found = true;break;}
      }
      if(!found){
        RmiDataList rdl = RmiDataListFactory.getDataList(dataListContainer,defaultLists[i]);
        if(rdl!=null){
          if(Logger.canDebug("rmiworkspace"))System.out.println("creating datalist for "+defaultLists[i]);
          try{ rdl.setUnitSystem(getUnitSystem());}catch(RemoteException e){}
          getDataListContainer().addDataList(   rdl );
        }
      }
    }
  }

  public void setModified( boolean b ){
    _modified=b;
  }

  public boolean isModified(){
    return _modified;
  }

  /**
   * Returns the standardized names under which children were cached, in Hashtable enumeration
   * order.
   */
  public java.util.Vector getOpenChildWorkspaces() throws RemoteException{
    java.util.Vector childWorkspaceTypes = new java.util.Vector();
    if(_childWorkspaceTable.size() < 1) return childWorkspaceTypes;
    Enumeration e = _childWorkspaceTable.keys();
    int idx=0;
    while( e.hasMoreElements() ){
      childWorkspaceTypes.addElement((String)e.nextElement());
    }
    return childWorkspaceTypes;
  }

  public synchronized boolean setManagerOrder( String user, List managerOrderList )		throws RemoteException
  {
    _managerOrderList = managerOrderList;
    return true;
  }
  public List getManagerOrder()		throws RemoteException
  {
    return _managerOrderList;
  }

  /**
   * All progress helpers share one rule: use the client's RmiProgress from the wrapper when
   * available, and fall back to a stdout line prefixed with the workspace type when it is missing
   * or the call fails.
   */
  protected void printMessage(RemoteWrapper uiWrapper,String msg){
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println(_typeOfWorkspace + ":"+msg);
      return;
    }
    try {
      progress.printMessage( msg );
    }catch( RemoteException re ) {
      System.out.println( _typeOfWorkspace + ":"+msg );
    }
  }
  protected void setProgress(RemoteWrapper uiWrapper, int progress ){
    RmiProgress rmiprogress = getRmiProgress(uiWrapper);
    if(rmiprogress == null){
      System.out.println(_typeOfWorkspace+":%"+progress);
      return;
    }
    try {
      rmiprogress.setProgress(progress);
    }catch(RemoteException re){
      System.out.println(_typeOfWorkspace+":%"+progress);
    }
  }
  protected void setTaskNumber(RemoteWrapper uiWrapper, int taskNum) {
      RmiProgress rmiprogress = getRmiProgress(uiWrapper);
           if(rmiprogress == null){
               System.out.println(_typeOfWorkspace+":%"+taskNum);
               return;
           }
           try {
                 rmiprogress.setTaskNumber(taskNum);
           }catch(RemoteException re){
             System.out.println(_typeOfWorkspace+":%"+taskNum);
    }
  }
  protected void printWarningMessage(RemoteWrapper uiWrapper, String msg){
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println(_typeOfWorkspace+" WARNING:"+msg);
      return;
    }
    try{
      progress.printWarningMessage(msg);
    }catch(RemoteException re){
      System.out.println( _typeOfWorkspace + " WARNING:"+msg );
    }
  }
  protected void printErrorMessage(RemoteWrapper uiWrapper, String msg){
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println(_typeOfWorkspace+ " ERROR:"+msg);
      return;
    }
    try{
      progress.printErrorMessage(msg);
    }catch(RemoteException re){
      System.out.println( _typeOfWorkspace + " ERROR:"+msg );
     }
   }

   protected RmiProgress getRmiProgress(RemoteWrapper uiWrapper){
     // A null wrapper, an empty wrapper or one holding another type gives null, with a message, so
     // callers fall back to printing.
     if(uiWrapper == null || uiWrapper.getRemote() == null || !(uiWrapper.getRemote() instanceof RmiProgress)){
       System.out.println(_typeOfWorkspace + "getRmiProgress: ERROR can't get RmiProgress. RemoteWrapper holds wrong object or null");
       return null;
     }
     return (RmiProgress)uiWrapper.getRemote();
  }

  protected void removeComputeCanceler(RemoteWrapper uiWrapper, RMIComputeCanceledCallbackImpl computeCanceler){
    // Detaches whatever compute-cancel callback the progress object holds; the callback argument
    // is only checked for null.
    if(computeCanceler == null)return;
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null) return;

    try {
      progress.setComputeCanceledCallback(null);
    }catch(java.rmi.RemoteException re){
      System.out.println("removeComputeCanceler: RMI Error removing compute canceler "+re);
    }
  }

  protected void setCanceledComputeHasCompleted(RemoteWrapper uiWrapper){
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println("setCanceledComputeHasCompleted:failed to find RmiProgress to setCanceledComputeHasFinished.");
      return;
    }
    try {
      progress.setCanceledComputeFinished( true );
    }catch(RemoteException re){
      System.out.println( _typeOfWorkspace + " RMI ERROR setting computecallback "+re );
    }
  }
  /**
   * Resolves the wrapper to its RmiProgress and defers to the public overload; a missing progress
   * gives null.
   */
  protected RMIComputeCanceledCallbackImpl setComputeCanceler(RemoteWrapper uiWrapper, ComputeCanceledCallback mgr){
    RMIComputeCanceledCallbackImpl retval = null;
    RmiProgress progress = getRmiProgress(uiWrapper);
    return setComputeCanceler(progress,mgr);
  }
  public RMIComputeCanceledCallbackImpl setComputeCanceler(RmiProgress progress, ComputeCanceledCallback mgr) {
    RMIComputeCanceledCallbackImpl retval = null;
    // The callback wrapping the manager is exported only for networked workspaces. It is returned
    // only when the progress object accepted it, otherwise null.
    if( progress != null ){
      try {
        RMIComputeCanceledCallbackImpl computeCanceler = new RMIComputeCanceledCallbackImpl( mgr );
        if( getNetworked() ){
          computeCanceler.exportServer();
        }

        try {
          progress.setComputeCanceledCallback( computeCanceler );
          retval = computeCanceler;
        }catch(RemoteException re){
          System.out.println( _typeOfWorkspace + " RMI ERROR setting computecallback "+re );
        }
      }catch( RemoteException re_ ) {}
    }
    return retval;
  }


  protected void printLogMessage(RemoteWrapper uiWrapper, String msg){
    RmiProgress progress = getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println( _typeOfWorkspace + " LOG:"+msg );
      return;
    }
    try {
      progress.printLogMessage(msg);
    }catch (RemoteException re) {
      System.out.println( _typeOfWorkspace + " LOG:"+msg);
    }
  }

  protected void printStatus(RemoteWrapper uiWrapper, String msg){
    RmiProgress progress=getRmiProgress(uiWrapper);
    if(progress == null){
      System.out.println( _typeOfWorkspace + " STATUS:"+msg);
      return;
    }
    try{
      progress.printStatus(msg);
    }catch (RemoteException re) {
      System.out.println( _typeOfWorkspace + " STATUS:"+msg);
    }
  }
  /** Copy a model alternative to another workspace; the request is forwarded to the parent workspace */
  public AltItem copyModelAltTo(String modelName, String className, String copyToWkspPath, AltItem altItem, String modelId) throws IllegalArgumentException, RemoteException {
     // Forwards the copy request to the parent workspace.
     return _parentWorkspace.copyModelAltTo(modelName, className, copyToWkspPath, altItem, modelId);
  }
  /** Gets the RmiApp and then opens the workspace from that RmiApp.
   * @return the opened RmiWorkspace, or null if there is no RmiApp
   */
  public RmiWorkspace openWorkspace(Identifier id, String remoteRegistry)throws RemoteException{
      // The application is found through the top-level workspace. A returned workspace of the
      // HecRmiWorkspace type gets the top-level workspace as its base, so nested opens all point
      // at the same root.
      RmiApp app = getRmiApp();
      if(app==null){
          System.out.println("openWorkspace: failed to get RmiApp");
          return null;
      }
      String user = UserId.getUserId();
      RmiWorkspace wksp = app.openWorkspace(user,id,remoteRegistry,null);
      if(wksp instanceof HecRmiWorkspace) {
	HecRmiWorkspace hecwksp = (HecRmiWorkspace)wksp;
	if( _parentWorkspace == null ) hecwksp.setBaseWorkspace(this);
	else hecwksp.setBaseWorkspace(_parentWorkspace);
      }

      return wksp;
  }
  public RmiWorkspace newWorkspace(Identifier id, String baseDir) throws RemoteException{
      RmiApp app = getRmiApp();
      if(app==null){
          System.out.println("newWorkspace: failed to get RmiApp");
          return null;
      }
      String user = hec.lang.UserId.getUserId();
      // Creates the new workspace with this workspace's unit system and GMT offset, so it fails
      // wherever those lookups throw, and links the result to the top-level base like
      // openWorkspace.
      RmiWorkspace wksp = app.newWorkspace(user,id,baseDir,getUnitSystem(),getGmtOffset());
      if(wksp instanceof HecRmiWorkspace) {
	HecRmiWorkspace hecwksp = (HecRmiWorkspace)wksp;
	if( _parentWorkspace == null ) hecwksp.setBaseWorkspace(this);
	else hecwksp.setBaseWorkspace(_parentWorkspace);
      }

      return wksp;
  }
  /** The path of this workspace's file */
  public String getWorkspaceFile(){
    // The identifier path, which setIdentifier may have extended with the workspace extension.
    return identifier.getPath();
  }

    /** Fileservice Methods -- we could put these on identifier */
    public boolean unlockFile( Identifier id, FileLock flock) {
      // Lock and unlock requests go to the file manager, and RMI failures become false.
      try {
        RmiFileManager rfm = getFileManager();
        return rfm.unlockFile(id, flock);
      }catch (RemoteException re) {
        System.out.println("unlockFile: RMI Error unlocking file " + re);
        return false;
      }
    }
    public boolean lockFile(Identifier id,FileLock flock) {
      try {
        RmiFileManager rfm = getFileManager();
        return rfm.lockFile(id, flock);
      }catch (RemoteException re) {
        System.out.println("lockFile: RMI Error unlocking file " + re);
        return false;
      }
    }
    public List getDriveList() {
      try {
        RmiFileManager rfm = getFileManager();
        // Drive identifiers come from the file manager for the process user; RMI failure gives
        // null.
        return rfm.getRemoteDriveIDList(UserId.getUserId());
      }catch (RemoteException re) {
        System.out.println("getDriveList: RMI Error getting drive list " + re);
        return null;
      }
    }
    public void setAclFilename(String fileName) {
      // Only forwarded to the parent; a top-level workspace of this class ignores the file name.
      if (_parentWorkspace != null) {
        _parentWorkspace.setAclFilename(fileName);
      }
    }

    /**
     * Same registration rule as the static addChildWorkspaceMapping, writing into the shared
     * static table.
     */
    public void addWorkspaceMapping(String wkspName, String wkspClass) {
      if(wkspName == null || wkspClass == null)
	return;
      String stdWkspName = WorkspaceNameFactory.getWorkspaceName(wkspName);
      _childWorkspaceClasses.put(stdWkspName,wkspClass);
    }

    /**
     * Export copies this workspace type's subdirectory into the export directory. A missing
     * options object or file manager, or a failed copy, gives an unsuccessful result with a
     * message.
     */
    public ExportResults export(WkspExportOptions exportOptions) {
      ExportResults result = new ExportResults();
      if (exportOptions == null) {
        result.setSuccessful(false);
        result.addMessage("No Export Options supplied");
        return result;
      }

      RmiFileManager fm=null;
      try {
        fm = getFileManager();  // make sure we get a valid fileManager
      }catch(RemoteException e) {
        System.out.println("export:failed to get FileManager " + e);
        e.printStackTrace();
        result.addMessage("Failed to get RmiFileManager " + e);
        result.setSuccessful(false);
        return result;
      }

      if (!saveWkspDir(_typeOfWorkspace,
                       exportOptions.getWkspDirectory(), fm)) {
        result.setSuccessful(false);
        result.addMessage("Failed to copy subdirectory " + getTitleName());
        return result;
      }
      result.setSuccessful(true);
      return result;
    }

    /**
     * A missing source directory counts as success, since there is nothing to copy. A failed copy
     * or an RMI error counts as failure.
     */
    protected boolean saveWkspDir(String subDir, String newDirectory, RmiFileManager fm) {

      String wkspPath = getWorkspacePath();

      String ourSubDir = wkspPath + "/" + subDir;
      String newSubDir = newDirectory + "/" + subDir;

      Identifier ourId = new Identifier(ourSubDir);
      Identifier newId = new Identifier(newSubDir);

      try {

        if (!fm.fileExists(ourId)) {
          System.out.println("saveWkspDir: directory " + ourSubDir + " doesn't exist");
          return true;                  //this is not really an error
        }
        if (fm.copyDirectory(ourId, newId))
          return true;
        else {
          System.out.println(
              "saveWkspDir:***** Failed to copy directory " + ourSubDir + " to " +
              newSubDir);
          return false;
        }
      } catch (RemoteException e) {
        System.out.println(
            "saveWkspDir:******** Exception copying study directory " + e);
        return false;
      }
    }

/**
 * Found and, if addressable, started on first use by getRmiWkspCallbackFactory; it stays null when
 * the lookup fails.
 */
private ServerFactory<RmiWkspCallBack> wkspFactory = null;
    public int getNextPortOffset() {
      // Added to the RMI port to pick the callback factory's port; for example, RMI port 1099
      // gives 1149.
      return 50;
    }
    /**
     * Clients call this first to get a handle, which is the URL of a new service from the factory,
     * and later pass the handle to addWkspCallBack.
     */
    public Serializable createWkspHandle() throws RemoteException {
      ServerFactory<RmiWkspCallBack> serverFactory = getRmiWkspCallbackFactory();
      ServerService<RmiWkspCallBack> progress = serverFactory.newInstance();
      return progress.getUrl();
    }
    /**
     * Synchronized, so only one caller performs the lookup. A factory that is an AddressedFactory
     * is started before it is returned. A failed lookup is logged and null is returned, and the
     * lookup is tried again on the next call.
     */
    private synchronized ServerFactory<RmiWkspCallBack> getRmiWkspCallbackFactory() {
      if(wkspFactory == null) {
      String path = "hec/rmiwkspcallback";

      wkspFactory = (ServerFactory)CallbackLookupUtil.findInstance(path, ServerFactory.class);
      if(wkspFactory instanceof AddressedFactory) {
        startupFactory((AddressedFactory)wkspFactory);
      }

      if(wkspFactory == null) {
        java.util.logging.Logger.getLogger(RmiAppImpl.class.getName()).log(Level.INFO, "CalbackLookupUtil unable to find " + path);
      }
      }
      return wkspFactory;
    }

  private void startupFactory(AddressedFactory factory) {

    String host = getHost();
    int calculatedPort = getRmiPort()+getNextPortOffset();
    // The "FactoryPort" system property, read with Integer.getInteger, overrides the calculated
    // port; the factory is started with a null auth key.
    int startingPort = Integer.getInteger("FactoryPort",calculatedPort);
    String authkey = null;

    AddressedFactoryUtil.startFactory(startingPort, host, authkey, factory);
  }
    /**
     * The handle from createWkspHandle locates the service. Its proxy is registered like any other
     * callback and receives map and manager notifications from then on.
     */
    public void addWkspCallBack(Serializable handle) throws RemoteException {
      ServerFactory <RmiWkspCallBack>serverFactory = getRmiWkspCallbackFactory();
      ServerService<RmiWkspCallBack> service = serverFactory.findInstance(handle);
      RmiWkspCallBack proxy = service.getProxy();
      addCallBack(proxy);

    }


}
