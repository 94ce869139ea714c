/*
 * Writes a 3 by 2 float grid and its header, loads it into a DSS file with Flt2DssGrid and reads
 * it back with GriddedData. It wraps the result in a SingleGrid to check the extent, two cell
 * lookups and the maximum. It also checks which glyph the map factory creates for it.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.grid.Flt2DssGrid;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GriddedData;
import hec.map.MapGlyphFactory;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A grid record as the viewer's grid window shows it: read back, placed on the map, drawn by its glyph. */
public class GridRecordTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	@Test
	public void gridIsMappedCellByCell() throws Exception
	{
		File flt = _dir.newFile("rain.flt");
		// The lower-left corner is (-2176000, 2012000) and cells are 2000 wide, so 3 columns span
		// x to -2170000 and 2 rows span y to 2016000.
		Files.write(new File(_dir.getRoot(), "rain.hdr").toPath(), ("ncols 3\nnrows 2\nxllcorner -2176000\n"
			+ "yllcorner 2012000\ncellsize 2000\nNODATA_value -9999\nbyteorder LSBFIRST\n").getBytes());
		ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		// Bytes are little-endian to match LSBFIRST; the top row is -9999, 1, 2 and the bottom row
		// 3, 4, 5, with -9999 being NODATA_value.
		for (float v : new float[] {-9999, 1, 2, 3, 4, 5}) {
			b.putFloat(v); // top row first
		}
		Files.write(flt.toPath(), b.array());
		String dss = new File(_dir.getRoot(), "grid.dss").getPath();
		String path = "/SHG/BASIN/PRECIP/01MAR2020:0000/01MAR2020:0100/FLT/";
		assertEquals(0, new Flt2DssGrid(new String[] {"INPUT=" + flt, "DSSFILE=" + dss, "PATHNAME=" + path,
			"GRIDTYPE=SHG"}).load());

		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss);
		gd.setPathname(path);
		GridData data = new GridData();
		int[] status = new int[1];
		gd.retrieveGriddedData(true, data, status);
		assertEquals(0, status[0]);
		SingleGrid grid = new SingleGrid(data, path);
		assertEquals(-2176000, grid.getExtent().w, 0);
		// North edge: 2012000 + 2 rows × 2000 = 2016000.
		assertEquals(2016000, grid.getExtent().n, 0);
		// This point falls in the top-left cell, whose no-data value reads back as
		// -Float.MAX_VALUE.
		assertEquals(-Float.MAX_VALUE, grid.getValueAtPt(new WorldPt(-2175000, 2015000)), 0); // north-west, no data
		// x -2171000 is in the third column (-2172000 to -2170000) and y 2013000 in the bottom
		// row, whose last value is 5.
		assertEquals(5, grid.getValueAtPt(new WorldPt(-2171000, 2013000)), 0); // south-east
		assertEquals(5, grid.getMaximumElevation(), 0.02);
		assertTrue(MapGlyphFactory.createGlyph(new MapPanel(), grid) instanceof SingleGridGlyph);
	}
}
