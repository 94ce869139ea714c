package hec.data.timeSeriesText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of text of one time series.
 */
public class TextTimeSeries<T>
{
  private final List<T> _rows = new ArrayList<T>();

  public List<T> getRows()
  {
    return _rows;
  }
}
