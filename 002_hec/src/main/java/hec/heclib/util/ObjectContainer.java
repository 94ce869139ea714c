package hec.heclib.util;

import java.io.Serializable;

/** An object passed by reference, for calls that hand back more than one result */
public class ObjectContainer implements Serializable
{
	public Object object;

	public ObjectContainer()
	{
	}

	public ObjectContainer(Object object)
	{
		this.object = object;
	}
}
