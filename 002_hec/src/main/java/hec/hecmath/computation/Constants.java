package hec.hecmath.computation;

/**
 * Constants shared by the computation classes and the time series functions.
 */
public interface Constants
{
	/** The value stored where no value is defined. */
	double UNDEFINED = -3.4028234663852886E38;

	/**
	 * The operators a MathOperation can evaluate. Binary operators fold left over all operands
	 * (a - b - c), unary operators act on the first operand, and the remaining operators are
	 * statistics over all operands.
	 */
	enum MathOperator
	{
		ADDITION, SUBTRACTION, MULTIPLICATION, DIVISION, INTEGER_DIVISION, MODULO, EXPONENTIATION, FMOD,
		ABS, NEG, INV, SIGN, SQRT, EXP, LOG, LOG10, SIN, COS, TAN, ASIN, ACOS, ATAN, FLOOR, CEIL, ROUND, TRUNC,
		SUM, PROD, MIN, MAX, MEAN, GMEAN, HMEAN, RMS, VAR, STDEV, SKEW, KURT, MODE, MED,
		P1, P2, P5, P10, P20, P25, P75, P80, P90, P95, P98, P99;

		/** @return the percentage of a percentile operator, or -1 for other operators */
		public int percentile()
		{
			return name().matches("P\\d+") ? Integer.parseInt(name().substring(1)) : -1;
		}
	}
}
