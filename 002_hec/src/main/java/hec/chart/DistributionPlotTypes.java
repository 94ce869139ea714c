package hec.chart;

/**
 * How a fitted distribution is drawn against the histogram: its density, its cumulative
 * probability, a probability-probability plot or a quantile-quantile plot.
 */
public enum DistributionPlotTypes {
	PDF, CDF, PP, QQ
}
