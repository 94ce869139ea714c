package hec.map;

import java.io.Serializable;

/**
 * A rectangle in local (pixel) coordinates given by its left, top, right and bottom edges.
 * Pixel y grows downward, so t &lt;= b.
 */
public class LocalRect implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int l;
	public int t;
	public int r;
	public int b;

	public LocalRect()
	{
		super();
	}

	public LocalRect(int left, int top, int right, int bottom)
	{
		init(left, top, right, bottom);
	}

	public LocalRect(LocalRect rc)
	{
		init(rc.l, rc.t, rc.r, rc.b);
	}

	public void init(int left, int top, int right, int bottom)
	{
		l = Math.min(left, right);
		r = Math.max(left, right);
		t = Math.min(top, bottom);
		b = Math.max(top, bottom);
	}

	/** makes the rectangle the single point pt */
	public void init(LocalPt pt)
	{
		init(pt.x, pt.y, pt.x, pt.y);
	}

	public int width()
	{
		return r - l;
	}

	public int height()
	{
		return b - t;
	}

	public boolean contains(LocalPt pt)
	{
		return pt != null && pt.x >= l && pt.x <= r && pt.y >= t && pt.y <= b;
	}

	public boolean contains(int x, int y)
	{
		return x >= l && x <= r && y >= t && y <= b;
	}

	/** grows this rectangle to hold pt */
	public void growToPoint(LocalPt pt)
	{
		l = Math.min(l, pt.x);
		r = Math.max(r, pt.x);
		t = Math.min(t, pt.y);
		b = Math.max(b, pt.y);
	}

	@Override
	public String toString()
	{
		return "[l=" + l + " t=" + t + " r=" + r + " b=" + b + "]";
	}
}
