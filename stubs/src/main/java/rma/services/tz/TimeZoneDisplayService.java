package rma.services.tz;

import java.util.TimeZone;

/**
 * Stands in for the outside library's rma.services.tz.TimeZoneDisplayService: holds the time
 * zone times are shown in (at first this machine's).
 */
public class TimeZoneDisplayService
{
	private TimeZone _timeZone = TimeZone.getDefault();

	/**
	 * @return the time zone times are shown in.
	 */
	public synchronized TimeZone getTimeZone()
	{
		return _timeZone;
	}

	/**
	 * Sets the time zone times are shown in; null restores this machine's.
	 */
	public synchronized void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
	}
}
