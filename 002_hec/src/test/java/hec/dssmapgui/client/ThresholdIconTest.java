/*
 * Writes six hourly flows with a blank D part to a temporary DSS file. It attaches that data set
 * to a map node with threshold colors, the color-bar icon type and the Data Visualization module.
 * A client mode in that menu makes the node's plot icon for 0100 to 0600. The icon is painted into
 * a 60 by 8 image, and its colors are checked at the left, middle and right.
 */
package hec.dssmapgui.client;

import static org.junit.Assert.*;

import hec.client.ClientMode;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.TSLocationSet;
import hec.model.TsDataSetName;
import hec.model.TsNode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * The data-visualisation icon of a location: its data set's values over the time window are
 * drawn as a bar colored by the set's thresholds (a DSS name with a blank D part finds every block).
 */
public class ThresholdIconTest
{
	@Test
	public void barColoredByThresholdsOverTheWindow() throws Exception
	{
		String dss = new File(Files.createTempDirectory("dv").toFile(), "flows.dss").getPath();
		TimeSeriesContainer t = new TimeSeriesContainer();
		t.fullName = "/BASIN/LOC2/FLOW//1HOUR/OBS/";
		t.values = new double[] {700, 700, 900, 900, 1300, 1300};
		t.numberValues = 6;
		t.units = "CFS";
		t.type = "INST-VAL";
		// Six hourly values from 0100 end at 0600, the same window passed to makePlotIcon.
		t.startTime = new HecTime("10Dec2026", "0100").value();
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(dss);
		assertEquals(0, ts.write(t));

		TsNode node = new TSLocationSet().addNode(new hec.map.WorldPt(0, 0));
		TsDataSetName dsn = new TsDataSetName(dss + "::" + t.fullName);
		// The three bands must give 700 the first color, 900 the second and 1300 the third, as the
		// pixel checks expect.
		dsn.setThresholdColors("800,DarkGreen,800,DarkYellow,1200,DarkRed");
		dsn.iconTypes.add(2); // ThresholdColorBar
		dsn.setModules(new Vector<String>(java.util.Arrays.asList("Data Visualization")));
		dsn.set(true);
		node.getDataNameList().add(dsn);
		hec.gfx2d.PlotIconBase[] made = new hec.gfx2d.PlotIconBase[1];
		// The icon is made inside the anonymous subclass's initializer and stored in a one-element
		// array, because the inner class cannot assign a local variable.
		new ClientMode(null)
		{
			{
				setMenuName("Data Visualization");
				made[0] = makePlotIcon(node, new HecTime("10Dec2026", "0100"), new HecTime("10Dec2026", "0600"));
			}

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
			}
		};
		hec.gfx2d.PlotIconBase icon = made[0];
		assertTrue(icon instanceof ThresholdColorBarContainer);
		icon.setSize(new java.awt.Dimension(60, 8));
		BufferedImage img = new BufferedImage(60, 8, BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		// Masking with 0xffffff drops the alpha byte. Pixels 5, 30 and 55 fall in the first,
		// middle and last thirds of the 60-pixel bar, each third covering two of the values.
		assertEquals(0x008000, img.getRGB(5, 4) & 0xffffff);  // 700: below 800
		assertEquals(0x808000, img.getRGB(30, 4) & 0xffffff); // 900
		assertEquals(0x800000, img.getRGB(55, 4) & 0xffffff); // 1300: above 1200
	}
}
