package hec.io.dbf;

import java.io.Serializable;

/**
 * One field of a dBASE table: its name (up to 10 characters), type ('C' text, 'N' or 'F'
 * number, 'D' date, 'L' logical), width in characters and decimal places.
 */
public class DBFFieldDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String fieldName;
	public char fieldType;
	public int fieldLength;
	public int decimalCount;

	public DBFFieldDescriptor()
	{
		super();
	}

	public DBFFieldDescriptor(String name, char type, int length, int decimals)
	{
		fieldName = name;
		fieldType = type;
		fieldLength = length;
		decimalCount = decimals;
	}

	/** @return true for the number types, written right aligned */
	public boolean isNumeric()
	{
		return fieldType == 'N' || fieldType == 'F';
	}

	@Override
	public String toString()
	{
		return fieldName;
	}
}
