package hec.map.aishape;

import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.Serializable;
import java.util.List;

/**
 * A shape of a shapefile: its record number, its attributes and its points, held as parts
 * (a point shape has one part of one point).
 */
public abstract class AiShapeObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected final int _recordNumber;
	protected Attribute _attribute;

	protected AiShapeObject(int recordNumber)
	{
		_recordNumber = recordNumber;
	}

	public int getRecordNumber()
	{
		return _recordNumber;
	}

	public Attribute getAttribute()
	{
		return _attribute;
	}

	public void setAttribute(Attribute attribute)
	{
		_attribute = attribute;
	}

	/** @return the shapefile shape type: 1 point, 3 arc, 5 polygon */
	public abstract int getShapeType();

	/** @return the parts, each a list of WorldPt */
	public abstract List<List<WorldPt>> getParts();

	public WorldRect getWorldRectBounds()
	{
		WorldRect rc = new WorldRect();
		List<List<WorldPt>> parts = getParts();
		for (int i = 0; i < parts.size(); i++)
			for (int k = 0; k < parts.get(i).size(); k++)
				rc.growToPoint(parts.get(i).get(k));
		return rc;
	}
}
