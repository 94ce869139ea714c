package hec.geometry;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 An axis of time. World values are minutes since 31 December 1899,
 00:00 (the time base of the time series containers). Tic intervals
 are chosen among whole minutes, hours, days, months and years, and
 month and year tics follow the calendar.
 */
public class TimeAxis extends Axis
{
  public static final int MINUTES_PER_DAY = 1440;
  /** nominal length of a month and a year, used to pick calendar intervals */
  public static final int MONTH = 30 * MINUTES_PER_DAY;
  public static final int YEAR = 365 * MINUTES_PER_DAY;
  /** candidate tic intervals, in minutes */
  public static final int[] INTERVALS = {
    1, 2, 5, 10, 15, 30, 60, 120, 180, 360, 720, MINUTES_PER_DAY, 2 * MINUTES_PER_DAY,
    7 * MINUTES_PER_DAY, 14 * MINUTES_PER_DAY, MONTH, 3 * MONTH, 6 * MONTH, YEAR,
    2 * YEAR, 5 * YEAR, 10 * YEAR, 20 * YEAR, 50 * YEAR, 100 * YEAR};
  /** the number of major tics aimed at */
  public static final int TARGET_MAJOR_TICS = 6;
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
  /** milliseconds from 31 Dec 1899 00:00 GMT to 1 Jan 1970 00:00 GMT */
  private static final long BASE_MILLIS;
  static
  {
    GregorianCalendar c = new GregorianCalendar(GMT);
    c.clear();
    c.set(1899, Calendar.DECEMBER, 31, 0, 0, 0);
    BASE_MILLIS = c.getTimeInMillis();
  }

  public TimeAxis(String name)
  {
    super(name);
    // with no data the axis shows the current year (not minutes 1 to 10 of the time base)
    GregorianCalendar c = new GregorianCalendar(GMT);
    c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
    _defaultMin = _min = _actmin = Math.floor(toMinutes(c));
    c.add(Calendar.YEAR, 1);
    _defaultMax = _max = _actmax = Math.floor(toMinutes(c));
  }

  public int getType()
  {
    return Axis.TIME;
  }

  /** @return the calendar (GMT) of the time given in axis minutes */
  public static GregorianCalendar toCalendar(double minutes)
  {
    GregorianCalendar c = new GregorianCalendar(GMT);
    c.setTimeInMillis(BASE_MILLIS + Math.round(minutes * 60000.));
    return c;
  }

  /** @return the axis minutes of the calendar's time */
  public static double toMinutes(Calendar c)
  {
    return (c.getTimeInMillis() - BASE_MILLIS) / 60000.;
  }

  /**
   * @return the smallest candidate interval giving no more than
   * maxTics tics over delta minutes
   */
  public static int chooseInterval(double delta, int maxTics)
  {
    for(int i = 0; i < INTERVALS.length; i++)
    {
      if(delta / INTERVALS[i] <= maxTics)
        return INTERVALS[i];
    }
    return INTERVALS[INTERVALS.length - 1];
  }

  /**
   * @return the largest candidate interval below the major one that
   * divides it (in minutes, or in months for calendar intervals)
   */
  public static int minorInterval(int major)
  {
    if(major >= 28 * MINUTES_PER_DAY)
    {
      int months = monthsOf(major);
      if(months == 1)
        return MINUTES_PER_DAY;
      for(int i = INTERVALS.length - 1; i >= 0; i--)
      {
        int m = (INTERVALS[i] >= 28 * MINUTES_PER_DAY) ? monthsOf(INTERVALS[i]) : 0;
        if(m > 0 && m < months && months % m == 0)
          return INTERVALS[i];
      }
      return MONTH;
    }
    for(int i = INTERVALS.length - 1; i >= 0; i--)
    {
      if(INTERVALS[i] < major && major % INTERVALS[i] == 0)
        return INTERVALS[i];
    }
    return major;
  }

  /** @return the whole number of calendar months of an interval of a month or more */
  static int monthsOf(double interval)
  {
    if(interval >= 360 * MINUTES_PER_DAY)
      return 12 * (int)Math.max(1, Math.rint(interval / YEAR));
    return (int)Math.max(1, Math.rint(interval / MONTH));
  }

  private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
                                          "Sep", "Oct", "Nov", "Dec"};

  /**
   * @return the label of the tic at minutes for tics interval minutes apart: the first line
   * (time of day below a day, day and month below a month, month below a year, else year),
   * and a second line with the date or year where it changes from the tic before (prev, NaN
   * for the first tic), else null
   */
  public static String[] formatLabel(double minutes, double interval, double prev)
  {
    GregorianCalendar c = toCalendar(minutes);
    GregorianCalendar p = Double.isNaN(prev) ? null : toCalendar(prev);
    int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH), day = c.get(Calendar.DAY_OF_MONTH);
    String y = Integer.toString(year);
    if(interval >= 360 * MINUTES_PER_DAY)
      return new String[] {y, null};
    boolean newYear = p == null || p.get(Calendar.YEAR) != year;
    if(interval >= 28 * MINUTES_PER_DAY)
      return new String[] {MONTHS[month], newYear ? y : null};
    String dd = (day < 10 ? "0" : "") + day;
    if(interval >= MINUTES_PER_DAY)
      return new String[] {dd + MONTHS[month], newYear ? y : null};
    int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
    boolean newDay = p == null || p.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR) || newYear;
    if(h == 0 && m == 0 && p != null)
    {
      // midnight ends the day before: 24:00 of it, as the time series show
      GregorianCalendar d = toCalendar(minutes - 1);
      int dday = d.get(Calendar.DAY_OF_MONTH);
      return new String[] {"2400", (dday < 10 ? "0" : "") + dday + MONTHS[d.get(Calendar.MONTH)] + d.get(Calendar.YEAR)};
    }
    String hhmm = (h < 10 ? "0" : "") + h + (m < 10 ? "0" : "") + m;
    return new String[] {hhmm, newDay ? dd + MONTHS[month] + y : null};
  }

  /** Nice limits on a time axis are whole tic intervals around the data. */
  public void computeNiceMinMax()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    double delta = _dataMax - _dataMin;
    if(delta <= 0)
      delta = MINUTES_PER_DAY;
    int interval = chooseInterval(delta, TARGET_MAJOR_TICS * 2);
    if(interval > MINUTES_PER_DAY)
      interval = MINUTES_PER_DAY;
    _majortic = interval;
    _min = Math.floor(_dataMin / interval) * interval;
    _max = Math.ceil(_dataMax / interval) * interval;
    if(_max <= _min)
      _max = _min + interval;
    _sigfig = 0;
  }

  public void computeTicInterval()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    double delta = _actmax - _actmin;
    int major = chooseInterval(delta, TARGET_MAJOR_TICS);
    _majortic = major;
    _minortic = minorInterval(major);
    _sigfig = 0;
    if(!_axisProp.autocomputeMajorTics)
      _majortic = _axisProp.majortic;
    if(!_axisProp.autocomputeMinorTics)
      _minortic = _axisProp.minortic;
  }

  /**
   * Steps by a fixed number of minutes below a month (aligned on
   * midnight of the time base), and by calendar months or years above.
   */
  static class TimeAxisIterator extends AxisIterator
  {
    private int _months = 0;

    TimeAxisIterator(Axis axis, double interval)
    {
      super(axis, interval);
      if(_interval >= 28 * MINUTES_PER_DAY)
        _months = monthsOf(_interval);
    }

    protected double nextValue()
    {
      if(_months == 0)
        return super.nextValue();
      if(_count > MAX_TICS)
        return Double.NaN;
      double lo = lowLimit();
      double hi = highLimit();
      GregorianCalendar c;
      while(true)
      {
        if(!_started)
        {
          c = toCalendar(lo);
          int total = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
          int first = (total / _months) * _months;
          c.clear();
          c.set(first / 12, first % 12, 1, 0, 0, 0);
          if(toMinutes(c) < lo - 1.e-6)
            c.add(Calendar.MONTH, _months);
        }
        else
        {
          c = toCalendar(_value);
          c.add(Calendar.MONTH, _months);
        }
        double v = toMinutes(c);
        if(_minor && isOnMajor(c))
        {
          _value = v;
          _started = true;
          if(v > hi)
            return Double.NaN;
          continue;
        }
        if(v > hi + 1.e-6)
          return Double.NaN;
        return v;
      }
    }

    private boolean isOnMajor(GregorianCalendar c)
    {
      double major = _axis.getMajorTic();
      int majorMonths = (major >= 28 * MINUTES_PER_DAY) ? monthsOf(major) : 0;
      if(majorMonths <= _months)
        return false;
      int total = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
      return total % majorMonths == 0;
    }
  }
}
