package hec.io.dbf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a dBASE table holds: its record count and its fields.
 */
public class DBFHeader implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int _numRecords;
	protected final List<DBFFieldDescriptor> _fields = new ArrayList<>();

	public int getNumRecords()
	{
		return _numRecords;
	}

	public void setNumRecords(int n)
	{
		_numRecords = n;
	}

	public int getNumDescriptors()
	{
		return _fields.size();
	}

	public DBFFieldDescriptor getFieldDescriptor(int idx)
	{
		return _fields.get(idx);
	}

	/** @return the fields, DBFFieldDescriptor objects, in table order */
	public List getFieldDescriptors()
	{
		return new ArrayList<>(_fields);
	}

	public void addFieldDescriptor(DBFFieldDescriptor fd)
	{
		_fields.add(fd);
	}
}
