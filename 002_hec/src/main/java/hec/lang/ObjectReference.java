package hec.lang;

import java.io.Serializable;

/** A reference to an object by id; the object itself is held only while in use */
public class ObjectReference implements Serializable
{
	public long id = -1;
	protected transient Object _object;

	public ObjectReference()
	{
	}

	public ObjectReference(long id)
	{
		this.id = id;
	}

	public Object getObject()
	{
		return _object;
	}

	public void setObject(Object object)
	{
		_object = object;
	}

	/** Lets go of the object, keeping the id */
	public void clear()
	{
		_object = null;
	}
}
