package hec.gageInterp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

import rma.swing.RmaJDecimalField;

public class GageInterpFileTest
{
	/** A control file written and read back keeps the extent bounds, each gage's place and its own DSS file. */
	@Test
	public void writeReadRoundTrip() throws Exception
	{
		GIGrid grid = new GIGrid();
		grid.setGridType("SHG");
		grid.setCellSize(2000);
		grid.setExtentType(GIGrid.BOUNDS_EXTENT_TYPE);
		grid.setLongBoundsMin("-121.6");
		grid.setLatBoundsMin("38.4");
		grid.setLongBoundsMax("-121.2");
		grid.setLatBoundsMax("38.7");
		grid.setInterpMethod("NEAR");
		GIGage gage = new GIGage(grid);
		gage.setName("G1");
		gage.setLongitude("-121.5");
		gage.setLatitude("38.5");
		gage.setDssFile("gages.dss");
		gage.setDssPath("/BASIN/G1/PRECIP-INC//1HOUR/OBS/");
		GIGage gage2 = new GIGage(grid);
		gage2.setName("G2");
		gage2.setLongitude("-121.3");
		gage2.setLatitude("38.6");
		gage2.setDssFile("other.dss");
		gage2.setDssPath("/BASIN/G2/PRECIP-INC//1HOUR/OBS/");
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		GageInterpWriter.write(bw, grid);
		bw.close();

		GIGrid back = GageInterpReader.read(new BufferedReader(new StringReader(sw.toString())));
		assertEquals(GIGrid.BOUNDS_EXTENT_TYPE, back.getExtentType());
		assertEquals("-121.6", back.getLongBoundsMin());
		assertEquals("38.7", back.getLatBoundsMax());
		assertEquals("NEAR", back.getInterpMethod());
		GIGage g = (GIGage) back.getGages().get(0);
		assertEquals("G1", g.getName());
		assertEquals("-121.5", g.getLongitude());
		assertEquals("38.5", g.getLatitude());
		assertEquals("gages.dss", g.getDssFile());
		assertEquals("/BASIN/G1/PRECIP-INC//1HOUR/OBS/", g.getDssPath());
		assertEquals("other.dss", ((GIGage) back.getGages().get(1)).getDssFile());
	}

	/** Filling the gage and control panels and saving them back keeps a radius and a range of no whole kilometers. */
	@Test
	public void panelsKeepRadiusAndRange()
	{
		GIGrid grid = new GIGrid();
		grid.setRange(45500);
		GIGage gage = new GIGage(grid);
		gage.setLongitude("-121.5");
		gage.setLatitude("38.5");
		gage.setRadius(2500);
		GIGagesPanel gages = new GIGagesPanel(null, null);
		gages.fillPanel(grid);
		gages.savePanel(grid);
		GIControlsPanel controls = new GIControlsPanel(null);
		controls.fillPanel(grid);
		controls.savePanel(grid);
		assertEquals(2500, gage.getRadius());
		assertEquals(45500, grid.getRange());
	}

	/** A daylight savings choice made in the gage table is saved to the gage. */
	@Test
	public void gagesPanelSavesDaylightSavings()
	{
		GIGrid grid = new GIGrid();
		GIGage gage = new GIGage(grid);
		gage.setLongitude("-121.5");
		gage.setLatitude("38.5");
		GIGagesPanel gages = new GIGagesPanel(null, null);
		gages.fillPanel(grid);
		JTable table = (JTable) ((JScrollPane) gages.getComponent(0)).getViewport().getView();
		table.setValueAt("Yes", 0, 8); // the Daylight Savings column
		assertTrue(gages.savePanel(grid));
		assertTrue(gage.usesDaylightSavings());
	}

	/** A radius and a search range given in miles are saved in meters, as ones in kilometers are. */
	@Test
	public void gagesPanelSavesARadiusInMiles()
	{
		GIGrid grid = new GIGrid();
		GIGage gage = new GIGage(grid);
		gage.setLongitude("-121.5");
		gage.setLatitude("38.5");
		GIGagesPanel gages = new GIGagesPanel(null, null);
		gages.fillPanel(grid);
		JTable table = (JTable) ((JScrollPane) gages.getComponent(0)).getViewport().getView();
		table.setValueAt("2", 0, 9); // the radius amount and increment columns
		table.setValueAt("Miles", 0, 10);
		assertTrue(gages.savePanel(grid));
		assertEquals(3218, gage.getRadius());
		GIControlsPanel controls = new GIControlsPanel(null);
		controls.fillPanel(grid);
		for (java.awt.Component c : controls.getComponents())
		{
			if (c instanceof JComboBox && "Miles".equals(((JComboBox<?>) c).getItemAt(0)))
			{
				((JComboBox<?>) c).setSelectedIndex(0);
			}
			else if (c instanceof RmaJDecimalField)
			{
				((RmaJDecimalField) c).setValue(2);
			}
		}
		assertTrue(controls.savePanel(grid));
		assertEquals(3218, grid.getRange());
	}
}
