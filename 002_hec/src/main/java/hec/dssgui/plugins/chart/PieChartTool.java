/*
 * Builds a pie chart window from a list of time series: each series becomes one slice keyed by its
 * full name, its size the sum of its defined, positive values. The title carries the first units
 * that are not null, and each label shows the key and its share of the total.
 */
package hec.dssgui.plugins.chart;

import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * A pie chart of time series: one slice per series, its size the sum of the series' values
 * (missing values left out), labelled with its share of the whole.
 */
public class PieChartTool extends JFrame
{
	protected DefaultPieDataset _dataset = new DefaultPieDataset();

	public PieChartTool(List tsContainers)
	{
		super("Pie Chart");
		String units = null;
		for (int i = 0; i < tsContainers.size(); i++) {
			TimeSeriesContainer tsc = (TimeSeriesContainer) tsContainers.get(i);
			double sum = 0;
			for (int j = 0; j < tsc.numberValues; j++) {
				// Zero, negative and undefined values are skipped, so values of 2, -1 and 3 give a
				// slice of 5.
				if (HecDouble.isDefined(tsc.values[j]) && tsc.values[j] > 0)
					sum += tsc.values[j];
			}
			// A series without a name is keyed by its position from Series 1; two series with the
			// same key share one slice, which holds the later sum.
			String key = tsc.fullName == null ? "Series " + (i + 1) : tsc.fullName;
			_dataset.setValue(key, sum);
			if (units == null)
				units = tsc.units;
		}
		// Legend and tooltips on, URLs off; in the label pattern {0} is the key and {2} the
		// percentage, shown with one decimal.
		JFreeChart chart = ChartFactory.createPieChart("Total of each series"
			+ (units == null || units.length() == 0 ? "" : " (" + units + ")"), _dataset, true, true, false);
		((PiePlot) chart.getPlot()).setLabelGenerator(new StandardPieSectionLabelGenerator(
			"{0}: {2}", new DecimalFormat("0.00"), new DecimalFormat("0.0%")));
		getContentPane().add(new ChartPanel(chart), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(700, 520);
		setVisible(true);
	}
}
