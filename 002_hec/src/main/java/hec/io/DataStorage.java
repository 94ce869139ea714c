package hec.io;

import hec.model.DataObject;
import hec.model.DataStruct;

/**
 * A store of data objects of one class, each with a unique id and name. New and removed objects
 * are buffered until save().
 */
public interface DataStorage
{
	/** opens (or creates) the store; @return true when it can be used */
	boolean init();

	/** @return the objects of the class, or null when the class can't be found */
	Object[] getDataObjectIdList(String objClass);

	/** @return every stored object of the type */
	DataStruct[] getObjectList(String objType);

	/** @return the object of that name, or null */
	Object loadObject(String name, String objClass);

	/** @return the object of that id, or null */
	Object loadObject(long id, String objClass);

	/** gives the object a new id and buffers it for save(); @return the object */
	DataObject addNewObject2(Object obj);

	/** gives the object a new id and buffers it for save(); @return the id */
	long addNewObject(Object obj);

	/** writes the buffered additions and removals; @return true if all were written */
	boolean save();

	/** writes the object over the stored one of its id, or adds it */
	boolean storeObject(Object obj);

	/** buffers the removal of the object for save() */
	boolean removeObject(long objId, String objType);

	/** drops the buffered additions and removals */
	boolean reload();

	/** closes the store's files */
	void workspaceClosing();

	/** @return the file the objects are kept in */
	String getFilename();

	/** reclaims the space of removed objects */
	void compress();
}
