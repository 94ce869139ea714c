package rma.lang;

/**
 * Stands in for the outside library's rma.lang.RmaMath: small numeric helpers.
 */
public class RmaMath
{
	private RmaMath()
	{
	}

	/**
	 * @return the value at x on the straight line through (x1, y1) and (x2, y2); y1 when
	 * x1 equals x2.
	 */
	public static double linearInterpolate(double x1, double y1, double x2, double y2, double x)
	{
		if (x2 == x1)
		{
			return y1;
		}
		return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
	}

	/**
	 * @return the base 10 logarithm of value.
	 */
	public static double log10(double value)
	{
		return Math.log10(value);
	}
}
