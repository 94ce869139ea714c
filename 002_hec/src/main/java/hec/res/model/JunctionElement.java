package hec.res.model;

import hec.map.WorldPt;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;

import java.util.Vector;

/**
 * A junction of a ResNetwork: the place where reaches, reservoirs and diversions meet, usually
 * at a computation point. Its nodes with direction 1 bring water in, its node with direction 0
 * takes it on downstream.
 */
public class JunctionElement extends Element
{
	/** Long.MIN_VALUE means no computation point is linked */
	protected long _computationPointId = Long.MIN_VALUE;
	protected transient ComputationPoint _computationPoint;
	protected int _labelPosition;
	/** local inflow records of the junction */
	protected Vector _localFlowVector = new Vector();

	public JunctionElement()
	{
		super();
	}

	public JunctionElement(ResNetwork network, int idx)
	{
		super(network, idx);
	}

	/** links the junction to cp and takes its name; null unlinks it */
	public void setComputationPoint(ComputationPoint cp)
	{
		_computationPoint = cp;
		if (cp == null)
		{
			_computationPointId = Long.MIN_VALUE;
			return;
		}
		_computationPointId = cp.getId();
		setName(cp.getName());
	}

	public long getComputationPointId()
	{
		return _computationPointId;
	}

	public int getLabelPosition()
	{
		return _labelPosition;
	}

	public void setLabelPosition(int pos)
	{
		_labelPosition = pos;
	}

	public Vector getLocalFlowVector()
	{
		if (_localFlowVector == null)
			_localFlowVector = new Vector();
		return _localFlowVector;
	}

	/** the location of the junction's nodes, else of its computation point */
	public WorldPt getReferencePt()
	{
		WorldPt pt = super.getReferencePt();
		if (pt == null && !_nodeVector.isEmpty() && _nodeVector.elementAt(0) != null)
			pt = ((ResNode) _nodeVector.elementAt(0)).getLocation();
		if (pt == null && _computationPoint != null)
			pt = _computationPoint.getReferencePt();
		return pt;
	}

	/** moves every node of the junction to station on stream */
	public void setStreamStation(StreamElement stream, double station)
	{
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			ResNode n = (ResNode) _nodeVector.elementAt(i);
			if (n == null)
				continue;
			n.setStream(stream);
			n.setStreamStation(station);
			if (stream != null)
			{
				n.setStreamCoord(stream.getCoordByStation(station));
				n.setLocation(stream.getLocationByStation(station));
			}
		}
		setModified(true);
	}

	/** takes over the nodes of junc, which is then left without nodes and disposed */
	public void addJunction(JunctionElement junc)
	{
		if (junc == null || junc == this)
			return;
		Vector nodes = new Vector(junc.getNodeVector());
		Vector dirs = new Vector(junc.getNodeDirVector());
		for (int i = 0; i < nodes.size(); i++)
		{
			ResNode n = (ResNode) nodes.elementAt(i);
			if (n == null)
				continue;
			junc.removeNode(n);
			int idir = ((Integer) dirs.elementAt(i)).intValue();
			// a second outflow node is not needed; the one without a downstream element goes
			if (idir == 0 && getDownstreamNode() != null && n.getDownstreamElement() == null)
				continue;
			addNode(n, idir);
		}
		junc.getLocalFlowVector().removeAll(getLocalFlowVector());
		getLocalFlowVector().addAll(junc.getLocalFlowVector());
		junc.dispose();
	}

	/** the elements on the other side of the junction's nodes */
	public Vector getConnectedElements()
	{
		Vector vec = new Vector();
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			ResNode n = (ResNode) _nodeVector.elementAt(i);
			if (n == null)
				continue;
			Element e = getNodeDir(i) == 0 ? n.getDownstreamElement() : n.getUpstreamElement();
			if (e != null && e != this && !vec.contains(e))
				vec.addElement(e);
		}
		return vec;
	}

	/** adds the diversions that take their water from this junction's outflow nodes to divVec */
	public Vector getDiversions(Vector divVec)
	{
		if (divVec == null)
			divVec = new Vector();
		for (int i = 0; i < _nodeVector.size(); i++)
		{
			ResNode n = (ResNode) _nodeVector.elementAt(i);
			if (n == null || getNodeDir(i) != 0)
				continue;
			Element e = n.getDownstreamElement();
			if (e instanceof DiversionElement && ((DiversionElement) e).getUpstreamNode() == n
				&& !divVec.contains(e))
				divVec.addElement(e);
		}
		return divVec;
	}
}
