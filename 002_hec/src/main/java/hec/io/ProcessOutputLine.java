package hec.io;

import java.io.Serializable;

/**
 * One line a child process wrote, and whether it came from stderr.
 */
public class ProcessOutputLine implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _line;
	private final boolean _error;

	public ProcessOutputLine(String line, boolean error)
	{
		_line = line;
		_error = error;
	}

	public String getLine()
	{
		return _line;
	}

	public String toString()
	{
		return _line;
	}
}
