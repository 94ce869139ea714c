package hec.model;

import hec.lang.NamedType;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A stream reach: a centre line drawn from upstream to downstream, its coords growing upstream
 * (0 at the downstream end, 1 upstream, see StreamPolyLine), with a station at each end.
 * Stations run linearly along the line, so a station gives a coord and a
 * location and back. When no stations are set the reach is stationed by its length, with 0 at
 * the downstream end. Observers (nodes on the reach) are told when the reach changes.
 */
public class StreamElement extends NamedType
{
	private static final long serialVersionUID = 1L;

	protected WorldLine _line = new StreamPolyLine();
	protected double _upStation = Double.NaN;
	protected double _downStation = Double.NaN;
	protected Vector _nodes = new Vector();
	protected boolean _active = true;
	protected transient boolean _disposed;
	private transient Observable _observable;

	public StreamElement()
	{
		super();
	}

	public StreamElement(String name, int idx)
	{
		super(name);
		_index = idx;
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		// kept as a StreamPolyLine, as those cutting parts of a reach take it
		_line = line == null ? new StreamPolyLine() : line instanceof StreamPolyLine ? line : new StreamPolyLine(line);
		changed();
	}

	/** @return the length of the centre line */
	public double length()
	{
		return _line.getLength();
	}

	public double getUpstreamStation()
	{
		return Double.isNaN(_upStation) ? length() : _upStation;
	}

	public double getDownstreamStation()
	{
		return Double.isNaN(_downStation) ? 0.0 : _downStation;
	}

	/** sets the stations of the two ends */
	public void setStations(double upStation, double downStation)
	{
		_upStation = upStation;
		_downStation = downStation;
		changed();
	}

	public double getCoordByStation(double station)
	{
		double up = getUpstreamStation();
		double down = getDownstreamStation();
		if (up == down)
			return 0.0;
		return (station - down) / (up - down);
	}

	public double getStationByCoord(double coord)
	{
		double down = getDownstreamStation();
		return down + coord * (getUpstreamStation() - down);
	}

	public WorldPt getLocationByCoord(double coord)
	{
		return _line.getLocationAtCoord(coord);
	}

	public WorldPt getLocationByStation(double station)
	{
		return getLocationByCoord(getCoordByStation(station));
	}

	/** @return the coord of the place on the reach nearest to wpt */
	public double getCoordByLocation(WorldPt wpt)
	{
		return _line.getCoordAtLocation(wpt);
	}

	/** @return the station of the place on the reach nearest to wpt */
	public double getStationByLocation(WorldPt wpt)
	{
		return getStationByCoord(getCoordByLocation(wpt));
	}

	/** @return the part of the centre line from coord c0 to coord c1 */
	public WorldLine getLineSegment(double c0, double c1)
	{
		return _line.getLineSegment(c0, c1);
	}

	/** @return the stream node nearest the upstream end of the reach, or null */
	public StreamNode getUpstreamNode()
	{
		return endNode(true);
	}

	/** @return the stream node nearest the downstream end of the reach, or null */
	public StreamNode getDownstreamNode()
	{
		return endNode(false);
	}

	private StreamNode endNode(boolean upstream)
	{
		StreamNode end = null;
		for (int i = 0; i < _nodes.size(); i++)
		{
			if (!(_nodes.elementAt(i) instanceof StreamNode))
				continue;
			StreamNode n = (StreamNode) _nodes.elementAt(i);
			if (end == null || (upstream ? n.getStreamCoord() > end.getStreamCoord() : n.getStreamCoord() < end.getStreamCoord()))
				end = n;
		}
		return end;
	}

	/** @return the point halfway along the reach, where its label goes */
	public WorldPt getReferencePt()
	{
		return getLocationByCoord(0.5);
	}

	public WorldRect getWorldRectBounds()
	{
		return _line.getWorldRectBounds();
	}

	/** turns the line round, so upstream becomes downstream; the end stations stay in place */
	public void reverseDirection()
	{
		java.util.Collections.reverse(_line.pts);
		double up = _upStation;
		_upStation = _downStation;
		_downStation = up;
		changed();
	}

	/** @return the nodes placed on this reach */
	public Vector getNodes()
	{
		return _nodes;
	}

	/**
	 * Adds node to the reach and ties it to it.
	 * @param dir 0 puts it at the upstream end of the node list, 1 at the downstream end
	 */
	public void addNode(Node node, int dir)
	{
		if (node == null || _nodes.contains(node))
			return;
		if (dir == 0)
			_nodes.insertElementAt(node, 0);
		else
			_nodes.addElement(node);
		node.setStream(this);
	}

	/**
	 * Adds node to the reach in order of coord (upstream first) and ties it to the reach; a node
	 * with no station takes the station of its coord.
	 */
	public void addNode(Node node)
	{
		if (node == null || _nodes.contains(node))
			return;
		double c = node.getStreamCoord();
		if (Double.isInfinite(node.getStreamStation()) && !Double.isInfinite(c) && !Double.isNaN(c))
			node._station = getStationByCoord(c);
		int idx = 0;
		while (idx < _nodes.size() && ((Node) _nodes.elementAt(idx)).getStreamCoord() >= c)
			idx++;
		_nodes.insertElementAt(node, idx);
		node.setStream(this);
	}

	public void removeNode(Node node)
	{
		_nodes.removeElement(node);
	}

	public boolean isActive()
	{
		return _active;
	}

	public void setActive(boolean active)
	{
		_active = active;
	}

	public void addObserver(Observer o)
	{
		if (_observable == null)
			_observable = new Observable()
			{
				@Override
				public void notifyObservers(Object arg)
				{
					setChanged();
					super.notifyObservers(arg);
				}
			};
		_observable.addObserver(o);
	}

	public void deleteObserver(Observer o)
	{
		if (_observable != null)
			_observable.deleteObserver(o);
	}

	/** tells the observers the reach changed */
	public void changed()
	{
		if (_observable != null)
			_observable.notifyObservers(this);
	}

	public void dispose()
	{
		_observable = null;
		_nodes.clear();
		_disposed = true;
	}

	public boolean isDisposed()
	{
		return _disposed;
	}
}
