package hec.geometry;

/**
 Steps through the tic values of an axis that lie within its visible
 (actual) range. A linear axis steps by a fixed interval; the log,
 probability and time axes step through their own series of values.
 <pre>
   AxisIterator iter = AxisFactory.createAxisIterator(axis, axis.getMajorTic());
   while (iter.next())
     draw(iter.getLocalValue(), iter.getValue());
 </pre>
 */
public class AxisIterator
{
  protected Axis _axis;
  protected double _interval;
  protected double _value;
  protected boolean _minor = false;
  protected boolean _started = false;
  protected int _count = 0;
  /** guards against endless loops on degenerate intervals */
  protected static final int MAX_TICS = 10000;

  public AxisIterator(Axis axis, double interval)
  {
    _axis = axis;
    _interval = Math.abs(interval);
  }

  /**
   * Makes the iterator skip the values that fall on a major tic,
   * for drawing the minor tics between them.
   */
  public void iterateMinorScale()
  {
    _minor = true;
  }

  protected double lowLimit()
  {
    return Math.min(_axis.getActMin(), _axis.getActMax());
  }

  protected double highLimit()
  {
    return Math.max(_axis.getActMin(), _axis.getActMax());
  }

  /**
   * Moves to the next tic value.
   * @return false when there are no more values on the visible axis
   */
  public boolean next()
  {
    double v = nextValue();
    if(Double.isNaN(v))
      return false;
    _value = v;
    _started = true;
    _count++;
    return true;
  }

  /** @return true if next() would return true */
  public boolean hasNext()
  {
    return !Double.isNaN(peek());
  }

  private double peek()
  {
    double saveValue = _value;
    boolean saveStarted = _started;
    int saveCount = _count;
    double v = nextValue();
    _value = saveValue;
    _started = saveStarted;
    _count = saveCount;
    return v;
  }

  /**
   * @return the value after the current one, or NaN when past the end
   */
  protected double nextValue()
  {
    if(_interval <= 0 || _count > MAX_TICS)
      return Double.NaN;
    double lo = lowLimit();
    double hi = highLimit();
    double eps = _interval * 1.e-6;
    double v;
    if(!_started)
      v = Math.ceil((lo - eps) / _interval) * _interval;
    else
      v = _value + _interval;
    if(_minor)
    {
      double major = _axis.getMajorTic();
      while(v <= hi + eps && major > 0 && isMultiple(v, major))
        v += _interval;
    }
    if(v > hi + eps)
      return Double.NaN;
    // clean up accumulated round off such as 0.30000000000000004
    if(Math.abs(v) < eps)
      v = 0.;
    return v;
  }

  private static boolean isMultiple(double v, double interval)
  {
    double r = Math.abs(v / interval - Math.rint(v / interval));
    return r < 1.e-6;
  }

  /** @return the current tic value in world units */
  public double getValue()
  {
    return _value;
  }

  /** @return the current tic value in local (pixel) units */
  public int getLocalValue()
  {
    return _axis.w2l(_value);
  }

  /** Ends the iteration; next() returns false afterwards. */
  public void close()
  {
    _count = MAX_TICS + 1;
  }
}
