package hec.model;

import hec.csinterface.DataCallBack;
import hec.csinterface.RmiDataList;
import hec.event.AbstractDataEvent;
import hec.event.DataListListener;
import hec.lang.LongContainer;
import hec.lang.NamedType;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implements the extra methods needed to serve up data            
  * @exclude
  * @dm.donotinstrument
  * !used only for internal implementations.
 */
public class UnmodifiableDataList extends NamedType implements DataList, DataCallBack{

    /**
     * Boolean.getBoolean is true only when the system property DEBUG is set to "true".
     */
    private static boolean DEBUG = Boolean.getBoolean("DEBUG");
    protected String _objClass = null;
    /**
     * A new LongContainer is built for every lookup, so finding an object depends on LongContainer
     * matching by value. Enumeration order is the Hashtable's order, not the order objects were
     * added.
     */
    protected Hashtable _objects = new Hashtable();

    /**
     * Built by getObjects and set back to null by mapDataObject whenever an object is added.
     */
    protected DataObject[] _objectsArray = null;
    protected String _modelName = null;

    /**
     * Set only after a successful fetch from the remote list; later calls to init return at once.
     */
    protected boolean _initd = false;
    //init data list with stuff that's mine.
    protected RmiDataList _rmiDataList;
    protected DataListContainer _dataListContainer;

  public UnmodifiableDataList(RmiDataList rd, DataListContainer parent,
                 String objClass){
    _rmiDataList = rd;
    _dataListContainer = parent;
    _objClass = objClass;
  }

  /** @dm.donotinstrument */
  public void setModelName(String model){
    _modelName = model;
  }

  /** @dm.donotinstrument */
  public CommonDataListContainer getCommonDataListContainer(){
      return _dataListContainer;
  }

  /** @dm.donotinstrument */
  public DataListContainer getDataListContainer(){
      return _dataListContainer;
  }

  /** @dm.donotinstrument */
  protected DataObject getDataObject(DataStruct obj){
      DataObject dObj = null;
      try {
          // The class named by _objClass must be a DataObject with a no-argument constructor. Any
          // failure is printed and gives null, which mapDataObject skips.
          Class cls = Class.forName(_objClass);
          dObj = (DataObject)cls.newInstance();
          // The list is attached before copyInto, so the copy can already refer to its data list.
          dObj.setDataList(this);
          dObj.copyInto(obj);
          return dObj;
      } catch (Exception e){
          System.out.println("UnmodifiableDataList.getDataObject: error getting data Object for " + _objClass + " DataStruct=" + obj + " Error=" + e);
      }
    return null;
  }

  /** @dm.donotinstrument */
  public int getGmtOffset(){
      return _dataListContainer.getGmtOffset();
  }

  /** @dm.donotinstrument */
  public long getLastModifiedTime(){
    // Long.MIN_VALUE stands for no known modification time.
    return Long.MIN_VALUE;
  }

  /** @dm.donotinstrument */
  public String getModelName(){
    return _modelName;
  }

  /** @dm.donotinstrument */
  public final boolean isModified(){
    return false;
  }

  /** @dm.donotinstrument */
  public List getNamesList(){
      Vector v = new Vector(_objects.size());
      Enumeration e = _objects.elements();
      while (e.hasMoreElements()){
          v.add(((DataObject)e.nextElement()).getName());
      }
      return v;
  }
  /** @dm.donotinstrument */
  public DataObject getObject(long objId) {
      return getObject(objId, true);
  }
  /**
   * Passing false skips loadData, for callers that need only the cached object.
   */
  public DataObject getObject(long objId, boolean loadObject) {
    DataObject dataObj = null;
    LongContainer lc = new LongContainer(objId);
    dataObj = (DataObject)_objects.get(lc);
    if (dataObj != null){
        dataObj.setDataList(this);
        if (loadObject) dataObj.loadData();
    } else if (DEBUG)
        System.out.println(_objClass + ".getObject: failed to find obj for id " + objId);
    return dataObj;
  }

  /** @dm.donotinstrument */
  public DataObject getObject(String name){
      DataObject dObj;
      Enumeration enumeration;
      enumeration = _objects.elements();
      while (enumeration.hasMoreElements()) {
          dObj = (DataObject)enumeration.nextElement();
          if (dObj.getName().equals(name)){
              dObj.loadData();
              return dObj;
          }
      }
      return null;
  }

  /** @dm.donotinstrument */
  public DataStruct[] getObjectArray(){
    return getObjects();
  }

  /** @dm.donotinstrument */
  public String getObjectClass(){
    return _objClass;
  }

  /** @dm.donotinstrument */
  public int getObjectCount(){
      return _objects.size();
  }

  /** @dm.donotinstrument */
  public DataObject[] getObjects(){
    // The same cached array is returned on every call. When it is first built, every object gets
    // loadData, which can be costly for large lists.
    if (_objectsArray != null)
      return _objectsArray;

    _objectsArray = new DataObject[_objects.size()];

    Enumeration enumeration = _objects.elements();
    int idx = 0;
    while (enumeration.hasMoreElements()) {
      DataObject dobj = (DataObject)enumeration.nextElement();
      dobj.setDataList(this);
      dobj.loadData();
      _objectsArray[idx++] = dobj;
    }
    return _objectsArray;
  }

  /** @dm.donotinstrument */
  public int getUnitSystem(){
      return _dataListContainer.getUnitSystem();
  }

  /** @dm.donotinstrument */
  public boolean hasBeenInitd(){
      return _initd;
  }

  /** @dm.donotinstrument */
  public boolean init(){
      // If a RemoteException occurs, _initd stays false, so a later call retries the fetch.
      if (_initd)
          return true;
      Object objs[];
      try {
          objs = _rmiDataList.getObjects();
      } catch (RemoteException re){
          System.out.println("UnmodifiableDataList.init: remoteException getting my list of objects " + re);
          return false;
      }

      if (objs != null){
          for (int ii = 0; ii < objs.length; ii++){
              // DataObjects are stored as received and DataStructs are converted. Elements of any
              // other type are dropped without notice.
              if (objs[ii] instanceof DataObject)
                  mapDataObject((DataObject)objs[ii]);
              else if (objs[ii] instanceof DataStruct){
                  DataObject obj = getDataObject((DataStruct)objs[ii]);
                  mapDataObject(obj);
              }
          }
      }
      _initd = true;
      return true;
  }

  /**
    * Maps an object to this DataList's hash table of objects.
    */
  private void mapDataObject(DataObject dataObj){
    // For a duplicate id, the first object stays; later ones are printed and discarded.
    if (dataObj == null)
      return;

    long   id = dataObj.getId();
    LongContainer lc = new LongContainer(id);
    if (_objects.get(lc) != null){
      System.out.println(this.getClass() + ".addDataObject(): error duplicate id " + id + " object name="
              + dataObj.getName());
      return;
    }
    // The cache is cleared only when an object is actually added.
    _objectsArray = null;

    dataObj.setDataList(this);
    _objects.put(lc, dataObj);
  }

  /** @dm.donotinstrument */
  public final boolean register(){
    // Registration, saving, adding, removing and backups are all final and refuse, which keeps
    // this list read-only.
    return false;
  }

  /*
  * Find the object with the given Id.
  * Overriding DataList locate object method for increased performance.
  *
  * @param objId The integer object Id.
  *
  * @return DataObject The object if found or null if not found..
  */
  /** @dm.donotinstrument */
  public DataObject findObjectById(long objId, String objClass){
    /// fixme: these methods above should not be passed an objectClass.
    if (objClass.equals(_objClass)){
        // Ids of this list's own class are resolved locally; any other class is passed to the
        // container.
        return getObject(objId);
    }
    else {
        // call my parent (dataListContainer);
        return _dataListContainer.findObjectById(objId, objClass);
    }
  }

  /** @dm.donotinstrument */
  public long findObjectIdByName(String name) {
          DataObject dObj;
          Enumeration enumeration;
          enumeration = _objects.elements();
          while (enumeration.hasMoreElements()) {
              dObj = (DataObject)enumeration.nextElement();
              if (dObj.getName().equals(name)){
                  return dObj.getId();
              }

          }
          // Long.MIN_VALUE means no object has that name.
          return Long.MIN_VALUE;
  }

  /**
   * Saves an object.
   *
   * @param obj The object to be saved. The object must be of the 
   * same type as returned by getObjectClass().
   *
   * @return boolean - true if successfully saved, false otherwise.
   */
  /** @dm.donotinstrument */
  public final boolean saveObject(Object obj){
    return false; // do nothing for remote objects
  }

  /**
   * Saves all objects to storage
   *
   * @param user The user name of the user that is to be used when 
   * making any database or file entries of changes to DataObject or
   * Computations or Functions
   *
   * @return boolean - true if successfully saved, false otherwise.
   */
  /** @dm.donotinstrument */
  public final boolean saveAll(String user) {
    return false;
  }

  /**
   * Creates a new object of the same class type as in this datalist.
   *
   * @param name The name of the object.
   *
   * @param description The description of the object.
   *
   * @return DataObject - The new object if it was added, null otherwise.
   */
  /** @dm.donotinstrument */
  public final DataObject newDataObject(String name, String description) {
          return null; // can't add new Data Object to remote object
  }

  /**
   * Creates a new object of the same class type as in this datalist.
   *
   * @param dataStruct The DataStruct representing this object (for
   * communications).
   *
   */
  /** @dm.donotinstrument */
  public final DataObject newDataObject(DataStruct dataStruct) {
    return null;
  }


  /** @dm.donotinstrument */
  public final boolean addDataObject(DataObject dataObj) {
    return false;
  }

  /** @dm.donotinstrument */
  public final boolean addNewObject(DataObject dObj) {
    return false;
  }

  /** @dm.donotinstrument */
  public final DataObject addNewObject2(DataObject dObj){
    return null;
  }

  /** @dm.donotinstrument */
  public final boolean addNewObjectReference(long ownerId,
                                             String newObjClass,
                                             DataObject dObj){
    return false;
  }

  /** @dm.donotinstrument */
  public final boolean addNewObjectReference(long ownerId,
                                             String newObjClass,
                                             String name,
                                             String description){
    return false;
  }

  /** @dm.donotinstrument */
  public final boolean workspaceClosing() {
      // no one is listening ...
          return true;
  }

  /** @dm.donotinstrument */
  public final void notify(AbstractDataEvent ade) {
    // nothing listens to remote objects
        return;
  }

  /** @dm.donotinstrument */
  public Object loadObject(DataObject dObj){
      if (dObj == null)
          return null;
      long i = dObj.getId();
      return loadObject(i);
  }

  /** @dm.donotinstrument */
  public Object loadObject(long id){
      try {
          // Each call goes to the remote list; the result is not put into _objects.
          Object obj = _rmiDataList.getObject(id);
          if (obj instanceof DataObject)
              ((DataObject)obj).setDataList(this);
          return obj;
      } catch (RemoteException re){
          System.out.println("UnmodifiableDataList.loadObjectData: remote exception loading data for id" + id);
          System.out.println("UnmodifiableDataList.loadObjectData: error " + re);
          return null;
      }
  }

  /** @dm.donotinstrument */
  public final boolean removeObject(long objId){
          return false;
  }

  /**
    ** @dm.donotinstrument 
    */
  public final int removeAll(){
          return 0;
  }

  /** @dm.donotinstrument */
  public Object callNativeMethod(Object obj){
      try {
          obj = _rmiDataList.callRemoteNativeMethod(obj);
          return obj;
      } catch (RemoteException re){
          System.out.println("UnmodifiableDataList.callNativeMethod: remote exception calling on RmiDataList " + re);
          return null;
      }
  }


  /** @dm.donotinstrument */
  private class Itr implements Iterator {
          int cursor 		= 0;		// index of next element to return

          /**
           * The array is built up front, because next indexes _objectsArray directly.
           */
          public Itr() {
              getObjectArray();
          }

      public boolean hasNext() {
        // The end is judged by the map size, which matches the array length while no object is
        // added after the array is built.
        return cursor != getObjectCount();
      }

      public Object next() {
          try {
              if (_objectsArray == null)
                  throw new NoSuchElementException();
              Object next = _objectsArray[cursor];
          cursor++;
          return next;
            } catch (IndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
    }


    public void remove() {
          throw new UnsupportedOperationException();
    }
  }

  /*
  * Get an Iterator over all the objects in this DataList.
  *
  * @return Iterator An iterator over the DataObject's in this list.
  */
  /** @dm.donotinstrument */
  public Iterator iterator(){
      return new Itr();
  }

  /*
    Determines whether or not a DataList contains an object with that name
    (ignoring case), using the loaded objects of this list.
        @param name - Name of the object in question.
        @return True if the object exists, false otherwise.
  */
  /** @dm.donotinstrument */
  public boolean doesExist(String name){
    if (name == null)
      return false;
    // Going through getObjects loads every object. Unlike getObject(String), names are compared
    // without regard to case.
    DataObject [] objects = getObjects();
    for (int i = 0; i < objects.length; i++) {
        if (objects[i].getName().equalsIgnoreCase(name))
          return true;
    }
    return false;
  }

  /**
   * Adds a within-memory listener for data list events.
   */
  /** @dm.donotinstrument */
  public final void addDataListListener(DataListListener listener){
      return; /// treat like default constructor for DataList ...
      /// no listener support (our object won't change in the db)
  }
  /** @dm.donotinstrument */
  public final void removeDataListListener(DataListListener listener){
      return; /// treat like default constructor for DataList ...
      /// no listener support (our object won't change in the db
  }


  /**
    ** @dm.donotinstrument 
   */
  public final boolean backupObjectData(String backupDir, 
                                                         DataObject dObj) {
          return false;
  }

  /**
    ** @dm.donotinstrument 
   */
   public final boolean backupData(String backupDir) {
          return false;
   }

  /**
    ** @dm.donotinstrument 
   */
  public final boolean reload(String user){
    // There is nothing to reload locally, so this reports success without doing anything.
    return true;
  }

}
