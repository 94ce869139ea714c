package hec.map.aishape;

import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A polygon shape of one or more rings. Rings are kept closed (last point equal to the first);
 * as shapefiles want, the first ring is turned clockwise when made from regions.
 */
public class AiShapePolygon extends AiShapeObject
{
	private static final long serialVersionUID = 1L;

	private final List<List<WorldPt>> _rings = new ArrayList<>();

	/**
	 * @param regions the rings, WorldRegion objects
	 * @throws SelfIntersectingPolygonException if a ring crosses itself
	 */
	public AiShapePolygon(int recordNumber, Vector regions) throws SelfIntersectingPolygonException
	{
		super(recordNumber);
		for (int i = 0; i < regions.size(); i++)
		{
			WorldRegion r = (WorldRegion) regions.elementAt(i);
			List<WorldPt> ring = new ArrayList<WorldPt>(r.pts);
			if (ring.size() < 3)
				continue;
			checkRing(ring);
			if (i == 0 && !r.isClockwise())
				java.util.Collections.reverse(ring);
			if (!ring.get(0).equals(ring.get(ring.size() - 1)))
				ring.add(new WorldPt(ring.get(0)));
			_rings.add(ring);
		}
	}

	private AiShapePolygon(int recordNumber)
	{
		super(recordNumber);
	}

	/** @return the shape of the parts read from a file */
	static AiShapePolygon fromParts(int recordNumber, List<List<WorldPt>> parts)
	{
		AiShapePolygon s = new AiShapePolygon(recordNumber);
		s._rings.addAll(parts);
		return s;
	}

	@Override
	public int getShapeType()
	{
		return AiShapeMap.POLYGON;
	}

	@Override
	public List<List<WorldPt>> getParts()
	{
		return _rings;
	}

	/** @return the rings as world regions (without the closing point) */
	public Vector getRegions()
	{
		Vector v = new Vector();
		for (int i = 0; i < _rings.size(); i++)
		{
			List<WorldPt> ring = _rings.get(i);
			WorldRegion wr = new WorldRegion();
			int n = ring.size();
			if (n > 1 && ring.get(0).equals(ring.get(n - 1)))
				n--;
			wr.pts.addAll(ring.subList(0, n));
			v.add(wr);
		}
		return v;
	}

	/** throws if two edges of ring that don't share a point cross */
	private static void checkRing(List<WorldPt> ring) throws SelfIntersectingPolygonException
	{
		int n = ring.size();
		for (int i = 0; i < n; i++)
		{
			WorldPt a = ring.get(i);
			WorldPt b = ring.get((i + 1) % n);
			for (int k = i + 2; k < n; k++)
			{
				if (i == 0 && k == n - 1)
					continue;
				WorldPt c = ring.get(k);
				WorldPt d = ring.get((k + 1) % n);
				if (cross(a, b, c) * cross(a, b, d) < 0.0 && cross(c, d, a) * cross(c, d, b) < 0.0)
					throw new SelfIntersectingPolygonException("edge " + (i + 1) + " crosses edge " + (k + 1));
			}
		}
	}

	private static double cross(WorldPt a, WorldPt b, WorldPt p)
	{
		return (b.e - a.e) * (p.n - a.n) - (b.n - a.n) * (p.e - a.e);
	}
}
