package hec.gfx2d;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

/** Threshold colors of the map's color-bar icons, plain and cumulative. */
public class ColorBarIconTest
{
	private static final double[] THRESHOLDS = {0, 300, 3000};
	private static final Color[] COLORS = {Color.green, Color.yellow, Color.red};

	@Test
	public void valueTakesHighestThresholdReached()
	{
		ColorBarIcon bar = new ColorBarIcon();
		bar.setColorValues(THRESHOLDS, COLORS);
		assertEquals(Color.green, bar.getColor(-5));
		assertEquals(Color.yellow, bar.getColor(300));
		assertEquals(Color.yellow, bar.getColor(2999.9));
		assertEquals(Color.red, bar.getColor(5000));
		assertNull(bar.getColor(PlotIconBase.UNDEFINED));
	}

	@Test
	public void cumulativeValuesSumOverInterval()
	{
		ColorBarIcon bar = new ColorBarIcon();
		bar.setCumulative(120, 0);
		bar.setColorValues(THRESHOLDS, COLORS);
		// hourly values of 200: two hours sum to 400 (yellow), the first hour alone stays green
		bar.setData(new int[] {60, 120, 180, 240}, new double[] {200, 200, 200, PlotIconBase.UNDEFINED});
		assertEquals(200, bar._values[0], 0);
		assertEquals(400, bar._values[1], 0);
		assertEquals(400, bar._values[2], 0);
		assertEquals(200, bar._values[3], 0);
		assertEquals(Color.yellow, bar.getColor(bar._values[2]));
	}
}
