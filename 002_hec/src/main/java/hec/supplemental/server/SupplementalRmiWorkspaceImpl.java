/*
 * Keeps, for each key such as "cavi", "rss", "fia", "resprm" or "rma", an ordered list of program
 * items to run, a separate table of all programs available under that key, and a per-key counter
 * that hands out program indexes. load and readConfiguration parse the workspace file for index
 * counters and manager proxy blocks, then loadModels fills the two program tables from files in
 * the workspace's supplemental directory, migrating an old single-list file if one is present.
 * saveWorkspace writes the counters and proxies back and then saveModels serializes both tables.
 * computeAlternative opens a supplemental alternative, writes a key=value argument file, runs the
 * program's script through the file manager, relays its output and log file, and reduces the exit
 * code to 0, 1 or 2.
 */
package hec.supplemental.server;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.heclib.util.intContainer;
import hec.io.DSSIdentifier;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.lang.Logger;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.model.ComputeInfo;
import hec.model.ManagerProxy;
import hec.model.ModelConstants;
import hec.server.RmiWorkspaceImpl;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 This is the implementation of the Supplemental  Workspace interface
 */
public class SupplementalRmiWorkspaceImpl extends RmiWorkspaceImpl
    implements SupplementalRmiWorkspace,ModelConstants
{
    /**
     * Used only by loadModels as a holding list for the old-style file: its contents are cloned
     * into the "cavi" entry of _modelsTable and the list is then cleared.
     */
    protected Vector _models = new Vector();
    /**
     * Maps a key to a Vector of ProgramOrderItem in run order; saveModels serializes it to
     * programs.conf. getModels and findProgram fill a missing entry with defaults, and the Vectors
     * they return are the live table entries, not copies.
     */
    protected Hashtable _modelsTable = new Hashtable();
    // identifier of the file holding the program order for each key
    protected Identifier _modelsId;
    // identifier of the file holding all programs for each key
    protected Identifier _allModelsId;


    // Keep track of the next model index that can be used for a given program
    private Hashtable _modelIndexes = new Hashtable();

    // Hashtable of all possible models
    private Hashtable _allModelsTable = new Hashtable();

    /**
     * Resolved against getWorkspacePath(); if the file exists, loadModels moves its list under the
     * "cavi" key and deletes the file.
     */
    private static final String OLD_FILE = "/supplemental/models.conf";

    /**
     * Markers looked for in a program's log file after a compute: a line equal to one of them,
     * ignoring case and surrounding blanks, starts a new block; LOG blocks are shown as messages,
     * ERROR blocks as errors and NO blocks are dropped.
     */
    public static final String NO_MESSAGE = "[No Message]";
    public static final String LOG_MESSAGE = "[Log Message]";
    public static final String ERROR_MESSAGE = "[Error Message]";

    public SupplementalRmiWorkspaceImpl(int port)
            throws  java.rmi.RemoteException
    {
        super(port);
        // Sets the workspace type after the superclass constructor has run.
        _typeOfWorkspace = "supplemental";
    }

    public SupplementalRmiWorkspaceImpl(Integer port)
            throws java.rmi.RemoteException
    {
        this(port.intValue());
    }

    public SupplementalRmiWorkspaceImpl(String user, Identifier id)
            throws java.rmi.RemoteException
    {
        // Always uses port 8089, then takes the identifier and marks the workspace as locked by
        // the given user.
        this(8089);
        setIdentifier(user,id);
        _lockedBy = user;
        try
        {
            // A failure to register the user is printed and swallowed, so construction still
            // succeeds.
            addUser(user);
        }
        catch (Exception rexp)
        {
            System.out.println(rexp.getMessage());
            rexp.printStackTrace();
        }
    }

    /** read the workspace file into memory
     * @return true if workspace file exists
     */
    public boolean load()
    {
        // Returns true whenever the identifier has a file, even if readConfiguration then finds it
        // unreadable and reads nothing.
        HecFile fileConfiguration = identifier.getFile();
        if(fileConfiguration != null) {
            readConfiguration();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read the workspace file of configuration information.
     */
    private synchronized void readConfiguration()
    {
        HecFile fileConfiguration = identifier.getFile();
        if (fileConfiguration == null)
        {
            return;
        }

        if (!fileConfiguration.canRead())
        {
            return;
        }

        boolean oldModelIndex = false;
        String comment = "//";
        boolean debug = Logger.canDebug("rmiworkspace");
        try
        {
            BufferedReader in = fileConfiguration.getBufferedReader();
            String line = in.readLine();

            while (line != null)
            {
                line = line.trim();
                if (debug)
                {
                    System.out.println(line);
                }

                // type is compared with "ModelIndex" and param is split further at ',' when it
                // holds one.
                String type = RMAIO.getType(line, "=");
                String param = RMAIO.getParam(line, "=");

                if (line.indexOf("ManagerProxyBegin") > -1)
                {
                    readManagerProxy(in);
                }
                else if ( type.equals("ModelIndex"))
                {
                    // For example, "ModelIndex=rss,3" stores a counter of 3 under "rss", so the
                    // next getNextModelIndex("rss") returns 4.
                    if (param.indexOf(",") > -1)
                    {
                        type = RMAIO.getType( param, ",");
                        param = RMAIO.getParam(param,",");
                        intContainer ic = new intContainer( RMAIO.parseInt( param ));
                        _modelIndexes.put( type, ic );
                    }
                    else
                    {
                        // old style!!
                        // have to read in all the models and then
                        // use them to establish the modeindex
                        // use post processing for this
                        oldModelIndex = true;
                    }
                }
                line = in.readLine();
            }
            // Runs inside the try, so an exception while parsing lines skips loading the program
            // tables; the fixups below still run.
            loadModels();
            in.close();
        }
        catch (Exception re)
        {
            System.out.println("Remote Exception.");
            System.out.println(re.getMessage());
            re.printStackTrace();
        }
        if( oldModelIndex )
        {
            fixupModelIndexs();
        }
        // When neither the all-programs file nor old-style data filled the table, every key's run
        // order is copied so the available set starts equal to it.
        if( this._allModelsTable.size() == 0 )
        {
            fixupAllModelsTable();
        }
    }

    /**
     * Vector.clone is shallow, so each new Vector holds the same ProgramOrderItem objects as the
     * run-order list, and changes to an item, such as the script set by updateProgram, appear in
     * both tables.
     */
    private void fixupAllModelsTable()
    {
        Enumeration enumeration = this._modelsTable.keys();
        while(enumeration.hasMoreElements())
        {
            Object key = enumeration.nextElement();
            Object list = this._modelsTable.get(key);
            this._allModelsTable.put(key, ((Vector)list).clone() );
        }
    }

    /**
     * Sets each key's counter to the largest index among its run-order items, e.g. indexes 2, 5
     * and 3 give a counter of 5, so the next index handed out is 6.
     */
    private void fixupModelIndexs()
    {
        System.out.println("SupplementalRmiWorkspace: found old style ModelIndex entry. fixing");
        Enumeration e = this._modelsTable.keys();
        int max =-1;
        while (e.hasMoreElements())
        {
            Object key = e.nextElement();
            Vector programOrderList = (Vector) this._modelsTable.get( key );
            if( programOrderList == null)
            {
                continue;
            }
            // Reset for each key so one key's maximum does not carry over to the next.
            max = -1;
            for( int i = 0; i< programOrderList.size(); i++)
            {
                ProgramOrderItem poi = (ProgramOrderItem) programOrderList.get( i );
                int index = poi.getIndex();
                max = Math.max(max,index);
            }

            // A key whose items all have index 0 or less, or that has no items, gets no counter
            // here, so getNextModelIndex starts it again at 1.
            if (max > 0)
            {
                this._modelIndexes.put( key, new intContainer( max ) );
            }
        }
    }

    /**
     * Save the Workspace. This will write out
     * the workspace file, preserving any changes
     * made while in memory.
     * @param user
     */
    public void saveWorkspace(String user)
            throws java.rmi.RemoteException
    {
        HecFile file = identifier.getFile();
        if (file != null)
        {
            System.out.println("Save the Workspace "+getTitleName() );
            writeConfiguration(file);
        }
        else
        {
            System.out.println("Workspace "+getName()+" not Saved.");
        }
    }

    /**
     * Write the information contained in the workspace configuration to
     * a file. 
     * @param file
     * @throws java.rmi.RemoteException if the file can't be written
     */
    private synchronized void writeConfiguration(HecFile file) throws java.rmi.RemoteException
    {
        try
        {
            BufferedWriter out = file.getBufferedWriter();

            Enumeration e = _modelIndexes.keys();
            while(e.hasMoreElements())
            {
                Object key = e.nextElement();
                intContainer ic = (intContainer) _modelIndexes.get( key );
                // Always writes the key,value form, so a file once saved no longer takes the
                // old-style path in readConfiguration.
                RMAIO.fout(out, "ModelIndex=" + key + "," + ic.value);
            }
            RMAIO.fout(out, "");

            for (int ii = 0; ii < _managerProxys.size(); ii++)
            {
                ManagerProxy proxy = (ManagerProxy) _managerProxys.elementAt(ii);
                proxy.write(out);
            }
            RMAIO.fout(out, "");
            out.close();
            // Called after out is closed, so the workspace file is complete before the table files
            // are written.
            saveModels();
        }
        catch (Exception e)
        {
            System.out.println("Exception trying to write configuration");
            System.out.println(e.getMessage() + "...." + e.toString());
            e.printStackTrace();
            throw new java.rmi.RemoteException("Workspace " + getName() + " not Saved.", e);
        }
    }

    /**
     * Set the Vector of programs that will be executed for every forecast alternative.
     * @param models
     * @param user
     * @throws RemoteException
     */
    public synchronized boolean setModels(Vector models, String user )
            throws RemoteException
    {
        return setModels(models, "cavi", user);
    }

    /**
     * Replaces the run order for key and returns false only when models or user is null; user is
     * not otherwise used. The existing Vector is refilled in place rather than replaced, so anyone
     * holding it from getModels sees the new contents. Non-ProgramOrderItem entries are dropped
     * and the key's counter is raised, never lowered, to the largest item index.
     */
    public synchronized boolean setModels(Vector models, String key, String user )
            throws RemoteException
    {
        if( models == null || user == null )
        {
            return false;
        }

        Vector pmodels = (Vector) _modelsTable.get( key );
        if( pmodels == null)
        {
            pmodels = new Vector();
            _modelsTable.put( key, pmodels );
        }
        else
        {
            pmodels.clear();
        }
        pmodels.addAll( models );

        intContainer ic;
        // Creating a missing counter under the table's lock keeps a concurrent getNextModelIndex,
        // which locks the same table, from adding a second container for the key.
        synchronized(_modelIndexes)
        {
            ic = (intContainer) _modelIndexes.get( key );
            if(ic == null)
            {
                // A new key starts at 1, so if no item's index is above 1 the next index handed
                // out is 2.
                ic = new intContainer(1);
                _modelIndexes.put( key, ic );
            }
        }
        
        // Walks backwards so remove(i) only shifts elements that have already been checked.
        for( int i = pmodels.size() - 1; i >= 0; i-- )
        {
            Object obj = pmodels.get(i);
            if( !(obj instanceof ProgramOrderItem) )
            {
                pmodels.remove( i );
            }
            else
            {
                ProgramOrderItem poi = (ProgramOrderItem) obj;
                // For example, a counter of 3 and items indexed 2 and 7 leave the counter at 7.
                if(poi.getIndex() > ic.value )
                {
                    ic.value = poi.getIndex();
                }
            }
        }
        return true;
    }

    /**
     * Get the current vector of programs that will be executed for every forecast alternative.
     *
     * @return The programs vector
     * @throws java.rmi.RemoteException
     */
    public Vector getModels()
        throws RemoteException
    {
        // Uses the "cavi" key.
        return getModels("cavi");
    }

    /**
     * Returns null for a null key. A missing or empty list is replaced through
     * createDefaultModels, and any key with no default set of its own gets an empty Vector.
     */
    public Vector getModels(String key)
    {
        if( key == null )
        {
            return null;
        }
        Vector models = (Vector) _modelsTable.get( key );
        if( models == null || models.size() == 0 )
        {
            createDefaultModels( key );
        }
        return (Vector) _modelsTable.get( key );
    }

    /**
     * Same as getModels(key); the stored list is already in run order.
     */
    public Vector getOrderedModels(String key)
            throws java.rmi.RemoteException
    {
        return getModels(key);
    }

    /**
     * Get the current ordered vector of programs that will be run by the workspace.
     *
     * @return Vector of ProgramOrderItem objects representing the program order.
     */
    public Vector getOrderedModels()
            throws java.rmi.RemoteException
    {
        return getModels();
    }

    /**
     * The run order is written to programs.conf whatever setModelsId reports, as long as it leaves
     * an identifier in place. The all-programs table is written only when setAllModelsId returns
     * true, and that also decides the result; on the call that creates allPrograms.conf it returns
     * false, so the table is not written then.
     */
    protected boolean saveModels()
            throws RemoteException
    {
        if( _modelsTable != null )
        {
            setModelsId();
            try
            {
                HecFile file = _modelsId.getFile();
                BufferedWriter writer = file.getBufferedWriter();
                HecAsciiSerializer as = new HecAsciiSerializer(writer);
                as.serializeObject( _modelsTable );
                writer.close();
            }
            catch (Exception e)
            {
                System.out.println("saveModels: error writing file " + _modelsId.getPath() + " Error " + e);
            }
        }
        if( setAllModelsId() )
        {
            try
            {
                HecFile file = _allModelsId.getFile();
                BufferedWriter writer = file.getBufferedWriter();
                HecAsciiSerializer as = new HecAsciiSerializer(writer);
                as.serializeObject(_allModelsTable);
                writer.close();
                return true;
            }
            catch (Exception e)
            {
                System.out.println("saveModels: error writing file " + _allModelsId.getPath() + " Error " + e);
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * If the old-style file exists, its list becomes the "cavi" run order, both tables are saved
     * at once, the old file is deleted and the method returns without reading the newer files.
     * Otherwise allPrograms.conf and then programs.conf are read into the tables. If programs.conf
     * had to be created, the "cavi" defaults are built instead.
     */
    protected void loadModels()
        throws RemoteException
    {
        try
        {
            // first deal with the old style program order;
            String oldFilePath = getWorkspacePath()+OLD_FILE;
            File jFile = new File(oldFilePath);
            if( jFile.exists() )
            {
                FileReader fReader = new FileReader(jFile);
                BufferedReader reader = new BufferedReader(fReader);
                HecAsciiDeserializer as = new HecAsciiDeserializer(reader);
                as.deserializeObject( _models );
                reader.close();
                // Cloned because _models is cleared on the next line; the clone is shallow, so the
                // items are kept.
                this._modelsTable.put("cavi",this._models.clone());
                _models.clear();
                // Saving before delete puts the migrated list in programs.conf before the only
                // other copy is removed.
                saveModels();
                jFile.delete();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A false result here means allPrograms.conf was just created or could not be opened, so
        // there is nothing to read.
        if( setAllModelsId() )
        {
            try
            {
                HecFile file = _allModelsId.getFile();
                BufferedReader reader = file.getBufferedReader();
                HecAsciiDeserializer ad = new HecAsciiDeserializer(reader);
                ad.deserializeObject( _allModelsTable );
                reader.close();
            }
            catch (Exception e)
            {
                System.out.println("loadModelOrder: error reading file " + _allModelsId.getPath() + " Error " + e);
            }
        }
        if( setModelsId() )
        {
            try
            {
                HecFile file = _modelsId.getFile();
                BufferedReader reader = file.getBufferedReader();
                HecAsciiDeserializer ad = new HecAsciiDeserializer(reader);
                ad.deserializeObject( _modelsTable );
                reader.close();
            }
            catch (Exception e)
            {
                System.out.println("loadModelOrder: error reading file " + _modelsId.getPath() + " Error " + e);
            }
        }
        else
        {
            createDefaultModels();
        }
    }

    /**
     * Returns true only when an identifier is already cached or an existing file is opened. If
     * opening returns null, the file is created and its identifier cached, but false is returned
     * to report that there is no stored content. A RemoteException caches nothing, so the next
     * call tries again.
     */
    private boolean setAllModelsId()
    {
        if(_allModelsId != null )
        {
            return true;
        }

        Identifier id = null;
        // The path is <workspace path>/supplemental/allPrograms.conf.
        id = new hec.io.Identifier(getWorkspacePath() + "/"+"supplemental"+"/"+"allPrograms"+".conf");
        try
        {
            RmiFileManager fm = getFileManager();
            Identifier id2 = fm.openFile( UserId.getUserId(), id);
            if( id2 == null )
            {
                id2 = fm.newFile( UserId.getUserId(), id );
                if(id2 != null )
                {
                    _allModelsId = id2;
                }
                return false;
            }
            _allModelsId = id2;
            return true;
        }
        catch (RemoteException re)
        {
            System.out.println("setAllModelsId: rmi error opening file " + id.getPath() +
                                   " error " + re );
            return false;
        }
    }

    /**
     * Works like setAllModelsId, but for <workspace path>/supplemental/programs.conf, and is
     * cached in _modelsId.
     */
    private boolean setModelsId()
    {
        if( _modelsId != null )
        {
            return true;
        }
        Identifier id = null;
        id = new hec.io.Identifier( getWorkspacePath() + "/" + "supplemental" + "/" + "programs" +
                                        ".conf");
        try
        {
            RmiFileManager fm = getFileManager();
            Identifier id2 = fm.openFile( UserId.getUserId(), id );
            if( id2 == null )
            {
                id2 = fm.newFile( UserId.getUserId(), id );
                if( id2 != null )
                {
                    _modelsId = id2;
                }
                return false;
            }
            _modelsId = id2;
            return true;
        }
        catch (RemoteException re)
        {
            System.out.println("setModelOrderId: rmi error opening file " + id.getPath() +
                                   " error " + re );
            return false;
        }
    }

    /**
     * Hands out 1 on the first request for a key and then 2, 3 and so on, one per call; a null key
     * returns -1. For example, after "ModelIndex=rma,4" was read, the next call for "rma" returns
     * 5.
     */
    public int getNextModelIndex(String model )
    {
        if( model == null)
        {
            System.out.println("getNextModelIndex: error null model");
            return -1;
        }

        // The lookup is done before the lock, and the create-or-increment inside it.
        intContainer i = (intContainer) _modelIndexes.get( model );
        synchronized(_modelIndexes)
        {
            if( i == null )
            {
                i = new intContainer( 1 );
                _modelIndexes.put( model, i );
                return i.value;
            }
            else
            {
                return ++i.value;
            }
        }
    }

    /**
     * Uses the "cavi" key.
     */
    protected void createDefaultModels()
    {
        createDefaultModels("cavi");
    }

    /**
     * The key is matched ignoring case, but each default set is stored under its lowercase literal
     * name; any other key gets an empty run-order list.
     */
    protected void createDefaultModels(String key)
    {
        if( key.equalsIgnoreCase("cavi") )
        {
            createDefaultCAVIModels();
        }
        else if( key.equalsIgnoreCase("rss") )
        {
            createDefaultRSSModels();
        }
        else if (key.equalsIgnoreCase("fia"))
        {
            createDefaultFIAModels();
        }
        else if ("resprm".equalsIgnoreCase(key))
        {
            createDefaultResPrmModels();
        }
        else if (key.equalsIgnoreCase("rma"))
        {
            createDefaultRMAModels();
        }
        else
        {
            createEmptyModels(key);
        }
    }

    /**
     * Adds only an empty run-order list; the all-programs table is left unchanged for this key.
     */
    private void createEmptyModels(String key)
    {
        Vector programItems = new Vector();
        _modelsTable.put(key, programItems);
    }

    /**
     * A single item whose index comes from the "resprm" counter; the all-programs table gets its
     * own Vector holding the same item object.
     */
    private void createDefaultResPrmModels()
    {
        Vector programItems = new Vector();
        ProgramOrderItem rss = new ProgramOrderItem( "ResPRM", "Reservoir Op.",
                                                        true, -1);
        rss.setIndex( getNextModelIndex("resprm") );
        programItems.addElement( rss );
        _modelsTable.put("resprm", programItems);
        _allModelsTable.put("resprm", programItems.clone() );

    }

    private void createDefaultRSSModels()
    {
        Vector programItems = new Vector();
        // The last constructor argument is -1 here, while the RMA defaults pass the preceding
        // item's index in that place.
        ProgramOrderItem rss = new ProgramOrderItem( "RSS", "Reservoir Op.",
                                                        true, -1);
        rss.setIndex( getNextModelIndex("rss") );
        programItems.addElement( rss );
        _modelsTable.put("rss", programItems);
        _allModelsTable.put("rss", programItems.clone() );
    }


    /**
     * Stores the shared FIA_MODEL constant itself rather than a copy, so setIndex changes the
     * index on that shared object.
     */
    private void createDefaultFIAModels()
    {
        Vector programItems = new Vector();
        ProgramOrderItem fia = ProgramOrderItem.FIA_MODEL;
        fia.setIndex(getNextModelIndex("fia"));
        programItems.addElement( fia );
        _modelsTable.put("fia",programItems);
        _allModelsTable.put("fia", programItems.clone() );
    }
    /**
     * Builds HEC5Q, RMA2 and RMA11 in that order with consecutive indexes from the "rma" counter,
     * each later item taking the previous item's index as its last constructor argument. From a
     * fresh counter: HEC5Q gets 1, RMA2 gets 2 with argument 1, and RMA11 gets 3 with argument 2.
     */
    private void createDefaultRMAModels()
    {
        Vector programItems = new Vector();

        ProgramOrderItem hec5q = new ProgramOrderItem( ProgramOrderItem.HEC5Q_MODEL.getName(),
                                                       "Water Quality",
                                                       true,
                                                       -1);
        hec5q.setIndex( getNextModelIndex("rma") );

        ProgramOrderItem rma2 = new ProgramOrderItem( ProgramOrderItem.RMA2_MODEL.getName(),
                                                      "",
                                                      true,
                                                      hec5q.getIndex());
        rma2.setIndex( getNextModelIndex("rma") );
        ProgramOrderItem rma11 = new ProgramOrderItem( ProgramOrderItem.RMA11_MODEL.getName(), "",
                                                       true, rma2.getIndex());
        rma11.setIndex( getNextModelIndex("rma") );
        programItems.add(hec5q);
        programItems.add(rma2);
        programItems.add( rma11 );

        _modelsTable.put("rma", programItems);
        _allModelsTable.put("rma", programItems.clone() );
    }
    /**
     * Gives every item from getProgramOrderItems the next "cavi" index in list order. That same
     * list object is stored as the run order, and getModels later casts it to Vector; the
     * all-programs table gets a new Vector holding the same items.
     */
    private void createDefaultCAVIModels()
    {
        // all program order items for this model class need indexed
        List programs = ProgramOrderItem.getProgramOrderItems();
        for( int i = 0; i < programs.size(); ++i )
        {
            ProgramOrderItem poi = (ProgramOrderItem) programs.get( i );
            poi.setIndex(getNextModelIndex("cavi"));
        }
        _modelsTable.put("cavi",programs);

        List l = new Vector( programs.size() );
        l.addAll( programs );
        _allModelsTable.put("cavi", l);
    }

    /**
     * @param ci Contains all information about the model alternative that
     * is to be run
     * @return exit code --> 0 for success, 1 for skipped, and 2 for failed
     * @throws java.rmi.RemoteException
     */
    public int computeAlternative(ComputeInfo ci) throws RemoteException
    {
        if (ci == null) {
            System.out.println(getWorkspaceType() + ".computeAlternative: no ComputeInfo supplied");
            return 2;
        }

        SupplementalProgramAlt alt = null;
        try
        {
            ModelReference ref = ci.modelRef;
            if(ref == null)
            {
                printErrorMessage(ci.uiWrapper,  "Failed to find ModelReference for " + ci.modelAltname);
                System.out.println("supplemental.computeAlternative: no ModelReference in ComputeInfo");
                return 2;
            }
            try
            {
                // Exceptions from openManager are printed and leave alt null, which the check
                // below reports as a failed load.
                alt = (SupplementalProgramAlt) this._managerProxys.openManager("supplemental", ref.className,
                                                                               ref.newId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            if (alt == null) {
                System.out.println("Failed to load Supplemental Alt "+ci.modelAltname);
                printErrorMessage(ci.uiWrapper, "Failed to load Supplemental Alternative " + ci.modelAltname);
                return 2;
            }
        }
        catch(Exception e )
        {
            System.out.println("supplemental.computeAlternative: Exception getting SupplementalAlternative "
                                   +e);
            printErrorMessage( ci.uiWrapper, "Exception retrieving SupplementalAlternative" );
            return 2;
        }

        String program = ci.programName;
        // The program is always looked up in the "cavi" list.
        ProgramOrderItem poi = findProgram(program);
        if(poi == null )
        {
            printErrorMessage(ci.uiWrapper, "Unable to find Supplemental Program " +program);
            printErrorMessage(ci.uiWrapper,  "Compute Failed");
            return 2;
        }

        String executable = poi.getScript();
        if( executable == null)
        {
            printErrorMessage(ci.uiWrapper, "No Executable for " + program + " specified");
            return 2;
        }

        Runtime.getRuntime();

        // write an argument file describing the compute for the program
        String argsFileName = ci.forecastpath + File.separator + "supplemental" +
            File.separator +
            RMAIO.userNameToFileName(ci.programName) +
            "-" + RMAIO.userNameToFileName(alt.getName()+".args");

        printMessage(ci.uiWrapper, "Argument File is " + argsFileName);

        String programAlt;
        try
        {
            // Keeps everything after the second ':', e.g. "a:b:c:d" gives "c:d"; a name with fewer
            // than two colons throws on index 2 and the whole name is used.
            programAlt = alt.getName().split(":",3)[2];
        }
        catch(Exception e)
        {
            programAlt = alt.getName();
        }
        try {
            PrintWriter writer = new PrintWriter( new FileWriter( argsFileName ) );
            // computeType 0, 1 and 2 are written as Forecast, Simulation and WAT; ioTimeIncrement
            // 3, 2, 1 and 0 are written below as days, hours, minutes and seconds.
            writer.println("ComputeType=" +
                           ((ci.computeType == 0)
                            ? "Forecast"
                            : ((ci.computeType == 1)
                               ? "Simulation"
                               : ((ci.computeType == 2)
                                  ? "WAT"
                                  : "Invalid Compute Type"))));
            writer.println("ProgramName=" + ci.programName);
            writer.println("ProgramAlternative=" + programAlt);
            writer.println("ModelAlternative=" + ci.modelAltname);
            writer.println("Alternative="+ci.altname);
            writer.println("RunTimeWindow="+ci.runTimeWindow.toString());
            writer.println("IOTimeStep=" + ci.ioTimeStep + " " +
                               ((ci.ioTimeIncrement == 3)
                                ? "Days(s)"
                                : ((ci.ioTimeIncrement == 2)
                                   ? "Hour(s)"
                                   : ((ci.ioTimeIncrement == 1)
                                      ? "Minute(s)"
                                      : ((ci.ioTimeIncrement == 0)
                                         ? "Second(s)"
                                         : "Invalid Time Increment")))));
            writer.println("TimeZoneOffset=" + ci.timeZoneOffset + " Hour(s)");
            // The positions are scaled by nameMultiplier to get character counts, e.g.
            // inputPosition 2 and nameMultiplier 4 give 8, and InputFPart is the first 8
            // characters of the model alternative name; each product must not exceed that name's
            // length.
            writer.println("InputPosition=" + (ci.inputPosition*ci.nameMultiplier));
            writer.println("ModelPosition=" + (ci.modelPosition*ci.nameMultiplier));
            // just the path
            writer.println("ForecastPath=" + ci.forecastpath);
            // the fully qualified pathname
            writer.println("ForecastDSSFile=" + ci.forecastpath+"/"+"forecast.dss");
            // the part of the alternatives name that determines the input data group
            writer.println("InputFPart=" + ci.modelAltname.substring(0,(ci.inputPosition*ci.nameMultiplier)));
            // the part of the alternatives name that determines the model group
            writer.println("OutputFPart=" + ci.modelAltname.substring(0,
                                                                     (ci.modelPosition*ci.nameMultiplier)));
            writer.println("User=" + ci.user);
            writer.println("ClientDisplay="+ci.clientDisplay);
            writer.println("ForceRecompute="+ci.doCompute);
            // Any user-specified arguments are written verbatim as the last content of the file.
            if( alt.getUserSpecifiedProgramArgs() != null)
            {
                writer.println( alt.getUserSpecifiedProgramArgs() );
            }
            writer.close();
        }
        catch( IOException ioe )
        {
            System.out.println("supplemental.computeAlternative: IO Error opening/writing compute file "
                                   + argsFileName + "Error " + ioe );
            printErrorMessage(ci.uiWrapper, "IO Error creating/writing compute file " + ioe );
            return 2;
        }

        // The command line is the program's script followed by one space and the argument file
        // path.
        StringBuffer buf = new StringBuffer(executable);
        buf.append(" ");
        buf.append(argsFileName);
        String cmdBuffer = buf.toString();
        System.out.println( "computeAlternative: cmd is ["+cmdBuffer+"]");

        printMessage(ci.uiWrapper, "Running " + executable );
        // The log is expected beside the argument file with ".args" replaced by ".log"; its
        // modification time is taken before the run so a log left from an earlier run is not read
        // again.
        String logFileName = argsFileName.replaceFirst( "\\.args$", ".log" );
        File logFile = new File( logFileName );
        Long logTime = logFile.exists() ? new Long( logFile.lastModified() ) : null;
        int exitVal = -1;
        BufferedReader reader;
        try
        {
            String forecastDssFile = ci.forecastpath+"/"+"forecast.dss";
            System.out.println("computeAlternative:cataloging forecast dss file "+forecastDssFile);
            DSSIdentifier dssId = new DSSIdentifier( forecastDssFile );
            // The forecast DSS file's pathnames are listed only so their count can be printed; the
            // file is then closed through the DSS manager before the process starts.
            String[] paths = ((DSSManager)this.getDSSFileManager().getRemote()).getPathnameList( dssId, true );
            if(paths != null )
            {
                System.out.println("computeAlternative:found "+paths.length+" in dss file "+forecastDssFile);
            }
            else
            {
                System.out.println("computeAlternative:no paths returned for dss file "+forecastDssFile);
            }
            ((DSSManager)this.getDSSFileManager().getRemote()).close( forecastDssFile );

            // A null result leaves exitVal at -1, which the switch below treats as a failure.
            ProcessOutput processOutput = getFileManager().executeProcess( cmdBuffer );
            if( processOutput != null )
            {
                exitVal = processOutput.getExitCode();
                List<String> output = processOutput.getProcessOutput();
                if( output != null)
                {
                    for( int i = 0; i < output.size(); i++ )
                    {
                        printLogMessage( ci.uiWrapper, output.get(i) );
                    }
                }
            }
        }
        catch( Exception e )
        {
            System.out.println("computeAlternative: error running " + executable + " error " + e);
            printErrorMessage(ci.uiWrapper, "Error running " + executable);
            printErrorMessage(ci.uiWrapper, "Compute Failed");
            return 2;
        }

        reader = null;
        try
        {
            // Reads the log only if it appeared or changed during this run. Lines are collected
            // until a marker line arrives, then the collected block is sent by the previous
            // marker's type. For example, "[Log Message]", "started", "[Error Message]" and "bad"
            // show "started" as a message and "bad" as an error; text before the first marker
            // counts as NO_MESSAGE and is dropped.
            if( logFile.exists() && ( logTime == null || logFile.lastModified() > logTime.longValue() ) )
            {
                reader = new BufferedReader( new FileReader( logFile ) );
                String msgType = NO_MESSAGE;
                StringBuffer msg = new StringBuffer( "" );
                String line = reader.readLine();
                while( line != null )
                {
                    String trimmed = line.trim();
                    if( trimmed.equalsIgnoreCase( NO_MESSAGE ) || trimmed.equalsIgnoreCase( LOG_MESSAGE )
                              || trimmed.equalsIgnoreCase( ERROR_MESSAGE ) )
                    {
                        if( msg.length() > 0 )
                        {
                            if( msgType.equalsIgnoreCase( LOG_MESSAGE ) )
                            {
                                printMessage( ci.uiWrapper, msg.toString() );
                            }
                            else if( msgType.equalsIgnoreCase( ERROR_MESSAGE ) )
                            {
                                printErrorMessage( ci.uiWrapper, msg.toString() );
                            }
                        }
                        msgType = trimmed;
                        msg.setLength( 0 );
                    }
                    else
                    {
                        msg.append( line ).append( "\n" );
                    }
                    line = reader.readLine();
                }
                reader.close();
                // Sends the final block, which no later marker line closes.
                if( msg.length() > 0 )
                {
                    if( msgType.equalsIgnoreCase( LOG_MESSAGE ) )
                    {
                        printMessage( ci.uiWrapper, msg.toString() );
                    }
                    else if( msgType.equalsIgnoreCase( ERROR_MESSAGE ) )
                    {
                        printErrorMessage( ci.uiWrapper, msg.toString() );
                    }
                }
            }
        }
        catch( Exception e )
        {
            System.out.println("computeAlternative: error processing log file "+e);
        }

        System.out.println("computeAlternative: exit value for " + executable + " is " + exitVal);
        // 0 is success, 1 means the program chose to skip this alternative, and anything else,
        // including -1 when no process output came back, is a failure.
        switch( exitVal )
        {
            case 0:
                return 0;
            case 1:
                printMessage(ci.uiWrapper, "*** Skipping "+ci.programName.toUpperCase() +
                    " alternative " +ci.altname+ " ***");
                return 1;

            default:
                printErrorMessage(ci.uiWrapper, executable + " returned " + exitVal);
                printErrorMessage(ci.uiWrapper, "Compute Failed");
                return 2;
        }
    }

    public  ProgramOrderItem findProgram( String programName)
    {
        // Searches the "cavi" run order.
        return findProgram( "cavi", programName );
    }


    /**
     * Copies only the script onto the "cavi" item with the same name and marks the workspace
     * modified. The all-programs table sees the change only where it holds that same item object,
     * as after a shallow clone.
     */
    public boolean updateProgram(ProgramOrderItem changedPoi)
    {
        if(changedPoi == null )
        {
            return false;
        }
        ProgramOrderItem poi = findProgram(changedPoi.getName());
        if(poi == null )
        {
            System.out.println("findProgram:failed to find ProgramOrderItem "+changedPoi);
            return false;
        }
        poi.setScript( changedPoi.getScript() );
        setModified(true);
        return true;
    }

    /**
     * Returns null for a null or empty key or program name. A missing list is first filled through
     * createDefaultModels; then the first non-null item whose name matches exactly, case included,
     * is returned.
     */
    public ProgramOrderItem findProgram( String key, String programName )
    {
        if (key == null || key.length() < 1)
        {
            System.out.println("findProgram: null or empty key recieved");
            return null;
        }

        if(programName == null || programName.length() < 1)
        {
            System.out.println("findProgram: null or empty program recieved");
            return null;
        }

        ProgramOrderItem poi = null;
        Vector models = (Vector) _modelsTable.get( key );
        if( models == null )
        {
            createDefaultModels( key );
            models = (Vector) _modelsTable.get( key );
            if( models == null )
            {
                return null;
            }
        }

        for (int i = 0; i < models.size(); i++) {
            poi = (ProgramOrderItem) models.elementAt(i);
            if (poi != null) {
                if (poi.getName().equals(programName))
                    return poi;
            }
        }

        return null;
    }

    /**
     * Returns the live all-programs Vector, or null for a null key or an unknown key; unlike
     * getModels, it creates no defaults.
     */
    public Vector getAllPrograms(String key)
    {
        if( key == null )
        {
            return null;
        }
        return (Vector) this._allModelsTable.get( key );
    }

    /**
     * Adds poi to the key's all-programs list, creating the list if needed; returns false for null
     * arguments or when an equal item, by Vector.contains, is already there. The run order and the
     * modified flag are not touched.
     */
    public boolean addProgram( String key, ProgramOrderItem poi )
    {
        if (key == null || poi == null)
        {
            return false;
        }
        synchronized(this._allModelsTable)
        {
            Vector v = (Vector) this._allModelsTable.get( key );
            if(v == null)
            {
                v = new Vector();
                _allModelsTable.put( key, v );
            }
            if( v.contains(poi) )
            {
                return false;
            }
            
            v.add(poi);
            return true;
        }
    }

    /**
     * Removes the first item equal to poi from the key's all-programs list; returns false for null
     * arguments, an unknown key or an item that isn't present.
     */
    public boolean deleteProgram( String key, ProgramOrderItem poi )
    {
        if(key == null || poi == null )
        {
            return false;
        }
        synchronized( this._allModelsTable )
        {
            Vector v = (Vector) _allModelsTable.get( key );
            if(v == null )
            {
                return false;
            }
            if( !v.contains(poi) )
            {
                return false;
            }
            return v.remove(poi);
        }
    }

}
