package hec.dssmapgui.client;

import java.awt.Color;

/**
 * Holds ThresholdColorBar instances.
 */
public class ThresholdColorBarContainer extends ColorBarBaseContainer {
	public ThresholdColorBarContainer() {
		  _borderColor = new Color(0, 0, 255);
		  // Only the no-argument constructor creates a bar here.
		  this.setNumberOfColorBars(1);
	}
	
	public ThresholdColorBarContainer(int cumulativeInterval, int accumulationType)
	{
		  _borderColor = new Color(0, 0, 150);
		  setCumulative(cumulativeInterval, accumulationType);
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
  public int getCumulativeInterval()
  {
	  return super.getCumulativeInterval();
  }
  
  /**
   * Replaces every bar. Each new bar copies the current cumulative interval, accumulation type and
   * x limits, so set those first. A count of zero or less leaves the container empty.
   */
  public void setNumberOfColorBars(int numberColorBars) {
	    colorBars.removeAllElements();
	    ThresholdColorBar colorBar = null;
	    for (int i = 0; i < numberColorBars; i++) {
	    	colorBar = new ThresholdColorBar(_cumulativeInterval, _accumulationType);
	      colorBar.setXLimits(_minXSet, _maxXSet);
	      colorBars.add(colorBar);
	    }
  }

}
