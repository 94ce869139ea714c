package hec.geometry;

import java.io.Serializable;

/**
 A rectangle in world (data) coordinates, held by its west, south,
 east and north edges.
 */
public class WorldRect implements Serializable
{
  public double w;
  public double s;
  public double e;
  public double n;

  public WorldRect()
  {
  }

  /**
   * Builds the rectangle spanned by two corners given in any order.
   */
  public WorldRect(double x1, double y1, double x2, double y2)
  {
    init(x1, y1, x2, y2);
  }

  public WorldRect(WorldRect r)
  {
    if(r != null)
    {
      w = r.w;
      s = r.s;
      e = r.e;
      n = r.n;
    }
  }

  public void init(double x1, double y1, double x2, double y2)
  {
    w = Math.min(x1, x2);
    e = Math.max(x1, x2);
    s = Math.min(y1, y2);
    n = Math.max(y1, y2);
  }

  public double getWidth()
  {
    return e - w;
  }

  public double getHeight()
  {
    return n - s;
  }

  public boolean contains(double x, double y)
  {
    return x >= w && x <= e && y >= s && y <= n;
  }

  /** Grows this rectangle to include r. */
  public void union(WorldRect r)
  {
    if(r == null)
      return;
    w = Math.min(w, r.w);
    e = Math.max(e, r.e);
    s = Math.min(s, r.s);
    n = Math.max(n, r.n);
  }

  /** Grows this rectangle to include r (the same as union). */
  public void grow(WorldRect r)
  {
    union(r);
  }

  public double width()
  {
    return e - w;
  }

  public double height()
  {
    return n - s;
  }

  public String toString()
  {
    return "WorldRect[w=" + w + ",s=" + s + ",e=" + e + ",n=" + n + "]";
  }
}
