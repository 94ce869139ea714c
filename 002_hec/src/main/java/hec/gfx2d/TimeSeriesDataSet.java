package hec.gfx2d;

import hec.io.TimeSeriesContainer;

/**
 * The time series data object plots and tabulations are made of; it is
 * drawn by a TimeSeriesGlyph.
 */
public class TimeSeriesDataSet extends TimeSeriesDataSetBase implements TabulateObjectProvider
{
  public TimeSeriesDataSet(TimeSeriesContainer tsc)
  {
    super(tsc);
  }

  public Object getTabulateObject()
  {
    return _timeSeries;
  }
}
