/*
 * Keeps an in-memory, insertion-ordered list of points, lines and regions placed on a map, and
 * answers hit-tests against that list. The create methods give each new element a name from a
 * per-kind counter and append it to the shared list. The find and get methods scan that same list,
 * filtering by element type. The static block maps this class's name to SimpleManagerGlyph in
 * MapGlyphFactory when the class is initialised. The tool set and map identifier are each built
 * the first time they are asked for.
 */
package hec.examples.map;

import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleManager implements MapObjectInterface2
{
	private MapIdentifier _mapId;
	/**
	 * One list holds every kind of element, so insertion order decides which overlapping region
	 * findRegion returns and the order in which the glyph paints elements.
	 */
	private List<SimpleElement> _elements = new ArrayList<>();
	private int _nextPointIdx;
	private int _nextLineIdx;
	private int _nextRegionIdx;
	/**
	 * Marked transient so Java serialization skips it; getMapTools rebuilds it when it is null.
	 */
	private transient MapToolSet _toolSet;

	static
	{
		MapGlyphFactory.addMapping(SimpleManager.class.getName(), SimpleManagerGlyph.class.getName());
	}

	public MapToolSet getMapTools()
	{
		// Built once, with the line, point and region tools added in that order; later calls
		// return the same set.
		if (_toolSet == null)
		{
			_toolSet = new MapToolSet();
			_toolSet.addMapTool(new SimpleLineTool());
			_toolSet.addMapTool(new SimplePointTool());
			_toolSet.addMapTool(new SimpleRegionTool());
		}
		return _toolSet;
	}

	public WorldRect getExtent()
	{
		return new WorldRect();
	}

	public void setExtent(WorldRect rc)
	{

	}

	public MapIdentifier getMapIdentifier()
	{
		// Created lazily and flagged as a manager that is shown, so setMapIdentifier also works
		// before anything has called this getter.
		if (_mapId == null)
		{
			_mapId = new MapIdentifier();
			_mapId.setIsManager(true);
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	public String getName()
	{
		return "SimpleManager";
	}

	public void load()
		throws IOException
	{
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		// A null identifier is ignored and the current one is kept.
		if (id == null)
			return;
		getMapIdentifier().setIdentifier(id);
	}

	public void unload()
	{
	}

	public SimplePoint createPoint(WorldPt wpt)
	{
		SimplePoint sp = new SimplePoint();
		sp.setName(getNextPointName());
		sp.setPoint(wpt);
		_elements.add(sp);
		return sp;
	}

	public SimpleRegion createSimpleRegion(WorldRegion region)
	{
		SimpleRegion sregion = new SimpleRegion();
		sregion.setName(getNextRegionName());
		sregion.setRegion(region);
		_elements.add(sregion);
		return sregion;
	}

	public SimpleLine createSimpleLine(WorldLine line)
	{
		SimpleLine sl = new SimpleLine();
		sl.setName(getNextLineName());
		sl.setLine(line);
		_elements.add(sl);
		return sl;
	}

	private String getNextPointName()
	{
		// Post-increment: the first call returns "Point 0", the second "Point 1".
		return "Point " + _nextPointIdx++;
	}

	private String getNextLineName()
	{
		return "Line " + _nextLineIdx++;
	}

	private String getNextRegionName()
	{
		return "Region " + _nextRegionIdx++;
	}

	/**
	 * Returns the first region in list order whose shape contains the point. Regions with a null
	 * shape are skipped, and null is returned when nothing matches.
	 */
	public SimpleRegion findRegion(WorldPt wpt)
	{
		int size = getElementCount();

		SimpleElement simpleElement = null;
		for (int i = 0; i < size; i++)
		{
			simpleElement = _elements.get(i);
			if (simpleElement instanceof SimpleRegion)
			{
				WorldRegion region = ((SimpleRegion) simpleElement).getRegion();
				if (region != null && region.contains(wpt))
					return (SimpleRegion) simpleElement;
			}
		}
		return null;
	}

	public SimplePoint findPoint(WorldPt wpt, double tol)
	{
		// Builds a square of half-width tol around wpt, given as west, north, east, south. For wpt
		// (100, 50) and tol 2, the box spans e 98..102 and n 48..52. Points outside the box are
		// skipped before any distance is measured.
		WorldRect rc = new WorldRect(wpt.e - tol, wpt.n + tol, wpt.e + tol, wpt.n - tol);
		int size = getElementCount();
		SimplePoint closest = null;
		double closestDist = Double.MAX_VALUE;
		for (int i = 0; i < size; i++)
		{
			SimpleElement elem = _elements.get(i);
			if (elem instanceof SimplePoint)
			{
				SimplePoint point = (SimplePoint) elem;
				if (!rc.contains(point.getPoint()))
					continue;
				double dist = wpt.distToPoint(point.getPoint());
				// The strict comparison keeps the earlier point when two are equally distant.
				if (closest == null || dist < closestDist)
				{
					closest = point;
					closestDist = dist;
				}
			}
		}
		return closest;
	}

	public SimpleLine findLine(WorldPt wpt, double tol)
	{
		int size = getElementCount();
		SimpleLine closestLine = null;
		double closestDist = Double.MAX_VALUE;
		// Output buffer that getNearestLocationSigned fills; it is reused on every iteration, and
		// its value is not read here.
		WorldPt wptBest = new WorldPt();
		for (int i = 0; i < size; i++)
		{
			SimpleElement elem = _elements.get(i);

			if (elem instanceof SimpleLine)
			{
				SimpleLine sLine = (SimpleLine) elem;
				WorldLine line = sLine.getLine();
				// nearPt acts as the tolerance filter. Only lines that pass it are ranked by the
				// value getNearestLocationSigned returns, and the smallest value wins.
				if (line == null || line.nearPt(wpt, tol) == false)
					continue;
				double dist = line.getNearestLocationSigned(wpt, wptBest);
				if (closestLine == null || dist < closestDist)
				{
					closestLine = sLine;
					closestDist = dist;
				}
			}
		}
		return closestLine;
	}

	private int getElementCount()
	{
		return _elements.size();
	}

	public List<SimpleElement> getElements()
	{
		return _elements;
	}

	public List<SimpleLine> getSimpleLines()
	{
		int size = _elements.size();
		// Returns a new list, presized to the total element count, holding only the lines in
		// insertion order.
		List<SimpleLine> lines = new ArrayList<>(size);
		for (int i = 0; i < size; i++)
		{
			SimpleElement elem = _elements.get(i);
			if (elem instanceof SimpleLine)
				lines.add((SimpleLine)elem);
		}
		return lines;
	}

	public List<SimplePoint> getSimplePoints()
	{
		int size = _elements.size();
		List<SimplePoint> points = new ArrayList<>(size);
		for (int i = 0; i < size; i++)
		{
			SimpleElement elem = _elements.get(i);
			if (elem instanceof SimplePoint)
				points.add((SimplePoint) elem);
		}
		return points;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return null;
	}
}
