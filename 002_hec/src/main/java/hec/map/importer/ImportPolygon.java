package hec.map.importer;

import hec.map.aishape.Attribute;

import java.util.ArrayList;
import java.util.List;

/** A polygon taken in for import: its rings, as WorldRegions (clockwise ones are outer rings). */
public class ImportPolygon extends ImportObject
{
	private final List _regions;

	public ImportPolygon(List regions, Attribute attribute)
	{
		super(attribute);
		_regions = new ArrayList(regions);
	}

	/** @return the WorldRegions of the polygon */
	public List getRegions()
	{
		return _regions;
	}
}
