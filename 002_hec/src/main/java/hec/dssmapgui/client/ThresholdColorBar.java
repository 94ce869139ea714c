package hec.dssmapgui.client;

import hec.io.TimeSeriesContainer;

import java.awt.Color;

/**
 * A threshold color bar with a dark green border.
 */
public class ThresholdColorBar extends ColorBarBase {


  public ThresholdColorBar() {
	  _borderColor = new Color(0, 75, 0);
  }
  
  public ThresholdColorBar(int cumulativeInterval, int accumulationType)
  {
	  _borderColor = new Color(0, 75, 0);
	  super.setCumulative(cumulativeInterval, accumulationType);
  }

  /**
   * Parse color settings string and set color values and their associated colors
   * for the color bar graphic.
   *
   * @param settings String
   */
  public void setColorSettings(String settings) {
    super.parseColorSettings(settings);
    // parseColorSettings fills _colorValues and _colorsArray, so it has to run before they are
    // passed on here.
    super.setColorValues(_colorValues, _colorsArray);
  }

  /**
   * Use the time series data(values and their associated times) to set the yData for the
   * color bar graphic.
   *
   * @param tsContainer TimeSeriesContainer
   */
  public void setData(TimeSeriesContainer tsContainer) {
    // The x range is taken from the container's start and end times, not from its first and last
    // data times. A null container throws NullPointerException.
    super.setData(tsContainer.times, tsContainer.values);
    setXLimits(tsContainer.startTime, tsContainer.endTime);
  }
  
  /**
	 * Indicate whether thresholds are used for cumulative (accumulation) hydrologic
	 * model results and indicate if they represent instantaneous or average.
	 * @param cumulativeInterval Interval used to determine the amount of accumulation
	 * values associated with the cumulative dss file.
	 * @param accumulationType Accumulation type of the cumulative file being displayed.
	 */
  public void setCumulative(int cumulativeInterval, int accumulationType)
  {
	  super.setCumulative(cumulativeInterval, accumulationType);
  }

}
