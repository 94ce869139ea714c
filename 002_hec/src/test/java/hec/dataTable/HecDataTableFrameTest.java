/*
 * Compares two series ordinate by ordinate through getCompareDataSetOrdinates; the second series
 * has a small difference, a large one and a missing value, and the tolerance and the final flag
 * each drop one of them.
 */
package hec.dataTable;

import static org.junit.Assert.assertArrayEquals;

import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

import org.junit.Test;

/** Comparing data sets (as CompareFiles does) finds the ordinates that differ. */
public class HecDataTableFrameTest
{
  static TimeSeriesContainer series(double... values)
  {
    TimeSeriesContainer t = new TimeSeriesContainer();
    t.numberValues = values.length;
    t.values = values;
    t.times = new int[values.length];
    for(int i = 0; i < values.length; i++)
      t.times[i] = 1000 + 60 * i;
    return t;
  }

  @Test
  public void differingOrdinatesRespectToleranceAndMissing()
  {
    double m = TimeSeriesContainer.UNDEFINED_DOUBLE;
    Vector<TimeSeriesContainer> sets = new Vector<TimeSeriesContainer>();
    sets.add(series(1, 2, 3, 4, m));
    sets.add(series(1, 2.05, 3.5, m, m));
    // Without a tolerance, indices 1 (2 vs 2.05), 2 (3 vs 3.5) and 3 (4 vs missing) differ; index
    // 4, missing on both sides, matches.
    assertArrayEquals(new int[] {1, 2, 3}, HecDataTableFrame.getCompareDataSetOrdinates(sets, 1, -1, new HecDouble(), false));
    // With .1, the 0.05 gap at index 1 no longer counts.
    assertArrayEquals(new int[] {2, 3}, HecDataTableFrame.getCompareDataSetOrdinates(sets, 1, -1, new HecDouble(.1), false));
    // true also drops index 3, where only one side is missing.
    assertArrayEquals(new int[] {2}, HecDataTableFrame.getCompareDataSetOrdinates(sets, 1, -1, new HecDouble(.1), true));
    sets.set(0, series(1, 2.05));
    // A two-value first series matches the second's first two values, and nothing past its length
    // is reported.
    assertArrayEquals(new int[0], HecDataTableFrame.getCompareDataSetOrdinates(sets, 1, -1, new HecDouble(.1), true));
  }
}
