package hec.io.dbf;

import java.io.Serializable;
import java.util.Vector;

/**
 * One record of a dBASE table: its field values in the order of the record set's fields, and
 * the key of the record it updates (null for a new record).
 */
public class DbfRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Serializable _key;
	private final Vector _data;

	/** a new record, appended when written */
	public DbfRecord(Vector data)
	{
		this(null, data);
	}

	/** the record whose index tag key is key; written over that record, or appended if none */
	public DbfRecord(Serializable key, Vector data)
	{
		_key = key;
		_data = data;
	}

	public Serializable getKey()
	{
		return _key;
	}

	public Vector getData()
	{
		return _data;
	}
}
