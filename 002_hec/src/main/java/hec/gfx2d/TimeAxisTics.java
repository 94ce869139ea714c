package hec.gfx2d;

import hec.geometry.TimeAxis;

/**
 * Tics of a time axis, labelled with times of day, dates, months or
 * years as the tic interval asks, the date written under the first tic
 * and wherever it changes.
 */
public class TimeAxisTics extends LabeledAxisTics
{
  public TimeAxisTics(G2dPanel p, TimeAxis ax, Viewport vp, int align)
  {
    super(p, ax, vp, align);
  }

  protected String[] labelFor(double value, double interval, double prev)
  {
    return TimeAxis.formatLabel(value, interval, prev);
  }
}
