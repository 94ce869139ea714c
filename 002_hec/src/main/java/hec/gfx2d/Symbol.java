package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * The point symbols of plots and maps, drawn by number: a filled shape
 * in the fill color outlined in the line color (the X, plus and asterisk
 * are lines only, in the line color).
 */
public class Symbol
{
  public static final int SQUARE = 0;
  public static final int CIRCLE = 1;
  public static final int TRIANGLE = 2;
  public static final int INVERTED_TRIANGLE = 3;
  public static final int DIAMOND = 4;
  public static final int X = 5;
  public static final int PLUS = 6;
  public static final int ASTERISK = 7;
  public static final int HOURGLASS = 8;
  public static final int BOWTIE = 9;
  public static final String[] NAMES = {"Square", "Circle", "Triangle", "Inverted Triangle", "Diamond",
                                 "X", "Plus", "Asterisk", "Hourglass", "Bowtie"};

  private Symbol()
  {
  }

  public static int numSymbols()
  {
    return NAMES.length;
  }

  public static String getSymbolName(int type)
  {
    return (type >= 0 && type < NAMES.length) ? NAMES[type] : NAMES[0];
  }

  /** @return the number of the symbol named name (or given as a number), SQUARE when unknown */
  public static int getSymbolType(String name)
  {
    if(name == null)
      return SQUARE;
    for(int i = 0; i < NAMES.length; i++)
    {
      if(NAMES[i].replace(" ", "").equalsIgnoreCase(name.replace(" ", "").replace("_", "")))
        return i;
    }
    try
    {
      int i = Integer.parseInt(name.trim());
      return (i >= 0 && i < NAMES.length) ? i : SQUARE;
    }
    catch(NumberFormatException e)
    {
      return SQUARE;
    }
  }

  /** Draws symbol type centered on (x,y), size pixels across, with a one pixel outline. */
  public static void draw(Graphics g, int x, int y, int type, Color fill, Color line, int size)
  {
    drawSized(g, x, y, type, fill, line, 1f, size);
  }

  /**
   * Draws symbol type centered on (x,y), size points across (1/72 inch) on a device of resolution
   * dots per inch, outlined in line and filled with fill.
   */
  public static void draw2(Graphics g, int x, int y, int type, Color line, Color fill,
                           float size, int resolution)
  {
    drawSized(g, x, y, type, fill, line, 1f, Math.round(size * resolution / (float)G2dResolutionConst.SCREEN_SCALE));
  }

  /** Draws symbol type centered on (x,y), size pixels across, outlined lineWidth wide. */
  public static void drawSized(Graphics g, int x, int y, int type, Color fill, Color line,
                           float lineWidth, int size)
  {
    if(size < 1)
      size = 1;
    int h = size / 2;
    Color oldColor = g.getColor();
    Stroke oldStroke = null;
    if(g instanceof Graphics2D)
    {
      oldStroke = ((Graphics2D)g).getStroke();
      ((Graphics2D)g).setStroke(new BasicStroke(lineWidth));
    }
    Polygon p = null;
    switch(type)
    {
      case CIRCLE:
        fillOutline(g, fill, line, null, x - h, y - h, size);
        break;
      case TRIANGLE:
        p = new Polygon(new int[] {x - h, x, x + h}, new int[] {y + h, y - h, y + h}, 3);
        break;
      case INVERTED_TRIANGLE:
        p = new Polygon(new int[] {x - h, x, x + h}, new int[] {y - h, y + h, y - h}, 3);
        break;
      case DIAMOND:
        p = new Polygon(new int[] {x, x + h, x, x - h}, new int[] {y - h, y, y + h, y}, 4);
        break;
      case HOURGLASS:
        p = new Polygon(new int[] {x - h, x + h, x - h, x + h}, new int[] {y - h, y - h, y + h, y + h}, 4);
        break;
      case BOWTIE:
        p = new Polygon(new int[] {x - h, x + h, x + h, x - h}, new int[] {y - h, y + h, y - h, y + h}, 4);
        break;
      case X:
      case PLUS:
      case ASTERISK:
        g.setColor(line != null ? line : fill);
        if(type != PLUS)
        {
          g.drawLine(x - h, y - h, x + h, y + h);
          g.drawLine(x - h, y + h, x + h, y - h);
        }
        if(type != X)
        {
          g.drawLine(x - h, y, x + h, y);
          g.drawLine(x, y - h, x, y + h);
        }
        break;
      default:
        p = new Polygon(new int[] {x - h, x + h, x + h, x - h}, new int[] {y - h, y - h, y + h, y + h}, 4);
    }
    if(p != null)
      fillOutline(g, fill, line, p, 0, 0, 0);
    g.setColor(oldColor);
    if(oldStroke != null)
      ((Graphics2D)g).setStroke(oldStroke);
  }

  private static void fillOutline(Graphics g, Color fill, Color line, Polygon p, int x, int y, int size)
  {
    if(fill != null)
    {
      g.setColor(fill);
      if(p != null) g.fillPolygon(p); else g.fillOval(x, y, size, size);
    }
    if(line != null)
    {
      g.setColor(line);
      if(p != null) g.drawPolygon(p); else g.drawOval(x, y, size, size);
    }
  }
}
