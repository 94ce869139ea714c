package hec.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds several time series that are used together (tabulated or plotted side by side).
 */
public class TimeSeriesCollectionContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** the series, in the order added */
  public List<TimeSeriesContainer> timeSeriesList = new ArrayList<>();

  public TimeSeriesCollectionContainer()
  {
  }

  public void add(TimeSeriesContainer tsc)
  {
    timeSeriesList.add(tsc);
  }

  public int size()
  {
    return timeSeriesList.size();
  }

  public TimeSeriesContainer get(int index)
  {
    return timeSeriesList.get(index);
  }

  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (dc instanceof TimeSeriesCollectionContainer)
    {
      List<TimeSeriesContainer> copy = new ArrayList<>();
      for (TimeSeriesContainer tsc : timeSeriesList)
      {
        copy.add(tsc == null ? null : (TimeSeriesContainer) tsc.clone());
      }
      ((TimeSeriesCollectionContainer) dc).timeSeriesList = copy;
    }
  }
}
