package hec.model;

import hec.lang.NamedType;

/**
 * The part of a reach between two nodes: the reach (by name and index) and the stations the
 * part runs between, with the node at its downstream end.
 */
public class StreamSegment extends NamedType
{
	private static final long serialVersionUID = 1L;

	private final StreamElement _stream;
	private final double _startStation;
	private final double _endStation;
	private final Node _upstreamNode;
	private final Node _downstreamNode;

	public StreamSegment(StreamElement stream, Node upstreamNode, Node downstreamNode)
	{
		super(stream.getName());
		_stream = stream;
		_index = stream.getIndex();
		_upstreamNode = upstreamNode;
		_downstreamNode = downstreamNode;
		_startStation = upstreamNode.getStreamStation();
		_endStation = downstreamNode.getStreamStation();
	}

	public StreamElement getStream()
	{
		return _stream;
	}

	public String getStreamName()
	{
		return _stream.getName();
	}

	public double getStartStation()
	{
		return _startStation;
	}

	public double getEndStation()
	{
		return _endStation;
	}

	public Node getUpstreamNode()
	{
		return _upstreamNode;
	}

	public Node getDownstreamNode()
	{
		return _downstreamNode;
	}

	/** @return the length of the part of the reach, along its line */
	public double length()
	{
		double c0 = _stream.getCoordByStation(_startStation);
		double c1 = _stream.getCoordByStation(_endStation);
		return Math.abs(c1 - c0) * _stream.length();
	}
}
