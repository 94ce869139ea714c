package hec.model;

import hec.event.DataListListener;

/**
 * A list of data objects of one class.
 */
public interface CommonDataList
{
	public String getObjectClass();

	public int getObjectCount();

	/** @return the list's objects (DataObjects, or DataStructs not yet loaded) */
	public DataStruct[] getObjectArray();

	/** @return the object with the id, or null */
	public DataObject getObject(long id);

	/** @return the object with the name, or null */
	public DataObject getObject(String name);

	/** makes a new object of the list's class, with a new id, and adds it */
	public DataObject newDataObject(String name, String description);

	/** adds an object made elsewhere, giving it a new id */
	public boolean addNewObject(DataObject obj);

	/** removes every object; @return how many were removed */
	public int removeAll();

	/** removes the object with the id; @return true if it was found */
	public boolean removeObject(long id);

	public CommonDataListContainer getCommonDataListContainer();

	/** @return the object of the class with the id, looked up through the list's container; null if none */
	default DataObject findObjectById(long id, String objClass)
	{
		CommonDataListContainer c = getCommonDataListContainer();
		return c == null ? null : c.findObjectById(id, objClass);
	}

	public void addDataListListener(DataListListener listener);

	public void removeDataListListener(DataListListener listener);

	public boolean isModified();

	public void setModified(boolean modified);
}
