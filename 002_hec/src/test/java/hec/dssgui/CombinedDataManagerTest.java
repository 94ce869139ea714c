/*
 * Builds three DSS files, each holding one hourly series whose last value is the argument. It then
 * checks the reads that Compare Files rests on: record count and lookup, file identity, raw record
 * words and container comparison. Two files are written with equal values and one differs only in
 * its last value.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;

import org.junit.Test;

/** What Compare Files rests on: two files' records read through their data managers. */
public class CombinedDataManagerTest
{
	private static CombinedDataManager file(double last) throws Exception
	{
		File f = File.createTempFile("compare", ".dss");
		// Only the unique temporary name is wanted, so the empty file createTempFile made is
		// removed before the manager writes there.
		f.delete();
		f.deleteOnExit();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(f.getPath());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// The D part is left blank here, so the test takes the stored pathname back from the
		// catalog instead of reusing this string.
		tsc.fullName = "/A/B/FLOW//1HOUR/OBS/";
		tsc.startTime = new HecTime("01MAR2020", "0100").value();
		tsc.values = new double[] {1, 2, last};
		tsc.numberValues = 3;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, dm.writeData(tsc));
		return dm;
	}

	@Test
	public void differingRecordsAreFound() throws Exception
	{
		CombinedDataManager first = file(3), same = file(3), other = file(4);
		String path = first.getPathnameList(true)[0];
		assertEquals(1, first.numberRecords());
		assertTrue(first.recordExists(path));
		assertTrue(first.isSameFile(new File(first.DSSFileName()).getAbsolutePath()));
		assertFalse(first.isSameFile(other.DSSFileName()));
		// Raw words match for the two files written with 3 and differ when the last value is 4
		// instead.
		assertArrayEquals(first.readRawShorts(path), same.readRawShorts(path));
		assertFalse(java.util.Arrays.equals(first.readRawShorts(path), other.readRawShorts(path)));

		// The reference names the first file, yet the two reads must come from each manager's own
		// file, or the containers below would compare equal.
		DataReference ref = new DataReference(path, first.DSSFileName());
		TimeSeriesContainer a = new TimeSeriesContainer(), b = new TimeSeriesContainer();
		assertEquals(0, first.readData(ref, a, false));
		assertEquals(0, other.readData(ref, b, false));
		assertFalse(CompareFiles.compareContainers(a, b));
		assertTrue(CompareFiles.compareContainers(a, (TimeSeriesContainer) a.clone()));
	}
}
