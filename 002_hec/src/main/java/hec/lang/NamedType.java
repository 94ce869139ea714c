package hec.lang;

import java.io.Serializable;

/**
 * A base class for objects that carry a name, a description and an index.
 */
public class NamedType implements Serializable, Cloneable, hec.io.AsciiSerializable
{
	protected String _name;
	protected String _description;
	protected int _index = -1;
	protected transient boolean _modified;

	public NamedType()
	{
	}

	public NamedType(String name)
	{
		_name = name;
	}

	public NamedType(String name, String description)
	{
		_name = name;
		_description = description;
	}

	/** a copy of nt's name, description and index */
	public NamedType(NamedType nt)
	{
		_name = nt._name;
		_description = nt._description;
		_index = nt._index;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/** The name to show to a user; the name itself */
	public String getDisplayName()
	{
		return getName();
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	/** a shallow copy; subclasses copy what they must not share */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		_index = index;
	}

	/** @return true if the object was changed since it was last saved */
	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** while true, changes don't mark the object modified (e.g. while it is being loaded) */
	protected transient boolean _ignoreModifiedEvents;

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	public boolean getIgnoreModifiedEvents()
	{
		return _ignoreModifiedEvents;
	}

	/**
	 * Reads a field of this object for a generic reader/writer; subclasses
	 * read their own private fields and hand the rest here.
	 * @return the value, or null if it can't be read
	 */
	public Object getFieldObject(java.lang.reflect.Field fld)
	{
		try
		{
			fld.setAccessible(true);
			return fld.get(this);
		}
		catch (RuntimeException | IllegalAccessException e)
		{
			return null;
		}
	}

	/**
	 * Sets a field of this object for a generic reader/writer.
	 * @return true if it was set
	 */
	public boolean setFieldObject(java.lang.reflect.Field fld, Object value)
	{
		try
		{
			fld.setAccessible(true);
			fld.set(this, value);
			return true;
		}
		catch (RuntimeException | IllegalAccessException e)
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		return _name == null ? "" : _name;
	}
}
