package hec.heclib.util;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * An array of times (held as their minute values) with the time zone they are in.
 */
public class HecTimeArray implements Serializable
{
	protected int[] _times;
	protected TimeZone _timeZone;

	public HecTimeArray()
	{
		_times = new int[0];
	}

	/** An array of a size, every time undefined */
	public HecTimeArray(int size)
	{
		_times = new int[size];
		java.util.Arrays.fill(_times, HecTime.UNDEFINED_TIME);
	}

	public HecTimeArray(int[] times)
	{
		_times = times == null ? new int[0] : times;
	}

	public int numberElements()
	{
		return _times.length;
	}

	/** The time at an index, as a new HecTime */
	public HecTime element(int index)
	{
		return new HecTime(_times[index], HecTime.MINUTE_GRANULARITY);
	}

	public void setElementAt(HecTime time, int index)
	{
		_times[index] = time == null ? HecTime.UNDEFINED_TIME : time.getMinutes();
	}

	public void setElementAt(int minutes, int index)
	{
		_times[index] = minutes;
	}

	/** The times in minutes */
	public int[] getIntArray()
	{
		return _times;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/** A zone's id with its offset from UTC, e.g. "America/Chicago (UTC-06:00)" */
	public static String getZoneDisplayString(TimeZone zone)
	{
		if (zone == null) {
			return "";
		}
		int offset = zone.getRawOffset() / 60000;
		String sign = offset < 0 ? "-" : "+";
		offset = Math.abs(offset);
		return zone.getID() + " (UTC" + sign + String.format("%02d:%02d", offset / 60, offset % 60) + ")";
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _times.length; i++) {
			if (i > 0) {
				sb.append("; ");
			}
			sb.append(element(i).dateAndTime());
		}
		return sb.toString();
	}
}
