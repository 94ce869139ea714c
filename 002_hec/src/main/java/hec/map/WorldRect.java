package hec.map;

import java.io.Serializable;

/**
 * A rectangle in world coordinates given by its west, north, east and south edges.
 * The edges are kept ordered (w &lt;= e, s &lt;= n). A new rectangle made with no
 * arguments is empty: it contains nothing and growing it takes the other rectangle whole.
 */
public class WorldRect implements Serializable
{
	private static final long serialVersionUID = 1L;

	public double n;
	public double s;
	public double e;
	public double w;

	/** an empty rectangle */
	public WorldRect()
	{
		setEmpty();
	}

	/**
	 * @param west  west edge
	 * @param north north edge
	 * @param east  east edge
	 * @param south south edge
	 */
	public WorldRect(double west, double north, double east, double south)
	{
		init(west, north, east, south);
	}

	/** the square of half size tol around pt */
	public WorldRect(WorldPt pt, double tol)
	{
		init(pt, tol);
	}

	public WorldRect(WorldRect rc)
	{
		init(rc);
	}

	public void setEmpty()
	{
		w = Double.MAX_VALUE;
		s = Double.MAX_VALUE;
		e = -Double.MAX_VALUE;
		n = -Double.MAX_VALUE;
	}

	public boolean isEmpty()
	{
		return w > e || s > n;
	}

	public void init(double west, double north, double east, double south)
	{
		w = Math.min(west, east);
		e = Math.max(west, east);
		n = Math.max(north, south);
		s = Math.min(north, south);
	}

	public void init(WorldPt pt, double tol)
	{
		init(pt.e - tol, pt.n + tol, pt.e + tol, pt.n - tol);
	}

	public void init(WorldRect rc)
	{
		n = rc.n;
		s = rc.s;
		e = rc.e;
		w = rc.w;
	}

	public double width()
	{
		return isEmpty() ? 0.0 : e - w;
	}

	public double height()
	{
		return isEmpty() ? 0.0 : n - s;
	}

	public WorldPt getCenter()
	{
		return new WorldPt((w + e) / 2.0, (n + s) / 2.0);
	}

	public boolean contains(WorldPt pt)
	{
		return pt != null && pt.e >= w && pt.e <= e && pt.n >= s && pt.n <= n;
	}

	public boolean contains(WorldRect rc)
	{
		return rc != null && !rc.isEmpty() && rc.w >= w && rc.e <= e && rc.s >= s && rc.n <= n;
	}

	public boolean intersects(WorldRect rc)
	{
		return rc != null && !isEmpty() && !rc.isEmpty()
			&& rc.w <= e && rc.e >= w && rc.s <= n && rc.n >= s;
	}

	/**
	 * @return the overlap of the two rectangles, or null if they do not overlap
	 */
	public WorldRect getIntersection(WorldRect rc)
	{
		if (!intersects(rc))
			return null;
		return new WorldRect(Math.max(w, rc.w), Math.min(n, rc.n), Math.min(e, rc.e), Math.max(s, rc.s));
	}

	/** grows this rectangle to hold pt */
	public void growToPoint(WorldPt pt)
	{
		if (pt == null || !pt.isValid())
			return;
		w = Math.min(w, pt.e);
		e = Math.max(e, pt.e);
		s = Math.min(s, pt.n);
		n = Math.max(n, pt.n);
	}

	/** grows this rectangle to hold rc */
	public void growToRect(WorldRect rc)
	{
		if (rc == null || rc.isEmpty())
			return;
		w = Math.min(w, rc.w);
		e = Math.max(e, rc.e);
		s = Math.min(s, rc.s);
		n = Math.max(n, rc.n);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WorldRect))
			return false;
		WorldRect r = (WorldRect) o;
		return r.n == n && r.s == s && r.e == e && r.w == w;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(n) ^ Double.hashCode(s) * 7 ^ Double.hashCode(e) * 31 ^ Double.hashCode(w) * 17;
	}

	@Override
	public String toString()
	{
		return "[w=" + w + " n=" + n + " e=" + e + " s=" + s + "]";
	}
}
