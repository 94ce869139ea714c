/*
 * Writes a three-value hourly series to one temporary DSS file through CwmsCombinedDataManager
 * with no database open. It then copies the series into a second file read by a plain
 * CombinedDataManager. Finally it duplicates the series under a new F part and reads the duplicate
 * back. Each call reports success as 0.
 */
package hec.cwmsVue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The database viewer's data manager with no database open: copy and duplicate between DSS files. */
public class CwmsCombinedDataManagerTest
{
	/**
	 * Only the unique path is kept: the empty file is deleted so nothing exists there before the
	 * manager writes, and deleteOnExit removes what it leaves.
	 */
	private static String tempDss() throws Exception
	{
		File f = File.createTempFile("cwmsvue", ".dss");
		f.delete();
		f.deleteOnExit();
		return f.getPath();
	}

	@Test
	public void copiesAndDuplicatesDssRecords() throws Exception
	{
		CwmsCombinedDataManager from = new CwmsCombinedDataManager(false);
		from.setDSSFileName(tempDss());
		assertFalse(from.isCwmsDb());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/ARKANSAS/KEYS/FLOW//1HOUR/OBS/";
		tsc.startTime = new HecTime("01MAR2020", "0100").value();
		tsc.values = new double[] {10, 20, 30};
		tsc.numberValues = 3;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, from.writeData(tsc));
		// Only one record has been written, so the first pathname in the list is the series.
		String path = from.getPathnameList(true)[0];

		CombinedDataManager to = new CombinedDataManager(false);
		to.setDSSFileName(tempDss());
		Vector paths = new Vector(Arrays.asList(path));
		// The copy runs from the "from" file into the "to" manager's file; paths names the records
		// to take.
		assertEquals(0, from.copyRecordsFrom(to, null, paths));
		assertTrue(to.recordExists(path));

		String copy = path.replace("/OBS/", "/COPY/");
		// The duplicate carries the F part COPY; reading back its third value, 30, shows the data
		// came along.
		assertEquals(0, from.duplicateRecords(paths, new Vector(Arrays.asList(copy))));
		ArrayList<DataReference> refs = new ArrayList<DataReference>(Arrays.asList(new DataReference(copy, "")));
		ArrayList<TimeSeriesContainer> read = new ArrayList<TimeSeriesContainer>(Arrays.asList(new TimeSeriesContainer()));
		assertEquals(0, from.readData(refs, read, true)[0]);
		assertEquals(30, read.get(0).values[2], 0);
	}
}
