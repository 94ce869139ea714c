/*
 * Declares the get and set pairs for one axis scale's settings, mirroring the fields that the axis
 * computations read; it keeps no state, so any ranges, defaults and checks on these values are
 * left to the implementing class.
 */
package hec.geometry;

/**
 The editable properties of an axis scale: its limits, view limits,
 automatic flags, tic intervals, direction and axis swapping.
 @see AxisProp
 */
public interface ScaleProperties
{
  public double getMaxScaleValue();
  public void setMaxScaleValue(double max);
  public double getMinScaleValue();
  public void setMinScaleValue(double min);
  public double getActualMaxScaleValue();
  public void setActualMaxScaleValue(double max);
  public double getActualMinScaleValue();
  public void setActualMinScaleValue(double min);
  public boolean isAutomaticMax();
  public void setAutomaticMax(boolean state);
  public boolean isAutomaticMin();
  public void setAutomaticMin(boolean state);
  public boolean isAutomaticViewMax();
  public void setAutomaticViewMax(boolean state);
  public boolean isAutomaticViewMin();
  public void setAutomaticViewMin(boolean state);
  public double getMajorTicInterval();
  public void setMajorTicInterval(double interval);
  public double getMinorTicInterval();
  public void setMinorTicInterval(double interval);
  public boolean isAutoComputeMajorTics();
  public void setAutoComputeMajorTics(boolean state);
  public boolean isAutoComputeMinorTics();
  public void setAutoComputeMinorTics(boolean state);
  public int getNumTicLevels();
  public void setNumTicLevels(int levels);
  public boolean isReversed();
  public void setReversed(boolean state);
  /**
   * Unlike the other flags, swapping has only queries here and no setter, so it cannot be changed
   * through this interface.
   */
  public boolean swapXYAxis();
  public boolean canSwapXYAxis();
}
