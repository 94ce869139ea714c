package hec.io.dbf;

import java.util.ArrayList;

/**
 * Records of a dBASE table with the names of the fields their values belong to, and the index tag
 * their keys are looked up in.
 */
public class DbfRecordSet extends ArrayList<DbfRecord>
{
	private static final long serialVersionUID = 1L;

	private final String _tagName;
	private final String[] _fieldNames;

	public DbfRecordSet(String tagName, String[] fieldNames)
	{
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

	/** prints the field names, then one line of values a record */
	public void printData()
	{
		System.out.println(String.join(" | ", _fieldNames));
		for (DbfRecord rec : this)
		{
			System.out.println(rec.getData());
		}
		System.out.println(size() + " record(s)");
	}
}
