package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisFactory;
import hec.geometry.AxisIterator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Horizontal axis tics whose labels are not plain numbers (dates,
 * probabilities): a subclass gives the one or two lines of each tic's
 * label, and labels that would overlap the one before are left out.
 */
public abstract class LabeledAxisTics extends AxisTics
{
  public LabeledAxisTics(G2dPanel p, Axis ax, Viewport vp, int align)
  {
    super(p, ax, vp, align);
  }

  /** @return the label lines of the tic at value (the second may be null); prev is NaN for the first */
  protected abstract String[] labelFor(double value, double interval, double prev);

  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    if(_alignment == ALIGNMENT_TOP || _alignment == ALIGNMENT_BOTTOM)
      d.height += getFontMetrics(getFont()).getHeight() + 4;
    return d;
  }

  protected void drawAxisLabelsTop(Graphics g, FontMetrics metrics, int ioff, int space, Rectangle rc)
  {
    drawLabels(g, metrics, ioff, _drawProp.majorTicLength + space + metrics.getMaxAscent(), metrics.getHeight());
  }

  protected void drawAxisLabelsBottom(Graphics g, FontMetrics metrics, int ioff, int space, Rectangle rc)
  {
    int iy = rc.height - _drawProp.majorTicLength - space - metrics.getMaxDescent();
    drawLabels(g, metrics, ioff, iy - metrics.getHeight(), metrics.getHeight());
  }

  private void drawLabels(Graphics g, FontMetrics metrics, int ioff, int iy, int lineHeight)
  {
    g.setColor(_drawProp.axisTicColor);
    Axis ma = _viewport.getMasterAxis(Axis.X_AXIS);
    if(ma == null)
      ma = _axis;
    AxisIterator iter = AxisFactory.createAxisIterator(ma, ma.getMajorTic());
    int lastRight = Integer.MIN_VALUE;
    double prev = Double.NaN;
    while(iter.next())
    {
      double value = iter.getValue();
      int ix = ioff + (int)ma.w2lE(value);
      if(ix < ioff || ix > ioff + _viewport.getWidth())
        continue;
      String[] txt = labelFor(value, ma.getMajorTic(), prev);
      int w = metrics.stringWidth(txt[0]);
      if(txt[1] != null)
        w = Math.max(w, metrics.stringWidth(txt[1]));
      if(ix - w / 2 <= lastRight + 4 || ix - w / 2 < 0 || ix + w / 2 > getWidth())
        continue;
      g.drawString(txt[0], ix - metrics.stringWidth(txt[0]) / 2, iy);
      if(txt[1] != null)
        g.drawString(txt[1], ix - metrics.stringWidth(txt[1]) / 2, iy + lineHeight);
      lastRight = ix + w / 2;
      prev = value;
    }
  }
}
