package hec.geometry;

/**
 An axis for probabilities (0 to 1) whose local coordinates are
 proportional to the standard normal deviate of the probability, so
 that a normal distribution plots as a straight line. Tics fall on
 the customary probabilities (.001, .01, .1, .5, .9, .99 ...).
 */
public class ProbabilityAxis extends Axis
{
  /** the probabilities that get a major tic */
  public static final double[] MAJOR_VALUES = {
    .0001, .0002, .0005, .001, .002, .005, .01, .02, .05, .1, .2, .3, .4, .5,
    .6, .7, .8, .9, .95, .98, .99, .995, .998, .999, .9995, .9998, .9999};
  /** the probabilities that get a minor tic */
  public static final double[] MINOR_VALUES = {
    .0003, .0004, .003, .004, .03, .04, .15, .25, .35, .45, .55, .65, .75, .85,
    .96, .97, .996, .997, .9996, .9997};
  /** limits of the probabilities the axis will show */
  public static final double MIN_PROBABILITY = .0001;
  public static final double MAX_PROBABILITY = .9999;

  public ProbabilityAxis(String name)
  {
    super(name);
    _defaultMin = .01;
    _defaultMax = .99;
    _min = _actmin = .01;
    _max = _actmax = .99;
  }

  public int getType()
  {
    return Axis.PROBABILITY;
  }

  protected double getRatedValue(double baseValue)
  {
    return normalDeviate(super.getRatedValue(baseValue));
  }

  protected double getUnRatedValue(double ratedValue)
  {
    return super.getUnRatedValue(normalProbability(ratedValue));
  }

  /**
   * The world extents become the customary probabilities just outside
   * the data, within MIN_PROBABILITY and MAX_PROBABILITY.
   */
  public void computeNiceMinMax()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    double dmin = clamp(_dataMin);
    double dmax = clamp(_dataMax);
    _min = MIN_PROBABILITY;
    for(int i = MAJOR_VALUES.length - 1; i >= 0; i--)
    {
      if(MAJOR_VALUES[i] <= dmin * (1 + 1.e-9))
      {
        _min = MAJOR_VALUES[i];
        break;
      }
    }
    _max = MAX_PROBABILITY;
    for(int i = 0; i < MAJOR_VALUES.length; i++)
    {
      if(MAJOR_VALUES[i] >= dmax * (1 - 1.e-9))
      {
        _max = MAJOR_VALUES[i];
        break;
      }
    }
    if(_max <= _min)
    {
      _min = .01;
      _max = .99;
    }
    if(!_axisProp.automin)
      _min = clamp(_axisProp.min);
    if(!_axisProp.automax)
      _max = clamp(_axisProp.max);
    _sigfig = 4;
  }

  public void computeTicInterval()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    _majortic = .1;
    _minortic = .05;
    _sigfig = 4;
  }

  public void setWorldExtents(double min, double max)
  {
    super.setWorldExtents(clamp(min), clamp(max));
  }

  public void growWorldExtents(double min, double max)
  {
    super.growWorldExtents(clamp(min), clamp(max));
  }

  static double clamp(double p)
  {
    if(Double.isNaN(p) || p < MIN_PROBABILITY)
      return MIN_PROBABILITY;
    if(p > MAX_PROBABILITY)
      return MAX_PROBABILITY;
    return p;
  }

  /**
   * The standard normal deviate z with P(Z &lt;= z) = p (the inverse of the
   * standard normal distribution), by the rational approximation of
   * Abramowitz and Stegun 26.2.23 refined with one Newton step.
   */
  public static double normalDeviate(double p)
  {
    if(p <= 0.)
      p = 1.e-12;
    if(p >= 1.)
      p = 1. - 1.e-12;
    double q = (p < .5) ? p : 1. - p;
    double t = Math.sqrt(-2. * Math.log(q));
    double z = t - (2.515517 + .802853 * t + .010328 * t * t)
      / (1. + 1.432788 * t + .189269 * t * t + .001308 * t * t * t);
    if(p < .5)
      z = -z;
    // one Newton step on the accurate cumulative distribution
    double err = normalProbability(z) - p;
    double dens = Math.exp(-.5 * z * z) / Math.sqrt(2. * Math.PI);
    if(dens > 0)
      z -= err / dens;
    return z;
  }

  /**
   * The standard normal cumulative distribution P(Z &lt;= z), from the
   * complementary error function (Numerical Recipes erfcc, error below 1.2e-7).
   */
  public static double normalProbability(double z)
  {
    double x = Math.abs(z) / Math.sqrt(2.);
    double t = 1. / (1. + .5 * x);
    double erfc = t * Math.exp(-x * x - 1.26551223 + t * (1.00002368 + t * (.37409196
      + t * (.09678418 + t * (-.18628806 + t * (.27886807 + t * (-1.13520398
      + t * (1.48851587 + t * (-.82215223 + t * .17087277)))))))));
    double p = .5 * erfc;
    return (z >= 0) ? 1. - p : p;
  }

  /**
   * Steps through MAJOR_VALUES (or MINOR_VALUES for the minor scale)
   * within the visible range; every interval-th value when the interval
   * is a whole number above 1 (used to skip crowded labels).
   */
  static class ProbabilityAxisIterator extends AxisIterator
  {
    private int _index = -1;
    private int _step = 1;

    ProbabilityAxisIterator(Axis axis, double interval)
    {
      super(axis, interval);
      // a multiple of the major tic asks to skip labels
      double major = axis.getMajorTic();
      if(major > 0 && interval > major * 1.5)
        _step = (int)Math.rint(interval / major);
    }

    protected double nextValue()
    {
      double[] values = _minor ? MINOR_VALUES : MAJOR_VALUES;
      double lo = lowLimit() * (1 - 1.e-9);
      double hi = highLimit() * (1 + 1.e-9);
      int i = _started ? _index + _step : 0;
      while(i < values.length && values[i] < lo)
        i++;
      if(i >= values.length || values[i] > hi)
        return Double.NaN;
      if(!_started || _index != i)
        _index = i;
      return values[i];
    }
  }
}
