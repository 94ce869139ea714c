package hec.model;

import java.io.Serializable;

/**
 * The part of a reach between two places, given by the reach (index and name) and by the
 * stations of its ends; where a station is not set (NEGATIVE_INFINITY) the coord of that end
 * (0 downstream to 1 upstream) is used.
 */
public class StreamSegment implements Serializable, StreamReferenceHolder
{
	private static final long serialVersionUID = 1L;

	public int streamIndex = -1;
	public String streamName;
	public double upstreamStation = Double.NEGATIVE_INFINITY;
	public double downstreamStation = Double.NEGATIVE_INFINITY;
	public double upstreamCoord = Double.NEGATIVE_INFINITY;
	public double downstreamCoord = Double.NEGATIVE_INFINITY;

	public StreamSegment()
	{
		super();
	}

	/** the part of stream between the stations of nodes up and down */
	public StreamSegment(StreamElement stream, Node up, Node down)
	{
		streamIndex = stream.getIndex();
		streamName = stream.getName();
		upstreamStation = up.getStreamStation();
		downstreamStation = down.getStreamStation();
		upstreamCoord = stream.getCoordByStation(upstreamStation);
		downstreamCoord = stream.getCoordByStation(downstreamStation);
	}

	public String getStreamName()
	{
		return streamName;
	}

	public void setStreamName(String name)
	{
		streamName = name;
	}

	public int getStreamIndex()
	{
		return streamIndex;
	}

	public void setStreamIndex(int idx)
	{
		streamIndex = idx;
	}
}
