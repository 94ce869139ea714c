package hec.geometry;

import java.awt.Rectangle;

/**
 A rectangle in local (device, usually pixel) coordinates.
 */
public class LocalRect extends Rectangle
{
  public LocalRect()
  {
    super();
  }

  public LocalRect(int x, int y, int width, int height)
  {
    super(x, y, width, height);
  }

  public LocalRect(Rectangle r)
  {
    super(r);
  }
}
