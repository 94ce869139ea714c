package hec.io;

import java.io.Serializable;

/**
 * The path of a file on this machine, as opposed to a file reached through a server.
 */
public class FilePath implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _path;

	public FilePath(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	@Override
	public String toString()
	{
		return _path;
	}
}
