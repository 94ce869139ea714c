/*
 * Checks a linear axis's rounded limits and tic interval, the time axis's interval choice and its
 * two-part labels, and the probability axis's spacing in normal deviates.
 */
package hec.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules plots rest on: nice limits and tic intervals, time tic labels, the probability transform. */
public class AxisScalingTest
{
  @Test
  public void linearAxisRoundsLimitsToTics()
  {
    Axis a = new Axis("flow");
    a.setWorldExtents(3., 37.);
    // Extents of 3 to 37 round out to 0 to 40 with a tic of 5, so 20 is the midpoint and maps to
    // pixel 200 of 400.
    a.computeScaling(400);
    assertEquals(5., a.getMajorTic(), 0.);
    assertEquals(0., a.getMin(), 0.);
    assertEquals(40., a.getMax(), 0.);
    assertEquals(200, a.w2l(20.));
  }

  @Test
  public void timeAxisLabelsShowDateWhereItChanges()
  {
    // Four days in minutes with twice the target tic count yields a 720-minute, half-day interval.
    assertEquals(720, TimeAxis.chooseInterval(4 * 1440, TimeAxis.TARGET_MAJOR_TICS * 2));
    // The calendar's month 2 is March, because Calendar counts months from 0. GMT is set in the
    // initializer.
    double noon = TimeAxis.toMinutes(new java.util.GregorianCalendar(2024, 2, 1, 12, 0) {{ setTimeZone(java.util.TimeZone.getTimeZone("GMT")); }});
    // The third argument is the previous tic's time, and NaN marks the first tic.
    assertArrayEquals(new String[] {"1200", "01Mar2024"}, TimeAxis.formatLabel(noon, 720, Double.NaN));
    assertArrayEquals(new String[] {"2400", "01Mar2024"}, TimeAxis.formatLabel(noon + 720, 720, noon));
    assertArrayEquals(new String[] {"1200", null}, TimeAxis.formatLabel(noon + 1440, 720, noon + 720));
    // With a 30-day interval, the labels become month and year.
    assertArrayEquals(new String[] {"Mar", "2024"}, TimeAxis.formatLabel(noon - 720, 30 * 1440, Double.NaN));
  }

  @Test
  public void probabilityAxisIsSymmetricInNormalDeviates()
  {
    ProbabilityAxis p = new ProbabilityAxis("prob");
    p.setWorldExtents(.01, .99);
    p.computeScaling(1000);
    int mid = p.w2l(.5);
    // A tolerance of one pixel allows for rounding to integer pixels.
    assertEquals(mid - p.w2l(.1), p.w2l(.9) - mid, 1);
    // .1 to .5 spans 1.2816 deviates, .01 to .1 another 1.0448
    assertEquals(1.2816 / 1.0448, (double)(mid - p.w2l(.1)) / (p.w2l(.1) - p.w2l(.01)), .01);
  }
}
