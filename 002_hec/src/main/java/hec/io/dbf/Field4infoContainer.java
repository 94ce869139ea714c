/*
 * Collects a table's field definitions in the order they are added, and hands them out as an array
 * for creating the table.
 */
package hec.io.dbf;

import codebase.Field4info;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a dBASE table is made with.
 */
public class Field4infoContainer
{
	private final List<Field4info> _fields = new ArrayList<>();

	public void add(String name, char type, int length, int decimals)
	{
		_fields.add(new Field4info(name, type, length, decimals));
	}

	public Field4info[] getField4info()
	{
		// Each call returns a new array, so changing it leaves the stored list as it is.
		return _fields.toArray(new Field4info[0]);
	}
}
