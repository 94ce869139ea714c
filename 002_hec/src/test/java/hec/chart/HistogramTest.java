package hec.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What the histogram plot's CDF, P-P and Q-Q views are drawn from. */
public class HistogramTest
{
	@Test
	public void cumulativeFrequenciesAndPlottingPositions()
	{
		Histogram h = new Histogram(new double[] {4, 1, 3, 2, 2}, 3);
		assertArrayEquals(new double[] {1, 2, 2, 3, 4}, h.getSortedData(), 0);
		double[] cum = h.getCumlativeFrequencies();
		assertEquals(h.getFrequencies()[0], cum[0], 1e-12);
		// the bins span the data (the last one reaches just past 4): every value counted once
		assertEquals(1.0, cum[cum.length - 1], 1e-12);
		assertEquals(1.0 / 6, h.getPlottingPercentile(1, 0, 0), 1e-12); // Weibull i/(n+1)
		assertEquals(0.5 / 5, h.getPlottingPercentile(1, 0.5, 0.5), 1e-12); // Hazen (i-0.5)/n
	}

	@Test
	public void binSizeDividingTheRangeCountsTheLargestValue()
	{
		// bins of size 1 from the data's minimum: 1, 2 and 3 each in a bin
		assertEquals(1.0, new Histogram(new double[] {1, 2, 2, 3}, 1.).frequencyCheck(), 1e-12);
	}
}
