package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import rma.util.RMAIO;

/**
 * Draws a time series: values against times, missing values leaving
 * gaps, period data (PER-AVER, PER-CUM) as steps.
 */
public class TimeSeriesGlyph extends G2dGlyph
{
  protected TimeSeriesDataSetBase _tsds;

  public TimeSeriesGlyph(Viewport view, TimeSeriesDataSetBase tsds, Scale scale)
  {
    super(view, tsds, scale);
    _tsds = tsds;
    TimeSeriesContainer tsc = tsds.getData();
    if(tsc != null && _line instanceof G2dTimeSeriesLine)
      ((G2dTimeSeriesLine)_line).setDataType(tsc.type);
  }

  protected G2dLine createG2dLine()
  {
    return new G2dTimeSeriesLine();
  }

  public void draw(Graphics g)
  {
    TimeSeriesContainer tsc = _tsds.getData();
    _line.clearLineData();
    if(tsc == null || !_tsds.isVisible())
      return;
    int n = _tsds.size();
    // end of period data drawn as steps: each value is held over the period ending at its time
    int shift = _tsds.isEndOfPeriodData() && tsc.interval > 0
      && _line.getProperties().getLineStepStyle() == G2dLineProperties.STEP_STYLE ? tsc.interval : 0;
    double[] x = new double[n + 1], y = new double[n + 1];
    int k = 0;
    for(int i = 0; i <= n; i++)
    {
      if(i < n && _tsds.isValid(i))
      {
        x[k] = tsc.times[i] - shift;
        y[k] = toDisplay(tsc.values[i]);
        k++;
      }
      else if(k > 0)
      {
        if(shift > 0)
        {
          x[k] = x[k - 1] + shift;
          y[k] = y[k - 1];
          k++;
        }
        _line.addLineSegment(x, y, k);
        k = 0;
      }
    }
    _line.drawLine(g, getVisibleRect());
  }

  /** @return "[date time, value]" of the point under the mouse */
  public String getToolTipText(MouseEvent e)
  {
    LocalPt pt = new LocalPt(e.getX(), e.getY());
    if(!_line.contains(pt))
      return null;
    LocalPt p = _line.getNearestDataPt(pt);
    if(p == null)
      return null;
    HecTime t = new HecTime();
    t.set((int)Math.round(_scale.x2e(p.x)));
    return "[" + t.dateAndTime() + ", " + RMAIO.setPrecision2(_scale.y2n(p.y), 2) + "]";
  }
}
