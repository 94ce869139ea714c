/*
 * Writes six hourly values that straddle a month boundary into a temporary DSS file, then reads a
 * time window across both monthly records and checks the values, the missing ones, the units and
 * the coordinates that come back.
 */
package hec.heclib.dss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;

import org.junit.Test;

public class HecTimeSeriesTest
{
	@Test
	public void readsTimeWindowAcrossBlocksWithCoordinates() throws Exception
	{
		File f = File.createTempFile("blocks", ".dss");
		f.deleteOnExit();
		HecTimeSeries ts = new HecTimeSeries();
		ts.setDSSFileName(f.getPath());
		TimeSeriesContainer in = new TimeSeriesContainer();
		in.fullName = "/B/LOC/FLOW//1HOUR/OBS/";
		// Values fall at 2100, 2200, 2300 and 2400 of 31JAN and at 0100 and 0200 of 01FEB; the
		// third is stored as undefined.
		in.startTime = new HecTime("31JAN2000", "2100").value();
		in.values = new double[] {1, 2, DataContainer.UNDEFINED_DOUBLE, 4, 5, 6};
		in.numberValues = 6;
		in.units = "CFS";
		in.type = "INST-VAL";
		in.coordinateSystem = 1; // Lat/long, as Supplemental Information sets it
		in.xOrdinate = -121.5;
		in.yOrdinate = 38.25;
		assertEquals(0, ts.write(in));
		// 31JAN2000 2400 stays in the January block; 0100 on goes to February
		String[] paths = ts.getPathnameList(false);
		assertEquals(2, paths.length);
		assertEquals("/B/LOC/FLOW/01JAN2000/1HOUR/OBS/", paths[0]);

		HecTimeSeries read = new HecTimeSeries();
		read.setDSSFileName(f.getPath());
		read.setPathname(paths[1]);
		// The window spans seven hours, 2200 to 0400, so the first value, 2, comes from the
		// January record even though the February pathname is set.
		read.setTimeWindow("31JAN2000 2200 01FEB2000 0400");
		TimeSeriesContainer out = new TimeSeriesContainer();
		assertEquals(0, read.read(out, false));
		assertEquals(7, out.numberValues);
		assertEquals(2, out.values[0], 0);
		assertTrue(TimeSeriesContainer.isMissing(out.values[1]));
		assertEquals(6, out.values[4], 0);
		assertTrue(TimeSeriesContainer.isMissing(out.values[6])); // nothing stored at 0400
		assertEquals("CFS", out.units);
		assertEquals(1, out.coordinateSystem);
		assertEquals(-121.5, out.xOrdinate, 0);
		assertEquals(38.25, out.yOrdinate, 0);
		read.read(out, true);
		assertEquals(4, out.numberValues);

		// a window from 2400 of the block before still reads under the pathname asked for
		read.setTimeWindow("31JAN2000 2400 01FEB2000 0200");
		read.read(out, false);
		assertEquals(paths[1], out.fullName);
	}
}
