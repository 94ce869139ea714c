package hec.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Names the files of a rolling log: directory/base_stamp.log, a new file for each time interval:
 * "mi" (minute), "hr" (hour), "dy" (day, the default), "wk" (week), "mo" (month) or "yr" (year),
 * counted in local time or in UTC.
 */
public class LogFileNamer
{
	private final String _directory;
	private final String _baseFilename;
	private final String _timeInterval;
	private final boolean _localTime;
	private long _timeForNextFile;
	/** where the start of each new file is told, or null */
	private OutputStream _out;

	public LogFileNamer(String directory, String baseFilename, String timeInterval, boolean localTime)
	{
		_directory = directory;
		_baseFilename = baseFilename;
		_timeInterval = timeInterval == null ? "dy" : timeInterval.toLowerCase();
		_localTime = localTime;
	}

	/**
	 * Tells the stream the name of each new file started.
	 */
	public void setOut(OutputStream out)
	{
		_out = out;
	}

	/**
	 * @return the path of the log file for the time (milliseconds); getTimeForNextFile then gives
	 *         the end of its interval
	 */
	public String getNewFilename(long time)
	{
		TimeZone tz = _localTime ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(time);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int field;
		String pattern;
		switch (_timeInterval)
		{
			case "mi":
				field = Calendar.MINUTE;
				pattern = "yyyyMMdd_HHmm";
				break;
			case "hr":
				cal.set(Calendar.MINUTE, 0);
				field = Calendar.HOUR_OF_DAY;
				pattern = "yyyyMMdd_HH";
				break;
			case "wk":
				startOfDay(cal);
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				field = Calendar.WEEK_OF_YEAR;
				pattern = "yyyyMMdd";
				break;
			case "mo":
				startOfDay(cal);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				field = Calendar.MONTH;
				pattern = "yyyyMM";
				break;
			case "yr":
				startOfDay(cal);
				cal.set(Calendar.DAY_OF_YEAR, 1);
				field = Calendar.YEAR;
				pattern = "yyyy";
				break;
			default:
				startOfDay(cal);
				field = Calendar.DAY_OF_MONTH;
				pattern = "yyyyMMdd";
		}
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		fmt.setTimeZone(tz);
		String name = new File(_directory, _baseFilename + "_" + fmt.format(cal.getTime()) + ".log").getPath();
		cal.add(field, 1);
		_timeForNextFile = cal.getTimeInMillis() - 1;
		if (_out != null)
		{
			try
			{
				_out.write(("Logging to " + name + " from " + new Date(time) + System.lineSeparator()).getBytes());
			}
			catch (IOException e)
			{
				_out = null;
			}
		}
		return name;
	}

	private static void startOfDay(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
	}

	/**
	 * @return the last time (milliseconds) that belongs in the file last named
	 */
	public long getTimeForNextFile()
	{
		return _timeForNextFile;
	}
}
