package hec.model;

import hec.lang.NamedType;
import hec.map.WorldPt;

import java.lang.reflect.Field;
import java.util.Observable;
import java.util.Observer;

/**
 * A point of a model placed on a stream reach: the reach (by index and name), the station along
 * it, the coord (0 downstream to 1 upstream) and the world location. While the node is tied to
 * a reach it follows the reach: location and coord are worked out again from the station when
 * the reach changes.
 */
public class Node extends NamedType implements Observer, StreamReferenceHolder
{
	private static final long serialVersionUID = 1L;

	/** the model (a Manager) the node belongs to */
	protected transient NamedType _manager;
	protected transient StreamElement _stream;
	protected int _streamIndex = -1;
	protected String _streamName;
	protected double _station = Double.NEGATIVE_INFINITY;
	protected double _streamCoord = Double.NEGATIVE_INFINITY;
	protected WorldPt _location = new WorldPt(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	protected transient boolean _disposed;

	public Node()
	{
		super();
	}

	/**
	 * @param mgr the model the node belongs to, may be null
	 * @param idx the node's index in the model
	 */
	public Node(NamedType mgr, int idx)
	{
		_manager = mgr;
		_index = idx;
	}

	public NamedType getManager()
	{
		return _manager;
	}

	public void setManager(NamedType mgr)
	{
		_manager = mgr;
	}

	/** sets up what is not kept when the node is saved; the base has nothing to do */
	public void initialize()
	{
	}

	public int getStreamIndex()
	{
		return _streamIndex;
	}

	/** ties the node to another reach; the reach object is found again on next use */
	public void setStreamIndex(int idx)
	{
		if (idx != _streamIndex && _stream != null)
		{
			_stream.deleteObserver(this);
			_stream = null;
		}
		_streamIndex = idx;
	}

	public String getStreamName()
	{
		if (_stream != null)
			return _stream.getName();
		return _streamName;
	}

	public void setStreamName(String name)
	{
		_streamName = name;
	}

	/** @return the reach the node is on, or null if it is not known */
	public StreamElement getStream()
	{
		return _stream;
	}

	/** ties the node to stream and places it at its station there */
	public void setStream(StreamElement stream)
	{
		if (_stream != null)
			_stream.deleteObserver(this);
		_stream = stream;
		if (stream != null)
		{
			_streamIndex = stream.getIndex();
			_streamName = stream.getName();
			stream.addObserver(this);
			placeOnStream();
		}
	}

	public double getStreamStation()
	{
		return _station;
	}

	public double getStation()
	{
		return _station;
	}

	public void setStreamStation(double station)
	{
		_station = station;
		placeOnStream();
	}

	public double getStreamCoord()
	{
		return _streamCoord;
	}

	public void setStreamCoord(double coord)
	{
		_streamCoord = coord;
	}

	public WorldPt getLocation()
	{
		return _location;
	}

	public void setLocation(WorldPt wpt)
	{
		if (wpt == null)
			return;
		if (_location == null)
			_location = new WorldPt();
		_location.init(wpt);
	}

	/** @return true if the node has a location */
	public boolean isValid()
	{
		return _location != null && _location.isValid();
	}

	private void placeOnStream()
	{
		StreamElement stream = getStream();
		if (stream == null || Double.isInfinite(_station) || Double.isNaN(_station))
			return;
		_streamCoord = stream.getCoordByStation(_station);
		setLocation(stream.getLocationByStation(_station));
	}

	/** the reach changed shape or stations: follow it */
	@Override
	public void update(Observable o, Object arg)
	{
		placeOnStream();
	}

	public void dispose()
	{
		if (_stream != null)
			_stream.deleteObserver(this);
		_stream = null;
		_disposed = true;
	}

	public boolean isDisposed()
	{
		return _disposed;
	}

	/** @return the value of the field fld of this node, for generic editors */
	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}

	public boolean setFieldObject(Field fld, Object obj)
	{
		try
		{
			fld.set(this, obj);
			return true;
		}
		catch (IllegalAccessException | IllegalArgumentException e)
		{
			return false;
		}
	}
}
