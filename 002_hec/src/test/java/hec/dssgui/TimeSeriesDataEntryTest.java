/*
 * Drives the time-series data entry panel against a new temporary DSS file. It sets the pathname,
 * units, start time and end time, then auto-generates a constant value. The panel's container is
 * written through the data manager, and the block is read back to check its values and last time.
 */
package hec.dssgui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;

import org.junit.Test;

/** Data Entry > Time Series Data: values generated from a start to an end time, then written. */
public class TimeSeriesDataEntryTest
{
	@Test
	public void generatedSeriesIsWritten() throws Exception
	{
		File f = File.createTempFile("entry", ".dss");
		// createTempFile makes the file, and deleting it keeps only the unique name, so the data
		// manager starts a new DSS file there.
		f.delete();
		f.deleteOnExit();
		CombinedDataManager dm = new CombinedDataManager(false);
		dm.setDSSFileName(f.getPath());
		TimeSeriesDataEntryPanel panel = new TimeSeriesDataEntryPanel(null, dm);
		panel.build();
		panel.setDSSPathname("/PASTE/LOC/FLOW//1HOUR/ENTRY/");
		panel.setUnits("CFS");
		panel.setStartTime(new HecTime("01MAR2020", "0100"));
		panel._endDateTextField.setText("01MAR2020");
		panel._endTimeTextField.setText("0600");
		// The end date and time are typed into the fields and then applied with these calls before
		// generation, so the series spans 0100 to 0600.
		panel.setEndDate();
		panel.setEndTime();
		panel._initialAutoValueTextField.setText("9");
		panel.generateAutoActionPerformed(null);
		TimeSeriesContainer entered = panel.getContainer();
		assertEquals("CFS", entered.units);
		assertEquals(0, dm.writeData(entered));

		TimeSeriesContainer read = new TimeSeriesContainer();
		// The read names the D part 01MAR2020, where the written pathname left it blank.
		assertEquals(0, dm.readData(new DataReference("/PASTE/LOC/FLOW/01MAR2020/1HOUR/ENTRY/", f.getPath(),
			"01MAR2020 0100 01MAR2020 0600"), read, false));
		// Hourly from 0100 through 0600 gives six slots, each holding the initial value 9.
		assertArrayEquals(new double[] {9, 9, 9, 9, 9, 9}, read.values, 0);
		assertEquals(new HecTime("01MAR2020", "0600").value(), read.times[5]);
	}
}
