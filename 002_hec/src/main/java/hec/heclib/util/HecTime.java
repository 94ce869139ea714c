package hec.heclib.util;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date and time held as a day number and the seconds into that day.
 * <p>
 * Day 0 is 31 December 1899, so 1 January 1900 is day 1 (the "julian" day used
 * throughout the DSS code). The time's integer value ({@link #value()}) counts
 * units of the time granularity (minutes unless set otherwise) from the start of
 * day 0. Midnight is kept as 2400 of the day before, unless the time is set to
 * show as the beginning of the day.
 * <p>
 * Date styles for {@link #date(int)}: the last digit picks the form, with 2 Jan 2000:
 * <pre>
 *  0: 02JAN00   1: January 2, 2000   2: 2 January 2000   3: January 2000
 *  4: 02JAN2000 5: 1/2/2000          6: 2000-01-02       7: 02JAN2000 (the date fields' form)
 *  8: 02-Jan-2000  9: 01/02/2000
 * </pre>
 * Styles of 100 and over always give a four digit year (style 100 is 02JAN2000);
 * a tens digit of 1 gives the month in capitals.
 * {@link #dateAndTime(int)} is the date, a comma and the time as hh:mm.
 */
public class HecTime implements Serializable, Comparable, Cloneable
{
	/** The value of an undefined time */
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	/** Granularity codes: the unit of value(), set(int) and add(int) */
	public static final int SECOND_GRANULARITY = 0;
	public static final int MINUTE_GRANULARITY = 1;
	public static final int HOUR_GRANULARITY = 2;
	public static final int DAY_GRANULARITY = 3;

	/** Minutes in a day */
	public static final int MINUTES_IN_1_DAY = 1440;
	public static final int SECONDS_IN_1_DAY = 86400;

	private static final long EPOCH_DAY_OF_DAY_0 = LocalDate.of(1899, 12, 31).toEpochDay();

	private static final String[] MONTHS = {"January", "February", "March", "April",
		"May", "June", "July", "August", "September", "October", "November", "December"};

	protected int _julian = UNDEFINED_TIME;
	protected int _secondsSinceMidnight = 0;
	protected int _granularity = MINUTE_GRANULARITY;
	protected boolean _showBeginningOfDay = false;
	protected int _defaultDateStyle = 2;

	public HecTime()
	{
	}

	/** A time set from a date and time string */
	public HecTime(String dateAndTime)
	{
		set(dateAndTime);
	}

	public HecTime(String date, String time)
	{
		set(date, time);
	}

	/** A time set from a date and time, with the given granularity code */
	public HecTime(String date, String time, int granularity)
	{
		_granularity = granularity;
		set(date, time);
	}

	/** A time set from a value in units of the given granularity (1 = minutes) */
	public HecTime(int value, int granularity)
	{
		_granularity = granularity;
		set(value);
	}

	/** A time of minutes since the start of day 0 */
	public HecTime(int minutes)
	{
		set(minutes);
	}

	public HecTime(HecTime time)
	{
		set(time);
	}

	public HecTime(Calendar calendar)
	{
		set(calendar);
	}

	public HecTime(Date date)
	{
		set(date);
	}

	/** A time set from a Java date, as set(Date, int) does */
	public HecTime(Date date, int offsetMinutes)
	{
		set(date, offsetMinutes);
	}

	// ------------------------------------------------------------ set

	/** Sets from a value in granularity units; UNDEFINED_TIME leaves it undefined */
	public void set(int value)
	{
		if (value == UNDEFINED_TIME) {
			setUndefined();
			return;
		}
		setSeconds((long)value * secondsPerUnit());
	}

	public void set(long value)
	{
		setSeconds(value * secondsPerUnit());
	}

	public void set(HecTime time)
	{
		if (time == null || !time.isDefined()) {
			setUndefined();
			return;
		}
		_julian = time._julian;
		_secondsSinceMidnight = time._secondsSinceMidnight;
	}

	/** Sets from a calendar's own fields (its zone is kept as local time) */
	public void set(Calendar calendar)
	{
		if (calendar == null) {
			setUndefined();
			return;
		}
		setYearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0);
		_secondsSinceMidnight = calendar.get(Calendar.HOUR_OF_DAY) * 3600
			+ calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
		normalizeMidnight();
	}

	/** Sets from a java Date, in the default time zone */
	public void set(Date date)
	{
		if (date == null) {
			setUndefined();
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		set(cal);
	}

	/** Sets from a java Date (default time zone), then moves it by a number of minutes */
	public void set(Date date, int offsetMinutes)
	{
		set(date);
		if (offsetMinutes != 0) {
			addMinutes(offsetMinutes);
		}
	}

	/**
	 * Sets from a date and time string, such as "02JAN2000 0100", "2 January 2000, 01:00",
	 * "1/2/2000 01:00", or "2000-01-02T01:00:00".
	 * @return 0 if it parsed, -1 if not (the time is then undefined)
	 */
	public int set(String dateAndTime)
	{
		if (dateAndTime == null) {
			setUndefined();
			return -1;
		}
		List tokens = tokenize(dateAndTime);
		int[] pos = {0};
		int[] dt = parseDateTime(tokens, pos, true);
		if (dt == null || pos[0] != tokens.size()) {
			setUndefined();
			return -1;
		}
		_julian = dt[0];
		_secondsSinceMidnight = dt[1] < 0 ? 0 : dt[1];
		return 0;
	}

	/** Sets from separate date and time strings; @return 0 if both parsed, else -1 */
	public int set(String date, String time)
	{
		if (date == null) {
			setUndefined();
			return -1;
		}
		if (time == null || time.trim().length() == 0) {
			return set(date);
		}
		return set(date + " " + time);
	}

	/** Sets the date only, keeping the time of day; @return 0 if it parsed, else -1 */
	public int setDate(String date)
	{
		if (date == null) {
			return -1;
		}
		List tokens = tokenize(date);
		int[] pos = {0};
		int[] d = parseDate(tokens, pos);
		if (d == null || pos[0] != tokens.size()) {
			return -1;
		}
		boolean wasDefined = isDefined();
		_julian = d[0];
		if (!wasDefined) {
			_secondsSinceMidnight = 0;
		}
		return 0;
	}

	/** Sets the time of day ("0100", "01:00", "1:00:30"); @return 0 if it parsed, else -1 */
	public int setTime(String time)
	{
		if (time == null) {
			return -1;
		}
		List tokens = tokenize(time);
		int[] pos = {0};
		int secs = parseTime(tokens, pos);
		if (secs < 0 || pos[0] != tokens.size()) {
			return -1;
		}
		if (!isDefined()) {
			_julian = 0;
		}
		_secondsSinceMidnight = secs;
		return 0;
	}

	/** Sets the day (day 1 = 1 Jan 1900) keeping the time of day */
	public void setJulian(int julian)
	{
		_julian = julian;
	}

	/** Sets the day and the time of day in minutes */
	public void setJulian(int julian, int minutesSinceMidnight)
	{
		setJulian(julian, minutesSinceMidnight, 0);
	}

	public void setJulian(int julian, int minutesSinceMidnight, int seconds)
	{
		_julian = julian;
		_secondsSinceMidnight = minutesSinceMidnight * 60 + seconds;
	}

	/** Sets the year, month (1-12), day and minutes past midnight */
	public void setYearMonthDay(int year, int month, int day, int minutesSinceMidnight)
	{
		_julian = yearMonthDayToJulian(year, month, day);
		_secondsSinceMidnight = minutesSinceMidnight * 60;
	}

	/** Sets from seconds since 1970 UTC (the file viewers' dates, milliseconds / 1000) */
	public void setSeconds(int seconds)
	{
		setSeconds1970(seconds);
	}

	/** Sets to the current time, local to the default zone, to the minute */
	public void setCurrent()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		set(cal);
	}

	public void setUndefined()
	{
		_julian = UNDEFINED_TIME;
		_secondsSinceMidnight = 0;
	}

	/**
	 * Sets from milliseconds since 1970 UTC, shown in UTC.
	 */
	public void setTimeInMillis(long millis)
	{
		setTimeInMillis(millis, 0);
	}

	/**
	 * Sets from milliseconds since 1970 UTC, shown in a zone offset minutes east of UTC.
	 */
	public void setTimeInMillis(long millis, int offsetMinutes)
	{
		long secs = Math.floorDiv(millis, 1000L) + offsetMinutes * 60L;
		setSeconds1970(secs);
	}

	/** Sets from milliseconds since 1970 UTC, shown in the calendar's zone */
	public void setTimeInMillis(long millis, Calendar calendar)
	{
		int offset = calendar == null ? 0 : calendar.getTimeZone().getOffset(millis) / 60000;
		setTimeInMillis(millis, offset);
	}

	public void setTimeGranularity(int granularity)
	{
		_granularity = granularity;
	}

	/** The unit of value(): one of the *_GRANULARITY constants */
	public void setTimeIncrement(int granularity)
	{
		setTimeGranularity(granularity);
	}

	public int timeIncrement()
	{
		return _granularity;
	}

	/** When true, midnight shows as 0000 of the next day rather than 2400 */
	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		_showBeginningOfDay = beginning;
		normalizeMidnight();
	}

	// ------------------------------------------------------------ get

	public boolean isDefined()
	{
		return _julian != UNDEFINED_TIME;
	}

	public boolean isDateDefined()
	{
		return isDefined();
	}

	/** The time in granularity units since day 0, or UNDEFINED_TIME */
	public int value()
	{
		if (!isDefined()) {
			return UNDEFINED_TIME;
		}
		return (int)Math.floorDiv(totalSeconds(), (long)secondsPerUnit());
	}

	/** The time in minutes since the start of day 0 */
	public int getMinutes()
	{
		if (!isDefined()) {
			return UNDEFINED_TIME;
		}
		return (int)Math.floorDiv(totalSeconds(), 60L);
	}

	/** The time in seconds since the start of day 0 */
	public long getSeconds()
	{
		return totalSeconds();
	}

	public int julian()
	{
		return _julian;
	}

	public int secondsSinceMidnight()
	{
		return _secondsSinceMidnight;
	}

	public int year()
	{
		return isDefined() ? toLocalDate(_julian).getYear() : UNDEFINED_TIME;
	}

	public int month()
	{
		return isDefined() ? toLocalDate(_julian).getMonthValue() : UNDEFINED_TIME;
	}

	public int day()
	{
		return isDefined() ? toLocalDate(_julian).getDayOfMonth() : UNDEFINED_TIME;
	}

	public int hour()
	{
		return _secondsSinceMidnight / 3600;
	}

	public int minute()
	{
		return (_secondsSinceMidnight / 60) % 60;
	}

	public int second()
	{
		return _secondsSinceMidnight % 60;
	}

	/** Day of the week, 1 = Sunday ... 7 = Saturday */
	public int dayOfWeek()
	{
		// day 0 (31 Dec 1899) was a Sunday
		return (int)Math.floorMod((long)_julian, 7L) + 1;
	}

	/** Day of the year, 1 = 1 January */
	public int dayOfYear()
	{
		return toLocalDate(_julian).getDayOfYear();
	}

	/** "hhmm", with midnight as 2400 of the day before unless shown as beginning of day */
	public String hourMinutes()
	{
		if (!isDefined()) {
			return "";
		}
		int secs = _secondsSinceMidnight;
		if (_showBeginningOfDay && secs == SECONDS_IN_1_DAY) {
			secs = 0;
		}
		return pad2(secs / 3600) + pad2((secs / 60) % 60);
	}

	/** "hh:mm", or "hh:mm:ss" when seconds are set */
	public String time()
	{
		return time(second() != 0);
	}

	public String time(boolean showSeconds)
	{
		if (!isDefined()) {
			return "";
		}
		int secs = _secondsSinceMidnight;
		if (_showBeginningOfDay && secs == SECONDS_IN_1_DAY) {
			secs = 0;
		}
		String s = pad2(secs / 3600) + ":" + pad2((secs / 60) % 60);
		if (showSeconds) {
			s += ":" + pad2(secs % 60);
		}
		return s;
	}

	public String date()
	{
		return date(_defaultDateStyle);
	}

	/** The date in a style (see the class comment); "" when undefined */
	public String date(int style)
	{
		if (!isDefined()) {
			return "";
		}
		int julian = _julian;
		if (_showBeginningOfDay && _secondsSinceMidnight == SECONDS_IN_1_DAY) {
			julian++;
		}
		LocalDate d = toLocalDate(julian);
		int base = Math.abs(style) % 10;
		boolean upper = (Math.abs(style) / 10) % 10 == 1;
		boolean fourDigits = style >= 100 || base != 0;
		int y = d.getYear();
		String year = fourDigits ? Integer.toString(y) : pad2(Math.floorMod(y, 100));
		String month = MONTHS[d.getMonthValue() - 1];
		String mon = month.substring(0, 3);
		int day = d.getDayOfMonth();
		String s;
		switch (base) {
			case 0:
			case 4:
			case 7:
				s = pad2(day) + mon.toUpperCase() + year;
				break;
			case 1:
				s = month + " " + day + ", " + year;
				break;
			case 2:
				s = day + " " + month + " " + year;
				break;
			case 3:
				s = month + " " + year;
				break;
			case 5:
				s = d.getMonthValue() + "/" + day + "/" + year;
				break;
			case 6:
				s = year + "-" + pad2(d.getMonthValue()) + "-" + pad2(day);
				break;
			case 8:
				s = pad2(day) + "-" + mon + "-" + year;
				break;
			default:
				s = pad2(d.getMonthValue()) + "/" + pad2(day) + "/" + year;
				break;
		}
		return upper ? s.toUpperCase() : s;
	}

	public String dateAndTime()
	{
		return dateAndTime(_defaultDateStyle);
	}

	/** The date in a style, a comma and the time as hh:mm */
	public String dateAndTime(int style)
	{
		if (!isDefined()) {
			return "";
		}
		return date(style) + ", " + time();
	}

	public String toString(int style)
	{
		return dateAndTime(style);
	}

	@Override
	public String toString()
	{
		return dateAndTime();
	}

	/** Milliseconds since 1970, taking this time as UTC */
	public long getTimeInMillis()
	{
		return getTimeInMillis(0);
	}

	/** Milliseconds since 1970, taking this time to be offsetMinutes east of UTC */
	public long getTimeInMillis(int offsetMinutes)
	{
		return (seconds1970() - offsetMinutes * 60L) * 1000L;
	}

	/** Milliseconds since 1970, taking this time to be in the calendar's zone */
	public long getTimeInMillis(Calendar calendar)
	{
		if (calendar == null) {
			return getTimeInMillis();
		}
		return getTimeInMillis(calendar.getTimeZone());
	}

	public long getTimeInMillis(TimeZone zone)
	{
		long local = getTimeInMillis(0);
		int offset = zone.getOffset(local);
		// settle the offset at the wanted instant (changes of daylight time)
		offset = zone.getOffset(local - offset);
		return local - offset;
	}

	/** A java Date for this time taken to be offsetMinutes east of UTC */
	public Date getJavaDate(int offsetMinutes)
	{
		return new Date(getTimeInMillis(offsetMinutes));
	}

	/** Minutes past the start of the interval this time falls in (intervals from day 0) */
	public int getIntervalOffset(int intervalMinutes)
	{
		if (intervalMinutes <= 0) {
			return 0;
		}
		return (int)Math.floorMod((long)getMinutes(), (long)intervalMinutes);
	}

	/** Moves forward to the next time with the given offset into an interval */
	public void adjustToIntervalOffset(int intervalMinutes, int offsetMinutes)
	{
		if (!isDefined() || intervalMinutes <= 0) {
			return;
		}
		int current = getIntervalOffset(intervalMinutes);
		int shift = offsetMinutes - current;
		if (shift < 0) {
			shift += intervalMinutes;
		}
		addMinutes(shift);
	}

	/** Removes the seconds */
	public void cleanTime()
	{
		_secondsSinceMidnight -= _secondsSinceMidnight % 60;
	}

	// ------------------------------------------------------------ arithmetic

	/** Adds granularity units */
	public void add(int units)
	{
		if (isDefined()) {
			setSeconds(totalSeconds() + (long)units * secondsPerUnit());
		}
	}

	/** Adds the value of another time (a duration in granularity units) */
	public void add(HecTime time)
	{
		add(time.value());
	}

	public void addMinutes(int minutes)
	{
		if (isDefined()) {
			setSeconds(totalSeconds() + minutes * 60L);
		}
	}

	public void addSeconds(int seconds)
	{
		if (isDefined()) {
			setSeconds(totalSeconds() + seconds);
		}
	}

	public void addHours(int hours)
	{
		addMinutes(hours * 60);
	}

	public void addDays(int days)
	{
		if (isDefined()) {
			_julian += days;
		}
	}

	public void subtract(int units)
	{
		add(-units);
	}

	/** Subtracts the value of another time (a duration in granularity units) */
	public void subtract(HecTime time)
	{
		add(-time.value());
	}

	public void subtractDays(int days)
	{
		addDays(-days);
	}

	/**
	 * Moves by a number of intervals. Intervals of a month or more (28 days and over, as
	 * in 1MON = 43200, 1YEAR = 525600 minutes) step by calendar months, keeping the end of
	 * the month at the end.
	 * @param count number of intervals (negative to go back)
	 * @param intervalMinutes interval in minutes
	 */
	public void increment(int count, int intervalMinutes)
	{
		if (!isDefined()) {
			return;
		}
		if (intervalMinutes == 21600 || intervalMinutes == 14400) {
			// semi- and tri-month: 2400 of the 15th, or of the 10th and 20th, and of the last day
			int parts = intervalMinutes == 21600 ? 2 : 3, time = getMinutes(), p = lastMonthPoint(time, parts);
			setSeconds(60L * (monthPoint(p + count, parts) + time - monthPoint(p, parts)));
			return;
		}
		if (intervalMinutes >= 28 * MINUTES_IN_1_DAY) {
			int months;
			if (intervalMinutes >= 365 * MINUTES_IN_1_DAY) {
				months = 12 * (intervalMinutes / (365 * MINUTES_IN_1_DAY));
			}
			else if (intervalMinutes < 29 * MINUTES_IN_1_DAY) {
				months = 0;
			}
			else {
				months = Math.max(1, Math.round(intervalMinutes / (30f * MINUTES_IN_1_DAY)));
			}
			if (months > 0) {
				addMonths(count * months);
				return;
			}
		}
		addMinutes(count * intervalMinutes);
	}

	/** @return the time in minutes of point p of the points that split each month into parts */
	public static int monthPoint(int p, int parts)
	{
		int m = Math.floorDiv(p, parts);
		HecTime t = new HecTime();
		t.setYearMonthDay(Math.floorDiv(m, 12), Math.floorMod(m, 12) + 1,
			1 + Math.floorMod(p, parts) * (parts == 2 ? 15 : 10), 0);
		return t.getMinutes();
	}

	/** @return the index of the last month point at or before a time in minutes */
	public static int lastMonthPoint(int time, int parts)
	{
		HecTime t = new HecTime(time, MINUTE_GRANULARITY);
		int p = (t.year() * 12 + t.month()) * parts;
		while (monthPoint(p, parts) > time)
			--p;
		return p;
	}

	/** Moves by whole months, keeping a month-end date at the month end */
	public void addMonths(int months)
	{
		int julian = _julian;
		if (_secondsSinceMidnight == SECONDS_IN_1_DAY) {
			julian++;
		}
		LocalDate d = toLocalDate(julian);
		boolean endOfMonth;
		if (_secondsSinceMidnight == SECONDS_IN_1_DAY) {
			// 2400 of the last day: the day after is a first of the month
			endOfMonth = false;
		}
		else {
			endOfMonth = d.getDayOfMonth() == d.lengthOfMonth();
		}
		LocalDate n = d.plusMonths(months);
		if (endOfMonth) {
			n = n.withDayOfMonth(n.lengthOfMonth());
		}
		int newJulian = (int)(n.toEpochDay() - EPOCH_DAY_OF_DAY_0);
		if (_secondsSinceMidnight == SECONDS_IN_1_DAY) {
			newJulian--;
		}
		_julian = newJulian;
	}

	// ------------------------------------------------------------ compare

	/** -1, 0 or 1 as this time is before, at or after the other */
	public int compareTimes(HecTime other)
	{
		long a = totalSeconds();
		long b = other.totalSeconds();
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	@Override
	public int compareTo(Object o)
	{
		return compareTimes((HecTime)o);
	}

	public boolean equalTo(HecTime other)
	{
		return other != null && compareTimes(other) == 0;
	}

	public boolean notEqualTo(HecTime other)
	{
		return !equalTo(other);
	}

	public boolean greaterThan(HecTime other)
	{
		return compareTimes(other) > 0;
	}

	public boolean greaterThanEqualTo(HecTime other)
	{
		return compareTimes(other) >= 0;
	}

	public boolean lessThan(HecTime other)
	{
		return compareTimes(other) < 0;
	}

	public boolean lessThanEqualTo(HecTime other)
	{
		return compareTimes(other) <= 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof HecTime)) {
			return false;
		}
		HecTime t = (HecTime)o;
		if (!isDefined() || !t.isDefined()) {
			return isDefined() == t.isDefined();
		}
		return compareTimes(t) == 0;
	}

	@Override
	public int hashCode()
	{
		return (int)(totalSeconds() ^ (totalSeconds() >>> 32));
	}

	@Override
	public Object clone()
	{
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			return new HecTime(this);
		}
	}

	// ------------------------------------------------------------ static

	public static boolean isLeap(int year)
	{
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** The day number (1 Jan 1900 = 1) of a year, month (1-12) and day */
	public static int yearMonthDayToJulian(int year, int month, int day)
	{
		LocalDate d = LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1);
		return (int)(d.toEpochDay() - EPOCH_DAY_OF_DAY_0);
	}

	/** Year, month and day of a day number in ymd[0..2] */
	public static void julianToYearMonthDay(int julian, int[] ymd)
	{
		LocalDate d = toLocalDate(julian);
		ymd[0] = d.getYear();
		ymd[1] = d.getMonthValue();
		ymd[2] = d.getDayOfMonth();
	}

	/** "hhmm" as minutes past midnight ("0130" gives 90) */
	public static int ihm2m(String hhmm)
	{
		if (hhmm == null) {
			return -1;
		}
		String s = hhmm.trim().replace(":", "");
		try {
			int v = Integer.parseInt(s);
			if (v < 0) {
				return -1;
			}
			return (v / 100) * 60 + v % 100;
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Minutes past midnight as "hhmm" */
	public static String m2ihm(int minutes)
	{
		return pad2(minutes / 60) + pad2(minutes % 60);
	}

	/**
	 * Moves a time from one zone to another (the same instant shown in the new zone).
	 */
	public static void convertTimeZone(HecTime time, TimeZone fromZone, TimeZone toZone)
	{
		if (time == null || !time.isDefined() || fromZone == null || toZone == null) {
			return;
		}
		long millis = time.getTimeInMillis(fromZone);
		int offset = toZone.getOffset(millis) / 60000;
		boolean begin = time._showBeginningOfDay;
		time.setTimeInMillis(millis, offset);
		time._showBeginningOfDay = begin;
		time.normalizeMidnight();
	}

	/**
	 * Reads a time window into a start and end time. The window is two date/times
	 * ("01JAN2000 0100 02JAN2000 2400", "1 January 2000, 01:00,  2 January 2000, 24:00")
	 * or two relative times from now: "T" is the current time, "D" the start of today,
	 * "S" the start time, each with offsets such as -2D, +3H, -1M (months), -1Y, -1W, -30MIN
	 * ("T-2D,  T+3H" or "T-1D T").
	 * @return 0 if both times were read, -1 if not
	 */
	public static int getTimeWindow(String timeWindow, HecTime start, HecTime end)
	{
		if (timeWindow == null || start == null || end == null) {
			return -1;
		}
		String tw = timeWindow.trim();
		if (tw.length() == 0) {
			return -1;
		}
		String upper = tw.toUpperCase(Locale.ENGLISH);
		if (upper.matches("^[TDS]([+,\\s-].*)?") && !upper.matches("^(DEC|SEP).*")) {
			String[] parts = upper.split("[,\\s]+");
			if (parts.length != 2) {
				return -1;
			}
			HecTime now = new HecTime();
			now.setCurrent();
			HecTime s = relativeTime(parts[0], now, null);
			if (s == null) {
				return -1;
			}
			HecTime e = relativeTime(parts[1], now, s);
			if (e == null) {
				return -1;
			}
			start.set(s);
			end.set(e);
			return 0;
		}
		List tokens = tokenize(tw);
		int[] pos = {0};
		int[] s = parseDateTime(tokens, pos, true);
		if (s == null) {
			return -1;
		}
		int[] e = parseDateTime(tokens, pos, false);
		if (e == null || pos[0] != tokens.size()) {
			return -1;
		}
		start._julian = s[0];
		start._secondsSinceMidnight = s[1] < 0 ? 0 : s[1];
		end._julian = e[0];
		end._secondsSinceMidnight = e[1] < 0 ? SECONDS_IN_1_DAY : e[1];
		return 0;
	}

	private static HecTime relativeTime(String text, HecTime now, HecTime startTime)
	{
		HecTime t = new HecTime();
		char base = text.charAt(0);
		if (base == 'T') {
			t.set(now);
		}
		else if (base == 'D') {
			t.set(now);
			t._secondsSinceMidnight = 0;
		}
		else if (base == 'S' && startTime != null) {
			t.set(startTime);
		}
		else {
			return null;
		}
		int i = 1;
		while (i < text.length()) {
			char sign = text.charAt(i);
			if (sign != '+' && sign != '-') {
				return null;
			}
			int j = i + 1;
			while (j < text.length() && Character.isDigit(text.charAt(j))) {
				j++;
			}
			if (j == i + 1) {
				return null;
			}
			int n = Integer.parseInt(text.substring(i + 1, j));
			if (sign == '-') {
				n = -n;
			}
			int k = j;
			while (k < text.length() && Character.isLetter(text.charAt(k))) {
				k++;
			}
			String unit = text.substring(j, k);
			if (unit.startsWith("MI")) {
				t.addMinutes(n);
			}
			else if (unit.startsWith("H")) {
				t.addMinutes(n * 60);
			}
			else if (unit.length() == 0 || unit.startsWith("D")) {
				t.addDays(n);
			}
			else if (unit.startsWith("W")) {
				t.addDays(7 * n);
			}
			else if (unit.startsWith("M")) {
				t.addMonths(n);
			}
			else if (unit.startsWith("Y")) {
				t.addMonths(12 * n);
			}
			else {
				return null;
			}
			i = k;
		}
		return t;
	}

	// ------------------------------------------------------------ parsing

	/** A piece of text: letters or digits, with the separator before it */
	private static class Token
	{
		String text;
		char sep;
		boolean digits;
		Token(String text, char sep)
		{
			this.text = text;
			this.sep = sep;
			this.digits = Character.isDigit(text.charAt(0));
		}
		int num()
		{
			return Integer.parseInt(text);
		}
	}

	private static List tokenize(String s)
	{
		List list = new ArrayList();
		char sep = ' ';
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				boolean digit = Character.isDigit(c);
				int j = i;
				while (j < n && Character.isLetterOrDigit(s.charAt(j))
						&& Character.isDigit(s.charAt(j)) == digit) {
					j++;
				}
				list.add(new Token(s.substring(i, j), sep));
				sep = '\0';
				i = j;
			}
			else {
				if (c != ' ' || sep == '\0') {
					sep = (c == ' ' || c == '\t') ? ' ' : c;
				}
				i++;
			}
		}
		return list;
	}

	private static int monthOf(Token t)
	{
		if (t == null || t.digits || t.text.length() < 3) {
			return 0;
		}
		String s = t.text.toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < 12; i++) {
			String m = MONTHS[i].toLowerCase(Locale.ENGLISH);
			if (m.startsWith(s) || (s.length() > 3 && s.startsWith(m.substring(0, 3))
					&& m.startsWith(s.substring(0, Math.min(s.length(), m.length()))))) {
				return i + 1;
			}
		}
		return 0;
	}

	private static Token tok(List tokens, int i)
	{
		return i < tokens.size() ? (Token)tokens.get(i) : null;
	}

	private static int fullYear(Token t)
	{
		int y = t.num();
		if (t.text.length() <= 2) {
			y += y < 50 ? 2000 : 1900;
		}
		return y;
	}

	/** [julian] from tokens at pos, advancing pos; null if no date there */
	private static int[] parseDate(List tokens, int[] pos)
	{
		int i = pos[0];
		Token a = tok(tokens, i);
		Token b = tok(tokens, i + 1);
		Token c = tok(tokens, i + 2);
		if (a == null || b == null) {
			return null;
		}
		int year, month, day;
		try {
			if (a.digits && monthOf(b) > 0 && c != null && c.digits) {
				day = a.num();
				month = monthOf(b);
				year = fullYear(c);
				i += 3;
			}
			else if (monthOf(a) > 0 && b.digits && c != null && c.digits && c.sep != ':'
					&& b.text.length() <= 2) {
				month = monthOf(a);
				day = b.num();
				year = fullYear(c);
				i += 3;
			}
			else if (monthOf(a) > 0 && b.digits && b.text.length() == 4) {
				month = monthOf(a);
				day = 1;
				year = b.num();
				i += 2;
			}
			else if (a.digits && a.text.length() == 4 && b.digits && b.sep == '-'
					&& c != null && c.digits) {
				year = a.num();
				month = b.num();
				day = c.num();
				i += 3;
				Token t = tok(tokens, i);
				if (t != null && t.text.equalsIgnoreCase("T")) {
					i++;
				}
			}
			else if (a.digits && b.digits && (b.sep == '/' || b.sep == '-') && c != null
					&& c.digits && c.sep == b.sep) {
				month = a.num();
				day = b.num();
				year = fullYear(c);
				i += 3;
			}
			else if (a.digits && a.text.length() == 8 && monthOf(b) == 0) {
				year = Integer.parseInt(a.text.substring(0, 4));
				month = Integer.parseInt(a.text.substring(4, 6));
				day = Integer.parseInt(a.text.substring(6, 8));
				i += 1;
			}
			else {
				return null;
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		if (month < 1 || month > 12 || day < 1 || day > 31) {
			return null;
		}
		LocalDate first = LocalDate.of(year, month, 1);
		if (day > first.lengthOfMonth()) {
			return null;
		}
		pos[0] = i;
		return new int[] {yearMonthDayToJulian(year, month, day)};
	}

	/** Seconds since midnight from tokens at pos, advancing pos; -1 if no time there */
	private static int parseTime(List tokens, int[] pos)
	{
		int i = pos[0];
		Token a = tok(tokens, i);
		if (a == null || !a.digits) {
			return -1;
		}
		Token b = tok(tokens, i + 1);
		int h, m, s = 0;
		try {
			if (b != null && b.digits && b.sep == ':') {
				h = a.num();
				m = b.num();
				i += 2;
				Token c = tok(tokens, i);
				if (c != null && c.digits && c.sep == ':') {
					s = c.num();
					i++;
				}
			}
			else if (a.text.length() == 3 || a.text.length() == 4) {
				int v = a.num();
				h = v / 100;
				m = v % 100;
				i++;
			}
			else if (a.text.length() == 6) {
				int v = a.num();
				h = v / 10000;
				m = (v / 100) % 100;
				s = v % 100;
				i++;
			}
			else if (a.text.length() <= 2 && (b == null || monthOf(tok(tokens, i + 2)) == 0)
					&& (b == null || !b.digits)) {
				h = a.num();
				m = 0;
				i++;
			}
			else {
				return -1;
			}
		}
		catch (NumberFormatException e) {
			return -1;
		}
		// a trailing Z or AM/PM
		Token z = tok(tokens, i);
		if (z != null && !z.digits) {
			String t = z.text.toUpperCase(Locale.ENGLISH);
			if (t.equals("Z") || t.equals("UTC") || t.equals("GMT")) {
				i++;
			}
			else if (t.equals("AM") || t.equals("PM")) {
				if (h == 12) {
					h = 0;
				}
				if (t.equals("PM")) {
					h += 12;
				}
				i++;
			}
		}
		if (m > 59 || s > 59 || h > 24 || (h == 24 && (m > 0 || s > 0))) {
			return -1;
		}
		pos[0] = i;
		return h * 3600 + m * 60 + s;
	}

	/** [julian, seconds or -1 when no time given], advancing pos; null if none */
	private static int[] parseDateTime(List tokens, int[] pos, boolean first)
	{
		int[] d = parseDate(tokens, pos);
		if (d == null) {
			return null;
		}
		int secs = -1;
		Token next = tok(tokens, pos[0]);
		if (next != null && next.digits) {
			// a number that begins the next date is not a time
			int[] probe = {pos[0]};
			boolean dateNext = !first ? false : parseDate(tokens, probe) != null
				&& !(tok(tokens, pos[0] + 1) != null && tok(tokens, pos[0] + 1).sep == ':');
			if (!dateNext) {
				secs = parseTime(tokens, pos);
			}
		}
		return new int[] {d[0], secs};
	}

	// ------------------------------------------------------------ helpers

	private int secondsPerUnit()
	{
		switch (_granularity) {
			case SECOND_GRANULARITY:
				return 1;
			case HOUR_GRANULARITY:
				return 3600;
			case DAY_GRANULARITY:
				return SECONDS_IN_1_DAY;
			default:
				return 60;
		}
	}

	private long totalSeconds()
	{
		if (!isDefined()) {
			return Long.MIN_VALUE;
		}
		return (long)_julian * SECONDS_IN_1_DAY + _secondsSinceMidnight;
	}

	/** Sets from seconds since the start of day 0 */
	private void setSeconds(long seconds)
	{
		_julian = (int)Math.floorDiv(seconds, (long)SECONDS_IN_1_DAY);
		_secondsSinceMidnight = (int)Math.floorMod(seconds, (long)SECONDS_IN_1_DAY);
		normalizeMidnight();
	}

	private void normalizeMidnight()
	{
		if (!isDefined()) {
			return;
		}
		if (!_showBeginningOfDay && _secondsSinceMidnight == 0) {
			_julian--;
			_secondsSinceMidnight = SECONDS_IN_1_DAY;
		}
		else if (_showBeginningOfDay && _secondsSinceMidnight == SECONDS_IN_1_DAY) {
			_julian++;
			_secondsSinceMidnight = 0;
		}
	}

	private long seconds1970()
	{
		return ((long)_julian + EPOCH_DAY_OF_DAY_0) * SECONDS_IN_1_DAY + _secondsSinceMidnight;
	}

	private void setSeconds1970(long secs)
	{
		setSeconds(secs - EPOCH_DAY_OF_DAY_0 * SECONDS_IN_1_DAY);
	}

	private static LocalDate toLocalDate(int julian)
	{
		return LocalDate.ofEpochDay(julian + EPOCH_DAY_OF_DAY_0);
	}

	private static String pad2(int v)
	{
		return v < 10 ? "0" + v : Integer.toString(v);
	}
}
