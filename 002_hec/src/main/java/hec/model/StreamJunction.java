package hec.model;

import hec.lang.NamedType;
import hec.map.WorldPt;

import java.util.Vector;

/**
 * A place where reaches meet: the reaches flowing in end there, the reaches flowing out start
 * there. The junction's nodes are the stream nodes placed at it.
 */
public class StreamJunction extends NamedType
{
	private static final long serialVersionUID = 1L;

	private final WorldPt _location = new WorldPt();
	private final Vector _inflowing = new Vector();
	private final Vector _outflowing = new Vector();
	private final Vector _nodes = new Vector();

	/** for the readers that fill in the fields */
	public StreamJunction()
	{
	}

	public StreamJunction(int idx, WorldPt location)
	{
		_index = idx;
		_location.init(location);
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	/** @return the reaches whose downstream end is here */
	public Vector getInflowingStreams()
	{
		return _inflowing;
	}

	/** @return the reaches whose upstream end is here */
	public Vector getOutflowingStreams()
	{
		return _outflowing;
	}

	/** adds the reaches whose downstream end is here to streams; @return how many there are */
	public int getInflowingStreams(Vector streams)
	{
		streams.addAll(_inflowing);
		return _inflowing.size();
	}

	/** adds the reaches whose upstream end is here to streams; @return how many there are */
	public int getOutflowingStreams(Vector streams)
	{
		streams.addAll(_outflowing);
		return _outflowing.size();
	}

	public Vector getNodeVector()
	{
		return _nodes;
	}

	public void addInflowingStream(StreamElement stream)
	{
		if (!_inflowing.contains(stream))
			_inflowing.addElement(stream);
	}

	public void addOutflowingStream(StreamElement stream)
	{
		if (!_outflowing.contains(stream))
			_outflowing.addElement(stream);
	}

	/** takes stream off the junction, in or out */
	public void removeStream(StreamElement stream)
	{
		_inflowing.removeElement(stream);
		_outflowing.removeElement(stream);
	}
}
