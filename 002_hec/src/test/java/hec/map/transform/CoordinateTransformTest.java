package hec.map.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hec.map.WorldPt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * One known point through each projection: the worked examples of Snyder's "Map Projections -
 * A Working Manual", and back.
 */
public class CoordinateTransformTest
{
	private static void check(ProjectedCoordinateInfo info, double lon, double lat, double x, double y)
	{
		WorldPt p = CoordinateTransform.toProjected(info, new WorldPt(lon, lat));
		assertEquals(info.getType() + " x", x, p.e, 0.2);
		assertEquals(info.getType() + " y", y, p.n, 0.2);
		WorldPt g = CoordinateTransform.toGeographic(info, p);
		assertEquals(info.getType() + " lon", lon, g.e, 1e-7);
		assertEquals(info.getType() + " lat", lat, g.n, 1e-7);
	}

	@Test
	public void knownPointsProjectAndComeBack() throws Exception
	{
		String clarke = "Clarke 1866(NAD27)";
		// angles in packed DDDMMMSSS.SS, as the coordinate panels hand them over
		check(new TransverseMercatorCoordinateInfo("Meters", clarke, 0, 0, 0.9996, -75e6, 0, 0, 0), -73.5, 40.5,
			127106.5, 4484124.4);
		UTMCoordinateInfo utm = new UTMCoordinateInfo("Meters", clarke, 18, 0, 0);
		check(utm, -73.5, 40.5, 627106.5, 4484124.4);
		// kept in a workspace file and read back, the system projects the same
		StringWriter sw = new StringWriter();
		try (BufferedWriter bw = new BufferedWriter(sw))
		{
			utm.writeObject(bw);
		}
		BufferedReader in = new BufferedReader(new StringReader(sw.toString()));
		in.readLine();
		check((ProjectedCoordinateInfo) CoordinateInfo.readObject(in), -73.5, 40.5, 627106.5, 4484124.4);
		check(new AlbersCoordinateInfo("Meters", clarke, 0, 0, 29030000, 45030000, -96e6, 23e6, 0, 0), -75, 35,
			1885472.7, 1535925.0);
		check(new LambertCoordinateInfo("Meters", clarke, 0, 0, 33e6, 45e6, -96e6, 23e6, 0, 0), -75, 35, 1894410.9,
			1564649.5);
		check(new PolarStereographicCoordinateInfo("Meters", "International 1924", 0, 0, -100e6, -71e6, 0, 0), 150,
			-75, -1540033.6, -560526.4);
		// State Plane by FIPS zone code: California V (0405) on NAD83 in meters (as Snyder's
		// Lambert formulas give it with the zone's parameters), New York East (3101) on NAD27 in U.S. feet
		check(new StatePlaneCoordinateInfo("Meters", "GRS 1980(NAD83)", 405), -118.25, 34.05, 1976917.5, 561038.0);
		check(new StatePlaneCoordinateInfo("U.S. Feet", "Clarke 1866(NAD27)", 3101), -73.98, 40.75, 597898.9, 273415.6);
		try
		{
			CoordinateTransform.toProjected(new StatePlaneCoordinateInfo("Meters", "GRS 1980(NAD83)", 9999), new WorldPt(0, 0));
			fail("no zone 9999");
		}
		catch (IllegalArgumentException e)
		{
		}
	}
}
