package hec.lang;

/**
 * Shared constants: the undefined value and the store rules.
 */
public class Const
{
	/** The undefined (missing) value, -Float.MAX_VALUE */
	public static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;
	public static final float UNDEFINED_FLOAT = -Float.MAX_VALUE;
	public static final int UNDEFINED_INT = Integer.MIN_VALUE;

	/** Store rules, as shown to a user */
	public static final String[] RULES = {
		"Replace All",
		"Do Not Replace",
		"Replace Missing Values Only",
		"Replace With Non Missing",
		"Delete Insert"};

	/** The store rule numbers, in the order of RULES */
	public static final int[] RULE_NUMBERS = {0, 1, 2, 3, 4};

	private Const()
	{
	}

	/** True for the undefined value (or anything at or below it), NaN and infinities */
	public static boolean isUndefined(double value)
	{
		return Double.isNaN(value) || Double.isInfinite(value)
			|| value <= UNDEFINED_DOUBLE * 0.9999999;
	}

	public static boolean isDefined(double value)
	{
		return !isUndefined(value);
	}

	public static boolean isUndefined(int value)
	{
		return value == UNDEFINED_INT;
	}

	public static boolean isDefined(int value)
	{
		return value != UNDEFINED_INT;
	}

	/** True for a defined value */
	public static boolean isValid(double value)
	{
		return isDefined(value);
	}
}
