package hec.map.aishape;

import java.io.Serializable;

/**
 * One value of a shape's attributes: the text kept in the attribute table, its field and the
 * record it belongs to.
 */
public class Field implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _value;
	private final AiShapeFieldDescriptor _descriptor;
	private final int _recordNumber;

	public Field(String value, AiShapeFieldDescriptor descriptor, int recordNumber)
	{
		_value = value == null ? "" : value;
		_descriptor = descriptor;
		_recordNumber = recordNumber;
	}

	public String getValue()
	{
		return _value;
	}

	public AiShapeFieldDescriptor getDescriptor()
	{
		return _descriptor;
	}

	public int getRecordNumber()
	{
		return _recordNumber;
	}

	/** fields are equal when they hold the same value, so a value is coloured one way */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof Field && ((Field) o)._value.equals(_value);
	}

	@Override
	public int hashCode()
	{
		return _value.hashCode();
	}

	@Override
	public String toString()
	{
		return _value;
	}
}
