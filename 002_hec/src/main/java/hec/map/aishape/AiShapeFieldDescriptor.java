package hec.map.aishape;

import hec.io.dbf.DBFFieldDescriptor;

/**
 * A field of a shapefile's attribute table (.dbf). _value holds the name shown for the field.
 */
public class AiShapeFieldDescriptor extends DBFFieldDescriptor
{
	private static final long serialVersionUID = 1L;

	public String _value;

	public AiShapeFieldDescriptor(String name, char type, int length, int decimals)
	{
		super(name, type, length, decimals);
		_value = name;
	}

	@Override
	public String toString()
	{
		return _value;
	}
}
