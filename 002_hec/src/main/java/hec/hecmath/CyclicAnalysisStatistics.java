package hec.hecmath;

import hec.heclib.util.HecTime;

import java.util.Arrays;

/**
 * Class to store and compute time series cyclic statistics
 * (for example, standard statistics for all Januaries)
 */
public class CyclicAnalysisStatistics
{
	/**
	 * Time interval type (UNDEFINED, HOURLY, DAILY, MONTHLY)
	 */
	public int intervalType = -1;
	/**
	 * Quality test result
	 */
	public int qualityTest = 0;
	/**
	 * constant representing the interval type is undefined
	 */
	public static final int UNDEFINED = -1;
	/**
	 * constant representing the interval type is hourly
	 */
	public static final int HOURLY = 1;
	/**
	 * constant representing the interval type is daily
	 */
	public static final int DAILY = 2;
	/**
	 * constant representing the interval type is monthly
	 */
	public static final int MONTHLY = 3;
	/**
	 * number of non-missing values used in computing the statistics
	 */
	public int numberValidValues;
	/**
	 * number of missing values found in this period
	 */
	public int numberRejectedValues;
	/**
	 * sum of valid values in period
	 */
	public double sum;
	/**
	 * mean of values in period
	 */
	public double mean;
	/**
	 * minimum value in period
	 */
	public double min;
	/**
	 * maximum value in period
	 */
	public double max;
	/**
	 * standard deviation of values in period
	 */
	public double sdev;
	
	/**
	 * fifth percentile value of data in period
	 */
	public double p05;
	/**
	 * tenth percentile value of data in period
	 */
	public double p10;
	/**
	 * 25 percentile value of data in period
	 */
	public double p25;
	/**
	 * 50 percentile value of data in period
	 */
	public double p50;
	/**
	 * 75 percentile value of data in period
	 */
	public double p75;
	/**
	 * 90 percentile value of data in period
	 */
	public double p90;
	/**
	 * 95 percentile value of data in period
	 */
	public double p95;
	/**
	 * date of maximum value in period.
	 * The date is the year; if the interval is hourly, month/100 and day/10000
	 * are added, for example 1992.1015 for October 15, 1992.
	 */
	public double dateAtMax;
	/**
	 * date of minimum value in period
	 * see dateAtMax for date definition
	 */
	public double dateAtMin;
	
	/**
	 * Number of values added so far; add() writes at this index with no bounds check, so more than
	 * size calls to add() throw ArrayIndexOutOfBoundsException.
	 */
	protected int _icount;
	protected int times[];
	protected double values[];
	
	/**
	 * Constructor that allocates room to store all the period's data
	 * @param interval the interval type (UNDEFINED, HOURLY, DAILY, etc..)
	 * @param size  the length of the largest period of record (for daily data, this is 366)
	 */
	public CyclicAnalysisStatistics(int interval,int size)
	{
		intervalType = interval;
		times = new int[size];
		values = new double[size];
		_icount = 0;
	}
	
	/**
	 * adds new data to the period's data
	 * @param newTime the time of the data to add
	 * @param newValue the value of the data to add
	 */
	public void add(int newTime,double newValue)
	{
		// Must be called before freeWorkingArrays(); after it the arrays are null and this throws
		// NullPointerException.
		times[_icount] = newTime;
	   values[_icount] = newValue;
	   _icount++;	
	}
   
   /**
    * computes the statistics for the period after all the data have added and before any statistics are retrieved.
    */
   public void computeStatistics()
   {
      numberValidValues = 0;
      numberRejectedValues = 0;
      sum = 0.0;
      double dsum;
      int timeAtMin=0;
      int timeAtMax=0;
      // Starting at the float extremes lets the first valid value replace both; strict comparisons
      // below keep the time of the earliest-added value on ties.
      min = Float.MAX_VALUE;
      max = -Float.MAX_VALUE;
      double sortArray[] = new double[_icount];
      for(int i=0; i<_icount; i++)
      {
    	  if(!HecMath.isMissing(values[i]))
    	  {
    	      // Valid values are packed at the front of sortArray; only the first
    	      // numberValidValues entries are used for the deviation and percentiles.
    	      sortArray[numberValidValues] = values[i];
              numberValidValues++;
              sum += values[i];
              if(values[i] < min)
              {
                  min = values[i];
                  timeAtMin = times[i];
              }
              if(values[i] > max)
              {
                  max = values[i];
                  timeAtMax = times[i]; 
              }
    	  }
    	  else
    	  {
    		  numberRejectedValues++;
    	  }
      }  
      
      // With no valid values every statistic is set to -Float.MAX_VALUE and the method returns
      // early, leaving dateAtMax and dateAtMin unchanged.
      if(numberValidValues < 1)
      {
         sum = -Float.MAX_VALUE;
         min = -Float.MAX_VALUE;
         max = -Float.MAX_VALUE;
         mean = -Float.MAX_VALUE;
         sdev = -Float.MAX_VALUE;
         p05 = -Float.MAX_VALUE;
         p10 = -Float.MAX_VALUE;
         p25 = -Float.MAX_VALUE;
         p50 = -Float.MAX_VALUE;
         p75 = -Float.MAX_VALUE;
         p90 = -Float.MAX_VALUE;
         p95 = -Float.MAX_VALUE;
         return;
      }

      double rvalid = (double)numberValidValues;
      
      mean = sum / rvalid;
      
      // standard method, sum (x-mean)**2
      dsum = 0.;
      for(int i=0; i<numberValidValues; i++)
      {
         double dtmp = sortArray[i] - mean;
         dsum += dtmp * dtmp;
      }
      
      if (numberValidValues > 1 )
      {
    	      // Sample standard deviation (divides by n-1); a single valid value gives 0 instead
    	      // of dividing by zero.
    	      sdev = Math.sqrt(dsum / (rvalid - 1.));
      }
      else
      {
    	  sdev = 0.;
      }
      
      // compute percentiles
      Arrays.sort(sortArray,0,numberValidValues);
      int idx=0;
      
      // Rounded rank converted to a zero-based index, e.g. 10 values: 0.05*10+0.5 = 1.0 gives
      // index 0 and 0.95*10+0.5 = 10 gives index 9. With 1 value this gives -1, hence the clamp;
      // for 50% and above the index is already at least 0.
      idx = ((int)(0.05 * rvalid + 0.5)) - 1;
      idx = Math.max(0, idx);
      p05 = sortArray[idx];
      
      idx = ((int)(0.10 * rvalid + 0.5)) - 1;
      idx = Math.max(0, idx);
      p10 = sortArray[idx];
      
      idx = ((int)(0.25 * rvalid + 0.5)) - 1;
      idx = Math.max(0, idx);
      p25 = sortArray[idx];
      
      idx = ((int)(0.5 * rvalid + 0.5)) - 1;
      p50 = sortArray[idx];
      
      idx = ((int)(0.75 * rvalid + 0.5)) - 1;
      p75 = sortArray[idx];
      
      idx = ((int)(0.9 * rvalid + 0.5)) - 1;
      p90 = sortArray[idx];
      
      idx = ((int)(0.95 * rvalid + 0.5)) - 1;
      p95 = sortArray[idx];
         
      // Dates come from the times of the first min and max found; the whole year only, plus month
      // and day fractions for HOURLY.
      HecTime hecTime = new HecTime(1);
      hecTime.set(timeAtMax);
      dateAtMax = hecTime.year();
      if(intervalType == CyclicAnalysisStatistics.HOURLY)
      {
            dateAtMax = dateAtMax + (double)(hecTime.month())/100. + (double)hecTime.day()/10000.0;
      }
      hecTime.set(timeAtMin);
      dateAtMin = hecTime.year();
      if(intervalType == CyclicAnalysisStatistics.HOURLY)
      {
            dateAtMin = dateAtMin + (double)(hecTime.month())/100. + (double)hecTime.day()/10000.0;
      }
   }
   
   /**
    * Frees the memory used to storing the data. 
    * Because of the memory used in storing the data, this method should be called 
    * after the statistics have been calculated.  
    * 
    */

   public void freeWorkingArrays()
   {
	   // After this, add() and computeStatistics() can no longer be used on this object.
	   _icount = 0;
	   times = null;
	   values = null;
   }
}
