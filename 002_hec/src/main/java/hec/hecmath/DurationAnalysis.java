package hec.hecmath;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

/**
 * Class to store and compute duration analysis.
 */
public class DurationAnalysis
{
	/**
	 * time interval type
	 */
	public int intervalType = -1;

	/**
	 * Quality test result
	 */
	public int qualityTest = 0;

	/**
	 * for durations plots, plot percentage of time event is exceeded on the horizontal axis
	 */
	public static final int PLOT_EXCEEDANCE_HORIZONTAL = 0;
	/**
	 * for durations plots, plot probability of the event with the duration on the horizontal axis
	 */
	public static final int PLOT_PROBABILITY_HORIZONTAL = 1;
	/**
	 * for durations plots, plot the vertical axis on a linear scale
	 */
	public static final int PLOT_LINEAR_VERTICAL = 0;
	/**
	 * for durations plots, plot the vertical axis on a base 10 log scale
	 */
	public static final int PLOT_LOG_VERTICAL = 1;
	
	/**
	 * to compute the points on the duration plot, use the standard set
	 * of plotting points: 0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 20, 30, 40, 50, 60, 70, 80,
	 * 85, 90, 95, 98, 99, 99.5, 99.8, 99.9 
	 */
	public static final int PLOTTING_POINTS_TRADITIONAL = 0;
	/**
	 * use this option when specifying the plotting points
	 * @see DurationAnalysis#computeDurationAnalysis(boolean, int, int, double[], int, double[], int, int)
	 */
	public static final int PLOTTING_POINTS_USER_DEFINED = 1;
	/**
	 * compute the duration analysis for all percentages
	 */
	public static final int PLOTTING_POINTS_ALL = 2;
	
	/**
	 * for bin analysis used for complex-conditional-probability plots, 
	 * use equally spaced bin limits between the maximum and minimum 
	 * values occurring in the period
	 */
	public static final int BIN_LIMITS_EVEN = 0;
	/**
	 * for bin analysis used for complex-conditional-probability plots, 
	 * use log spaced bin limits between the maximum and minimum 
	 * values occurring in the period
	 */
	public static final int BIN_LIMITS_LOG = 1;
	/**
	 * for bin analysis used for complex-conditional-probability plots, 
	 * use the provided bin limits
	 */
	public static final int BIN_LIMITS_USER_DEFINED = 2;
	
	
	
    /**
     * Null until setDurationPeriodType or setOtherDefinedDurationPeriods sets it; filterTimeSeries
     * and computeDurationAnalysis dereference it without a check.
     */
    protected DurationPeriod[] _durationPeriods;
	protected HecTime[] _startOfPeriods;
	protected HecTime[] _endOfPeriods;
	protected TimeSeriesContainer _tsc;
	
	/**
	 * Used directly, not copied, as the plotting points for PLOTTING_POINTS_TRADITIONAL.
	 */
	public static final double defaultFrequencies[] =
	{0.1,0.2,0.5,1.0,2.0,5.0,10.0,15.0,20.0,30.0,
		40.0,50.0,60.0,70.0,80.0,85.0,90.0,95.0,98.0,
		99.0,99.5,99.8,99.9};
	
	protected int _durationPeriodType;
	protected String _durationInterval;
	protected double _plottingPoints[];
		
	
    /**
     * Sets the duration periods for the analysis from a string.
     * A time interval is also specified that limits the dates of the data to be analyzed.
     * @param periodTypeStr  one of DurationPeriod.DURATION_PERIOD_STRINGS
     * @param startTime start time
     * @param endTime end time
     * @param interval time interval
     */
	public void setDurationPeriodType(String periodTypeStr,int startTime,int endTime,int interval)
	{
		// Matching ignores case; an unrecognised string returns without changing any state.
		int periodType=-1;
		
		if(periodTypeStr.equalsIgnoreCase(DurationPeriod.DURATION_PERIOD_STRINGS[3]))
		{
			periodType = 3;
		}
		else if(periodTypeStr.equalsIgnoreCase(DurationPeriod.DURATION_PERIOD_STRINGS[0]))
		{
			periodType = 0;
		}
		else if(periodTypeStr.equalsIgnoreCase(DurationPeriod.DURATION_PERIOD_STRINGS[1]))
		{
			periodType = 1;
		}
		else if(periodTypeStr.equalsIgnoreCase(DurationPeriod.DURATION_PERIOD_STRINGS[2]))
		{
			periodType = 2;
		}
		else
		{
			return;
		}
		
		setDurationPeriodType(periodType,startTime,endTime,interval);
	
	}
	
    /**
     * Sets the duration periods for the analysis from a period type.
     * A time interval is also specified that limits the dates of the data to be analyzed.
     * @param periodType the period type (0 - year, 1 - quarters, 2 - months, 3 - other periods)
     * @param startTime start time
     * @param endTime end time
     * @param interval time interval
     */
	public void setDurationPeriodType(int periodType,int startTime,int endTime,int interval)
	{
		
		// Type 0 builds one period covering the whole year.
		if(periodType == 0)
		{
			_durationPeriods = new DurationPeriod[1];
			_durationPeriods[0] = new DurationPeriod(0,"01JAN3000","31DEC3000");
			_durationPeriods[0].setName("JAN-DEC");
		}
		else if(periodType == 1)
		{
			_durationPeriods = new DurationPeriod[4];
			_durationPeriods[0] = new DurationPeriod(1,"01JAN","31MAR");
			_durationPeriods[1] = new DurationPeriod(1,"01APR","30JUN");
			_durationPeriods[2] = new DurationPeriod(1,"01JUL","30SEP");
			_durationPeriods[3] = new DurationPeriod(1,"01OCT","31DEC");
			_durationPeriods[0].setName("JAN-MAR");
			_durationPeriods[1].setName("APR-JUN");
			_durationPeriods[2].setName("JUL-SEP");
			_durationPeriods[3].setName("OCT-DEC");
		}
		else if(periodType == 2)
		{
			_durationPeriods = new DurationPeriod[12];
			_durationPeriods[0] = new DurationPeriod(2,"01JAN","31JAN");
			_durationPeriods[1] = new DurationPeriod(2,"01FEB","28FEB");
			_durationPeriods[2] = new DurationPeriod(2,"01MAR","31MAR");
			_durationPeriods[3] = new DurationPeriod(2,"01APR","30APR");
			_durationPeriods[4] = new DurationPeriod(2,"01MAY","31MAY");
			_durationPeriods[5] = new DurationPeriod(2,"01JUN","30JUN");
			_durationPeriods[6] = new DurationPeriod(2,"01JUL","31JUL");
			_durationPeriods[7] = new DurationPeriod(2,"01AUG","31AUG");
			_durationPeriods[8] = new DurationPeriod(2,"01SEP","30SEP");
			_durationPeriods[9] = new DurationPeriod(2,"01OCT","31OCT");
			_durationPeriods[10] = new DurationPeriod(2,"01NOV","30NOV");
			_durationPeriods[11] = new DurationPeriod(2,"01DEC","31DEC");
			_durationPeriods[0].setName("JAN");
			_durationPeriods[1].setName("FEB");
			_durationPeriods[2].setName("MAR");
			_durationPeriods[3].setName("APR");
			_durationPeriods[4].setName("MAY");
			_durationPeriods[5].setName("JUN");
			_durationPeriods[6].setName("JUL");
			_durationPeriods[7].setName("AUG");
			_durationPeriods[8].setName("SEP");
			_durationPeriods[9].setName("OCT");
			_durationPeriods[10].setName("NOV");
			_durationPeriods[11].setName("DEC");
		}
		else if(periodType == 3)
		{
			// DurationPeriods have already been set
		}
		else
		{
			// An unknown type returns before the interval label and period type are updated.
			return;
		}

		
		HecTime start = new HecTime();
		HecTime end = new HecTime();
		start.set(startTime);
		end.set(endTime);
		
		int[] stat = new int[1];
		// Label is the interval's E part, then the start and end dates joined by "-"; the status
		// written into stat is not checked.
		_durationInterval = Heclib.getEPartFromInterval(interval,stat) + ": " + start.date(104) + "-" + end.date(104);
		_durationPeriodType = periodType;
		
		if(_durationPeriods != null)
		{
			for(int i=0; i<_durationPeriods.length; i++)
			{
				// Every period gets the same interval label.
				_durationPeriods[i].setInterval(_durationInterval);
			}
		}
		
	}
	
    /**
     * Sets the duration periods for the analysis using user-defined 
     * periods.
     * @param durationPeriods array of user-defined DurationPeriod objects
     */
	public void setOtherDefinedDurationPeriods(DurationPeriod[] durationPeriods)
	{
		// The array is stored, not copied. No interval label is set here; a later
		// setDurationPeriodType(3, ...) keeps these periods and labels them.
		_durationPeriods = durationPeriods;
		_durationPeriodType = 3;
	}

	/**
	 * filters a time series using the durationPeriods.
	 * @param tsc the time series container to filter
	 * @return true
	 */
	public boolean filterTimeSeries(TimeSeriesContainer tsc)
	{
		// The series is kept for computing bin limits later in computeDurationAnalysis; each
		// period filters the same container in order.
		_tsc = tsc;
		int nperiods = _durationPeriods.length; 
		for(int i=0; i<nperiods; i++)
		{
			_durationPeriods[i].filterTimeSeries(tsc);
		}
		
		return true;
	}
	
    /**
     * Sets the plotting points to use in the duration analysis.
     * @param plottingPoints  plottingPoints for computing a duration plot
     */
	public void setPlottingPoints(double[] plottingPoints)
	{
		_plottingPoints = plottingPoints;
	}

	/**
	 * Performs the duration analysis on a time series for the period specified by the time interval
	 * @param standardMethod perform the standard formal method of finding the duration values 
	 * @param binDistribution BIN_LIMITS_EVEN: equal spaced between min and max of the data, BIN_LIMITS_LOG: log spaces between min and max of the data, ignored if performing a standard analysis
	 * @param numberBins the number bins to use in a complex conditional analysis, ignored if performing a standard analysis
	 * @param binLimits the bin limits to use in a complex condition analysis
	 * @param plottingPointsMethod either PLOTTING_POINTS_TRADITIONAL(using the points [0.1,0.2,0.5,1,2,5,10,15,20,30,40,50,60,70,80,85,90,95,98,99,99.5,99.8,99.9]), PLOTTING_POINTS_ALL(using every percentage), or PLOTTING_POINTS_USER_DEFINED where the array userDefinedPoints defines the non-exceedance values to be found
	 * @param userDefinedPoints the array [percentage,percentage,...] of non-exceedance values to find the values for in the duration curves
	 * @param horizontalScale either PLOT_EXCEEDANCE_HORIZONTAL or PLOT_PROBABILITY_HORIZONTAL (0-100)
	 * @param verticalScale either PLOT_LINEAR_VERTICAL or PLOT_LOG_VERTICAL
	 * @return the results of the duration analysis, one per duration period
	 */
	public PairedDataContainer[] computeDurationAnalysis(boolean standardMethod,
														 int binDistribution,
														 int numberBins,
														 double[] binLimits,
														 int plottingPointsMethod,
														 double[] userDefinedPoints,
														 int horizontalScale,
														 int verticalScale)
	{
		// Traditional uses the default frequencies; any other method uses userDefinedPoints if
		// given, otherwise null.
		double[] plottingPoints = null;
		if(plottingPointsMethod == PLOTTING_POINTS_TRADITIONAL)
		{
			plottingPoints = DurationAnalysis.defaultFrequencies;
		}
		else if(userDefinedPoints != null)
		{
			plottingPoints = userDefinedPoints;
		}
		

		// Bin limits are derived only for the non-standard method when none are given, from all
		// values of the last filtered series; with no series filtered yet the whole call returns
		// null.
		if(!standardMethod)
		{
		    if(binLimits == null)
		    {
				boolean useLog = false;
				if(binDistribution == DurationAnalysis.BIN_LIMITS_LOG)
				{
					useLog = true;
				}
				if(_tsc == null || _tsc.values == null) return null;
				binLimits = DurationPeriod.computeBinLimits(_tsc.values,numberBins,useLog);
		    }
		}

		int nperiods = _durationPeriods.length; 
	    PairedDataContainer[] results = new PairedDataContainer[nperiods];
		for(int i=0; i<nperiods; i++)
		{
			if(standardMethod)
			{
				if(plottingPointsMethod == PLOTTING_POINTS_ALL)
				{
					// PLOTTING_POINTS_ALL ignores plottingPoints.
					results[i] = _durationPeriods[i].computeAll();
				}
				else
				{
					results[i] = _durationPeriods[i].compute(plottingPoints,horizontalScale);
				}
			}
			else
			{
		        // The non-standard method always uses computeBins, even when PLOTTING_POINTS_ALL
		        // is requested.
		        results[i] = _durationPeriods[i].computeBins(binLimits,plottingPoints,horizontalScale);
			}

			// Each result's axis types are set here: "PROB" for probability on the horizontal
			// axis, "LOG" for a log vertical axis, otherwise empty strings.
			if(horizontalScale == DurationAnalysis.PLOT_PROBABILITY_HORIZONTAL)
			{
				results[i].xtype = "PROB";
			}
			else
			{
				results[i].xtype = "";
			}

			if(verticalScale == DurationAnalysis.PLOT_LOG_VERTICAL)
			{
				results[i].ytype = "LOG";
			}
			else
			{
				results[i].ytype = "";
			}

		}
		
		return results;
	}	

	
	/**
	 * Retrieves the duration periods used for the analysis
	 * @return array of DurationPeriod objects that define the periods for the duration analysis
	 */
	public DurationPeriod[] getDurationPeriods()
	{
		// Returns the internal array, not a copy; changes made through it affect later analyses.
		return _durationPeriods;
	}
	
	/**
	 * Retrieves the type of duration periods (0 - year, 1 - quarters, 2 - months, 3 - other periods)
	 * used for the analysis
	 * @return the duration period type used for the analysis
	 */
	public int getDurationPeriodType()
	{
		return _durationPeriodType;
	}
	
}
