package hec.io;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Error4locked;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;
import codebase.Field4deleteFlag;
import codebase.Field4double;
import codebase.Field4stringBuffer;

import hec.csinterface.RmiDataList;
import hec.io.dbf.AsciiDbfDataStorageHeader;
import hec.lang.LongContainer;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * This is a generic data storage class that keeps ascii serialized data
 * objects in a DBF file.
 */
public class AsciiDBFDataStorage extends AbstractDataStorage implements FileListener{

    static final boolean CREATE_THREAD = false;
    /**
     * One native database connection is shared by every instance and created by the first
     * constructor. All native calls lock on it, so storages for different files still run one call
     * at a time. Methods take the instance lock first, then m_id (in init), then this one.
     */
    static Code4jni m_database = null;
    static FileMonitor m_fileMonitor;
    AsciiDbfDataStorageHeader _header = new AsciiDbfDataStorageHeader();
    
    /// Local database "connection" identifier
    Data4jni m_dataFile = null;
    Field4double m_objIdField = null;
    Field4stringBuffer m_objNameField = null;
    Field4stringBuffer m_objDescField = null;
    Field4stringBuffer m_objSerializeField = null;
    Field4deleteFlag m_deleteFlag = null;
    //we will want the same identifier to be used everywhere
    //since accessing the same database
    Identifier m_id = null;
    File m_file;
    /// Valid indicator
    boolean  m_hasBeenInitd = false;
    // Has the initialization taken place for the newly created datafile
    boolean  m_createFileInit = false;
    // Check to see if the DBF file is open or not.
    boolean m_dbfFileOpen = false;
    /// Object class being serialized
    String   m_objClass = null;
    /// next id number
    long     m_nextId = 1;
    
    /// Unserializer used by this class
    HecAsciiDeserializer m_deSerializer;
    /// Serializer used by this class.
    HecAsciiSerializer m_Serializer;

    boolean m_recordDeleted = false;

    String _fileName;

    MessageFormat mf = new MessageFormat("Time To {0} = {1}");

    /// add buffer
    private Hashtable m_addbuffer = null;
    /// delete buffer
    private Hashtable m_deleteBuffer = null;

    /** Constructor for the generic AsciiDBFDataStorage object.
     *  Creates the shared database connection if it does not exist yet.
     */
    public AsciiDBFDataStorage(RmiDataList fact)
    {
        super(fact);
        // The native library is loaded here. If it is missing, the error is logged and the
        // connection stays null for the next instance to try again.
        if (m_database == null)
        {
            try
            {
                try
                {
                    m_database = new Code4jni();
                }
                catch (UnsatisfiedLinkError ule)
                {
                    String path = System.getProperty("java.library.path");
                    Logger.getLogger(this.getClass().getName()).
                            log(Level.SEVERE, ule.getMessage() + ":" + path,ule);
                    return;
                }
                synchronized(m_database)
                {

                    // The access mode used when opening files is chosen by the Codebase.readonly
                    // system property.
                    try
                    {
                        // Sets the access mode used when opening files
                        if (Boolean.getBoolean("Codebase.readonly"))
                        {
                            m_database.accessMode((byte) 2);
                        }
                        else
                        {
                            m_database.accessMode((byte) 0);
                        }
                    }
                    catch(Error4usage e){
                        System.out.println("Error4usage " +e);
                        e.printStackTrace();
                    }
                }
            }
            catch(IOException e)
            {
            	System.out.println("Critical Error trying to open the database");
                System.out.println(e.getMessage());
            }
        }
    }



    public AsciiDBFDataStorage(String workspace, String name){
        this((RmiDataList)null);
        setup(workspace,name);
    }

    public AsciiDBFDataStorage(RmiDataList fact,
                               String name){
        this(fact);
        String wkspPath = null;
        try{
            wkspPath = fact.getWorkspace().getWorkspacePath();
            setup(wkspPath, name);
        }catch(RemoteException re){
            System.out.println("AsciiSplitDataStorage.<init>:failed to get workspace path "+re);
        }
    }
    private void setup(String wkspPath, String name) {
        m_addbuffer = new java.util.Hashtable();
        m_deleteBuffer = new java.util.Hashtable();

        // The file name comes from the class name. The workspace path is prefixed, and everything
        // after the last "." is replaced. For example, "ws" and "points.txt" become
        // "ws/points.dbf".
        _fileName = AsciiSplitFileNameFactory.getFileNameforClass(name);
        if (_fileName == null) {
            System.out.println(
                    "AsciiSplitDataStorage.<init>: failed to get filename for " +
                    name);
            // With no file name, m_id stays null and init() fails. The buffers are already
            // created, so buffered adds and lookups still work.
            return;
        }
        _fileName = wkspPath + "/" + _fileName;
        m_objClass = name;
        //strip off the extension of the ascii file name,
        //the database uses the same base name with a ".dbf" extension
        int index = -1;
        if ( (index = _fileName.lastIndexOf(".")) >= 0) {
            _fileName = _fileName.substring(0, index);
        }
        _fileName = _fileName + ".dbf";
        //setup the needed identifier
        m_id = new Identifier(_fileName);
        // Both are built on empty streams and reset onto a fresh reader or writer for every
        // record.
        m_deSerializer = new HecAsciiDeserializer(new BufferedReader(new StringReader("")));
        m_Serializer   = new HecAsciiSerializer(new BufferedWriter(new StringWriter()));
    }


    /**
     * Initialize the DBF file by opening all associated datafiles.
     *    This routine opens/creates the needed file for the object type.
     *    It then calculates the next Id number .. highest ID + 1
     */
    @Override
    public synchronized boolean init()
    {
        if (m_hasBeenInitd)
        {
            return m_hasBeenInitd;
        }
        if (m_id == null)
        {
            System.out.println("AsciiDBFDataStorage.init: Error no id. can't init");
            return false;
        }

        synchronized(m_id)
        {
            try
            {
                if (hec.lang.Logger.canDebug("DataStorage"))
                {
                    System.out.print("OPENING DBF FILE ");
                    System.out.println(m_id!=null?" - " + m_id.getPath():"");
                }
                //Depending upon the OS, make sure the paths getting used are correct.
                if ((RMAIO.getOSType()==1)||(RMAIO.getOSType()==0))
                {
                    // Only for OS types 0 and 1, the stored path is rewritten with backslashes,
                    // and m_file uses the rewritten path.
                    m_id.setPath(m_id.getPath().replace('/', '\\'));
                }

                m_file = new File(m_id.getPath());
                    // Need to check if the file exists, if it does then open it, if it does not then create it
            if (m_file.exists())
                    {
                        m_hasBeenInitd = this.openExistingFile(m_database, m_id.getPath());
                    }
                    else
                    {
                        m_hasBeenInitd = this.openNewFile(m_database, m_id.getPath());
                    }

                // File monitoring is added only when the Codebase.MonitorFile system property is
                // true.
                if (Boolean.getBoolean("Codebase.MonitorFile"))
                {
                    if (hec.lang.Logger.canDebug("DataStorage"))
                    {
                        System.out.println(
                                "init:****Adding monitor for " +
                                m_file.getPath());
                    }
                    // init() runs again after every close. Removing the listener before adding it
                    // keeps this storage registered once for the file.
                    m_fileMonitor.removeListener(m_file, this);
                    m_fileMonitor.addFile(m_file, this);
                }
            }
            catch (Exception e)
            {
                System.out.println(
                    "init(" + m_id.getPath() + "): ERROR:" + e.getMessage());
                e.printStackTrace(System.out);
                return false;
            }

        }
        return m_hasBeenInitd;
    }

    /** This routine is used when the datafile already exists to open an connection to the file.
     *  @param database - The database connection to use.
     *  @param filePath - The file to open.
     */
    private boolean openExistingFile(Code4jni database, String filePath)
    {
        try
        {
            synchronized(m_database)
            {
                // open the file -> MUST ALREADY EXIST!
                m_dataFile = new Data4jni(database, m_id.getPath());
            }
        }
        catch(Exception e)
        {
            System.out.println("AsciiDBFDataStorage.openExistingFile(" + filePath +
                               "): ERROR:" + e.getMessage() +
                               " Error Code = (" +
                               m_database.getLastError() +
                               ") - " + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e.printStackTrace(System.out);
            return false;
        }
        m_dbfFileOpen = true;
        return initializeDataVariables();
    }

    /** This routine is used when the datafile needs to be created
     *  @param database - The database connection to use.
     *  @param filePath - The file to create and open.
     */
    private boolean openNewFile(Code4jni database, String filePath)
    {
        {

                try
                {
                    File f = new File(filePath);
                    File dir = f.getParentFile();
                    // Missing parent directories are created before the file, because creating the
                    // file needs its directory.
                    if (!dir.exists())
                    {
                        if (!dir.mkdirs())
                        {
                            System.out.println("AsciiDBFDataStorage.openNewFile(" + m_id.getPath() +
                                               "): Cannot create parent directory structure.");
                            return false;
                        }
                    }
                    synchronized(m_database)
                    {
                        // create the file
                        m_dataFile = new Data4jni(m_database);
                        // Field and tag layout come from the header, so a new file gets F_ID,
                        // F_NAME, F_DESC, F_OBJ and the TAG_ID and TAG_NAME tags used elsewhere.
                        m_dataFile.create(m_id.getPath(),_header.getField4infoContainer().getField4info(), _header.getTag4infoContainer().getTag4info());
                    }
                }
                catch(Exception e)
                {
                    System.out.println("AsciiDBFDataStorage.openNewFile(" + filePath +
                                       "): ERROR:" +
                                       e.getMessage() +
                                       " Error Code = (" +
                                       m_database.getLastError() +
                                       ") - " + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
                    e.printStackTrace(System.out);
                    return false;
                }
            m_dbfFileOpen = true;
            return initializeDataVariables();
        }
    }

    /** This routine gets called whenever a file needs to be opened and the data variables need to get created.
     */
    private boolean initializeDataVariables()
    {
        if (!mapFields())
        {
            return false;
        }

        try
        {
            synchronized(m_database)
            {
                m_dataFile.select("TAG_ID");
                m_dataFile.bottom();
                if (m_dataFile.recCount() != 0)
                {
                    // TAG_ID is selected and the file positioned at its bottom, so this field
                    // holds the highest stored id. Ids never move backward: with highest id 41 and
                    // m_nextId already 45 from buffered adds, 45 is kept. An empty file keeps the
                    // current value.
                    long nextId = m_objIdField.get().longValue()+1;
                    if (m_nextId < nextId)
                    {
                        m_nextId = nextId;
                    }
                }
                // reset back to top.
                m_dataFile.top();
            }
            return true;
        }
        catch(Exception e)
        {
            System.out.println("AsciiDBFDataStorage.init(" +
                               m_id.getPath() +
                               ") : ERROR computing the next ID value.");
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
    }


    /** This routine gets called whenever a datafile is created and we need to initialize it.
     */
    private boolean createDataFileInit()
    {
        try
        {
            long t1 = System.currentTimeMillis();
            synchronized(m_database)
            {
            // create the file
            m_dataFile = new Data4jni(m_database);
            // Unlike openNewFile(), this does not compute the next id from the records.
            m_dataFile.create(m_id.getPath(),_header.getField4infoContainer().getField4info(), _header.getTag4infoContainer().getTag4info());
            }
            long t2 = System.currentTimeMillis();
            System.out.println(
                mf.format(new Object[]
            {"Create file " + this.m_id.getPath(), new Long(t2 - t1)}));
        }
        catch (Exception e)
        {
            System.out.println("createDataFileInit(" + this.m_id.getPath() +
                               ") ERROR:" + e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }

        if (!mapFields())
        {
            return false;
        }

        m_createFileInit = false;
        m_hasBeenInitd = true;
        return true;
    }


    /** This routine maps the field variables again. It also checks to make sure that all fields exist.*/
    private boolean mapFields()
    {
        try
        {
            // field to get/set the data
            synchronized(m_database)
            {
                // Field objects are bound to the current Data4jni instance. Each open creates a
                // new instance, so they are mapped again after every open. A missing F_ID, F_NAME,
                // F_DESC or F_OBJ field makes the open fail.
                m_objIdField = new Field4double(m_dataFile, "F_ID");
                m_objNameField = new Field4stringBuffer(m_dataFile, "F_NAME");
                m_objDescField = new Field4stringBuffer(m_dataFile, "F_DESC");
                m_objSerializeField = new Field4stringBuffer(m_dataFile, "F_OBJ");
                m_deleteFlag = new Field4deleteFlag(m_dataFile);
            }
        }
        catch(Exception e)
        {
            System.out.println("AsciiDBFDataStorage.mapFields(" +
                               m_id.getPath() +
                               ") ERROR: " +
                               e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }
        return true;
    }



    Object _idLock = new Object();

    /**
     * This function is for getting the next ID value
     * @return the next unused id
     */
    private long nextId()
    {
        long id;
        // addNewObject and addNewObject2 are not synchronized on the instance, so id allocation
        // has its own lock. Each caller gets a distinct id.
        synchronized(this._idLock)
        {
            id = m_nextId++;
            _idLock.notifyAll();
        }
        return id;
    }

    private int numberRecords()
    {
        if (!m_hasBeenInitd)
        {
            // safeguard if the files possibly did not get physically created .. bad path given, or such
            return 0;
        }
        try
        {
            synchronized(m_database)
            {
                m_dataFile.bottom();
                int numRecs = m_dataFile.recCount();
                // reset back to top.
                m_dataFile.top();
                return numRecs;
            }
        }
        catch(Exception e)
        {
            System.out.println("numberRecords(" + m_id.getPath() +
                               ") ERROR: Trying to count records");
            System.out.println(e.getMessage());
            return 0;
        }
    }


    //this routine returns the stored objects of the given class, or null if the class can't be found
    @Override
    public Object[] getDataObjectIdList(String objClass)
    {
        try
        {
            Class.forName(objClass);
        }
        catch(ClassNotFoundException cfe)
        {
            System.out.println("AsciiDataStorage.getDataObjectIdList(" +
                               m_id.getPath() +
                               "): can't find class " + objClass + " " + cfe);
            return null;
        }
        return getObjectList(objClass);
    }


    /**
     * Retrieves a list of all stored data objects of the specified type.
     *
     * @param objType     the type of the objects that are being requested
     * @return            an array of all objects of that type in the data storage
     */
    @Override
    public synchronized DataStruct[] getObjectList(String objType)
    {

        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                return new DataStruct[0];
            }
        }
        try
        {
            return getObjectListLocked(objType);
        }
        finally
        {
            this.closeDatabase();
        }
    }


    private DataStruct[] getObjectListLocked(String objType)
    {
        if (!m_hasBeenInitd)
        {
            // safeguard if the files possibly did not get physically created .. bad path given, or such
            return new DataStruct[0];
        }

        // The array is sized from the record count. Records pending removal or failing to load are
        // skipped, which leaves null entries at the end. Objects still in the add buffer are not
        // listed.
        DataStruct[] dsobjs = new DataStruct[numberRecords()];
        try
        {
            synchronized(m_database)
            {
                m_dataFile.select("TAG_ID");
            }
        }
        catch(Exception e4)
        {
            System.out.println("ERROR AsciiDBFDataStorage.getObjectList(" +
                               m_id.getPath() +
                               ") : Error selecting ID tag - " + e4.getMessage());
            e4.printStackTrace(System.out);
        }

        int rc = 0;
        int i  = 0;
        try
        {
            synchronized(m_database)
            {
                Object o;
                // One container is reused as the lookup key by changing its value for each record.
                LongContainer longCont = new LongContainer();
                rc = m_dataFile.top();
                // top() and skip() return 0 while positioned on a record. Any other code ends the
                // walk.
                while (rc == 0)
                {
                    try{
                        o = this.loadCurrentRecord(objType);
                        DataStruct dataObj = (DataStruct)o;
                        longCont._value = dataObj.getId();
                        if (m_deleteBuffer.get(longCont) == null)
                        {
                        dsobjs[i] = dataObj;
                        i++;
                        }
                    }catch(Exception e){
                        //do nothing here .. just skip this one
                    }
                    rc = m_dataFile.skip(1);
                }
            }
            return dsobjs;
        }
        catch(Exception e)
        {
            System.out.println("getObjectList(" + m_id.getPath() +
                               ") ERROR: Trying to load object list");
            System.out.println(e.getMessage());
        }

        // Reached only when walking the records throws, so callers can receive null here rather
        // than an array.
        return null;
    }

    /**
     * Loads a data object of the specified type that has the specified name.
     *
     * @param name        the desired object name (must be unique within the type)
     * @param objClass    the type of object to load
     * @return            the unserialized object, or NULL if the name could not be found
     */
    @Override
    public synchronized Object loadObject(String name, String objClass)
    {
        if (name == null)
        {
            return null;
        }
        // Check to see if the object is in the buffer.
        Enumeration enumeration = m_deleteBuffer.elements();
        // Pending removals are checked first, so an object still in the file reads as absent once
        // removeObject has queued it. These buffer checks compare names exactly, while the file
        // lookup below upper-cases the key.
        while (enumeration != null && enumeration.hasMoreElements())
        {
            DataObject dObj = (DataObject)enumeration.nextElement();
            if (dObj != null)
            {
                if (dObj.getName().equals(name))
                {
                    return null;
                }
            }
        }

        // An unsaved object is returned from the add buffer as the same instance that was added,
        // not as a copy read back from the file.
        enumeration = m_addbuffer.elements();
        while (enumeration != null && enumeration.hasMoreElements())
        {
            DataObject dObj = (DataObject)enumeration.nextElement();
            if (dObj != null)
            {
                if (dObj.getName().equals(name))
                {
                    return dObj;
                }
            }
        }


        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                return null;
            }
        }
        try
        {
            // Position on the record with this name.
            if (!findObjectLocked("TAG_NAME", name.toUpperCase()) )
            {
                // Object could not be found
                return null;
            }
            // Load the current record
            return loadCurrentRecord(objClass);
        }
        finally
        {
            this.closeDatabase();
        }
    }

    /**
     * Loads a data object of the specified type that has the specified ID.
     *
     * @param id          the desired object's ID (must be unique within storage)
     * @param objClass    the type of object to load
     * @return            the unserialized object, or NULL if the ID could not be found
     */
    @Override
    public synchronized Object loadObject(long id, String objClass)
    {

        // Same order as the lookup by name: a pending removal hides the record, and a pending add
        // returns the buffered instance.
        if (m_deleteBuffer.get(new LongContainer(id)) != null)
        {
            //object has been found to be deleted. not going to load it.
            return null;
        }else{
            //check the add buffer
            LongContainer lc = new LongContainer(id);
            if (m_addbuffer.get(lc) != null)
            {
                //returning the object
                return m_addbuffer.get(lc);
            }
        }
        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                return null;
            }
        }
        try
        {
            if (findObjectLocked("TAG_ID", Long.toString(id)) )
            {
                    return loadCurrentRecord(objClass);
            }
        }
        finally
        {
            this.closeDatabase();
        }
        return null;
    }

    /* Loads the id, name and description of the current record.
     */
    private Object loadPartialCurrentRecord(String objClass)
    {

        if (!m_hasBeenInitd)
        {
            return null;
        }

        DataObject dObj = null;
        try
        {

            synchronized(m_database)
            {
                // Fills only id, name and description. The serialized object is not read.
                dObj = (DataObject) (Class.forName(objClass)).newInstance();
                dObj.setId(m_objIdField.get().longValue());
                dObj.setName(m_objNameField.get().toString());
                dObj.setDescription(m_objDescField.get().toString());
                return dObj;
            }
        }
        catch(Error4 e)
        {
            System.out.println("ERROR AsciiDBFDataStorage.loadPartialCurrentRecord(" +
                               m_id.getPath() + ") : Database Error " +
                               e.getMessage());
        }
        catch(Exception cnfe)
        {
            System.out.println("ERROR <AsciiDBFDataStorage.loadPartialCurrentRecord(" +
                               m_id.getPath() + ")> : class " +
                               objClass + " does not exist. Returning NULL!");
        }

        return null;
    }

    /* Loads the current record by deserializing the stored object.
     */
    private Object loadCurrentRecord(String objClass)
    {

        if (!m_hasBeenInitd)
        {
            return null;
        }

        Object daObj = null;
        StringReader strReader = null;

        try
        {
            // Reads the record that is current. Callers must position it first, through a seek or
            // a walk.
            strReader = new StringReader(m_objSerializeField.get().toString());
            BufferedReader bufReader = new BufferedReader(strReader);
            m_deSerializer.reset(bufReader);
        }
        catch(Exception e)
        {
            System.out.println("ERROR <AsciiDataStorage.loadObject(" +
                               m_id.getPath() +
                               ")> : Unable to get serialize object from data base -  " +
                               e.getMessage());
            return null;
        }

        try
        {
            // The class needs a public no-argument constructor. Any failure returns null instead
            // of throwing.
            daObj = (Class.forName(objClass)).newInstance();
            m_deSerializer.deserializeObject(daObj);
            // Clears the deserializer's state so it does not carry over to the next record.
            m_deSerializer.clear();
            return daObj;
        }
        catch(ClassNotFoundException e)
        {
            System.out.println("ERROR <AsciiDataStorage.loadObject(" +
                               m_id.getPath() +
                               ")> : Class not Found error for class " +
                               objClass);
            return null;
        }
        catch(Exception e)
        {
            System.out.println("ERROR <AsciiDataStorage.loadObject(" +
                               m_id.getPath() + ")> : " + e.getMessage());
            return null;
        }
    }


    /*******************************************************************
     *  Storage methods
     *******************************************************************/

    //buffers the object under a new id; it is written to the file on save
    @Override
    public DataObject addNewObject2(Object objIn){

        boolean debug = hec.lang.Logger.canDebug("DataStorage");
        if (!(objIn instanceof DataObject)){
            throw new IllegalArgumentException("CANNONT Store a non DataObject in AsciiDBFDataStorage");
        }
        DataObject obj = (DataObject)objIn;
        // The id is taken and set on the caller's object at once, but nothing reaches the file
        // until save(). reload() discards the object without returning its id.
        long id = this.nextId();
        obj.setId(id);
        if (debug) System.out.println("addNewObject2: got new object "+obj+" id="+id);
        m_addbuffer.put(new LongContainer(id), obj);
        return obj;
    }


    //buffers the object under a new id and returns that id;
    //it is written to the file on save
    @Override
    public long addNewObject(Object objIn){

        boolean debug = hec.lang.Logger.canDebug("DataStorage");
        if (!(objIn instanceof DataObject)){
            throw new IllegalArgumentException("CANNONT Store a non DataObject in AsciiDBFDataStorage");
        }
        DataObject obj = (DataObject)objIn;
        long id = this.nextId();
        obj.setId(id);
        if (debug) System.out.println("addNewObject: got new object "+obj+" id="+id);
        m_addbuffer.put(new LongContainer(id), obj);
        return id;
    }


    /**
     * Saves the current object database to the data file.
     */
    @Override
    public synchronized boolean save()
    {
        boolean debug = hec.lang.Logger.canDebug("DataStorage");
        // The keys are copied to an array first, so entries can be removed from the buffer inside
        // the loop. Adds are written before deletes. An object added and then removed in the same
        // session is therefore appended and then flagged deleted.
        Object[] keys = m_addbuffer.keySet().toArray();
        boolean success = true;
        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                // no need to try to update this object.
                return false;
            }
        }
        try{
            for (int ii=0;ii<keys.length;ii++){
                Object obj = null;

                obj = m_addbuffer.get(keys[ii]);
                if (obj != null)
                {
                    if (debug) System.out.println("save: saving new object "+obj);
                    boolean tf = this.storeObjectLocked(obj);
                    if (tf)
                    {
                       // Only objects that were written leave the buffer. Failed ones stay for the
                       // next save, and the result is false if any object failed.
                       m_addbuffer.remove(keys[ii]);
                    }
                    success &= tf;
                }
            }
            keys = m_deleteBuffer.keySet().toArray();

            for (int ii=0;ii<keys.length;ii++){
                DataObject dobj = (DataObject)m_deleteBuffer.get(keys[ii]);
                if (dobj != null)
                {
                    if (debug) System.out.println("save: removing object "+dobj+" id="+dobj.getId());
                    // We need to remove this object and then clear it from the list.
                    boolean tf = this.removeRecordLocked(dobj.getId(), m_objClass);
                    if (tf)
                    {
                       m_deleteBuffer.remove(keys[ii]);
                    }
                    success &= tf;
                }
            }
        }finally{
            this.closeDatabase();
        }
        return success;
    }

    /**
     * Stores an already-existing data object.  The specified object must already
     * have had its ID set.  If an object with the same ID already exists in
     * storage, that object will be overwritten.
     *
     * @param  obj  the object to be saved
     * @return  true if the save succeeded
     */
    @Override
    public synchronized boolean storeObject(Object obj)
    {
        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                // no need to try to update this object.
                return false;
            }
        }
        try
        {
            return storeObjectLocked(obj);
        }
        finally
        {
            this.closeDatabase();
        }
    }


    private boolean storeObjectLocked(Object obj)
    {

        if (!(obj instanceof DataObject)){
            throw new IllegalArgumentException("CANNONT Store a non DataObject in AsciiDBFDataStorage");
        }
        DataObject dObj = (DataObject)obj;
        boolean debug = hec.lang.Logger.canDebug("DataStorage");
        String idStr = Long.toString(dObj.getId());
        // A successful seek leaves the matching record current. The field values set below then
        // overwrite that record through update(); otherwise they go into a new appended record.
        boolean objExists = findObjectLocked("TAG_ID", idStr);
        if (debug) System.out.println("storeObject: storing "+dObj+" id="+idStr+" objExists="+objExists);
        try
        {
            synchronized(this.m_database)
            {
                // The id is stored in a double field, built from the id's decimal string.
                m_objIdField.set(new Double(idStr));
                m_objNameField.set(new StringBuffer(dObj.getName()));
                String s = dObj.getDescription();
                // A null description is stored as an empty string.
                if (s!=null)
                {
                    m_objDescField.set(new StringBuffer(s));
                }
                else
                {
                    m_objDescField.set(new StringBuffer());
                }

                // Serialize this object to the ascii format and write that to the dbf file.
                StringWriter strWriter = new StringWriter();
                BufferedWriter buffWriter = new BufferedWriter(strWriter);
                // The serializer is reset onto a fresh writer so each record holds only this
                // object's text.
                m_Serializer.reset(buffWriter);
                m_Serializer.serializeObject(dObj);
                buffWriter.flush();
                m_objSerializeField.set(strWriter.getBuffer());

                if (objExists)
                {
                    m_dataFile.update();
                }
                else
                {
                        //append a record with id's populated
                        m_dataFile.append();

                        // The object is dropped from the add buffer once it is appended, so a
                        // later save() does not append it a second time.
                		m_addbuffer.remove(new LongContainer(dObj.getId()));
                }
            }
            // Tells the file monitor the file was just written by this storage.
            m_fileMonitor.updateLastModified(m_file, System.currentTimeMillis());
            return true;

        }
        catch(Error4unique eu)
        {
            System.out.println("ERROR <AsciiDBFDataStorage.storeObject(" +
                               m_id.getPath() + ")> : Unique key constraint is violated in DBFDataStorage.storeObject()");
            System.out.println("ERROR Occured for object (" + dObj.getId() + ") - " + dObj.getName());
            System.out.println(eu.getMessage());

        }
        catch(Exception e)
        {
            System.out.println("ERROR <AsciiDBFDataStorage.storeObject(" +
                               m_id.getPath() + ")> : Fatal Error Saving Data");
            System.out.println("ERROR Occured for object (" + dObj.getId() + ") - " + dObj.getName());
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
            return false;
        }

        return false;
    }



    /* ****************************************************
         * Miscelaneous Support methods
        */
    /**
     * This routine searches for an object using the search expression specified.
     *
     * @param tag - this is the dbf tag name to search on ie. TAG_NAME
     * @param key - this is the key that will be searched within tag. ie. object name = "TESTNAME"
     * @return true if the object was found, false if not.
     */
    public synchronized boolean findObject(String tag, String key)
    {

        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                return false;
            }
        }
        try
        {
            return findObjectLocked(tag, key);
        }
        finally
        {
            this.closeDatabase();
        }
    }


    /**
     * This routine searches for an object using the search expression specified.
     *
     * @param tag - this is the dbf tag name to search on ie. TAG_NAME
     * @param key - this is the key that will be searched within tag. ie. object name = "TESTNAME"
     * @return true if the object was found, false if not.
     */
    private boolean findObjectLocked(String tag, String key)
    {
        int rc = 0;

        if (!m_hasBeenInitd)
        {
            return false;
        }

        try
        {
            // seek() only searches the selected tag, so the tag must be selected first. A return
            // code of 0 means a match and leaves that record current for the caller to read,
            // update or flag.
            synchronized(this.m_database)
            {
                // Select the tag to search on
                m_dataFile.select(tag);
                // just to be sure that we are at the top, let's do that
                m_dataFile.top();
                // Seek for the key provided
                rc = m_dataFile.seek(key);
            }
            if (rc == 0)
            {
                return true;
            }
            return false;
        }
        catch(Exception e)
        {
            System.out.println("findObject(" + m_id.getPath() +
                               ") Exception when seeking for record. tag=" + tag +
                               " key=" + key);
            System.out.println(CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e.printStackTrace(System.out);
        }
        return false;
    }


    /**
     * Closes the data file, packing it first if records were deleted.
     */
    private void closeDatabase()
    {

        if (!m_hasBeenInitd)
        {
            return;
        }
        if (!m_dbfFileOpen)
        {
            return;
        }
        if (hec.lang.Logger.canDebug("DataStorage"))
        {
            System.out.print("CLOSING DBF FILE ");
            System.out.println(m_id!=null?" - " + m_id.getPath():"");
        }
        try
        {
            synchronized(m_database)
            {
                // Removal only sets the delete flag on a record. Packing here physically drops
                // flagged records, and memoCompress reclaims their memo space. Both run only when
                // a removal happened since the last close, because packing rewrites the whole
                // file.
                if (m_recordDeleted)
                {
                    m_dataFile.pack();
                    m_dataFile.memoCompress();
                    m_recordDeleted = false;
                }
                m_dataFile.close();
            }
            m_dbfFileOpen = false;
            // Every public operation reopens the file through init() and closes it in a finally
            // block. Clearing this flag forces the next call to reopen, remap fields and recompute
            // the next id, so the file stays open only for a single call.
            m_hasBeenInitd = false;
            m_fileMonitor.updateLastModified(m_file, System.currentTimeMillis());
        }
        catch(Error4unexpected e4unex)
        {
            System.out.println("AsciiDBFDataStorage.workspaceClosing(" + m_id.getPath() + "): ERROR:" + e4unex.getMessage() +
                               " Error Code = (" + m_database.getLastError() +
                               ") - " + CodebaseErrorTable.getErrorCodeString(m_database.getLastError()));
            e4unex.printStackTrace(System.out);
        }
        catch(Error4usage e4usage)
        {
            e4usage.printStackTrace(System.out);
        }
        catch(Exception e)
        {
            // ignored
        }
    }

    /**
     * Called by the workspace when it is being shut down.
     *
     * This is a generic method to close any open pointer to the data source file
     */
    @Override
    public synchronized void workspaceClosing()
    {
        // Close the file.
        this.closeDatabase();
    }

    /**
     * Marks the specified object for removal; it is removed from the file on save.
     *
     * @param objId       the ID of the object to be removed
     * @param objType     the type (or class name) of the object
     * @return            always true
     */
    @Override
    public  boolean removeObject(long objId, String objType)
    {
        LongContainer lc = new LongContainer(objId);
        // Only objects that load (from the file or the add buffer, and not already pending
        // removal) are queued. The stored class m_objClass is used, not objType. The record stays
        // in the file until save(), and the result is true even when nothing was queued.
        Object obj = loadObject(objId, m_objClass);
        if (obj != null)
        {
            m_deleteBuffer.put(lc, obj);
        }

        return true;
    }

    /**
     * This routine removes the record from the system
     *
     * @param objId   - Id to remove
     * @param objClass - Object class to remove the id from
     * @return true if the record was removed
     */
    private synchronized boolean removeRecord(long objId, String objClass)
    {
        if (!m_hasBeenInitd)
        {
            if (!init())
            {
                return false;
            }
        }
        try
        {
            return removeRecordLocked(objId, objClass);
        }
        finally
        {
            this.closeDatabase();
        }
    }
    
    private boolean removeRecordLocked(long objId, String objClass)
    {
        if (!m_hasBeenInitd)
        {
            // no need to try to update this object.
            return true;
        }
        // first see if such an object exists within the system
        if (!findObjectLocked("TAG_ID", Long.toString(objId)))
        {
            // had a problem finding the object, so can't be in here.
            System.out.println("removeRecord(" + m_id.getPath() +
                               ") Data Object " +
                               objClass + " with id=" + objId +
                               " was not found!");
            return false;
        }

        try
        {
            synchronized(m_database)
            {
                // Flags the record found above and writes the flag. The record is removed
                // physically when the file is packed on close.
                m_deleteFlag.set(true);
                m_dataFile.update();
            }
            // Makes the next closeDatabase() pack the file.
            m_recordDeleted = true;
            return true;
        }
        catch(Exception eMsg)
        {
            System.out.println("ERROR <AsciiDBFDataStorage.removeObject(" +
                               m_id.getPath() +
                               ")> : An error occurred when removeing object " +
                               objClass + " width id=" + objId);
            System.out.println(eMsg.getMessage());
            eMsg.printStackTrace(System.out);
        }

        return false;
    }

    /**
     * Discards the buffered additions and removals.
     */
    @Override
    public boolean reload()
    {
        // Only the pending buffers are discarded. m_nextId is not rolled back, so ids handed out
        // stay used.
        m_addbuffer.clear();
        m_deleteBuffer.clear();

        return true;

    }
    public  static boolean DEBUG = false;

    public static void main(String[] args) {
        Runnable run = new Runnable () {
            @Override
            public void run() {
                DEBUG = true;
                // With a null workspace, string concatenation gives the path a "null/" prefix.
                AsciiDBFDataStorage dbfDataStorage =
                    new AsciiDBFDataStorage ( (String)null,
                                             "hec.watershed.model.ComputationPoint");
                dbfDataStorage.init();
                System.exit(0);
            }
        };
        SwingUtilities.invokeLater(run);
    }

    static {
        // The poll interval comes from the Codebase.FileMonitorInterval property, default 30000.
        // The monitor is created before any instance exists.
        Long pollInterval = Long.getLong("Codebase.FileMonitorInterval",
                                         30000);
        m_fileMonitor = new FileMonitor(pollInterval.longValue());
    }

    @Override
    public String getFilename() {
        return _fileName;
    }

    public File getFile() {
        return m_file;
    }

    @Override
    public void fileChanged(File file)
    {
        System.out.println( "AsciiDBFDataStorage.fileChanged("+m_objClass+"):"+file);
        if(_dataList != null)
        {
            try
            {
                // Any change seen on the file reloads the whole data list. Without a data list
                // nothing is reloaded.
                _dataList.reload("");
            }
            catch(RemoteException e)
            {
                System.out.println("RemoteException "+e);
                e.printStackTrace();
            }
        }
        else
            System.out.println("fileChanged:no reload occurred");
    }

    @Override
    public synchronized void compress()
    {
       if (!m_hasBeenInitd && !init())
       {
          return;
       }
       try {
          synchronized(m_database)
          {
                m_dataFile.pack();
          m_dataFile.memoCompress();
          }
       } catch (Error4usage ex) {
          Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
       } catch (Error4unexpected ex) {
          Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
       } catch (Error4locked ex) {
          Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
       } catch (Error4unique ex) {
          Logger.getLogger(AsciiDBFDataStorage.class.getName()).log(Level.SEVERE, null, ex);
       } finally {
          this.closeDatabase();
       }
    }
    public long getnextId(){
    	return  m_nextId++;
    }
}
