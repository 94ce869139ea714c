/*
 * Runs one workspace on the server: it reads and writes the workspace's key=value configuration
 * file, owns the DSS file manager used for the workspace's data, tracks the users who have it
 * open, and copies model alternatives or exports the whole workspace to another directory.
 * readConfiguration and writeConfiguration handle the same set of keys, so a key added to one must
 * be added to the other, or it will be lost on the next load or save. The unit system and GMT
 * offset are set once, with Integer.MIN_VALUE meaning "not yet defined". After a set or a first
 * read, later setter calls are ignored; a value read from the file overrides this rule. Callback
 * objects live in a shared vector that is locked while it is walked, and any callback that throws
 * RemoteException is removed. Closing the last user's session closes the child workspaces, removes
 * this workspace from its application and unbinds it.
 */
package hec.server;

import hec.csinterface.DSSManager;
import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWkspCallBack;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.lang.WorkspaceNameFactory;
import hec.map.GlyphDataRecord;
import hec.map.GlyphDataRecordSerializable;
import hec.map.MapIdentifier;
import hec.map.MapPosition;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.map.transform.XYCoordinateInfo;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.WkspExportOptions;
import hec.rmi.Naming;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.util.ExportResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Extends the generic RMI workspace with the file format, DSS manager handling, user notifications
 * and export. Most of the state it uses (_managerProxys, _childWorkspaceTable, _callBackObjects,
 * identifier, _rmiApp) is inherited.
 */
public class HecRmiWorkspaceImpl extends RmiWorkspaceImpl implements HecRmiWorkspace
{
    /**
     * The format version that writeConfiguration stamps into each saved file. readConfiguration
     * applies the unit-system fix-up only to files with a lower version.
     */
    private static int VERSION = 1001;
    /**
     * Null means this workspace is its own base; getBaseWorkspace then returns this.
     */
    private RmiWorkspace _baseWorkspace;

    private static Object _studyLock = new Object();
    /**
     * Counter behind getNextManagerIndex. It is saved as ManagerIndex and restored on load, so
     * index numbers keep going up across sessions instead of starting again at zero.
     */
    private int _nextIndex = 0;
    /**
     * Integer.MIN_VALUE is the "undefined" sentinel. readConfiguration assigns this field
     * directly, which skips both the set-once guard and the validity check in setUnitSystem.
     */
    private int _unitSystemId = Integer.MIN_VALUE;
    /**
     * Same sentinel and set-once rule as the unit system. getGmtOffset falls back to 0 the first
     * time it is read while undefined.
     */
    private int _gmtOffset = Integer.MIN_VALUE;
    /**
     * Filled from the file's ModifiedTime key. It stays Long.MIN_VALUE if the file has no such
     * key.
     */
    protected long _modifiedTime = Long.MIN_VALUE;
    /**
     * Starts at 1000, below VERSION. A file with no Version line is therefore handled as an
     * older-format file by readConfiguration.
     */
    private int _version = 1000;
    private AclServerProxy _aclServerProxy;
    private String _aclFilename;
    
    // Wrapper around the DssFileManager used by this workspace.  When the
    // workspace is local it holds the same instance as _dssfm.
    protected RemoteWrapper _dssFileManager;
    /**
     * Guards the check, create and probe sequence in getDSSFileManager, so that two callers can't
     * each build a manager at the same time.
     */
    private Object _dssFileManagerLock = new Object();
    /**
     * Stays null in remote-lookup mode, and also when reflective creation failed.
     */
    private DSSManager _dssfm;    // DssFileManager created by this workspace

    /////////////////////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////////////////////
    public HecRmiWorkspaceImpl(int port) throws RemoteException 
    {
        // An empty _typeOfWorkspace and the "wksp" extension are set before anything else runs.
        // export builds the new workspace file name from this extension.
        super(port);
        _typeOfWorkspace = "";
        setWorkspaceExt("wksp");
    }

    public HecRmiWorkspaceImpl(Integer port) throws RemoteException 
    {
        // Unboxes the port, so passing null here throws a NullPointerException before the
        // superclass is built.
        this(port.intValue());
    }

    /////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    /////////////////////////////////////////////////////////////////////////////////
    @Override
    public RmiWorkspace getBaseWorkspace()
    {
        // A workspace with no base set acts as its own base.
        if (_baseWorkspace == null)
        {
            return this;
        }
        return _baseWorkspace;
    }

    @Override
    public void setBaseWorkspace(RmiWorkspace wksp)
    {
        _baseWorkspace = wksp;
    }

    @Override
    public int getUnitSystem()
    {
        // Integer.MIN_VALUE marks "not defined". The first read fixes the unit system to English
        // units, as the warning says, and later sets are then ignored.
        if (_unitSystemId == Integer.MIN_VALUE)
        {
            System.out.println("WARNING: <HecRmiWorkspaceImpl.getUnitSystem()> Unit System is not Defined Yet! Defaulting To English Units");
            setUnitSystem(Units.ENGLISH_ID);
        }
        return _unitSystemId;
    }

    @Override
    public void setUnitSystem(int unitSystem)
    {
        // A second set is ignored with only a warning, so the caller gets no error. Example:
        // getUnitSystem has already defaulted to ENGLISH_ID, then setUnitSystem(SI_ID) is called;
        // the value stays English.
        if (_unitSystemId != Integer.MIN_VALUE)
        {
            System.out.println("WARNING: <HecRmiWorkspaceImpl.setUnitSystem()> Trying to set an already Defined Unit System!");
            return;
        }

        // Validity is checked only on the first set. An invalid id throws and leaves the field
        // undefined, so a later call with a valid id can still set it.
        if (!Units.isValidUnitsSystem(unitSystem))
        {
            throw (new IllegalArgumentException("ERROR: <RmiWorkspaceImpl.setUnitSystem()> Invalid Unit System ID"+ unitSystem));
        }
        _unitSystemId = unitSystem;
    }

    @Override
    public void setGmtOffset(int gmtOffset)
    {
        // Unlike the unit system, any int is accepted here, including 0 and negative values.
        if (_gmtOffset != Integer.MIN_VALUE)
        {
            System.out.println("WARNING: <HecRmiWorkspaceImpl.setGmtOffset()> Trying to set an already defined GMT Offset!");
            return;
        }
        _gmtOffset = gmtOffset;
    }

    @Override
    public int getGmtOffset()
    {
        // The first read while the offset is undefined fixes it at 0. Any setGmtOffset call after
        // that is ignored.
        if (_gmtOffset == Integer.MIN_VALUE)
        {
            System.out.println("WARNING: <HecRmiWorkspaceImpl.getGmtOffset()> GMT Offset is not Defined Yet! Defaulting to 00:00 hours offset");
            setGmtOffset(0);
        }
        return _gmtOffset;
    }

    /**
     * Returns the DssFileManager wrapper.  It uses the _dssFileManagerLock
     * to exclude this method from interfering with other callers.  When the
     * workspace is not local it tests the connection to the DssFileManager
     * and reestablishes it if necessary.
     */
    public RemoteWrapper getDSSFileManager() throws RemoteException
    {
        // The lock is held across the null check, the rebuild and the liveness probe, so callers
        // always see a wrapper that has been fully built or replaced.
        synchronized(_dssFileManagerLock)
        {
            // Covers the first call, and also a wrapper left with a null remote when an earlier
            // creation or lookup failed, so each failure is retried on the next call.
            if(_dssFileManager == null || _dssFileManager.getRemote() == null)
            {
                setDSSFileManager();
            }
            
            // test the connection and reestablish it if necessary
            if (!getLocal())
            {
				// Only a non-local workspace probes the connection. Any exception from isAlive
				// counts as a dead link, and the wrapper is rebuilt before it is returned.
				try
				{
					// call the isAlive method.  If the connection is alive it will
					// not throw anything
					((DSSManager)_dssFileManager.getRemote()).isAlive();
				}
				catch (Exception e)
				{
					// This replaces _dssFileManager with a new wrapper. A caller that kept the old
					// wrapper from an earlier call does not get the new connection.
					setDSSFileManager();
				}
            }
            return _dssFileManager;
        }
    }
    
    /**
     * This method sets (or maybe overwrites) the RemoteWrapper for the _dssFileManager.
     * When a unique DssFileManager is used it first checks if there is an existing
     * RemoteWrapper and if so removes it from my list of RemoteWrapper objects.
     */
    private void setDSSFileManager() throws RemoteException
    {
        // Boolean.getBoolean reads a JVM system property and is true only for the text "true", in
        // any case. When it is set, each workspace builds its own manager whether it is local or
        // not.
        if (Boolean.getBoolean("UseUniqueWatershedDssFileManager"))
        {
            if(_dssFileManager != null)
            {
                // The old wrapper is taken out of the workspace's list of remote wrappers before
                // it is replaced, so that list never holds two wrappers for this manager.
                removeRemoteWrapper(_dssFileManager);
                _dssfm = null;
            }
            // The new wrapper is created first. If createDSSFileManager returns null, the cast and
            // setName call below throw, the exception is caught, and the wrapper ends up holding a
            // null remote, which getDSSFileManager retries on its next call.
            _dssFileManager = new RemoteWrapper();
            try {
                _dssfm = createDSSFileManager();
                ((PortableRmiObject)_dssfm).setName("DssFileManager-" + getName());
                System.out.println("DssFileManager url set to " + getUrl() + ((PortableRmiObject)_dssfm).getName());
            }
            catch (Exception e) {
                System.out.println("setDSSFileManager error " + e );
                e.printStackTrace( System.out );
            }
            // On a networked workspace the manager is also bound under the workspace's URL. A bind
            // failure is only logged, and the wrapper is still filled in.
            if( getNetworked() ) {
                try {
                    ((PortableRmiObject)_dssfm).rebindServer( getUrl() );
                }
                catch( Exception e ) {
                    System.out.println("Exception getting server name " + e );
                    e.printStackTrace( System.out );
                }
            }
            // This runs even when creation failed, so the wrapper holds whatever _dssfm is, null
            // included.
            _dssFileManager.setRemote(_dssfm);
        }
        else
        {
            // Shared mode: the manager is created in-process only when the workspace is local;
            // otherwise it is looked up.
            _dssFileManager = new RemoteWrapper();
            if(getLocal())
            {
                try
                {
                    _dssfm = createDSSFileManager();
                    ((PortableRmiObject)_dssfm).setName("DssFileManager-" + getName());
                    System.out.println("DssFileManager url set to " + getUrl() + ((PortableRmiObject)_dssfm).getName());
                    _dssFileManager.setRemote(_dssfm);
                }
                catch (Exception e) 
                {
                    System.out.println("setDSSFileManager error " + e );
                    e.printStackTrace( System.out );
                }
            }
            else
            {
                String stringUrl = "rmi://localhost:" + getRmiPort() + "/DssFileManager";
                try
                { 
                    DSSManager dssMgr = (DSSManager)Naming.lookup(stringUrl);
                    _dssFileManager.setRemote(dssMgr);
                    // Only the looked-up manager is flagged as exported; the local path leaves
                    // this flag unset.
                    _dssFileManager.setExported(true);
                    System.out.println("DssFileManager url set to " + stringUrl );
                    
                }
                catch( Exception e )
                {
                    // A failed lookup leaves the new wrapper with no remote, so the next
                    // getDSSFileManager call tries the lookup again.
                    System.out.println("RmiWorkspaceImpl():Can't find Dss file manager at " + stringUrl + " exception is " + e );
                }
            }
        }
    }
    
    /**
     * Creates a DssFileManager for this workspace's path through reflection.
     * Returns null if the class can't be found or instantiated.
     */
    private DSSManager createDSSFileManager()
    {
        // The class is found by name at run time, so a missing class is logged and gives null
        // instead of stopping the workspace.
        Class dssFileMgrClass = null;
        try
        {
            dssFileMgrClass = Class.forName("hec.server.DSSFileManager");
        }
        catch (Exception e)
        {
            System.out.println("createDSSFileManager: ERROR failed to find class for hec.server.DSSFileManager " + e);
            return null;
        }
        try
        {
            // getConstructor finds only a public constructor that takes exactly one String. Any
            // other signature ends in the generic catch below and returns null.
            Class[] ctorCls = { String.class };
            Constructor ctor = dssFileMgrClass.getConstructor(ctorCls);
            // The manager is built for this workspace's directory, taken from _WorkspacePath.
            Object[] ctorArgs = { _WorkspacePath };
            DSSManager dssMgr = (DSSManager)ctor.newInstance(ctorArgs);
            ((ControllableServerImpl)dssMgr).setFileManager(_fmWrapper);
            return dssMgr;
        }
        catch (InvocationTargetException ite)
        {
            System.out.println("createDSSFileManager: Error creating DSSFileManager " + ite.getTargetException());
            return null;
        }
        catch (Exception e)
        {
            System.out.println("createDSSFileManager: Error during creation of DSSFileManager " + e);
            return null;
        }
    }

    public long readWorkspaceTime()
    {
        // With no backing file this returns the same Long.MIN_VALUE that getWorkspaceTime returns
        // when no ModifiedTime line is found, so callers test only one sentinel.
        HecFile file = identifier.getFile();
        if(file == null) 
        {
            return Long.MIN_VALUE;
        }
        return getWorkspaceTime( file );
    }

    public boolean load()
    {
        // Returns true as soon as a file exists, even if parsing then fails, because
        // readConfiguration reports its own errors and returns nothing.
        HecFile file = identifier.getFile();
        if(file == null) 
        {
            return false;
        }
        readConfiguration(file);
        return true;
    }
    

    /**
     * Copies one model alternative, and the model manager it refers to, into the workspace at
     * copyToWkspPath. The order is: find the target workspace, clone the item, open the source
     * alternative, save it into the target, copy the referenced manager, point the new alternative
     * at the new manager, write it. Every failure returns null. The finally block unloads both
     * alternatives on every path, success included.
     */
    public synchronized AltItem copyModelAltTo(String modelName, String className, String copyToWkspPath, AltItem altItem, String modelId) throws IllegalArgumentException, RemoteException
    {
        long t1 = System.currentTimeMillis();
        ModelAlt mfa = null;
        ModelAlt newMfa = null;
        ManagerProxyListContainer copyToContainer = null;
        try
        {
            if(copyToWkspPath == null || altItem == null)
            {
                System.out.println("copyModelAltTo: invalid arguments recieved wkspPath=" + copyToWkspPath + " altItem=" + altItem);
                throw new IllegalArgumentException("Invalid arguments recievied wkspPath=" + copyToWkspPath + " altItem=" + altItem);
            }
    
            RmiWorkspace copyToWksp = null;
            try
            {
                // The target workspace is looked up by path through the owning application. An RMI
                // error at this point gives null rather than an exception.
                copyToWksp = _rmiApp.getRmiWkspByPath(copyToWkspPath);
            }
            catch( RemoteException re )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: RMI Error getting workspace named " + copyToWkspPath + " Error " + re);
                System.out.println("------------------------------------------------");
                return null;
            }
    
            if( copyToWksp == null )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to find RmiWorkspace named " + copyToWkspPath);
                System.out.println("------------------------------------------------");
                return null;
            }
    
            // Only an in-process RmiWorkspaceImpl passes, not a remote stub. The target is used
            // directly as the ManagerProxyListContainer and for its directory path.
            if( !(copyToWksp instanceof RmiWorkspaceImpl) )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to get RmiWorkspaceImpl for " + copyToWkspPath);
                System.out.println("------------------------------------------------");
                return null;
            }
            
            // The same object serves both as the container that receives the saved copies and as
            // the source of the target directory.
            RmiWorkspaceImpl copyToWkspImpl = (RmiWorkspaceImpl)copyToWksp;
            copyToContainer = copyToWkspImpl;
            String dir = copyToWkspImpl.getWorkspacePath();
    
            // The caller gets this clone back, changed only in its alt index, so the original item
            // is left as it was.
            AltItem newAltItem = (AltItem)altItem.clone();
            
            // no alternative to copy, return the clone as is
            if (altItem.getAltIndex() == -1)
            {
            	return newAltItem;
            }

            String program = altItem.getProgram();
                    
            //-------------------------------------------------------------------------
            // get the full name of the program if really an abreviation 
            //-------------------------------------------------------------------------
            program = WorkspaceNameFactory.getWorkspaceName(program, true);

            // Program names that the factory can't resolve are filed under the "supplemental"
            // subdirectory.
            if (program == null)
            {
                program = "supplemental";
            }

            int index = altItem.getAltIndex();
            // Opening loads the source alternative into this workspace; the finally block unloads
            // it again.
            mfa = (ModelAlt) openManager(modelName, className, altItem.getAltIndex());
            if(mfa == null)
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to find ModelForecastAlt " + altItem.getAltName() );
                System.out.println("copyModelAltTo: model=" + modelName + " class=" + className + " Index=" + altItem.getAltIndex());
                System.out.println("------------------------------------------------");
                return null;
            }
            System.out.println("Creating Model Forecast Alt for " + mfa.getName() );
            // The alternative is saved under the target directory plus the model name, with the
            // new model id, and registered in the target container. Example: dir "/w2" and
            // modelName "ras" give "/w2/ras".
            newMfa = (ModelAlt)mfa.saveManagerAs( dir + "/" + modelName, modelId, copyToContainer );
            if( newMfa == null )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to create new ModelForecastAlt for " + mfa.getName());
                System.out.println("------------------------------------------------");
                return null;
            }
    
            // The target workspace gives the copy its own index, and that index replaces the
            // source's in the returned item.
            newAltItem.setAltIndex( newMfa.getIndex() );
    
            // get the modelref
            ModelReference ref = mfa.getModelRef();
            // With no reference, or, further down, no manager or no manager copy, the new
            // alternative is still saved through its proxy list, yet null is returned. The caller
            // therefore sees a failure even though the copied alternative exists.
            if( ref == null )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: ModelForecastAlt " + mfa.getName() + " missing ModelReference");
                System.out.println("copyModelAltTo: ModelAlt Path =" + mfa.getIdentifier().getPath());
                System.out.println("------------------------------------------------");
    
                //save anyways
                newMfa.getProxyList().saveManagerAs(UserId.getUserId(), newMfa, newMfa.getIdentifier());
                return null;
            }
            
            Manager mgr = mfa.getManager();
            if( mgr == null )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to find Model manager " + ref);
                System.out.println("copyModelAltTo: ModelAlt Path =" + mfa.getIdentifier().getPath());
                System.out.println("------------------------------------------------");
    
                //save anyways
                newMfa.getProxyList().saveManagerAs(UserId.getUserId(), newMfa, newMfa.getIdentifier());
                return null;
            }
            
            System.out.println("Copying files for " + mgr.getName() );
            // The manager goes under the target directory plus the resolved program name. Example:
            // "/w2" and "supplemental" give "/w2/supplemental".
            Manager newMgr = mgr.saveManagerAs( dir + "/" + program, modelId, copyToContainer );
            if( newMgr == null )
            {
                System.out.println("------------------------------------------------");
                System.out.println("copyModelAltTo: failed to create new Manager for " + mgr.getName());
                System.out.println("copyModelAltTo: ModelAlt Path =" + mfa.getIdentifier().getPath());
                System.out.println("------------------------------------------------");
    
                //save anyways
                newMfa.getProxyList().saveManagerAs(UserId.getUserId(), newMfa, newMfa.getIdentifier());
                return null;
            }
    
            // update the model ref
            newMfa.setModelRef(new ModelReference(ref.newId, newMgr.getIndex(), newMgr.getClass().getName() , program));
            newMfa.writeFile( newMfa.getIdentifier() );
    
            return newAltItem;
        }
        catch( Exception e )
        {
            System.out.println("------------------------------------------------");
            System.out.println("copyModelAltTo: error " + e );
            System.out.println("------------------------------------------------");
            e.printStackTrace( System.out );
        }
        finally
        {
            // Unloads happen on both success and failure. The copy is unloaded from the target
            // container it was saved into, and the source from this workspace.
            if( newMfa != null )
            {
                copyToContainer.unloadManager(modelName, newMfa.getIdentifier());
            }
            if( mfa != null )
            {
                unloadManager(modelName, mfa.getIdentifier());
            }
            long t2 = System.currentTimeMillis();
            System.out.println("copyModelAltTo took : " + (t2 - t1) + " ms.");
        }
        return null;
    }

    /**
     * Writes this workspace's configuration when it has a file, then saves each child with the
     * same user. A RemoteException from one child stops the children after it from being saved.
     */
    public synchronized void saveWorkspace( String user ) throws RemoteException
    {
        RmiWorkspace wksp;
        HecFile file = identifier.getFile();

        if( file != null )
        {
            System.out.println("Save the Workspace "+ getTitleName());
            writeConfiguration(file);
        }
        else
        {
          System.out.println("Workspace " + getName() + " not Saved.");
        }

        // save all of the child workspaces
        for( Enumeration e = _childWorkspaceTable.elements(); e.hasMoreElements(); )
        {
            wksp = (RmiWorkspace)e.nextElement();
            if( wksp != null )
                wksp.saveWorkspace( user );
            else
                System.out.println("SaveWorkspace():Null child workspace.");
        }
    }

    /**
     * Closes the session for the given user, if no other user has a seesion,
     * then the workspace is closed as well.
     * @throws RemoteException
     */
    public synchronized void closeWorkspace( String user ) throws RemoteException
    {
        System.out.println("Close the RmiWorkspace " + getName());
        // The overridden removeUser also fires a "closed" notification on a background thread,
        // before the teardown below.
        removeUser(user);

        // While any other user still has a session, nothing more happens and the workspace stays
        // open.
        if (_listOfUsers.size() < 1 )
        {
            // close this workspace and all of the child spaces
            closeWorkspace();
            for( Enumeration e = _childWorkspaceTable.elements(); e.hasMoreElements(); )
            {
                // Every child is cast to RmiWorkspaceImpl; a child of any other type throws a
                // ClassCastException here and ends the teardown.
                RmiWorkspaceImpl child = (RmiWorkspaceImpl)e.nextElement();
                child.closeWorkspace();
                // Children are unexported only for a networked workspace. Unexport errors are
                // logged only when "rmiworkspace" debugging is on.
                if( getNetworked() )
                {
                    try
                    {
                        unexportObject( child, true );
                    }
                    catch( Exception ee )
                    {
                        if ( Logger.canDebug( "rmiworkspace" ) )
                        {
                            System.out.println("closeWorkspace: WARNING exception unexporting child " + child.getName() + " error:" + ee);
                        }
                    }
                }
            }
    
            // remove the workspace from the rmi application
            if( _rmiApp != null )
            {
                try
                {
                    _rmiApp.removeWorkspace(getWorkspacePath());
                }
                catch( RemoteException re )
                {
                    System.out.println("closeWorkspace(): failed to remove myself from my RmiApp " + re );
                }
            }
            else
            {
                System.out.println("closeWorkspace():Null rmiApp");
            }
    
            // unbind myself
            if( getNetworked() )
            {
                try
                {
                    unbindServer();
                }
                catch( Exception e )
                {
                    // nothing can be done about this error at this point
                }
    
                try
                {
                    unexportObject(this, true);
                }
                catch( Exception ee )
                {
                    if ( Logger.canDebug( "rmiworkspace" ) )
                    {
                        System.out.println("closeWorkspace: WARNING exception unexporting workspace" + getName() + " error" + ee );
                    }
                }
            }
            
            System.gc();
            System.gc();
        }
    }

    /**
     * Reads the modified time from the first lines of the workspace file.
     * @return the modified time, or Long.MIN_VALUE if it isn't found.
     */
    protected synchronized long getWorkspaceTime( HecFile file )
    {
        // Reads at most the first 8 lines of the file, looking for ModifiedTime, and rewinds to
        // the start afterwards.
        BufferedReader input = file.getBufferedReader();

        try
        {
            // The 2000-character mark limit lets reset go back to the start. If the first 8 lines
            // run past that, reset throws, the empty catch swallows it, and the result is
            // Long.MIN_VALUE.
            input.mark( 2000 );
            for( int i=0; i<8; i++ )
            {
                String line = input.readLine();
                if( line != null )
                {
                    // The test uses indexOf, so any line that contains "ModifiedTime" matches, not
                    // only a line whose key is ModifiedTime. Its value after "=" is parsed as a
                    // long; a parse error ends up in the empty catch, giving Long.MIN_VALUE.
                    if( line.indexOf("ModifiedTime") > -1 )
                    {
                        input.reset();
                        String param = RMAIO.getParam(line, "=");
                        return( RMAIO.parseLong(param) );
                    }
                }
            }
            input.reset();
        }
        catch( Exception e )
        {}
        return( Long.MIN_VALUE );
    }

    /**
     * Parses the workspace file one trimmed line at a time. Lines containing a block marker pass
     * the same reader to readMap or readManagerProxy, which read that block's lines; the loop then
     * carries on with whatever line is next. Every other line is split at "=" into a key and a
     * value, and unknown keys are ignored.
     */
    protected synchronized void readConfiguration(HecFile file)
    {
        BufferedReader input = file.getBufferedReader();
        boolean debug = Logger.canDebug( "rmiworkspace" );
        String type;

        try
        {
            for( String line = input.readLine(); line != null; line = input.readLine() )
            {
                line = line.trim();
                if( debug )
                System.out.println(line);

                // Block markers are found with indexOf and checked before the key parsing, so they
                // win over any key test.
                if( line.indexOf("MapBegin") > -1 )
                {
                    readMap(input);
                }
                else if( line.indexOf("ManagerProxyBegin") > -1 )
                {
                    readManagerProxy(input);
                } 
                else 
                {
                    type  = RMAIO.getType(line,  "=");
                    String param = RMAIO.getParam(line, "=");

                    // The name goes both to the server name and to the identifier's name, so both
                    // report the stored name.
                    if(type.compareTo("WorkspaceName") == 0)
                    {
                        setName( param );
                        identifier.setName( param );
                    }
                    else if(type.compareTo("WorkspaceDescription") == 0)
                    {
                        identifier.setDescription( param );
                    }
                    else if(type.compareTo("Version") == 0)
                    {
                        // The version is only recorded here; it is acted on after the loop, when
                        // the unit-system fix-up runs.
                        _version = RMAIO.parseInt(param);
                    }
                    else if(type.compareTo("ModifiedTime") == 0)
                    {
                        _modifiedTime = RMAIO.parseLong(param);
                    }
                    else if(type.compareTo("UnitSystemID") == 0)
                    {
                        // This direct assignment bypasses setUnitSystem, so the stored value is
                        // never validated and makes later setUnitSystem calls no-ops. A stored
                        // Integer.MIN_VALUE leaves the field undefined.
                        _unitSystemId = RMAIO.parseInt(param);
                    }
                    else if(type.compareTo("GmtOffset") == 0)
                    {
                        // Also assigned directly, so a stored offset makes later setGmtOffset
                        // calls no-ops.
                        _gmtOffset = RMAIO.parseInt(param);
                    }
                    else if(type.compareTo("Extents") == 0)
                    {
                        // The value is "west,east,south,north". Example: "0,100,-50,50" gives w=0,
                        // e=100, s=-50, n=50, passed to WorldRect as (w, n, e, s). With fewer than
                        // four tokens, nextToken throws, and the rest of the file is skipped
                        // through the outer catch.
                        StringTokenizer st = new StringTokenizer(param, ",");
                        String west = st.nextToken();
                        String east = st.nextToken();
                        String south = st.nextToken();
                        String north = st.nextToken();

                        Double w = new Double( west );
                        Double e = new Double( east );
                        Double s = new Double( south );
                        Double n = new Double( north );
                        _extents = new WorldRect( w.doubleValue(), n.doubleValue(), e.doubleValue(), s.doubleValue() );
                    }
                    else if (type.equals("Coordinate System"))
                    {
                        // Only "X-Y", in any case, is recognised. Any other value leaves
                        // _coordinateSystem as it was.
                        if (param.equalsIgnoreCase("X-Y"))
                        {
                            _coordinateSystem = new XYCoordinateInfo();
                        }
                    }
                    else if (type.equals("CoordinateInfoBegin"))
                    {
                        // CoordinateInfo.readObject reads its own block from the shared reader, so
                        // the loop resumes after whatever that block read.
                        _coordinateSystem = CoordinateInfo.readObject(input);
                    }
                    else if( type.equals("Grow Extents") )
                    {
                        // Only the exact lowercase "true" enables growing; "TRUE" or any other
                        // text turns it off.
                        if( param.equals("true") )
                        {
                            _growToExtents = true;
                        }
                        else
                        {
                            _growToExtents = false;
                        }
                    }
                    else if(type.compareTo("IconQualityInformation") == 0)
                    {
                        _iconQualityInformation = new String( param );
                    }
                    else if (type.equals("ManagerPosition"))
                    {
                        // The list is created on first use, so null means the file held no
                        // positions. Positions are added in the order they appear in the file.
                        if(_managerOrderList == null)
                        {
                            _managerOrderList = new Vector<>();
                        }
                        _managerOrderList.add(new MapPosition( param ));
                    }
                    else if (type.equals("ManagerIndex"))
                    {
                        // Restores the index counter, so getNextManagerIndex continues after the
                        // indexes already saved.
                        setManagerIndex(RMAIO.parseInt(param));
                    }
                }
            }
            // The reader is closed only when the whole file was read. An exception skips the close
            // and goes to the catch.
            input.close();
        }
        catch( Exception e )
        {
            System.out.println("Error reading in Workspace data file  " + e );
            if (debug)
            {
                e.printStackTrace( System.out );
            }
        }

        // _version starts at 1000, so a file with no Version line is treated as old here. Only a
        // stored 0 is remapped to SI.
        if(_version < 1001)
        {
            // Example: a file with Version=1000 and UnitSystemID=0 loads with SI_ID. A file with
            // Version=1001 keeps its 0 as it is.
            if(_unitSystemId == 0)
            {
                _unitSystemId = Units.SI_ID;
            }
        }

        // finalize defaults which always should exist
        if (_parentWorkspace == null)
        {
            createDefaultDataLists(getDataListContainer());
        }

    }

    /**
     * Writes the Workspace configuration file.
     * @param file The workspace configuration file.
     * Errors while writing are reported on the console.
     */
    protected synchronized void writeConfiguration(HecFile file)
    {
        String west, east, north, south;

        // The in-memory version is raised to VERSION as well, so a workspace loaded from an older
        // file counts as current once it is saved.
        _version = VERSION;
        try
        {
            // One timestamp covers the whole save. It is used for the header and for every map
            // that has no modified time of its own.
            long modifiedTime = System.currentTimeMillis();
            BufferedWriter out = file.getBufferedWriter();
            lineWrite(out, "WorkspaceName=" + identifier.getName());
            lineWrite(out, "WorkspaceDescription=" + identifier.getDescription());
            lineWrite(out, "Version=" + _version);
            lineWrite(out, "ModifiedTime=" + modifiedTime);
            // The raw fields are written, so an undefined unit system or offset is saved as
            // Integer.MIN_VALUE. On the next load it reads back as undefined.
            lineWrite(out, "UnitSystemID=" + _unitSystemId);
            lineWrite(out, "GmtOffset=" + _gmtOffset);

            // Extents are written in the same west, east, south, north order that
            // readConfiguration expects. The line is left out only when all four values are
            // "-Infinity", compared without case.
            west = Double.toString( _extents.w );
            east = Double.toString( _extents.e );
            south = Double.toString( _extents.s );
            north = Double.toString( _extents.n );
            if(     !west.equalsIgnoreCase("-infinity") || !east.equalsIgnoreCase("-infinity") 
                    || !south.equalsIgnoreCase("-infinity") || !north.equalsIgnoreCase("-infinity") )
            {
                String extents = "Extents=" + west + "," + east + "," + south + "," + north;
                lineWrite(out, extents );
            }

            if (_coordinateSystem != null)
            {
                // The coordinate system writes its own block, which readConfiguration reads back
                // through CoordinateInfo.readObject.
                _coordinateSystem.writeObject(out);
            }

            String growstr;
            if( _growToExtents )
            {
                growstr = "true";
            }
            else
            {
                growstr = "false";
            }
            lineWrite(out, "Grow Extents="+growstr );

            if (_iconQualityInformation != null)
            {
                lineWrite(out,  "IconQualityInformation="+_iconQualityInformation );
            }

            // The current counter is saved so that a reload continues numbering from it.
            lineWrite(out,  "ManagerIndex="+getManagerIndex() );

            //write out map identifiers
            for( int ii=0; ii<_mapIdentifiers.size(); ii++ )
            {
                MapIdentifier mapId = (MapIdentifier)_mapIdentifiers.elementAt( ii );
                lineWrite(out,  "" );
                lineWrite(out,  "MapBegin" );
                lineWrite(out, "Name=" + mapId.getName());
                lineWrite(out, "Description=" + mapId.getDescription() );
                writePath(out, mapId.getPath(), "Path=" );
                lineWrite(out, "Shown=" + mapId.getMapShown() );
                lineWrite(out, "Class=" + mapId.getClassName());
                lineWrite(out, "MaxScaleValue=" + mapId.getMaximumScale() );
                lineWrite(out, "MinScaleValue=" + mapId.getMinimumScale() );

                // if the modified time is min_value then write out the time
                // that is fairly new
                long modified = mapId.getModifiedTime();
                // A map with no modified time is stamped with this save's time.
                if( modified == Long.MIN_VALUE )
                {
                    modified = modifiedTime;
                }
                lineWrite(out, "ModifiedTime=" + modified );

                // need to write out a GlyphDataRecord
                GlyphDataRecord rec = mapId.getGlyphDataRecord();
                if(rec != null) 
                {
                    // Serializable records go to a separate file, "<maps dir>/<map file name
                    // without extension>.gdr", where the maps dir is MAPS_DIR_TEMPLATE filled with
                    // the workspace path. Example: a map path ending in "rivers.map" gives "<maps
                    // dir>/rivers.gdr".
                    if( rec instanceof hec.map.GlyphDataRecordSerializable )
                    {
                        String mapsDirectory = MAPS_DIR_TEMPLATE.format( new String[] { getWorkspacePath() } );
                        String asciiSerializedFilePath = mapsDirectory;
                        asciiSerializedFilePath += "/" + RMAIO.getFileNameNoExtension(mapId.getPath() );
                        asciiSerializedFilePath += ".gdr";

                        // Only a modified record is serialized again. An unmodified record just
                        // refers to the file it was last written to.
                        if (rec.isModified())
                        {//write the serialized record
                            Identifier asciiSerializedFileIdRequest = new Identifier(asciiSerializedFilePath);
                            // The .gdr file is opened if it exists and created otherwise. If both
                            // fail, the map is closed with no record reference.
                            Identifier asciiSerializedFileId = openFile(UserId.getUserId(), asciiSerializedFileIdRequest);
                            if(asciiSerializedFileId == null)
                            {
                                asciiSerializedFileId = newFile(UserId.getUserId(), asciiSerializedFileIdRequest);

                            }
                            if (asciiSerializedFileId == null)
                            {
                                System.out.println("writeConfiguration: failed to open or create file " + asciiSerializedFilePath);
                                lineWrite(out, "MapEnd" );
                                continue;
                            }
                            try
                            {
                                HecFile hecFile = asciiSerializedFileId.getFile();

                                if (hecFile == null)
                                {
                                    System.out.println("writeConfiguration: failed to open or create file " + asciiSerializedFileId.getPath());
                                    lineWrite(out, "MapEnd" );
                                    continue;
                                }

                                BufferedWriter bw = hecFile.getBufferedWriter();
                                // A null writer is taken to mean the file is locked. The current
                                // lock holders are listed, separated by commas, and the trailing
                                // ", " is cut off; for example "a, b, " becomes "a, b".
                                if (bw == null)
                                {
                                    Vector lockers = getFileManager().getLockers(asciiSerializedFileIdRequest);
                                    StringBuffer lockedBy = null;
                                    if (lockers != null && lockers.size() > 0)
                                    {
                                        lockedBy = new StringBuffer();
                                        for(int jj = 0; jj < lockers.size(); ++jj )
                                        {
                                            Object o = lockers.get( jj );
                                            if (o != null)
                                            {
                                                lockedBy.append(o);
                                                lockedBy.append(", ");
                                            }
                                        }
                                        if (lockedBy.length() >= 2)
                                        {
                                            lockedBy.setLength(lockedBy.length() - 2);
                                        }
                                    }
                                    StringBuffer sb = new StringBuffer("writeConfiguration: failed to lock file ");
                                    sb.append(asciiSerializedFileId.getPath());
                                    if (lockedBy != null)
                                    {
                                        sb.append("locked by: ");
                                        sb.append(lockedBy);
                                    }
                                    System.out.println(sb.toString());
                                    lineWrite(out, "MapEnd" );
                                    continue;

                                }
                                ((hec.map.GlyphDataRecordSerializable)rec).serialize(bw);
                                bw.close();

                            }
                            catch (Exception iioe)
                            {
                                System.out.println("writeConfiguration: Error writing " + asciiSerializedFileId.getPath() + " Error:" + iioe);
                                lineWrite(out, "MapEnd" );
                                continue;
                            }
                            // The reference line is written only after serialization succeeded. It
                            // is "GlyphDataRecordSerialized=<class>," followed by the path, so the
                            // reader knows which class to rebuild.
                            writePath(out, asciiSerializedFilePath, "GlyphDataRecordSerialized=" + rec.getClass().getName() + ",");

                        }
                        else
                        {//not modified, so just reference the existing file
                            writePath(out, asciiSerializedFilePath, "GlyphDataRecordSerialized=" + rec.getClass().getName() + ",");
                        }

                    }
                    else
                    {
                        // Records that aren't serializable are written inline between
                        // GlyphDataRecordBegin and GlyphDataRecordEnd.
                        lineWrite(out, "GlyphDataRecordBegin" );
                        rec.write(out);
                        lineWrite(out, "GlyphDataRecordEnd" );
                    } //? Serializable
                } //? Null
                lineWrite(out, "MapEnd" );
            } //? All maps written

            // Save the manager proxy list
            for( int ii=0; ii<_managerProxys.size(); ii++ )
            {
                // Each proxy writes its own block, which readConfiguration passes to
                // readManagerProxy when it meets the begin marker.
                ManagerProxy proxy = (ManagerProxy)_managerProxys.elementAt( ii );
                proxy.write( out );
            }

            // Write the ordering info
            if( _managerOrderList != null )
            {
                out.newLine();
                for(int ii=0; ii<_managerOrderList.size(); ii++)
                {
                    // Write out the MapPosition
                    lineWrite(out, "ManagerPosition=" + _managerOrderList.get( ii ) );
                }
                out.newLine();
            }

            // The writer is flushed and closed before file.save is called. An exception anywhere
            // above skips all three and is only logged.
            out.flush();
            out.close();
            file.save();
        }
        catch( Exception e )
        {
            System.out.println("Exception trying to write configuration "+file.getPath());
            System.out.println(e.getMessage() + "...." + e.toString());
            e.printStackTrace(System.out);
        }
    }

    public void createDefaultDataLists()
    {
        // Creates the defaults in this workspace's own data list container.
        createDefaultDataLists(getDataListContainer());
    }

    public void createDefaultDataLists(RmiDataListContainer dataListContainer)
    {
        // One default data list is created for each of these class names, through the inherited
        // overload.
        String defaultLists[] = 
            {   "hec.watershed.model.Study",
                "hec.watershed.model.Reservoir",
                "hec.watershed.model.Levee",
                "hec.watershed.model.ChannelMod",
                "hec.watershed.model.OtherProject",
                "hec.watershed.model.StoragePool",
                "hec.watershed.model.ImpactArea",
                "hec.watershed.model.ComputationPoint",
                "hec.watershed.model.ComputationPointLayer",
                "hec.watershed.model.Condition",
                "hec.watershed.model.Diversion",
                "hec.model.ModifiedTime"
                };
        
            createDefaultDataLists(dataListContainer,defaultLists);
    }

    /**
     * A synchronized post-increment hands out distinct indexes. Example: with _nextIndex at 5 it
     * returns 5 and leaves 6. getManagerIndex and setManagerIndex read and write the field without
     * this lock.
     */
    synchronized public int getNextManagerIndex()
    {
        return( _nextIndex++ );
    }

    protected int getManagerIndex()
    {
        return _nextIndex;
    }

    protected void setManagerIndex( int idx )
    {
        _nextIndex = idx;
    }

    /**
     * return a vector populated with manager proxys with the given className
     *
     *
     * @param model String; "" or "main" for this workspace, otherwise the child workspace.
     * @return Vector.
     */
    public Vector getManagerProxyList(String model, String className )
    {
        // "" or "main" (ignoring case) means this workspace. Any other name must be a child that
        // is an RmiWorkspaceImpl; with no such child the list is empty.
        if( model.equals( "" ) || model.equalsIgnoreCase( "main" ) )
        {
            // Only proxies that are non-null, have a non-null id, and whose class name exactly
            // matches are returned. Each one is wrapped in a new ManagerProxy built from the
            // stored one, in list order.
            final int size = _managerProxys.size();
            Vector proxyList = new Vector(size);
            for( int i=0; i<size; i++ )
            {
                final ManagerProxy proxy = (ManagerProxy)_managerProxys.get( i );
                if( proxy != null && proxy.getId() != null && proxy.getClassName().equals(className) )
                {
                    proxyList.add( new ManagerProxy(proxy) );
                }
            }
            // Trims the vector, which was sized for every proxy, down to the matches.
            proxyList.trimToSize();
            return( proxyList );
        }
        else  //get the manager from the appropriate child workspace if it already exists.
        {
            // The child is cast to RmiWorkspaceImpl and asked with the same model name. A missing
            // child gives an empty vector rather than null.
            final RmiWorkspaceImpl childWksp = (RmiWorkspaceImpl)getChildWorkspace( model );
            if( childWksp == null ) return( new Vector() );
            return( childWksp.getManagerProxyList( model, className ) );
        }
    }

    /**
     * @param callBack RmiWkspCallBack to remove.
     * @throws RemoteException
     */
    public void removeCallBack( RmiWkspCallBack callBack) throws RemoteException
    {
        if(_callBackObjects.removeElement(callBack) )
        {
        }

        // remove the list of call backs from the children also
        for(Enumeration e = _childWorkspaceTable.elements(); e.hasMoreElements();)
        {
            RmiWorkspace child = (RmiWorkspace)e.nextElement();
            if(child != null)
            {
                child.removeCallBack(callBack);
            }
        }
    }

    /**
     * Adds a user to this workspace, fires an addUserEvent if the user is successfully added.
     * @param user the user initiating the change
     * @return success.  Boolean true is success.
     */
    public boolean addUser(String user)
    {
        // The "opened" notification fires only when the inherited addUser returns true.
        if (super.addUser(user))
        {
            fireUserChange(user, "opened");
            return true;
        }
        return false;
    }

    /**
     * Removes a user from this workspace and fires a removeUserEvent.
     * @param user the user initiating the change
     */
    public void removeUser(String user) throws RemoteException 
    {
        // The "closed" notification fires after every call, whatever the inherited removeUser did.
        super.removeUser(user);
        fireUserChange(user, "closed");
    }

    protected void fireUserChange(final String user, final String changeType)
    {
        // Notifications run on a new thread, so the caller isn't held up by remote callbacks.
        // Because each event has its own thread, two quick events may reach clients in either
        // order.
        final Thread t = new Thread("User Change Notification")
        {
            @Override
            public void run()
            {
                synchronized (HecRmiWorkspaceImpl.this._callBackObjects) 
                {
                    System.out.println("fireUserChange: user=" + user + " change=" + changeType + " Callback count=" + HecRmiWorkspaceImpl.this._callBackObjects.size()) ;
                    // Walking from the end lets remove(ii) drop a failed callback without shifting
                    // entries not yet visited. The lock on the vector keeps other threads from
                    // changing it meanwhile.
                    for(int ii=HecRmiWorkspaceImpl.this._callBackObjects.size()-1; ii>=0; ii-- )
                    {
                        RmiWkspCallBack callBack = (RmiWkspCallBack)HecRmiWorkspaceImpl.this._callBackObjects.elementAt(ii);
                        try 
                        {
                            callBack.userChanged(user, changeType );
                        } 
                        catch (RemoteException re)
                        {
                            System.out.println("fireUserChange rmi Exception " + re);
                            HecRmiWorkspaceImpl.this._callBackObjects.remove(ii);
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * @see hec.server.RmiWorkspaceImpl#getClientSideProxies(Remote)
     */
    protected Remote getClientSideProxies(Remote server) 
    {
        //Call super method
        server = super.getClientSideProxies(server);

        //wrap in notify user Proxy
        server = (RmiWorkspace) Proxy.newProxyInstance(RmiWorkspace.class.getClassLoader(), new Class[]{RmiWorkspace.class}, new NotifyUserProxy(server, "Unable to communicate with Watershed " + getTitleName()));

        // The dynamic proxy implements only RmiWorkspace, so the returned object can't be cast to
        // any other interface the inner stub has. NotifyUserProxy gets a message that names this
        // workspace.
        return server;
    }
    
    /**
     * Exports the workspace to options' directory. It creates the new workspace file, copies the
     * study, shared, maps and scripts subdirectories and the workspace directory, copies the old
     * workspace file under the new name, rewrites its WorkspaceName line, then exports the
     * selected children. Most failures only add a message and mark the result unsuccessful, so
     * later steps still run; only the early returns stop it.
     */
    public ExportResults export(WkspExportOptions options )
    {
        ExportResults results = new ExportResults();
        String newDirectory = options.getWkspDirectory();
        String wkspName = options.getWkspName();
        // The new file name is the converted workspace name plus this workspace's extension, for
        // example "<converted name>.wksp".
        String newWkspFileName = RMAIO.userNameToFileName(wkspName)+"."+getWorkspaceExt();
        String newWkspFile = newDirectory + "/" + newWkspFileName;
        
        RmiFileManager fm;
        try {
            fm = getFileManager();
        } catch (RemoteException e2) {
            System.out.println("export:failed to getRmiFileManager " + e2);
            results.setSuccessful(false);
            results.addMessage("Error getting RmiFileManager " + e2);
            return results;
        }    
        
        Identifier id = new Identifier(newWkspFile);
        Identifier openId;
        try {
            openId = fm.newFile(UserId.getUserId(), id);
        } catch (RemoteException e) {
            System.out.println("saveAs:********* Exception creating new wksp directory " + e);
            results.addMessage("Exception creating new Watershed "+newWkspFile+" Error:"+e);
            results.setSuccessful(false);
            return results;
        }
        
        // A null from newFile is taken to mean the file already exists. The export stops there
        // unless the options allow an existing file.
        if (openId == null && !options.isExistingOk()) 
        {
            results.addMessage("Watershed file "+newWkspFile+" already exists");
            results.setSuccessful(false);
            return results;
        }
        boolean copyOk = true;

        ///// copy all of the directories //////
        if( options.shouldCopyStudyDirectory() )
        {
              if (!(saveStudyDir(options, newDirectory, fm)))
              {
                  results.addMessage("Failed to copy Study directory");
                  results.setSuccessful(false);
              }
        }

        if (!(saveWkspDir("shared", newDirectory, fm)))
        {
            results.addMessage("Failed to copy shared directory");
            results.setSuccessful(false);
        }

        if (!(saveWkspDir("maps", newDirectory, fm)))
        {
            results.addMessage("Failed to copy maps directory");
            results.setSuccessful(false);
        }
        if (!(saveWkspDir("scripts", newDirectory, fm)))
        {
            results.addMessage("Failed to copy scripts directory");
            results.setSuccessful(false);
        }
        

        // save the actual workspace directory and workspace file
        String wkspDir = getWorkspacePath();
        Identifier wkspId = new Identifier(wkspDir);
        Identifier newWkspId = new Identifier(newDirectory);
        try {
            // Copies the whole current workspace directory into the new directory, including the
            // old workspace file under its old name.
            if (!fm.copyDirectory(wkspId, newWkspId, false))
            {
                results.addMessage("Failed to copy watershed directory "+wkspDir);
                results.setSuccessful(false);
            }
        } catch (RemoteException e1) {
            System.out.println("RemoteException "+e1);
            e1.printStackTrace();
            results.setSuccessful(false);
        }

        // copy the workspace file
        String wkspFile = getWorkspaceFile();
        String wkspFileName = RMAIO.getFileFromPath(wkspFile);
        // The copy just made carries the old file name into the new directory. Example: a
        // workspace file "/a/old.wksp" and a new directory "/b" give "/b/old.wksp", which is then
        // copied to the new file name.
        String copiedWkspFile = newDirectory + "/" + wkspFileName;
        
        Identifier oldId = new Identifier(copiedWkspFile);
        Identifier newId = new Identifier(newWkspFile);
        boolean rv = false;
        try {
            rv = fm.copyFile(oldId, newId);
        } catch (RemoteException e1) {
            System.out.println("RemoteException "+e1);
            e1.printStackTrace();
            results.setSuccessful(false);
        }
        if (!rv)
        {
            results.addMessage("Failed to create new watershed file "+newWkspFile);
            results.setSuccessful(false);
        }
        else
        {
            // Update the workspace name
            try {
                // The new file is reopened so that its name line can be rewritten.
                openId = fm.openFile(UserId.getUserId(),newId);
            } catch (RemoteException e1) {
                System.out.println("RemoteException "+e1);
                e1.printStackTrace();
                results.setSuccessful(false);
            }
            if (openId == null)
            {
                results.addMessage("Failed to update watershed file");
                results.setSuccessful(false);
            }
            else
            {
                List<String>lines = new ArrayList<>();
                BufferedReader reader = openId.getFile().getBufferedReader();
                try {
                    String line;
                    // The whole file is read into memory, and any line starting with WorkspaceName
                    // is replaced. Example: "WorkspaceName=Old" becomes "WorkspaceName=" plus the
                    // name from the options.
                    while ((line = reader.readLine()) != null)
                    {
                        if (line.startsWith("WorkspaceName"))
                        {
                            line = "WorkspaceName="+wkspName;
                        }
                        lines.add(line);
                    }
                } catch (IOException e) {
                    System.out.println("IOException "+e);
                    e.printStackTrace();
                    results.setSuccessful(false);
                } finally {
                    if (reader != null)
                    {
                        try{reader.close();}catch(IOException ioe){}
                    }
                }
                // The writer is opened only after the reader has been closed, and every collected
                // line is written back in its original order.
                BufferedWriter writer = openId.getFile().getBufferedWriter();
                try
                {
                    for (int i=0; i < lines.size(); ++i)
                    {
                        writer.write(lines.get(i));
                        writer.newLine();
                    }
                }
                catch(IOException e1)
                {
                    System.out.println("IOException "+e1);
                    e1.printStackTrace();
                    results.setSuccessful(false);
                }
                finally
                {
                    try{if(writer != null)writer.close();}catch(IOException ioe){}
                }
            }
        }

        // save all of the child workspaces
        Set<String>keys = _childWorkspaceClasses.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext())
        {
            String wkspType = iter.next();
            RmiWorkspace wksp = getChildWorkspace(wkspType);
            if(wksp != null) 
            {
                if (options.shouldCopyChildWorkspace(wkspType))
                {
                    try 
                    {
                        ExportResults sar = wksp.export(options);
                        results.combine( sar );
                    } catch (RemoteException e) 
                    {// try to keep trying to save the rest.
                        System.out.println("saveAs:******Exception saving child wksp" + wkspType + " Error:"+ e);
                        results.addMessage("Exception saving child watershed " + wkspType + " Error:" + e);
                        results.setSuccessful(false);
                        copyOk = false;
                    }
                }
            }
        }
        return results;
    }

    /**
     * With excluded projects, the study files are copied one by one, skipping the excluded names.
     * With none, the whole directory is copied through saveWkspDir.
     */
    private boolean saveStudyDir( WkspExportOptions options, String newDirectory, RmiFileManager fm )
    {
        List<String> excludedProjects = options.getExcludedProjects();
        if( excludedProjects != null && excludedProjects.size() != 0 )
        {
            String wkspPath = getWorkspacePath();

            String studySubDir = wkspPath + "/" + "study";
            String newSubDir = newDirectory + "/" + "study";

            boolean allOk = true;
            try 
            {
                // A null file list counts as success, since there is nothing to copy.
                Vector<Identifier> fileIds = fm.getRemoteFileIDList( UserId.getUserId(), studySubDir, (String) null );
                if(fileIds == null)
                {
                    return true;
                }

                for( int i=0; i<fileIds.size(); i++ )
                {
                    Identifier id = fileIds.get( i );
                    // The name without its extension is compared with the excluded names. Example:
                    // "study/ProjA.xml" is skipped when "ProjA" is excluded. Subdirectories are
                    // tested on the local file system and never copied on this path.
                    String name = RMAIO.getFileNameNoExtension( id.getPath() );
                    if( !excludedProjects.contains(name) && !((new File(id.getPath())).isDirectory()))   
                    {
                        String newFilename = newSubDir.concat("/").concat(id.getName());
                        Identifier dest = new Identifier(newFilename);
                        if( !fm.copyFile(id, dest) )
                        {
                            System.out.println("saveStudyDir:failed to copy file " + id.getPath() + " to " + dest.getPath());
                            allOk = false;
                        }
                    }
                }
                // A failed copy is logged and marked but doesn't stop the loop, so the other files
                // are still copied.
                return( allOk );

            } 
            catch (RemoteException e) 
            {
                System.out.println("saveStudyDir:RMI Exception saving the study directory " + studySubDir + " Error:" + e);
                // A RemoteException stops the copy at once and reports failure.
                return false;
            }
        }
        else
        {
            return saveWkspDir( "study", newDirectory, fm );
        }
    }

    /**
     * Unlike fireUserChange, this runs on the caller's thread while holding the callback list
     * lock, so a slow client delays the caller.
     */
    public void invokeManagerCallBack(int type, ManagerProxy proxy, String model)
    {
        synchronized( _callBackObjects )
        {
            ManagerProxy proxyCopy = null;
            // Walking from the end keeps remove(ii) from skipping entries. One copy is built only
            // when a listener exists, and every listener receives that same copy.
            for(int ii=_callBackObjects.size()-1; ii>=0; ii-- )
            {
                if (proxyCopy == null)
                {
                    // we make copy on the fly.  There could be
                    // no listeners.  there could be one listener
                    // where the only way to know if there is 
                    // or not is by iterating the list.
                    proxyCopy = new ManagerProxy(proxy);
                    proxyCopy.setProxyList(null); // the copy is sent without its proxy list
                }
                RmiWkspCallBack callBack = (RmiWkspCallBack)_callBackObjects.elementAt(ii);
                try 
                {
                    callBack.managerChanged(type, proxyCopy, model);
                } 
                catch (RemoteException re)
                {
                    // the callback is no longer valid so remove it from the list
                    _callBackObjects.remove(ii);
                }
            }
        }
    }
}
