/*
 * A remote data list, built on the shared abstract list base, that keeps objects of one subclass
 * in an AsciiDBF storage. The constructor creates that storage and hands it to the split-storage
 * converter, and getDataStorage returns it.
 */
package hec.watershed.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.io.AsciiDBFDataStorage;
import hec.io.AsciiSplitDataStorageConverter;
import hec.io.DataStorage;
import hec.server.AbstractRmiDataList;

import java.rmi.RemoteException;

public class StudyRmiDataList
    extends AbstractRmiDataList
    implements RmiDataList
{
  public StudyRmiDataList(RmiDataListContainer rmiDataListContainer, String objectSubclass)
      throws RemoteException
  {
    super(rmiDataListContainer);
    setObjectClass(objectSubclass);
    _dataStorage = new AsciiDBFDataStorage(this, objectSubclass);
    // This must run after _dataStorage is assigned, because the converter receives the new
    // storage.
    AsciiSplitDataStorageConverter.convert(this, _dataStorage);
  }

  public DataStorage getDataStorage()
  {
    return _dataStorage;
  }

  AsciiDBFDataStorage _dataStorage;
}
