package hec.dataui.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec.dssmapgui.client.QualityColorBar;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.util.TimeWindowDialog;

import java.awt.Color;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * What the data-status summary rests on: a DSS line of its list ("file::pathname") names the file,
 * and a series' quality bar gets its colors though the settings carry the no-report time.
 */
public class DataStatusListTest
{
	@Test
	public void listLineAndQualityColors()
	{
		DSSPathAndFilename name = new DSSPathAndFilename("/d/keys.dss::/ARKANSAS/KEYS/FLOW//1HOUR/OBS/");
		assertEquals("/d/keys.dss", name.filename());
		assertEquals("FLOW", name.cPart());

		QualityColorBar bar = new QualityColorBar();
		bar.setColorSettings("");
		bar.setNoReportHours(2);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "KEYS.Flow.Inst.1Hour.0.Rev";
		tsc.times = new int[] {60, 120};
		tsc.values = new double[] {1, 2};
		tsc.quality = new int[] {3, 3};
		tsc.startTime = 60;
		tsc.endTime = 120;
		bar.setData(tsc);
		Color valid = bar.getColor(1);  // code 1: valid, DarkGreen
		assertNotNull(valid);
		assertTrue(valid.getGreen() > valid.getRed());
	}

	/** Settings saved by OK on No Time Window, with dates still in the dialog's fields, give the summary no window. */
	@Test
	public void noTimeWindowGivesNoTimes() throws Exception
	{
		Preferences prefs = Preferences.userRoot().node("hec/dataui/summary/test");
		try
		{
			prefs.putInt("TimeSelection", TimeWindowDialog.NO_TIME_WINDOW_SELECTION);
			prefs.put("startTime", "01MAR2020, 01:00");
			prefs.put("endTime", "02MAR2020, 01:00");
			HecTime start = new HecTime("01MAR2020, 01:00");
			HecTime end = new HecTime("02MAR2020, 01:00");
			TimeWindowDialog.getTimeWindow(start, end, prefs);
			assertFalse(start.isDefined());
			assertFalse(end.isDefined());
		}
		finally
		{
			prefs.removeNode();
		}
	}
}
