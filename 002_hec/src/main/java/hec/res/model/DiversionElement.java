package hec.res.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.awt.Color;

/**
 * A diversion of a ResNetwork: water taken at its upstream node along a drawn line, and
 * returned at its downstream node when it has one. The inflow type says where the water is
 * taken: 0 from a junction, 1 from a reservoir.
 */
public class DiversionElement extends Element
{
	protected WorldLine _line = new WorldLine();
	protected Color _lineColor = new Color(0, 128, 0);
	protected int _inflowType;
	/** Long.MIN_VALUE means no diversion project is assigned */
	protected long _diversionProjectId = Long.MIN_VALUE;

	public DiversionElement()
	{
		super();
	}

	public DiversionElement(ResNetwork network, int idx)
	{
		super(network, idx);
	}

	/** a diversion has no default child elements */
	public void createDefaultElements()
	{
	}

	public WorldLine getLine()
	{
		return _line;
	}

	public void setLine(WorldLine line)
	{
		_line = line == null ? new WorldLine() : line;
		setModified(true);
	}

	public Color getLineColor()
	{
		return _lineColor;
	}

	public int getInflowType()
	{
		return _inflowType;
	}

	public void setInflowType(int type)
	{
		_inflowType = type;
		setModified(true);
	}

	public long getDiversionProjectId()
	{
		return _diversionProjectId;
	}

	public void setDiversionProjectId(long id)
	{
		_diversionProjectId = id;
	}

	/** the middle of the diversion line, else the node location */
	public WorldPt getReferencePt()
	{
		if (_line != null && _line.pts.size() > 1)
			return _line.getLocationAtCoord(0.5);
		if (_line != null && _line.pts.size() == 1)
			return (WorldPt) _line.pts.elementAt(0);
		ResNode n = getUpstreamNode();
		return n == null ? super.getReferencePt() : n.getLocation();
	}

	public void copyInto(Element e)
	{
		super.copyInto(e);
		if (e instanceof DiversionElement)
		{
			DiversionElement d = (DiversionElement) e;
			_line = new WorldLine(d._line);
			_lineColor = d._lineColor;
			_inflowType = d._inflowType;
		}
	}
}
