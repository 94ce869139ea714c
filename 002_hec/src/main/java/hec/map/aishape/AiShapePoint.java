/*
 * A point shape. It keeps its own copy of the given point and shows it to shared shape code as one
 * part holding one point.
 */
package hec.map.aishape;

import hec.map.WorldPt;

import java.util.Collections;
import java.util.List;

/**
 * A point shape.
 */
public class AiShapePoint extends AiShapeObject
{
	private static final long serialVersionUID = 1L;

	private final WorldPt _pt;

	public AiShapePoint(int recordNumber, WorldPt pt)
	{
		super(recordNumber);
		_pt = new WorldPt(pt);
	}

	public WorldPt getPoint()
	{
		return _pt;
	}

	@Override
	public int getShapeType()
	{
		return AiShapeMap.POINT;
	}

	@Override
	public List<List<WorldPt>> getParts()
	{
		// Builds new unmodifiable lists on every call around the held point.
		return Collections.singletonList(Collections.singletonList(_pt));
	}
}
