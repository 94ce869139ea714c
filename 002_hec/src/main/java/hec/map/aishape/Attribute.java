package hec.map.aishape;

import java.io.Serializable;

/**
 * The attribute record of a shape: one Field per column of the attribute table.
 */
public class Attribute implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int _recordNumber;
	private final Field[] _fields;

	public Attribute(int recordNumber, Field[] fields)
	{
		_recordNumber = recordNumber;
		_fields = fields;
	}

	public int getRecordNumber()
	{
		return _recordNumber;
	}

	public int getFieldCount()
	{
		return _fields.length;
	}

	/** @return the field at idx, or null outside the record */
	public Field getField(int idx)
	{
		return idx < 0 || idx >= _fields.length ? null : _fields[idx];
	}

	/** @return the field of the column named name (case ignored), or null */
	public Field getField(String name)
	{
		for (int i = 0; i < _fields.length; i++)
			if (_fields[i].getDescriptor() != null && _fields[i].getDescriptor().fieldName.equalsIgnoreCase(name))
				return _fields[i];
		return null;
	}
}
