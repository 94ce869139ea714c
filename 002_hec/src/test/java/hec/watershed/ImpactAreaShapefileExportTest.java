/*
 * A workspace is given its default data lists, and an impact area is made from the impact-area
 * list. The area gets a 100 by 100 square region and is then added. The list is exported to
 * areas.shp. The shapefile is loaded back and checked for polygon type, a single shape, the name
 * in the first attribute field, the ring's point count and the east edge of the extent.
 */
package hec.watershed;

import static org.junit.Assert.*;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.model.DataList;
import hec.model.DefaultDataListContainer;
import hec.model.StreamAlignment;
import hec.server.HecRmiWorkspaceImpl;
import hec.watershed.map.impactArea.ImpactAreaToShapefile;
import hec.watershed.model.ImpactArea;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * An impact area drawn as the map tool makes it (newDataObject, filled in, addNewObject) is listed
 * once, and exported to a polygon shapefile that reads back with its name and ring.
 */
public class ImpactAreaShapefileExportTest
{
	@Test
	public void drawnAreaIsListedOnceAndExported() throws Exception
	{
		String dir = Files.createTempDirectory("iaexport").toString();
		HecRmiWorkspaceImpl ws = new HecRmiWorkspaceImpl(0);
		ws.setWorkspacePath(dir);
		ws.createDefaultDataLists();
		DataList dl = new DefaultDataListContainer(ws.getDataList()).getDataList(ImpactArea.class.getName());

		ImpactArea ia = (ImpactArea) dl.newDataObject("IA1", "below the dam");
		// newDataObject only creates the object. The count stays 0 until addNewObject lists it.
		assertEquals("made, not yet listed", 0, dl.getObjectCount());
		WorldRegion r = ia.getRegion();
		r.pts.add(new WorldPt(0, 0));
		r.pts.add(new WorldPt(100, 0));
		r.pts.add(new WorldPt(100, 100));
		r.pts.add(new WorldPt(0, 100));
		assertTrue(dl.addNewObject(ia));
		assertEquals(1, dl.getObjectCount());

		String shp = new File(dir, "areas.shp").getPath();
		assertTrue(ImpactAreaToShapefile.exportToShapefile(null, dl, new StreamAlignment(), new Identifier(shp)));
		AiShapeMap map = new AiShapeMap(new MapIdentifier(shp));
		map.load();
		assertEquals(AiShapeMap.POLYGON, map.getType());
		assertEquals(1, map.getShapes().size());
		AiShapeObject back = (AiShapeObject) map.getShapes().get(0);
		// Trimmed because a fixed-width dBASE character field comes back padded to its width.
		assertEquals("IA1", back.getAttribute().getField(0).getValue().trim());
		// The four corners come back as five points, the last repeating the first to close the
		// ring.
		assertEquals(5, back.getParts().get(0).size());
		// The largest x among the corners is 100, so the extent's east edge is 100.
		assertEquals(100.0, map.getExtent().e, 1e-9);
	}
}
