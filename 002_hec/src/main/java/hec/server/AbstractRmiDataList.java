package hec.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiWorkspace;
import hec.io.DataStorage;
import hec.model.DataObject;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

/**
 * A server data list: the objects of one class, kept by a DataStorage the
 * subclass makes, and handed to clients through RMI.
 */
public abstract class AbstractRmiDataList extends PortableRmiObject implements RmiDataList, ServerDataList
{
	private static final long serialVersionUID = 1L;

	protected final transient RmiDataListContainer _container;
	protected String _objectClass;
	protected boolean _shown = true;
	protected int _unitSystem;

	public AbstractRmiDataList(RmiDataListContainer container) throws RemoteException
	{
		super();
		_container = container;
	}

	/** @return the storage of the list's objects */
	public abstract DataStorage getDataStorage();

	public void setObjectClass(String objectClass)
	{
		_objectClass = objectClass;
		setName(objectClass);
	}

	public String getObjectClass()
	{
		return _objectClass;
	}

	public String getDataListType()
	{
		return _objectClass;
	}

	public Object[] getObjects()
	{
		DataStorage ds = getDataStorage();
		return ds == null ? new Object[0] : ds.getObjectList(_objectClass);
	}

	public DataObject getObject(long id)
	{
		DataStorage ds = getDataStorage();
		Object o = ds == null ? null : ds.loadObject(id, _objectClass);
		return o instanceof DataObject ? (DataObject)o : null;
	}

	public long addNewObject(DataObject obj)
	{
		DataStorage ds = getDataStorage();
		return ds == null ? -1 : ds.addNewObject(obj);
	}

	public boolean saveObject(DataObject obj)
	{
		DataStorage ds = getDataStorage();
		return ds != null && ds.storeObject(obj);
	}

	public boolean removeObject(long id)
	{
		DataStorage ds = getDataStorage();
		return ds != null && ds.removeObject(id, _objectClass);
	}

	public boolean save()
	{
		DataStorage ds = getDataStorage();
		return ds != null && ds.save();
	}

	public boolean reload()
	{
		DataStorage ds = getDataStorage();
		return ds != null && ds.reload();
	}

	/** the storage keeps no per-user state, so this reloads as reload() does */
	public boolean reload(String user)
	{
		return reload();
	}

	/**
	 * @param arg the name of a public no-argument method of the list's storage
	 * @return what the method returns, or null if arg names none
	 */
	public Object callRemoteNativeMethod(Object arg) throws RemoteException
	{
		DataStorage ds = getDataStorage();
		if (!(arg instanceof String) || ds == null)
			return null;
		try
		{
			Method m = ds.getClass().getMethod((String)arg);
			return m.invoke(ds);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
		catch (Exception e)
		{
			throw new RemoteException("error calling " + arg + " on " + _objectClass + " storage", e);
		}
	}

	public RmiWorkspace getWorkspace()
	{
		return _container instanceof RmiDataListContainerImpl ? ((RmiDataListContainerImpl)_container).getWorkspace() : null;
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setIsShown(boolean shown)
	{
		_shown = shown;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/** the workspace is closing: lets the storage let go of its files */
	public void workspaceClosing()
	{
		DataStorage ds = getDataStorage();
		if (ds != null)
			ds.workspaceClosing();
	}
}
