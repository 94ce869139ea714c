/*
 * Draws one axis marker inside the plot rectangle from its G2dMarkerProperties: the fill first,
 * then the line, then the label, so the line and text stay on top of the fill. The marker's pixel
 * position is the marker value converted by the scale given to the constructor, through e2x for a
 * vertical marker or n2y for a horizontal one.
 */
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import rma.util.FillPatternFactory;

/**
 * An axis marker: a line across the drawing area at the marker value of
 * the x axis (drawOnAxis 0, a vertical line) or of the y axis (1), with
 * the fill below or above it and its label, as its G2dMarkerProperties say.
 */
public class G2dMarkerLine extends G2dLine
{
  protected G2dMarkerProperties _markerProperties;

  public G2dMarkerLine(G2dMarkerProperties props, Scale scale)
  {
    // The parent gets no data object, only the scale that drawLine uses.
    super(null, scale);
    _markerProperties = props;
  }

  public G2dMarkerProperties getMarkerProperties()
  {
    return _markerProperties;
  }

  public void drawLine(Graphics g, Rectangle rect)
  {
    G2dMarkerProperties p = _markerProperties;
    // Drawing goes through a copy of the Graphics clipped to rect, so the clip, paint and stroke
    // set here do not reach the caller; the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D)g.create();
    g2.clipRect(rect.x, rect.y, rect.width, rect.height);
    boolean vertical = p.drawOnAxis == 0;
    int at = vertical ? _scale.e2x(p.markerValue) : _scale.n2y(p.markerValue);
    if(p.fillType != G2dLineProperties.FILL_NONE)
    {
      g2.setPaint(FillPatternFactory.createFillPattern(p.fillPattern, p.fillColor));
      boolean below = p.fillType == G2dLineProperties.FILL_BELOW;
      if(vertical)
        g2.fillRect(below ? rect.x : at, rect.y, below ? at - rect.x : rect.x + rect.width - at, rect.height);
      else
        g2.fillRect(rect.x, below ? at : rect.y, rect.width, below ? rect.y + rect.height - at : at - rect.y);
    }
    // A line width of zero skips the line.
    if(p.drawLine && p.lineWidth > 0)
    {
      g2.setColor(p.lineColor);
      g2.setStroke(new java.awt.BasicStroke(p.lineWidth, java.awt.BasicStroke.CAP_BUTT,
                                            java.awt.BasicStroke.JOIN_MITER, 10f, p.lineStylePattern, 0f));
      if(vertical)
        g2.drawLine(at, rect.y, at, rect.y + rect.height);
      else
        g2.drawLine(rect.x, at, rect.x + rect.width, at);
    }
    if(p.drawLabel && p.label != null && p.label.length() > 0)
    {
      g2.setFont(p.labelFont);
      g2.setColor(p.labelColor);
      int w = g2.getFontMetrics().stringWidth(p.label), h = g2.getFontMetrics().getAscent();
      int x, y;
      if(vertical)
      {
        x = at + 3;
        // On a vertical marker the label sits 3 pixels right of the line, and alignment is not
        // used. It goes at the top, with its baseline one ascent plus 2 down, or for POS_BELOW 3
        // pixels above the bottom edge.
        y = p.labelPosition == LabelLayoutConstants.POS_BELOW ? rect.y + rect.height - 3 : rect.y + h + 2;
      }
      else
      {
        // On a horizontal marker, alignment picks x: right-aligned text 60 wide in a rect starting
        // at 0 with width 400 starts at 337. Position puts the baseline 3 above the line, or for
        // POS_BELOW one ascent plus 2 below it.
        x = p.labelAlignment == LabelLayoutConstants.ALIGN_RIGHT ? rect.x + rect.width - w - 3
          : p.labelAlignment == LabelLayoutConstants.ALIGN_CENTER ? rect.x + (rect.width - w) / 2 : rect.x + 3;
        y = p.labelPosition == LabelLayoutConstants.POS_BELOW ? at + h + 2 : at - 3;
      }
      g2.drawString(p.label, x, y);
    }
    g2.dispose();
  }
}
