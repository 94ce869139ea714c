package hec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How far into each interval the values of a regular time series fall, in seconds (a 1Day series
 * with values at 06:00 has an offset of 21600). It must be less than the interval.
 */
public class IntervalOffset implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** the part types, largest first */
  static final char[] TYPES = {'Y', 'M', 'D', 'h', 'm', 's'};
  static final int[] SECONDS = {365 * 86400, 30 * 86400, 86400, 3600, 60, 1};

  private int _offset;
  private final int _intervalSeconds;

  /**
   * @param offset the offset in seconds
   * @param intervalSeconds the interval in seconds, 0 or less when not known
   */
  public IntervalOffset(int offset, int intervalSeconds) throws IllegalIntervalOffsetException
  {
    _intervalSeconds = intervalSeconds;
    _offset = check(offset);
  }

  static int secondsOf(char type)
  {
    for (int i = 0; i < TYPES.length; i++)
    {
      if (TYPES[i] == type)
      {
        return SECONDS[i];
      }
    }
    throw new IllegalArgumentException("Unknown offset part " + type);
  }

  private int check(int offset) throws IllegalIntervalOffsetException
  {
    if (offset < 0 || (offset != Integer.MAX_VALUE && _intervalSeconds > 0 && _intervalSeconds != Integer.MAX_VALUE && offset >= _intervalSeconds))
    {
      throw new IllegalIntervalOffsetException("Offset of " + offset + " seconds is not within the interval of "
          + _intervalSeconds + " seconds");
    }
    return offset;
  }

  /** @return the offset in seconds */
  public int getOffset()
  {
    return _offset;
  }

  /**
   * @return the offset split into parts, largest first, each part only for units shorter than
   *         the interval
   */
  public List getPartsList()
  {
    List parts = new ArrayList();
    int rest = _offset == Integer.MAX_VALUE ? 0 : _offset;
    for (int i = 0; i < TYPES.length; i++)
    {
      if (_intervalSeconds > 0 && _intervalSeconds != Integer.MAX_VALUE && SECONDS[i] >= _intervalSeconds)
      {
        continue;
      }
      parts.add(new IntervalOffsetPart(rest / SECONDS[i], TYPES[i]));
      rest %= SECONDS[i];
    }
    return parts;
  }

  /**
   * Sets the offset from its parts (IntervalOffsetPart).
   */
  public void setPartsList(List parts) throws IllegalIntervalOffsetException
  {
    long sum = 0;
    for (Object o : parts)
    {
      sum += ((IntervalOffsetPart) o).getSeconds();
    }
    _offset = check((int) Math.min(sum, Integer.MAX_VALUE));
  }

  /** @return the offset as its non-zero parts, e.g. "1D 6h 30m", or "0s" */
  public String getIntervalOffsetString()
  {
    if (_offset == Integer.MAX_VALUE)
    {
      return "Undefined";  // the offset value of a series whose offset is not yet known
    }
    StringBuilder sb = new StringBuilder();
    int rest = _offset;
    for (int i = 0; i < TYPES.length; i++)
    {
      if (rest >= SECONDS[i])
      {
        sb.append(sb.length() > 0 ? " " : "").append(rest / SECONDS[i]).append(TYPES[i]);
        rest %= SECONDS[i];
      }
    }
    return sb.length() == 0 ? "0s" : sb.toString();
  }

  @Override
  public String toString()
  {
    return getIntervalOffsetString();
  }
}
