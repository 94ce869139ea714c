package hec.map.transform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateTransformPanelTest
{
	/** A UTM system entered in the panel comes back from it. */
	@Test
	public void utmEnteredAndReturned()
	{
		CoordinateTransformPanel panel = new CoordinateTransformPanel(CoordinateTransformPanel.INPUT);
		panel.setCoordinateInfo(new UTMCoordinateInfo("Meters", "GRS 1980(NAD83)", 10, 0, 0));
		CoordinateInfo info = panel.getCoordinateInfo();
		assertEquals(10, ((UTMCoordinateInfo) info).getUTMZone());
		assertEquals("Meters", info.getUnits());
	}

	/** Input and output panels built together keep the units each one is given. */
	@Test
	public void inputAndOutputUnitsDiffer()
	{
		CoordinateTransformPanel in = new CoordinateTransformPanel(CoordinateTransformPanel.INPUT);
		CoordinateTransformPanel out = new CoordinateTransformPanel(CoordinateTransformPanel.OUTPUT);
		in.setCoordinateInfo(new UTMCoordinateInfo("Meters", "GRS 1980(NAD83)", 10, 0, 0));
		out.setCoordinateInfo(new UTMCoordinateInfo("U.S. Feet", "GRS 1980(NAD83)", 10, 0, 0));
		assertEquals("Meters", in.getCoordinateInfo().getUnits());
		assertEquals("U.S. Feet", out.getCoordinateInfo().getUnits());
	}

	/** SHG and HRAP chosen after Geographic come up in meters, not the units last used before it. */
	@Test
	public void shgAndHrapAfterGeographicInMeters()
	{
		CoordinateTransformPanel panel = new CoordinateTransformPanel(CoordinateTransformPanel.INPUT);
		for (String system : new String[] { "Albers Equal-Area Conic (SHG)", "Polar Stereographic (HRAP)" })
		{
			panel.setCoordinateInfo(new UTMCoordinateInfo("U.S. Feet", "GRS 1980(NAD83)", 10, 0, 0));
			panel.systemCombo.setSelectedItem("Geographic");
			panel.systemCombo.setSelectedItem(system);
			assertEquals(system, "Meters", panel.getCoordinateInfo().getUnits());
		}
	}
}
