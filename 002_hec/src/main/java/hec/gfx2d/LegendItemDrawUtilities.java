/*
 * Paints a curve's legend sample in a box of the given size from its line properties. The fill
 * goes first, then the line, then the symbol, so the symbol sits on top. The stroke and color of
 * the graphics are put back afterwards.
 */
package hec.gfx2d;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import rma.util.FillPatternFactory;

/**
 * Draws the picture of a curve in a legend: a fill swatch, the line
 * across the middle and a symbol at its center.
 */
public class LegendItemDrawUtilities
{
  private LegendItemDrawUtilities()
  {
  }

  public static void drawLegendPict(Graphics g, G2dLineProperties prop, Dimension dim, int resolution)
  {
    if(prop == null || g == null)
      return;
    Graphics2D g2 = (Graphics2D)g;
    // Scale is the device resolution over 72, never below 1, by integer division: a 300 dpi
    // printer gives 300 / 72 = 4, and a screen gives 1.
    float scl = Math.max(1, resolution / G2dResolutionConst.PRINTER_SCALE);
    Stroke old = g2.getStroke();
    java.awt.Color oldColor = g2.getColor();
    int y = dim.height / 2;
    if(prop.getFillType() != G2dLineProperties.FILL_NONE)
    {
      g2.setPaint(FillPatternFactory.createFillPattern(prop.getFillPattern(), prop.getFillColor()));
      // Fill below covers the lower half under the line; any other fill type covers the upper
      // half.
      if(prop.getFillType() == G2dLineProperties.FILL_BELOW)
        g2.fillRect(1, y, dim.width - 2, dim.height - y - 1);
      else
        g2.fillRect(1, 1, dim.width - 2, y);
    }
    if(prop.drawLine())
    {
      g2.setColor(prop.getLineColor());
      g2.setStroke(prop.getStroke(scl));
      g2.drawLine(1, y, dim.width - 2, y);
    }
    if(prop.drawPoints())
      Symbol.drawSized(g2, dim.width / 2, y, prop.getSymbolType(), prop.getPointFillColor(),
                   prop.getPointLineColor(), scl, (int)(prop.getSymbolSize() * scl + .5f));
    g2.setStroke(old);
    g2.setColor(oldColor);
  }
}
