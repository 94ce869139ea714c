package hec.heclib.util;

import java.io.Serializable;

/** A boolean passed by reference, for calls that hand back more than one result */
public class booleanContainer implements Serializable
{
	public boolean value = false;

	public booleanContainer()
	{
	}

	public booleanContainer(boolean value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
