package hec.map;

import java.io.Serializable;

/**
 * A point in world (map) coordinates: easting and northing.
 * A point set to infinite or NaN values is not valid, which marks "no location".
 */
public class WorldPt implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** easting */
	public double e;
	/** northing */
	public double n;

	public WorldPt()
	{
		super();
	}

	public WorldPt(double east, double north)
	{
		e = east;
		n = north;
	}

	public WorldPt(WorldPt pt)
	{
		init(pt);
	}

	public Object clone()
	{
		return new WorldPt(this);
	}

	public void init(double east, double north)
	{
		e = east;
		n = north;
	}

	public void init(WorldPt pt)
	{
		e = pt.e;
		n = pt.n;
	}

	/**
	 * @return true if both coordinates are finite numbers
	 */
	public boolean isValid()
	{
		return !Double.isNaN(e) && !Double.isNaN(n)
			&& !Double.isInfinite(e) && !Double.isInfinite(n);
	}

	/**
	 * @return the straight line distance to pt
	 */
	public double distToPoint(WorldPt pt)
	{
		double de = pt.e - e;
		double dn = pt.n - n;
		return Math.sqrt(de * de + dn * dn);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WorldPt))
			return false;
		WorldPt p = (WorldPt) o;
		return p.e == e && p.n == n;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(e) * 31 + Double.hashCode(n);
	}

	@Override
	public String toString()
	{
		return "(" + e + ", " + n + ")";
	}
}
