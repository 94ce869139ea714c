package hec.hecmath;

import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.PairedDataContainerVertDatum;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerVertDatum;

import rma.util.RMAConst;

/**
 * The base class of the math objects. A HecMath holds one data set (a time series or a set of
 * paired data curves) and every operation returns a new HecMath holding the result, leaving this
 * one unchanged. Missing values (the undefined value, -901 and -902) stay missing through every
 * operation.
 */
public abstract class HecMath
{
	/** The value stored where no value is defined. */
	public static final double UNDEFINED = -3.4028234663852886E38;

	/** Pairs of SI and English units that the unit system conversions exchange. */
	private static final String[][] UNIT_PAIRS = {
		{"m", "ft"}, {"mm", "in"}, {"cm", "in"}, {"km", "mi"},
		{"m2", "ft2"}, {"km2", "mi2"}, {"ha", "acre"},
		{"m3", "ft3"}, {"1000 m3", "ac-ft"}, {"mcm", "kaf"},
		{"cms", "cfs"}, {"kcms", "kcfs"}, {"m/s", "ft/s"}, {"kph", "mph"},
		{"mm/hr", "in/hr"}, {"mm/day", "in/day"}, {"C", "F"},
		{"kg", "lb"}, {"tonne", "ton"}, {"kPa", "psi"}, {"mb", "in-hg"}};

	/** The data set this object works on. */
	protected DataContainer _dc;

	/**
	 * Creates the math object that fits the kind of container and loads a copy of it.
	 * @param dc a TimeSeriesContainer or a PairedDataContainer (vertical datum kinds included)
	 * @return a TimeSeriesMath or a PairedDataMath (or their vertical datum kinds)
	 * @throws HecMathException if dc is null or of another kind
	 */
	public static HecMath createInstance(DataContainer dc)
		throws HecMathException
	{
		if (dc instanceof TimeSeriesContainerVertDatum)
			return new TimeSeriesMathVertDatum((TimeSeriesContainer)dc);
		if (dc instanceof TimeSeriesContainer)
			return new TimeSeriesMath((TimeSeriesContainer)dc);
		if (dc instanceof PairedDataContainerVertDatum)
			return new PairedDataMathVertDatum((PairedDataContainer)dc);
		if (dc instanceof PairedDataContainer)
			return new PairedDataMath((PairedDataContainer)dc);
		throw new HecMathException("HecMath.createInstance: no math object for "
			+ (dc == null ? "null" : dc.getClass().getName()));
	}

	/**
	 * Builds a regular interval time series from start to end with every value set to value.
	 * @param start start date and time, e.g. "01Jan2000 0100"
	 * @param end end date and time
	 * @param interval the interval, e.g. "1HOUR" or "1DAY"
	 * @param value the value given to every time
	 * @return a TimeSeriesMath holding the new series
	 * @throws HecMathException if a time or the interval cannot be read
	 */
	public static HecMath generateRegularIntervalTimeSeries(String start, String end,
		String interval, double value)
		throws HecMathException
	{
		int intervalMinutes = TimeSeriesMath.intervalMinutes(interval);
		if (intervalMinutes <= 0)
			throw new HecMathException("Invalid interval: " + interval);
		int startTime = TimeSeriesMath.parseTime(start);
		int endTime = TimeSeriesMath.parseTime(end);
		if (endTime < startTime)
			throw new HecMathException("End time is before start time: " + start + " - " + end);
		int[] times = TimeSeriesMath.regularTimes(startTime, endTime, intervalMinutes, 0);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.interval = intervalMinutes;
		tsc.times = times;
		tsc.numberValues = times.length;
		tsc.values = new double[times.length];
		java.util.Arrays.fill(tsc.values, value);
		tsc.startTime = times.length > 0 ? times[0] : startTime;
		tsc.endTime = times.length > 0 ? times[times.length - 1] : endTime;
		tsc.type = "INST-VAL";
		tsc.units = "";
		return new TimeSeriesMath(tsc);
	}

	/**
	 * @return true if value is the undefined value, a missing value (-901 or -902) or NaN
	 */
	public static boolean isMissing(double value)
	{
		return Double.isNaN(value) || value <= UNDEFINED || value == RMAConst.MISSING_DOUBLE
			|| value == RMAConst.MISSING_RECORDED_DOUBLE;
	}

	/**
	 * Rounds a value to a number of significant digits, and no finer than a power of ten.
	 * @param value the value
	 * @param digitsPrecision the number of significant digits
	 * @param powerOfTensPlace the place to round to, e.g. 1000 for thousands, -2 for hundredths
	 * @return the rounded value (missing values are returned unchanged)
	 */
	public static double roundOffValue(double value, int digitsPrecision, int powerOfTensPlace)
	{
		if (isMissing(value) || value == 0. || Double.isInfinite(value))
			return value;
		double magnitude = Math.floor(Math.log10(Math.abs(value)));
		double place = Math.pow(10., magnitude - digitsPrecision + 1);
		// A positive place is the place value itself (10, 1000); zero or less is a power of ten
		// (-1 for tenths).
		double threshold = powerOfTensPlace > 0 ? powerOfTensPlace : Math.pow(10., powerOfTensPlace);
		place = Math.max(place, threshold);
		return Math.round(value / place) * place;
	}

	/**
	 * Loads a copy of a data container.
	 */
	public abstract void setData(DataContainer dc) throws HecMathException;

	/**
	 * @return a copy of the data container
	 */
	public abstract DataContainer getData() throws HecMathException;

	/**
	 * Copies the data into the given container.
	 */
	public abstract void getData(DataContainer dc) throws HecMathException;

	/**
	 * @return a new math object holding a copy of this one's data
	 */
	public abstract HecMath copy() throws HecMathException;

	/**
	 * @return the number of values that are not missing
	 */
	public abstract int numberValidValues() throws HecMathException;

	/**
	 * @return the units of the data (the y units of paired data)
	 */
	public abstract String getUnits() throws HecMathException;

	/**
	 * Sets the units of the data (the y units of paired data) without changing the values.
	 */
	public abstract void setUnits(String units) throws HecMathException;

	/**
	 * Applies a function to every valid value (the y values of paired data).
	 * @param f the function; a NaN or infinite result is stored as missing
	 * @return a new math object with the results
	 */
	protected abstract HecMath apply(java.util.function.DoubleUnaryOperator f) throws HecMathException;

	/**
	 * Combines this data with another data set of the same kind, value by value.
	 * @param other the other data set
	 * @param f the function of (this value, other value)
	 * @return a new math object with the results
	 */
	protected abstract HecMath combine(HecMath other, java.util.function.DoubleBinaryOperator f) throws HecMathException;

	/**
	 * Checks that a math object holds data.
	 */
	protected void checkData() throws HecMathException
	{
		if (_dc == null)
			throw new HecMathException(getClass().getName() + ": no data set");
	}

	/**
	 * @return the pathname of the data set, or null with no data set
	 */
	public String getPath()
	{
		return _dc == null ? null : _dc.fullName;
	}

	/**
	 * Sets the pathname of the data set.
	 */
	public void setPathname(String pathname) throws HecMathException
	{
		checkData();
		_dc.fullName = pathname;
	}

	/**
	 * @return the standard name of the units, or the units as stored if they are not known
	 */
	public String getStandardUnits() throws HecMathException
	{
		String units = getUnits();
		String standard = Units.getUnitsForAlias(units);
		return standard != null ? standard : units;
	}

	public HecMath add(double constant) throws HecMathException
	{
		return apply(v -> v + constant);
	}

	public HecMath subtract(double constant) throws HecMathException
	{
		return apply(v -> v - constant);
	}

	public HecMath multiply(double constant) throws HecMathException
	{
		return apply(v -> v * constant);
	}

	public HecMath divide(double constant) throws HecMathException
	{
		if (constant == 0.)
			throw new HecMathException("Division by zero");
		return apply(v -> v / constant);
	}

	public HecMath exponentiation(double exponent) throws HecMathException
	{
		return apply(v -> Math.pow(v, exponent));
	}

	public HecMath add(HecMath other) throws HecMathException
	{
		return combine(other, (a, b) -> a + b);
	}

	public HecMath subtract(HecMath other) throws HecMathException
	{
		return combine(other, (a, b) -> a - b);
	}

	public HecMath multiply(HecMath other) throws HecMathException
	{
		return combine(other, (a, b) -> a * b);
	}

	/** Divides value by value; where the divisor is zero the result is missing. */
	public HecMath divide(HecMath other) throws HecMathException
	{
		return combine(other, (a, b) -> b == 0. ? Double.NaN : a / b);
	}

	public HecMath abs() throws HecMathException
	{
		return apply(Math::abs);
	}

	/** Square root; negative values give missing. */
	public HecMath sqrt() throws HecMathException
	{
		return apply(Math::sqrt);
	}

	/** Natural logarithm; values of zero or less give missing. */
	public HecMath log() throws HecMathException
	{
		return apply(v -> v > 0. ? Math.log(v) : Double.NaN);
	}

	/** Base-10 logarithm; values of zero or less give missing. */
	public HecMath log10() throws HecMathException
	{
		return apply(v -> v > 0. ? Math.log10(v) : Double.NaN);
	}

	/** Sine of values in radians. */
	public HecMath sin() throws HecMathException
	{
		return apply(Math::sin);
	}

	/** Cosine of values in radians. */
	public HecMath cos() throws HecMathException
	{
		return apply(Math::cos);
	}

	/** Tangent of values in radians. */
	public HecMath tan() throws HecMathException
	{
		return apply(Math::tan);
	}

	/** 1/value; zero gives missing. */
	public HecMath inverse() throws HecMathException
	{
		return apply(v -> v == 0. ? Double.NaN : 1. / v);
	}

	/**
	 * Converts the values to other units.
	 * @param units the units to convert to
	 * @return a new math object in the new units
	 * @throws HecMathException if the units cannot be converted
	 */
	public HecMath convertToUnits(String units) throws HecMathException
	{
		String from = getUnits();
		double[] probe = {0., 1.};
		try
		{
			Units.convertUnits(probe, from, units);
			double offset = probe[0];
			double factor = probe[1] - probe[0];
			HecMath result = apply(v -> v * factor + offset);
			result.setUnits(units);
			return result;
		}
		catch (UnitsConversionException e)
		{
			throw new HecMathException(e);
		}
	}

	/**
	 * Converts SI data to English units. Data already in English units, or in units with no
	 * English counterpart, is copied unchanged.
	 */
	public HecMath convertToEnglishUnits() throws HecMathException
	{
		return convertToSystem(0, 1);
	}

	/**
	 * Converts English data to SI units. Data already in SI units, or in units with no SI
	 * counterpart, is copied unchanged.
	 */
	public HecMath convertToMetricUnits() throws HecMathException
	{
		return convertToSystem(1, 0);
	}

	private HecMath convertToSystem(int fromColumn, int toColumn) throws HecMathException
	{
		String units = Units.getUnitsForAlias(getUnits());
		if (units != null)
		{
			for (String[] pair : UNIT_PAIRS)
			{
				if (pair[fromColumn].equals(units))
					return convertToUnits(pair[toColumn]);
			}
		}
		return copy();
	}

	/**
	 * Converts to an irregular interval series; time series math only.
	 */
	public HecMath convertToIrregular(String blockSize) throws HecMathException
	{
		throw new HecMathException("Operation is valid for time series data only");
	}

	/**
	 * Shifts the times; time series math only.
	 */
	public HecMath shiftInTime(String timeShift) throws HecMathException
	{
		throw new HecMathException("Operation is valid for time series data only");
	}

	/**
	 * Centred moving average; time series math only.
	 */
	public HecMath centeredMovingAverage(int numberToAverageOver, boolean onlyValidValues, boolean useReduced)
		throws HecMathException
	{
		throw new HecMathException("Operation is valid for time series data only");
	}

	/**
	 * Olympic smoothing; time series math only.
	 */
	public HecMath olympicSmoothing(int numberToAverageOver, boolean onlyValidValues, boolean useReduced)
		throws HecMathException
	{
		throw new HecMathException("Operation is valid for time series data only");
	}

	/**
	 * Forward moving average; time series math only.
	 */
	public HecMath forwardMovingAverage(int numberToAverageOver) throws HecMathException
	{
		throw new HecMathException("Operation is valid for time series data only");
	}
}
