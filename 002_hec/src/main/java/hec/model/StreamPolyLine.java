package hec.model;

import hec.map.WorldLine;

/**
 * The centre line of a stream reach, drawn from upstream (coord 0) to downstream (coord 1).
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
}
