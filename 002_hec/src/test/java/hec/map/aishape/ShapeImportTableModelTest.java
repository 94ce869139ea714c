/*
 * Writes three points named A, A and B to a shapefile, loads it, and fills a ShapeImportTableModel
 * from it. An anonymous subclass supplies the import, the per-row ShapeImport and the existence
 * check, with B flagged as already existing. The test then checks grouping, the import column, and
 * that importing all skips B.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.watershed.importer.ccp.CcpShapeImport;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * Shapes sharing a name-field value become one row; a row whose object exists already can't be
 * imported.
 */
public class ShapeImportTableModelTest
{
	@Test
	public void shapesAreGroupedByNameAndExistingOnesAreNotImported() throws Exception
	{
		File dir = Files.createTempDirectory("shapeimport").toFile();
		String path = new File(dir, "pts.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 8, 0);
		Vector fds = new Vector(), shapes = new Vector(), attrs = new Vector();
		fds.add(name);
		String[] names = { "A", "A", "B" };
		for (int i = 0; i < names.length; i++)
		{
			// The points lie at (0,0), (1,1) and (2,2), with ids 1 to 3 matching their attributes.
			AiShapePoint p = new AiShapePoint(i + 1, new WorldPt(i, i));
			Attribute a = new Attribute(i + 1, new Field[] { new Field(names[i], name, i + 1) });
			p.setAttribute(a);
			shapes.add(p);
			attrs.add(a);
		}
		assertTrue(new AiShapeMap(new MapIdentifier(path)).writeData(AiShapeMap.POINT, fds, shapes, attrs));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(path));
		map.load();

		ShapeImportTableModel model = new ShapeImportTableModel(null)
		{
			public boolean importShapes() { return true; }
			public ShapeImport buildShapeImport(String n) { return new CcpShapeImport(n); }
			public void checkExistance(ShapeImport si)
			{
				// Marks B as existing and clears the flag for every other name.
				if (si.getName().equals("B")) si.addExistsError(); else si.removeExistsError();
			}
		};
		model.setShapeSource(map);
		model.fillModel();

		// Two distinct names give two rows, and A's row holds both of its points.
		assertEquals(2, model.getRowCount());
		assertEquals(2, model.getShapeImport("A").getShapeCount());
		// Column 1 is true for A and false for B, whose object exists.
		assertEquals(Boolean.TRUE, model.getValueAt(0, 1));
		assertEquals(Boolean.FALSE, model.getValueAt(1, 1));
		model.setImportAll(true);
		// Even with import-all set, B stays excluded because of its exists error.
		assertFalse(model.getShapeImport("B").getImportShapes());
	}
}
