package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a child process's output stream on a thread of its own, adding each
 * line to a list as a ProcessOutputLine (and printing it, if asked), so that
 * the process never blocks on a full pipe.
 */
public class ProcessOutputReader extends Thread
{
	private final BufferedReader _reader;
	private final List _output;
	private final boolean _echo;
	private final boolean _error;
	/** the readers still reading, so a list's lines can be awaited once its process has ended */
	private static final List<ProcessOutputReader> READING = new ArrayList<ProcessOutputReader>();

	/**
	 * Starts reading at once.
	 * @param name  the stream's name (stdout, stderr), for the thread
	 * @param echo  true to print each line too
	 * @param error true if the stream is the process's stderr
	 */
	public ProcessOutputReader(BufferedReader reader, List output, String name, boolean echo, boolean error)
	{
		super("ProcessOutputReader " + name);
		_reader = reader;
		_output = output;
		_echo = echo;
		_error = error;
		setDaemon(true);
		synchronized (READING)
		{
			READING.add(this);
		}
		start();
	}

	/**
	 * Waits (a few seconds at most each) for the readers still adding to this list, so that a
	 * process's output is whole once the process has ended.
	 */
	public static void finish(List output) throws InterruptedException
	{
		List<ProcessOutputReader> readers = new ArrayList<ProcessOutputReader>();
		synchronized (READING)
		{
			for (ProcessOutputReader r : READING)
				if (r._output == output)
					readers.add(r);
		}
		for (ProcessOutputReader r : readers)
			r.join(5000);
	}

	public void run()
	{
		try
		{
			String line;
			while ((line = _reader.readLine()) != null)
			{
				if (_echo)
					System.out.println(line);
				_output.add(new ProcessOutputLine(line, _error));
			}
		}
		catch (IOException e)
		{
			// the process has gone
		}
		finally
		{
			synchronized (READING)
			{
				READING.remove(this);
			}
			try
			{
				_reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
