/*
 * Checks duration analysis and cyclic statistics on one hourly series whose values run 1 to 100
 * from 01Jan2020 0100. A CyclicAnalysisStatistics accumulator is fed in the same loop that fills
 * the TimeSeriesContainer. One DurationAnalysis is then reused: each run calls
 * setDurationPeriodType, then filterTimeSeries, then computeDurationAnalysis, because the period
 * type decides how the series is split into curves. Periods without data come back as
 * -Float.MAX_VALUE.
 */
package hec.hecmath;

import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import org.junit.Test;

public class AnalysesTest
{
	/** An hourly series 1..100: its annual duration curve and its cyclic hourly statistics. */
	@Test
	public void durationCurveAndCyclicStatistics()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.numberValues = 100;
		tsc.times = new int[100];
		tsc.values = new double[100];
		tsc.interval = 60;
		int t0 = new HecTime("01Jan2020", "0100").value();
		// Feeding the accumulator inside the fill loop makes it see exactly the 100 time and value
		// pairs that the container holds.
		CyclicAnalysisStatistics cyc = new CyclicAnalysisStatistics(60, 100);
		for (int i = 0; i < 100; i++) {
			tsc.times[i] = t0 + 60 * i;
			tsc.values[i] = i + 1;
			cyc.add(tsc.times[i], tsc.values[i]);
		}
		DurationAnalysis da = new DurationAnalysis();
		// One annual period spans the first to the last time, so a single curve comes back.
		da.setDurationPeriodType("Annual", tsc.times[0], tsc.times[99], 60);
		da.filterTimeSeries(tsc);
		PairedDataContainer[] pdc = da.computeDurationAnalysis(true, DurationAnalysis.BIN_LIMITS_EVEN, 0, null,
			DurationAnalysis.PLOTTING_POINTS_USER_DEFINED, new double[] {10, 50, 90},
			DurationAnalysis.PLOT_EXCEEDANCE_HORIZONTAL, DurationAnalysis.PLOT_LINEAR_VERTICAL);
		assertEquals(1, pdc.length);
		// 10% of the hours exceed 90.9, half exceed 50.5
		assertEquals(90.9, pdc[0].yOrdinates[0][0], 1e-9);
		assertEquals(50.5, pdc[0].yOrdinates[0][1], 1e-9);
		assertEquals(10.1, pdc[0].yOrdinates[0][2], 1e-9);

		// quarters without data give undefined values
		da.setDurationPeriodType("Quarterly", tsc.times[0], tsc.times[99], 60);
		da.filterTimeSeries(tsc);
		pdc = da.computeDurationAnalysis(true, DurationAnalysis.BIN_LIMITS_EVEN, 0, null,
			DurationAnalysis.PLOTTING_POINTS_USER_DEFINED, new double[] {50}, 0, 0);
		// A container is returned for every quarter, including the empty ones.
		assertEquals(4, pdc.length);
		assertEquals(50.5, pdc[0].yOrdinates[0][0], 1e-9);
		assertEquals(-Float.MAX_VALUE, pdc[3].yOrdinates[0][0], 0);

		// computeStatistics comes after the last add. The mean of 1..100 is 5050 / 100 = 50.5.
		cyc.computeStatistics();
		assertEquals(100, cyc.numberValidValues);
		assertEquals(50.5, cyc.mean, 1e-9);
		assertEquals(100.0, cyc.max, 0);
	}

	/** Binned quarterly durations of hours 1..100: the top limit is hardly exceeded, an empty quarter is undefined. */
	@Test
	public void binnedDurationCurves()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.numberValues = 100;
		tsc.times = new int[100];
		tsc.values = new double[100];
		for (int i = 0; i < 100; i++) {
			// interval is left unset here, unlike the first test.
			tsc.times[i] = new HecTime("01Jan2020", "0100").value() + 60 * i;
			tsc.values[i] = i + 1;
		}
		DurationAnalysis da = new DurationAnalysis();
		da.setDurationPeriodType("Quarterly", tsc.times[0], tsc.times[99], 60);
		da.filterTimeSeries(tsc);
		// With four even bins over 1..100 the first limit is the maximum, 100. No value exceeds
		// it, yet its percent is given as 0.00001 rather than zero. The fourth limit is exceeded
		// by 75 of the 100 values.
		PairedDataContainer[] pdc = da.computeDurationAnalysis(false, DurationAnalysis.BIN_LIMITS_EVEN, 4, null,
			DurationAnalysis.PLOTTING_POINTS_USER_DEFINED, null, 0, 0);
		assertEquals(100.0, pdc[0].yOrdinates[0][0], 0);
		assertEquals(.00001, pdc[0].xOrdinates[0], 0);
		assertEquals(75.0, pdc[0].xOrdinates[3], 1e-9);
		assertEquals(-Float.MAX_VALUE, pdc[3].xOrdinates[0], 0);
	}
}
