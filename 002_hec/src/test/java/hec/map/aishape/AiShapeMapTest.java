/*
 * Writes shapefiles with AiShapeMap.writeData and reads them back with load. There are three
 * cases: two polygons with text and float attributes, numbers wider than their fields, and a first
 * record patched into a null shape. Each test writes into its own temporary folder.
 */
package hec.map.aishape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * A polygon shapefile with attributes is written and read back.
 */
public class AiShapeMapTest
{
	@Test
	public void polygonsAndAttributesSurviveARoundTrip() throws Exception
	{
		File dir = Files.createTempDirectory("aishape").toFile();
		dir.deleteOnExit();
		for (String ext : new String[] { ".shp", ".shx", ".dbf" })
			new File(dir, "areas" + ext).deleteOnExit();
		String path = new File(dir, "areas.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 12, 0);
		AiShapeFieldDescriptor area = new AiShapeFieldDescriptor("AREA", 'F', 10, 2);
		Vector fds = new Vector();
		fds.add(name);
		fds.add(area);
		Vector shapes = new Vector();
		Vector attrs = new Vector();
		for (int i = 1; i <= 2; i++)
		{
			WorldRegion r = new WorldRegion();
			// counterclockwise square; the writer turns it clockwise as shapefiles want
			r.pts.add(new WorldPt(i * 100.0, 0.0));
			r.pts.add(new WorldPt(i * 100.0 + 50.0, 0.0));
			r.pts.add(new WorldPt(i * 100.0 + 50.0, 50.0));
			r.pts.add(new WorldPt(i * 100.0, 50.0));
			Vector rings = new Vector();
			rings.add(r);
			AiShapePolygon poly = new AiShapePolygon(i, rings);
			Attribute a = new Attribute(i, new Field[] { new Field("Area " + i, name, i),
				new Field(String.valueOf(r.getArea()), area, i) });
			poly.setAttribute(a);
			shapes.add(poly);
			attrs.add(a);
		}
		assertTrue(new AiShapeMap(new MapIdentifier(path)).writeData(AiShapeMap.POLYGON, fds, shapes, attrs));

		AiShapeMap map = new AiShapeMap(new MapIdentifier(path));
		map.load();
		assertEquals(AiShapeMap.POLYGON, map.getType());
		assertEquals(2, map.getShapes().size());
		// West comes from the first square's left edge, 100; east from the second square's right
		// edge, 200 + 50 = 250.
		assertEquals(100.0, map.getExtent().w, 0.0);
		assertEquals(250.0, map.getExtent().e, 0.0);
		AiShapePolygon second = (AiShapePolygon) map.getShapes().get(1);
		List<WorldPt> ring = second.getParts().get(0);
		// The four corners come back as a closed ring of five points, with the first point
		// repeated at the end.
		assertEquals(5, ring.size());
		assertEquals(ring.get(0), ring.get(4));
		WorldRegion back = (WorldRegion) second.getRegions().get(0);
		assertTrue(back.isClockwise());
		assertEquals(2500.0, back.getArea(), 1e-9);
		// The lowercase "name" finds the NAME field.
		assertEquals("Area 2", second.getAttribute().getField("name").getValue());
		// The area is read back with the field's two decimals.
		assertEquals("2500.00", second.getAttribute().getField(1).getValue());
		assertEquals('F', ((AiShapeFieldDescriptor) map.getFieldDescriptors().get(1)).fieldType);
		assertEquals(2, ((AiShapeFieldDescriptor) map.getFieldDescriptors().get(1)).decimalCount);
	}

	/** a number wider than its field is not stored as a smaller one; only surplus decimals are cut */
	@Test
	public void numbersTooWideForTheirFieldsAreNotCutShort() throws Exception
	{
		File dir = Files.createTempDirectory("aishape").toFile();
		dir.deleteOnExit();
		for (String ext : new String[] { ".shp", ".shx", ".dbf" })
			new File(dir, "pts" + ext).deleteOnExit();
		String path = new File(dir, "pts.shp").getPath();
		// A 5-digit 12345 does not fit a width of 4 and is read back as "****" rather than a cut
		// number. Written to STATION's two decimals, 12345678.5 would need 11 characters for a
		// width of 10, so it keeps one decimal.
		AiShapeFieldDescriptor id = new AiShapeFieldDescriptor("ID", 'N', 4, 0);
		AiShapeFieldDescriptor station = new AiShapeFieldDescriptor("STATION", 'F', 10, 2);
		Attribute a = new Attribute(1, new Field[] { new Field("12345", id, 1), new Field("12345678.5", station, 1) });
		AiShapePoint pt = new AiShapePoint(1, new WorldPt(1.0, 2.0));
		pt.setAttribute(a);
		Vector fds = new Vector(List.of(id, station));
		assertTrue(new AiShapeMap(new MapIdentifier(path)).writeData(AiShapeMap.POINT, fds, new Vector(List.of(pt)),
			new Vector(List.of(a))));

		AiShapeMap map = new AiShapeMap(new MapIdentifier(path));
		map.load();
		Attribute back = ((AiShapePoint) map.getShapes().get(0)).getAttribute();
		assertEquals("****", back.getField(0).getValue());
		assertEquals("12345678.5", back.getField(1).getValue());
	}

	/** A null-shape record leaves out no attribute row: the next shape keeps its own row. */
	@Test
	public void nullShapeRecordKeepsLaterAttributesInPlace() throws Exception
	{
		File dir = Files.createTempDirectory("aishape").toFile();
		String path = new File(dir, "pts.shp").getPath();
		AiShapeFieldDescriptor name = new AiShapeFieldDescriptor("NAME", 'C', 8, 0);
		Vector fds = new Vector();
		fds.add(name);
		Vector shapes = new Vector();
		Vector attrs = new Vector();
		for (int i = 1; i <= 2; i++)
		{
			shapes.add(new AiShapePoint(i, new WorldPt(i, i)));
			attrs.add(new Attribute(i, new Field[] { new Field("P" + i, name, i) }));
		}
		assertTrue(new AiShapeMap(new MapIdentifier(path)).writeData(AiShapeMap.POINT, fds, shapes, attrs));
		// the first record becomes a null shape (shape type 0 after its 8-byte record header)
		byte[] shp = Files.readAllBytes(new File(path).toPath());
		// The 100-byte main header plus the 8-byte record header puts the first record's shape
		// type at offset 108. Its little-endian low byte, 1 for a point, becomes 0, the null shape
		// type.
		shp[108] = 0;
		Files.write(new File(path).toPath(), shp);

		AiShapeMap map = new AiShapeMap(new MapIdentifier(path));
		map.load();
		// The null shape is left out of getShapes, yet the remaining point still reads its own
		// row, P2.
		assertEquals(1, map.getShapes().size());
		assertEquals("P2", ((AiShapeObject) map.getShapes().get(0)).getAttribute().getField(0).getValue());
	}
}
