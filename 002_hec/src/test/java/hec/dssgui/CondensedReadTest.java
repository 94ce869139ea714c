/*
 * Writes a daily record spanning three years through CombinedDataManager, opens the file in a
 * condensed-catalog ListSelection, and selects everything. The test then checks that the three
 * yearly blocks come back as one container.
 */
package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;

import org.junit.Test;

/** A daily record over three yearly blocks, selected once in the condensed catalog, is read as one series. */
public class CondensedReadTest extends Windows
{
	@Test(timeout = 60000)
	public void condensedRecordIsOneSeries() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		String file = new File(_dir.getRoot(), "years.dss").getPath();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(file);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/R/G/FLOW//1DAY/OBS/";
		tsc.startTime = new HecTime("01JAN2015", "2400").value();
		// 1096 is 365 days for 2015, 366 for leap year 2016 and 365 for 2017.
		tsc.numberValues = 1096; // 2015 to 2017
		tsc.values = new double[1096];
		tsc.units = "CFS";
		tsc.type = "PER-AVER";
		dm.writeData(tsc);
		dm.close();
		ListSelection ls = new ListSelection("", SelectionAndFilterPanel.CONDENSED_CATALOG, true, false, false);
		ls.openDSSFile(file);
		// Two empty HecTime values leave the window unset, so the whole record is read.
		ls.setTimeWindow(new HecTime(), new HecTime(), true); // no time window: the whole record
		ls.newTableView(SelectionAndFilterPanel.CONDENSED_CATALOG);
		ls._selectionAndFilterPanel.selectAll();
		List[] data = ls.getSelectedDataContainers();
		assertEquals(1, data[0].size());
		TimeSeriesContainer read = (TimeSeriesContainer) data[0].get(0);
		assertEquals(1096, read.numberValues);
		// The name read back takes its D part from the first block, 01JAN2015.
		assertEquals("/R/G/FLOW/01JAN2015/1DAY/OBS/", read.fullName);
	}
}
