package hec.geometry;

import java.awt.Rectangle;

/**
 A rectangle in local (device, usually pixel) coordinates. Besides the
 Rectangle's x, y, width and height it keeps its left, top, right and
 bottom edges (l, t, r, b), set by the constructors and init.
 */
public class LocalRect extends Rectangle
{
  public int l, t, r, b;

  public LocalRect()
  {
    super();
  }

  public LocalRect(int x, int y, int width, int height)
  {
    super(x, y, width, height);
    edges();
  }

  public LocalRect(Rectangle rc)
  {
    super(rc);
    edges();
  }

  /** Sets the rectangle spanning the two corners, in either order. */
  public void init(int x1, int y1, int x2, int y2)
  {
    setBounds(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    edges();
  }

  private void edges()
  {
    l = x;
    t = y;
    r = x + width;
    b = y + height;
  }
}
