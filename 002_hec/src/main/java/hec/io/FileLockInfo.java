package hec.io;

import java.io.Serializable;

/**
 * A file and the user who holds a lock on it, as listed for the users.
 */
public class FileLockInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _path;
	private final String _lockedBy;

	public FileLockInfo(String path, String lockedBy)
	{
		_path = path;
		_lockedBy = lockedBy;
	}

	public String getPath()
	{
		return _path;
	}

	public String getLockedBy()
	{
		return _lockedBy;
	}

	@Override
	public String toString()
	{
		return _path + " (" + _lockedBy + ")";
	}
}
