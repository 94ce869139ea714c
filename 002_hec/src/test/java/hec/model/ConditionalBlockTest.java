/*
 * Builds an IF/ELSE conditional block by hand, wraps it in a top-level conditional and steps it
 * hour by hour through a run window, checking which child list comes back at each step. The helper
 * item() assembles one conditional item. initializeCompute is called on the top conditional before
 * getConditionalObjects is asked at any RunTimeStep.
 */
package hec.model;

import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;
import hec.lang.TimeStep;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ConditionalBlockTest {

	/**
	 * Logical 0 leaves the item with no leading operator, and a null second value leaves it with
	 * one operand and no comparison operator, as the items built from value types 4 and 5 are.
	 */
	private static ConditionalItem item(int logical, ConditionalValue v1, int op, ConditionalValue v2) {
		ConditionalItem ci = new ConditionalItem();
		ci.setLogicalOperator(logical == 0 ? null : new LogicalOperator(logical));
		ci.setConditionalValue(0, v1);
		if (v2 != null) {
			ci.setConditionalValue(1, v2);
			ci.setConditionalOperator(new ConditionalOperator(op));
		}
		return ci;
	}

	/** IF flow > 100 AND (now < 03:30 OR clock = 0400) gives "open", else "close", hour by hour. */
	@Test
	public void blockGivesRulesOfFirstTrueConditional() {
		// Flow by step index: at step 0 the flow of 50 is not above 100, so the IF fails and ELSE
		// gives close.
		final double[] flow = { 50, 150, 150, 150, 150 };
		TimeSeriesConditionalComparable ts = new TimeSeriesConditionalComparable() {
			// Only the comparison against a constant is exercised: for example, step 1 compares
			// 150 with 100 and gets a positive result, so greater-than holds.
			public int compare(RunTimeStep rts, double value) { return Double.compare(flow[rts.step], value); }
			public int compare(RunTimeStep rts, TimeSeriesConditionalComparable other) { return 0; }
		};
		ConditionalValue now = new ConditionalValue(2, null);
		Conditional ifCond = new Conditional(Conditional.IF_CONDITIONAL);
		ifCond.addConditionalItem(item(0, new ConditionalValue(3, ts), ConditionalOperator.GREATER_THAN_OPERATOR, new ConditionalValue(0, "100")));
		ifCond.addConditionalItem(item(LogicalOperator.AND_OPERATOR, new ConditionalValue(4, null), 0, null));
		ifCond.addConditionalItem(item(0, now, ConditionalOperator.LESS_THAN_OPERATOR, new ConditionalValue(1, "01JAN2001, 03:30")));
		ifCond.addConditionalItem(item(LogicalOperator.OR_OPERATOR, now, ConditionalOperator.EQUALS_OPERATOR, new ConditionalValue(7, "0400")));
		ifCond.addConditionalItem(item(0, new ConditionalValue(5, null), 0, null));
		ifCond.getConditionalChildren().add("open");
		Conditional elseCond = new Conditional(Conditional.ELSE_CONDITIONAL);
		elseCond.getConditionalChildren().add("close");
		ConditionalBlock block = new ConditionalBlock();
		block.getConditionals().addAll(Arrays.asList(ifCond, elseCond));
		Conditional top = new Conditional();
		top.addConditionalBlock(block);

		// Lookback, start and end are all 01JAN2001 01:00 with hourly steps. Going by the expected
		// array, steps 1 and 2 pass the before-03:30 test, step 3 matches clock 0400, and step 4
		// fails both tests, so it gives close although its flow is 150.
		HecTime lookback = new HecTime("01JAN2001", "0100");
		RunTimeWindow rtw = new RunTimeWindow(lookback, lookback, lookback);
		rtw.setTimeStep(1, TimeStep.HOUR_INCREMENT);
		// The compute has to initialize successfully before any step is evaluated.
		assertEquals(true, top.initializeCompute(rtw));
		String[] expected = { "close", "open", "open", "open", "close" };
		for (int step = 0; step < expected.length; step++) {
			// The children of the first conditional whose test holds come back, here as a list of
			// one string.
			assertEquals("step " + step, Collections.singletonList(expected[step]),
					top.getConditionalObjects(null, true, new RunTimeStep(rtw, step), true));
		}
	}
}
