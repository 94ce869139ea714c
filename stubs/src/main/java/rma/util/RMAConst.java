package rma.util;

/**
 * Stands in for the outside library's rma.util.RMAConst: the marker values the library uses for
 * "no value" and the tests the callers make against them.
 */
public class RMAConst
{
	/** The value the library and the DSS code store where no value is defined. */
	public static final double UNDEFINED_DOUBLE = -Float.MAX_VALUE;
	/** The undefined value of a float. */
	public static final float UNDEFINED_FLOAT = -Float.MAX_VALUE;
	/** The undefined value of an int. */
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;
	/** The value time series hold where a value is missing. */
	public static final double MISSING_DOUBLE = -901.0;
	/** The value time series hold where a value was never recorded. */
	public static final double MISSING_RECORDED_DOUBLE = -902.0;

	private RMAConst()
	{
	}

	/**
	 * @return true when value is the undefined marker (or lies beyond it), or is NaN.
	 */
	public static boolean isUndefinedValue(double value)
	{
		return Double.isNaN(value) || value <= UNDEFINED_DOUBLE;
	}

	/** @return true when value is the undefined int marker. */
	public static boolean isUndefinedValue(int value)
	{
		return value == UNDEFINED_INT;
	}

	/**
	 * @return true when value is one of the missing-data markers.
	 */
	public static boolean isMissingValue(double value)
	{
		return value == MISSING_DOUBLE || value == MISSING_RECORDED_DOUBLE;
	}

	/**
	 * @return true when value is a finite number that is neither undefined nor missing.
	 */
	public static boolean isValidValue(double value)
	{
		return !Double.isInfinite(value) && !isUndefinedValue(value) && !isMissingValue(value);
	}

	/**
	 * @return true when value is neither the undefined int marker nor a missing marker.
	 */
	public static boolean isValidValue(int value)
	{
		return value != UNDEFINED_INT && !isMissingValue(value);
	}
}
