package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.WorldRect;
import hec.io.TimeSeriesContainer;

/**
 * A time series container as a plot data object: times (minutes) on a
 * time axis against values named by the container's parameter and units.
 * Missing values leave gaps.
 */
public class TimeSeriesDataSetBase extends G2dData
{
  public TimeSeriesContainer _timeSeries;

  public TimeSeriesDataSetBase(TimeSeriesContainer tsc)
  {
    setData(tsc);
  }

  public TimeSeriesContainer getData()
  {
    return _timeSeries;
  }

  /** true when each value is stamped at the end of the period it stands for (drawn over that period) */
  protected boolean _endOfPeriodData = false;

  public void setEndOfPeriodData(boolean b)
  {
    _endOfPeriodData = b;
  }

  public boolean isEndOfPeriodData()
  {
    return _endOfPeriodData;
  }

  public void setData(TimeSeriesContainer tsc)
  {
    _timeSeries = tsc;
    bounds = null;
    if(tsc != null)
    {
      name = tsc.fullName != null ? tsc.getShortName() : (tsc.parameter != null ? tsc.parameter : "");
      yunits = tsc.units != null ? tsc.units : "";
      setYParameter(tsc.parameter, yunits);
      xunits = "minutes";
    }
    setChanged();
    notifyObservers(DATA_CHANGED);
  }

  public int size()
  {
    return _timeSeries == null ? 0 : Math.min(_timeSeries.numberValues,
      Math.min(_timeSeries.times == null ? 0 : _timeSeries.times.length,
               _timeSeries.values == null ? 0 : _timeSeries.values.length));
  }

  public int getXAxisType()
  {
    return Axis.TIME;
  }

  public String getXAxisName()
  {
    return "Time";
  }

  /** @return the parameter of the data (the pathname's C part), or its units when it has none */
  public String getYAxisName()
  {
    if(_timeSeries != null && _timeSeries.parameter != null && _timeSeries.parameter.length() > 0)
      return _timeSeries.parameter;
    return yunits;
  }

  public boolean isValid(int i)
  {
    return !TimeSeriesContainer.isMissing(_timeSeries.values[i]);
  }

  public WorldRect getBounds()
  {
    if(bounds != null)
      return new WorldRect(bounds);
    int n = size();
    WorldRect r = null;
    for(int i = 0; i < n; i++)
    {
      if(!isValid(i))
        continue;
      double x = _timeSeries.times[i], y = _timeSeries.values[i];
      if(r == null)
        r = new WorldRect(x, y, x, y);
      else
        r.union(new WorldRect(x, y, x, y));
    }
    bounds = r;
    return r == null ? null : new WorldRect(r);
  }
}
