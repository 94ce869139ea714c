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

	/** equal by value, so a container can key a table */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof LongContainer && ((LongContainer) o)._value == _value;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode(_value);
	}

	@Override
	public String toString()
	{
		return Long.toString(_value);
	}
}
