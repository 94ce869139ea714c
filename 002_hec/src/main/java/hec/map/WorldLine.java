package hec.map;

import java.io.Serializable;
import java.util.Vector;

/**
 * A polyline in world coordinates: an ordered list of WorldPt.
 * A "coord" along the line is the fraction of its length from the first point (0.0)
 * to the last point (1.0).
 */
public class WorldLine implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** the vertices, WorldPt objects */
	public Vector pts = new Vector();

	public WorldLine()
	{
		super();
	}

	public WorldLine(WorldLine line)
	{
		for (int i = 0; i < line.pts.size(); i++)
			pts.addElement(new WorldPt((WorldPt) line.pts.elementAt(i)));
	}

	/** @return a copy with copies of the points */
	public Object clone()
	{
		return new WorldLine(this);
	}

	protected WorldPt pt(int i)
	{
		return (WorldPt) pts.elementAt(i);
	}

	/** @return the first vertex (the stored object), or null if the line has none */
	public WorldPt getFirstPt()
	{
		return pts.isEmpty() ? null : pt(0);
	}

	/** @return the last vertex (the stored object), or null if the line has none */
	public WorldPt getLastPt()
	{
		return pts.isEmpty() ? null : pt(pts.size() - 1);
	}

	/**
	 * Appends the points of line to this one; a first point equal to this line's last
	 * point is not repeated.
	 */
	public void add(WorldLine line)
	{
		if (line == null)
			return;
		for (int i = 0; i < line.pts.size(); i++)
		{
			WorldPt p = (WorldPt) line.pts.elementAt(i);
			if (i == 0 && p.equals(getLastPt()))
				continue;
			pts.addElement(p);
		}
	}

	/** @return the sum of the segment lengths */
	public double getLength()
	{
		double len = 0.0;
		for (int i = 1; i < pts.size(); i++)
			len += pt(i - 1).distToPoint(pt(i));
		return len;
	}

	/** @return the bounding rectangle of the points */
	public WorldRect getWorldRectBounds()
	{
		WorldRect rc = new WorldRect();
		for (int i = 0; i < pts.size(); i++)
			rc.growToPoint(pt(i));
		return rc;
	}

	/**
	 * Finds the location on the line nearest to pt.
	 * @param pt   the point
	 * @param best set to the nearest location on the line
	 * @return the distance from pt to the line, or Double.MAX_VALUE for a line with no points
	 */
	public double getNearestLocation(WorldPt pt, WorldPt best)
	{
		return nearest(pt, best, null);
	}

	/**
	 * As getNearestLocation, but the distance is positive when pt lies to the left of the
	 * line's direction and negative when it lies to the right.
	 */
	public double getNearestLocationSigned(WorldPt pt, WorldPt best)
	{
		double[] side = new double[1];
		double dist = nearest(pt, best, side);
		return side[0] < 0.0 ? -dist : dist;
	}

	/**
	 * @return the index of the segment nearest to pt, filling best with the nearest location and
	 *         side[0] (if given) with the cross product sign
	 */
	private double nearest(WorldPt pt, WorldPt best, double[] side)
	{
		int size = pts.size();
		if (size == 0)
			return Double.MAX_VALUE;
		if (size == 1)
		{
			if (best != null)
				best.init(pt(0));
			return pt.distToPoint(pt(0));
		}
		double bestDist = Double.MAX_VALUE;
		for (int i = 1; i < size; i++)
		{
			WorldPt a = pt(i - 1);
			WorldPt b = pt(i);
			double t = segmentParam(a, b, pt);
			double e = a.e + t * (b.e - a.e);
			double n = a.n + t * (b.n - a.n);
			double de = pt.e - e;
			double dn = pt.n - n;
			double d = Math.sqrt(de * de + dn * dn);
			if (d < bestDist)
			{
				bestDist = d;
				if (best != null)
					best.init(e, n);
				if (side != null)
					side[0] = (b.e - a.e) * (pt.n - a.n) - (b.n - a.n) * (pt.e - a.e);
			}
		}
		return bestDist;
	}

	/** @return the parameter 0..1 of the projection of p on the segment a-b */
	private static double segmentParam(WorldPt a, WorldPt b, WorldPt p)
	{
		double de = b.e - a.e;
		double dn = b.n - a.n;
		double len2 = de * de + dn * dn;
		if (len2 == 0.0)
			return 0.0;
		double t = ((p.e - a.e) * de + (p.n - a.n) * dn) / len2;
		return Math.max(0.0, Math.min(1.0, t));
	}

	/**
	 * @return the coord (0 to 1) of the location on the line nearest to pt
	 */
	public double getCoordAtLocation(WorldPt pt)
	{
		int size = pts.size();
		double total = getLength();
		if (size < 2 || total == 0.0)
			return 0.0;
		double bestDist = Double.MAX_VALUE;
		double bestLen = 0.0;
		double len = 0.0;
		for (int i = 1; i < size; i++)
		{
			WorldPt a = pt(i - 1);
			WorldPt b = pt(i);
			double seg = a.distToPoint(b);
			double t = segmentParam(a, b, pt);
			double de = pt.e - (a.e + t * (b.e - a.e));
			double dn = pt.n - (a.n + t * (b.n - a.n));
			double d = Math.sqrt(de * de + dn * dn);
			if (d < bestDist)
			{
				bestDist = d;
				bestLen = len + t * seg;
			}
			len += seg;
		}
		return bestLen / total;
	}

	/**
	 * Finds the location and the direction of the line at a coord.
	 * @param coord the fraction of the length, 0 to 1 (clamped)
	 * @param loc   set to the location at coord
	 * @param slope set to the unit direction (e, n) of the segment holding coord
	 */
	public void getSlopeAtCoord(double coord, WorldPt loc, WorldPt slope)
	{
		int size = pts.size();
		if (size == 0)
			return;
		if (size == 1)
		{
			if (loc != null)
				loc.init(pt(0));
			if (slope != null)
				slope.init(1.0, 0.0);
			return;
		}
		double target = Math.max(0.0, Math.min(1.0, coord)) * getLength();
		double len = 0.0;
		for (int i = 1; i < size; i++)
		{
			WorldPt a = pt(i - 1);
			WorldPt b = pt(i);
			double seg = a.distToPoint(b);
			if (seg == 0.0 && i < size - 1)
				continue;
			if (len + seg >= target || i == size - 1)
			{
				double t = seg == 0.0 ? 0.0 : Math.min(1.0, (target - len) / seg);
				if (loc != null)
					loc.init(a.e + t * (b.e - a.e), a.n + t * (b.n - a.n));
				if (slope != null)
				{
					if (seg == 0.0)
						slope.init(1.0, 0.0);
					else
						slope.init((b.e - a.e) / seg, (b.n - a.n) / seg);
				}
				return;
			}
			len += seg;
		}
	}

	/** @return the location at coord (0 to 1) */
	public WorldPt getLocationAtCoord(double coord)
	{
		WorldPt loc = new WorldPt();
		getSlopeAtCoord(coord, loc, null);
		return loc;
	}

	/**
	 * @return the part of the line from coord c0 to coord c1, as a new line
	 */
	public WorldLine getLineSegment(double c0, double c1)
	{
		WorldLine line = new WorldLine();
		int size = pts.size();
		if (size == 0)
			return line;
		boolean reverse = c1 < c0;
		double lo = Math.max(0.0, Math.min(c0, c1));
		double hi = Math.min(1.0, Math.max(c0, c1));
		double total = getLength();
		line.pts.addElement(getLocationAtCoord(lo));
		double len = 0.0;
		for (int i = 1; i < size - 1 && total > 0.0; i++)
		{
			len += pt(i - 1).distToPoint(pt(i));
			double c = len / total;
			if (c > lo && c < hi)
				line.pts.addElement(new WorldPt(pt(i)));
		}
		line.pts.addElement(getLocationAtCoord(hi));
		if (reverse)
			java.util.Collections.reverse(line.pts);
		return line;
	}

	/**
	 * @return true if pt is within tol of the line
	 */
	public boolean nearPt(WorldPt pt, double tol)
	{
		return pt != null && getNearestLocation(pt, null) <= tol;
	}

	/**
	 * Inserts pt as a vertex in the segment it is nearest to, if it is within tol of that segment.
	 * @return true if the point was inserted
	 */
	public boolean insertPt(WorldPt pt, double tol)
	{
		int size = pts.size();
		int bestIdx = -1;
		double bestDist = Double.MAX_VALUE;
		for (int i = 1; i < size; i++)
		{
			WorldPt a = pt(i - 1);
			WorldPt b = pt(i);
			double t = segmentParam(a, b, pt);
			double de = pt.e - (a.e + t * (b.e - a.e));
			double dn = pt.n - (a.n + t * (b.n - a.n));
			double d = Math.sqrt(de * de + dn * dn);
			if (d < bestDist)
			{
				bestDist = d;
				bestIdx = i;
			}
		}
		if (bestIdx < 0 || bestDist > tol)
			return false;
		pts.insertElementAt(new WorldPt(pt), bestIdx);
		return true;
	}

	/**
	 * Removes the vertex nearest to pt if it is within tol.
	 * @return true if a vertex was removed
	 */
	public boolean removePt(WorldPt pt, double tol)
	{
		int idx = findVertex(pt, tol);
		if (idx < 0)
			return false;
		pts.removeElementAt(idx);
		return true;
	}

	/** @return the index of the vertex nearest to pt within tol, or -1 */
	public int findVertex(WorldPt pt, double tol)
	{
		int idx = -1;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < pts.size(); i++)
		{
			double d = pt(i).distToPoint(pt);
			if (d <= tol && d < bestDist)
			{
				bestDist = d;
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Builds a line parallel to the part of this line between coord c0 and c1.
	 * @param c0     start coord (0 to 1)
	 * @param c1     end coord (0 to 1)
	 * @param offset distance from this line in world units
	 * @param bank   -1 offsets to the left of the line's direction, 1 to the right, 0 not at all
	 */
	public WorldLine createOffsetLine(double c0, double c1, int offset, int bank)
	{
		WorldLine base = getLineSegment(c0, c1);
		WorldLine line = new WorldLine();
		int size = base.pts.size();
		double side = bank < 0 ? 1.0 : (bank > 0 ? -1.0 : 0.0);
		for (int i = 0; i < size; i++)
		{
			WorldPt p = (WorldPt) base.pts.elementAt(i);
			// Average the directions of the segments either side of the vertex.
			double de = 0.0;
			double dn = 0.0;
			if (i > 0)
			{
				WorldPt a = (WorldPt) base.pts.elementAt(i - 1);
				double d = a.distToPoint(p);
				if (d > 0.0)
				{
					de += (p.e - a.e) / d;
					dn += (p.n - a.n) / d;
				}
			}
			if (i < size - 1)
			{
				WorldPt b = (WorldPt) base.pts.elementAt(i + 1);
				double d = p.distToPoint(b);
				if (d > 0.0)
				{
					de += (b.e - p.e) / d;
					dn += (b.n - p.n) / d;
				}
			}
			double len = Math.sqrt(de * de + dn * dn);
			if (len > 0.0)
			{
				de /= len;
				dn /= len;
			}
			line.pts.addElement(new WorldPt(p.e - side * offset * dn, p.n + side * offset * de));
		}
		return line;
	}

	/**
	 * Fills the arrays with the line's points in local coordinates.
	 * A null scale copies the world coordinates as they are.
	 * @return the number of points filled
	 */
	public int getLocalRegionArrays(MapScale scl, int[] xarray, int[] yarray)
	{
		int count = Math.min(pts.size(), Math.min(xarray.length, yarray.length));
		for (int i = 0; i < count; i++)
		{
			WorldPt p = pt(i);
			xarray[i] = scl == null ? (int) p.e : scl.e2x(p.e);
			yarray[i] = scl == null ? (int) p.n : scl.n2y(p.n);
		}
		return count;
	}

	/**
	 * Fills the arrays with the outline of a band halfwidth wide on each side of the line:
	 * the left side going forward and the right side coming back.
	 * halfwidth is in pixels, or in world units when scl is null (world coordinates are then used).
	 * @return the number of points filled
	 */
	public int getLocalRegionArrays(MapScale scl, int[] xarray, int[] yarray, double halfwidth)
	{
		int size = pts.size();
		int max = Math.min(xarray.length, yarray.length);
		if (size < 2)
			return getLocalRegionArrays(scl, xarray, yarray);
		double[] xs = new double[size];
		double[] ys = new double[size];
		for (int i = 0; i < size; i++)
		{
			WorldPt p = pt(i);
			xs[i] = scl == null ? p.e : scl.e2x(p.e);
			// In local coordinates y grows downward, so flip it to keep left and right.
			ys[i] = scl == null ? p.n : -scl.n2y(p.n);
		}
		int half = Math.min(size, max / 2);
		int count = 0;
		double[][] normals = new double[size][2];
		for (int i = 0; i < size; i++)
		{
			double dx = 0.0;
			double dy = 0.0;
			if (i > 0)
			{
				double d = Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
				if (d > 0.0)
				{
					dx += (xs[i] - xs[i - 1]) / d;
					dy += (ys[i] - ys[i - 1]) / d;
				}
			}
			if (i < size - 1)
			{
				double d = Math.hypot(xs[i + 1] - xs[i], ys[i + 1] - ys[i]);
				if (d > 0.0)
				{
					dx += (xs[i + 1] - xs[i]) / d;
					dy += (ys[i + 1] - ys[i]) / d;
				}
			}
			double len = Math.hypot(dx, dy);
			if (len > 0.0)
			{
				normals[i][0] = -dy / len;
				normals[i][1] = dx / len;
			}
		}
		double sign = scl == null ? 1.0 : -1.0;
		for (int i = 0; i < half; i++)
		{
			xarray[count] = (int) Math.round(xs[i] + normals[i][0] * halfwidth);
			yarray[count] = (int) Math.round(sign * (ys[i] + normals[i][1] * halfwidth));
			count++;
		}
		for (int i = half - 1; i >= 0 && count < max; i--)
		{
			xarray[count] = (int) Math.round(xs[i] - normals[i][0] * halfwidth);
			yarray[count] = (int) Math.round(sign * (ys[i] - normals[i][1] * halfwidth));
			count++;
		}
		return count;
	}

	@Override
	public String toString()
	{
		return "WorldLine" + pts;
	}
}
