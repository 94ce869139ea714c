package hec.gfx2d;

import hec.geometry.ProbabilityAxis;

/**
 * Tics of a probability axis, labelled with the probabilities (.01,
 * .5, .99 ...) and, under those of whole return periods (.5, .1, .01 ...),
 * the return period in years of an annual exceedance probability.
 */
public class ProbabilityAxisTics extends LabeledAxisTics
{
  public ProbabilityAxisTics(G2dPanel p, ProbabilityAxis ax, Viewport vp, int align)
  {
    super(p, ax, vp, align);
  }

  protected String[] labelFor(double value, double interval, double prev)
  {
    String p = Double.toString(Math.round(value * 10000.) / 10000.);
    if(p.startsWith("0."))
      p = p.substring(1);
    double years = 1. / value;
    long y = Math.round(years);
    String rp = (y >= 2 && Math.abs(years - y) < .01 * years) ? y + "yr" : null;
    return new String[] {p, rp};
  }
}
