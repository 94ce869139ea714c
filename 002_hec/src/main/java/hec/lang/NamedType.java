package hec.lang;

import java.io.Serializable;

/**
 * A base class for objects that carry a name, a description and an index.
 */
public class NamedType implements Serializable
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

	@Override
	public String toString()
	{
		return _name == null ? "" : _name;
	}
}
