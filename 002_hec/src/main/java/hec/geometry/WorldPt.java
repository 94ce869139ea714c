package hec.geometry;

import java.io.Serializable;

/**
 A point in world (data) coordinates: e is the x (east) value,
 n is the y (north) value.
 */
public class WorldPt implements Serializable
{
  public double e;
  public double n;

  public WorldPt()
  {
  }

  public WorldPt(double x, double y)
  {
    init(x, y);
  }

  public WorldPt(WorldPt pt)
  {
    init(pt.e, pt.n);
  }

  public void init(double x, double y)
  {
    e = x;
    n = y;
  }

  public double getX()
  {
    return e;
  }

  public double getY()
  {
    return n;
  }

  public String toString()
  {
    return "WorldPt[" + e + "," + n + "]";
  }
}
