/*
 * Builds a HistogramTool on the event thread from hand-made time series and checks two things:
 * each record gets one showing window titled with its pathname, and Reset undoes a minimum set
 * through the check box and field. Every window still open is disposed after each test.
 */
package hec.dssgui.plugins.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import hec.chart.HistogramChart;
import hec.dssgui.Windows;
import hec.io.TimeSeriesContainer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import rma.swing.RmaJDecimalField;

/** Display > Charts > Histogram with several records selected: a histogram window for each. */
public class HistogramToolTest
{
	@After
	public void closeWindows() throws Exception
	{
		Windows.closeAll();
	}

	@Test
	public void eachRecordIsDrawn() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		final List<TimeSeriesContainer> records = Arrays.asList(series("/B/G1/FLOW//1HOUR/OBS/"),
			series("/B/G2/FLOW//1HOUR/OBS/"));
		// invokeAndWait returns only once the constructor has run on the event thread, so the
		// windows it shows can be counted right after it.
		SwingUtilities.invokeAndWait(() -> new HistogramTool(records));
		for (TimeSeriesContainer tsc : records)
			assertEquals(1, Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && Windows.titled(tsc.fullName, null).test(w)).count());
	}

	@Test
	public void resetDrawsTheWholeRangeAgain() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			HistogramTool tool = new HistogramTool(Arrays.asList(series("/B/G1/FLOW//1HOUR/OBS/")));
			// Ticking the minimum box and typing 2 takes effect only when histMinFieldAction runs;
			// Reset must then bring the first bin back to 1, the smallest of the values 1, 2, 2,
			// 3.
			Windows.find(tool, JCheckBox.class, "Histogram Minimum").doClick();
			Windows.find(tool, RmaJDecimalField.class, null).setText("2");
			tool.histMinFieldAction();
			Windows.find(tool, JButton.class, "Reset").doClick();
			assertEquals(1, Windows.find(tool, HistogramChart.class, null).getHistogram().getBinMinimums()[0], 0);
		});
	}

	private static TimeSeriesContainer series(String name)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = name;
		tsc.values = new double[] {1, 2, 2, 3};
		tsc.times = new int[] {60, 120, 180, 240};
		tsc.numberValues = 4;
		return tsc;
	}
}
