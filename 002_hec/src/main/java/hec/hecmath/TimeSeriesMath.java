package hec.hecmath;

import hec.data.tx.QualityTx;
import hec.heclib.util.HecTime;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.functions.TimeSeriesFunctions;
import hec.hecmath.functions.TimeSeriesFunctions.MovingAverageMethod;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Math on one time series. Times are minutes; a regular series has interval &gt; 0 minutes, an
 * irregular one 0. Values that are undefined, or flagged missing or rejected, are not valid and
 * stay missing in results.
 */
public class TimeSeriesMath extends HecMath
{
	private static final Pattern DURATION = Pattern.compile(
		"\\s*([-+]?\\d+)\\s*(MIN|MINUTE|HOUR|HR|DAY|WEEK|WK|MON|MONTH|YEAR|YR)S?\\s*", Pattern.CASE_INSENSITIVE);
	private static final int DAY = 1440;
	private static final int MONTH = 43200;
	private static final int YEAR = 525600;

	public TimeSeriesMath()
	{
	}

	public TimeSeriesMath(TimeSeriesContainer tsc) throws HecMathException
	{
		setData(tsc);
	}

	/** Wraps a container this object may keep as it is. */
	private static TimeSeriesMath wrap(TimeSeriesContainer tsc)
	{
		TimeSeriesMath math = new TimeSeriesMath();
		math._dc = tsc;
		return math;
	}

	public void setData(DataContainer dc) throws HecMathException
	{
		if (!(dc instanceof TimeSeriesContainer))
			throw new HecMathException("TimeSeriesMath.setData: Parameter is not time series data");
		checkTimeSeries((TimeSeriesContainer)dc);
		_dc = (TimeSeriesContainer)((TimeSeriesContainer)dc).clone();
	}

	/**
	 * Checks that the arrays of a series agree with its number of values.
	 */
	protected void checkTimeSeries(TimeSeriesContainer tsc) throws HecMathException
	{
		int n = tsc.numberValues;
		if (n < 0 || (n > 0 && (tsc.times == null || tsc.values == null || tsc.times.length < n
			|| tsc.values.length < n || (tsc.quality != null && tsc.quality.length < n))))
			throw new HecMathException("Invalid time series: " + tsc.fullName);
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

	/** @return the series this object holds (not a copy) */
	public TimeSeriesContainer getContainer()
	{
		return (TimeSeriesContainer)_dc;
	}

	public HecMath copy() throws HecMathException
	{
		return new TimeSeriesMath((TimeSeriesContainer)getData());
	}

	public int numberValidValues() throws HecMathException
	{
		checkData();
		TimeSeriesContainer tsc = getContainer();
		int count = 0;
		for (int i = 0; i < tsc.numberValues; ++i)
			if (isValid(tsc, i))
				count++;
		return count;
	}

	public String getUnits() throws HecMathException
	{
		checkData();
		return getContainer().units == null ? "" : getContainer().units;
	}

	public void setUnits(String units) throws HecMathException
	{
		checkData();
		getContainer().units = units;
	}

	/**
	 * @return whether value i of a series is defined and not flagged missing or rejected
	 */
	public static boolean isValid(TimeSeriesContainer tsc, int i)
	{
		if (isMissing(tsc.values[i]))
			return false;
		return tsc.quality == null || (tsc.quality[i] & (QualityTx.MISSING | QualityTx.REJECT)) == 0;
	}

	/** A copy of the series, with a new quality array if it had one. */
	private TimeSeriesContainer result() throws HecMathException
	{
		checkData();
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		_dc.clone(tsc);
		return tsc;
	}

	private static void setValue(TimeSeriesContainer tsc, int i, double value)
	{
		boolean bad = Double.isNaN(value) || Double.isInfinite(value) || isMissing(value);
		tsc.values[i] = bad ? UNDEFINED : value;
		if (tsc.quality != null)
			tsc.quality[i] = bad ? QualityTx.SCREENED | QualityTx.MISSING : 0;
	}

	protected HecMath apply(DoubleUnaryOperator f) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), out = result();
		for (int i = 0; i < out.numberValues; ++i)
			setValue(out, i, isValid(in, i) ? f.applyAsDouble(in.values[i]) : UNDEFINED);
		return wrap(out);
	}

	/**
	 * Combines value by value at the times both series share; times of this series that the
	 * other lacks give missing.
	 */
	protected HecMath combine(HecMath other, DoubleBinaryOperator f) throws HecMathException
	{
		if (!(other instanceof TimeSeriesMath))
			throw new HecMathException("Operation needs two time series");
		TimeSeriesContainer a = getContainer(), b = ((TimeSeriesMath)other).getContainer(), out = result();
		for (int i = 0; i < out.numberValues; ++i)
		{
			int j = Arrays.binarySearch(b.times, 0, b.numberValues, a.times[i]);
			boolean ok = isValid(a, i) && j >= 0 && isValid(b, j);
			setValue(out, i, ok ? f.applyAsDouble(a.values[i], b.values[j]) : UNDEFINED);
		}
		return wrap(out);
	}

	// ---------------------------------------------------------------- times and intervals

	/**
	 * @param interval an interval such as "15MIN", "1HOUR", "1DAY", "1WEEK", "1MON", "1YEAR",
	 *            "SEMI-MONTH", "TRI-MONTH"; an irregular E part ("IR-MONTH") gives 0
	 * @return the interval in minutes (a month is 43200, a year 525600), or -1 if not known
	 */
	public static int intervalMinutes(String interval)
	{
		if (interval == null)
			return -1;
		String s = interval.trim().toUpperCase(Locale.ENGLISH);
		if (s.startsWith("IR-"))
			return 0;
		if (s.equals("SEMI-MONTH"))
			return 21600;
		if (s.equals("TRI-MONTH"))
			return 14400;
		if (s.equals("WATER YEAR"))
			return YEAR;
		int[] d = parseDuration(s);
		return d == null || d[0] <= 0 ? -1 : d[0] * d[1];
	}

	/** @return {count, unit minutes} of a duration such as "-92Days", or null */
	private static int[] parseDuration(String s)
	{
		Matcher m = DURATION.matcher(s);
		if (!m.matches())
			return null;
		String u = m.group(2).toUpperCase(Locale.ENGLISH);
		int unit = u.startsWith("MIN") ? 1 : u.startsWith("H") ? 60 : u.equals("DAY") ? DAY
			: u.startsWith("W") ? 7 * DAY : u.startsWith("MON") ? MONTH : YEAR;
		return new int[] {Integer.parseInt(m.group(1).replace("+", "")), unit};
	}

	/** @return the E part naming an interval in minutes */
	static String intervalName(int minutes)
	{
		switch (minutes)
		{
			case YEAR: return "1YEAR";
			case MONTH: return "1MON";
			case 21600: return "SEMI-MONTH";
			case 14400: return "TRI-MONTH";
			case 7 * DAY: return "1WEEK";
			default:
		}
		if (minutes % DAY == 0)
			return minutes / DAY + "DAY";
		if (minutes % 60 == 0)
			return minutes / 60 + "HOUR";
		return minutes + "MIN";
	}

	/**
	 * @param dateTime a date and time such as "01Jan2000 0100"
	 * @return the time in minutes
	 */
	public static int parseTime(String dateTime) throws HecMathException
	{
		HecTime t = new HecTime();
		if (dateTime == null || t.set(dateTime.trim()) != 0 || !t.isDefined())
			throw new HecMathException("Invalid date and time: " + dateTime);
		return t.getMinutes();
	}

	/**
	 * @return time moved by count intervals (calendar months for intervals of a month or more,
	 *         calendar semi- and tri-month points for those intervals)
	 */
	static int increment(int time, int count, int interval)
	{
		HecTime t = new HecTime(time, HecTime.MINUTE_GRANULARITY);
		t.increment(count, interval);
		return t.getMinutes();
	}

	/**
	 * @return the first regular time at or after time for an interval and offset into it
	 */
	static int firstRegularTime(int time, int interval, int offset)
	{
		if (interval == 21600 || interval == 14400)
		{
			// 2400 of the 15th, or of the 10th and 20th, and of the last day, then the offset
			int parts = interval == 21600 ? 2 : 3, p = HecTime.lastMonthPoint(time - offset, parts);
			int r = HecTime.monthPoint(p, parts);
			return r + offset < time ? HecTime.monthPoint(p + 1, parts) + offset : r + offset;
		}
		if (interval >= MONTH)
		{
			// month and year ends (2400 of the last day), then the offset
			HecTime t = new HecTime(time - offset, HecTime.MINUTE_GRANULARITY);
			int month = interval >= YEAR ? 1 : t.month();
			HecTime end = new HecTime();
			end.setYearMonthDay(t.year() - (interval >= YEAR ? 1 : 0), month, 1, 0);
			int r = end.getMinutes();
			while (r + offset < time)
				r = increment(r, 1, interval);
			return r + offset;
		}
		int r = (int)Math.floorDiv((long)time - offset, (long)interval) * interval + offset;
		return r < time ? r + interval : r;
	}

	/**
	 * @return the regular times from the first at or after start to the last at or before end
	 */
	public static int[] regularTimes(int start, int end, int interval, int offset)
	{
		List<Integer> times = new ArrayList<Integer>();
		for (int t = firstRegularTime(start, interval, offset); t <= end; t = increment(t, 1, interval))
			times.add(t);
		return times.stream().mapToInt(Integer::intValue).toArray();
	}

	private static int offsetMinutes(String offset) throws HecMathException
	{
		if (offset == null || offset.trim().length() == 0)
			return 0;
		int[] d = parseDuration(offset);
		if (d == null)
			throw new HecMathException("Invalid time offset: " + offset);
		return d[0] * d[1];
	}

	/** Makes a series on new times, with the E part of the pathname naming the interval. */
	private TimeSeriesContainer newSeries(int[] times, int interval) throws HecMathException
	{
		TimeSeriesContainer out = result();
		out.times = times;
		out.numberValues = times.length;
		out.values = new double[times.length];
		out.quality = out.quality == null ? null : new int[times.length];
		out.interval = interval;
		out.startTime = times.length > 0 ? times[0] : out.startTime;
		out.endTime = times.length > 0 ? times[times.length - 1] : out.endTime;
		setEPart(out, interval > 0 ? intervalName(interval) : null);
		return out;
	}

	private static void setEPart(TimeSeriesContainer tsc, String e)
	{
		if (tsc.fullName == null || e == null)
			return;
		String[] parts = tsc.fullName.split("/", -1);
		if (parts.length == 8)
		{
			parts[5] = e;
			tsc.fullName = String.join("/", parts);
		}
	}

	private static boolean isPeriod(TimeSeriesContainer tsc)
	{
		return tsc.type != null && tsc.type.toUpperCase().startsWith("PER");
	}

	private static boolean isCumulative(TimeSeriesContainer tsc)
	{
		return tsc.type != null && tsc.type.toUpperCase().endsWith("CUM");
	}

	/**
	 * Shifts every time by an amount such as "1Hour", "-92Days" or "2Months".
	 */
	public HecMath shiftInTime(String timeShift) throws HecMathException
	{
		int[] d = parseDuration(timeShift == null ? "" : timeShift);
		if (d == null)
			throw new HecMathException("Invalid time shift: " + timeShift);
		TimeSeriesContainer out = result();
		for (int i = 0; i < out.numberValues; ++i)
			out.times[i] = d[1] >= MONTH ? increment(out.times[i], d[0] * (d[1] / MONTH), MONTH) : out.times[i] + d[0] * d[1];
		if (out.numberValues > 0)
		{
			out.startTime = out.times[0];
			out.endTime = out.times[out.numberValues - 1];
		}
		return wrap(out);
	}

	/**
	 * Makes an irregular series of the valid values.
	 * @param blockSize the block of the irregular records, e.g. "MONTH" or "IR-YEAR"
	 */
	public HecMath convertToIrregular(String blockSize) throws HecMathException
	{
		TimeSeriesContainer in = getContainer();
		List<Integer> keep = new ArrayList<Integer>();
		for (int i = 0; i < in.numberValues; ++i)
			if (isValid(in, i))
				keep.add(i);
		TimeSeriesContainer out = select(keep);
		out.interval = 0;
		String block = blockSize == null || blockSize.trim().length() == 0 ? "MONTH" : blockSize.trim().toUpperCase();
		setEPart(out, block.startsWith("IR-") ? block : "IR-" + block.replaceAll("^1", ""));
		return wrap(out);
	}

	private TimeSeriesContainer select(List<Integer> keep) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), out = result();
		out.numberValues = keep.size();
		out.times = new int[keep.size()];
		out.values = new double[keep.size()];
		out.quality = in.quality == null ? null : new int[keep.size()];
		for (int k = 0; k < keep.size(); ++k)
		{
			out.times[k] = in.times[keep.get(k)];
			out.values[k] = in.values[keep.get(k)];
			if (out.quality != null)
				out.quality[k] = in.quality[keep.get(k)];
		}
		if (out.numberValues > 0)
		{
			out.startTime = out.times[0];
			out.endTime = out.times[out.numberValues - 1];
		}
		return out;
	}

	// ---------------------------------------------------------------- the series as a function of time

	/** Value at time t: linear between instantaneous values, the period value for period data. */
	private double valueAt(int t)
	{
		TimeSeriesContainer in = getContainer();
		int n = in.numberValues;
		int i = Arrays.binarySearch(in.times, 0, n, t);
		if (i >= 0)
			return isValid(in, i) ? in.values[i] : UNDEFINED;
		i = -i - 1;
		if (i == 0 || i == n)
			return UNDEFINED;
		if (!isValid(in, i) || (!isPeriod(in) && !isValid(in, i - 1)))
			return UNDEFINED;
		if (isPeriod(in))
			return isCumulative(in) ? UNDEFINED : in.values[i];
		double f = (double)(t - in.times[i - 1]) / (in.times[i] - in.times[i - 1]);
		return in.values[i - 1] + f * (in.values[i] - in.values[i - 1]);
	}

	/**
	 * Integral of the series over (a, b] in value-minutes, or NaN if part of the span is not
	 * covered by valid values. Cumulative period data gives the amount over the span instead.
	 * Also gives, through minMax, the least and greatest values over the span.
	 */
	private double integral(int a, int b, double[] minMax)
	{
		TimeSeriesContainer in = getContainer();
		int n = in.numberValues;
		if (n == 0 || a < (isPeriod(in) ? in.times[0] - (in.interval > 0 ? in.interval : 0) : in.times[0]) || b > in.times[n - 1])
			return Double.NaN;
		double sum = 0.;
		minMax[0] = Double.MAX_VALUE;
		minMax[1] = -Double.MAX_VALUE;
		if (isPeriod(in))
		{
			for (int i = 0; i < n; ++i)
			{
				int end = in.times[i];
				int start = i > 0 ? in.times[i - 1] : end - in.interval;
				int lo = Math.max(a, start), hi = Math.min(b, end);
				if (hi <= lo)
					continue;
				if (!isValid(in, i))
					return Double.NaN;
				double v = in.values[i];
				sum += isCumulative(in) ? v * (hi - lo) / (end - start) : v * (hi - lo);
				minMax[0] = Math.min(minMax[0], v);
				minMax[1] = Math.max(minMax[1], v);
			}
			return sum;
		}
		double va = valueAt(a);
		if (va == UNDEFINED)
			return Double.NaN;
		int prevT = a;
		double prevV = va;
		minMax[0] = minMax[1] = va;
		int i = Arrays.binarySearch(in.times, 0, n, a);
		for (i = i >= 0 ? i + 1 : -i - 1; i < n && in.times[i] <= b; ++i)
		{
			if (!isValid(in, i))
				return Double.NaN;
			sum += (prevV + in.values[i]) / 2. * (in.times[i] - prevT);
			prevT = in.times[i];
			prevV = in.values[i];
			minMax[0] = Math.min(minMax[0], prevV);
			minMax[1] = Math.max(minMax[1], prevV);
		}
		if (prevT < b)
		{
			double vb = valueAt(b);
			if (vb == UNDEFINED)
				return Double.NaN;
			sum += (prevV + vb) / 2. * (b - prevT);
			minMax[0] = Math.min(minMax[0], vb);
			minMax[1] = Math.max(minMax[1], vb);
		}
		return sum;
	}

	/**
	 * Interpolates the series at a regular interval. Instantaneous data is interpolated
	 * linearly; period-average data gives the average over each new period, and cumulative
	 * period data the amount over it.
	 * @param interval the new interval, e.g. "1HOUR"
	 * @param offset the offset into the interval, e.g. "15MIN" (empty for none)
	 */
	public HecMath interpolateDataAtRegularInterval(String interval, String offset) throws HecMathException
	{
		TimeSeriesContainer in = getContainer();
		if (isPeriod(in))
			return transformTimeSeries(interval, offset, isCumulative(in) ? "ACC" : "AVE", false);
		return transformTimeSeries(interval, offset, "INT", false);
	}

	/**
	 * Computes a value over each period of a new regular interval, each period ending at its
	 * time. Functions: INT (interpolated value at the time), MAX, MIN, AVE (time-weighted
	 * average), ACC (amount accumulated, for cumulative data), VOL (integral with time in
	 * seconds), ITG (integral with time in days), NUM (number of valid values). A period not
	 * fully covered by valid values gives missing.
	 * @param toIrregular whether the result is then kept as an irregular series of its valid values
	 */
	public HecMath transformTimeSeries(String interval, String offset, String function,
		boolean toIrregular) throws HecMathException
	{
		checkData();
		int step = intervalMinutes(interval);
		if (step <= 0)
			throw new HecMathException("Invalid interval: " + interval);
		TimeSeriesContainer in = getContainer();
		if (in.numberValues == 0)
			throw new HecMathException("No data to transform");
		int first = in.times[0] - (isPeriod(in) && in.interval > 0 ? in.interval : 0);
		int[] times = regularTimes(first, in.times[in.numberValues - 1], step, offsetMinutes(offset));
		TimeSeriesContainer out = newSeries(times, step);
		String f = function == null ? "" : function.toUpperCase();
		int[] starts = new int[times.length];
		for (int k = 0; k < times.length; ++k)
			starts[k] = increment(times[k], -1, step);
		valuesOverPeriods(out, starts, times, f);
		if (toIrregular)
			return wrap(out).convertToIrregular("");
		return wrap(out);
	}

	private void valuesOverPeriods(TimeSeriesContainer out, int[] starts, int[] ends, String f) throws HecMathException
	{
		TimeSeriesContainer in = getContainer();
		out.type = f.equals("INT") ? in.type : f.equals("AVE") ? "PER-AVER"
			: f.equals("MAX") ? "PER-MAX" : f.equals("MIN") ? "PER-MIN" : f.equals("NUM") ? "PER-CUM"
			: f.equals("ACC") ? "PER-CUM" : "INST-CUM";
		double[] minMax = new double[2];
		for (int k = 0; k < out.numberValues; ++k)
		{
			int a = starts[k], b = ends[k];
			double v;
			if (f.equals("INT"))
				v = valueAt(b);
			else if (f.equals("NUM"))
			{
				int count = 0;
				for (int i = 0; i < in.numberValues; ++i)
					if (in.times[i] > a && in.times[i] <= b && isValid(in, i))
						count++;
				v = count;
			}
			else
			{
				double s = integral(a, b, minMax);
				switch (f)
				{
					case "AVE": v = isCumulative(in) ? Double.NaN : s / (b - a); break;
					case "ACC": v = isCumulative(in) && isPeriod(in) ? s : Double.NaN; break;
					case "MAX": v = Double.isNaN(s) ? s : minMax[1]; break;
					case "MIN": v = Double.isNaN(s) ? s : minMax[0]; break;
					case "VOL": v = s * 60.; break;
					case "ITG": v = s / DAY; break;
					default: throw new HecMathException("Invalid function: " + f);
				}
			}
			setValue(out, k, v);
		}
	}

	/**
	 * Computes a value over each period between the times of a pattern series, each period
	 * ending at a pattern time and starting at the one before (the first starts at the first
	 * time of this series).
	 */
	public HecMath transformTimeSeries(HecMath pattern, String function, boolean toIrregular)
		throws HecMathException
	{
		if (!(pattern instanceof TimeSeriesMath))
			throw new HecMathException("The time pattern must be a time series");
		TimeSeriesContainer p = ((TimeSeriesMath)pattern).getContainer();
		int[] times = Arrays.copyOf(p.times, p.numberValues);
		TimeSeriesContainer out = newSeries(times, toIrregular ? 0 : p.interval);
		int[] starts = new int[times.length];
		for (int k = 0; k < times.length; ++k)
			starts[k] = k > 0 ? times[k - 1] : Math.min(times[0], getContainer().numberValues > 0 ? getContainer().times[0] : times[0]);
		valuesOverPeriods(out, starts, times, function == null ? "" : function.toUpperCase());
		if (toIrregular)
			setEPart(out, "IR-MONTH");
		return wrap(out);
	}

	/**
	 * Moves irregular values to the nearest regular time within a window; regular times with no
	 * value within the window are missing.
	 * @param timeBack how far before a regular time a value may be, e.g. "10MIN"
	 * @param timeForward how far after
	 */
	public HecMath snapToRegularInterval(String interval, String offset, String timeBack, String timeForward)
		throws HecMathException
	{
		checkData();
		int step = intervalMinutes(interval);
		if (step <= 0)
			throw new HecMathException("Invalid interval: " + interval);
		TimeSeriesContainer in = getContainer();
		int back = offsetMinutes(timeBack), forward = offsetMinutes(timeForward);
		if (in.numberValues == 0)
			throw new HecMathException("No data to snap");
		int[] times = regularTimes(in.times[0] - forward, in.times[in.numberValues - 1] + back, step, offsetMinutes(offset));
		TimeSeriesContainer out = newSeries(times, step);
		for (int k = 0; k < times.length; ++k)
		{
			int best = -1;
			for (int i = 0; i < in.numberValues; ++i)
			{
				int d = in.times[i] - times[k];
				if (d >= -back && d <= forward && isValid(in, i)
					&& (best < 0 || Math.abs(d) < Math.abs(in.times[best] - times[k])))
					best = i;
			}
			setValue(out, k, best < 0 ? UNDEFINED : in.values[best]);
		}
		return wrap(out);
	}

	/**
	 * Keeps the values whose times fall within a range at a time level.
	 * @param timeLevel YEAR, MONTH, DAYMON (day of month), DAYWEE (day of week) or TIME
	 * @param range e.g. "1990-1995", "JAN-MAR", "1-LASTDAY", "MON-FRI", "0600-1800"; a single item
	 *            means just that one; a range may wrap (NOV-FEB)
	 * @param isInclusive whether the ends of the range are included
	 * @param intervalWindow for TIME, how many minutes either side of the range still count
	 * @param setAsIrregular whether to keep only the values in the range as an irregular series,
	 *            rather than setting the others missing
	 */
	public HecMath extractTimeSeriesDataForTimeSpecification(String timeLevel, String range,
		boolean isInclusive, int intervalWindow, boolean setAsIrregular) throws HecMathException
	{
		checkData();
		if (range == null || range.trim().length() == 0)
			throw new HecMathException("No time range given");
		String level = timeLevel == null ? "" : timeLevel.toUpperCase();
		String[] ends = range.trim().toUpperCase().split("\\s*-\\s*");
		int lo = rangeItem(level, ends[0]), hi = ends.length > 1 ? rangeItem(level, ends[1]) : lo;
		int window = level.equals("TIME") ? Math.max(0, intervalWindow) : 0;
		TimeSeriesContainer in = getContainer(), out = result();
		List<Integer> keep = new ArrayList<Integer>();
		for (int i = 0; i < in.numberValues; ++i)
		{
			HecTime t = new HecTime(in.times[i], HecTime.MINUTE_GRANULARITY);
			int item;
			switch (level)
			{
				case "YEAR": item = t.year(); break;
				case "MONTH": item = t.month(); break;
				case "DAYMON": item = t.day() == lastDay(t) && hi == 32 ? 32 : t.day(); break;
				case "DAYWEE": item = t.dayOfWeek(); break;
				case "TIME": item = in.times[i] - t.julian() * DAY; break;
				default: throw new HecMathException("Invalid time level: " + timeLevel);
			}
			boolean inRange = lo <= hi ? within(item, lo - window, hi + window, isInclusive)
				: within(item, lo - window, Integer.MAX_VALUE, isInclusive) || within(item, Integer.MIN_VALUE, hi + window, isInclusive);
			if (inRange)
				keep.add(i);
			else
				setValue(out, i, UNDEFINED);
		}
		if (!setAsIrregular)
			return wrap(out);
		TimeSeriesContainer irr = select(keep);
		irr.interval = 0;
		setEPart(irr, "IR-YEAR");
		return wrap(irr);
	}

	private static boolean within(int v, int lo, int hi, boolean inclusive)
	{
		return inclusive ? v >= lo && v <= hi : v > lo && v < hi;
	}

	private static int lastDay(HecTime t)
	{
		return java.time.YearMonth.of(t.year(), t.month()).lengthOfMonth();
	}

	private static int rangeItem(String level, String s) throws HecMathException
	{
		String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
		String[] days = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
		try
		{
			switch (level)
			{
				case "MONTH": return Arrays.asList(months).indexOf(s.substring(0, 3)) + 1;
				case "DAYWEE": return Arrays.asList(days).indexOf(s.substring(0, 3)) + 1;
				case "DAYMON": return s.startsWith("LAST") ? 32 : Integer.parseInt(s);
				case "TIME": return HecTime.ihm2m(s);
				default: return Integer.parseInt(s);
			}
		}
		catch (RuntimeException e)
		{
			throw new HecMathException("Invalid range item: " + s);
		}
	}

	// ---------------------------------------------------------------- accumulation and differences

	/** Running total of the valid values; missing values stay missing and add nothing. */
	public HecMath accumulation() throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), out = result();
		double sum = 0.;
		for (int i = 0; i < out.numberValues; ++i)
		{
			if (isValid(in, i))
				sum += in.values[i];
			setValue(out, i, isValid(in, i) ? sum : UNDEFINED);
		}
		out.type = "INST-CUM";
		return wrap(out);
	}

	/** Value minus the one before; the first value, and any next to a missing one, is missing. */
	public HecMath successiveDifferences() throws HecMathException
	{
		return differences(false);
	}

	/** Successive differences divided by the minutes between the values. */
	public HecMath timeDerivative() throws HecMathException
	{
		return differences(true);
	}

	private HecMath differences(boolean perMinute) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), out = result();
		for (int i = 0; i < out.numberValues; ++i)
		{
			boolean ok = i > 0 && isValid(in, i) && isValid(in, i - 1);
			double d = ok ? in.values[i] - in.values[i - 1] : UNDEFINED;
			setValue(out, i, ok && perMinute ? d / (in.times[i] - in.times[i - 1]) : d);
		}
		out.type = perMinute ? "PER-AVER" : "PER-CUM";
		return wrap(out);
	}

	// ---------------------------------------------------------------- smoothing

	/**
	 * Average of each value with the (number - 1) / 2 values either side.
	 * @param numberToAverageOver an odd number of values, at least 3
	 * @param onlyValidValues if true, a window holding a missing value gives missing; if false
	 *            the valid values of the window are averaged
	 * @param useReduced if true, near the ends the window is cut short and the values there
	 *            are averaged; if false the ends are missing
	 */
	public HecMath centeredMovingAverage(int numberToAverageOver, boolean onlyValidValues, boolean useReduced)
		throws HecMathException
	{
		return smooth(MovingAverageMethod.CENTERED, numberToAverageOver, onlyValidValues, useReduced);
	}

	/** As the centred moving average, but the least and greatest values of each window are dropped. */
	public HecMath olympicSmoothing(int numberToAverageOver, boolean onlyValidValues, boolean useReduced)
		throws HecMathException
	{
		return smooth(MovingAverageMethod.OLYMPIC, numberToAverageOver, onlyValidValues, useReduced);
	}

	/** Average of the valid values among each value and the (number - 1) before it. */
	public HecMath forwardMovingAverage(int numberToAverageOver) throws HecMathException
	{
		return smooth(MovingAverageMethod.FORWARD, numberToAverageOver, false, false);
	}

	private HecMath smooth(MovingAverageMethod method, int number, boolean onlyValid, boolean useReduced)
		throws HecMathException
	{
		checkData();
		try
		{
			return wrap(TimeSeriesFunctions.movingAverage(getContainer(), method, number, onlyValid, useReduced));
		}
		catch (ComputationException e)
		{
			throw new HecMathException(e.getMessage());
		}
	}

	// ---------------------------------------------------------------- routing

	private double intervalHours() throws HecMathException
	{
		TimeSeriesContainer in = getContainer();
		if (in.interval <= 0)
			throw new HecMathException("Routing needs a regular interval time series");
		return in.interval / 60.;
	}

	/**
	 * @param k Muskingum K in hours for the whole reach
	 * @param x Muskingum X (0 to 0.5)
	 * @return null if each subreach meets 2KX &lt;= dt &lt;= 2K(1-X), else a message saying why not
	 */
	public String isMuskingumRoutingStable(int numberSubreaches, double k, double x) throws HecMathException
	{
		checkData();
		double dt = intervalHours(), ks = k / Math.max(1, numberSubreaches);
		if (dt < 2. * ks * x)
			return "Routing may be unstable: the time step (" + dt + " hours) is less than 2KX (" + 2. * ks * x + ") for a subreach.";
		if (dt > 2. * ks * (1. - x))
			return "Routing may be unstable: the time step (" + dt + " hours) is greater than 2K(1-X) (" + 2. * ks * (1. - x) + ") for a subreach.";
		return null;
	}

	/**
	 * Muskingum routing of this inflow through numberSubreaches equal subreaches:
	 * O[i] = C0 I[i] + C1 I[i-1] + C2 O[i-1], starting with O = I at the first defined inflow (missing
	 * before it). A later missing inflow makes the rest missing.
	 */
	public HecMath muskingumRouting(int numberSubreaches, double k, double x) throws HecMathException
	{
		checkData();
		if (numberSubreaches < 1 || k <= 0. || x < 0. || x > 0.5)
			throw new HecMathException("Invalid Muskingum parameters");
		double dt = intervalHours(), ks = k / numberSubreaches;
		double d = 2. * ks * (1. - x) + dt;
		double c0 = (dt - 2. * ks * x) / d, c1 = (dt + 2. * ks * x) / d, c2 = (2. * ks * (1. - x) - dt) / d;
		TimeSeriesContainer out = result();
		double[] flow = out.values.clone();
		for (int r = 0; r < numberSubreaches; ++r)
		{
			double[] o = new double[flow.length];
			int s = 0;
			while (s < flow.length - 1 && isMissing(flow[s]))
				++s;
			for (int i = 0; i < flow.length; ++i)
			{
				if (i <= s)
					o[i] = flow[i];
				else if (isMissing(flow[i]) || isMissing(flow[i - 1]) || isMissing(o[i - 1]))
					o[i] = UNDEFINED;
				else
					o[i] = c0 * flow[i] + c1 * flow[i - 1] + c2 * o[i - 1];
			}
			flow = o;
		}
		for (int i = 0; i < flow.length; ++i)
			setValue(out, i, flow[i]);
		return wrap(out);
	}

	/**
	 * Straddle-stagger routing: in each subreach the outflow at step i is the average of
	 * numberToAverage inflows centred numberToLag steps earlier. Steps whose window runs off the
	 * data, or holds a missing value, are missing.
	 */
	public HecMath straddleStaggerRouting(int numberToAverage, int numberToLag, int numberSubreaches)
		throws HecMathException
	{
		checkData();
		if (numberToAverage < 1 || numberToLag < 0 || numberSubreaches < 1)
			throw new HecMathException("Invalid straddle-stagger parameters");
		TimeSeriesContainer out = result();
		double[] flow = out.values.clone();
		for (int r = 0; r < numberSubreaches; ++r)
		{
			double[] o = new double[flow.length];
			for (int i = 0; i < flow.length; ++i)
			{
				int from = i - numberToLag - (numberToAverage - 1) / 2, to = from + numberToAverage - 1;
				double sum = 0.;
				boolean ok = from >= 0 && to < flow.length;
				for (int j = from; ok && j <= to; ++j)
				{
					ok = !isMissing(flow[j]);
					sum += flow[j];
				}
				o[i] = ok ? sum / numberToAverage : UNDEFINED;
			}
			flow = o;
		}
		for (int i = 0; i < flow.length; ++i)
			setValue(out, i, flow[i]);
		return wrap(out);
	}

	// ---------------------------------------------------------------- with a second series

	private TimeSeriesContainer other(HecMath other) throws HecMathException
	{
		if (!(other instanceof TimeSeriesMath) || other._dc == null)
			throw new HecMathException("Operation needs a second time series");
		return ((TimeSeriesMath)other).getContainer();
	}

	/** Index of the last value of tsc at or before time, or -1. */
	private static int lastAtOrBefore(TimeSeriesContainer tsc, int time)
	{
		int i = Arrays.binarySearch(tsc.times, 0, tsc.numberValues, time);
		return i >= 0 ? i : -i - 2;
	}

	/**
	 * Decaying basin wetness: W[i] = decayRate * W[i-1] + P[i], with P this precipitation
	 * series (a missing value adds nothing). The starting wetness is the value of the other series
	 * at or before the first time (0 if it has none).
	 */
	public HecMath decayingBasinWetnessParameter(HecMath initial, double decayRate) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), w0 = other(initial), out = result();
		if (decayRate < 0. || decayRate > 1.)
			throw new HecMathException("The decay rate must be between 0 and 1");
		int j = in.numberValues > 0 ? lastAtOrBefore(w0, in.times[0]) : -1;
		double w = j >= 0 && isValid(w0, j) ? w0.values[j] : 0.;
		for (int i = 0; i < out.numberValues; ++i)
		{
			w = decayRate * w + (isValid(in, i) ? in.values[i] : 0.);
			setValue(out, i, w);
		}
		out.type = "INST-VAL";
		return wrap(out);
	}

	/**
	 * Adds shifts to the values: the shifts series gives shifts at its times, interpolated
	 * linearly between them and held at the first and last beyond them.
	 */
	public HecMath shiftAdjustment(HecMath shifts) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), s = other(shifts), out = result();
		for (int i = 0; i < out.numberValues; ++i)
		{
			double shift = UNDEFINED;
			int j = lastAtOrBefore(s, in.times[i]);
			if (j < 0)
				j = 0;
			if (s.numberValues > 0 && isValid(s, j))
			{
				shift = s.values[j];
				if (s.times[j] < in.times[i] && j + 1 < s.numberValues && isValid(s, j + 1))
					shift += (s.values[j + 1] - s.values[j]) * (in.times[i] - s.times[j]) / (s.times[j + 1] - s.times[j]);
			}
			setValue(out, i, isValid(in, i) && shift != UNDEFINED ? in.values[i] + shift : UNDEFINED);
		}
		return wrap(out);
	}

	/**
	 * Gives each time of this series the value of the constants series holding at that time:
	 * its last value at or before the time.
	 */
	public HecMath periodConstants(HecMath constants) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), c = other(constants), out = result();
		for (int i = 0; i < out.numberValues; ++i)
		{
			int j = lastAtOrBefore(c, in.times[i]);
			setValue(out, i, j >= 0 && isValid(c, j) ? c.values[j] : UNDEFINED);
		}
		out.units = c.units;
		return wrap(out);
	}

	/**
	 * Period-average flow from a flow accumulator gage: the change in this accumulated reading
	 * divided by the change in the counts series at the same times.
	 */
	public HecMath flowAccumulatorGageProcessor(HecMath counts) throws HecMathException
	{
		TimeSeriesContainer in = getContainer(), c = other(counts), out = result();
		for (int i = 0; i < out.numberValues; ++i)
		{
			double v = UNDEFINED;
			int j = Arrays.binarySearch(c.times, 0, c.numberValues, in.times[i]);
			if (i > 0 && j > 0 && c.times[j - 1] == in.times[i - 1] && isValid(in, i) && isValid(in, i - 1)
				&& isValid(c, j) && isValid(c, j - 1) && c.values[j] != c.values[j - 1])
				v = (in.values[i] - in.values[i - 1]) / (c.values[j] - c.values[j - 1]);
			setValue(out, i, v);
		}
		out.type = "PER-AVER";
		return wrap(out);
	}

	/**
	 * Fits this series as a linear function of the independent series by least squares, using
	 * the times at which every series is valid and this one lies within [minLimit, maxLimit].
	 * @return paired data with x 0..m and one curve holding b0 (constant) and b1..bm
	 */
	public HecMath multipleRegression(HecMath[] independent, double minLimit, double maxLimit) throws HecMathException
	{
		TimeSeriesContainer y = getContainer();
		int m = independent.length;
		TimeSeriesContainer[] xs = new TimeSeriesContainer[m];
		for (int j = 0; j < m; ++j)
			xs[j] = other(independent[j]);
		double[][] ata = new double[m + 1][m + 1];
		double[] atb = new double[m + 1];
		int count = 0;
		for (int i = 0; i < y.numberValues; ++i)
		{
			if (!isValid(y, i) || y.values[i] < minLimit || y.values[i] > maxLimit)
				continue;
			double[] row = new double[m + 1];
			row[0] = 1.;
			boolean ok = true;
			for (int j = 0; j < m && ok; ++j)
			{
				int k = Arrays.binarySearch(xs[j].times, 0, xs[j].numberValues, y.times[i]);
				ok = k >= 0 && isValid(xs[j], k);
				if (ok)
					row[j + 1] = xs[j].values[k];
			}
			if (!ok)
				continue;
			count++;
			for (int a = 0; a <= m; ++a)
			{
				atb[a] += row[a] * y.values[i];
				for (int b = 0; b <= m; ++b)
					ata[a][b] += row[a] * row[b];
			}
		}
		if (count <= m)
			throw new HecMathException("Too few values for the regression");
		double[] coef = PairedDataMath.solve(ata, atb);
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = y.fullName;
		pdc.numberOrdinates = m + 1;
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[m + 1];
		for (int j = 0; j <= m; ++j)
			pdc.xOrdinates[j] = j;
		pdc.yOrdinates = new double[][] {coef};
		pdc.xparameter = "Coefficient";
		pdc.yparameter = "Value";
		pdc.xunits = "";
		pdc.yunits = y.units;
		pdc.xtype = "UNT";
		pdc.ytype = "UNT";
		return new PairedDataMath(pdc);
	}
}
