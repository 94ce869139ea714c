package hec.dssgui.plugins.chart;

import hec.chart.HistogramPlotDialog;

import java.util.List;

/**
 * The chart plug-in's histogram window: the chart package's histogram plot dialog, with its
 * distribution fitting panel, over the time series or paired data read from the viewer.
 */
public class HistogramTool extends HistogramPlotDialog
{
	public HistogramTool(List containers)
	{
		super(containers, true);
	}
}
