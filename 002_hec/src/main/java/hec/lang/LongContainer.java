package hec.lang;

import java.io.Serializable;

/** A long passed by reference */
public class LongContainer implements Serializable
{
	public long _value;

	public LongContainer()
	{
	}

	public LongContainer(long value)
	{
		_value = value;
	}

	public long getValue()
	{
		return _value;
	}

	public void setValue(long value)
	{
		_value = value;
	}

	@Override
	public String toString()
	{
		return Long.toString(_value);
	}
}
