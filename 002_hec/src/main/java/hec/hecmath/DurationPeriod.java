package hec.hecmath;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.stats.StandardNormalDistribution;

import java.util.Arrays;

/**
 * A class for calculating the duration based on a sub-period of a time series data container.
 * The sub-period is defined by the start of period and end of period date-times input into the 
 * constructor.  All data in the sub-period are sorted from high to low and the percent of time
 * the value is exceeded is calculated.
 */
public class DurationPeriod 
{
  /**
   * Undefined duration period
   */
  public static final int UNDEFINED     = -1;
    /**
     * Annual period.
     */
  public static final int ANNUAL        = 0;
    /**
     * Quarterly period.
     */
  public static final int QUARTERLY     = 1;
    /**
     * Monthly period.
     */
  public static final int MONTHLY       = 2;
    /**
     * User defined period.
     */
  public static final int OTHER         = 3;
    /**
     * String array of the duration periods. 
     * The string names need to agree to 
     * the integer constants defined in this class.
     */
  public static final String[] DURATION_PERIOD_STRINGS = {
    "Annual",
    "Quarterly",
    "Monthly",
    "Other"};
  /**
   * Period name
   */
  protected String _periodName = "";
  /**
   * Period interval.
   */
  protected String _periodInterval = "";

  /**
   * Start of period
   */
  protected HecTime _startOfPeriod;
  /**
   * End of period
   */
  protected HecTime _endOfPeriod;
  /**
   * true is the start-of-period date is before the end-of-period date.
   * This flag is important when it is desired to create a filter that
   * actually partitions the data into two parts (not the usual continuous sequence).
   * For example, if the period month is from April to Nov, then the end-of-period month 
   * is later in time than the start-of-period month and this flag will be "true".  However if 
   * the period month is from Nov to April, then the start of period occurs later in time 
   * than the end of period and this flag will be false.
   */
  protected boolean _startDateBeforeEndDate = true;

  /**
   * Type of period ["Annual", "Quarterly", "Month", "Other"].
   */
  protected int _durationPeriodType = UNDEFINED;

  /**
   * Number of values kept by the last filterTimeSeries call. It is zero after clearArrays.
   */
  protected int _numberValues;

  /**
   * The flow or temperature (values) at each exceedance.
   */
  public double[] _values;
  /**
   * The duration/exceedance percent.
   */
  public double[] _durationPercent;
  
  /**
   * The x axis is exceedance percent on a probability scale. The y units and parameter are copied
   * from the filtered series in filterTimeSeries.
   */
  protected String _xunits = "Percent";
  protected String _yunits;
  protected String _xtype = "Prob";
  protected String _ytype = "LOG";
  protected String _xparameterString = "Exceedance";
  protected String _yparameterString;     
  /**
   * Set true only by computeDuration. sortDescending and clearArrays set it false.
   */
  protected boolean _durationComputed;

  /**
   * True only when both constructor dates parsed.
   */
  protected boolean _timeValid = false;
  
  /* ---------------------------------------------------------------- */
  /*  Time Series Data Container section                              */
  /* ---------------------------------------------------------------- */

  /**
   * Constructor that takes the period type and the beginning and end dates of the period
   * as String, using the format "DDMMM" or "DDMMMYYYY".
   * If the 5 character format is used, then 3000 is automatically appended as the year to
   * ensure day-month sequencing.
   * @param type used to set _durationPeriodType
   * @param startOfPeriod start date of period
   * @param endOfPeriod end date of period
   */
  public DurationPeriod(
    int type,
    String startOfPeriod,
    String endOfPeriod) 
  {
    // A five-character "DDMMM" date has no year, so both bounds are given year 3000 to put them in
    // one reference year. That matches the 01JAN3000 base in filterTimeSeries. 3000 is not a leap
    // year, so the offsets follow a 365-day calendar.
    if(startOfPeriod.length() == 5)
      startOfPeriod = startOfPeriod + "3000";
    if(endOfPeriod.length() == 5)
      endOfPeriod = endOfPeriod + "3000";

    _durationPeriodType = type;

    // The start is taken at 0000 of its day and the end at 2400 of its day, so the whole end date
    // falls inside the period.
    _startOfPeriod = new HecTime(startOfPeriod, "0000", 1);

    _endOfPeriod = new HecTime(endOfPeriod, "2400", 1);
    _endOfPeriod.showTimeAsBeginningOfDay(false);

    // The period is marked valid only when both dates parse. Otherwise _timeValid stays false and
    // _startDateBeforeEndDate keeps its default of true.
    if((_startOfPeriod.isDefined()) 
      && (_endOfPeriod.isDefined()))
    {
      _timeValid = true;

      // A start later than the end means the period wraps across the year boundary, for example
      // 01NOV to 30APR.
      if(_startOfPeriod.greaterThan(_endOfPeriod))
      {
        _startDateBeforeEndDate = false;
      }
    }
  }

  /**
   * Constructor that takes the period name and beginning and end dates 
   * of the period as String.
   * The beginning and end dates are in the format "DDMMM" or "DDMMMYYYY".
   * If the 5 character format is used, then 3000 is automatically appended as the year to
   * ensure day-month sequencing.
   * 
   * @param name name of the period
   * @param startOfPeriod the beginning date of the period
   * @param endOfPeriod the ending date of the period 
   */
  public DurationPeriod(
    String name, 
    String startOfPeriod,
    String endOfPeriod) 
  {
    if(startOfPeriod.length() == 5)
      startOfPeriod = startOfPeriod + "3000";
    if(endOfPeriod.length() == 5)
      endOfPeriod = endOfPeriod + "3000";

    _periodName = name;

    // Same date handling as the type-based constructor.
    _startOfPeriod = new HecTime(startOfPeriod, "0000", 1);
    _startOfPeriod.showTimeAsBeginningOfDay(true);

    _endOfPeriod = new HecTime(endOfPeriod, "2400", 1);
    _endOfPeriod.showTimeAsBeginningOfDay(false);

    if((_startOfPeriod.isDefined()) 
      && (_endOfPeriod.isDefined()))
    {
      _timeValid = true;
      
      if(_startOfPeriod.greaterThan(_endOfPeriod))
      {
        _startDateBeforeEndDate = false;
      }
    }
  }
  
  /**
   * Filter the time series data using the start of period and end of period
   * defined in the class constructor and then set the _values and _durationPercent
   * class fields.  The values array will be in the same order the date/times
   * of the original data set.
   * @param in the TimeSeriesContainer for which to calculate values and duration
   * @return true if the parameter is valid and not empty, false otherwise.
   */
  public boolean filterTimeSeries(TimeSeriesContainer in) 
  {
    // Null or empty input returns false and leaves any earlier results untouched.
    if((in == null) || (in.values.length < 1))
    {
      return false;
    }

    // Sized for the case where every value passes. It is trimmed to the kept count below.
    double[] valuesTmp = new double[in.numberValues];
    // dummy start date to get minutes from:
    HecTime start3000 = new HecTime(1);
    start3000.set("01JAN3000","0000");
    HecTime time = new HecTime(1);
    HecTime startOfYear = new HecTime(1);
    // The period bounds become minutes from 01JAN3000 0000. For example, "01APR" gives 90 days *
    // 1440 = 129600, and "30APR" at 2400 gives 120 days * 1440 = 172800.
    long startTime = _startOfPeriod.getMinutes() - start3000.getMinutes();
    long endTime = _endOfPeriod.getMinutes() - start3000.getMinutes();

    long currentMinutes, minutesInLeapYearStart, minutesInLeapYearEnd;
    int ytmp;
    int icnt = 0;
    int startYear = -1;
    for(int i=0; i<in.values.length; ++i)
    {
      time.set(in.times[i]);
      ytmp = time.year();
      // The start of the year is recomputed only when the year changes, so a run of values in one
      // year reuses it.
      if(ytmp != startYear)
      {
        // set new base year for minutes values
        startOfYear.setYearMonthDay(ytmp,1,1,0); 
        startYear = ytmp;
      }
      // Minutes since 01JAN 0000 of this value's own year, comparable with the period offsets.
      currentMinutes = time.getMinutes() - startOfYear.getMinutes();  // minutes since start of year

      minutesInLeapYearStart = startTime;
      minutesInLeapYearEnd = endTime;

      // in leap years, shift period boundaries on or after 01MAR by one day
      if(((ytmp%400 == 0) || ((ytmp%4 == 0) && (ytmp%100 != 0))))
      {
        // 59 * 1440 is the minute offset of 01MAR in a non-leap year (31 + 28 days). In a leap
        // year, bounds at or after that point move one day later so they keep the same calendar
        // date.
        if(startTime >= 59*1440)
        {
          minutesInLeapYearStart += 1440;
        }
        if(endTime >= 59*1440)
        {
          minutesInLeapYearEnd += 1440;
        }
      }

      if(_startDateBeforeEndDate)
      {
        // The lower bound is exclusive and the upper inclusive. A value stamped 0000 on the start
        // date is left out, and one stamped 2400 on the end date is kept.
        if((currentMinutes > minutesInLeapYearStart)
           && (currentMinutes <= minutesInLeapYearEnd))
        {
          valuesTmp[icnt] = in.values[i];
          ++icnt;
        }
      }
      else // start of period is after end of period in time
      {
        // For a wrapped period, a value is kept if it is at or before the end within its year, or
        // after the start.
        if((currentMinutes <= minutesInLeapYearEnd)
           || (currentMinutes > minutesInLeapYearStart))
        {
          valuesTmp[icnt] = in.values[i];
          ++icnt;
        }
      }
    } //end i number of values loop

    if(icnt < 0)
    {
      return false;
    }

    // Earlier results are discarded before the new arrays are stored.
    clearArrays();
    _numberValues = icnt;
    // _values keeps the time order of the input and is not sorted here.
    _values = Arrays.copyOf(valuesTmp, icnt);
    _durationPercent = new double[icnt];
    Arrays.fill(_durationPercent, 0.0);
    _yunits = in.units;
    _yparameterString = in.parameter;
    return true;
  }

  /**
   * Method to sort _values in descending order, from highest value to lowest value
   */
  public void sortDescending() {
    // The array is sorted ascending and then reversed in place, because Arrays.sort on a double[]
    // has no descending order. With an odd length, the middle element stays put. This needs
    // filterTimeSeries to have run; after clearArrays, _values is null.
    Arrays.sort(_values);
    for(int i=0; i<_values.length/2; ++i) {
      int n = _values.length-1-i;
      double tmp = _values[i];
      _values[i] = _values[n];
      _values[n] = tmp;
    }
    // Old percents no longer match the reordered values, so they are zeroed until computeDuration
    // runs.
    _durationComputed = false;
    Arrays.fill(_durationPercent, 0.0);
  }

  /**
   * Computes the duration percent for each value using rank / (n + 1).
   * @return whether the computation was successful
   */
  public boolean computeDuration()
  {
    // Plotting position rank / (n + 1). With n = 3, the percents are 25, 50 and 75, so 0 and 100
    // are never reached. Rank 1 gets the smallest percent, so _values must already be in
    // descending order.
    double numberOfEvents = (double) _numberValues; 
    for(int i=0; i<numberOfEvents; ++i)
    {
      double rank = (double)(i + 1);
      _durationPercent[i] = 100.0 * (rank / (numberOfEvents+1.0));
    }

    _durationComputed = true;
    return true;
  } 

  /**
   * Compute the data limits using the number of given bins. The upper limit
   * of each bin, in ascending order, will be returned.
   * 
   * @param values the sorted (ascending) data values.
   * @param numberBins the number of bins.
   * @param useLog True if computing the limits in log-domain.
   * @return The data limits.
   */
  public static double[] computeBinLimits(double[] values, int numberBins,
      boolean useLog) {
    // values must be non-empty and sorted ascending, and numberBins must be at least 1.
    double min = values[0];
    double max = values[values.length - 1];
    int[] bins = new int[numberBins];
    Arrays.fill(bins, 0);
    double[] maxBinValue = new double[numberBins];

    // in the log domain, use equal log increments up to the max limit, at which point the
    // max limit value is set explicitly

    if (useLog) {
      // Log mode needs a positive minimum, because log10 of zero or of a negative value is not
      // finite.
      double minLog = Math.log10(min);
      double maxLog = Math.log10(max);
      // Example: min 1, max 1000, 3 bins gives a span of 1 and limits of 10, 100 and 1000.
      double binSpan = (maxLog - minLog) / numberBins;
      double nextBinLog = minLog;
      for(int i = 0; i < numberBins; ++i) {
        nextBinLog += binSpan;
        maxBinValue[i] = Math.pow(10.0, nextBinLog);
      }
      // The last limit is set to max exactly, so rounding in the repeated additions cannot leave
      // max above the top bin.
      maxBinValue[numberBins - 1] = max;
    }

    // if not using the log domain, use linear increments up to the max limit, set the last 
    // limit exactly to the max limit

    else {
      // Example: min 0, max 10, 4 bins gives limits of 2.5, 5, 7.5 and 10.
      double binSpan = (max - min) / numberBins;
      double nextBinValue = min;
      for(int i = 0; i < numberBins; ++i) {
        nextBinValue += binSpan;
        maxBinValue[i] = nextBinValue;
      }
      maxBinValue[numberBins - 1] = max;
    }

    return maxBinValue;
  }

  /**
   * Partition the values into bins, specified by the given max limits. The
   * exceedence percent will be computed for each bin.
   * 
   * @param maxBinValue
   *            An array of the data limits -- these should be the max limit
   *            of each bin.
   * @param plottingPoints
   *            If given, the exceedance percents at which to interpolate
   *            the points of the curve.
   * @param horizontalAxis
   *            1 to interpolate on a normal probability scale.
   * @return A paired data container where the x ordinates are the exceedence
   *         percent and the y ordinates are the data values.
   */
  public PairedDataContainer computeBins(double[] maxBinValue,
		  final double[] plottingPoints, int horizontalAxis) {
    // Reorders _values ascending in place, replacing any descending order left by sortDescending.
    Arrays.sort(_values);

    int numberBins = maxBinValue.length;
    // A period with no values has no maximum, so every limit lies above it.
    double max = _numberValues > 0 ? _values[_numberValues - 1] : -Double.MAX_VALUE;

    // initialize the frequency bins
    int[] bins = new int[numberBins];
    Arrays.fill(bins, 0);

    int currentBin = 0;
    double[] cum = new double[numberBins]; // cumulative counter
    /*
     * calculate frequency for each bin
     */
    for (int i = 0; i < _values.length; ++i) {
      // The values are sorted, so the bin index only moves forward through the bins.
      if (_values[i] <= maxBinValue[currentBin]) {
        bins[currentBin]++; // same bin, increment the number in that bin
      } else {
        // find the bin number for this data value.
        // loop keeps increasing bin number until _values[i] is less
        // than or equal to the corresponding maxLimit
        do {
          // cum[b] holds the index of the first value above bin b's limit, which is the count of
          // values at or below that limit. Every bin skipped over gets the same count.
          cum[currentBin] = i;
          currentBin++;
        } while (currentBin < bins.length
            && !(_values[i] <= maxBinValue[currentBin]));

        // all the bins are filled
        if (currentBin >= bins.length) {
          // Values above the last limit are not counted.
          break;
        }
        bins[currentBin]++;
      }
    }

    if (currentBin < numberBins) {
      cum[currentBin] = _values.length;
    }

    double[] values = new double[numberBins];
    double[] precentExceeded = new double[numberBins];

    for (int i = 0; i < numberBins; ++i) {
      // This has the effect of flipping the x axis order
      // so that occurence percent increases as the bins
      // go up
      if (maxBinValue[i] <= max) {
        // Percent exceeded is 100 minus the percent of values at or below the limit. Example: 10
        // values with 7 at or below the limit gives 30.
        precentExceeded[numberBins - i - 1] = 100.0
          - 100.0 * (cum[i] / _values.length);
        // A zero percent cannot be placed on a log or probability axis.
        if (precentExceeded[numberBins - i - 1] == 0.0) { 
          // replace zero values with a small value for log paper
          precentExceeded[numberBins - i - 1] = .00001;
        }
      } else {
        // Limits above the data maximum get the -Float.MAX_VALUE marker instead of a percent.
        precentExceeded[numberBins - i - 1] = -Float.MAX_VALUE;
      }

      // Both output arrays are filled from the end, so index 0 holds the highest limit and the
      // lowest percent exceeded.
      values[numberBins - i - 1] = maxBinValue[i];
    }

    PairedDataContainer pdc = new PairedDataContainer();
    pdc.numberCurves = 1;
    pdc.numberOrdinates = numberBins;
    pdc.xOrdinates = precentExceeded;
    pdc.yOrdinates = new double[1][];
    pdc.yOrdinates[0] = values;

    pdc.date = _periodInterval;
    pdc.other = _periodName;
    pdc.xunits = _xunits;
    pdc.xparameter = _xparameterString;
    pdc.xtype = _xtype;

    pdc.yunits = _yunits;
    pdc.yparameter = _yparameterString;
    pdc.ytype = _ytype;

    // When plotting points are given, the bin curve is replaced by values interpolated at those
    // percents. The points must be ascending for interpolate.
    if (plottingPoints != null) {
      double[] interpolatedFlows = interpolate(precentExceeded,
        values, plottingPoints, horizontalAxis);
      pdc.numberOrdinates = plottingPoints.length;
      pdc.xOrdinates = plottingPoints.clone();
      pdc.yOrdinates[0] = interpolatedFlows;
    }

    return pdc;
  }

  /**
   * Create a paired data with the frequencies and values of the original data set
   * This filtered data must be created before calling this method.
   * @return the duration paired data container.
   */
  public PairedDataContainer computeAll()
  {
    // Sorting and computing are redone on every call. The container holds _values and
    // _durationPercent themselves, so later changes to those arrays show in it.
    sortDescending();
    computeDuration();

    PairedDataContainer pdc = new PairedDataContainer();

    pdc.xOrdinates = _durationPercent;
    pdc.numberCurves = 1;
    pdc.labelsUsed = false;

    //location, program, and rating are omitted

    pdc.date = _periodInterval;
    pdc.other = _periodName;

    pdc.yOrdinates = new double[1][];
    pdc.yOrdinates[0] = _values;
    pdc.numberOrdinates = _values.length;

    //xcoordinate stuff
    pdc.xunits = _xunits;
    pdc.xparameter = _xparameterString;
    pdc.xtype = _xtype;

    //y coordinate stuff
    pdc.yunits = _yunits;
    pdc.yparameter = _yparameterString;
    pdc.ytype = _ytype;

    return pdc;
  }
  
  /**
   * Using the xintervals as the xordinate values, duration 
   * values are interpolated from the calculated paired data
   * container.  The number of y ordinate values will be the same as
   * the number of points in the parameter array.
   * @return a new paired data container with interpolated duration values.
   */ 
  public PairedDataContainer compute(double[] xintervals, int horizontalAxis)
  {
    sortDescending();
    computeDuration();

    // _durationPercent is in ascending order, which interpolate's forward-only search needs.
    // xintervals must be ascending as well.
    double[] interpolatedFlows = interpolate(_durationPercent, _values, xintervals, horizontalAxis);
    
    double[] xnew = xintervals.clone();

    PairedDataContainer pdc = new PairedDataContainer();

    pdc.xOrdinates = xnew;
    pdc.numberCurves = 1;
    pdc.labelsUsed = false;

    //location, program, and rating are omitted

    pdc.date = _periodInterval;
    pdc.other = _periodName;

    pdc.yOrdinates = new double[1][];
    pdc.yOrdinates[0] = interpolatedFlows;
    pdc.numberOrdinates = interpolatedFlows.length;

    //xcoordinate stuff
    pdc.xunits = _xunits;
    pdc.xparameter = _xparameterString;
    pdc.xtype = _xtype;

    //y coordinate stuff
    pdc.yunits = _yunits;
    pdc.yparameter = _yparameterString;
    pdc.ytype = _ytype;

    return pdc;
  }

  /**
   * Interpolate.
   * 
   * @param xValues 
   *            x ordinate data values.
   * @param yValues 
   *            y ordinate data values.
   * @param newXValues
   *            x values used for interpolating y values.
   * @param horizontalAxis
   *            1 = interpolate log values on a normal probability scale,
   *            otherwise linear interpolation.
   * @return the interpolated y values.
   */
  protected static double[] interpolate(double[] xValues, 
    double[] yValues, double[] newXValues, int horizontalAxis) 
  {
    double[] interpolatedValues = new double[newXValues.length];
    // Points that cannot be interpolated keep -Float.MAX_VALUE.
    Arrays.fill(interpolatedValues, -Float.MAX_VALUE);
    
    // idx only moves forward, so xValues and newXValues must both be ascending.
    int idx = 0; // index in the original array of (x,y) points
    int nvals = xValues.length; // # points in orig data

    for(int i=0; i<newXValues.length; ++i) {
      double x = newXValues[i];
      // A point below the first x is skipped and keeps the marker.
      if (nvals == 0 || x < xValues[idx]) {
        // interpolated point outside original points, skip
        continue;
      }

      /*
       * find first point such that "x" is greater than or equal to x[idx]
       * (while > relationship holds) but less than x[idx+1]
       */
      while((idx+1 <= nvals-1) && (x> xValues[idx+1]))
        ++idx;
      // Once a point lies past the last x, it and all later points keep the marker.
      if(idx+1 > nvals-1) return interpolatedValues; // too far!

      double d0 = xValues[idx];
      double d1 = xValues[idx+1];
      double y0 = yValues[idx];
      double y1 = yValues[idx+1];

      // The logs are used only in probability mode. A y of zero or less gives a non-finite result
      // there.
      double logy0 = Math.log(y0);
      double logy1 = Math.log(y1);
      if(horizontalAxis == 1) {
        // x values are percents, so they are divided by 100 to give fractions before taking the
        // normal deviate.
        double dev0 = StandardNormalDistribution.getDeviate(d0/100.);
        double dev1 = StandardNormalDistribution.getDeviate(d1/100.);
        double devx = StandardNormalDistribution.getDeviate(x/100.);

        // Log y is interpolated linearly in the normal deviate, giving straight segments on a
        // log-probability plot.
        double fact = (devx - dev0)/(dev1 - dev0);
        double yinterp = logy0 + fact*(logy1 - logy0);
        interpolatedValues[i] = Math.exp(yinterp);
      } else {
        double fact = (x - d0)/(d1 - d0);
        double yinterp = y0 + fact*(y1 - y0);
        interpolatedValues[i] = yinterp;
      }
    }
    return interpolatedValues;
  }

  /**
   * Set the name of this period, which may be "Annual ", "Quarterly " or "
   * Monthly " for seasonal durations. It may also be something unknown,
   * which would be a user defined period.
   * 
   * @param name
   *            The name of this period.
   */
  public void setName(String name) {
    _periodName = name;
  }

  /**
   * Get the name of the period defined for this filetr.
   * @return the name
   */
  public String getName() {
    return _periodName;
  }

  /**
   * Set the interval name to the given name. This might be "Jan Feb Mar" or
   * "Apr May Jun" or "Annual", or it may very well be something that is unknown.
   * For a user defined period, this might be the user defined interval name.
   * 
   * @param interval
   *            The interval name to set to.
   */
  public void setInterval(String interval) {
    _periodInterval = interval;
  }

  /**
   * Get the user defined interval name for this filter.
   * @return the interval name for this filter.
   */
  public String getInterval() {
    return _periodInterval;
  }

  /**
   * Zeros out all the arrays used in calculating the duration of a data set.
   */
  public void clearArrays() 
  {
    // After this, filterTimeSeries must run again before sorting or computing.
    _numberValues = 0;
    _values = null;
    _durationPercent = null;
    _durationComputed = false;
  }

  /**
   * A value and its duration percent.
   */
  protected class DurationPoint
  {
    protected double value;
    protected double durationPercent;
  }
}
