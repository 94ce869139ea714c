package hec.geometry;

/**
 Creates axes by their type constant (Axis.LINEAR, TIME, SEASONAL,
 LOGARITHMIC, PROBABILITY) and the iterators that step through their
 tic values.
 */
public class AxisFactory
{
  private AxisFactory()
  {
  }

  /**
   * @param type one of Axis.LINEAR, TIME, SEASONAL, LOGARITHMIC, PROBABILITY
   * @param name the name of the new axis
   */
  public static Axis createAxis(int type, String name)
  {
    switch(type)
    {
      case Axis.TIME:
      case Axis.SEASONAL:
        return new TimeAxis(name);
      case Axis.LOGARITHMIC:
        return new LogAxis(name);
      case Axis.PROBABILITY:
        return new ProbabilityAxis(name);
      default:
        return new Axis(name);
    }
  }

  /**
   * @return an iterator over the tic values of the axis spaced by interval
   */
  public static AxisIterator createAxisIterator(Axis axis, double interval)
  {
    if(axis instanceof LogAxis)
      return new LogAxis.LogAxisIterator(axis, interval);
    if(axis instanceof ProbabilityAxis)
      return new ProbabilityAxis.ProbabilityAxisIterator(axis, interval);
    if(axis instanceof TimeAxis)
      return new TimeAxis.TimeAxisIterator(axis, interval);
    return new AxisIterator(axis, interval);
  }
}
