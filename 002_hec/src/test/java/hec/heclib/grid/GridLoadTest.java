/*
 * Loads small grids into temporary DSS files, one from a .flt float grid with Flt2DssGrid and one
 * from a hand-built NetCDF file with GridLoadNetCDF, then reads each record back through
 * GriddedData. The read helper checks the lower-left cell and column count before returning the
 * cell values.
 */
package hec.heclib.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.dssgui.SingleGrid;
import hec.dssgui.SingleGridGlyph;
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

public class GridLoadTest
{
	@Rule
	public TemporaryFolder _dir = new TemporaryFolder();

	private float[] read(String dss, String path, int[] cells)
	{
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss);
		gd.setPathname(path);
		GridData data = new GridData();
		GridInfo info = gd.retrieveGriddedData(true, data, new int[1]);
		assertEquals(cells[0], info.getLowerLeftCellX());
		assertEquals(cells[1], info.getLowerLeftCellY());
		assertEquals(cells[2], info.getNumberOfCellsX());
		return data.getData();
	}

	/** A .flt grid (top row first) is stored as an SHG grid record with its bottom row first. */
	@Test
	public void fltToDss() throws Exception
	{
		File flt = _dir.newFile("rain.flt");
		Files.write(new File(_dir.getRoot(), "rain.hdr").toPath(), ("ncols 3\nnrows 2\nxllcorner -2176000\n"
			+ "yllcorner 2012000\ncellsize 2000\nNODATA_value -9999\nbyteorder LSBFIRST\n").getBytes());
		// Little-endian to match LSBFIRST; the .flt holds 0, 1, 2 in the top row and 3, 4, 5 in
		// the bottom one.
		ByteBuffer b = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 6; i++) {
			b.putFloat(i);
		}
		Files.write(flt.toPath(), b.array());
		String dss = new File(_dir.getRoot(), "grid.dss").getPath();
		String path = "/SHG/BASIN/PRECIP/01JAN2020:0000/01JAN2020:0100/FLT/";
		Flt2DssGrid loader = new Flt2DssGrid(new String[] {"INPUT=" + flt.getPath(), "DSSFILE=" + dss,
			"PATHNAME=" + path, "GRIDTYPE=SHG"});
		assertEquals(0, loader.load());
		// Bottom row first gives 3, 4, 5, 0, 1, 2; the lower-left cell is the corner over the cell
		// size, -2176000 / 2000 = -1088 and 2012000 / 2000 = 1006.
		assertArrayEquals(new float[] {3, 4, 5, 0, 1, 2}, read(dss, path, new int[] {-1088, 1006, 3}), 0f);

		// as the DSS viewer's grid window maps it: placed on the map cell by cell, drawn by its glyph
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss);
		gd.setPathname(path);
		GridData data = new GridData();
		gd.retrieveGriddedData(true, data, new int[1]);
		SingleGrid grid = new SingleGrid(data, path);
		// The north edge is 2012000 plus two rows of 2000; the first point lies in column 0 of the
		// top row, the second in column 2 of the bottom row.
		assertEquals(2016000, grid.getExtent().n, 0);
		assertEquals(0, grid.getValueAtPt(new WorldPt(-2175000, 2015000)), 0); // north-west
		assertEquals(5, grid.getValueAtPt(new WorldPt(-2171000, 2013000)), 0); // south-east
		assertTrue(MapGlyphFactory.createGlyph(new MapPanel(), grid) instanceof SingleGridGlyph);
	}

	private static void name(ByteBuffer b, String s)
	{
		b.putInt(s.length()).put(s.getBytes());
		// Rounds the position up to a multiple of four, as the NetCDF classic format pads names; a
		// one-letter name ends at byte 21 and is padded to 24.
		b.position((b.position() + 3) & ~3);
	}

	/** A NetCDF grid at 01:40 becomes the HRAP record of the hour ending 02:00. */
	@Test
	public void netcdfToDss() throws Exception
	{
		ByteBuffer b = ByteBuffer.allocate(400);
		b.put("CDF".getBytes()).put((byte) 1).putInt(0).putInt(10).putInt(2);
		name(b, "y");
		b.putInt(2);
		name(b, "x");
		b.putInt(3);
		// Tag 12 opens three global attributes: hrap_x and hrap_y as single ints, 600 and 500,
		// which come back as the record's lower-left cell, and time as a single double.
		b.putInt(12).putInt(3);
		name(b, "hrap_x");
		b.putInt(4).putInt(1).putInt(600);
		name(b, "hrap_y");
		b.putInt(4).putInt(1).putInt(500);
		name(b, "time");
		b.putInt(6).putInt(1).putDouble(1577843000); // 2020-01-01 01:43:20 UTC
		// Tag 11 opens one variable, precip, over dimensions 0 and 1, with no attributes, of type
		// float, 24 bytes long, starting right after its own 4-byte offset field.
		b.putInt(11).putInt(1);
		name(b, "precip");
		b.putInt(2).putInt(0).putInt(1).putInt(0).putInt(0).putInt(5).putInt(24).putInt(b.position() + 4);
		for (int i = 0; i < 6; i++) {
			b.putFloat(i);
		}
		File nc = _dir.newFile("precip.nc");
		Files.write(nc.toPath(), java.util.Arrays.copyOf(b.array(), b.position()));
		String dss = new File(_dir.getRoot(), "radar.dss").getPath();
		assertEquals(0, new GridLoadNetCDF("KMUX").load(nc.getPath(), dss, "HRAP", "", "NC", "", "", "HRAP", "mm", 1));
		assertArrayEquals(new float[] {0, 1, 2, 3, 4, 5},
			read(dss, "/HRAP/KMUX/PRECIP/01JAN2020:0100/01JAN2020:0200/NC/", new int[] {600, 500, 3}), 0f);
	}
}
