package hec.geometry;

import java.awt.Point;

/**
 A point in local (device, usually pixel) coordinates.
 */
public class LocalPt extends Point
{
  public LocalPt()
  {
    super();
  }

  public LocalPt(int x, int y)
  {
    super(x, y);
  }

  public LocalPt(Point p)
  {
    super(p);
  }

  public void init(int x, int y)
  {
    this.x = x;
    this.y = y;
  }
}
