/*
 * Mutable holder of axis settings whose public fields can be read directly or through the
 * ScaleProperties accessors. Each accessor only reads or assigns its matching field, with no
 * checks. For example, min may be set above max. The copy constructor duplicates every field and
 * copies the rating arrays. The no-argument constructor starts from a linear axis with the Axis
 * default limits and tic intervals of 2 and 0.5.
 */
package hec.geometry;

import java.io.Serializable;

/**
 The properties of an Axis kept apart from it so that they can be
 edited, saved and applied to another axis.
 @see Axis#getAxisProp()
 @see Axis#setAxisProp(AxisProp)
 */
public class AxisProp implements ScaleProperties, Serializable
{
  public int type = Axis.LINEAR;
  public String name;
  public String label;
  public double max = Axis.DEFAULT_AXIS_MAX;
  public double min = Axis.DEFAULT_AXIS_MIN;
  /**
   * actmin and actmax hold the actual (shown) limits, kept apart from min and max.
   */
  public double actmax = Axis.DEFAULT_AXIS_MAX;
  public double actmin = Axis.DEFAULT_AXIS_MIN;
  public double majortic = 2.;
  public double minortic = .5;
  public boolean automax = true;
  public boolean automin = true;
  public boolean autoviewmax = true;
  public boolean autoviewmin = true;
  public boolean autocomputeMajorTics = true;
  public boolean autocomputeMinorTics = true;
  public boolean isDefaultLimits = true;
  public boolean isReversed = false;
  /**
   * -1 is the starting value; getNumTicLevels and setNumTicLevels pass it through unchanged.
   */
  public int numTicLabelLayers = -1;
  public boolean rateData = false;
  /** base values in [0], rated values in [1]; null for no rating */
  public double[][] ratingFunction = null;
  /** true when the x and y values of the data are swapped */
  public boolean swapAxis = false;
  /** true when the data on this axis can swap x and y */
  public boolean canSwapAxis = false;

  public AxisProp()
  {
  }

  public AxisProp(AxisProp p)
  {
    type = p.type;
    name = p.name;
    label = p.label;
    max = p.max;
    min = p.min;
    actmax = p.actmax;
    actmin = p.actmin;
    majortic = p.majortic;
    minortic = p.minortic;
    automax = p.automax;
    automin = p.automin;
    autoviewmax = p.autoviewmax;
    autoviewmin = p.autoviewmin;
    autocomputeMajorTics = p.autocomputeMajorTics;
    autocomputeMinorTics = p.autocomputeMinorTics;
    isDefaultLimits = p.isDefaultLimits;
    isReversed = p.isReversed;
    numTicLabelLayers = p.numTicLabelLayers;
    rateData = p.rateData;
    // Only rows [0] and [1] are cloned, so edits to the copy's table leave the source table alone;
    // a null table stays null.
    if(p.ratingFunction != null)
      ratingFunction = new double[][] {p.ratingFunction[0].clone(), p.ratingFunction[1].clone()};
    swapAxis = p.swapAxis;
    canSwapAxis = p.canSwapAxis;
  }

  public double getMaxScaleValue() { return max; }
  public void setMaxScaleValue(double v) { max = v; }
  public double getMinScaleValue() { return min; }
  public void setMinScaleValue(double v) { min = v; }
  public double getActualMaxScaleValue() { return actmax; }
  public void setActualMaxScaleValue(double v) { actmax = v; }
  public double getActualMinScaleValue() { return actmin; }
  public void setActualMinScaleValue(double v) { actmin = v; }
  public boolean isAutomaticMax() { return automax; }
  public void setAutomaticMax(boolean b) { automax = b; }
  public boolean isAutomaticMin() { return automin; }
  public void setAutomaticMin(boolean b) { automin = b; }
  public boolean isAutomaticViewMax() { return autoviewmax; }
  public void setAutomaticViewMax(boolean b) { autoviewmax = b; }
  public boolean isAutomaticViewMin() { return autoviewmin; }
  public void setAutomaticViewMin(boolean b) { autoviewmin = b; }
  public double getMajorTicInterval() { return majortic; }
  public void setMajorTicInterval(double v) { majortic = v; }
  public double getMinorTicInterval() { return minortic; }
  public void setMinorTicInterval(double v) { minortic = v; }
  public boolean isAutoComputeMajorTics() { return autocomputeMajorTics; }
  public void setAutoComputeMajorTics(boolean b) { autocomputeMajorTics = b; }
  public boolean isAutoComputeMinorTics() { return autocomputeMinorTics; }
  public void setAutoComputeMinorTics(boolean b) { autocomputeMinorTics = b; }
  public int getNumTicLevels() { return numTicLabelLayers; }
  public void setNumTicLevels(int n) { numTicLabelLayers = n; }
  public boolean isReversed() { return isReversed; }
  public void setReversed(boolean b) { isReversed = b; }
  /**
   * swapAxis and canSwapAxis have no setters; callers assign the public fields directly.
   */
  public boolean swapXYAxis() { return swapAxis; }
  public boolean canSwapXYAxis() { return canSwapAxis; }
}
