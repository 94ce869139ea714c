package hec.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the objects kept in data lists: the id, the list, whether the data
 * is loaded (or out of date), property change listeners and observers, and
 * saving through the list.
 */
public abstract class AbstractDataObject extends hec.lang.NamedType implements DataObject, Comparable<Object>
{
	private static final long serialVersionUID = 1L;

	protected long _id = -1;
	protected transient DataList _dataList;
	protected transient boolean _loaded;
	protected transient boolean _outOfDateData;
	protected transient PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	private transient List<Runnable> _observers;

	public long getId()
	{
		return _id;
	}

	/** the natural order of a list's objects: by id, the order they were made in */
	public int compareTo(Object o)
	{
		return Long.compare(_id, ((AbstractDataObject) o)._id);
	}

	/**
	 * A name given to a list's object whose data is not yet loaded: the data is loaded first, so
	 * that the load on first use does not put the stored name back (loaded copies are left alone).
	 */
	public void setName(String name)
	{
		if (!_loaded && !_loading && _dataList != null && _id >= 0 && _dataList.getObject(_id, false) == this)
		{
			_loading = true;
			try { loadData(); } finally { _loading = false; }
		}
		super.setName(name);
	}
	private transient boolean _loading;

	public void setId(long id)
	{
		_id = id;
	}

	public DataList getDataList()
	{
		return _dataList;
	}

	public void setDataList(DataList dataList)
	{
		_dataList = dataList;
	}

	public CommonDataListContainer getCommonDataListContainer()
	{
		return _dataList == null ? null : _dataList.getCommonDataListContainer();
	}

	/**
	 * Marks the data loaded; subclasses fetch their data from the list first.
	 * @return true
	 */
	public boolean loadData()
	{
		_loaded = true;
		_outOfDateData = false;
		return true;
	}

	/**
	 * Copies name, description and id into another data object.
	 */
	public void copyInto(DataObject other)
	{
		if (other == null)
			return;
		other.setName(getName());
		other.setDescription(getDescription());
		other.setId(getId());
	}

	public void copyInto(DataStruct other)
	{
		if (other instanceof DataObject)
			copyInto((DataObject)other);
	}

	/**
	 * Stores this object through its list.
	 * @return true if stored
	 */
	public boolean save()
	{
		if (_dataList == null)
			return false;
		boolean ok = _dataList.saveObject(this);
		if (ok)
			setModified(false);
		return ok;
	}

	/** renames the object and marks it modified */
	public void rename(String name)
	{
		String old = getName();
		setName(name);
		setModified(true);
		_propertyChangeSupport.firePropertyChange("Name", old, name);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeSupport.removePropertyChangeListener(l);
	}

	/** has the observer run whenever notifyObservers is called (e.g. editors showing the object) */
	public synchronized void addObserver(Runnable observer)
	{
		if (_observers == null)
			_observers = new ArrayList<Runnable>();
		_observers.add(observer);
	}

	public synchronized void removeObserver(Runnable observer)
	{
		if (_observers != null)
			_observers.remove(observer);
	}

	/** told when the object's file is locked or unlocked; nothing to do here */
	public void locked(hec.event.LockEvent evt)
	{
	}

	/** called once the object is removed from its list; subclasses drop what hangs on it */
	public void delete()
	{
	}

	public void notifyObservers()
	{
		Runnable[] obs;
		synchronized (this)
		{
			obs = _observers == null ? new Runnable[0] : _observers.toArray(new Runnable[0]);
		}
		for (Runnable r : obs)
			r.run();
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_propertyChangeSupport = new PropertyChangeSupport(this);
	}
}
