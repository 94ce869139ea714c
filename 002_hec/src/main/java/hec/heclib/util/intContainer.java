package hec.heclib.util;

import java.io.Serializable;

/** A int passed by reference, for calls that hand back more than one result */
public class intContainer implements Serializable
{
	public int value = 0;

	public intContainer()
	{
	}

	public intContainer(int value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
