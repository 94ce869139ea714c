package hec.dssgui.plugins.chart;

import java.util.ArrayList;
import java.util.Random;

/**
  * A class representing a histogram.
  *
  * To create Histogram objects, you may:
  *    (1) specify the number of BINS.
  *    (2) specify the BIN_SIZE.
  *    (3) specify the bin ranges, X_MIN and X_MAX
  *
  */

/**
 * Title: Histogram
 *
 **/

public class Histogram {


    // Constants
    public final static double TINY_DOUBLE = -1e9;
    /**
     * These bounds seed max() and min(), so data lying wholly beyond ±1e9 yields ±1e9 instead of
     * its true extreme. print() also shows bin edges at or past them as infinite.
     */
    public final static double HUGE_DOUBLE = 1e9;

    /** methods for setting method of specifying histogram */
    public static final int AUTOMATIC = 1;
    public static final int UNIFORM = 2;
    public static final int IRREGULAR = 3;

    /** undefined value for a double */
    public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;

    /** undefined value for an integer */
    public static final int UNDEFINED_INT = -Integer.MAX_VALUE - 1;

    /** random number generator */
    private static Random _rand = new Random( 100 );


    /** holds all Bins */
    private ArrayList<Bin> _Bins = new ArrayList<>();

    /** data to be histogrammed */
    private double[] _Data;

    /** lower values in each bin */
    private double[] _BinMinimums;

    /** upper values in each bin */
    private double[] _BinMaximums;

    /** center values in each bin */
    private double[] _BinCenters;

    /** frequency of each bin */
    private double[] _Frequencies;

    /** total counts in each bin */
    private double[] _Counts;

    /** specified bin size, undefined indicates automatic bin size */
    private double _binSize = UNDEFINED_DOUBLE;

    /** specified minimum value */
    private double _Xmin = UNDEFINED_DOUBLE;

    /** specified maximum value */
    private double _Xmax = UNDEFINED_DOUBLE;

    /** number of data for computing histogram */
    private int _npts = 0;

    /** specified number of bins */
    private int _nbins = 15;

    /** Specified histogram method */
    private int _method = UNDEFINED_INT;  // method of specifying histogram



    /**
     * Undefined Xmin or Xmax is taken from the data. An undefined binSize is computed from nbins,
     * while a defined binSize makes nbins unused. _nbins ends as the number of bins actually
     * built.
     */
    public Histogram(double[] X, int nbins, double binSize, double Xmin, double Xmax)
    {
      _Data = X;
      _Xmin = Xmin;
      _Xmax = Xmax;
      _nbins = nbins;
      _binSize = binSize;
      _method = AUTOMATIC;
      _npts = _Data.length;
      setBins(); // call setBins() before computeHistogram()
      computeHistogram();
    }


    /**
     * Edges must be ascending, with at least two of them; each adjacent pair forms one bin. Bins
     * are added below and above them when the data reaches past the edges.
     */
    public Histogram(double[] X, double[] Ubins) {

      _Data = X;
      _npts = _Data.length;
    setBins(Ubins); // call setBins() before computeHistogram()
      computeHistogram();

      // Determine if the bins are uniform
     if ( isUniform(Ubins) ) {
            _method = UNIFORM;
       }
      else { _method = IRREGULAR; }

    }


    public Histogram(double[] X, int nbins, double Xmin, double Xmax)
    {
      this(X, nbins, UNDEFINED_DOUBLE, Xmin, Xmax);
    }


    /**
     * nbins is passed as UNDEFINED_INT; setBins() uses only binSize here and then replaces _nbins
     * with the real count.
     */
    public Histogram(double[] X, double binSize, double Xmin, double Xmax)
    {
      this(X, UNDEFINED_INT, binSize, Xmin, Xmax);
    }


    public Histogram(double[] X, int nbins)
    {
      this(X, nbins, UNDEFINED_DOUBLE, UNDEFINED_DOUBLE, UNDEFINED_DOUBLE);
    }


    public Histogram(double[] X, double binSize)
    {
      this(X, UNDEFINED_INT, binSize, UNDEFINED_DOUBLE, UNDEFINED_DOUBLE);
    }



    /**
    *  Determine if an array of bin intervals is uniform or not.
    *
    * @param Bins
    * @return
    */
    public boolean isUniform(double[] Bins) {
        // Absolute tolerance: edges 0, 1, 2.0005 count as uniform because the widths differ by
        // only 0.0005.
        double tol = 1e-3;

      double test = (Bins[1] - Bins[0]);
      double diff;

        for (int i=1; i < Bins.length; i++) {
         diff = Bins[i] - Bins[i-1];
        if ( Math.abs(diff - test) > tol) { return false; }
       }
        return true;
    }



    /**
     * Needs setBins() first. Counts build up in the existing bins, so a second call adds every
     * point again.
     */
    public void computeHistogram()  {
        _npts = _Data.length;

        // Increment count for each value a specific bin
        for( double x : _Data ) {
          for ( Bin bin : _Bins ) {
             // Bins are half-open [min, max): a value that falls in no bin is not counted, and
             // overlapping bins count it twice.
             if ( x >= bin.getMin() && x < bin.getMax() ){
                 bin.increment();
             }
          }
        }

        // Add bin minimum values to array
        _BinMinimums = new double[_nbins];
        // _nbins must not exceed _Bins.size(), or these loops go out of range; setNumBins() can
        // break that.
        for ( int i = 0; i < _nbins; i++) {
            _BinMinimums[i]  = _Bins.get(i).getMin();
        }

        // Add bin maximum values to array
        _BinMaximums = new double[_nbins];
        for ( int i = 0; i < _nbins; i++) {
            _BinMaximums[i]  = _Bins.get(i).getMax();
        }

        // Add bin centers to array
        _BinCenters = new double[_nbins];
        for ( int i = 0; i < _nbins; i++) {
            _BinCenters[i]  = _Bins.get(i).getCenter();
        }

        // Add bin counts to array
        _Counts = new double[_nbins];
        for ( int i = 0; i < _nbins; i++) {
            _Counts[i]  = _Bins.get(i).getCount();
        }

        // Add bin count frequencies to array
        _Frequencies = new double[_nbins];
        for ( int i = 0; i < _nbins; i++) {
            _Frequencies[i]  = _Bins.get(i).getFrequency();
        }

    }

    /**
     * Finds the maximum value in an array
     *
     * @param X
     * @return
     */
    public double max(double[] X) {
        double xmax = TINY_DOUBLE;
        for (double x:X) { if (x > xmax) { xmax = x; } }
        return xmax;
    }

    /**
     * Finds the minimum value in an array
     *
     * @param X
     * @return
     */
    public double min(double[] X) {
        double xmin = HUGE_DOUBLE;
        for (double x:X) { if (x < xmin) { xmin = x; } }
         return xmin;
    }

    /**
     * Finds the maximum value in the Histogram _Data array.
     *
     * @return  maximum value in the data array
     */
    public double max() {
        double xmax = TINY_DOUBLE;
        for (double x:_Data) { if (x > xmax) { xmax = x; } }
        return xmax;
    }


    /**
     * Finds the minimum value in the Histogram _Data array.
     *
     * @return  minimum value in the data array
     */
    public double min() {
        double xmin = HUGE_DOUBLE;
        for (double x:_Data) { if (x < xmin) { xmin = x; } }
         return xmin;
    }


    /**
     * Finds the range of data in the histogram
     *
     * @return  data range
     */
    public double range() {
        return max() - min();
    }

    /**
     * Computes the mean of the data
     *
     * @return  mean of the histogram data
     */
    public double mean() {
        double sum = 0;
        int count = 0;

        for( double x : _Data ) {
            sum += x;
            count++;
        }

        // Empty data gives 0/0, which is NaN.
        return sum/count;
    }


    /**
     * Computes the sum of bin frequencies for reporting
     *
     * @return  total frequency
     */
    public double frequencyCheck() {
        double freq = 0;
        for ( Bin bin : _Bins ) {
            freq += bin.getFrequency();
        }
        return freq;
    }


    /** Computes the standard deviation of the data */
   public double stdDev() {
        double sum = 0;
        double xdiff;
        double xdiffsq;

        double xmean = mean();

        // Determine sum of squares of the differences between data and mean
        int count = 0;
       for( double x : _Data ) {
            xdiff = x - xmean;
            xdiffsq = Math.pow(xdiff, 2);
            sum += xdiffsq;
            count++;
        }

        // Compute square root of the mean of the squared differences
        return Math.sqrt(sum/count);
     }


    /*
    *  These methods are used to build the bins used in the histogram calculations.
    *  There are two types of bins:  Uniform and non-Uniform (Irregular)
    *
     * Bin Types:
     *   Automatic:  The bins will automatically be set of data range and number of bins is specified
     *   Uniform:    Bins are of equal size with specified bin size and range
    *    Irregular:  Non-uniform bins with custom bin sizes and ranges
     *
    */

    /**
     * Set uniform bins with specified bin size and range.
     * This method is called by the class constructor if
     * binSize or Xmin or Xmax ranges are set.  Input arrays with irregular
     * bin sizes are handled by the setBins(double[] Ubins) method.
     *
     */
public void setBins() {

    if (_Xmin == UNDEFINED_DOUBLE) { _Xmin = min(); }
    if (_Xmax == UNDEFINED_DOUBLE) { _Xmax = max(); }

    if ( _binSize == UNDEFINED_DOUBLE ) {
        // Automatically set bin sizes equal to range
        _binSize = (_Xmax - _Xmin)/_nbins;
            // Example: range 0..10 with 5 bins gives a width of 2·(1+1e-12). The last bin then
            // ends just past 10, so the maximum is counted and summing the widths cannot stop
            // short of 10 and add a sixth sliver bin.
            _binSize += _binSize * 1e-12;  // add small value to avoid intervals greater than Xmax
    }


    // If binSize > 0 automatically make uniform bins
    if (_binSize > 0) {
        double Bmin;
        double Bmax;
        // Bins start until one begins past Xmax. With width 3 on 0..10 the last bin is [9,
        // 12). With width 2 it is [10, 12), so a value equal to 10 is still counted.
        for (double xi = _Xmin; xi <= _Xmax; xi += _binSize) {
        Bmin = xi;
        Bmax = xi + _binSize;
            Bin bin = new Bin(Bmin, Bmax);
            _Bins.add(bin);
      }
   }

   else  { // If binSize <= 0, only define one bin
   double Bmin = _Xmin;
         double Bmax = Math.max( Bmin + Math.pow( 10, Math.round( Math.log10(_Xmin) ) )/10, Math.nextUp(Bmin) );
         Bin bin = new Bin(Bmin, Bmax);
     _Bins.add(bin);
   }

 // Keeps _nbins equal to the bins built, which the arrays in computeHistogram() rely on.
 _nbins = _Bins.size();
    }


    /**
     * Set irregular bins with specified bin sizes.
     * This method is called by the class constructor if the user
     * specifies an array of bin divisions.
     *
    * @param Ubins
     */
  public void setBins(double[] Ubins) {

    // Determine minimum and maximum values for the input bin array
    double Bmin = min(Ubins);
    double Bmax = max(Ubins);

    double Xmin = min();
    double Xmax = max();

     // Include any data values that are below the specified minimum
     if (Xmin < Bmin) {
        Bin bin = new Bin(Xmin, Bmin);
        _Bins.add(bin);
     }

    // Create bins using the intervals defined by the input array
    for (int i = 0; i < Ubins.length-1; i++) {
        Bin bin = new Bin(Ubins[i], Ubins[i+1]);
        _Bins.add(bin);
    }

   // Include any data values that are above the specified maximum
   if (Xmax > Bmax) {
        Bin bin = new Bin(Bmax, Math.nextUp(Xmax));
        _Bins.add(bin);
     }

  _nbins = _Bins.size();
   }


    public int getMethod() {
    return _method;
    }


    public double[] getData() {
        return _Data;
    }

    public double[] getBinMinimums() {
        return _BinMinimums;
    }

    public double[] getBinMaximums() {
        return _BinMaximums;
    }

    public double[] getBinCenters() {
        return _BinCenters;
    }

    public double[] getCounts() {
        return _Counts;
    }

    public double[] getFrequencies() {
        return _Frequencies;
    }

    public int getNumBins() {
        return _nbins;
    }

    public double getBinSize() {
        return _binSize;
    }

    /**
     * Does not rebuild the bins; the new count only affects the arrays from a later
     * computeHistogram().
     */
    public void setNumBins(int nbins) {
        _nbins = nbins;
    }

    public void setBinSize(double binSize) {
        _binSize = binSize;
    }


  /**
    * Makes an array of values from xmin to xmax with step of dx
    *
    * @param xmin  = Xmin
    * @param xmax  = Xmax
    * @param dx    = dX
    * @return      double[] with array of values between specified range and step size
    */
public static double[] arange(double xmin, double xmax, double dx) {

    // Inclusive when the range divides exactly: arange(0, 1, 0.25) gives N = 5, that is 0, 0.25,
    // 0.5, 0.75, 1.
    int N = (int)( (xmax - xmin)/dx + 1);
    double[] X = new double[N];
    double x = xmin;

    // Fill the array
    for (int i = 0; i < N; i++) {
        X[i] = x;  x += dx;
    }
    return X;
 }


  /**
     * Sets print format for array printing
     */
    public void printArray(double[] X) {
    System.out.print("[ ");
    String xstr;

    for(double x : X) {
        xstr = String.format("%.2f", x);
        System.out.print(xstr + ", ");
    }
    System.out.println(" ]\n");
    }


  /** Produces a text report of the histogram results */
 public void print(boolean plotHist) {

  String header = "Min \tCenter\tMax \tRange\tCount\tFreq";
  String tableRow;
  String gmin, gmax, gcenter, grange, gcount, gfreq;

  if (plotHist) { header += "\tHistogram"; }

  System.out.println("Bin Summary:");
  System.out.println("-------------------------------------------------------------");
  System.out.println(header);
  System.out.println("-------------------------------------------------------------");


  for (Bin bin : _Bins) {
      gmin = String.format("%.2f", bin.getMin());
      gcenter = String.format("%.2f", bin.getCenter());
      gmax = String.format("%.2f", bin.getMax());
      grange = String.format("%.2f", bin.getRange());
      gcount = String.format("%d", bin.getCount());
      gfreq = String.format("%.4f", bin.getFrequency());

      // If -Inf or Inf, report as NaN
      if (bin.getMin() <= TINY_DOUBLE) { gmin = "-Inf "; gcenter = "NaN "; grange = "NaN "; }
      if (bin.getMax() >= HUGE_DOUBLE)  { gmax = "+Inf "; gcenter = "NaN "; grange = "NaN "; }

      tableRow = gmin + "\t" + gcenter + "\t" + gmax + "\t" + grange + "\t" + gcount + "\t" + gfreq;
      if (plotHist) { tableRow += "\t" + bin.getCountString(); }
      System.out.println( tableRow );
  }
  System.out.println();
 }

  /** default print method, calls print(false) */
public void print() {
    print(false);
}



 /** toString returns a summary of histogram stats */
@Override
public String toString() {

    return "\nNumber of Points:\t" + String.format("%d", _Data.length) +
           "\nMean:\t\t" + String.format("%.2f", mean()) +
           "\nStandard Deviation:\t" + String.format("%.2f", stdDev()) +
           "\nMinimum:\t\t" + String.format("%.2f", min()) +
           "\nMaximum:\t\t" + String.format("%.2f", max()) +
           "\nRange:\t\t" + String.format("%.2f", range()) +
           "\nTotal Frequency:\t" + String.format("%.4f", frequencyCheck());
}


 /** printSummaryStats prints to the screen a summary of the basic
   * histogram statistics */
public void printSummaryStats() {


  System.out.println("Summary Statistics:");
  System.out.println("-------------------------------------------------------------");
  System.out.println("Number of Points:   " + String.format("%d", _Data.length) );
  System.out.println("Mean:               " + String.format("%.2f", mean()) );
  System.out.println("Standard Deviation: " + String.format("%.2f", stdDev()) );
     System.out.println("Minimum:            " + String.format("%.2f", min()) );
     System.out.println("Maximum:            " + String.format("%.2f", max()) );
     System.out.println("Range:              " + String.format("%.2f" , range()) );
     System.out.println("Total Frequency:    " + String.format("%.4f" , frequencyCheck()) );
  System.out.println("-------------------------------------------------------------");
  System.out.println();
 }


/**
 * Contains and stores data counts per bin
 *
 */

/* Bin class represents a single bin in the histogram */
class Bin {

    /** the count in the current bin */
    private int _bcount = 0;
    /** the min value for the bin */
    private double _bmin;
    /** the max value for the bin */
    private double _bmax;
    /** the center value for the bin */
    private double _bcenter;
    /** the bin range (max-min) */
    private  double _brange;
    /** the bin frequency */
    private double _bfrequency = 0;
    /** a string used to plot the bin on the screen */
    private String _bcountStr = "";


    // methods
    public Bin(double bmin, double bmax) {
        _bmin = bmin;
        _bmax = bmax;
        _bcount = 0;
    // The bar starts as "|" and grows one "+" per counted value for the text plot.
    _bcountStr = "|";
        _brange = _bmax - _bmin;
        _bcenter = (_bmax + _bmin)/2;
    }


    public void increment() {
        _bcount++;
        _bcountStr += "+";
        // Bin is an inner class, so it reads the owning histogram's _npts, which
        // computeHistogram() sets before counting. With 4 points each hit adds 0.25, and
        // frequencyCheck() returns 1 when every point landed in exactly one bin.
        _bfrequency += (double)1/_npts;
    }


    public double getMin() {
        return _bmin;
    }


    public double getMax() {
        return _bmax;
    }


    public double getCenter() {
        return _bcenter;
    }


    public int getCount() {
        return _bcount;
    }


    public String getCountString() {
        return _bcountStr;
    }


    public double getRange() {
        return _brange;
    }


    public double getFrequency() {
        return _bfrequency;
    }

}


}
