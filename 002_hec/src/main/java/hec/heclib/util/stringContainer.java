package hec.heclib.util;

import java.io.Serializable;

/** A String passed by reference, for calls that hand back more than one result */
public class stringContainer implements Serializable
{
	public String string = null;

	public stringContainer()
	{
	}

	public stringContainer(String string)
	{
		this.string = string;
	}

	@Override
	public String toString()
	{
		return String.valueOf(string);
	}
}
