package hec.io.dbf;

import codebase.Field4info;

import java.io.Serializable;

/**
 * The table layout of AsciiDbfDataStorageHeader (id, name, description, serialized object), with
 * the record sets, queries and key sets that go with it, all through the unique id tag.
 */
public class AsciiSerializableDbfHeader extends AsciiDbfDataStorageHeader
{
	public static final String TAG_ID = "TAG_ID";

	/** @return the names of the table's fields, in table order */
	public String[] getFieldNames()
	{
		Field4info[] fields = getField4infoContainer().getField4info();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			names[i] = fields[i].name;
		}
		return names;
	}

	public DbfRecordSet buildDbfRecordSet()
	{
		return new DbfRecordSet(TAG_ID, getFieldNames());
	}

	/** @return a query of all records in id order */
	public DbfRecordQuery buildDbfRecordIdQuery()
	{
		return new DbfRecordQuery(null, TAG_ID, getFieldNames());
	}

	public DbfRecordIndexSet buildDbfRecordIndexSet(Serializable[] ids)
	{
		return new DbfRecordIndexSet(TAG_ID, ids);
	}
}
