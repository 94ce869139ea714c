package hec.res.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

/**
 * A reach of a ResNetwork, running from its upstream node to its downstream node.
 */
public class ReachElement extends Element
{
	public ReachElement()
	{
		super();
	}

	public ReachElement(ResNetwork network, int idx)
	{
		super(network, idx);
	}

	/** the straight line from the upstream node to the downstream node */
	public WorldLine getLine()
	{
		WorldLine line = new WorldLine();
		ResNode n0 = getUpstreamNode(), n1 = getDownstreamNode();
		if (n0 != null)
			line.pts.addElement(n0.getLocation());
		if (n1 != null)
			line.pts.addElement(n1.getLocation());
		return line;
	}

	/** the middle of the reach line */
	public WorldPt getReferencePt()
	{
		WorldLine line = getLine();
		if (line.pts.size() < 2)
			return super.getReferencePt();
		return line.getLocationAtCoord(0.5);
	}
}
