package hec.geometry;

import java.io.Serializable;

/**
 A rating function given by a table of base and rated values, with
 linear interpolation between the points and extrapolation past
 either end.
 */
public class DefaultRatingFunction implements RatingFunction, Serializable
{
  protected double[] _baseValues = new double[0];
  protected double[] _ratedValues = new double[0];

  public DefaultRatingFunction()
  {
  }

  public DefaultRatingFunction(double[] baseValues, double[] ratedValues)
  {
    setRatingFunction(baseValues, ratedValues);
  }

  public void setRatingFunction(double[] baseValues, double[] ratedValues)
  {
    int n = Math.min(baseValues == null ? 0 : baseValues.length,
                     ratedValues == null ? 0 : ratedValues.length);
    _baseValues = new double[n];
    _ratedValues = new double[n];
    if(n > 0)
    {
      System.arraycopy(baseValues, 0, _baseValues, 0, n);
      System.arraycopy(ratedValues, 0, _ratedValues, 0, n);
    }
  }

  public double[] getBaseValues()
  {
    return _baseValues;
  }

  public double[] getRatedValues()
  {
    return _ratedValues;
  }

  public double getRatedValue(double baseValue)
  {
    return interpolate(_baseValues, _ratedValues, baseValue);
  }

  public double getBaseValue(double ratedValue)
  {
    return interpolate(_ratedValues, _baseValues, ratedValue);
  }

  /**
   * Linear interpolation of y at x in the table (xs, ys); xs may be
   * increasing or decreasing.
   */
  protected static double interpolate(double[] xs, double[] ys, double x)
  {
    int n = xs.length;
    if(n == 0)
      return x;
    if(n == 1)
      return ys[0];
    boolean increasing = xs[n - 1] >= xs[0];
    int i = 0;
    while(i < n - 2 && (increasing ? x > xs[i + 1] : x < xs[i + 1]))
      i++;
    double dx = xs[i + 1] - xs[i];
    if(dx == 0)
      return ys[i];
    return ys[i] + (x - xs[i]) * (ys[i + 1] - ys[i]) / dx;
  }
}
