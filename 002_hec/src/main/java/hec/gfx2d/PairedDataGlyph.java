/*
 * Draws each curve of a PairedDataSet through its own G2dLine, named after the curve. On each draw
 * the line data are rebuilt from the set. Valid points collect into a run, and an invalid x or y
 * closes the run as one segment. The last run is added after the loop, so a gap shows wherever a
 * value is missing.
 */
package hec.gfx2d;

import hec.geometry.LocalPt;
import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Draws the curves of paired data, one line per curve, invalid
 * ordinates leaving gaps.
 */
public class PairedDataGlyph extends G2dGlyph
{
  protected PairedDataSet _pds;

  public PairedDataGlyph(Viewport view, PairedDataSet pds, Scale scale)
  {
    super(view, pds, scale);
    _pds = pds;
  }

  protected void buildLineArray()
  {
    super.buildLineArray();
    if(_g2dObject instanceof PairedDataSet)
    {
      for(int i = 0; i < _lineArray.length; i++)
        _lineArray[i].setName(((PairedDataSet)_g2dObject).getCurveName(i));
    }
  }

  public void draw(Graphics g)
  {
    // The line array is rebuilt when the curve count has changed. An empty set still keeps one
    // line.
    if(_lineArray.length != Math.max(1, _pds.getCurveCount()))
      buildLineArray();
    int n = _pds.size();
    double[] x = new double[n], y = new double[n];
    for(int c = 0; c < _pds.getCurveCount(); c++)
    {
      G2dLine line = _lineArray[c];
      line.clearLineData();
      // Each line is cleared before the visibility test, so a hidden set draws nothing instead of
      // its previous points.
      if(!_pds.isVisible())
        continue;
      int k = 0;
      for(int i = 0; i < n; i++)
      {
        double dx = _pds.getX(c, i), dy = _pds.getY(c, i);
        if(RMAConst.isValidValue(dx) && RMAConst.isValidValue(dy))
        {
          x[k] = dx;
          y[k] = toDisplay(dy);
          k++;
        }
        else if(k > 0)
        {
          line.addLineSegment(x, y, k);
          k = 0;
        }
      }
      if(k > 0)
        line.addLineSegment(x, y, k);
      line.drawLine(g, getVisibleRect());
    }
  }

  public String getToolTipText(MouseEvent e)
  {
    LocalPt pt = new LocalPt(e.getX(), e.getY());
    for(int c = 0; c < _lineArray.length; c++)
    {
      if(_lineArray[c].contains(pt))
      {
        LocalPt p = _lineArray[c].getNearestDataPt(pt);
        if(p != null)
          return "[" + RMAIO.setPrecision2(_scale.x2e(p.x), 4) + ", "
                 + RMAIO.setPrecision2(_scale.y2n(p.y), 2) + "]";
      }
    }
    return null;
  }
}
