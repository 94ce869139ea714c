/*
 * Holds a start and end date, each end flagged inclusive or exclusive, and tests whether a date
 * lies inside; TimeWindowMap keys these windows by start date.
 */
package hec.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A span of time from a start to an end date, each end included or not.
 */
public class TimeWindow implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Date _start;
  private final boolean _startInclusive;
  private final Date _end;
  private final boolean _endInclusive;

  public TimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive)
  {
    // An end equal to the start is allowed, so with both ends inclusive the window holds exactly
    // one instant.
    if (start == null || end == null || end.before(start))
    {
      throw new IllegalArgumentException("Bad time window " + start + " to " + end);
    }
    _start = start;
    _startInclusive = startInclusive;
    _end = end;
    _endInclusive = endInclusive;
  }

  public Date getStartDate()
  {
    return _start;
  }

  public boolean isStartInclusive()
  {
    return _startInclusive;
  }

  public Date getEndDate()
  {
    return _end;
  }

  public boolean isEndInclusive()
  {
    return _endInclusive;
  }

  /** @return true if the date falls in the window */
  public boolean contains(Date date)
  {
    int s = date.compareTo(_start);
    int e = date.compareTo(_end);
    // Example: for [10, 20), date 10 gives s == 0 and is inside, while date 20 gives e == 0 and is
    // outside.
    return (s > 0 || (s == 0 && _startInclusive)) && (e < 0 || (e == 0 && _endInclusive));
  }

  @Override
  public String toString()
  {
    return (_startInclusive ? "[" : "(") + _start + ", " + _end + (_endInclusive ? "]" : ")");
  }
}
