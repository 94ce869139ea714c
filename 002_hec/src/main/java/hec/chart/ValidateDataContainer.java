package hec.chart;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

/**
 * Copies of data containers with the values that can't be charted (missing, not finite) left
 * out; the containers given are not changed.
 */
public class ValidateDataContainer
{
	/** @return a copy holding only the defined, finite values (and their times) */
	public static TimeSeriesContainer removeInvalidValues(TimeSeriesContainer tsc)
	{
		TimeSeriesContainer out = (TimeSeriesContainer) tsc.clone();
		out.removeAllMissing();
		int n = 0;
		for (int i = 0; i < out.numberValues; i++)
			if (Double.isFinite(out.values[i]))
				n++;
		if (n < out.numberValues) {
			double[] v = new double[n];
			int[] t = new int[n];
			for (int i = 0, k = 0; i < out.numberValues; i++) {
				if (Double.isFinite(out.values[i])) {
					v[k] = out.values[i];
					t[k++] = out.times[i];
				}
			}
			out.values = v;
			out.times = t;
			out.quality = null;
			out.numberValues = n;
		}
		return out;
	}

	/** @return a copy holding only the ordinates whose x and every y are defined and finite */
	public static PairedDataContainer removeInvalidValues(PairedDataContainer pdc)
	{
		PairedDataContainer out = (PairedDataContainer) pdc.clone();
		boolean[] keep = new boolean[pdc.numberOrdinates];
		int n = 0;
		for (int i = 0; i < pdc.numberOrdinates; i++) {
			keep[i] = valid(pdc.xOrdinates[i]);
			for (int c = 0; c < pdc.numberCurves && keep[i]; c++)
				keep[i] = valid(pdc.yOrdinates[c][i]);
			if (keep[i])
				n++;
		}
		out.xOrdinates = new double[n];
		out.yOrdinates = new double[pdc.numberCurves][n];
		for (int i = 0, k = 0; i < pdc.numberOrdinates; i++) {
			if (!keep[i])
				continue;
			out.xOrdinates[k] = pdc.xOrdinates[i];
			for (int c = 0; c < pdc.numberCurves; c++)
				out.yOrdinates[c][k] = pdc.yOrdinates[c][i];
			k++;
		}
		out.numberOrdinates = n;
		return out;
	}

	private static boolean valid(double v)
	{
		return Double.isFinite(v) && v != RMAConst.UNDEFINED_DOUBLE && v != RMAConst.MISSING_DOUBLE
			&& v != RMAConst.MISSING_RECORDED_DOUBLE;
	}
}
