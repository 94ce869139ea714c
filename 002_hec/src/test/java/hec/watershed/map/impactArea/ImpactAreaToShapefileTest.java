/*
 * Builds one impact area, exports it with ImpactAreaToShapefile into a temporary folder, and loads
 * the written file back with AiShapeMap. It then checks the shape type, the shape count, the
 * bounds and the attribute fields. The reach's line and the area's four-corner region are the only
 * geometry. The attributes are read by position: 0 name, 1 description, 3 stream name, 4 and 5
 * begin and end station, 7 bank text.
 */
package hec.watershed.map.impactArea;

import static org.junit.Assert.*;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.model.DefaultDataList;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.watershed.model.ImpactArea;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Impact areas exported to a polygon shapefile and read back: names, stream, stations, bank, shape. */
public class ImpactAreaToShapefileTest
{
	@Test
	public void exportedImpactAreaReadsBack() throws Exception
	{
		StreamAlignment sa = new StreamAlignment();
		StreamElement reach = new StreamElement("Lower", 0);
		WorldLine line = new WorldLine();
		line.pts.add(new WorldPt(5000, 5000));
		line.pts.add(new WorldPt(5000, 1000));
		reach.setLine(line);
		sa.getElementVector().add(reach);

		ImpactArea ia = new ImpactArea();
		ia.setName("IA South");
		ia.setDescription("area 2");
		ia.setColor(Color.green);
		// With every auto flag cleared, the test sets the stream, bank and stations itself, and
		// the assertions below expect exactly these values.
		ia.setAutoStream(false);
		ia.setAutoBank(false);
		ia.setAutoBeginStation(false);
		ia.setAutoEndStation(false);
		ia.setAutoIndexStation(false);
		// Stream id 0 matches the reach built above with 0 as its second argument, whose name
		// "Lower" is expected in field 3.
		ia.setStreamId(0);
		ia.setBank(ImpactArea.RIGHT_BANK);
		ia.setBeginStation(1000);
		ia.setEndStation(3000);
		ia.setIndexStation(2000);
		WorldRegion r = new WorldRegion();
		r.pts.add(new WorldPt(4000, 2000));
		r.pts.add(new WorldPt(6000, 2000));
		r.pts.add(new WorldPt(6000, 4000));
		r.pts.add(new WorldPt(4000, 4000));
		ia.setRegion(r);
		DefaultDataList list = new DefaultDataList(null, null, ImpactArea.class.getName())
		{
			{
				// The initializer marks the list as initialized although it has neither a remote
				// list nor a parent (both null).
				_initd = true;
			}
		};
		list.addDataObject(ia);

		String shp = new File(Files.createTempDirectory("ias").toFile(), "ias.shp").getPath();
		// The first argument is null here, and the export must still report success.
		assertTrue(ImpactAreaToShapefile.exportToShapefile(null, list, sa, new Identifier(shp)));

		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();
		assertEquals(AiShapeMap.POLYGON, map.getType());
		assertEquals(1, map.getShapes().size());
		AiShapeObject s = (AiShapeObject) map.getShapes().get(0);
		assertEquals(4000.0, s.getWorldRectBounds().w, 1e-9);
		assertEquals("IA South", s.getAttribute().getField(0).getValue().trim());
		assertEquals("area 2", s.getAttribute().getField(1).getValue().trim());
		assertEquals("Lower", s.getAttribute().getField(3).getValue().trim());
		// Stations are compared as parsed numbers, since numeric field text can carry padding and
		// decimal digits.
		assertEquals(1000.0, Double.parseDouble(s.getAttribute().getField(4).getValue()), 1e-9);
		assertEquals(3000.0, Double.parseDouble(s.getAttribute().getField(5).getValue()), 1e-9);
		// The bank is stored as the text getBankConstant gives for RIGHT_BANK, not as the raw
		// constant.
		assertEquals(ImpactArea.getBankConstant(ImpactArea.RIGHT_BANK), s.getAttribute().getField(7).getValue().trim());
	}
}
