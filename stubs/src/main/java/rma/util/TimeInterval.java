package rma.util;

/**
 * Stands in for the outside library's rma.util.TimeInterval: a length of time given as a count
 * of a unit ("Minutes", "Hours", "Days", "Weeks", "Months", "Years"; singular, plural and
 * upper/lower case alike, and the leading letters "MIN", "H", "D", "W", "MON", "Y" are enough).
 * A month counts 30 days, a year 365.
 */
public class TimeInterval
{
	private static final long MINUTE = 60000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private final long _interval;

	/**
	 * @throws IllegalArgumentException when type names no unit.
	 */
	public TimeInterval(String type, int length)
	{
		_interval = length * unitLength(type);
	}

	private static long unitLength(String type)
	{
		String t = type == null ? "" : type.trim().toUpperCase();
		if (t.startsWith("MIN"))
		{
			return MINUTE;
		}
		if (t.startsWith("MON"))
		{
			return 30 * DAY;
		}
		if (t.startsWith("H"))
		{
			return HOUR;
		}
		if (t.startsWith("D"))
		{
			return DAY;
		}
		if (t.startsWith("W"))
		{
			return 7 * DAY;
		}
		if (t.startsWith("Y"))
		{
			return 365 * DAY;
		}
		throw new IllegalArgumentException("Unknown time interval unit: " + type);
	}

	/**
	 * @return the length of time in milliseconds.
	 */
	public long getInterval()
	{
		return _interval;
	}
}
