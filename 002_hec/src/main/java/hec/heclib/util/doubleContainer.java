package hec.heclib.util;

import java.io.Serializable;

/** A double passed by reference, for calls that hand back more than one result */
public class doubleContainer implements Serializable
{
	public double value = 0;

	public doubleContainer()
	{
	}

	public doubleContainer(double value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
