package hec.map;

import java.io.Serializable;
import java.util.Vector;

/**
 * A polygon in world coordinates: a list of WorldPt, closed from the last point back to the
 * first. The bounds are cached; call invalidate after changing pts directly.
 */
public class WorldRegion implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the vertices, WorldPt objects */
	public Vector pts = new Vector();

	private transient WorldRect _bounds;

	public WorldRegion()
	{
		super();
	}

	public WorldRegion(WorldRegion region)
	{
		for (int i = 0; i < region.pts.size(); i++)
			pts.addElement(new WorldPt((WorldPt) region.pts.elementAt(i)));
	}

	/** @return a copy with copies of the points */
	public Object clone()
	{
		return new WorldRegion(this);
	}

	private WorldPt pt(int i)
	{
		return (WorldPt) pts.elementAt(i);
	}

	/** drops cached values after the points were changed */
	public void invalidate()
	{
		_bounds = null;
	}

	/** @return the bounding rectangle of the points */
	public WorldRect getWorldRectBounds()
	{
		if (_bounds == null)
		{
			WorldRect rc = new WorldRect();
			for (int i = 0; i < pts.size(); i++)
				rc.growToPoint(pt(i));
			_bounds = rc;
		}
		return new WorldRect(_bounds);
	}

	/** even-odd test of pt against the polygon */
	public boolean contains(WorldPt p)
	{
		int size = pts.size();
		if (p == null || size < 3 || !getWorldRectBounds().contains(p))
			return false;
		boolean inside = false;
		for (int i = 0, j = size - 1; i < size; j = i++)
		{
			WorldPt a = pt(i);
			WorldPt b = pt(j);
			if ((a.n > p.n) != (b.n > p.n)
				&& p.e < (b.e - a.e) * (p.n - a.n) / (b.n - a.n) + a.e)
				inside = !inside;
		}
		return inside;
	}

	/** @return twice the signed area: positive when the points run counterclockwise */
	private double signedArea2()
	{
		int size = pts.size();
		double sum = 0.0;
		for (int i = 0, j = size - 1; i < size; j = i++)
			sum += (pt(j).e * pt(i).n) - (pt(i).e * pt(j).n);
		return sum;
	}

	/** @return the area enclosed */
	public double getArea()
	{
		return Math.abs(signedArea2()) / 2.0;
	}

	/** @return true if the points run clockwise */
	public boolean isClockwise()
	{
		return signedArea2() < 0.0;
	}

	/**
	 * @return the centroid of the polygon; the center of its bounds when it has no area
	 */
	public WorldPt getCenterPt()
	{
		int size = pts.size();
		double a2 = signedArea2();
		if (size < 3 || a2 == 0.0)
			return getWorldRectBounds().getCenter();
		double ce = 0.0;
		double cn = 0.0;
		for (int i = 0, j = size - 1; i < size; j = i++)
		{
			double f = pt(j).e * pt(i).n - pt(i).e * pt(j).n;
			ce += (pt(j).e + pt(i).e) * f;
			cn += (pt(j).n + pt(i).n) * f;
		}
		return new WorldPt(ce / (3.0 * a2), cn / (3.0 * a2));
	}

	/**
	 * Inserts pt as a vertex in the edge it is nearest to, if it is within tol of that edge.
	 * @return true if the point was inserted
	 */
	public boolean insertPt(WorldPt p, double tol)
	{
		int size = pts.size();
		if (size < 2)
			return false;
		int bestIdx = -1;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < size; i++)
		{
			WorldPt a = pt(i);
			WorldPt b = pt((i + 1) % size);
			WorldLine edge = new WorldLine();
			edge.pts.addElement(a);
			edge.pts.addElement(b);
			double d = edge.getNearestLocation(p, null);
			if (d < bestDist)
			{
				bestDist = d;
				bestIdx = i + 1;
			}
		}
		if (bestDist > tol)
			return false;
		pts.insertElementAt(new WorldPt(p), bestIdx);
		invalidate();
		return true;
	}

	/**
	 * Removes the vertex nearest to pt if it is within tol.
	 * @return true if a vertex was removed
	 */
	public boolean removePt(WorldPt p, double tol)
	{
		int idx = -1;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < pts.size(); i++)
		{
			double d = pt(i).distToPoint(p);
			if (d <= tol && d < bestDist)
			{
				bestDist = d;
				idx = i;
			}
		}
		if (idx < 0)
			return false;
		pts.removeElementAt(idx);
		invalidate();
		return true;
	}

	@Override
	public String toString()
	{
		return "WorldRegion" + pts;
	}
}
