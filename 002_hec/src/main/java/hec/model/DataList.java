package hec.model;

import hec.event.AbstractDataEvent;

import java.util.Iterator;
import java.util.List;

/**
 * A client's copy of a server data list (RmiDataList): objects are fetched
 * once by init, their data loaded on demand, and changes saved back.
 */
public interface DataList extends CommonDataList
{
	public boolean init();

	public boolean hasBeenInitd();

	public DataListContainer getDataListContainer();

	public String getModelName();

	public void setModelName(String model);

	public DataObject[] getObjects();

	public DataObject getObject(long id, boolean loadObject);

	public DataObject newDataObject(DataStruct dataStruct);

	public boolean addDataObject(DataObject obj);

	public DataObject addNewObject2(DataObject obj);

	/** @return the object's stored data, or null */
	public Object loadObject(DataObject obj);

	public Object loadObject(long id);

	public boolean saveObject(Object obj);

	public boolean saveAll(String user);

	public boolean removeObject(long id);

	/** fetches the list again from the server */
	public boolean reload(String user);

	public boolean workspaceClosing();

	public DataObject findObjectById(long id, String objClass);

	public long findObjectIdByName(String name);

	public boolean doesExist(String name);

	public List getNamesList();

	public Iterator iterator();

	public int getUnitSystem();

	public int getGmtOffset();

	public long getLastModifiedTime();

	public void notify(AbstractDataEvent event);

	public Object callNativeMethod(Object arg);
}
