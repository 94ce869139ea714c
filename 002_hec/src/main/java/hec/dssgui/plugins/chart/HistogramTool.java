package hec.dssgui.plugins.chart;

import hec.chart.HistogramPlotDialog;
import hec.io.DataContainer;

import java.util.List;

/**
 * The chart plug-in's histogram windows: the chart package's histogram plot dialog, with its
 * distribution fitting panel, for each time series or paired data record read from the viewer
 * (the dialog draws one record), titled with the record's pathname.
 */
public class HistogramTool extends HistogramPlotDialog {
	public HistogramTool(List containers) {
		this(containers, 0);
	}

	private HistogramTool(List containers, int index) {
		super(containers.subList(index, index + 1), true);
		setTitle(getTitle() + ": " + ((DataContainer) containers.get(index)).fullName);
		setLocation(getX() + 30 * index, getY() + 30 * index);
		if (index + 1 < containers.size())
			new HistogramTool(containers, index + 1);
	}
}
