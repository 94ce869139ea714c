/*
 * A remote watershed data list that records an object subclass and keeps its objects in an
 * AsciiDBF storage. The constructor builds the storage for that subclass and passes it with this
 * list to the split-storage converter. getObjects then reads from that same storage.
 */
package hec.watershed.server;

import hec.csinterface.RmiDataListContainer;
import hec.io.AsciiDBFDataStorage;
import hec.io.AsciiSplitDataStorageConverter;
import hec.io.DataStorage;
import hec.server.AbstractRmiDataList;
import hec.watershed.WatershedRmiDataList;

import java.rmi.RemoteException;

public class WatershedRmiDataListImpl
    extends AbstractRmiDataList
    implements WatershedRmiDataList
{
  public WatershedRmiDataListImpl(RmiDataListContainer rmiDataListContainer, String objectSubClass)
      throws RemoteException
  {
    super(rmiDataListContainer);
    setObjectClass(objectSubClass);
    _dataStorage = new AsciiDBFDataStorage(this, objectSubClass);
    // This must run after _dataStorage is assigned, because the converter is given the storage
    // just created.
    AsciiSplitDataStorageConverter.convert(this, _dataStorage);
  }

  /**
   * Watershed is using the AsciiDBF storage format.
   * @return DataStorage
   */
  public DataStorage getDataStorage()
  {
    return _dataStorage;
  }

  public Object[] getObjects(long studyId) throws RemoteException
  {
    // The lookup key is the object class set in the constructor, so only objects of that subclass
    // come back.
    return _dataStorage.getObjectList(getObjectClass());
  }

  AsciiDBFDataStorage _dataStorage;
}
