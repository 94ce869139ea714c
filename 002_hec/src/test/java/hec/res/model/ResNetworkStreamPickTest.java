package hec.res.model;

import static org.junit.Assert.*;

import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.StreamAlignment;
import hec.model.StreamElement;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

/**
 * A reservoir and a reach laid on a stream drawn upstream to downstream: the stream coords the
 * map takes from a point (growing upstream) pick them, a reach ends downstream of its start, and the
 * network file written with its header line reads back.
 */
public class ResNetworkStreamPickTest
{
	@Test
	public void reservoirAndReachPickedByStreamCoord() throws Exception
	{
		StreamElement main = new StreamElement("Main", 0);
		main.getLine().pts.add(new WorldPt(10, 40));
		main.getLine().pts.add(new WorldPt(90, 60));
		main.setStations(8000, 0);
		StreamAlignment align = new StreamAlignment();
		align.getElementVector().add(main);
		ResNetwork net = new ResNetwork();
		net._align = align;

		// the reservoir between stations 6000 (upstream) and 5000, as the Reservoir tool makes it
		Vector nodes = new Vector(), dirs = new Vector(), segs = new Vector();
		nodes.add(node(net, main, 6000));
		nodes.add(node(net, main, 5000));
		assertNull(align.getStreamSegmentsByNodes(nodes, dirs, segs));
		ReservoirElement res = net.createReservoir(new WorldRegion(), nodes, dirs, 0.1, "Res 0", "");
		res.setStreamSegmentVector(segs);

		WorldPt inRes = main.getLocationByStation(5500);
		assertEquals(5500, main.getStationByLocation(inRes), 1e-6);
		assertSame(res, net.findReservoir(0, main.getLine().getCoordAtLocation(inRes)));
		assertNull(net.findReservoir(0, main.getLine().getCoordAtLocation(main.getLocationByStation(3000))));

		// a reach from the reservoir's outlet down to station 2000: the Reach tool's rule is a
		// lower coord downstream
		ResNode n0 = node(net, main, 5000), n1 = node(net, main, 2000);
		assertTrue(n1.getStreamCoord() < n0.getStreamCoord());
		ReachElement reach = net.createReach(n0, n1, 0.1, "Reach 0", "");
		assertSame(reach, net.findReach(0, main.getLine().getCoordAtLocation(main.getLocationByStation(3000))));
		assertSame(n1, net.findDownstreamNode(0, n0.getStreamCoord()));

		// saved as ResNetwork.writeFile does (a "System Name=" line first) and read back
		StringWriter sw = new StringWriter();
		BufferedWriter out = new BufferedWriter(sw);
		out.write("System Name=" + net.getName());
		out.newLine();
		out.newLine();
		assertTrue(new HecAsciiSerializer(out).serializeObject(net));
		out.flush();
		ResNetwork read = new ResNetwork();
		assertTrue(new HecAsciiDeserializer(new BufferedReader(new StringReader(sw.toString()))).deserializeObject(read));
		assertNotNull(read.findReach("Reach 0"));
		assertNotNull(read.findReservoir("Res 0"));
	}

	private static ResNode node(ResNetwork net, StreamElement stream, double station)
	{
		ResNode n = net.createNode(stream.getLocationByStation(station));
		n.setStreamIndex(stream.getIndex());
		n.setStreamStation(station);
		n.setStreamCoord(stream.getCoordByStation(station));
		return n;
	}
}
