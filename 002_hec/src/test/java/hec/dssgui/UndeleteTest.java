/*
 * Writes two hourly series to a new DSS file and deletes both through the file's utilities. It
 * checks that the live pathname list is empty while the deleted-records listing returns both. It
 * then undeletes only the second and checks that it alone is listed again.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** What the Undelete window lists (the deleted records) and brings back. */
public class UndeleteTest
{
	@Test
	public void deletedRecordsAreListedAndBroughtBack() throws Exception
	{
		File f = File.createTempFile("undelete", ".dss");
		f.delete();
		f.deleteOnExit();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(f.getPath());
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.startTime = new HecTime("01MAR2020", "0100").value();
		tsc.values = new double[] {1, 2};
		tsc.numberValues = 2;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		String[] paths = {"/A/B/FLOW/01MAR2020/1HOUR/OBS/", "/A/C/FLOW/01MAR2020/1HOUR/OBS/"};
		// The same container is reused and only fullName changes, so both records hold identical
		// data.
		for (String p : paths) {
			tsc.fullName = p;
			assertEquals(0, dm.writeData(tsc));
		}
		// The data manager's underlying access object is cast to reach delete and the typed
		// pathname listing.
		assertEquals(0, ((HecDSSUtilities) dm.dataManager()).delete(new Vector(Arrays.asList(paths))));
		assertEquals(0, dm.getPathnameList(true).length);
		// Called with selector 11, the listing must return exactly the two deleted paths, in the
		// order they were written.
		String[] deleted = ((HecDSSFileAccess) dm.dataManager()).getPathnameListType(11, 0, 0);
		assertArrayEquals(paths, deleted);
		// Only the second path is restored; the first stays deleted, so the live list holds one
		// path.
		assertEquals(0, dm.undelete(new Vector(Arrays.asList(paths[1]))));
		assertArrayEquals(new String[] {paths[1]}, dm.getPathnameList(true));
	}
}
