/*
 * Keeps one world point with the attribute record that the superclass holds.
 */
package hec.map.importer;

import hec.map.WorldPt;
import hec.map.aishape.Attribute;

/** A point taken in for import. */
public class ImportPoint extends ImportObject
{
	private final WorldPt _pt;

	public ImportPoint(WorldPt pt, Attribute attribute)
	{
		super(attribute);
		_pt = pt;
	}

	public WorldPt getWorldPt()
	{
		return _pt;
	}
}
