package hec.lang;

import java.io.Serializable;

/** A reference to an object by index (Integer.MIN_VALUE: none); the object itself is held only while in use */
public class ObjectReference implements Serializable
{
	public int id = Integer.MIN_VALUE;
	protected transient Object _object;

	public ObjectReference()
	{
	}

	public ObjectReference(int id)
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

	/** Lets go of the object and the id */
	public void clear()
	{
		id = Integer.MIN_VALUE;
		_object = null;
	}
}
