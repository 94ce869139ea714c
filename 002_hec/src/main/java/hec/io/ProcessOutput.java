package hec.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * What a child process a server ran left: its command, exit code and the lines
 * it wrote to stdout and stderr, in order.
 */
public class ProcessOutput implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String[] _cmd;
	private int _exitCode = -1;
	private Vector _lines = new Vector();

	public ProcessOutput(String cmd)
	{
		this(new String[] { cmd });
	}

	public ProcessOutput(String[] cmd)
	{
		_cmd = cmd;
	}

	public void setExitCode(int code)
	{
		_exitCode = code;
	}

	public int getExitCode()
	{
		return _exitCode;
	}

	public void addProcessOutput(ProcessOutputLine line)
	{
		_lines.add(line);
	}

	/**
	 * @param lines the ProcessOutputLines (or Strings) the process wrote
	 */
	public void setProcessOutput(Vector lines)
	{
		try
		{
			ProcessOutputReader.finish(lines); // the process has ended: its last lines are on their way
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		_lines = lines == null ? new Vector() : lines;
	}

	/**
	 * @return the text of the lines the process wrote
	 */
	public List<String> getProcessOutput()
	{
		synchronized (_lines)
		{
			List<String> text = new ArrayList<String>(_lines.size());
			for (Object o : _lines)
				text.add(o instanceof ProcessOutputLine ? ((ProcessOutputLine)o).getLine() : String.valueOf(o));
			return text;
		}
	}
}
