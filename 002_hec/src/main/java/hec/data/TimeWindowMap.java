package hec.data;

import java.util.Date;
import java.util.TreeMap;

/**
 * The time windows of one data set (e.g. the spans of values to delete), by start date.
 */
public class TimeWindowMap extends TreeMap<Date, TimeWindow>
{
  private static final long serialVersionUID = 1L;

  public TimeWindowMap()
  {
  }

  public void add(TimeWindow window)
  {
    put(window.getStartDate(), window);
  }

  public void addTimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive)
  {
    add(new TimeWindow(start, startInclusive, end, endInclusive));
  }

  /** @return true if the date falls in one of the windows */
  public boolean contains(Date date)
  {
    for (TimeWindow w : headMap(date, true).values())
    {
      if (w.contains(date))
      {
        return true;
      }
    }
    return false;
  }
}
