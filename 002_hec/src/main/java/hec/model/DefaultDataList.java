/*
 * Keeps a client-side table of one class's data objects, keyed by id and filled from an
 * RmiDataList the first time any lookup runs. Objects arrive empty and load their data through
 * this list on demand. Adds, saves and removes go to the server list, and only saveAll asks the
 * server to write to storage. The table and the _initd flag are shared by every method; reload and
 * workspaceClosing clear _initd so that the next lookup fetches the list again. Registered
 * listeners get a DataListEvent after each successful change.
 */
package hec.model;

import hec.csinterface.RmiDataList;
import hec.event.AbstractDataEvent;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.lang.LongContainer;
import hec.lang.NamedType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A client's modifiable copy of a server data list. init fetches the list's
 * objects once; new, changed and removed objects go to the server list, and
 * saveAll has it write them to storage. Listeners are told of each change.
 */
public class DefaultDataList extends NamedType implements DataList
{
	private static final long serialVersionUID = 1L;

	protected RmiDataList _rmiDataList;
	protected DataListContainer _dataListContainer;
	protected String _objClass;
	protected String _modelName;
	/** the objects by id (LongContainer) */
	protected Hashtable _objects = new Hashtable();
	protected boolean _initd = false;
	protected boolean _shown = true;
	/**
	 * Transient, so it is null after deserialization; that is why the listener methods and fire
	 * check for null.
	 */
	protected transient List<DataListListener> _listeners = new ArrayList<DataListListener>();

	public DefaultDataList(RmiDataList rd, DataListContainer parent, String objClass)
	{
		_rmiDataList = rd;
		_dataListContainer = parent;
		_objClass = objClass;
		setName(objClass);
	}

	public boolean init()
	{
		// A second call returns true without calling the server; reload clears _initd to force a
		// fresh fetch.
		if (_initd)
			return true;
		Object[] objs;
		try
		{
			objs = _rmiDataList.getObjects();
			_shown = _rmiDataList.isShown();
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.init: error getting the objects of " + _objClass + " " + re);
			return false;
		}
		// The table is cleared only after the fetch succeeded, so a RemoteException leaves the
		// previous objects in place.
		_objects.clear();
		// A null array gives an empty list. DataObjects are kept as they are, and bare DataStructs
		// such as DataObjectProxy become empty instances. Other entries are skipped, and
		// addDataObject drops nulls and repeated ids, keeping the first.
		for (int i = 0; objs != null && i < objs.length; i++)
		{
			if (objs[i] instanceof DataObject)
				addDataObject((DataObject)objs[i]);
			else if (objs[i] instanceof DataStruct)
				addDataObject(getDataObject((DataStruct)objs[i]));
		}
		_initd = true;
		register();
		return true;
	}

	/** an object of the list's class made from its stored form, its data not yet loaded */
	protected DataObject getDataObject(DataStruct ds)
	{
		try
		{
			// Needs the class to have a public no-argument constructor; on failure the null is
			// rejected by addDataObject.
			DataObject obj = (DataObject)Class.forName(_objClass).newInstance();
			obj.setId(ds.getId());
			obj.setName(ds.getName());
			obj.setDataList(this);
			return obj;
		}
		catch (Exception e)
		{
			System.out.println("DefaultDataList: can't make a " + _objClass + " " + e);
			return null;
		}
	}

	/** has the list told of changes by others; nothing to do for a list read whole at init */
	public boolean register()
	{
		return true;
	}

	/** inits the list once; not again while a subclass's init looks its objects up */
	private void initList()
	{
		// _initing stops re-entry: if init itself reaches getObject or getObjects, initList
		// returns at once instead of recursing. The finally block resets the flag even when init
		// throws.
		if (_initd || _initing)
			return;
		_initing = true;
		try { init(); } finally { _initing = false; }
	}
	private transient boolean _initing;

	public boolean hasBeenInitd() { return _initd; }
	public String getObjectClass() { return _objClass; }
	public DataListContainer getDataListContainer() { return _dataListContainer; }
	public CommonDataListContainer getCommonDataListContainer() { return _dataListContainer; }
	public String getModelName() { return _modelName; }
	public void setModelName(String model) { _modelName = model; }
	public int getUnitSystem() { return _dataListContainer == null ? 0 : _dataListContainer.getUnitSystem(); }
	public int getGmtOffset() { return _dataListContainer == null ? 0 : _dataListContainer.getGmtOffset(); }
	public long getLastModifiedTime() { return Long.MIN_VALUE; }

	public int getObjectCount()
	{
		initList();
		return _objects.size();
	}

	public DataObject[] getObjects()
	{
		initList();
		// Returns a snapshot in the Hashtable's unspecified order, so callers such as removeAll
		// can remove while looping over it.
		return (DataObject[])_objects.values().toArray(new DataObject[0]);
	}

	public DataStruct[] getObjectArray()
	{
		return getObjects();
	}

	public DataObject getObject(long id)
	{
		return getObject(id, true);
	}

	public DataObject getObject(long id, boolean loadObject)
	{
		initList();
		// With loadObject true, loadData runs on every lookup, not just the first.
		DataObject obj = (DataObject)_objects.get(new LongContainer(id));
		if (obj != null)
		{
			obj.setDataList(this);
			if (loadObject)
				obj.loadData();
		}
		return obj;
	}

	public DataObject getObject(String name)
	{
		initList();
		// A linear, case-sensitive scan; if two objects share a name, whichever the Hashtable
		// yields first wins.
		for (Object o : _objects.values())
			if (name != null && name.equals(((DataObject)o).getName()))
				return getObject(((DataObject)o).getId(), true);
		return null;
	}

	public DataObject findObjectById(long id, String objClass)
	{
		// A null class counts as this list's own class; any other class is looked up through the
		// container.
		if (objClass == null || objClass.equals(_objClass))
			return getObject(id);
		return _dataListContainer == null ? null : _dataListContainer.findObjectById(id, objClass);
	}

	public long findObjectIdByName(String name)
	{
		DataObject o = getObject(name);
		return o == null ? -1 : o.getId();
	}

	public boolean doesExist(String name)
	{
		return getObject(name) != null;
	}

	public List getNamesList()
	{
		Vector v = new Vector();
		for (DataObject o : getObjects())
			v.add(o.getName());
		return v;
	}

	public Vector getNamesVector()
	{
		// The cast holds because getNamesList always builds a Vector.
		return (Vector)getNamesList();
	}

	public Iterator iterator()
	{
		return java.util.Arrays.asList(getObjects()).iterator();
	}

	/** puts an object fetched or made into the list (no server call) */
	public boolean addDataObject(DataObject obj)
	{
		if (obj == null)
			return false;
		LongContainer lc = new LongContainer(obj.getId());
		// A repeated id is refused rather than replacing the held object.
		if (_objects.get(lc) != null)
			return false;
		obj.setDataList(this);
		_objects.put(lc, obj);
		return true;
	}

	public DataObject newDataObject(String name, String description)
	{
		try
		{
			DataObject obj = (DataObject)Class.forName(_objClass).newInstance();
			obj.setName(name);
			obj.setDescription(description);
			// made only: the caller fills it in and adds it with addNewObject
			obj.setDataList(this);
			return obj;
		}
		catch (Exception e)
		{
			System.out.println("DefaultDataList.newDataObject: can't make a " + _objClass + " " + e);
			return null;
		}
	}

	public DataObject newDataObject(DataStruct ds)
	{
		DataObject obj = getDataObject(ds);
		// The id taken from ds is overwritten by the one the server assigns in addNewObject.
		return obj != null && addNewObject(obj) ? obj : null;
	}

	/**
	 * Adds a new object to the server list, which gives it its id.
	 */
	public boolean addNewObject(DataObject obj)
	{
		if (obj == null)
			return false;
		initList();
		long id;
		try
		{
			// The server picks the id, and a negative value means it refused. For example, a
			// return of 7 sets the object's id to 7 and files it under 7.
			id = _rmiDataList.addNewObject(obj);
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.addNewObject: " + re);
			return false;
		}
		if (id < 0)
			return false;
		obj.setId(id);
		addDataObject(obj);
		// made here, its data all in memory: nothing to load from storage
		if (obj instanceof AbstractDataObject)
			((AbstractDataObject) obj)._loaded = true;
		setModified(true);
		fire(DataListEvent.OBJECT_ADDED, obj);
		return true;
	}

	public DataObject addNewObject2(DataObject obj)
	{
		return addNewObject(obj) ? obj : null;
	}

	public Object loadObject(DataObject obj)
	{
		return obj == null ? null : loadObject(obj.getId());
	}

	public Object loadObject(long id)
	{
		try
		{
			// Asks the server for the object each time; the returned object is not put into the
			// table.
			DataObject obj = _rmiDataList.getObject(id);
			if (obj != null)
				obj.setDataList(this);
			return obj;
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.loadObject: " + re);
			return null;
		}
	}

	/**
	 * Stores the object in the server list.
	 */
	public boolean saveObject(Object obj)
	{
		if (!(obj instanceof DataObject))
			return false;
		try
		{
			// OBJECT_CHANGED is fired only when the server reports success.
			boolean ok = _rmiDataList.saveObject((DataObject)obj);
			if (ok)
				fire(DataListEvent.OBJECT_CHANGED, obj);
			return ok;
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.saveObject: " + re);
			return false;
		}
	}

	/**
	 * Hands the server list the objects edited here, then has it write them to storage.
	 */
	public boolean saveAll(String user)
	{
		try
		{
			// Modified objects go to the server first so that its save includes them; the modified
			// flag is cleared only if that save succeeds.
			for (DataObject o : getObjects())
				if (o.isModified())
					_rmiDataList.saveObject(o);
			boolean ok = _rmiDataList.save();
			if (ok)
				setModified(false);
			return ok;
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.saveAll: " + re);
			return false;
		}
	}

	public boolean removeObject(long id)
	{
		// The object is taken out locally first; if the server call throws, it is put back so both
		// sides still hold it.
		DataObject obj = (DataObject)_objects.remove(new LongContainer(id));
		if (obj == null)
			return false;
		try
		{
			_rmiDataList.removeObject(id);
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.removeObject: " + re);
			_objects.put(new LongContainer(id), obj);
			return false;
		}
		setModified(true);
		if (obj instanceof AbstractDataObject)
			((AbstractDataObject) obj).delete();
		fire(DataListEvent.OBJECT_REMOVED, obj);
		return true;
	}

	public int removeAll()
	{
		int n = 0;
		// Counts only the removals that succeeded, walking a snapshot so the removals do not
		// disturb the loop.
		for (DataObject o : getObjects())
			if (removeObject(o.getId()))
				n++;
		return n;
	}

	/**
	 * Drops the objects held and fetches the list again from the server's storage.
	 */
	public boolean reload(String user)
	{
		try
		{
			_rmiDataList.reload();
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.reload: " + re);
			return false;
		}
		// The modified flag is cleared and LIST_RELOADED fired whatever init returns.
		_initd = false;
		boolean ok = init();
		setModified(false);
		fire(DataListEvent.LIST_RELOADED, null);
		return ok;
	}

	public boolean workspaceClosing()
	{
		// With _initd cleared, the next lookup fetches the list from the server again.
		_objects.clear();
		_initd = false;
		return true;
	}

	public void notify(AbstractDataEvent event)
	{
	}

	public Object callNativeMethod(Object arg)
	{
		try
		{
			return _rmiDataList.callRemoteNativeMethod(arg);
		}
		catch (RemoteException re)
		{
			System.out.println("DefaultDataList.callNativeMethod: " + re);
			return null;
		}
	}

	public synchronized void addDataListListener(DataListListener l)
	{
		if (_listeners == null)
			_listeners = new ArrayList<DataListListener>();
		if (l != null && !_listeners.contains(l))
			_listeners.add(l);
	}

	public synchronized void removeDataListListener(DataListListener l)
	{
		if (_listeners != null)
			_listeners.remove(l);
	}

	protected void fire(int type, Object obj)
	{
		DataListListener[] ls;
		synchronized (this)
		{
			// Listeners are copied under the lock and called outside it, so a listener can add or
			// remove listeners while events are being delivered.
			ls = _listeners == null ? new DataListListener[0] : _listeners.toArray(new DataListListener[0]);
		}
		DataListEvent e = new DataListEvent(this, type, obj);
		for (DataListListener l : ls)
			l.dataListChanged(e);
	}
}
