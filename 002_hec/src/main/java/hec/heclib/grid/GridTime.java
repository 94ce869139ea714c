package hec.heclib.grid;

import hec.heclib.util.HecTime;

/** Provides a time value to be used with gridded data */
public class GridTime extends HecTime
{
	/** Returns the date followed by a colon and the hours and minutes */
	public String gridDateTime() {
		return gridDateTime(false);
	}

	/** Returns the date followed by a colon and the hours and minutes,
	 * optionally returning 0000 of the next day instead of 2400.
	 */
	public String gridDateTime(boolean beginOfDay) {
		// At 86400 seconds the day is bumped only long enough to format the next date, then
		// restored, so this object is left unchanged.
		if (beginOfDay && _secondsSinceMidnight == 86400) {
			_julian++;
			String temp = date(114) + ":" + "0000";
			_julian--;
			return temp;
		}
		return date(114) + ":" + hourMinutes();
	}
}
