/*
 * Holds a mutable integer pixel position; init overwrites both coordinates in place, and equals,
 * hashCode and toString depend only on x and y.
 */
package hec.map;

import java.io.Serializable;

/**
 * A point in local (screen pixel) coordinates of a map view.
 */
public class LocalPt implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public LocalPt()
	{
		super();
	}

	public LocalPt(int px, int py)
	{
		x = px;
		y = py;
	}

	/**
	 * Copies pt's coordinates; a null pt throws NullPointerException when init reads pt.x.
	 */
	public LocalPt(LocalPt pt)
	{
		init(pt);
	}

	public void init(int px, int py)
	{
		x = px;
		y = py;
	}

	public void init(LocalPt pt)
	{
		x = pt.x;
		y = pt.y;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof LocalPt))
			return false;
		LocalPt p = (LocalPt) o;
		return p.x == x && p.y == y;
	}

	@Override
	public int hashCode()
	{
		// For example, (2, 3) hashes to 2*31+3 = 65.
		return x * 31 + y;
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ")";
	}
}
