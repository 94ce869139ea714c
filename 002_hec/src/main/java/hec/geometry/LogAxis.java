package hec.geometry;

/**
 An axis whose local coordinates are proportional to the base 10
 logarithm of the world value. Major tics fall on the decades,
 minor tics on 2 through 9 times each decade.
 */
public class LogAxis extends Axis
{
  /** smallest value shown when the data reach zero or below */
  public static final double MIN_LOG_VALUE = 1.e-10;

  public LogAxis(String name)
  {
    super(name);
    _majortic = 1.;
    _minortic = 1.;
  }

  public int getType()
  {
    return Axis.LOGARITHMIC;
  }

  protected double getRatedValue(double baseValue)
  {
    double v = super.getRatedValue(baseValue);
    if(!(v > MIN_LOG_VALUE))
      v = MIN_LOG_VALUE;
    return Math.log10(v);
  }

  protected double getUnRatedValue(double ratedValue)
  {
    return super.getUnRatedValue(Math.pow(10., ratedValue));
  }

  /**
   * The world extents become whole decades around the data.
   */
  public void computeNiceMinMax()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    double dmax = _dataMax;
    double dmin = _dataMin;
    if(!(dmax > 0))
      dmax = 10.;
    if(!(dmin > 0))
      dmin = dmax / 1000.;
    _min = Math.pow(10., Math.floor(Math.log10(dmin) + 1.e-9));
    _max = Math.pow(10., Math.ceil(Math.log10(dmax) - 1.e-9));
    if(_max <= _min)
      _max = _min * 10.;
    if(!_axisProp.automin && _axisProp.min > 0)
      _min = _axisProp.min;
    if(!_axisProp.automax && _axisProp.max > 0)
      _max = _axisProp.max;
    _majortic = 1.;
    _minortic = 1.;
    _sigfig = 0;
  }

  /** Tics on a log axis step by decades; the interval is in decades. */
  public void computeTicInterval()
  {
    _thpow = 0.0;
    _thscl = 1.0;
    _majortic = 1.;
    _minortic = 1.;
    _sigfig = 0;
  }

  public void setWorldExtents(double min, double max)
  {
    if(!(min > 0))
      min = (max > 0) ? Math.min(max / 1000., 1.) : 1.;
    if(!(max > min))
      max = min * 10.;
    super.setWorldExtents(min, max);
  }

  public void growWorldExtents(double min, double max)
  {
    if(!(min > 0))
      min = (max > 0) ? Math.min(max / 1000., 1.) : 1.;
    if(!(max > min))
      max = min * 10.;
    super.growWorldExtents(min, max);
  }

  /**
   * Steps through the decades (every interval-th one) or, for the
   * minor scale, through 2..9 times each decade.
   */
  static class LogAxisIterator extends AxisIterator
  {
    private int _decade;
    private int _mult;

    LogAxisIterator(Axis axis, double interval)
    {
      super(axis, interval);
      _interval = Math.max(1., Math.rint(Math.abs(interval)));
    }

    protected double nextValue()
    {
      if(_count > MAX_TICS)
        return Double.NaN;
      double lo = Math.max(lowLimit(), MIN_LOG_VALUE);
      double hi = highLimit();
      if(!(hi > 0))
        return Double.NaN;
      int decade = _decade;
      int mult = _mult;
      if(!_started)
      {
        decade = (int)Math.floor(Math.log10(lo) + 1.e-9);
        mult = _minor ? 1 : 0;
        if(!_minor)
        {
          decade = (int)(Math.ceil((Math.log10(lo) - 1.e-9) / _interval) * _interval);
          mult = 1;
          return store(decade, mult, hi);
        }
      }
      else if(!_minor)
      {
        decade += (int)_interval;
        return store(decade, 1, hi);
      }
      while(true)
      {
        mult++;
        if(mult > 9)
        {
          mult = 2;
          decade++;
        }
        double v = mult * Math.pow(10., decade);
        if(v > hi * (1 + 1.e-9))
          return Double.NaN;
        if(v >= lo * (1 - 1.e-9))
        {
          _decade = decade;
          _mult = mult;
          return v;
        }
      }
    }

    private double store(int decade, int mult, double hi)
    {
      double v = mult * Math.pow(10., decade);
      if(v > hi * (1 + 1.e-9))
        return Double.NaN;
      _decade = decade;
      _mult = mult;
      return v;
    }
  }
}
