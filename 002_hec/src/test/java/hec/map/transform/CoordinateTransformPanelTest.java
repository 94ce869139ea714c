package hec.map.transform;

import static org.junit.Assert.assertEquals;

import hec.map.WorldPt;

import org.junit.Test;

public class CoordinateTransformPanelTest
{
	/** A UTM system entered in the panel comes back from it and places a lat/long in meters. */
	@Test
	public void utmEnteredAndUsed()
	{
		CoordinateTransformPanel panel = new CoordinateTransformPanel(CoordinateTransformPanel.INPUT);
		panel.setCoordinateInfo(new UTMCoordinateInfo("Meters", "GRS 1980(NAD83)", 10, 0, 0));
		CoordinateInfo info = panel.getCoordinateInfo();
		assertEquals(10, ((UTMCoordinateInfo) info).getUTMZone());
		assertEquals("Meters", info.getUnits());
		WorldPt p = CoordinateTransform.toProjected((ProjectedCoordinateInfo) info, new WorldPt(-123, 38.5));
		assertEquals(500000, p.e, 0.01); // on the zone's central meridian
		assertEquals(4261293.43, p.n, 0.01); // 0.9996 times the meridian arc to 38.5N
	}
}
