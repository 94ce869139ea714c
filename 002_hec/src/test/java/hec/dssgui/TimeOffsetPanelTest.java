package hec.dssgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec.hecmath.TimeSeriesMath;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import org.junit.Test;

/** The Math window's time shift: the amount the panel gives is what the math shifts by. */
public class TimeOffsetPanelTest
{
	@Test
	public void shiftAmountReachesTheMath() throws Exception
	{
		TimeOffsetPanel shift = new TimeOffsetPanel(false);
		assertFalse(shift.hasValidData()); // no amount yet
		shift._amountField.setText("-2");
		assertFalse(shift.hasValidData()); // negative amounts need the minimum lifted
		shift.setMinimumValue(Integer.MIN_VALUE);
		assertTrue(shift.hasValidData());
		shift._offsetCombo.setSelectedItem("Hour");
		assertEquals("-2Hour", shift.getIntervalString());

		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/A/B/FLOW//1HOUR/OBS/";
		int start = new HecTime("01MAR2020", "0100").value();
		tsc.times = new int[] {start, start + 60, start + 120};
		tsc.values = new double[] {1, 2, 3};
		tsc.numberValues = 3;
		tsc.interval = 60;
		tsc.startTime = start;
		TimeSeriesMath math = new TimeSeriesMath(tsc);
		TimeSeriesContainer out = (TimeSeriesContainer) math.shiftInTime(shift.getIntervalString()).getData();
		assertEquals(start - 120, out.times[0]);

		TimeOffsetPanel optional = new TimeOffsetPanel();
		assertEquals("", optional.getIntervalString()); // unchecked: no offset
		assertTrue(optional.hasValidData());
	}
}
