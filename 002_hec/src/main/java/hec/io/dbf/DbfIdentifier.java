package hec.io.dbf;

import hec.io.Identifier;

/**
 * The identifier of a dBASE table; the file manager opens it as a DbfFile.
 */
public class DbfIdentifier extends Identifier
{
	private static final long serialVersionUID = 1L;

	public DbfIdentifier()
	{
		super();
	}

	public DbfIdentifier(String path)
	{
		super(path);
	}

	public DbfIdentifier(DbfIdentifier id)
	{
		super(id);
	}

	/** @return the opened table, or null before the identifier was opened */
	public DbfFile getDbfFile()
	{
		return getFile() instanceof DbfFile ? (DbfFile) getFile() : null;
	}
}
