/*
 * Holds a polygon shape and its style, and paints it. setPolygonData replaces the shape and
 * setProperties replaces the style. drawPolygon fills the shape and then outlines it on a copy of
 * the given Graphics.
 */
package hec.gfx2d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

import rma.util.FillPatternFactory;

/**
 * A filled polygon a glyph draws, in local coordinates.
 */
public class G2dPolygon
{
  protected G2dPolygonProperties _properties = new G2dPolygonProperties();
  protected Polygon _polygon = new Polygon();

  public G2dPolygonProperties getProperties() { return _properties; }
  /**
   * A null argument is ignored and the previous properties stay in place.
   */
  public void setProperties(G2dPolygonProperties p) { if(p != null) _properties = p; }

  public void setPolygonData(int[] x, int[] y, int n)
  {
    _polygon = new Polygon(x, y, n);
  }

  /** Fills (and outlines) the polygon within rect. */
  public void drawPolygon(Graphics g, Rectangle rect)
  {
    // Works on a copy so the clip, paint and color set here never reach the caller's Graphics; the
    // copy is disposed at the end.
    Graphics2D g2 = (Graphics2D)g.create();
    if(rect != null)
      g2.clipRect(rect.x, rect.y, rect.width, rect.height);
    if(_properties.drawBackground)
    {
      g2.setPaint(FillPatternFactory.createFillPattern(_properties.backgroundFill, _properties.backgroundColor));
      g2.fill(_polygon);
    }
    // The outline is drawn after the fill so it stays visible on top of the filled area.
    if(_properties.drawOutline)
    {
      g2.setColor(_properties.outlineColor);
      g2.draw(_polygon);
    }
    g2.dispose();
  }
}
