/*
 * Adapts a PairedDataContainer to the plot. setData takes its name and units, clears the cached
 * bounds and tells observers. Curves and points are counted as the smaller of the declared counts
 * and the array lengths. getX and getY give the plotted values, swapping axes when _swapXY is set
 * and turning percent probabilities into fractions. getBounds caches the box of valid points until
 * the data are set again.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.WorldRect;
import hec.io.PairedDataContainer;
import rma.util.RMAConst;

/**
 * A paired data container as a plot data object: one curve per column
 * of y ordinates against the x ordinates. Frequency curves (an x
 * parameter naming a probability, frequency or exceedance) go on a
 * probability axis, their x ordinates taken as percent when any
 * exceeds 1.
 */
public class PairedDataSet extends G2dData implements TabulateObjectProvider
{
  public PairedDataContainer _pairedData;

  public PairedDataSet(PairedDataContainer pdc)
  {
    setData(pdc);
  }

  public PairedDataContainer getData()
  {
    return _pairedData;
  }

  public void setData(PairedDataContainer pdc)
  {
    _pairedData = pdc;
    bounds = null;
    if(pdc != null)
    {
      name = pdc.fullName != null ? pdc.fullName : "";
      xunits = pdc.xunits != null ? pdc.xunits : "";
      yunits = pdc.yunits != null ? pdc.yunits : "";
      setYParameter(pdc.yparameter, yunits);
      // When both exist, the location and y parameter replace the full name as the set's name.
      if(pdc.location != null && pdc.yparameter != null)
        name = pdc.location + " " + pdc.yparameter;
    }
    setChanged();
    notifyObservers(DATA_CHANGED);
  }

  public Object getTabulateObject()
  {
    return _pairedData;
  }

  public int getCurveCount()
  {
    if(_pairedData == null || _pairedData.yOrdinates == null)
      return 0;
    // The count is held to the array length, so a numberCurves larger than the arrays hold cannot
    // index past them.
    return Math.min(_pairedData.numberCurves, _pairedData.yOrdinates.length);
  }

  public int size()
  {
    if(_pairedData == null || _pairedData.xOrdinates == null)
      return 0;
    return Math.min(_pairedData.numberOrdinates, _pairedData.xOrdinates.length);
  }

  public String getCurveName(int i)
  {
    if(_pairedData != null && _pairedData.labelsUsed && _pairedData.labels != null
       && i < _pairedData.labels.length && _pairedData.labels[i] != null)
      return _pairedData.labels[i];
    // Unlabeled curves share the set's name, numbered from 1 when there are several, so the second
    // of three is "name 2".
    return getCurveCount() > 1 ? name + " " + (i + 1) : name;
  }

  public boolean canSwapXYValues()
  {
    return getXAxisType() != Axis.PROBABILITY;
  }

  public int getXAxisType()
  {
    if(_pairedData == null)
      return Axis.LINEAR;
    String s = ((_pairedData.xparameter == null ? "" : _pairedData.xparameter) + " "
                + (_pairedData.xtype == null ? "" : _pairedData.xtype)).toUpperCase();
    // Matches on the x parameter and x type together, upper-cased. A probability match is tested
    // before "LOG", so "LOG FREQUENCY" gives a probability axis.
    if(s.contains("PROB") || s.contains("FREQ") || s.contains("EXCEED"))
      return Axis.PROBABILITY;
    if(s.contains("LOG"))
      return Axis.LOGARITHMIC;
    return Axis.LINEAR;
  }

  public String getXAxisName()
  {
    if(_pairedData != null && _pairedData.xparameter != null && _pairedData.xparameter.length() > 0)
      return _swapXY ? yname() : _pairedData.xparameter;
    return _swapXY ? yunits : xunits;
  }

  public String getYAxisName()
  {
    return _swapXY ? (_pairedData.xparameter != null ? _pairedData.xparameter : xunits) : yname();
  }

  private String yname()
  {
    if(_pairedData != null && _pairedData.yparameter != null && _pairedData.yparameter.length() > 0)
      return _pairedData.yparameter;
    return yunits;
  }

  /** @return the i'th x value as plotted (probabilities as fractions, x and y swapped if asked) */
  public double getX(int curve, int i)
  {
    return _swapXY ? _pairedData.yOrdinates[curve][i] : xValue(i);
  }

  public double getY(int curve, int i)
  {
    return _swapXY ? xValue(i) : _pairedData.yOrdinates[curve][i];
  }

  private double xValue(int i)
  {
    double x = _pairedData.xOrdinates[i];
    // Percent is decided for the whole set: if any x ordinate exceeds 1, every one is divided by
    // 100, so 50 becomes 0.5 and 0.2 becomes 0.002.
    if(getXAxisType() == Axis.PROBABILITY && isPercent())
      x /= 100.;
    return x;
  }

  private boolean isPercent()
  {
    for(int i = 0; i < size(); i++)
    {
      if(_pairedData.xOrdinates[i] > 1.)
        return true;
    }
    return false;
  }

  public WorldRect getBounds()
  {
    if(bounds != null)
      return new WorldRect(bounds);
    WorldRect r = null;
    for(int c = 0; c < getCurveCount(); c++)
    {
      for(int i = 0; i < size(); i++)
      {
        double x = getX(c, i), y = getY(c, i);
        // Points with an invalid x or y are left out of the box, just as they are left as gaps
        // when drawn.
        if(!RMAConst.isValidValue(x) || !RMAConst.isValidValue(y))
          continue;
        if(r == null)
          r = new WorldRect(x, y, x, y);
        else
          r.union(new WorldRect(x, y, x, y));
      }
    }
    // With no valid point, null is stored, so the next call scans again and still returns null.
    bounds = r;
    return r == null ? null : new WorldRect(r);
  }
}
