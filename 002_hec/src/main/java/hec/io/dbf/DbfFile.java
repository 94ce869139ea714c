package hec.io.dbf;

import hec.io.EndianInputStream;
import hec.io.HecFileImpl;
import hec.server.RemoteWrapper;

import java.io.IOException;

import codebase.Code4jni;
import codebase.Data4jni;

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
