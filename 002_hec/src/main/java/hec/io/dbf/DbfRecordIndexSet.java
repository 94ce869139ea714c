package hec.io.dbf;

import java.io.Serializable;

/**
 * Keys of records of a dBASE table, looked up in an index tag.
 */
public class DbfRecordIndexSet implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _tagName;
	private final Serializable[] _keys;

	public DbfRecordIndexSet(String tagName, Serializable[] keys)
	{
		_tagName = tagName;
		_keys = keys;
	}

	public String getTagName()
	{
		return _tagName;
	}

	public Serializable[] getKeys()
	{
		return _keys;
	}
}
