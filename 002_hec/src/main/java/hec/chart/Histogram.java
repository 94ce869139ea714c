package hec.chart;

import java.util.Arrays;

/**
 * The histogram of the chart package: the plug-in's histogram (bins, counts, frequencies and
 * statistics) with what distribution fitting needs besides: the data sorted, empirical plotting
 * positions and cumulative frequencies.
 */
public class Histogram extends hec.dssgui.plugins.chart.Histogram {
	private double[] _sorted;

	public Histogram(double[] X, int nbins, double binSize, double Xmin, double Xmax) {
		super(X, nbins, binSize, Xmin, Xmax);
	}

	public Histogram(double[] X, int nbins, double Xmin, double Xmax) {
		super(X, nbins, Xmin, Xmax);
	}

	public Histogram(double[] X, int nbins) {
		super(X, nbins);
	}

	public Histogram(double[] X, double binSize) {
		super(X, binSize);
	}

	/** @return the number of data values */
	public int length() {
		return getData().length;
	}

	/** @return the data in ascending order (a copy made once) */
	public double[] getSortedData() {
		if (_sorted == null) {
			_sorted = getData().clone();
			Arrays.sort(_sorted);
		}
		return _sorted;
	}

	/**
	 * The empirical non-exceedance probability of the value of a rank among the sorted data:
	 * (rank - a) / (n + 1 - a - b). a = b = 0 gives Weibull's i / (n + 1), a = b = 0.5 Hazen's.
	 * @param rank 1 for the smallest value
	 */
	public double getPlottingPercentile(int rank, double a, double b) {
		return (rank - a) / (length() + 1 - a - b);
	}

	/** @return for each bin, the frequency of that bin and all below it */
	public double[] getCumlativeFrequencies() {
		double[] f = getFrequencies();
		double[] c = new double[f.length];
		double sum = 0;
		for (int i = 0; i < f.length; i++) {
			sum += f[i];
			c[i] = sum;
		}
		return c;
	}
}
