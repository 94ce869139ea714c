package hec.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The interval part of a time series id: "0" for irregular data, else a regular interval such as
 * "15Minutes", "1Hour", "1Day", "1Month", "1Year". Calendar intervals (months and longer) have
 * no fixed length; their minutes are those of a 30 day month and a 365 day year.
 */
public class Interval implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** the interval names, and their length in minutes */
  static final String[] NAMES = {"0", "1Minute", "2Minutes", "3Minutes", "4Minutes", "5Minutes",
    "6Minutes", "10Minutes", "12Minutes", "15Minutes", "20Minutes", "30Minutes", "1Hour", "2Hours",
    "3Hours", "4Hours", "6Hours", "8Hours", "12Hours", "1Day", "2Days", "3Days", "4Days", "5Days",
    "6Days", "1Week", "1Month", "1Year", "1Decade"};
  static final int[] MINUTES = {0, 1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 60, 120, 180, 240, 360,
    480, 720, 1440, 2880, 4320, 5760, 7200, 8640, 10080, 43200, 525600, 5256000};

  private final int _index;

  /**
   * @param name an interval name, matched without regard to case
   */
  public Interval(String name) throws DataSetIllegalArgumentException
  {
    _index = indexOf(NAMES, name, "interval");
  }

  /**
   * @param minutes the length of a regular interval, 0 for irregular
   */
  public Interval(int minutes) throws DataSetIllegalArgumentException
  {
    for (int i = 0; i < MINUTES.length; i++)
    {
      if (MINUTES[i] == minutes)
      {
        _index = i;
        return;
      }
    }
    throw new DataSetIllegalArgumentException("No interval of " + minutes + " minutes");
  }

  static int indexOf(String[] names, String name, String what) throws DataSetIllegalArgumentException
  {
    if (name != null)
    {
      for (int i = 0; i < names.length; i++)
      {
        if (names[i].equalsIgnoreCase(name.trim()))
        {
          return i;
        }
      }
    }
    throw new DataSetIllegalArgumentException("Unknown " + what + " " + name);
  }

  /** @return the interval names, for choosing one */
  public static String[] getAvailableIntervals()
  {
    return NAMES.clone();
  }

  /** @return the length in minutes, 0 for irregular */
  public int getMinutes()
  {
    return MINUTES[_index];
  }

  /** @return the length in seconds, 0 for irregular */
  public int getSeconds()
  {
    return MINUTES[_index] * 60;
  }

  /** @return true for irregular data */
  public boolean isIrregular()
  {
    return _index == 0;
  }

  public boolean isRegular()
  {
    return !isIrregular();
  }

  /**
   * @return the time (milliseconds) one interval after timeInMillis, counted on the calendar of
   *         the time zone: months, years and decades by calendar, shorter intervals by length
   */
  public static long getTimeAtNextInterval(long timeInMillis, String intervalName, TimeZone tz)
      throws DataSetIllegalArgumentException
  {
    Interval interval = new Interval(intervalName);
    Calendar cal = Calendar.getInstance(tz);
    cal.setTimeInMillis(timeInMillis);
    String name = NAMES[interval._index];
    if (name.equals("1Month"))
    {
      cal.add(Calendar.MONTH, 1);
    }
    else if (name.equals("1Year"))
    {
      cal.add(Calendar.YEAR, 1);
    }
    else if (name.equals("1Decade"))
    {
      cal.add(Calendar.YEAR, 10);
    }
    else
    {
      return timeInMillis + interval.getMinutes() * 60000L;
    }
    return cal.getTimeInMillis();
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Interval && ((Interval) o)._index == _index;
  }

  @Override
  public int hashCode()
  {
    return _index;
  }

  @Override
  public String toString()
  {
    return NAMES[_index];
  }
}
