package hec.dataTable;

import hec.io.TimeSeriesContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * One time series shown as a column of a TimeSeriesDataModel: its values
 * found by time, edited in place, and whether they were changed.
 */
public class TimeSeriesColumnBase
{
  protected TimeSeriesContainer _tsc;
  protected Map<Integer, Integer> _indexByTime = new HashMap<Integer, Integer>();
  protected boolean _dataChanged = false;

  public TimeSeriesColumnBase(TimeSeriesContainer tsc)
  {
    _tsc = tsc;
    reindex();
  }

  public void reindex()
  {
    _indexByTime.clear();
    for(int i = 0; _tsc.times != null && i < Math.min(_tsc.numberValues, _tsc.times.length); i++)
      _indexByTime.put(_tsc.times[i], i);
  }

  public TimeSeriesContainer getContainer() { return _tsc; }

  /** @return the column heading: location, parameter and units */
  public String getName()
  {
    String n = _tsc.getShortName();
    return (n == null ? "" : n) + (_tsc.units != null ? " (" + _tsc.units + ")" : "");
  }

  /** @return the index of the value at time, -1 if the series has none */
  public int indexOf(int time)
  {
    Integer i = _indexByTime.get(time);
    return i == null ? -1 : i;
  }

  /** @return the value at time, or null where the series has none or it is missing */
  public Double getValue(int time)
  {
    int i = indexOf(time);
    if(i < 0 || TimeSeriesContainer.isMissing(_tsc.values[i]))
      return null;
    return _tsc.values[i];
  }

  /** @return the quality at time, or null */
  public Integer getQuality(int time)
  {
    int i = indexOf(time);
    return (i < 0 || _tsc.quality == null || i >= _tsc.quality.length) ? null : _tsc.quality[i];
  }

  /** Sets the value at time (null makes it missing), adding the time if the series lacks it. */
  public void setValue(int time, Double value)
  {
    double v = value == null ? TimeSeriesContainer.UNDEFINED_DOUBLE : value;
    int i = indexOf(time);
    if(i < 0)
    {
      // A new, empty series (data entry) has no arrays yet
      if(_tsc.times == null) _tsc.times = new int[0];
      if(_tsc.values == null) _tsc.values = new double[0];
      int n = _tsc.numberValues;
      int[] t = new int[n + 1];
      double[] vals = new double[n + 1];
      int k = 0;
      while(k < n && _tsc.times[k] < time)
        k++;
      System.arraycopy(_tsc.times, 0, t, 0, k);
      System.arraycopy(_tsc.values, 0, vals, 0, k);
      t[k] = time;
      vals[k] = v;
      System.arraycopy(_tsc.times, k, t, k + 1, n - k);
      System.arraycopy(_tsc.values, k, vals, k + 1, n - k);
      if(_tsc.quality != null && _tsc.quality.length >= n)
      {
        int[] q = new int[n + 1];
        System.arraycopy(_tsc.quality, 0, q, 0, k);
        System.arraycopy(_tsc.quality, k, q, k + 1, n - k);
        _tsc.quality = q;
      }
      _tsc.times = t;
      _tsc.values = vals;
      _tsc.numberValues = n + 1;
      if(n == 0 || time < _tsc.startTime) _tsc.startTime = time;
      if(n == 0 || time > _tsc.endTime) _tsc.endTime = time;
      reindex();
    }
    else
      _tsc.values[i] = v;
    _tsc.modified = true;
    _dataChanged = true;
  }

  public boolean hasDataChanged() { return _dataChanged; }
  public void setDataChanged(boolean b) { _dataChanged = b; }
}
