package hec.data;

import java.io.Serializable;

/**
 * The duration part of a time series id: the time a value covers, "0" for instantaneous values,
 * else a name of the same form as an interval ("1Hour", "1Day"...).
 */
public class Duration implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int _index;

  public Duration(String name) throws DataSetIllegalArgumentException
  {
    _index = Interval.indexOf(Interval.NAMES, name, "duration");
  }

  /** @return the duration names, for choosing one */
  public static String[] getAvailableDurations()
  {
    return Interval.NAMES.clone();
  }

  /** @return the length in minutes, 0 for instantaneous */
  public int getMinutes()
  {
    return Interval.MINUTES[_index];
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Duration && ((Duration) o)._index == _index;
  }

  @Override
  public int hashCode()
  {
    return _index;
  }

  @Override
  public String toString()
  {
    return Interval.NAMES[_index];
  }
}
