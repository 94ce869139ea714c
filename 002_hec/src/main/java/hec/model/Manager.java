package hec.model;

import hec.csinterface.CallBackInterface;
import hec.csinterface.DSSManager;
import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.event.ModifiableListener;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.HtmlAttributes;
import hec.lang.LockableObject;
import hec.lang.Logger;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.server.RemoteWrapper;
import hec.server.RmiFileCallBackImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Manager base class. All program managers should extend Manager.<p>
 * Manager provides a place for model code that does not belong in the
 * data class.
 */

abstract public class Manager extends NamedType
  implements CallBackInterface, LockableObject, TsRecordContainer,
    MessagePrinter
{
	String _path = "";

	/** Name of the property for the last modified time. */
	public static final String LASTMODIFIED_STRING = "ModifiedTime";

  int _nextTSRecordProxyIndex = 0;

  //XML properties
  protected long _lastModifiedTime = Long.MAX_VALUE;

  protected transient RemoteWrapper _dssFileManagerWrapper = null;
  protected transient UserInterface _userInterface = null;
  protected transient Identifier _identifier = null;
  protected transient RemoteWrapper _Workspace = null;
  protected transient RmiFileCallBackImpl _callBack=null;
  protected transient ManagerProxyList _proxyList = null;
  protected transient RemoteWrapper _uiWrapper = null;
  protected transient boolean _reloadOk = true;
  protected transient boolean _readOnly = false;
  private transient RmiFileManager _fileMgr = null;
  protected transient Vector _modifiableListeners;
  protected transient boolean _reloadFailed;
  protected transient String _wkspPath;

  /** 
   * Constructor.
   */
  public Manager()
  {
    init();
  }

  /**
   * Constructor.
   * @param name the user name
   */
  public Manager(String name)
  {
    super(name);
    init();
  }

	/**
	 * Returns the CommonDataList for the given data object class and model,
	 * obtained from the ManagerProxyListContainer.
	 * @param theDataObjectClass the class name of the CommonDataList
   * @param theModel the name of the model data list to return
	 * @return the requested CommonDataList or null if not available
	 */
  public CommonDataList getCommonDataList(String theDataObjectClass,
    String theModel)
  {
    CommonDataList dl=null;
    // Without a proxy list or container the problem is logged and null is returned.
    if (_proxyList != null && _proxyList.getContainer() != null)
    {
			dl = _proxyList.getContainer().
        getCommonDataList(theDataObjectClass, theModel);
      return dl;
    }
    System.out.println("Error retrieving DataList in Manager.getDataList");
    System.out.println("ManagerProxyContainer is not available");
    System.out.println("Manager: "+getName());
    System.out.println("DataObjectClass: "+theDataObjectClass);
    return null;
  }

 	public int getUnitSystem()
	{
		return _proxyList.getUnitSystem();
	}

  public int getGmtOffset()
	{
		return _proxyList.getGmtOffset();
	}

  /**
   * Returns true if the Manager is a forecast manager, based on its name
   *  (filename begins with an underbar).
   */
  public boolean isForecastManager()
  {
    // The manager counts as a forecast manager when the file name of its identifier path starts
    // with an underscore, for example "_run1.model". An empty name is not one.
    Identifier id = getIdentifier();
    String filename = RMAIO.getFileFromPath(id.getPath());
    if (filename == null || filename.length() == 0)
      return false;
    return filename.charAt(0) == '_';
  }

	/**
	 * Called when the manager is read into RAM and all related data structures
	 * have been initialized. The default method does nothing.
	 */
	public void loadComplete(){}

  public void setIdentifier(Identifier id)
  {
    setName(id.getName());
    _identifier = id;
    try
    {
      _callBack = new RmiFileCallBackImpl(this);
    }
    catch (RemoteException e)
    {
      System.out.println("Exception: " + e);
      e.printStackTrace();
    }       
    RemoteWrapper wrap = _callBack.getRemoteReference();
    HecFile file= _identifier.getFile();
    if (file instanceof HecFileImpl)
    	((HecFileImpl)file).setCallBack(wrap);
  }

  public RemoteWrapper getCallback()
  {
    return new RemoteWrapper(_callBack);
  }

  public void removeCallBack()
  {

    // The callback is detached only from an HecFileImpl. _callBack is nulled so a second call
    // skips this block. The file manager reference is still removed even when no callback existed.
    if (_callBack != null && _identifier != null)
    {
      HecFile file= _identifier.getFile();
      if (file instanceof HecFileImpl)
      {
      	RemoteWrapper wrap = new RemoteWrapper(_callBack);
        System.out.println("****removeCallBack: removing for " + file.getPath());
        ((HecFileImpl)file).removeCallBack(wrap);
      }
      _callBack = null;
    }

    try
    {
      RmiFileManager fm = getFileManager();
      if (fm != null)
        fm.removeReference(_identifier, UserId.getUserId());
    }
    catch (RemoteException re)
    {
      System.out.println("unloading: RMI Error removing reference "+re);
    }
  }

  public Identifier getIdentifier()
  {
    return _identifier;
  }

  public void setWorkspace(RemoteWrapper Workspace)
  {
    _Workspace = Workspace;
    if (_Workspace != null)
    {
      // Drops the cached file manager so the next lookup comes from the new workspace. A null
      // workspace leaves the old cache in place.
      _fileMgr = null;
      getFileManager(); // initialize the file manager when the workspace is set
    }
  }

  public RemoteWrapper getWorkspace()
  {
    return _Workspace;
  }

  /**
   * Returns top level workspace path.
   * @return the workspace path
   */
  public String getWorkspacePath()
  {
  	// Fetched on the first call with a workspace and kept from then on; nothing in this class
  	// clears it. With no workspace the result is null and nothing is cached.
  	if(_wkspPath == null)
      try
      {
        RemoteWrapper wkspWrapper = getWorkspace();
        if (wkspWrapper == null)
          return null;
      	_wkspPath = ((RmiWorkspace)wkspWrapper.getRemote()).getWorkspacePath();
      }
      catch (RemoteException re)
      {
        System.out.println("getWorkspacePath: RMI Error getting workspace path "+re);
      }
  	return _wkspPath;
  }

  public void setProxyList(ManagerProxyList pl)
  {
    _proxyList = pl;
  }

  public ManagerProxyList getProxyList()
  {
    return _proxyList;
  }

  /**
   * @return dss file manager
   */
  public DSSManager getDSSFileManager()
  {
    if (_Workspace == null)
      return null;
    
  	RmiWorkspace data= (RmiWorkspace)_Workspace.getRemote();
    try
    {
    	// Fetched on first use. Later calls probe the cached manager and fetch a new one only when
    	// the probe throws.
    	if (_dssFileManagerWrapper == null)
    	{
    		_dssFileManagerWrapper = data.getDSSFileManager();
    	}
    	else // check if its still alive
    	{
        try
        {
        	((DSSManager)(_dssFileManagerWrapper.getRemote())).isAlive();
        }
        catch (Exception e)
        {
        	_dssFileManagerWrapper = data.getDSSFileManager();
        }
    	}
    	return (DSSManager) _dssFileManagerWrapper.getRemote();
    }
    catch (RemoteException re)
    {
      System.out.println("Error getting DSS File Manager from Work Space  " + re);
      return null;
    }
  }

  /**
   * @return reference to the current dss file manager
   */
  public RemoteWrapper getDSSFileManagerWrapper()
  {
  	RmiWorkspace data= (RmiWorkspace)_Workspace.getRemote();
    try
    {
    	// Unlike getDSSFileManager, a probe that reports false returns null, while a probe that
    	// throws fetches a fresh wrapper. A workspace error clears the cache so the next call
    	// starts over.
    	if (_dssFileManagerWrapper == null || _dssFileManagerWrapper.getRemote() == null)
    	{
    		_dssFileManagerWrapper = data.getDSSFileManager();
        return _dssFileManagerWrapper;
    	}
    	else // check if its still alive
    	{
        try
        {
        	if(!((DSSManager)(_dssFileManagerWrapper.getRemote())).isAlive())
        		return null;
          else
          	return _dssFileManagerWrapper;
        }
        catch(RemoteException re)
        {
          _dssFileManagerWrapper = data.getDSSFileManager();
          return  _dssFileManagerWrapper;
        }
    	}
    }
    catch (RemoteException re)
    {
      System.out.println("Error getting DSS File Manager from Work Space  " + re);
      _dssFileManagerWrapper = null;
      return null;
    }
  }

  /**
   * Initializes new manager.
   */
  abstract public void init();

  /**
   * Read data from file given the identifier for the associated file.
   * @param id - Identifier
   * @return true if successful
   */
  public boolean readFile(Identifier id)
  {
    return false;
  }

  /**
   * This method is called after save as to modify the class so it can be
   * written to a different file. It should be overridden to change files
   * if the source and destination files are going to be different.
   * The default method does nothing and returns false.
   * @return true if successful
   */
  public boolean modifiyForSaveAs()
  {
  	return false;
  }

  /**
   * Used by save as to make copy of system
   */
  public boolean loadSaveAsFile(Identifier id)
  {
  	// Writes only when the reload succeeded and modifiyForSaveAs returned true. With the default
  	// modifiyForSaveAs this just reloads. The reload obeys getReloadOk.
  	boolean rtn = reLoadFile(id);
  	if(rtn && modifiyForSaveAs())
  		rtn = writeFile(id);
  	return rtn;
  }

  /**
   * Reads the file data for the given identifier if reloading is allowed.
   */
  public boolean reLoadFile(Identifier id)
  {
    if (Logger.canDebug("ManagerLoading"))
      System.out.println("reLoadFile:"+id.getPath()+" reloadOK="+getReloadOk());
    // With reloading disabled nothing is read and false is returned. The base readFile also
    // returns false, so a subclass must override it for a reload to succeed.
    if (getReloadOk())
      return readFile(id);
    return false;
  }

  /**
   * Re-read current identifier
   */
  public boolean reLoadFile()
  {
    return reLoadFile(_identifier);
  }

  /**
   * Re-load in all the manager's child managers.
   * Default method reloads current identifier.
   * @return true if successful
   */
  public boolean reLoadChildManagers()
  {
    return reLoadFile();
  }

  /** Saves in all the manager's child managers.
   * @return true if successful
   */
  public boolean saveChildManagers()
  {
    return _proxyList.saveManager(UserId.getUserId(), this);
  }

  /**
   * Write out the last modified time to the model file in the given buffered
   * writer object.
   * @param out the BufferedWriter to write the last modified time.
   */
  protected void writeLastModTime(BufferedWriter out)
  {
    if (out == null)
      return;

    // Writes a line of the form "ModifiedTime=<millis>". If the time was never set, Long.MAX_VALUE
    // is written.
    RMAIO.fout(out, LASTMODIFIED_STRING + "=" + getLastModifiedTime());
  }
  
  /** Override to save file.
   * @param id file identifier
   * @return true if successful
   */
  public boolean writeFile(Identifier id)
  {
    return setManagersModifiedTime(id);
  }

  protected boolean setManagersModifiedTime(Identifier id)
  {
    // The workspace is told only when the manager is modified and a remote workspace is reachable.
    // RMI errors are logged and swallowed.
    if (isModified() && _Workspace != null && _Workspace.getRemote() != null)
    {
      try
      {
        ((RmiWorkspace)_Workspace.getRemote()).setManagersModifiedTime(UserId.getUserId(), _identifier,
          _lastModifiedTime);
      }
      catch (RemoteException re)
      {
        System.out.println("Error setting managers modified time for " + id.getPath() + " " + re);
      }
    }

    // Returns false in every case, so the base writeFile result never reports success.
    return false;
  }
  
	/** Set manager filename
	 * @param path manager path
	 */
	public void setPath(String path)
	{
		_path = path;
	}

	/**
	 * @return manager filename
	 */
	public String getPath()
	{
		return _path;
	}

  /**
   * @return the file directory
   */
  public String getDirectory()
  {
    if (_path == null)
      return null;
    File file = new File(_path);
    return file.getParent();
  }

  /**
   * Gets the filename from path without path information.
   * For example, if _path="C:/temp/Example.model" then getFilename() = "Example.model".
   * @return the filename with no path
   */
  public String getFilename()
  {
    if (_path == null)
      return null;
    File file = new File(_path);
    return file.getName();
  }

	/**
	 * Makes a relative pathname from the given absolute pathname.
	 * @param s the absolute path
   * @return the relative path
	 * @deprecated use getRelativePath() instead
	 */
  @Deprecated
  public String makeRelativePath(String s)
  {
    return getRelativePath(s);
  }

  /**
   * Returns a relative path for the given absolute path, based on the current
   * workspace.
   * @param abspath the absolute file path
   * @return the relative file path
   * @see #makeAbsolutePath
   */
  public String getRelativePath(String abspath)
  {
    // Empty input gives "". On any failure the input comes back unchanged, so the caller cannot
    // tell a conversion from a failure.
    if (abspath == null || abspath.length() == 0)
      return "";
    try
    {
      return ((RmiWorkspace) _Workspace.getRemote()).getRelativePath(abspath);
    }
    catch (Exception e)
    {
      System.out.println("Non-fatal exception converting "+abspath+" to relative path");
      return abspath;
    }
  }

  /**
   * Returns an absolute path for the given relative path, based on the current
   * workspace.
   * @param relpath the relative file path
   * @return the absolte file path
   * @see #getRelativePath
   */
  public String makeAbsolutePath(String relpath)
  {
    return makeAbsolutePath(relpath, false);
  }

  /**
   * Returns an absolute path for the given relative path, based on the current
   * workspace.
   * @param relpath the relative file path
   * @param relToParent flag indicating that <code>relpath</code> is relative to
   * the parent workspace if true, or relative to the current workspace if false
   * (default)
   * @return the absolte file path
   * @see #getRelativePath
   */
  public String makeAbsolutePath(String relpath, boolean relToParent)
  {
    if (relpath == null || relpath.length() == 0)
      return "";
    try
    {
      // relToParent resolves against the workspace returned by getChildWorkspace instead of the
      // current one. Failures return relpath unchanged.
      if (relToParent)
      {
        RmiWorkspace parent =
          ((RmiWorkspace)_Workspace.getRemote()).getChildWorkspace("");
        return parent.makeAbsolutePath(relpath);
      }
      else
        return ((RmiWorkspace) _Workspace.getRemote()).
          makeAbsolutePath(relpath);
    }
    catch (Exception e)
    {
      System.out.println("Non-fatal expection converting "+relpath+" to absolute path");
      return relpath;
    }
  }

  /**
   * Returns an absolute path for the given relative path, based on the current
   * workspace. If the workspace is a subwatershed, this will get the absolute
   * path for the watershed (as opposed to just the subwatershed)
   * @param relpath the relative file path
   * @return the absolute file path
   * @see #getRelativePath
   */
  public String makeAbsolutePathFromWatershed(String relpath)
  {
    if (relpath == null || relpath.length() == 0)
      return "";
    try
    {
      RmiWorkspace parent =
        ((RmiWorkspace)_Workspace.getRemote()).getChildWorkspace("");
      
      RmiWorkspace baseParent = null;
      // An HecRmiWorkspace is replaced by its base workspace. A null base returns the input
      // unchanged.
      if(parent instanceof HecRmiWorkspace)
      {
        HecRmiWorkspace hecwksp = (HecRmiWorkspace) parent;
        baseParent = hecwksp.getBaseWorkspace();
      }
      else
        baseParent = parent;
      
      if (baseParent == null)
        return relpath;
      return baseParent.makeAbsolutePath(relpath);
    }
    catch (Exception e)
    {
      System.out.println("makeAbsolutePathFromWatershed: Non-fatal expection converting "
        +relpath+" to absolute path");
      return relpath;
    }
  }

  /**
   * Converts an absolute path to a relative path based on the watershed.
   * @param abspath absolute file path
   * @return the relative file path
   * @see #makeAbsolutePathFromWatershed
   */
  public String makeRelativePathFromWatershed(String abspath)
  {
    if (abspath == null || abspath.length() == 0)
      return "";
    try
    {
      RmiWorkspace parent =
        ((RmiWorkspace)_Workspace.getRemote()).getChildWorkspace("");

      RmiWorkspace baseParent = null;
      // Same base-workspace lookup as makeAbsolutePathFromWatershed.
      if(parent instanceof HecRmiWorkspace)
      {
        HecRmiWorkspace hecwksp = (HecRmiWorkspace) parent;
        baseParent = hecwksp.getBaseWorkspace();
      }
      else
        baseParent = parent;
      
      if (baseParent == null)
        return abspath;
      return baseParent.getRelativePath(abspath);
    }
    catch (Exception e)
    {
      System.out.println("makeRelativePathFromWatershed: Non-fatal expection converting "+abspath+" to relative path");
      return abspath;
    }
  }

  // ===========================================================================
  // ===== MESSAGE METHODS
  // ===========================================================================

	/**
	 * set the UserInterface for the Manager. Setting the ui clears the ui
	 * wrapper; only one of them can be set.
	 * @return the previously set UserInterface or null if none has been
	 * set.
	 */
	public UserInterface setUserInterface(UserInterface ui)
	{
		UserInterface oldUI= _userInterface;
    _userInterface = ui;
    // The local ui and the RMI wrapper are exclusive; setting one clears the other.
    _uiWrapper = null; // only one can be set.
		return oldUI;
	}

	/**
	 * get the UserInterface set by the view to access Workspace runtime data
	 * or return status messages during compute.
	 * @return the setUserInterface or null if none has been set.
	 */
	public UserInterface getUserInterface()
	{
		return _userInterface;
	}

  /**
   * Sets the user interface wrapper to the manager via RMI. This is the
   * same as setting the ui, but for RMI services. Setting the ui wrapper
   * clears the ui; only one of them can be set.
   * @param uiWrap wrapper containing reference to the remote ui
   * @return the previously saved value of the ui wrapper or null (e.g. if
   * none was saved
   * @see #setUserInterface
   * @see #printLogMessage
   * @see #printStatus
   * @see #printSeparator
   * @see #printTableRow
   */
  public RemoteWrapper setUserInterface(RemoteWrapper uiWrap)
  {
    RemoteWrapper oldUIwrap = _uiWrapper;
    _uiWrapper = uiWrap;
    // Clearing the local ui is what lets the print methods reach the remote wrapper, since they
    // try the local ui first.
    _userInterface = null; // only one can be set.
    return oldUIwrap;
  }

  /**
   * Prints a diagnostic message to the ui, if set via
   * <code>{@link #setUserInterface}</code>, else to the ui wrapper (for RMI),
   * else to standard output.
   *
   * @see #setUserInterface(hec.server.RemoteWrapper)
   * @see #setUserInterface
   * @see #printStatus
   * @see #printSeparator
   * @see #printTableRow
   *
   * @param msg message to print
   */
  public void printLogMessage(String msg)
  {
    // Routing order: local ui, then the RMI wrapper if it is an RmiProgress, then standard output.
    // An RMI failure falls back to standard output. A trailing newline is added for the local ui
    // and standard output but not for the remote call.
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).printLogMessage(msg);
        }
        catch (RemoteException re)
        {
          System.out.println(msg + "\n");
        }
      }
      else
        System.out.println(msg + "\n");
    }
    else
      _userInterface.printMessage(msg + "\n");
  }

  /**
   * Prints an error message to the ui, if set via
   * <code>{@link #setUserInterface}</code>, else to the ui wrapper (for RMI),
   * else to standard output.
   *
   * @see #setUserInterface(hec.server.RemoteWrapper)
   * @see #setUserInterface
   * @see #printLogMessage
   * @see #printStatus
   * @see #printSeparator
   * @see #printTableRow
   * @param msg message to print
   */
  public void printErrorMessage(String msg)
  {
    // Same routing as printLogMessage. The "ERROR " prefix is added locally but left to the remote
    // side over RMI.
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).printErrorMessage(msg);
        }
        catch (RemoteException re)
        {
          System.out.println("ERROR " + msg + "\n");
        }
      }
      else
        System.out.println("ERROR " + msg + "\n");
    }
    else
      _userInterface.printMessage("ERROR " + msg + "\n");
  }

  public void printWarningMessage(String msg)
  {
    // Same routing as printLogMessage, with a local "WARNING " prefix.
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).printWarningMessage(msg);
        }
        catch (RemoteException re)
        {
          System.out.println("WARNING " + msg + "\n");
        }
      }
      else
        System.out.println("WARNING " + msg + "\n");
    }
    else
      _userInterface.printMessage("WARNING " + msg + "\n");
  }

  /**
   * Prints an event or summary message to the ui, the ui wrapper or
   * standard output.
   * @param msg message to print
   */
  public void printMessage(String msg)
  {
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).printMessage(msg);
        }
        catch (RemoteException re)
        {
          System.out.println(msg + "\n");
        }
      }
      else
        System.out.println(msg + "\n");
    }
    else
      _userInterface.printMessage(msg + "\n");
  }

  public void printStatus(String msg)
  {
    // The local ui gets the message without an added newline, unlike the other print methods.
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).printStatus(msg);
        }
        catch (RemoteException re)
        {
          System.out.println(msg + "\n");
        }
      }
      else
        System.out.println(msg + "\n");
    }
    else
      _userInterface.printStatus(msg);
  }

  public void setLineAttributes(HtmlAttributes a)
  {
    // Has an effect only through the RMI wrapper. With a local ui or standard output nothing
    // happens, and RMI errors are ignored.
    if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
        _uiWrapper.getRemote() instanceof RmiProgress)
    {
      try
      {
        ( (RmiProgress) _uiWrapper.getRemote()).setLineAttributes(a);
      }
      catch (RemoteException re)
      {
        //@todo do we want to print error message??
      }
      return;
    }
  }

  /**
   * Prints a table row with text. If the first parameter is true, the row
   * is a header row, otherwise a data row.
   * @param isHeader - flag indicating whether row is header
   * @param tableRow - String for printing
   */
  public void printTableRow(boolean isHeader, String tableRow)
  {
    // The local ui is never consulted; rows go to the RMI wrapper or standard output.
    if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
        _uiWrapper.getRemote() instanceof RmiProgress)
    {
      try
      {
        ( (RmiProgress) _uiWrapper.getRemote()).printTableRow(isHeader, tableRow);
      }
      catch (RemoteException re)
      {
        System.out.println(tableRow);
      }
    }
    else
      System.out.println(tableRow);
  }

  /**
   * Prints a separator in the ui tailored log.
   */
  public void printSeparator()
  {
    if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
        _uiWrapper.getRemote() instanceof RmiProgress)
    {
      try
      {
        ( (RmiProgress) _uiWrapper.getRemote()).printSeparator();
      }
      catch (RemoteException re)
      {
        System.out.println("----------------------------------------------------");
      }
    }
    else
      System.out.println("----------------------------------------------------");

  }

  protected void computeComplete(Object obj)
  {
    // Sends runComplete over RMI when possible, otherwise prints the object.
    if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
        _uiWrapper.getRemote() instanceof RmiProgress)
    {
      try
      {
        ( (RmiProgress) _uiWrapper.getRemote()).runComplete(obj);
      }
      catch (RemoteException re)
      {
        System.out.println(obj + "\n");
      }
    }
    else
      System.out.println(obj + "\n");
  }

	/**
	 * set progress of a computation for display by the user interface.
	 * @param i percent from 0 - 100
	 */
  public void setProgress(int i)
  {
    // The local ui takes the value as is. The fallbacks print it as a percentage, for example 40
    // gives "Progress 40%".
    if (_userInterface == null)
    {
      if (_uiWrapper != null && _uiWrapper.getRemote() != null &&
          _uiWrapper.getRemote() instanceof RmiProgress)
      {
        try
        {
          ( (RmiProgress) _uiWrapper.getRemote()).setProgress(i);
        }
        catch (RemoteException re)
        {
          System.out.println("\nProgress " + i + "%\n");
        }
      }
      else
        System.out.println("\nProgress " + i + "%\n");
    }
    else
      _userInterface.setProgress(i);
  }

  /**
   * allows user to cancel a long step of a computation.
   * @return true if a computation process should be cancelled.
   */
  public boolean isCanceled()
  {
    // Only the local ui can cancel; with none set, or with only an RMI wrapper, this is always
    // false.
    if (_userInterface == null)
      return false;
    return _userInterface.isCanceled();
  }

  /**
	 * @return the input ITSDataSet, as returned by getInputTSDataSet()
	 */
  public ITSDataSet getInputITSDataSet()
  {
    return getInputTSDataSet();
  }

  /**
	 * @return the output ITSDataSet, as returned by getOutputTSDataSet()
	 */
  public ITSDataSet getOutputITSDataSet()
  {
    return getOutputTSDataSet();
  }

	/**
	 * @return the input TSDataSet; the default method returns null
	 */
  public TSDataSet getInputTSDataSet()
  {
    TSDataSet tsdata = null;
    return tsdata;
  }

	/**
	 * @return the output TSDataSet; the default method returns null
	 */
  public TSDataSet getOutputTSDataSet()
  {
    TSDataSet tsdata = null;
    return tsdata;
  }

  /** Called by CallBack interface from server.
   * Reloads file when Modified call back is received.
   * @param message call back notification, expected to be Modified or unlocked
   */
  public void notify(String message)
  {
    if (message == null)
      return;
    System.out.println("Call back message: " + message);
    // Reloads on any message that starts with "Modified". A message holding "|Unlocked|" also
    // reloads, but only after an earlier reload threw, and only when the marker is not at position
    // 0. A reload that returns false without throwing does not set _reloadFailed.
    if (message.startsWith("Modified") || (_reloadFailed && message.indexOf("|Unlocked|") > 0))
    {
      try
      {
        reLoadFile(_identifier);
        // Cleared only when reLoadFile returns without throwing, whatever its boolean result.
        _reloadFailed = false;
      }
      catch (Exception e)
      {
      	System.out.println(getName() + ".notify: Error on reLoadFile " + e);
        if (Logger.canDebug("ManagerLoading"))
          e.printStackTrace();
        _reloadFailed = true;
      }
    }
  }

  public TSRecordProxy newTSRecordProxy(TSLocation2 location)
  {
    TSRecordProxy tsrp = new TSRecordProxy(location);
    tsrp.setIndex(nextTSRecordProxyIndex());
    return tsrp;
  }

  public TSRecordProxy newTSRecordProxy(TSLocation loc)
  {
    TSRecordProxy tsrp = new TSRecordProxy(loc);
    tsrp.setIndex(nextTSRecordProxyIndex());
    return tsrp;
  }


  /**
   * Deletes a file from the file system
   *
   * @param deleteFileId Reference to the file that you wish to delete
   * @return True if the file was successfully deleted, False otherwise
   */
  public boolean deleteFile(Identifier deleteFileId)
  {
    if (deleteFileId == null)
      return (false);
    String user = UserId.getUserId();
    boolean success = false;

    try
    {
      // Any exception, including a missing workspace, ends in the catch and returns false.
      success = ((RmiWorkspace)_Workspace.getRemote()).deleteFile(user, deleteFileId);
      return(success);
    }
    catch (Exception e)
    {
      System.out.println("Exceptin in deleting file " + deleteFileId.getPath());
      return(false);
    }
  }

  /**
   * Opens the file specified by the given path.
   * @param openFileId Identifier for the requested file
   * @return Identifier for the opened file or null if it was not opened
   */
  public Identifier openFile(Identifier openFileId)
  {
	// Returns null when there is no workspace or identifier, or when the remote call throws.
	if(_Workspace == null || openFileId == null)
  	return null;
    String user = UserId.getUserId();
    Identifier id = null;
    try
    {
        id = ((RmiWorkspace)_Workspace.getRemote()).openFile(user, openFileId);
    }
    catch (Exception e)
    {
        System.out.println("Exception opening file " + openFileId.getPath());
        System.out.println(e);
    }
    return id;
  }
  
  
  /**
   * Create a new file in the file system
   * @param newFileId a reference to the absolute path of the to-be-created file
   * @return a reference to the resulting Identifier or null if the file was not created.
   */
  public Identifier newFile(Identifier newFileId)
  {
	// Returns null when there is no workspace or identifier, or when the remote call throws.
	if(_Workspace == null || newFileId == null)
	  	return null;
	String user = UserId.getUserId();
    Identifier id = null;

    try
    {
    	id = ((RmiWorkspace)_Workspace.getRemote()).newFile(user, newFileId);
    }
    catch (Exception e)
    {
        System.out.println("Exception creating file " + newFileId.getPath());
        System.out.println(e);
    }
    return id;
  }


  /**
   * Copies one file to another.
   * @param oldPathId the source file
   * @param newPathId the destination file
   * @return true if source file successfully copied to destination
   * @exception java.rmi.RemoteException
   */
  public boolean copyFile(Identifier oldPathId, Identifier newPathId) throws RemoteException
  {
    // Although RemoteException is declared, every exception is caught here and reported as false.
    if(_Workspace == null || oldPathId == null || newPathId == null)
  		return(false);
    String user = UserId.getUserId();
    boolean rtn = false;
    try
    {
    	rtn = ((RmiWorkspace)_Workspace.getRemote()).copyFile(user, oldPathId, newPathId);
    	return rtn;
    }
    catch (Exception e)
    {
        System.out.println("Exception copying file " + oldPathId.getPath());
        System.out.println(e);
    }
    return false;
  }
  
  public Object getFieldObject(Field fld)
  {
  	try
  	{
  		// Reads the field reflectively from this instance. An inaccessible field is left to the
  		// superclass.
  		Object obj = fld.get(this);
      return obj; 
  	}
  	catch(IllegalAccessException e)
  	{
  		return super.getFieldObject(fld);
  	}
  }
  
  public boolean setFieldObject(Field fld, Object fobj)
  {
  	try
  	{
  		fld.set(this, fobj);
  		return true;
  	}
  	catch(IllegalAccessException e)
  	{
  		// Inaccessible fields and values of the wrong type are both handed to the superclass.
  		return super.setFieldObject(fld, fobj);
  	}
  	catch (IllegalArgumentException e)
  	{
  		return super.setFieldObject(fld, fobj);
  	}
  }
  
  /**
   * Post-increment: the first proxy gets 0, the next 1, and so on. The counter belongs to this
   * manager instance.
   */
  private int nextTSRecordProxyIndex()
  {
    int i = _nextTSRecordProxyIndex;
    _nextTSRecordProxyIndex++;
    return i;
  }
  
  /** Disable automatic reloading of file (when notified of modification by
   * server).
   * @param reloadOk true to reload file automatically, false to disable autmatic reload.
   */
  public void setReloadOk(boolean reloadOk)
  {
    _reloadOk = reloadOk;
  }
  
  /**
   * @return true if reload is ok (set by setReloadOk)
   */
  public boolean getReloadOk()
  {
    return _reloadOk;
  }

  /* Logs the finalization when debugging is enabled, then unloads */
  public void finalize() throws Throwable
  {
  	// super.finalize runs before unloading, which then makes the remote callback, unlock and
  	// reference calls.
  	if (Logger.canDebug("ManagerFinalizing"))
    {
      System.out.println("**** finalizing Manager " + getClass().getName() + " "+getName());
    }
    super.finalize();
    unloading();
  }

  /**
   * when a <code>Manager</code> is done being used, it must be unloaded.
   * Removes the call back, clears the listeners, unlocks the file and
   * releases the file manager.
   */
  public void unloading()
  {
    // The order matters here. setLocked goes through getFileManager, so the cached file manager is
    // dropped only after the unlock, letting the unlock reuse it. Lock type 2 is one of the unlock
    // cases in setLocked.
    removeCallBack();
    if(_modifiableListeners != null)
    	_modifiableListeners.clear();
    	
    setLocked(2);
    _fileMgr= null;
  }

  /**
   * Called when the object is renamed; sets the new identifier without
   * firing modified events.
   * @param id the new identifier
   */
  public void renamed(Identifier id)
  {
    if (id == null)
      return;
    // Suppresses modified events while the identifier, name and description are re-applied. The
    // setters therefore neither stamp a time nor notify listeners.
    setIgnoreModifiedEvents(true);
    setIdentifier(id);
    setName(getName());
    setDescription(getDescription());
    
    setIgnoreModifiedEvents(false);
  }

  /**
   * Called when the object is about to be deleted. The default method
   * does nothing.
   */
  public void deleting()
  {
  }


	/**
	 * Clears the flag directly, without a timestamp or listener notification.
	 */
	public void setModifiedFalse()
	{
		_modified=false;
	}

  /**
   * when a file has been modified notify the program manager.
   * @param flag indicates whether object has been modified
   */
  public void setModified(boolean flag)
  {
    // The superclass flag is set before the ignore check, so the modified state is always
    // recorded. The timestamp and the listener calls happen only when events are not being
    // ignored. Only a true flag stamps a new time.
    super.setModified(flag);
    if (getIgnoreModifiedEvents())
      return;
    if (flag)      //recently modifieid
      setLastModifiedTime();
    notifyModifiableListeners(flag);
  }

  /** Get time record was last modified (as returned from java.util.Date.getTime()).
   * @see #getLastModifiedTimeString()
   * @see #setLastModifiedTime(long)
   * @see #setLastModifiedTime()
   * @return the last modified time, or Long.MAX_VALUE if it has not been set
   * @see java.util.Date#getTime
   */
  public long getLastModifiedTime()
  {
    return _lastModifiedTime;
  }

	/**
	 * Get the date as a String
	 * @return date of last modified time if it was modified, or "" if not modified
	 * @see #getLastModifiedTime() 
	 */
  public String getLastModifiedTimeString()
  {
    String str = "";
    long lastModifiedTime = getLastModifiedTime();
    // Zero, negative and unset times give "". substring(4) drops the three-letter weekday and the
    // following space from Date.toString, leaving the month onward.
    if(lastModifiedTime > 0 && lastModifiedTime != Long.MAX_VALUE)
      str =  new Date(lastModifiedTime).toString().substring(4);
    return str;
  }

  /**
   * Set the time record was last modified.
   * @param modTime new last modified time
   * @see #getLastModifiedTime()
   * @see #setLastModifiedTime()
   */
  public void setLastModifiedTime(long modTime)
  {
    // Non-positive values are ignored, so a zero or negative time never overwrites a stored one.
    if(modTime > 0)
      _lastModifiedTime = modTime;
  }

  /**
   * Set the current remote system time as the last modified time.
   * @see #getLastModifiedTime()
   * @see #setLastModifiedTime(long)
   */
  public void setLastModifiedTime()
  {
    // Prefers the workspace's clock. The local clock is used when there is no workspace or the
    // remote call fails.
    if (_Workspace != null && _Workspace.getRemote() != null)
    {
      try
      {
        _lastModifiedTime = ((RmiWorkspace)_Workspace.getRemote()).
          getCurrentTime();
      }
      catch (RemoteException re)
      {
        _lastModifiedTime = System.currentTimeMillis();
      }
    }
    else // use local time
      _lastModifiedTime = System.currentTimeMillis();
  }

  /**
   * gets last modification time from a manager.
   * @param index of ManagerProxyList
   * @param cl Class name
   * @param lastModifiedTime latest ModifiedTime
   * @return latest ModifiedTime
   */
  protected long getModTime(int index, String cl, long lastModifiedTime)
  {
    ManagerProxy proxy = null;

    // A negative index means there is no manager to look at, so the running time is returned
    // unchanged.
    if (index < 0)
    {
      return (lastModifiedTime);
    }
    try
    {
      proxy = _proxyList.getManagerProxy(cl, index);
    }
    catch (Exception re)
    {
      System.out.println("Error on getManagerProxy("+cl+" "+index+") "+re);
      return (lastModifiedTime);
    }
    if (proxy != null)
    {
      long mgrTime = proxy.getLastModifiedTime();
      // Keeps the later of the two times and ignores an unset proxy time. For example, 1000 with a
      // proxy at 2000 gives 2000, and 1000 with a proxy at Long.MAX_VALUE stays 1000.
      lastModifiedTime = (mgrTime > lastModifiedTime && mgrTime != Long.MAX_VALUE) ? mgrTime : lastModifiedTime; // Get the latest time
    }
    return (lastModifiedTime);
  }

  /**
   * Gets last modification time from a manager.
   * @param idPath path of the manager's identifier
   * @param cl Class name
   * @param lastModifiedTime latest ModifiedTime
   * @return latest ModifiedTime
   */
  protected long getModTime(String idPath, String cl, long lastModifiedTime)
  {
    // A null or blank path leaves the running time unchanged.
    if (idPath == null || idPath.trim().equals(""))
    {
    	return (lastModifiedTime);
    }
    Identifier id = new Identifier(idPath);
    ManagerProxy proxy = null;
    try
    {
      proxy = _proxyList.getManagerProxy(cl, id);
    }
    catch (RemoteException re)
    {
      System.out.println("error on getManagerProxy("+cl+" "+id.getPath()+") "+re);
      return (lastModifiedTime);
    }
    if (proxy != null)
    {
      long mgrTime = proxy.getLastModifiedTime();
      lastModifiedTime = (mgrTime > lastModifiedTime && mgrTime != Long.MAX_VALUE) ?
          mgrTime : lastModifiedTime; // Get the latest time
    }
    return (lastModifiedTime);
  }

  /**
   * set the file to read only.
   * @param b indicates whether to set readOnly true
   */
  public void setReadOnly(boolean b)
  {
    _readOnly = b;
  }

  public boolean getReadOnly()
  {
    return _readOnly;
  }

  /**
   * Copies the manager's file to the given backup directory.
   * @param backupDir directory to which the file shall be saved.
   * @return true if the file was copied
   */
  public boolean backupFile(String backupDir)
  {
    RmiFileManager fileMgr = getFileManager();
    if (fileMgr == null)
      return false;
    String fileName = null;
    try
    {
    	fileName = RMAIO.getFileFromPath(getIdentifier().getPath());
      // The backup keeps the source file name, for example backupDir "bak" and "/x/basin.model"
      // give "bak/basin.model".
      Identifier destId = new Identifier(backupDir + "/" + fileName);
      if(fileMgr.copyFile(getIdentifier(), destId))
        return true;
      else
      {
      	System.out.println("Failed to copy configuration to directory " + backupDir);
      	return false;
      }
    }
    catch(Exception e)
    {
      System.out.println("Error copying configuration to directory " + backupDir + " Error " + e);
      return false;
    }
  }

  public boolean saveManager()
  {
  	// False without a proxy list, since saving goes through it.
  	if(_proxyList == null)
  		return false;
  	return _proxyList.saveManager(UserId.getUserId(), this);
  }
  
  /** 
   * Saves a copy of this manager to the given directory, with the given
   * file prefix.
   * @param directory new path for file
   * @param filePrefix
   * @return the new Manager
   */
  public Manager saveManagerAs(String directory, String filePrefix)
  {
  	return saveManagerAs(directory, filePrefix, _proxyList.getContainer());
  }
  
  /** 
   * Saves a copy of this manager to the given directory, with the given
   * file prefix, using the given container.
   * @param directory new path for file
   * @param filePrefix
   * @param container
   * @return the new Manager
   */
  public Manager saveManagerAs(String directory, String filePrefix, ManagerProxyListContainer container)
  {
    // A null container falls back to the one from this manager's proxy list.
    if(container == null)
  		container = _proxyList.getContainer();
  	
  	String model = _proxyList.getModel();
  	ManagerProxyList proxyList = container.getManagerProxyList(model);
  	
  	// The copy is created through the proxy list of this manager's model, so it gets its own
  	// index. That index also names the save-as target.
  	Manager copy = proxyList.newManager(this.getClass().getName());
  	Identifier destId = getSaveAsId(directory, filePrefix, copy.getIndex());
  	if(destId == null)
      return null;
  	copy.getIdentifier().copy(destId);
    proxyList.saveManager(UserId.getUserId(), copy);
    // The copy's name is "prefix:name", for example "Alt:Basin", or just the name when no prefix
    // is given.
    if (filePrefix != null)
      copy.getIdentifier().setName(filePrefix + ":" + getName());
    else
      copy.getIdentifier().setName(getName());
    int idx = copy.getIndex();
    // readFile replaces the copy's data with the source's, which may include the source's index.
    // The index taken at 1448 is put back afterwards, together with the name and description.
    copy.readFile(getIdentifier());
    if (filePrefix != null)
      copy.setName(filePrefix + ":" + getName());
    else
      copy.setName(getName());
    copy.setDescription(getDescription());
  	copy.setIndex(idx);
    // Marks the copy modified, which stamps a new modified time, before it is saved, unloaded and,
    // if still modified, written to its new file.
    copy.setModified(true);
    proxyList.saveManager(UserId.getUserId(), copy);
    proxyList.unloadManager(copy.getIdentifier());
    if(copy.isModified())      
      copy.writeFile(copy.getIdentifier());      
  	return copy;
  }
  
  /** 
   * Refreshes this manager's data from the given manager of the same type,
   * keeping this manager's index, name and description.
   * @param origMgr the manager to refresh from
   * @return true if the data was read and written successfully
   */
  public boolean refreshData(Manager origMgr)
  {
  	if(origMgr == null)
  		return false;
    
    // Exact class names must match, so a subclass or superclass instance is refused as well.
    if(!origMgr.getClass().getName().equals(this.getClass().getName()))
    {
      System.out.println("refreshData: can't refresh from type "+origMgr.getClass().getName()
                         +" when I'm a "+getClass().getName());
      return false;
    }
    
    int index = getIndex();
    String name = getName();
    String description = getDescription();
  	
    // Only this manager's index, name and description survive the read. Everything else comes from
    // origMgr's file, and the result is then written to this manager's own identifier.
    if(readFile(origMgr.getIdentifier()))
    {
      setIndex(index);
      setName(name);
      setDescription(description);
		  return writeFile(getIdentifier());
    }
		return false;
  }
  
  
  protected Identifier getSaveAsId(String directory, String filePrefix, int index)
  {
  	return getSaveAsId(directory, filePrefix, index, getIdentifier());
  }
  
  protected Identifier getSaveAsId(String directory, String filePrefix, int index, Identifier srcId)
  {
  	String fileName = RMAIO.getFileFromPath(srcId.getPath());
  	String extension = RMAIO.getFileExtension(fileName);
  	// The prefix joins the file name with an underscore before conversion, for example "Alt" and
  	// "basin.model" give "Alt_basin.model".
  	if (filePrefix != null)
    {
      fileName = RMAIO.userNameToFileName(filePrefix + "_" + fileName);      
    }
    else
    {
      fileName = RMAIO.userNameToFileName(fileName);
    }
    
  	if(directory != null)
  	{
  		// A relative directory is resolved against the workspace. If that RMI call fails, the
  		// relative directory is used as given.
  		if(!RMAIO.isFullPath(directory))
  		{
  			RmiWorkspace wksp = (RmiWorkspace)_Workspace.getRemote();
  			try
  			{
  				directory = wksp.makeAbsolutePath(directory);
  			}
  			catch(RemoteException re)
  			{
  				System.out.println("getSaveAsId: RMI error making absolute path "+re);
  			}
  		}
  	}
  	else
  		directory = RMAIO.getDirectoryFromPath(srcId.getPath());
  	
    String newPath = directory + "/" + fileName; 
    Identifier destId = new Identifier(newPath);
    // The new identifier takes this manager's name and description, not the prefixed name.
    destId.setName(getName());
    destId.setDescription(getDescription());
  	return destId;

  }

  /**
   * Lock types 1, 2 and 5 unlock, and any other value requests a lock. Returns false when there is
   * no file manager, no identifier, or the RMI call fails. An unlock counts as true once the call
   * returns.
   */
  public boolean setLocked(int lockType)
  {
    RmiFileManager fileMgr = getFileManager();
    if (fileMgr == null)
    {
      return false;
    }
    Identifier id = getIdentifier();
    if (id == null)
    {
      return false;
    }
    String user = UserId.getUserId();
    FileLock fLock = new FileLock(user, lockType);
    boolean lockDebug = Logger.canDebug("fileLocking");
    switch (lockType)
    {
      // unlock types
      case 1:
      case 2:
      case 5:
      	try
        {
          if(lockDebug)
            System.out.println(getName() + ".setLocked: unlocking " + fLock);
          fileMgr.unlockFile(id, fLock);
        	return true;
        }
        catch (RemoteException re)
        {
        	System.out.println(getName() + ".setLocked: RMI error unlocking my file " + re);
        }
        break;
      default:
      	try
        {
        	if(lockDebug)
            System.out.println(getName() + ".setLocked: locking " + fLock);
          boolean locked = fileMgr.lockFile(id, fLock);
          if(lockDebug)
            System.out.println(getName() + ".setLocked: locked=" + locked);
          return locked;
        }
        catch (RemoteException re)
        {
        	System.out.println(getName() + ".setLocked: RMI Error locking my file " + re);
        }
        break;
    }
    return false;
  }

  public int hasLock()
  {
    // 0 is returned when no file manager is available or the RMI query fails.
    int lockType = 0;
    RmiFileManager fileMgr = getFileManager();
    if (fileMgr == null)
    {
        return lockType;
    }
    try
    {
      String userId = UserId.getUserId();      
      lockType = fileMgr.getLocked( userId, getIdentifier() );
    }
    catch (RemoteException re)
    {
      System.out.println(getIdentifier()+".hasLock: RMI Error checking lock " + re);
    }
    return lockType;
  }
  
  /**
   * Returns the file manager of the workspace, reusing the current one
   * while it is still alive.
   * @return the file manager, or null if it is not available
   */
  public RmiFileManager getFileManager()
  {
  	if(_fileMgr != null)
  	{
  		try
  		{
  			// Only a thrown RemoteException is taken as a dead manager; the boolean result of
  			// isAlive is not consulted.
  			_fileMgr.isAlive();
  			return _fileMgr;
  		}
  		catch(RemoteException e)
  		{
  			_fileMgr = null;
  		}
  	}
  	if (_Workspace != null && _Workspace.getRemote() != null)
    {
  		if (_fileMgr == null)
      {
        try
        {
        	_fileMgr = ((RmiWorkspace)_Workspace.getRemote()).getFileManager();
        }
        catch (java.rmi.RemoteException re)
        {
          System.out.println("Error getting RmiFileManager from workspace "+re);
          if (Logger.canDebug("ManagerFinalizing"))
            re.printStackTrace(System.out);
          return null;
        }
        catch(Exception e)
        {
          System.out.println(getClass().getName() + ":Error getting RmiFileManager "+e);
          if (Logger.canDebug("ManagerFinalizing"))
            e.printStackTrace(System.out);
          return null;
        }
      }
      return _fileMgr;
    }
    else
    {
      System.out.println("getFileManager: No Workspace!");
      return null;
    }
  }
  
  /**
   * Adds the specified ModifiableListener to receive ModifiabledEvents when this modifiable becomes modified
   * or unmodified.
   *
   * @param listener the ModifiableListener
   */
  public void addModifiableListener(ModifiableListener listener)
  {
    if (listener == null)
      return;

    // The list is created on first add, and a listener already present, by equals, is not added
    // twice.
    if (_modifiableListeners == null)
    	_modifiableListeners = new Vector(2);
    if (!_modifiableListeners.contains(listener))
    	_modifiableListeners.add(listener);
  }

  /**
   * Removes the specified ModifiableListener so it no longer receives ModifiableEvents.
   *
   * @param listener the ModifiableListener
   */
  public void removeModifiableListener(ModifiableListener listener)
  {
    if (listener == null)
      return;
    if (_modifiableListeners == null)
    	return;

    // Removing a listener that is absent, or passing null, has no effect.
    _modifiableListeners.remove(listener);
  }

  /**
   * Notifies the ModifiableListeners that this Modifiable's modified status changed
   * @param nowModified the modification status of this Modifiable
   */
	protected void notifyModifiableListeners(boolean nowModified)
	{
	    if(_modifiableListeners == null)
	    	return;

	    // Listeners are walked from the last added to the first. A listener that removes itself
	    // during the callback only shifts entries already visited, so none of the remaining ones
	    // is skipped.
	    for (int i = _modifiableListeners.size() - 1; i >= 0; --i)
	    {
	      ((ModifiableListener)_modifiableListeners.get(i)).modifiedStateChanged(this, nowModified);
	    }
	}
  
  public String toString()
  {
  	return getName();
  }

}
