/*
 * Two reaches are built that meet at (5000,5000). Two named points are written to a point
 * shapefile, one beside each reach. The table model is given a computation-point list, the
 * alignment wrapped in a glyph, and the loaded shapefile. fillModel then makes one row per point,
 * holding the point's name, its nearest reach and the station where the point projects onto that
 * reach.
 */
package hec.watershed.importer.ccp;

import static org.junit.Assert.*;

import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapePoint;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointDataList;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import rma.swing.RmaJTable;

/** Points of a shapefile become computation-point rows on their nearest reach, at the projected station. */
public class ShapeCcpTableModelTest
{
	/**
	 * Coordinates come as x,y pairs. Stations run from the line's length at its first point down
	 * to 0 at its last point.
	 */
	private static StreamElement reach(String name, int idx, double... xy)
	{
		StreamElement se = new StreamElement(name, idx);
		WorldLine line = new WorldLine();
		for (int i = 0; i < xy.length; i += 2)
			line.pts.add(new WorldPt(xy[i], xy[i + 1]));
		se.setLine(line);
		se.setStations(line.getLength(), 0);
		return se;
	}

	@Test
	public void pointsGoToTheirNearestReach() throws Exception
	{
		StreamAlignment sa = new StreamAlignment();
		// Upper runs diagonally from (1000,9000) to (5000,5000), about 5656.854 long. Lower runs
		// straight down from (5000,5000) to (5000,1000), 4000 long.
		sa.getElementVector().add(reach("Upper", 0, 1000, 9000, 5000, 5000));
		sa.getElementVector().add(reach("Lower", 1, 5000, 5000, 5000, 1000));

		String shp = new File(Files.createTempDirectory("ccps").toFile(), "cps.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 16, 0);
		Vector fds = new Vector(), shapes = new Vector(), attrs = new Vector();
		fds.add(name);
		// (3000,7000) lies on Upper, halfway along it. (5010,3000) lies 10 to the east of Lower.
		double[][] pts = { { 3000, 7000 }, { 5010, 3000 } };
		String[] names = { "CP Upper", "CP Lower" };
		for (int i = 0; i < pts.length; i++)
		{
			AiShapePoint p = new AiShapePoint(i + 1, new WorldPt(pts[i][0], pts[i][1]));
			Attribute a = new Attribute(i + 1, new Field[] { new Field(names[i], name, i + 1) });
			p.setAttribute(a);
			shapes.add(p);
			attrs.add(a);
		}
		assertTrue(new AiShapeMap(new MapIdentifier(shp)).writeData(AiShapeMap.POINT, fds, shapes, attrs));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();

		ShapeCcpTableModel model = new ShapeCcpTableModel(new RmaJTable());
		model.setCcpManager(new ComputationPointDataList(null, null, ComputationPoint.class.getName())
		{
			{
				_initd = true;
			}
		});
		model.setStreamAlignmentGlyph(new StreamAlignmentGlyph(null, sa));
		model.setShapeSource(map);
		// Filling only after the list, the glyph and the shape source are all set gives each row
		// both a reach and a station.
		model.fillModel();

		assertEquals(2, model.getRowCount());
		assertEquals("CP Upper", model.getValueAt(0, 0));
		assertEquals("Upper", ((StreamElement) model.getValueAt(0, 2)).getName());
		// The point is 2828.427 from Upper's start, so its station is 5656.854 - 2828.427 =
		// 2828.427.
		assertEquals(2828.427, ((Number) model.getValueAt(0, 5)).doubleValue(), 1e-3);
		assertEquals("Lower", ((StreamElement) model.getValueAt(1, 2)).getName());
		// The point projects to (5000,3000), 2000 below Lower's start, so its station is 4000 -
		// 2000 = 2000.
		assertEquals(2000.0, ((Number) model.getValueAt(1, 5)).doubleValue(), 1e-6);
		assertEquals(Boolean.TRUE, model.getValueAt(1, 3));
	}
}
