package hec.hecmath;

import hec.data.tx.QualityTx;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;

/**
 * Math on paired data (one set of x ordinates and one or more y curves), and the operations
 * that apply a table to a time series: rating, reverse rating, two-variable rating, Modified
 * Puls routing, conic interpolation, polynomials and multiple linear regression.
 */
public class PairedDataMath extends HecMath
{
	/** All y curves. */
	public static final int ALL_Y = -1;
	/** The x ordinates only. */
	public static final int X_ONLY = -2;
	/** The x ordinates and all y curves. */
	public static final int X_AND_ALL_Y = -3;

	private int _curve = ALL_Y;

	public PairedDataMath()
	{
	}

	public PairedDataMath(PairedDataContainer pdc) throws HecMathException
	{
		setData(pdc);
	}

	private static PairedDataMath wrap(PairedDataContainer pdc, int curve)
	{
		PairedDataMath math = new PairedDataMath();
		math._dc = pdc;
		math._curve = curve;
		return math;
	}

	private PairedDataContainer pdc()
	{
		return (PairedDataContainer)_dc;
	}

	/**
	 * Chooses what the arithmetic works on.
	 * @param curve a curve index from 0, or ALL_Y, X_ONLY or X_AND_ALL_Y (other negative values
	 *            mean all y curves)
	 */
	public void setCurve(int curve) throws HecMathException
	{
		if (_dc != null && curve >= pdc().numberCurves)
			throw new HecMathException("No curve " + (curve + 1) + " in " + _dc.fullName);
		_curve = curve < X_AND_ALL_Y ? ALL_Y : curve;
	}

	public void setData(DataContainer dc) throws HecMathException
	{
		if (!(dc instanceof PairedDataContainer))
			throw new HecMathException("PairedDataMath.setData: Parameter is not paired data");
		checkPairedData((PairedDataContainer)dc);
		_dc = (PairedDataContainer)((PairedDataContainer)dc).clone();
		if (_curve >= pdc().numberCurves)
			_curve = ALL_Y;
	}

	/** Checks that the arrays agree with the number of ordinates and curves. */
	protected void checkPairedData(PairedDataContainer pdc) throws HecMathException
	{
		boolean ok = pdc.numberOrdinates >= 0 && pdc.numberCurves >= 0
			&& (pdc.numberOrdinates == 0 || (pdc.xOrdinates != null && pdc.xOrdinates.length >= pdc.numberOrdinates));
		for (int c = 0; ok && c < pdc.numberCurves; ++c)
			ok = pdc.yOrdinates != null && pdc.yOrdinates.length > c && pdc.yOrdinates[c].length >= pdc.numberOrdinates;
		if (!ok)
			throw new HecMathException("Invalid paired data: " + pdc.fullName);
	}

	public DataContainer getData() throws HecMathException
	{
		checkData();
		return (DataContainer)_dc.clone();
	}

	public void getData(DataContainer dc) throws HecMathException
	{
		checkData();
		_dc.clone(dc);
	}

	public HecMath copy() throws HecMathException
	{
		PairedDataMath math = new PairedDataMath((PairedDataContainer)getData());
		math._curve = _curve;
		return math;
	}

	public int numberValidValues() throws HecMathException
	{
		checkData();
		int count = 0;
		for (int c = 0; c < pdc().numberCurves; ++c)
			for (int i = 0; i < pdc().numberOrdinates; ++i)
				if (!isMissing(pdc().yOrdinates[c][i]))
					count++;
		return count;
	}

	public String getUnits() throws HecMathException
	{
		checkData();
		return pdc().yunits == null ? "" : pdc().yunits;
	}

	public void setUnits(String units) throws HecMathException
	{
		checkData();
		pdc().yunits = units;
	}

	private static double clean(double v)
	{
		return Double.isNaN(v) || Double.isInfinite(v) ? UNDEFINED : v;
	}

	protected HecMath apply(DoubleUnaryOperator f) throws HecMathException
	{
		PairedDataContainer out = (PairedDataContainer)getData();
		if (_curve == X_ONLY || _curve == X_AND_ALL_Y)
			for (int i = 0; i < out.numberOrdinates; ++i)
				if (!isMissing(out.xOrdinates[i]))
					out.xOrdinates[i] = clean(f.applyAsDouble(out.xOrdinates[i]));
		for (int c = 0; c < out.numberCurves; ++c)
		{
			if (_curve == X_ONLY || (_curve >= 0 && c != _curve))
				continue;
			for (int i = 0; i < out.numberOrdinates; ++i)
				if (!isMissing(out.yOrdinates[c][i]))
					out.yOrdinates[c][i] = clean(f.applyAsDouble(out.yOrdinates[c][i]));
		}
		return wrap(out, _curve);
	}

	/**
	 * Combines the y values of the chosen curves with those of the other data's first curve (or
	 * the same curve, if it has as many), ordinate by ordinate; both must have the same number
	 * of ordinates.
	 */
	protected HecMath combine(HecMath other, DoubleBinaryOperator f) throws HecMathException
	{
		if (!(other instanceof PairedDataMath) || other._dc == null)
			throw new HecMathException("Operation needs two paired data sets");
		PairedDataContainer b = ((PairedDataMath)other).pdc(), out = (PairedDataContainer)getData();
		if (b.numberOrdinates != out.numberOrdinates || b.numberCurves == 0)
			throw new HecMathException("Paired data sets have different numbers of ordinates");
		for (int c = 0; c < out.numberCurves; ++c)
		{
			if (_curve >= 0 && c != _curve)
				continue;
			double[] by = b.yOrdinates[b.numberCurves == out.numberCurves ? c : 0];
			for (int i = 0; i < out.numberOrdinates; ++i)
			{
				double y = out.yOrdinates[c][i];
				out.yOrdinates[c][i] = isMissing(y) || isMissing(by[i]) ? UNDEFINED : clean(f.applyAsDouble(y, by[i]));
			}
		}
		return wrap(out, _curve);
	}

	// ---------------------------------------------------------------- tables applied to time series

	/** Linear interpolation of y at x in a table of ascending (or descending) xs; NaN outside it. */
	static double interpolate(double[] xs, double[] ys, int n, double x)
	{
		for (int i = 1; i < n; ++i)
		{
			double x0 = xs[i - 1], x1 = xs[i];
			if ((x >= Math.min(x0, x1) && x <= Math.max(x0, x1)) && !isMissing(ys[i - 1]) && !isMissing(ys[i]))
				return x1 == x0 ? ys[i] : ys[i - 1] + (x - x0) / (x1 - x0) * (ys[i] - ys[i - 1]);
		}
		return n == 1 && x == xs[0] ? ys[0] : Double.NaN;
	}

	private int curveIndex()
	{
		return _curve >= 0 ? _curve : 0;
	}

	private TimeSeriesMath mapSeries(TimeSeriesMath ts, DoubleUnaryOperator f, String units) throws HecMathException
	{
		checkData();
		TimeSeriesContainer out = (TimeSeriesContainer)ts.getData();
		for (int i = 0; i < out.numberValues; ++i)
		{
			double v = TimeSeriesMath.isValid(out, i) ? clean(f.applyAsDouble(out.values[i])) : UNDEFINED;
			out.values[i] = v;
			if (out.quality != null)
				out.quality[i] = v == UNDEFINED ? QualityTx.SCREENED | QualityTx.MISSING : 0;
		}
		out.units = units;
		return new TimeSeriesMath(out);
	}

	/** Looks up each value of the series as an x in the table (e.g. stage to flow). */
	public HecMath ratingTableInterpolation(TimeSeriesMath ts) throws HecMathException
	{
		PairedDataContainer p = pdc();
		double[] y = p.yOrdinates[curveIndex()];
		return mapSeries(ts, v -> interpolate(p.xOrdinates, y, p.numberOrdinates, v), p.yunits);
	}

	/** Looks up each value of the series as a y in the table (e.g. flow to stage). */
	public HecMath reverseRatingTableInterpolation(TimeSeriesMath ts) throws HecMathException
	{
		PairedDataContainer p = pdc();
		double[] y = p.yOrdinates[curveIndex()];
		return mapSeries(ts, v -> interpolate(y, p.xOrdinates, p.numberOrdinates, v), p.xunits);
	}

	/**
	 * Two-variable rating: each curve is labelled with a value of the second variable. The first
	 * series is looked up as x in the two curves whose labels bracket the second series' value at
	 * the same time, and the results interpolated linearly between the labels.
	 */
	public HecMath twoVariableRatingTableInterpolation(TimeSeriesMath xSeries, TimeSeriesMath curveSeries)
		throws HecMathException
	{
		checkData();
		PairedDataContainer p = pdc();
		double[] labels = new double[p.numberCurves];
		try
		{
			for (int c = 0; c < p.numberCurves; ++c)
				labels[c] = Double.parseDouble(p.labels[c].trim());
		}
		catch (RuntimeException e)
		{
			throw new HecMathException("The curve labels of a two-variable rating must be numbers");
		}
		TimeSeriesContainer second = curveSeries.getContainer();
		TimeSeriesMath result = new TimeSeriesMath((TimeSeriesContainer)xSeries.getData());
		TimeSeriesContainer out = result.getContainer();
		for (int i = 0; i < out.numberValues; ++i)
		{
			double v = UNDEFINED;
			int j = Arrays.binarySearch(second.times, 0, second.numberValues, out.times[i]);
			if (TimeSeriesMath.isValid(out, i) && j >= 0 && TimeSeriesMath.isValid(second, j))
			{
				double z = second.values[j];
				double[] ys = new double[p.numberCurves];
				for (int c = 0; c < p.numberCurves; ++c)
					ys[c] = interpolate(p.xOrdinates, p.yOrdinates[c], p.numberOrdinates, out.values[i]);
				v = clean(interpolate(labels, ys, p.numberCurves, z));
			}
			out.values[i] = v;
			if (out.quality != null)
				out.quality[i] = v == UNDEFINED ? QualityTx.SCREENED | QualityTx.MISSING : 0;
		}
		out.units = p.yunits;
		return result;
	}

	/** @return volume of one unit of storage in the flow units over a second */
	private static double storageFactor(String units, String flowUnits)
	{
		String u = units == null ? "" : units.toLowerCase();
		double v = 1.;
		if (u.equals("ac-ft") || u.equals("acre-ft"))
			v = 43560.;
		else if (u.equals("kaf"))
			v = 43560000.;
		else if (u.equals("1000 m3") || u.equals("tcm"))
			v = 1000.;
		else if (u.equals("mcm") || u.equals("1000000 m3"))
			v = 1000000.;
		String f = flowUnits == null ? "" : flowUnits.toLowerCase();
		return f.equals("kcfs") ? v / 1000. : v;
	}

	/**
	 * Modified Puls routing of the inflow series through a storage-outflow table (x storage,
	 * y outflow), in numberSubreaches equal subreaches. With Muskingum X the table relates
	 * storage to the weighted flow X*I + (1-X)*O (Working R&amp;D). Storage in ac-ft, kaf,
	 * 1000 m3 or mcm is converted to the volume of the flow units over a second.
	 */
	public HecMath modifiedPulsRouting(TimeSeriesMath inflow, int numberSubreaches, double muskingumX)
		throws HecMathException
	{
		checkData();
		PairedDataContainer p = pdc();
		TimeSeriesMath result = new TimeSeriesMath((TimeSeriesContainer)inflow.getData());
		TimeSeriesContainer out = result.getContainer();
		if (out.interval <= 0)
			throw new HecMathException("Routing needs a regular interval time series");
		if (numberSubreaches < 1 || muskingumX < 0. || muskingumX >= 0.5)
			throw new HecMathException("Invalid Modified Puls parameters");
		int n = p.numberOrdinates;
		double dt = out.interval * 60.;
		double factor = storageFactor(p.xunits, out.units);
		double[] storage = new double[n], d = p.yOrdinates[curveIndex()], indication = new double[n];
		for (int k = 0; k < n; ++k)
		{
			storage[k] = p.xOrdinates[k] * factor / numberSubreaches;
			indication[k] = storage[k] + dt * d[k] / (2. * (1. - muskingumX));
		}
		double[] flow = out.values.clone();
		for (int r = 0; r < numberSubreaches; ++r)
		{
			double[] o = new double[flow.length];
			double s = Double.NaN;
			for (int i = 0; i < flow.length; ++i)
			{
				if (i == 0 || isMissing(flow[i]) || isMissing(flow[i - 1]) || Double.isNaN(s) || isMissing(o[i - 1]))
				{
					// start (or restart) at equilibrium: outflow equal to inflow
					o[i] = isMissing(flow[i]) ? UNDEFINED : flow[i];
					double dw = muskingumX * flow[i] + (1. - muskingumX) * flow[i];
					s = isMissing(flow[i]) ? Double.NaN : interpolate(d, storage, n, dw);
					continue;
				}
				double rhs = s + dt / 2. * (flow[i - 1] + flow[i] - o[i - 1]) + dt * muskingumX * flow[i] / (2. * (1. - muskingumX));
				double dw = interpolate(indication, d, n, rhs);
				if (Double.isNaN(dw))
				{
					o[i] = UNDEFINED;
					s = Double.NaN;
					continue;
				}
				o[i] = (dw - muskingumX * flow[i]) / (1. - muskingumX);
				s = interpolate(d, storage, n, dw);
			}
			flow = o;
		}
		for (int i = 0; i < flow.length; ++i)
		{
			out.values[i] = clean(flow[i]);
			if (out.quality != null)
				out.quality[i] = out.values[i] == UNDEFINED ? QualityTx.SCREENED | QualityTx.MISSING : 0;
		}
		return result;
	}

	/**
	 * Conic interpolation of an elevation-area table (x elevation, first curve area; a second
	 * curve, if present, gives the storage at the first elevation). Between table elevations the
	 * square root of area varies linearly with elevation, and storage accumulates as
	 * h/3 (A1 + A2 + sqrt(A1 A2)). Storage is multiplied by scaleFactor.
	 * @param inputType "Elevation", "Area" or "Storage": what the series holds
	 * @param outputType "Elevation", "Area" or "Storage": what to compute
	 */
	public HecMath conicInterpolation(TimeSeriesMath ts, String inputType, String outputType, double scaleFactor)
		throws HecMathException
	{
		checkData();
		PairedDataContainer p = pdc();
		int n = p.numberOrdinates;
		if (n < 2 || scaleFactor == 0.)
			throw new HecMathException("Conic interpolation needs at least two elevations and a scale factor");
		double[] elev = Arrays.copyOf(p.xOrdinates, n), area = Arrays.copyOf(p.yOrdinates[0], n), stor = new double[n];
		stor[0] = p.numberCurves > 1 ? p.yOrdinates[1][0] : 0.;
		for (int k = 1; k < n; ++k)
			stor[k] = stor[k - 1] + conicVolume(elev[k - 1], elev[k], area[k - 1], area[k], elev[k]);
		int in = typeIndex(inputType), outType = typeIndex(outputType);
		double[][] cols = {elev, area, stor};
		String[] units = {p.xunits, p.yunits, ""};
		return mapSeries(ts, v -> {
			double x = in == 2 ? v / scaleFactor : v;
			int k = 1;
			while (k < n - 1 && (cols[in][k] - x) * Math.signum(cols[in][n - 1] - cols[in][0]) < 0)
				k++;
			if ((x - cols[in][0]) * (x - cols[in][n - 1]) > 0)
				return Double.NaN;
			double e = in == 0 ? x : solveElevation(elev[k - 1], elev[k], area[k - 1], area[k], stor[k - 1], in, x);
			double r = outType == 0 ? e : outType == 1 ? conicArea(elev[k - 1], elev[k], area[k - 1], area[k], e)
				: stor[k - 1] + conicVolume(elev[k - 1], elev[k], area[k - 1], area[k], e);
			return outType == 2 ? r * scaleFactor : r;
		}, units[outType]);
	}

	private static int typeIndex(String type) throws HecMathException
	{
		String t = type == null ? "" : type.toUpperCase();
		if (t.startsWith("ELEV"))
			return 0;
		if (t.startsWith("AREA"))
			return 1;
		if (t.startsWith("STOR"))
			return 2;
		throw new HecMathException("Invalid conic interpolation type: " + type);
	}

	private static double conicArea(double e1, double e2, double a1, double a2, double e)
	{
		double r = Math.sqrt(a1) + (Math.sqrt(a2) - Math.sqrt(a1)) * (e - e1) / (e2 - e1);
		return r * r;
	}

	private static double conicVolume(double e1, double e2, double a1, double a2, double e)
	{
		double a = conicArea(e1, e2, a1, a2, e);
		return (e - e1) / 3. * (a1 + a + Math.sqrt(a1 * a));
	}

	/** Elevation in [e1, e2] with the given area (type 1) or storage (type 2), by bisection. */
	private static double solveElevation(double e1, double e2, double a1, double a2, double s1, int type, double target)
	{
		double lo = e1, hi = e2;
		for (int i = 0; i < 100; ++i)
		{
			double mid = (lo + hi) / 2.;
			double v = type == 1 ? conicArea(e1, e2, a1, a2, mid) : s1 + conicVolume(e1, e2, a1, a2, mid);
			double v1 = type == 1 ? a1 : s1;
			if ((v - target) * (v1 - target) > 0)
				lo = mid;
			else
				hi = mid;
		}
		return (lo + hi) / 2.;
	}

	/**
	 * Applies the polynomial whose coefficients (constant first) are the y values of the first
	 * curve to each value of the series.
	 */
	public HecMath polynomialTransformation(TimeSeriesMath ts) throws HecMathException
	{
		return polynomial(ts, false);
	}

	/** Applies the integral of the polynomial (with no constant of integration). */
	public HecMath polynomialTransformationWithIntegral(TimeSeriesMath ts) throws HecMathException
	{
		return polynomial(ts, true);
	}

	private HecMath polynomial(TimeSeriesMath ts, boolean integral) throws HecMathException
	{
		checkData();
		double[] c = Arrays.copyOf(pdc().yOrdinates[curveIndex()], pdc().numberOrdinates);
		return mapSeries(ts, x -> {
			double sum = 0.;
			for (int k = c.length - 1; k >= 0; --k)
				sum = sum * x + (integral ? c[k] / (k + 1) : c[k]);
			return integral ? sum * x : sum;
		}, pdc().yunits);
	}

	/**
	 * Applies regression coefficients (as made by TimeSeriesMath.multipleRegression: b0, b1..bm)
	 * to the independent series over a time window: b0 + sum of bj * Xj at each time all are
	 * valid. Results outside [minLimit, maxLimit] are set to the limit.
	 * @param startTime start of the window (empty for the start of the data)
	 * @param endTime end of the window (empty for the end)
	 */
	public HecMath applyMultipleLinearRegression(String startTime, String endTime, TimeSeriesMath[] independent,
		double minLimit, double maxLimit) throws HecMathException
	{
		checkData();
		double[] b = pdc().yOrdinates[curveIndex()];
		if (independent.length + 1 != pdc().numberOrdinates)
			throw new HecMathException("The regression has " + (pdc().numberOrdinates - 1) + " independent variables, not " + independent.length);
		int start = startTime == null || startTime.trim().length() == 0 ? Integer.MIN_VALUE : TimeSeriesMath.parseTime(startTime);
		int end = endTime == null || endTime.trim().length() == 0 ? Integer.MAX_VALUE : TimeSeriesMath.parseTime(endTime);
		TimeSeriesContainer out = (TimeSeriesContainer)independent[0].getData();
		java.util.List<Integer> keep = new java.util.ArrayList<Integer>();
		for (int i = 0; i < out.numberValues; ++i)
			if (out.times[i] >= start && out.times[i] <= end)
				keep.add(i);
		int[] times = new int[keep.size()];
		double[] values = new double[keep.size()];
		for (int k = 0; k < times.length; ++k)
		{
			times[k] = out.times[keep.get(k)];
			double sum = b[0];
			for (int j = 0; j < independent.length && sum != UNDEFINED; ++j)
			{
				TimeSeriesContainer x = independent[j].getContainer();
				int i = Arrays.binarySearch(x.times, 0, x.numberValues, times[k]);
				sum = i >= 0 && TimeSeriesMath.isValid(x, i) ? sum + b[j + 1] * x.values[i] : UNDEFINED;
			}
			values[k] = sum == UNDEFINED ? sum : Math.max(minLimit, Math.min(maxLimit, sum));
		}
		out.times = times;
		out.values = values;
		out.quality = null;
		out.numberValues = times.length;
		if (times.length > 0)
		{
			out.startTime = times[0];
			out.endTime = times[times.length - 1];
		}
		out.units = pdc().yunits;
		out.fullName = pdc().fullName;
		return new TimeSeriesMath(out);
	}

	/** Solves a x = b by Gaussian elimination with partial pivoting. */
	static double[] solve(double[][] a, double[] b) throws HecMathException
	{
		int n = b.length;
		double[][] m = new double[n][];
		for (int i = 0; i < n; ++i)
		{
			m[i] = Arrays.copyOf(a[i], n + 1);
			m[i][n] = b[i];
		}
		for (int c = 0; c < n; ++c)
		{
			int piv = c;
			for (int r = c + 1; r < n; ++r)
				if (Math.abs(m[r][c]) > Math.abs(m[piv][c]))
					piv = r;
			if (Math.abs(m[piv][c]) < 1e-12)
				throw new HecMathException("The regression equations are singular");
			double[] t = m[c];
			m[c] = m[piv];
			m[piv] = t;
			for (int r = 0; r < n; ++r)
			{
				if (r == c)
					continue;
				double f = m[r][c] / m[c][c];
				for (int k = c; k <= n; ++k)
					m[r][k] -= f * m[c][k];
			}
		}
		double[] x = new double[n];
		for (int i = 0; i < n; ++i)
			x[i] = m[i][n] / m[i][i];
		return x;
	}
}
