package hec.map.importer;

import hec.map.aishape.Attribute;

/**
 * One shape taken in for import, with the attribute record (the .dbf row) it came with.
 */
public abstract class ImportObject
{
	private final Attribute _attribute;

	protected ImportObject(Attribute attribute)
	{
		_attribute = attribute;
	}

	/** @return the shape's attribute record, or null */
	public Attribute getAttribute()
	{
		return _attribute;
	}
}
