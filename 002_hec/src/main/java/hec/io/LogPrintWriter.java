package hec.io;

import java.io.PrintWriter;

/**
 * A PrintWriter onto rolling log files (see LogPrintStream), flushed on each println.
 */
public class LogPrintWriter extends PrintWriter
{
	public LogPrintWriter(String directory, String baseFilename, String timeInterval, boolean localTime, boolean echoToOut)
	{
		super(new LogPrintStream(directory, baseFilename, timeInterval, localTime, echoToOut), true);
	}
}
