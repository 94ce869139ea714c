/*
 * Routes every byte written into a log file named by a LogFileNamer, and optionally also to
 * standard output through a stream on FileDescriptor.out. Before each write, isTimeForNewStream
 * compares the current time with the rollover time the namer returned when the current file was
 * opened, and closes and reopens a file once that time has passed. If a file cannot be opened the
 * stream stays null, file output is dropped, and the next write tries again because the rollover
 * time is not advanced.
 */
package hec.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.RMISecurityException;
import java.util.Date;

/**
 * Writes output to rolling log files, optionally also sending it to System.out.
 */
public class LogPrintStream extends OutputStream
{
	String directory = null;
	String baseFilename = null;
	String timeInterval = null;
	boolean localTime = true;
	boolean echoToOut=false;
	/**
	 * Rollover time in milliseconds, set from the namer each time a file opens; while it stays 0
	 * or in the past, each write tries to open a new file.
	 */
	long nextTimeForNewFile = 0;
	Date date =  null;
	long currentTime = 0;

	PrintStream logPrintStream = null;
	FileOutputStream _sysOut=null;
	PrintWriter _sysErr=null;
	LogFileNamer logNamer;
  
	public LogPrintStream(String directory, String baseFilename, String timeInterval, boolean localTime, boolean echoToOut)
	{
		this.directory = directory;
		this.baseFilename = baseFilename;
		this.timeInterval = timeInterval;
		this.localTime = localTime;
		this.echoToOut = echoToOut;
		
		date = new Date();

		// currentTime must be set before the first file opens, since the namer is asked for a file
		// name for that time.
		currentTime = date.getTime();
		
		this.logNamer = new LogFileNamer(directory, baseFilename, timeInterval, localTime);   
				
        // The first file opens before the echo streams exist, so its errors go to a System.err
        // writer.
        logPrintStream = getNewLogPrintStreamFile();
        
		if(echoToOut)
		{
			try
			{
				// Descriptor based streams write to the process's standard output and error
				// whatever System.out and System.err are set to.
				_sysOut = new FileOutputStream(FileDescriptor.out);	                
				_sysErr = new PrintWriter(new FileOutputStream(FileDescriptor.err));
				logNamer.setOut(_sysOut);
			}
			catch (java.rmi.RMISecurityException se)
			{
				System.err.println("init:Caught RMISecurityException se "+se);
				echoToOut = false;
			}
			catch (Exception e)
			{
				System.err.println("init:Error Creating file for System.out"+e);
				echoToOut = false;
			}
		}
	}
	
	/**
	 * Only this field changes; the shown code hands the interval to the namer in the constructor
	 * alone.
	 */
	public void setTimeInterval(String timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	private void  isTimeForNewStream()
	{
		date = new Date();
		currentTime = date.getTime();

		// Strictly later: a write at exactly the rollover time still goes to the current file.
		if(currentTime > nextTimeForNewFile)
		{
			if (logPrintStream != null)
			{
				logPrintStream.close();
			}
			logPrintStream = getNewLogPrintStreamFile();
		}
	}

	private PrintStream getNewLogPrintStreamFile()
	{
		FileOutputStream fileOutputStream = null;
		// _sysErr is not yet set when called from the constructor
		PrintWriter errWriter = (_sysErr != null) ? _sysErr : new PrintWriter(System.err, true);
		
		//make sure that the logs directory exists.  If not then make the directory
		File logsDir = new File(directory);

		// Creates missing parent directories too; if that fails the caller keeps a null stream.
		if (logsDir.isDirectory()==false) 
		{
			if (logsDir.mkdirs()==false) 
			{
				errWriter.println("Could not make 'logs' directory: " + logsDir);
				return(null);
			}
			else 
			{
				errWriter.println("Made 'logs' directory: " + logsDir);
			}
		}

		try
		{
			// Opens in append mode, so a name the namer repeats continues the existing file
			// instead of truncating it.
			fileOutputStream = new FileOutputStream(logNamer.getNewFilename(currentTime), true);

			nextTimeForNewFile = logNamer.getTimeForNextFile();
		}
		catch (IOException ioe)
		{
			errWriter.println(ioe.getMessage());
			return(null);
		}

		// With autoflush on, array writes are flushed right away and single bytes when a newline
		// is written.
		return( new PrintStream(fileOutputStream, true) );
	}

    /**
     * Closes only the log file; the echo streams stay open.
     */
    public void close() throws IOException
    {
		if (logPrintStream != null)
		{
			logPrintStream.close();
		}
    }   

    public void flush() throws IOException
    {
		if (logPrintStream != null)
		{
			logPrintStream.flush();
		}
    }

    /**
     * Echo runs before the rollover check, so console output is kept even when no log file can be
     * opened.
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        if (echoToOut) 
		{
			_sysOut.write(b, off, len);
        }
		isTimeForNewStream();
        if (logPrintStream != null)
        {
            logPrintStream.write(b, off, len);
        }
    }
    

    public void write(int b) throws IOException
    {
        if (echoToOut) 
		{
			_sysOut.write(b);
        }
		isTimeForNewStream();
        if (logPrintStream != null)
        {
            logPrintStream.write(b);
        }
    }

    public void write(byte[] b) throws IOException
    {
        if (echoToOut) 
		{
			_sysOut.write(b);
        }
		isTimeForNewStream();
        if (logPrintStream != null)
        {
            logPrintStream.write(b);
        }
    }


}
