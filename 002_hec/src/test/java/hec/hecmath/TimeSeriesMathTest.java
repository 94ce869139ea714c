/*
 * Exercises TimeSeriesMath smoothing, interval transforms and Muskingum routing, and
 * PairedDataMath modified Puls routing, on small hourly series built by hourly(). In expected
 * arrays, the marker M means "must be missing" rather than an exact number. One series object is
 * used for several operations within a test.
 */
package hec.hecmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import org.junit.Test;

public class TimeSeriesMathTest
{
	private static final double M = HecMath.UNDEFINED;

	/**
	 * Builds a regular 1HOUR INST-VAL series in cfs. Each time is the parsed start plus 60 minutes
	 * per index.
	 */
	private static TimeSeriesMath hourly(String start, double... values) throws HecMathException
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/B/LOC/FLOW/01JAN2000/1HOUR/OBS/";
		tsc.interval = 60;
		tsc.type = "INST-VAL";
		tsc.units = "cfs";
		tsc.numberValues = values.length;
		tsc.values = values;
		tsc.times = new int[values.length];
		for (int i = 0; i < values.length; ++i)
			tsc.times[i] = TimeSeriesMath.parseTime(start) + 60 * i;
		return new TimeSeriesMath(tsc);
	}

	/**
	 * Lengths must match. Where the expected entry is M, the result only has to satisfy
	 * HecMath.isMissing; otherwise it must agree within 1e-9.
	 */
	private static void assertValues(double[] expected, HecMath math) throws HecMathException
	{
		double[] got = ((TimeSeriesContainer)math.getData()).values;
		assertEquals(expected.length, got.length);
		for (int i = 0; i < expected.length; ++i)
		{
			// M is the same constant as the markers put into the expected arrays, so == identifies
			// them exactly.
			if (expected[i] == M)
				assertTrue("value " + i + " should be missing: " + got[i], HecMath.isMissing(got[i]));
			else
				assertEquals("value " + i, expected[i], got[i], 1e-9);
		}
	}

	@Test
	public void movingAverageKeepsMissingValuesMissing() throws HecMathException
	{
		TimeSeriesMath ts = hourly("01Jan2000 0100", 10, 20, 30, 40, M, 60);
		// With the first flag true, an average needs all three values of its window. Indexes 0 and
		// 5 lack a neighbour, and the windows at 3 and 4 contain the missing fifth value.
		assertValues(new double[] {M, 20, 30, M, M, M}, ts.centeredMovingAverage(3, true, false));
		// a window needs two valid values, three left after olympic's least and greatest are dropped
		assertValues(new double[] {15, 20, 30, 35, 50, M}, ts.centeredMovingAverage(3, false, true));
		// Index i averages values i-1 and i. Index 1 gives (10 + 20) / 2 = 15; indexes 4 and 5
		// touch the missing value.
		assertValues(new double[] {M, 15, 25, 35, M, M}, ts.forwardMovingAverage(2));
		// At index 1 the window reaches 10, 20, 30, 40; dropping 10 and 40 leaves an average of
		// 25. Indexes 0 and 5 reach only three values, leaving one after the drop, so they are
		// missing.
		assertValues(new double[] {M, 25, 30, 40, 45, M}, hourly("01Jan2000 0100", 10, 20, 30, 40, 50, 60)
			.olympicSmoothing(5, false, true));
	}

	@Test
	public void dailyAverageAcrossTheDayBoundary() throws HecMathException
	{
		// a ramp 0..48 from 01Jan2000 0000 (31Dec1999 2400) to 02Jan2000 2400
		double[] ramp = new double[49];
		for (int i = 0; i < ramp.length; ++i)
			ramp[i] = i;
		TimeSeriesMath ts = hourly("31Dec1999 2400", ramp);
		// On a linear ramp the period average equals the midpoint. The day ending 02Jan 0000
		// averages 0..24 to 12, and the next averages 24..48 to 36.
		HecMath daily = ts.transformTimeSeries("1DAY", "", "AVE", false);
		TimeSeriesContainer out = (TimeSeriesContainer)daily.getData();
		// A day is 1440 minutes. The result type becomes PER-AVER and the E part of the pathname
		// becomes 1DAY.
		assertEquals(1440, out.interval);
		assertEquals("PER-AVER", out.type);
		assertEquals("/B/LOC/FLOW/01JAN2000/1DAY/OBS/", out.fullName);
		// the day ending 31Dec1999 2400 is not covered, the next two are
		assertValues(new double[] {M, 12, 36}, daily);
		assertValues(new double[] {M, 24, 48}, ts.transformTimeSeries("1DAY", "", "MAX", false));
		// Interpolation on the ramp at six-hour steps gives every sixth value.
		assertValues(new double[] {0, 6, 12, 18, 24, 30, 36, 42, 48}, ts.interpolateDataAtRegularInterval("6HOUR", ""));
	}

	@Test
	public void semiAndTriMonthlyMaxima() throws HecMathException
	{
		// a ramp 0..744 over the hours of January 2000: periods end on the 10th, 15th, 20th and 31st
		double[] ramp = new double[745];
		for (int i = 0; i < ramp.length; ++i)
			ramp[i] = i;
		TimeSeriesMath ts = hourly("31Dec1999 2400", ramp);
		assertValues(new double[] {M, 360, 744}, ts.transformTimeSeries("SEMI-MONTH", "", "MAX", false));
		assertValues(new double[] {M, 240, 480, 744}, ts.transformTimeSeries("TRI-MONTH", "", "MAX", false));
	}

	@Test
	public void muskingumRoutingOfASmallHydrograph() throws HecMathException
	{
		TimeSeriesMath inflow = hourly("01Jan2000 0100", 10, 20, 30, 20, 10, 10);
		// K = 1 hour, X = 0.2, dt = 1 hour: C0 = C2 = 0.6/2.6, C1 = 1.4/2.6
		HecMath out = inflow.muskingumRouting(1, 1., 0.2);
		double c0 = 0.6 / 2.6, c1 = 1.4 / 2.6, c2 = 0.6 / 2.6;
		double[] in = {10, 20, 30, 20, 10, 10}, o = new double[6];
		// Routing starts with outflow equal to the first inflow. Then o[1] = (0.6·20 + 1.4·10 +
		// 0.6·10) / 2.6 = 32 / 2.6.
		o[0] = 10;
		for (int i = 1; i < 6; ++i)
			o[i] = c0 * in[i] + c1 * in[i - 1] + c2 * o[i - 1];
		assertValues(o, out);
		assertEquals(12.307692307692308, o[1], 1e-12);
		// a leading missing inflow: routing starts at the first defined value
		assertValues(new double[] {M, o[0], o[1], o[2], o[3], o[4]},
			hourly("01Jan2000 0100", M, 10, 20, 30, 20, 10).muskingumRouting(1, 1., 0.2));
		// A null result means stable. With K = 0.2 and X = 0.2, dt = 1 hour exceeds 2K(1-X) =
		// 0.32, so a non-null message is expected.
		assertEquals(null, inflow.isMuskingumRoutingStable(1, 1., 0.2));
		assertTrue(inflow.isMuskingumRoutingStable(1, 0.2, 0.2) != null);
	}

	@Test
	public void modifiedPulsRoutesKcfsAsCfs() throws HecMathException
	{
		// storage in ac-ft; outflows and inflows in kcfs are a thousandth of those in cfs
		double[][] out = new double[2][];
		// Pass 0 routes in cfs. Pass 1 scales every flow by 0.001 and labels the inflow kcfs,
		// while storage stays in ac-ft.
		for (int k = 0; k < 2; ++k) {
			double f = k == 0 ? 1 : .001;
			PairedDataContainer p = new PairedDataContainer();
			p.fullName = "/B/LOC/STOR-FLOW///OBS/";
			p.numberCurves = 1;
			p.numberOrdinates = 3;
			p.xOrdinates = new double[] {0, 1000, 2000};
			p.yOrdinates = new double[][] {{0, 5000 * f, 10000 * f}};
			p.xunits = "ac-ft";
			TimeSeriesMath in = hourly("01Jan2000 0100", 100 * f, 2000 * f, 4000 * f, 3000 * f, 1000 * f);
			// The units are set on the container after hourly() built it as cfs.
			in.getContainer().units = k == 0 ? "cfs" : "kcfs";
			out[k] = ((TimeSeriesContainer)new PairedDataMath(p).modifiedPulsRouting(in, 1, 0).getData()).values;
		}
		// Scaling the kcfs results back by 1000 must reproduce the cfs results.
		for (int i = 0; i < out[0].length; ++i)
			assertEquals(out[0][i], out[1][i] * 1000, 1e-6);
	}
}
