package hec.map.inundation;

import static org.junit.Assert.assertEquals;

import hec.examples.map.SimpleWorkspace;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldRect;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A group file as the editor writes it, added as a map: the grids are read, and the map's
 * identifier names the class the condition editor's GIS panel looks inundation layers up by.
 */
public class InundationGroupTest
{
	@Test
	public void groupFileReadsItsGrids() throws Exception
	{
		File dir = Files.createTempDirectory("ing").toFile();
		Files.write(new File(dir, "d100.asc").toPath(), ("ncols 3\nnrows 2\nxllcorner 100\nyllcorner 200\ncellsize 10\n"
			+ "NODATA_value -9999\n0 1.5 2\n-9999 3 4\n").getBytes());
		Files.write(new File(dir, "flood.ing").toPath(), "100 Year\td100.asc\nno tab here\n".getBytes());
		MapObject map = MapObjectFactory.newMapObject(new SimpleWorkspace(), new MapIdentifier(dir + "/flood.ing"));
		assertEquals("hec.map.inundation.InundationGroup", Class.forName(map.getMapIdentifier().getClassName()).getName());
		InundationGroup group = (InundationGroup) map;
		assertEquals(1, group.getGrids().size());
		assertEquals(new WorldRect(100, 220, 130, 200), group.getExtent());
		assertEquals("hec.map.aidem.AiDemMap", group.getGrids().get(0).getMapIdentifier().getClassName());
	}
}
