package hec.dataui.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hec.dssmapgui.client.QualityColorBar;
import hec.heclib.dss.DSSPathAndFilename;
import hec.io.TimeSeriesContainer;

import java.awt.Color;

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
}
