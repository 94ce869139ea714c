package hec.hecmath;

import static org.junit.Assert.assertEquals;

import hec.data.tx.QualityTx;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.computation.ValueContainer;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

import org.junit.Test;

public class TimeSeriesFunctionsTest
{
	/** A series with no type or units set, as the class's self-test builds them. */
	private static TimeSeriesContainer series(int[] times, double... values)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "/A/B/C//1HOUR/F/";
		tsc.times = times;
		tsc.values = values;
		tsc.numberValues = values.length;
		return tsc;
	}

	@Test
	public void conditionalAdditionOverAlignedSeries() throws ComputationException
	{
		double u = HecMath.UNDEFINED;
		TimeSeriesContainer a = series(new int[] {1, 2, 3, 4}, 1, 15, u, 12);
		TimeSeriesContainer b = series(new int[] {1, 2, 3, 5}, 30, 40, 5, 1);
		TimeSeriesContainer sum = TimeSeriesFunctions.add(
			Arrays.asList(ValueContainer.array(a, b)), "$0 > 10 || $1 < 20");
		// step 1: condition false, keeps a; step 2: 15 + 40; step 3: a undefined; step 4: b has no time 4
		assertEquals(Arrays.toString(new double[] {1, 55, u, u}), Arrays.toString(sum.values));
		TimeSeriesContainer product = TimeSeriesFunctions.multiply(
			Arrays.asList(ValueContainer.array(a, 2.0, b)), "($0 + $1) * 2 >= 30 && !($2 == 1)");
		assertEquals(Arrays.toString(new double[] {1, 1200, u, u}), Arrays.toString(product.values));
	}

	@Test
	public void statisticsOfValidValues() throws ComputationException
	{
		TimeSeriesContainer tsc = series(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9},
			2, 4, 4, 4, 5, 5, 7, 9, HecMath.UNDEFINED);
		assertEquals(2.138089935299395, TimeSeriesFunctions.standardDeviation(tsc), 1e-12);
		assertEquals(4.5, TimeSeriesFunctions.med(tsc), 1e-12);
		assertEquals(4., TimeSeriesFunctions.mode(tsc), 1e-12);
	}

	/** Each hourly rate is taken from the last valid value before it; a rejected spike is passed over. */
	@Test
	public void rateOfChangeFromThePreviousValue() throws ComputationException
	{
		int[] q = TimeSeriesFunctions.screenWithRateOfChange(series(new int[] {60, 120, 180, 240, 300},
			0, 10, 11, 100, 12), -20, -4, 4, 20).quality;
		assertEquals("[true, false, true, false]", Arrays.toString(new boolean[] {QualityTx.isQuestion_int(q[1]),
			QualityTx.isQuestion_int(q[2]), QualityTx.isReject_int(q[3]), QualityTx.isReject_int(q[4])}));
	}
}
