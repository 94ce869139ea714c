package hec.io.dbf;

import hec.io.EndianInputStream;
import hec.io.HecFileImpl;
import hec.server.RemoteWrapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Field4deleteFlag;
import codebase.Field4double;
import codebase.Field4stringBuffer;
import codebase.Index4jni;

/**
 * A dBASE table reached through the file manager (locally or on a server).
 */
public class DbfFile extends HecFileImpl
{
	private static final long serialVersionUID = 1L;

	public DbfFile(RemoteWrapper fileWrapper)
	{
		super(fileWrapper);
	}

	/** @return the table's record count and fields, or null if it can't be read */
	public DBFHeader getHeader()
	{
		try (EndianInputStream in = getEndianInputStream())
		{
			if (in == null)
				return null;
			DBaseIIIHeader header = new DBaseIIIHeader();
			header.readHeader(in);
			return header;
		}
		catch (IOException e)
		{
			System.out.println("DbfFile.getHeader(" + getPath() + "): " + e);
			return null;
		}
	}

	/** Makes the table with the header's fields and the given index tags. */
	public void createDbfFile(AsciiDbfDataStorageHeader header, Tag4infoContainer tags) throws IOException
	{
		try
		{
			Data4jni data = new Data4jni(new Code4jni());
			data.create(getPath(), header.getField4infoContainer().getField4info(), tags.getTag4info());
			data.close();
		}
		catch (Error4 e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Adds the index tags to the table (which must be reachable as a file here). */
	public void createIndex(String indexFileName, Tag4infoContainer tags) throws IOException
	{
		try
		{
			Data4jni data = new Data4jni(new Code4jni(), getPath());
			Index4jni.create(data, indexFileName, tags.getTag4info());
			data.close();
		}
		catch (Error4 e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Writes each record: one with a key found in the set's tag is written over, any other is
	 * appended.
	 * @return a line a record saying what was done, or null if the table can't be opened
	 */
	public DbfResultSet writeRecords(DbfRecordSet records)
	{
		DbfResultSet result = new DbfResultSet();
		Data4jni data = open();
		if (data == null)
			return null;
		try
		{
			String[] names = records.getFieldNames();
			data.select(records.getTagName());
			for (DbfRecord rec : records)
			{
				boolean found = rec.getKey() != null && data.seek(rec.getKey().toString()) == 0;
				if (!found)
					data.bottom();
				Vector values = rec.getData();
				try
				{
					for (int i = 0; i < names.length && i < values.size(); i++)
					{
						Object v = values.get(i);
						if (v instanceof Number)
							new Field4double(data, names[i]).set(((Number) v).doubleValue());
						else
							new Field4stringBuffer(data, names[i]).set(new StringBuffer(v == null ? "" : v.toString()));
					}
					if (found)
						data.update();
					else
						data.append();
					result.add((found ? "Updated " : "Appended ") + values.get(0));
				}
				catch (Error4 e)
				{
					result.add("Failed " + values.get(0) + ": " + e.getMessage());
				}
			}
			data.close();
		}
		catch (Error4 e)
		{
			result.add("Failed: " + e.getMessage());
		}
		return result;
	}

	/** @return the query's fields of every record not deleted, in the tag's order, or null on error */
	public DbfRecordSet queryRecords(DbfRecordQuery query)
	{
		DBFHeader header = getHeader();
		Data4jni data = open();
		if (header == null || data == null)
			return null;
		Set<String> numeric = new HashSet<>();
		for (Object fd : header.getFieldDescriptors())
		{
			if (((DBFFieldDescriptor) fd).isNumeric())
				numeric.add(((DBFFieldDescriptor) fd).fieldName.toUpperCase());
		}
		String[] names = query.getFieldNames();
		DbfRecordSet set = new DbfRecordSet(query.getTagName(), names);
		try
		{
			data.select(query.getTagName());
			Field4deleteFlag deleted = new Field4deleteFlag(data);
			for (int rc = data.top(); rc == 0; rc = data.skip(1))
			{
				if (deleted.get())
					continue;
				Vector row = new Vector();
				for (String name : names)
				{
					row.add(numeric.contains(name.toUpperCase()) ? (Object) new Field4double(data, name).get()
						: new Field4stringBuffer(data, name).get().toString());
				}
				set.add(new DbfRecord(row));
			}
			data.close();
			return set;
		}
		catch (Error4 e)
		{
			System.out.println("DbfFile.queryRecords(" + getPath() + "): " + e);
			return null;
		}
	}

	/**
	 * Marks the records with the given keys deleted; pack removes them.
	 * @return a line a key saying what was done, or null if the table can't be opened
	 */
	public DbfResultSet deleteRecords(DbfRecordIndexSet keys)
	{
		DbfResultSet result = new DbfResultSet();
		Data4jni data = open();
		if (data == null)
			return null;
		try
		{
			data.select(keys.getTagName());
			for (Serializable key : keys.getKeys())
			{
				if (data.seek(key.toString()) == 0)
				{
					new Field4deleteFlag(data).set(true);
					data.update();
					result.add("Deleted " + key);
				}
				else
					result.add("Not found " + key);
			}
			data.close();
		}
		catch (Error4 e)
		{
			result.add("Failed: " + e.getMessage());
		}
		return result;
	}

	private Data4jni open()
	{
		try
		{
			return new Data4jni(new Code4jni(), getPath());
		}
		catch (IOException | Error4 e)
		{
			System.out.println("DbfFile.open(" + getPath() + "): " + e);
			return null;
		}
	}

	/**
	 * Removes the records marked deleted from the table, which must be reachable as a file here.
	 * @return true if the table was packed
	 */
	public boolean pack()
	{
		try
		{
			Data4jni data = new Data4jni(new Code4jni(), getPath());
			data.pack();
			data.close();
			return true;
		}
		catch (Exception e)
		{
			System.out.println("DbfFile.pack(" + getPath() + "): " + e);
			return false;
		}
	}
}
