package hec.model;

import static org.junit.Assert.assertEquals;

import hec.map.WorldLine;
import hec.map.WorldPt;

import org.junit.Test;

/**
 * Stations, coords and locations along a stream reach, and a node following its reach.
 */
public class StreamElementTest
{
	@Test
	public void stationsMapToCoordsAndLocationsAndNodesFollowTheReach()
	{
		WorldLine line = new WorldLine();
		line.pts.add(new WorldPt(0.0, 0.0));
		line.pts.add(new WorldPt(300.0, 400.0));
		line.pts.add(new WorldPt(300.0, 900.0));
		StreamElement reach = new StreamElement("Main", 3);
		reach.setLine(line);
		// unstationed: stationed by length, 0 at the downstream end (coord 0), the length upstream (coord 1)
		assertEquals(1000.0, reach.getStationByCoord(1.0), 1e-9);
		reach.setStations(5000.0, 4000.0);

		assertEquals(0.75, reach.getCoordByStation(4750.0), 1e-9);
		WorldPt p = reach.getLocationByStation(4750.0);
		assertEquals(150.0, p.e, 1e-9);
		assertEquals(200.0, p.n, 1e-9);
		// a point off the line takes the station of the nearest place on it
		assertEquals(4300.0, reach.getStationByLocation(new WorldPt(350.0, 600.0)), 1e-9);

		Node node = new Node(null, 1);
		node.setStreamStation(4500.0);
		reach.addNode(node, 1);
		assertEquals(3, node.getStreamIndex());
		assertEquals(300.0, node.getLocation().e, 1e-9);
		assertEquals(400.0, node.getLocation().n, 1e-9);

		// restationing the reach moves the node to its station's new place
		reach.setStations(4500.0, 3500.0);
		assertEquals(1.0, node.getStreamCoord(), 1e-9);
		assertEquals(0.0, node.getLocation().e, 1e-9);
	}
}
