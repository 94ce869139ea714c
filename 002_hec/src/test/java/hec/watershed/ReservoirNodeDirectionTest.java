/*
 * One reach runs from station 1000 at y=1000 down to station 0 at y=0. Two nodes sit on it at
 * stations 300 and 700, listed downstream first. getStreamSegmentsByNodes fills one direction per
 * node and the segments between the nodes. Each direction is passed to the reservoir with its
 * node, and the test reads back which node became upstream and the segment's stations.
 */
package hec.watershed;

import static org.junit.Assert.*;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.watershed.model.Reservoir;

import java.util.Vector;

import org.junit.Test;

/**
 * A reservoir drawn on a reach, its downstream end clicked first: each node gets its own
 * direction (inflow upstream, outflow downstream) and the storage reach runs down between them.
 */
public class ReservoirNodeDirectionTest
{
	@Test
	public void nodesClickedDownstreamFirst()
	{
		StreamAlignment align = new StreamAlignment();
		StreamElement reach = new StreamElement("Upper", 0);
		WorldLine l = new WorldLine();
		l.pts.add(new WorldPt(0, 1000));
		l.pts.add(new WorldPt(0, 0));
		reach.setLine(l);
		reach.setStations(1000, 0);
		align.getElementVector().add(reach);
		Vector nodes = new Vector();
		nodes.add(node(300));
		nodes.add(node(700));
		Vector dirs = new Vector(), segs = new Vector();
		// A null return is what the test treats as success. The call also fills dirs and segs.
		assertNull(align.getStreamSegmentsByNodes(nodes, dirs, segs));
		assertEquals(2, dirs.size());

		Reservoir res = new Reservoir();
		for (int i = 0; i < nodes.size(); i++)
			res.addNode((Node) nodes.get(i), ((Integer) dirs.get(i)).intValue());
		// The node at 700 is upstream, though it was listed second, because stations fall toward
		// the reach's downstream end at 0.
		assertEquals(700, res.getUpstreamNode().getStreamStation(), 0);
		assertEquals(300, res.getDownstreamNode().getStreamStation(), 0);
		StreamSegment s = (StreamSegment) segs.get(0);
		assertEquals(700, s.upstreamStation, 0);
		assertEquals(300, s.downstreamStation, 0);
	}

	/**
	 * Every node is placed on stream index 0, the only reach in the alignment.
	 */
	private static Node node(double station)
	{
		Node n = new Node();
		n.setStreamIndex(0);
		n.setStreamStation(station);
		return n;
	}
}
