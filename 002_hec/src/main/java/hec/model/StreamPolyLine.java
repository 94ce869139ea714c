package hec.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

/**
 * The centre line of a stream reach, its points drawn from upstream to downstream. Its coords
 * grow upstream, as the stream's callers compare them: coord 0 is the downstream end (the last
 * point), coord 1 the upstream end (the first).
 */
public class StreamPolyLine extends WorldLine
{
	private static final long serialVersionUID = 1L;

	public StreamPolyLine()
	{
		super();
	}

	public StreamPolyLine(WorldLine line)
	{
		super(line);
	}

	public double getCoordAtLocation(WorldPt pt)
	{
		return 1.0 - super.getCoordAtLocation(pt);
	}

	public void getSlopeAtCoord(double coord, WorldPt loc, WorldPt slope)
	{
		super.getSlopeAtCoord(1.0 - coord, loc, slope);
	}

	/** @return the part of the line from coord c0 to coord c1 */
	public WorldLine getLineSegment(double c0, double c1)
	{
		return new WorldLine(this).getLineSegment(1.0 - c0, 1.0 - c1);
	}
}
