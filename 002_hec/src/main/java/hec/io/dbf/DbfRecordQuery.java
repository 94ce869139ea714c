package hec.io.dbf;

import java.io.Serializable;

/**
 * A query of all records of a dBASE table in the order of an index tag, reading the named fields.
 */
public class DbfRecordQuery implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _indexFileName;
	private final String _tagName;
	private final String[] _fieldNames;

	/**
	 * @param indexFileName the index file (the table's path without extension); the tags are kept
	 *        with the table, so it only names it
	 */
	public DbfRecordQuery(String indexFileName, String tagName, String[] fieldNames)
	{
		_indexFileName = indexFileName;
		_tagName = tagName;
		_fieldNames = fieldNames;
	}

	public String getTagName()
	{
		return _tagName;
	}

	public String[] getFieldNames()
	{
		return _fieldNames;
	}
}
