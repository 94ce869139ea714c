/*
 * Creates two junctions and two nodes, joins them with a reach, and checks the links on each side.
 * It then deletes the reach by name: the downstream node loses its upstream link but keeps its
 * junction, and a second delete of the same name returns false.
 */
package hec.res.model;

import static org.junit.Assert.*;

import hec.map.WorldPt;

import org.junit.Test;

/** A reach joins two junctions through its nodes, and deleting it frees those nodes. */
public class ResNetworkReachTest
{
	@Test
	public void createAndDeleteReach()
	{
		ResNetwork net = new ResNetwork();
		JunctionElement j0 = net.newJunctionElement("J0");
		JunctionElement j1 = net.newJunctionElement("J1");
		ResNode n0 = net.createNode(new WorldPt(0, 0));
		ResNode n1 = net.createNode(new WorldPt(100, 0));
		ReachElement reach = net.createReach(j0, j1, n0, n1, "R1");

		assertSame(n0, reach.getUpstreamNode());
		assertSame(n1, reach.getDownstreamNode());
		assertSame(reach, n0.getDownstreamElement());
		assertSame(reach, n1.getUpstreamElement());
		assertSame(j1, n1.getDownstreamElement());
		assertSame(reach, net.getElement(reach.getIndex()));

		assertTrue(net.deleteReach("R1"));
		assertNull(net.findElement("R1"));
		assertNull(n1.getUpstreamElement());
		assertSame(j1, n1.getDownstreamElement());
		assertFalse(net.deleteReach("R1"));
	}
}
