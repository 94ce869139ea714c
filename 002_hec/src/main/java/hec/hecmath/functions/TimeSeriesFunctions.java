package hec.hecmath.functions;

import hec.data.tx.QualityTx;
import hec.hecmath.HecMath;
import hec.hecmath.computation.ComputationException;
import hec.hecmath.computation.Condition;
import hec.hecmath.computation.Constants;
import hec.hecmath.computation.MathOperation;
import hec.hecmath.computation.QualityTest;
import hec.hecmath.computation.Value;
import hec.hecmath.computation.ValueContainer;
import hec.hecmath.computation.Variable;
import hec.hecmath.computation.VariableSet;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerAligner;
import hec.lang.Const;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Class implementing all time series-specific transforms and operations.
 */
public class TimeSeriesFunctions implements Constants
{
	/**
	 * One lock guards all three default flags, so the wrappers can read them as a consistent set.
	 */
	private static Object allowUnsafeLock = new Object();
	/**
	 * The defaults allow unsafe operations, warn about them, and do not create quality arrays.
	 */
	private static Boolean AlwaysAllowUnsafe = true;
	private static Boolean AlwaysWarnUnsafe  = true;
	private static Boolean AlwaysCreateQuality = false;
	private static final String UNSAFE_INTERVAL =
		"Unsafe math operation: time series have different intervals.";
	private static final String UNSAFE_TYPE =
		"Unsafe math operation: time series have different data types.";
	private static final String UNSAFE_UNITS =
		"Unsafe math operation: time series have different units.";
	/**
	 * Enum-like class to indicate moving average methods for use with
	 * TimeSeriesFunctions.movingAverage method
	 */
	public static enum MovingAverageMethod {FORWARD, CENTERED, OLYMPIC};
	/**
	 * Sets internal static flag to indicate whether to unsafe functions
	 * should be allowed (default is true).
	 * @see #setAlwaysWarnUnsafe(boolean)
	 * @param state State to set.
	 * @return Previous state
	 */
	public static boolean setAlwaysAllowUnsafe(boolean state)
	{
		boolean previousState ;
		
		// The previous value is returned so a caller can restore it afterwards.
		synchronized(allowUnsafeLock)
		{
			previousState = AlwaysAllowUnsafe ;
			AlwaysAllowUnsafe = state ;
		}
		return previousState ;
	}
	/**
	 * Sets internal static flag to indicate whether to display information
	 * when unsafe functions are used (default is true).
	 * @see #setAlwaysAllowUnsafe(boolean)
	 * @param state State to set.
	 * @return Previous state
	 */
	public static boolean setAlwaysWarnUnsafe(boolean state)
	{
		boolean previousState ;
		
		synchronized(allowUnsafeLock)
		{
			previousState = AlwaysWarnUnsafe ;
			AlwaysWarnUnsafe = state ;
		}
		return previousState ;
	}
	/**
	 * Sets internal static flag to indicate whether operations which create
	 * new values with no quality information should create a new quality array
	 * in preparation for possibly editing.
	 * @param state State to set.
	 * @return Previous state
	 */
	public static boolean setAlwaysCreateQuality(boolean state)
	{
		boolean previousState ;
		
		synchronized(allowUnsafeLock)
		{
			previousState = AlwaysCreateQuality ;
			AlwaysCreateQuality = state ;
		}
		return previousState ;
	}
	/**
	 * Validates the TimeSeriesContainer (checks for null and that all
	 * array lengths are equal)
	 * @param tsc TimeSeriesContainer to check
	 * @throws ComputationException if the TimeSeriesContainer is null 
	 * or any of its array lengths are not equal
	 */
	public static void validateTimeSeriesContainer(TimeSeriesContainer tsc)
		throws ComputationException
	{
		if(tsc == null)
			throw new ComputationException("TimeSeriesContainer is null.") ;
		if(tsc.times == null)
			throw new ComputationException(
				"TimeSeriesContainer " + tsc.fullName + " had null times array.") ;
		if(tsc.values == null)
			throw new ComputationException(
				"TimeSeriesContainer " + tsc.fullName + " had null values array.") ;
		// numberValues must match each array's length. Quality is optional, and a zero-length
		// series passes.
		if( tsc.times.length != tsc.numberValues ||
			tsc.values.length != tsc.numberValues ||
			(tsc.quality != null && tsc.quality.length != tsc.numberValues) )
			throw new ComputationException(
				"TimeSeriesContainer is corrupt: " + tsc.fullName) ;
	}
	/**
	 * Validates the index against the TimeSeriesContainer's number of values.
	 * @param tsc TimeSeriesContainer to check.
	 * @param index Zero-based index to validate
	 * @throws ComputationException if index is out of range.
	 */
	public static void validateIndex(TimeSeriesContainer tsc, int index)
		throws ComputationException
	{
		if( (index < 0) || (index > tsc.numberValues) )
			throw new ComputationException(
				"Index " + index + " is out of bounds: " + tsc.fullName) ;
	}
	/**
	 * Returns true if time series is regular interval
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if regular interval, else false
	 */
	public static boolean isRegular(TimeSeriesContainer tsc)
	{
		// An interval of 0 marks an irregular series.
		return (tsc.interval != 0) ;
	}
	/**
	 * Returns true if time series is irregular interval
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if irregular interval, else false
	 */
	public static boolean isIregular(TimeSeriesContainer tsc)
	{
		return (tsc.interval == 0) ;
	}
	/**
	 * Returns true if time series is INST-VAL
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if INST-VAL, else false
	 */
	public static boolean isInstVal(TimeSeriesContainer tsc)
	{
		// The type is compared ignoring case, and tsc.type must not be null.
		return tsc.type.equalsIgnoreCase("INST-VAL") ;
	}
	/**
	 * Returns true if time series is INST-CUM
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if INST-CUM, else false
	 */
	public static boolean isInstCum(TimeSeriesContainer tsc)
	{
		return tsc.type.equalsIgnoreCase("INST-CUM") ;
	}
	/**
	 * Returns true if time series is PER-CUM
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if PER-CUM, else false
	 */
	public static boolean isPerCum(TimeSeriesContainer tsc)
	{
		return tsc.type.equalsIgnoreCase("PER-CUM") ;
	}
	/**
	 * Returns true if time series is PER-AVER
	 * @param tsc TimeSeriesContainer to check.
	 * @return True if PER-AVER, else false
	 */
	public static boolean isPerAver(TimeSeriesContainer tsc)
	{
		return tsc.type.equalsIgnoreCase("PER-AVER") ;
	}
	/**
	 * Returns true if time series value is not missing, rejected, or undefined
	 * @param tsc TimeSeriesContainer to check
	 * @param idx Zero-based index to check
	 * @return True if time series value is not missing, rejected, or undefined
	 */
	protected static boolean isValid(TimeSeriesContainer tsc, int idx)
	{
		// With a quality array, a value is valid only when it carries neither the missing nor the
		// reject flag and is not the undefined sentinel. Questioned values still count as valid.
		if(tsc.quality != null)
			return (!QualityTx.isMissing_int(tsc.quality[idx]))	&&
				   (!QualityTx.isReject_int(tsc.quality[idx]))	&&
				   (tsc.values[idx] != Const.UNDEFINED_DOUBLE) ;
		else
			return (tsc.values[idx] != Const.UNDEFINED_DOUBLE) ;
	}
	/**
	 * Returns true if time series value is missing or undefined
	 * @param tsc TimeSeriesContainer to check
	 * @param idx Zero-based index to check
	 * @return True if time series value is missing or undefined
	 */
	protected static boolean isMissing(TimeSeriesContainer tsc, int idx)
	{
		// Unlike isValid, rejected values are not counted as missing here.
		if(tsc.quality != null)
			return QualityTx.isMissing_int(tsc.quality[idx]) ||
				   (tsc.values[idx] == Const.UNDEFINED_DOUBLE);
		else
			return tsc.values[idx] == Const.UNDEFINED_DOUBLE ;

	}
/*--------------------------------------------------------*/
/*--- Series-by-series operations and transformations ----*/
/*--------------------------------------------------------*/
	/**
	 * Series-by-series operation: addition of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer add(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ADDITION); }
	/**
	 * Series-by-series operation: addition of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer add(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ADDITION); }
	/**
	 * Series-by-series operation: subtraction of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer subtract(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SUBTRACTION); }
	/**
	 * Series-by-series operation: subtraction of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer subtract(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SUBTRACTION); }
	/**
	 * Series-by-series operation: multiplication of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer multiply(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MULTIPLICATION); }
	/**
	 * Series-by-series operation: multiplication of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer multiply(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MULTIPLICATION); }
	/**
	 * Series-by-series operation: division of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer divide(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.DIVISION); }
	/**
	 * Series-by-series operation: division of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer divide(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.DIVISION); }
	/**
	 * Series-by-series operation: integer division of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer integer_divide(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.INTEGER_DIVISION); }
	/**
	 * Series-by-series operation: integer division of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer integer_divide(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.INTEGER_DIVISION); }
	/**
	 * Series-by-series operation: modulo of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer modulo(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MODULO); }
	/**
	 * Series-by-series operation: modulo of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer modulo(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MODULO); }
	/**
	 * Series-by-series operation: exponentiation of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer exponentiation(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.EXPONENTIATION); }
	/**
	 * Series-by-series operation: exponentiation of series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer exponentiation(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.EXPONENTIATION); }
	/**
	 * Series-by-series operation: absolute magnitude of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer abs(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ABS); }
	/**
	 * Series-by-series operation: absolute magnitude of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer abs(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ABS); }
	/**
	 * Series-by-series operation: negative of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer neg(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.NEG); }
	/**
	 * Series-by-series operation: negative of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer neg(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.NEG); }
	/**
	 * Series-by-series operation: inverse of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer inverse(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.INV); }
	/**
	 * Series-by-series operation: inverse of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer inverse(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.INV); }
	/**
	 * Series-by-series operation: sign of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sign(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SIGN); }
	/**
	 * Series-by-series operation: sign of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sign(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SIGN); }
	/**
	 * Series-by-series operation: square root of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sqrt(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SQRT); }
	/**
	 * Series-by-series operation: square root of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sqrt(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SQRT); }
	/**
	 * Series-by-series operation: exponential of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer exp(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.EXP); }
	/**
	 * Series-by-series operation: exponential of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer exp(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.EXP); }
	/**
	 * Series-by-series operation: log base e of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer log(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.LOG); }
	/**
	 * Series-by-series operation: log base e of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer log(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.LOG); }
	/**
	 * Series-by-series operation: log base 10 of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer log10(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.LOG10); }
	/**
	 * Series-by-series operation: log base 10 of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer log10(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.LOG10); }
	/**
	 * Series-by-series operation: sine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sin(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SIN); }
	/**
	 * Series-by-series operation: sine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sin(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SIN); }
	/**
	 * Series-by-series operation: cosine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer cos(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.COS); }
	/**
	 * Series-by-series operation: cosine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer cos(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.COS); }
	/**
	 * Series-by-series operation: tangent of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer tan(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.TAN); }
	/**
	 * Series-by-series operation: tangent of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer tan(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.TAN); }
	/**
	 * Series-by-series operation: arc sine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer asin(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ASIN); }
	/**
	 * Series-by-series operation: arc sine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer asin(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ASIN); }
	/**
	 * Series-by-series operation: arc cosine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer acos(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ACOS); }
	/**
	 * Series-by-series operation: arc cosine of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer acos(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ACOS); }
	/**
	 * Series-by-series operation: arc tangent of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer atan(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ATAN); }
	/**
	 * Series-by-series operation: arc tangent of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer atan(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ATAN); }
	/**
	 * Series-by-series operation: floor of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer floor(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.FLOOR); }
	/**
	 * Series-by-series operation: floor of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer floor(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.FLOOR); }
	/**
	 * Series-by-series operation: ceil of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer ceil(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.CEIL); }
	/**
	 * Series-by-series operation: ceil of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer ceil(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.CEIL); }
	/**
	 * Series-by-series operation: round of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer round(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ROUND); }
	/**
	 * Series-by-series operation: round of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer round(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.ROUND); }
	/**
	 * Series-by-series operation: truncation of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer truncate(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.TRUNC); }
	/**
	 * Series-by-series operation: truncation of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer truncate(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.TRUNC); }
	/**
	 * Series-by-series operation: reminder of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer fmod(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.FMOD); }
	/**
	 * Series-by-series operation: reminder of first series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer fmod(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.FMOD); }
	/**
	 * Series-by-series operation: sum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sum(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SUM); }
	/**
	 * Series-by-series operation: sum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer sum(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.SUM); }
	/**
	 * Series-by-series operation: product of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer product(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.PROD); }
	/**
	 * Series-by-series operation: product of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer product(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.PROD); }
	/**
	 * Series-by-series operation: maximum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer max(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MAX); }
	/**
	 * Series-by-series operation: maximum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer max(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MAX); }
	/**
	 * Series-by-series operation: minimum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer min(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MIN); }
	/**
	 * Series-by-series operation: minimum of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer min(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MIN); }
	/**
	 * Series-by-series operation: mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer mean(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MEAN); }
	/**
	 * Series-by-series operation: mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer mean(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MEAN); }
	/**
	 * Series-by-series operation: geometric mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer gmean(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.GMEAN); }
	/**
	 * Series-by-series operation: geometric mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer gmean(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.GMEAN); }
	/**
	 * Series-by-series operation: harmonic mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer hmean(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.HMEAN); }
	/**
	 * Series-by-series operation: harmonic mean of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer hmean(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.HMEAN); }
	/**
	 * Series-by-series operation: RMS of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer rms(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.RMS); }
	/**
	 * Series-by-series operation: RMS of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer rms(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.RMS); }
	/**
	 * Series-by-series operation: biased standard deviation of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer stdev(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.STDEV); }
	/**
	 * Series-by-series operation: biased standard deviation of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer stdev(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.STDEV); }
	/**
	 * Series-by-series operation: biased variance of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer var(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.VAR); }
	/**
	 * Series-by-series operation: biased variance of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer var(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.VAR); }
	/**
	 * Series-by-series operation: median of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer med(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MED); }
	/**
	 * Series-by-series operation: median of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer med(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.MED); }
	/**
	 * Series-by-series operation: 1st percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p1(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P1); }
	/**
	 * Series-by-series operation: 1st percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p1(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P1); }
	/**
	 * Series-by-series operation: 2nd percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p2(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P2); }
	/**
	 * Series-by-series operation: 2nd percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p2(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P2); }
	/**
	 * Series-by-series operation: 5th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p5(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P5); }
	/**
	 * Series-by-series operation: 5th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p5(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P5); }
	/**
	 * Series-by-series operation: 10th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p10(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P10); }
	/**
	 * Series-by-series operation: 10th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p10(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P10); }
	/**
	 * Series-by-series operation: 20th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p20(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P20); }
	/**
	 * Series-by-series operation: 20th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p20(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P20); }
	/**
	 * Series-by-series operation: 25th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p25(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P25); }
	/**
	 * Series-by-series operation: 25th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p25(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P25); }
	/**
	 * Series-by-series operation: 75th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p75(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P75); }
	/**
	 * Series-by-series operation: 75th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p75(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P75); }
	/**
	 * Series-by-series operation: 80th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p80(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P80); }
	/**
	 * Series-by-series operation: 80th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p80(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P80); }
	/**
	 * Series-by-series operation: 90th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p90(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P90); }
	/**
	 * Series-by-series operation: 90th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p90(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P90); }
	/**
	 * Series-by-series operation: 95th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p95(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P95); }
	/**
	 * Series-by-series operation: 95th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p95(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P95); }
	/**
	 * Series-by-series operation: 98th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p98(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P98); }
	/**
	 * Series-by-series operation: 98th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p98(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P98); }
	/**
	 * Series-by-series operation: 99th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p99(List<ValueContainer> vcl, Condition condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P99); }
	/**
	 * Series-by-series operation: 99th percentile of all series in list
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @return	Resultant TimeSeriesContainer
	 */
	public static TimeSeriesContainer p99(List<ValueContainer> vcl, String condition)
		throws ComputationException {return operate(vcl, condition, Constants.MathOperator.P99); }
/*------------------------------------------*/
/*--- Series-by-series work method ---------*/
/*------------------------------------------*/
	/*
	 * Series-by-series operation specified by op, with series combined by condition specified in conditionStr
	 * Uses internal default for whether to allow unsafe operations 
	 * Uses internal default for whether to warn on unsafe operations
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	conditionStr	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @param	op			One of the MathOperator enums from Constants.
	 * @return	Resultant TimeSeriesContainer
	 */
	private static TimeSeriesContainer operate(
		List<ValueContainer> vcl,
		String               conditionStr,
		MathOperator         op)
	   throws ComputationException
	{
		// The three flags are read together under the lock, so this call sees one consistent set.
		// A setter called meanwhile affects only later calls.
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		boolean createQuality ;
		
		synchronized(allowUnsafeLock)
		{
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
			createQuality = AlwaysCreateQuality ;
		}
		return operate(vcl, conditionStr, op, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/*
	 * Series-by-series operation specified by op, with series combined by condition specified in condition parameter
	 * Uses internal default for whether to allow unsafe operations 
	 * Uses internal default for whether to warn on unsafe operations
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @param	op			One of the MathOperator enums from Constants.
	 * @return	Resultant TimeSeriesContainer
	 */
	private static TimeSeriesContainer operate(
		List<ValueContainer> vcl,
		Condition            condition,
		MathOperator         op)
	   throws ComputationException
	{
		// The flags are copied under the lock, the same as in the String-condition overload.
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		boolean createQuality ;
		
		synchronized(allowUnsafeLock)
		{
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
			createQuality = AlwaysCreateQuality ;
		}
		return operate(vcl, condition, op, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/*
	 * Series-by-series operation specified by op, with series combined by condition specified in conditionStr
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	conditionStr	Condition String to pick out specific series. If null, then series combined by ANDing.
	 * @param	op			One of the MathOperator enums from Constants.
	 * @param   allowUnsafe Whether to allow unsafe operations
	 * @param   warnUnsafe  Whether to warn on unsafe operations
	 * @return	Resultant TimeSeriesContainer
	 */
	private static TimeSeriesContainer operate(
		List<ValueContainer> vcl,
		String               conditionStr,
		MathOperator         op,
		boolean              allowUnsafe,
		boolean              warnUnsafe,
		boolean              createQuality)
	   throws ComputationException
	{
		Condition condition = null ;
		
		// A null or empty string means no condition, so every aligned step is evaluated.
		if( (conditionStr != null) && (conditionStr.length() > 0) )
		{
			condition = new Condition(conditionStr) ;
			VariableSet varSet = condition.getVariables() ;
			Set<String> varNames = varSet.getVariableNames() ;
			// A condition naming more distinct variables than there are operands cannot have all
			// of them bound.
			if(varNames.size() > vcl.size())
				throw new ComputationException("Condition requires too many variables: " + conditionStr) ;
			for(String varName : varNames)
			{
				// Variable names must be "$" followed by a zero-based operand index, so "$0" is
				// the first element of vcl.
				if( (varName.length() < 2) || (varName.charAt(0) != '$') )
					throw new ComputationException(
						"Invalid variable name \"" + varName + "\" in condtion: " + conditionStr) ;
				try
				{
					// Example: "$2" is accepted with three operands and refused with two. A
					// negative index that parseInt accepts fails the range check.
					int i = Integer.parseInt(varName.substring(1)) ;
					if( (i < 0) || (i >= vcl.size()) )
						throw new ComputationException(
							"Variable name \"" + varName + "\" is greater than number of parameters") ;
				}
				catch(NumberFormatException nfe)
				{
					// A name such as "$x" fails parseInt and is reported as an invalid variable
					// name.
					throw new ComputationException(
							"Invalid variable name \"" + varName + "\" in condtion: " + conditionStr) ;
				}
			}
		}
		return operate(vcl, condition, op, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/*
	 * Series-by-series operation specified by op, with series combined by condition specified in condition parameter
	 * @param	vcl			Array of ValueContainers containing TimeSeriesContainers or Doubles
	 * @param	condition	Condition instance to pick out specific series. If null, then series combined by ANDing.
	 * @param	op			One of the MathOperator enums from Constants.
	 * @param   allowUnsafe Whether to allow unsafe operations
	 * @param   warnUnsafe  Whether to warn on unsafe operations
	 * @return	Resultant TimeSeriesContainer
	 */
	private static TimeSeriesContainer operate(
		List<ValueContainer> vcl,
		Condition            condition,
		MathOperator         op,
		boolean              allowUnsafe,
		boolean              warnUnsafe,
		boolean              createQuality)
	   throws ComputationException
	{
		boolean unsafe = false ;
		TimeSeriesContainer baseTsc = null ;
		TimeSeriesContainer tsc = null ;
		TimeSeriesContainer result = null ;
		TimeSeriesContainer[] tscs = null ;
		List<TimeSeriesContainer> tscList = new Vector<TimeSeriesContainer>() ;
		String name = null ;
		int[] v = null ;
		
		if(vcl == null)
			throw new ComputationException("Null array of ValueContainers supplied.") ;
		
		// With no condition the variable set stays null, and the per-step loop feeds the Value
		// array instead.
		VariableSet varSet = condition == null ? null : condition.getVariables() ;
		
		// Initialize values array and count the number of different series supplied
		boolean first = true ;
		for(ValueContainer vc : vcl)
		{
			if(vc == null)
				throw new ComputationException("Null ValueContainer supplied.");
			// The first operand must be a time series. It becomes baseTsc, whose times, length and
			// metadata shape the result. Constants may appear only after it.
			if(first)
			{
				if(!vc.isTimeSeriesContainer())
					throw new ComputationException("First ValueContainer is not a TimeSeriesContainer") ;
				baseTsc = vc.getTimeSeriesContainer() ;
				first = false ;
			}
			if(vc.isTimeSeriesContainer())
			{
				tsc = vc.getTimeSeriesContainer() ;
				// This is stricter than validateTimeSeriesContainer: an empty series is also
				// refused here.
				if( (tsc.times == null) || (tsc.values == null) ||
					(tsc.times.length == 0) || (tsc.values.length != tsc.times.length) ||
					(tsc.quality != null && tsc.quality.length != tsc.times.length) || 
					(tsc.numberValues != tsc.times.length) ) 
					throw new ComputationException("Invalid TimeSeriesContainer: " + tsc.fullName) ;
				// The base series is compared by reference and so skips these checks against
				// itself. Every later series is checked against the base, not against its
				// neighbour.
				if( (baseTsc != null) && (tsc != baseTsc) )
				{
					// Reset for each series, so the name lines printed below belong only to the
					// series that tripped a check.
					unsafe = false ;
					// A mismatched interval is unsafe only when both series are regular and both
					// are period types (PER-AVER or PER-CUM). Instantaneous series with different
					// intervals are combined without a check.
					if( isRegular(tsc) && isRegular(baseTsc) &&
					    (tsc.interval != baseTsc.interval) &&
					    (isPerAver(tsc) || isPerCum(tsc)) && (isPerAver(baseTsc) || isPerCum(baseTsc)) )
					{
						// When unsafe operations are not allowed, this throws before any warning
						// is printed.
						if(!allowUnsafe)
							throw new ComputationException(UNSAFE_INTERVAL) ;
						if(warnUnsafe)
							System.err.println(UNSAFE_INTERVAL) ;
						unsafe = true;
					}
					// Type and unit agreement is checked only for addition and subtraction. All
					// other operators combine series of any type and units.
					switch(op)
					{
						case ADDITION:
						case SUBTRACTION:
							if(tsc.type.equalsIgnoreCase(baseTsc.type) == false)
							{
								if(!allowUnsafe)
									throw new ComputationException(UNSAFE_TYPE) ;
								if(warnUnsafe)
									System.err.println(UNSAFE_TYPE) ;
								unsafe = true;
							}
							if(tsc.units.equalsIgnoreCase(baseTsc.units) == false)
							{
								if(!allowUnsafe)
									throw new ComputationException(UNSAFE_UNITS) ;
								if(warnUnsafe)
									System.err.println(UNSAFE_UNITS) ;
								unsafe = true;
							}
							break ;
					}
					// The names of the base series and the offending series follow the messages,
					// so a reader can tell which pair was unsafe.
					if(unsafe && warnUnsafe)
					{
						System.err.println("\t" + baseTsc.fullName) ;
						System.err.println("\t" + tsc.fullName + "\n") ;
					}
				}
				tscList.add(tsc) ;
			}
			else if(vc.isDouble())
			{
				// A constant operand holding the undefined sentinel is refused outright, so it
				// cannot reach the operator.
				if( vc.getValue() == Const.UNDEFINED_DOUBLE )
					throw new ComputationException("ValueContainer contains UNDEFINED value.");
			}
			else
				throw new ComputationException("ValueContainer has not been initialized.");
		}
		// tscs holds only the time series, in their vcl order. Its indexes differ from vcl indexes
		// whenever constants are interleaved.
		tscs = new TimeSeriesContainer[tscList.size() ];
		tscList.toArray(tscs) ;
		
		// Initialize result
		result = new TimeSeriesContainer() ;
		// The result copies the base series. Every value is then preset to undefined and, where a
		// quality array exists, flagged missing, so any step not computed stays missing.
		baseTsc.clone(result);
		// createQuality adds a quality array only when the base series has none.
		if(result.quality == null && createQuality)
			result.quality = new int[result.numberValues] ;
		for(int i = 0; i < result.numberValues; ++i)
		{
			result.values[i] = Const.UNDEFINED_DOUBLE ;
			if(result.quality != null)
				result.quality[i] = QualityTx.setMissing_int(0) ;
		}
		
		// Get values to use for each evaluation
		Value[] vals = null ;
		Variable[] vars = null ;
		// Maps each time series back to its position in vcl. v[j] is the vcl index of the j-th
		// series in tscs. Example: vcl = [series A, 2.0, series B] gives tscs = [A, B] and v = {0,
		// 2}, so the per-step values land in the right operand slots.
		v = new int[tscs.length] ;
		int j ;
		if(condition == null)
		{
			// With no condition there is one Value per operand. Constants are set once here, and
			// the time-series slots are overwritten at every step.
			vals = new Value[vcl.size()] ;
			for(int i = 0, j1 = 0; i < vcl.size(); ++i)
			{
				vals[i] = new Value() ;
				if(vcl.get(i).isDouble())
					vals[i].setValue(vcl.get(i).getValue()) ;
				else
					v[j1++] = i ;
			}
		}
		else
		{
			// With a condition, operands are bound to variables named "$" plus their vcl position.
			// Constants get their value once, and series are registered with the variable set
			// under the same name.
			vars = new Variable[vcl.size()] ;
			for(int i = 0, j1 = 0; i < vcl.size(); ++i)
			{
				name = "$" + i ;
				vars[i] = varSet.getVariable(name, true) ;
				if(vcl.get(i).isDouble())
					vars[i].setValue(vcl.get(i).getValue()) ;
				else
				{
					v[j1] = i ;
					varSet.setTimeSeriesContainer(name, tscs[j1++]) ;
				}
			}
		}

		// Perform the operation for every time and fill result
		MathOperation operation = new MathOperation(op, vals == null ? vars : vals);
		TimeSeriesContainerAligner tsca = new TimeSeriesContainerAligner(tscs) ;
		// Result slot i receives the i-th step the aligner reports, not a slot picked by time. The
		// loop stops when the result is full or the aligner has no current step, and any slots
		// left over keep the undefined/missing preset.
		for(int i = 0; (i < result.numberValues) && tsca.hasCurrent(); ++i)
		{
			for(j = 0; j < tscs.length; ++j)
			{
				// A step where any series is undefined or flagged missing is abandoned at once.
				// The break leaves j short of tscs.length, so that result slot stays undefined and
				// missing.
				if( (tsca.getValue(j) == Const.UNDEFINED_DOUBLE) ||
					QualityTx.isMissing_int(tsca.getQuality(j)) )
					break ;
				if(condition == null)
				{
					vals[v[j]].setValue(tsca.getValue(j)) ;
				}
				else
				{
					name = "$" + v[j] ;
					varSet.setData(tsca, j);
				}
			}
			// j equals tscs.length only when the inner loop ran to the end without a break,
			// meaning every series had a usable value at this step.
			if(j == tscs.length)
			{
				// Without a condition every complete step is evaluated. With a condition, only the
				// steps it accepts get the operator's result.
				if(condition == null || condition.test())
				{
					result.values[i] = operation.evaluate() ;
					if(result.quality != null)
					{
						// The result quality starts from the preset with the missing flag cleared.
						// Then any operand quality that compareQuality ranks above the current
						// result quality replaces it.
						result.quality[i] = QualityTx.clearMissing_int(result.quality[i]) ;
						for(j = 0; j < tscs.length; ++j)
						{
							if(QualityTest.compareQuality(result.quality[i], tsca.getQuality(j)) < 0)
								result.quality[i] = tsca.getQuality(j) ;
						}
					}
				}
				else if(condition != null)
				{
					// Steps the condition rejects keep the base series' own value and quality at
					// the same index. A base series with no quality array gives quality 0 here.
					result.values[i] = baseTsc.values[i] ;
					if(result.quality != null)
						result.quality[i] = baseTsc.quality == null ? 0 : baseTsc.quality[i] ;
				}
			}
			// The aligner advances on every pass, whether or not this step produced a value.
			tsca.alignNext() ;
		}
		return result ;
	}
/*-------------------------------------*/
/*---- Miscellaneous TsFunctions ------*/
/*-------------------------------------*/
	/**
	 * Rounds off the values of the specified time series container (returns a modified copy)
	 * @param tsc					The time series container to round off values in
	 * @param digitsPrecision		The number of digits of signfcant precision above tenths (acceptable values are 1-8)
	 * @param powerOfTensPlace		The desired reporting threshold, such as 1000 for "round off to thousands place", 10 for "round off to tens place"
	 * @return						A copy of the time series with rounded values
	 */
	public static TimeSeriesContainer roundOff(TimeSeriesContainer tsc, int digitsPrecision, int powerOfTensPlace) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int null_quality = 0 ;
		int missing = QualityTx.setMissing_int(null_quality) ;
		// Works on a clone, so the caller's series is left unchanged.
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		// Uses the current default to decide whether to add a quality array.
		boolean createQuality = AlwaysCreateQuality ;
		if(tsc.quality == null && createQuality)
			myTsc.quality = new int[myTsc.numberValues] ;
		// Precision is clamped to 1..8. Example: 0 becomes 1 and 12 becomes 8.
		if (digitsPrecision < 1)
		{
			digitsPrecision = 1;
		}
		else if (digitsPrecision > 8)
		{
			digitsPrecision = 8;
		}
		for(int i = 0; i < myTsc.numberValues; ++i)
		{
			// Missing values keep their value, but their quality is reset to the bare missing
			// flag, dropping any other bits.
			if(isMissing(myTsc, i))
			{
				if(myTsc.quality != null)
					myTsc.quality[i] = missing ;
			}
			else
			{
				myTsc.values[i] = HecMath.roundOffValue(myTsc.values[i], digitsPrecision, powerOfTensPlace);
				// Rounded values get quality 0, so previous flags are discarded.
				if(myTsc.quality != null)
					myTsc.quality[i] = null_quality ;
			}
		}
		return myTsc ;
	}
/*------------------------------------------------------*/
/*--- TsFunctions: PER-CUM -> INST-CUM (via sum) -------*/
/*------------------------------------------------------*/
	/**
	 * Converts PER-CUM time series to INST-CUM (via sum) using internal default
	 * for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used, and to create missing data in non-missing quality positions
	 * 
	 * @param tsc			The time series container - the values array is assumed to not be null
	 *              		and the time, values, and quality arrays are assumed to all be the same length
	 * @return              This method returns a clone of the input time series
	 * @throws ComputationException if an error occurs.
	 */
	public static TimeSeriesContainer accumulation(TimeSeriesContainer tsc)
		throws ComputationException
	{
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		boolean createQuality ;
		
		synchronized(allowUnsafeLock)
		{
			// The flags are copied under the lock before delegating.
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
			createQuality = AlwaysCreateQuality ;
		}
		return accumulation(tsc, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/**
	 * Converts PER-CUM time series to INST-CUM (via sum)
	 * 
	 * @param tsc			The time series container - the values array is assumed to not be null
	 *              		and the time, values, and quality arrays are assumed to all be the same length
	 * @param allowUnsafe	If true, then does the operation regardless of the time series data type
	 * @param warnUnsafe	If true, then displays a message on the console if an unsafe function is performed,
	 *              		else no messages are displayed
	 * @param createQuality	If the time series doesn't have a quality array and this flag is true, then
	 * 						a quality array will be created so that all nonmissing entries have a quality
	 * 						of "no_flags_set"
	 * 
	 * @return              This method returns a clone of the input time series
	 * @throws ComputationException if an error occurs.
	 */
	public static TimeSeriesContainer accumulation(TimeSeriesContainer tsc, boolean allowUnsafe, boolean warnUnsafe, boolean createQuality)
		throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		// Only PER-CUM is safe to accumulate.
		boolean unsafe = (tsc.type.equalsIgnoreCase("PER-CUM") == false) ;
		if(unsafe)
		{
			if(!allowUnsafe)
				throw new ComputationException("Unsafe math operation: cannot accumulate data type " + tsc.type + "on " + tsc.fullName) ;
			if(warnUnsafe)
				System.err.println("Unsafe math operation: accumulating data type " + tsc.type + ".\n\t" + tsc.fullName) ;
		}
		int null_quality = 0 ;
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		// A quality array is created whenever the input lacks one, whatever createQuality says.
		if(tsc.quality == null)
			myTsc.quality = new int[myTsc.numberValues] ;
		double sum = 0. ;
		for(int i = 0; i < myTsc.numberValues; ++i)
		{
			// Protected entries are left untouched and are not added to the running total.
			if( (myTsc.quality == null || QualityTx.isNotProtected_int(myTsc.quality[i])) )
			{
				// Invalid entries take the running total, so the cumulative series stays flat
				// across gaps. Example: 1, missing, 2 becomes 1, 1, 3.
				if(isValid(myTsc, i))
				{
					sum += myTsc.values[i] ;
					myTsc.values[i] = sum ;
				}
				else
					myTsc.values[i] = sum ;
				// Every rewritten entry gets quality 0, including ones that were missing.
				if(myTsc.quality != null)
					myTsc.quality[i] = null_quality ;
			}
		}
		// Only PER-CUM input is relabelled INST-CUM; unsafe types keep their type.
		if(!unsafe)
			myTsc.type = "INST-CUM" ;
		return myTsc ;
	}
/*-----------------------------------*/
/*--- SUPPORT FUNCTIONS: BASIC ------*/
/*-----------------------------------*/
	/**
	 * Returns the minimum valid value of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Minimum valid value
	 */
	public static double min(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double minValue = Double.POSITIVE_INFINITY ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i) && tsc.values[i] < minValue)
				minValue = tsc.values[i] ;
		// Returns the undefined sentinel when there are no valid values.
		return minValue == Double.POSITIVE_INFINITY ? Const.UNDEFINED_DOUBLE : minValue ;
	}
	/**
	 * Returns the date corresponding to the minimum valid value of the specified time series
	 * ignoring missing, rejected, and undefined values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Date corresponding to the minimum valid value
	 */
	public static int minDate(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double minValue = Double.POSITIVE_INFINITY ;
		// Returns Integer.MIN_VALUE when there are no valid values. The strict comparison keeps
		// the earliest time on ties.
		int minDate = Integer.MIN_VALUE ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i) && tsc.values[i] < minValue)
			{
				minValue = tsc.values[i] ;
				minDate = tsc.times[i] ;
			}
		return minDate;
	}
	/**
	 * Returns the maximum valid value of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Maximum valid value
	 */
	public static double max(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double maxValue = Double.NEGATIVE_INFINITY ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i) && tsc.values[i] > maxValue)
				maxValue = tsc.values[i] ;
		// Returns the undefined sentinel when there are no valid values.
		return maxValue == Double.NEGATIVE_INFINITY ? Const.UNDEFINED_DOUBLE : maxValue;
	}
	/**
	 * Returns the date corresponding to the maximum valid value of the specified time series
	 * ignoring missing, rejected, and undefined values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Date corresponding to the maximum valid value
	 */
	public static int maxDate(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double maxValue = Double.NEGATIVE_INFINITY ;
		// Returns Integer.MIN_VALUE when there are no valid values. The earliest time wins on
		// ties.
		int maxDate = Integer.MIN_VALUE ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i) && tsc.values[i] > maxValue)
			{
				maxValue = tsc.values[i] ;
				maxDate = tsc.times[i]; 
			}
		return maxDate;
	}
	/**
	 * Returns the mean of the specified time series ignoring missing, rejected, and undefined values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Mean of the valid values
	 * @throws ComputationException 
	 */
	public static double mean(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double sum = 0. ;
		int validCount = 0 ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
			{
				sum += tsc.values[i] ;
				++validCount ;
			}
		// Example: values 2, missing, 4 give 3. With no valid values the result is the undefined
		// sentinel.
		return validCount > 0 ? sum / validCount : Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the sum of the specified time series ignoring missing, rejected, and undefined values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Sum of the valid values
	 * @throws ComputationException 
	 */
	public static double sum(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		double sum = 0. ;
		int validCount = 0 ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
			{
				sum += tsc.values[i] ;
				++validCount ;
			}
		// With no valid values this returns the undefined sentinel rather than 0, so an
		// all-missing series does not read as a sum of zero.
		return validCount > 0 ? sum : Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the standard deviation value of the specified time series
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Standard deviation value
	 * @throws ComputationException 
	 */
	public static double standardDeviation(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		// Only valid values are passed to the statistic. An empty set returns the undefined
		// sentinel.
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.STDEV, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the skewness coefficient value of the specified time series
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Skewness coefficient value
	 * @throws ComputationException 
	 */
	public static double skewCoefficient(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.SKEW, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the kurtosis coefficient value of the specified time series
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Kurtosis coefficient value
	 * @throws ComputationException 
	 */
	public static double kurtosisCoefficient(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.KURT, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the mode of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Mode
	 * @throws ComputationException 
	 */
	public static double mode(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.MODE, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the median of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				Median
	 * @throws ComputationException 
	 */
	public static double med(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		// The valid values are sorted before the median is taken. The percentile methods below do
		// the same.
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.MED, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 1st percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				1st percentile
	 * @throws ComputationException 
	 */
	public static double p1(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P1, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 2nd percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				2nd percentile
	 * @throws ComputationException 
	 */
	public static double p2(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P2, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 5th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				5th percentile
	 * @throws ComputationException 
	 */
	public static double p5(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P5, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 10th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				10th percentile
	 * @throws ComputationException 
	 */
	public static double p10(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P10, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 20th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				20th percentile
	 * @throws ComputationException 
	 */
	public static double p20(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P20, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 25th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				25th percentile
	 * @throws ComputationException 
	 */
	public static double p25(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P25, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 75th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				75th percentile
	 * @throws ComputationException 
	 */
	public static double p75(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P75, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 80th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				80th percentile
	 * @throws ComputationException 
	 */
	public static double p80(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P80, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 90th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				90th percentile
	 * @throws ComputationException 
	 */
	public static double p90(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P90, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 95th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				95th percentile
	 * @throws ComputationException 
	 */
	public static double p95(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P95, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 98th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				98th percentile
	 * @throws ComputationException 
	 */
	public static double p98(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P98, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the 99th percentile of the specified time series ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				99th percentile
	 * @throws ComputationException 
	 */
	public static double p99(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		List<Value> vals = new Vector<Value>() ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				vals.add(new Value(tsc.values[i])) ;
		Collections.sort(vals) ;
		if(vals.size() > 0)
			return (new MathOperation(Constants.MathOperator.P99, false, vals)).evaluate();
		return Const.UNDEFINED_DOUBLE ;
	}
	/**
	 * Returns the number of valid values in the specified time series
	 * ignoring missing, rejected, and undefinied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The number of valid values
	 */
	public static int numberValidValues(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int count = 0 ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				++count ;
		return count ;
	}
	/**
	 * Returns the number of invalid (missing, rejected, or undefined) values
	 * in the specified time series
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The number of invalid values
	 */
	public static int numberInvalidValues(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int count = 0 ;
		for(int i = 0; i < tsc.numberValues; ++i)
			if(!isValid(tsc, i))
				++count ;
		return count ;
	}
	/**
	 * Returns the number of missing or undefined values in the specified time series
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The number of missing values
	 */
	public static int numberMissingValues(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int count = 0 ;
		// Rejected values are not counted here; see isMissing.
		for(int i = 0; i < tsc.numberValues; ++i)
			if(isMissing(tsc, i))
				++count ;
		return count ;
	}
	/**
	 * Returns the number of rejected values of the specified time series
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The number of rejected values
	 */
	public static int numberRejectedValues(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int count = 0 ;
		// A series without quality has no rejected values and returns 0.
		if(tsc.quality != null)
			for(int i = 0; i < tsc.numberValues; ++i)
				if(QualityTx.isReject_int(tsc.quality[i]))
					++count ;
		return count ;
	}
	/**
	 * Returns the number of questioned values of the specified time series
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The number of questioned values
	 */
	public static int numberQuestionedValues(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int count = 0 ;
		// A series without quality returns 0.
		if(tsc.quality != null)
			for(int i = 0; i < tsc.numberValues; ++i)
				if(QualityTx.isQuestion_int(tsc.quality[i]))
					++count ;
		return count ;
	}
	/**
	 * Returns the date corresponding to the first valid value
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The date for first valid value
	 */
	public static int firstValidDate(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int i ;
		for(i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				break ;
		// The loop ends at numberValues, which equals values.length after validation. Returns
		// Integer.MIN_VALUE when no value is valid.
		return i == tsc.values.length ? Integer.MIN_VALUE : tsc.times[i] ;
	}
	/**
	 * Returns the first valid value
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The first valid value
	 */
	public static double firstValidValue(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int i ;
		for(i = 0; i < tsc.numberValues; ++i)
			if(isValid(tsc, i))
				break ;
		// Returns the undefined sentinel when no value is valid.
		return i == tsc.values.length ? Const.UNDEFINED_DOUBLE : tsc.values[i] ;
	}
	/**
	 * Returns the date corresponding to the last valid value
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The date for last valid value
	 */
	public static int lastValidDate(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int i ;
		for(i = tsc.numberValues - 1; i >= 0; --i)
			if(isValid(tsc, i))
				break ;
		// Scans backwards and returns Integer.MIN_VALUE when no value is valid.
		return i < 0 ? Integer.MIN_VALUE : tsc.times[i] ;
	}
	/**
	 * Returns the last valid value
	 * ignoring missing, rejected, and undefied values
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return				The last valid value
	 */
	public static double lastValidValue(TimeSeriesContainer tsc) throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int i ;
		for(i = tsc.numberValues - 1; i >= 0; --i)
			if(isValid(tsc, i))
				break ;
		// Returns the undefined sentinel when no value is valid.
		return i < 0 ? Const.UNDEFINED_DOUBLE : tsc.values[i] ;
	}
/*----------------------------------------------------------------------*/
/*------------ Differences and derivatives -----------------------------*/
/*----------------------------------------------------------------------*/
	/*
	 * Computes successive differences of the series, or time derivatives when time_based is true.
	 */
	protected static TimeSeriesContainer differences(
		TimeSeriesContainer tsc,
		boolean             time_based,
		boolean			    allowUnsafe,
		boolean             warnUnsafe,
		boolean				createQuality)
	   	throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		// Only instantaneous types count as safe for differencing.
		boolean safe = tsc.type.equalsIgnoreCase("INST-CUM") || tsc.type.equalsIgnoreCase("INST-VAL") ;
		if(!safe)
		{
			String name = time_based ? "time derivatives" : "successive differences" ;
			if(!allowUnsafe)
				throw new ComputationException("Unsafe math operation: cannot compute " + name + " on data type " + tsc.type + "on " + tsc.fullName) ;
			if(warnUnsafe)
				System.err.println("Unsafe math operation: computing " + name + " on data type " + tsc.type + ".\n\t" + tsc.fullName) ;
		}
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		// The result is one value shorter than the input.
		myTsc.numberValues = tsc.values.length - 1 ;
		myTsc.values = new double[myTsc.numberValues] ;
		myTsc.times = new int[myTsc.numberValues] ;
		if(myTsc.quality != null)
			myTsc.quality = new int[myTsc.numberValues] ;
		int null_quality = 0 ;
		int questionable = QualityTx.setQuestion_int(null_quality) ;
		int missing = QualityTx.setMissing_int(null_quality) ;
		boolean previousWasQuestionable = false ;
		boolean thisIsQuestionable ;
		for(int i = 0, j = 1; i < myTsc.numberValues; ++i, ++j)
		{
			// Each difference is stamped with the later time. Example: times 0, 60, 120 and values
			// 5, 8, 14 give times 60, 120 and values 3, 6, or 0.05 and 0.1 per time unit when
			// time_based is set.
			myTsc.times[i] = tsc.times[j] ;
			// A difference is computed only when both endpoints are valid.
			if( (myTsc.quality == null || QualityTx.isNotProtected_int(myTsc.quality[i])) &&
				isValid(tsc, i) &&
				isValid(tsc, j) )
			{
				myTsc.values[i] = tsc.values[j] - tsc.values[i] ;
				if(myTsc.values[i] != Const.UNDEFINED_DOUBLE)
				{
					if(time_based)
						myTsc.values[i] /= (double)(tsc.times[j] - tsc.times[i]) ;
					if(tsc.quality == null)
					{
						if(myTsc.quality != null)
							myTsc.quality[i] = null_quality ;
					}
					else
					{
						// A difference is questionable if its later point is questioned, or if the
						// later point of the previous computed difference was.
						thisIsQuestionable = QualityTx.isQuestion_int(tsc.quality[j]) ;
						myTsc.quality[i] = thisIsQuestionable || previousWasQuestionable ? questionable : null_quality ;
						previousWasQuestionable = thisIsQuestionable ;
					}
				}
			}
			else
			{
				// An invalid pair yields the undefined sentinel and, where quality exists, the
				// missing flag.
				myTsc.values[i] = Const.UNDEFINED_DOUBLE ;
				if(myTsc.quality != null)
					myTsc.quality[i] = missing ;
			}
		}
		// The start time moves to the first difference's time.
		myTsc.startTime = myTsc.times[0] ;
		// Differences of INST-CUM become PER-CUM. INST-VAL and unsafe types keep their original
		// type.
		if(tsc.type.equalsIgnoreCase("INST-CUM"))
			myTsc.type = "PER-CUM";
		return myTsc ;
	}
	/**
	 * Converts the time_series values to successive differences (using internal default
	 * for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used, and to create missing data in non-missing quality positions).
	 * Interval, start/ending time and number of values are adjusted 
	 * in the resulting TimeSeriesContainer
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return              This method returns a new time series, it does not alter the one passed in. 
	 */
	public static TimeSeriesContainer successiveDifferences(TimeSeriesContainer tsc) throws ComputationException
	{
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		boolean createQuality ;
		
		synchronized(allowUnsafeLock)
		{
			// The flags are copied under the lock before delegating.
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
			createQuality = AlwaysCreateQuality ;
		}
		return successiveDifferences(tsc, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/**
	 * Converts the time_series values to successive differences.
	 * Interval, start/ending time and number of values are adjusted 
	 * in the resulting TimeSeriesContainer
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @param allowUnsafe	If true, then does the operation regardless of the time series data type
	 * @param warnUnsafe	If true, then displays a message on the console if an unsafe function is performed,
	 *              		else no messages are displayed
	 * @param createQuality	If the time series doesn't have a quality array and this flag is true, then
	 * 						a quality array will be created so that all nonmissing entries have a quality
	 * 						of "no_flags_set"
	 * 
	 * @return              This method returns a new time series, it does not alter the one passed in. 
	 */
	public static TimeSeriesContainer successiveDifferences(TimeSeriesContainer tsc, boolean allowUnsafe, boolean warnUnsafe, boolean createQuality) throws ComputationException
	{
		return differences(tsc, false, allowUnsafe,  warnUnsafe,  createQuality) ;
	}
	/**
	 * Converts the time_series values to time derivatives (using internal default
	 * for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used, and to create missing data in non-missing quality positions)
	 * Interval, start/ending time and number of values are adjusted 
	 * in the resulting TimeSeriesContainer
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @return              This method returns a new time series, it does not alter the one passed in. 
	 */
	public static TimeSeriesContainer timeDerivative(TimeSeriesContainer tsc) throws ComputationException
	{
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		boolean createQuality ;
		
		synchronized(allowUnsafeLock)
		{
			// The flags are copied under the lock before delegating.
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
			createQuality = AlwaysCreateQuality ;
		}
		return timeDerivative(tsc, allowUnsafe, warnUnsafe, createQuality) ;
	}
	/**
	 * Converts the time_series values to time derivatives.
	 * Interval, start/ending time and number of values are adjusted 
	 * in the resulting TimeSeriesContainer
	 * @param tsc			The time series container - the values array is assumed to not be null
	 * @param allowUnsafe	If true, then does the operation regardless of the time series data type
	 * @param warnUnsafe	If true, then displays a message on the console if an unsafe function is performed,
	 *              		else no messages are displayed
	 * @param createQuality	If the time series doesn't have a quality array and this flag is true, then
	 * 						a quality array will be created so that all nonmissing entries have a quality
	 * 						of "no_flags_set"
	 * 
	 * @return              This method returns a new time series, it does not alter the one passed in. 
	 */
	public static TimeSeriesContainer timeDerivative(TimeSeriesContainer tsc, boolean allowUnsafe, boolean warnUnsafe, boolean createQuality) throws ComputationException
	{
		return differences(tsc, true, allowUnsafe,  warnUnsafe,  createQuality) ;
	}
/*----------------------------------------------------------------------*/
/*------------ Smoothing: methods for moving averages ------------------*/
/*----------------------------------------------------------------------*/
	/**
	 * Method for doing smoothing of the specified time series
	 * @param tsc						The time series to smooth
	 * @param method					One of FORWARD, CENTERED, or OLYMPIC
	 * @param numberToAverageOver		The number of time intervals to average over
	 * @param onlyValidValues			If true, then no average is computed for a moving interval containing any missing,
	 *									rejected, or undefined values. If false, such values are skipped in the average.
	 * @param useReduced				Includes all leading time intervals from the range specified for the start of the series
	 *                                  for which a full moving interval does not exist
	 * @return							The smoothed time series
	 * @throws ComputationException 
	 */
	public static TimeSeriesContainer movingAverage(
		TimeSeriesContainer tsc,
		MovingAverageMethod method,
		int                 numberToAverageOver,
		boolean             onlyValidValues,
		boolean             useReduced)
	   throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		// The window must hold at least 2 and at most numberValues points.
		if( (numberToAverageOver < 2) || (numberToAverageOver > tsc.numberValues) )
			throw new ComputationException(
				"Number to average over must be >= " + 2 + " and <= " + tsc.numberValues +
				" for" + tsc.fullName) ;
		// Centered and olympic windows need an odd size so that they have a middle point.
		if( (method == MovingAverageMethod.CENTERED || method == MovingAverageMethod.OLYMPIC) &&
			(numberToAverageOver%2 == 0) )
			throw new ComputationException(
				"Number to average over cannot be an even number for " + method.toString()) ;
		
		int i_first = -1 ;
		int i_last  = -1 ;
		int j_first = -1 ;
		int j_last  = -1 ;
		double min = Double.POSITIVE_INFINITY ;
		double max = Double.NEGATIVE_INFINITY ;
		double sum = 0. ;
		int count ;
		// For forward averaging the window is the point plus the n-1 before it. Centered and
		// olympic use (n-1)/2 points on each side. Example with n = 5: forward looks back 4,
		// centered looks 2 each way.
		int boundarySize = numberToAverageOver - 1 ;
		if(method == MovingAverageMethod.CENTERED || method == MovingAverageMethod.OLYMPIC )
			boundarySize /= 2 ;
		
		int null_quality = 0 ;
		int missing = QualityTx.setMissing_int(null_quality) ;
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		int i ;
		// Every result starts undefined and, where quality exists, missing. Positions outside the
		// averaged range keep that state.
		for(i = 0; i < myTsc.numberValues; ++i)
			myTsc.values[i] = Const.UNDEFINED_DOUBLE ;
		// Quality is only set when the input has a quality array; no array is created here.
		if(tsc.quality != null)
			for(i = 0; i < myTsc.numberValues; ++i)
				myTsc.quality[i] = missing ;		
		// With useReduced every position is averaged, and the window is clamped at the series ends
		// below.
		if(useReduced)
		{
			i_first = 0 ;
			i_last  = tsc.numberValues - 1 ;
		}
		else
		{
			// Without useReduced, the first boundarySize positions are skipped, and for centered
			// and olympic the last ones too. Example with 10 values and n = 5: centered covers
			// 2..7 and forward covers 4..9.
			i_first = boundarySize ;
			if(method == MovingAverageMethod.FORWARD)
				i_last = tsc.numberValues - 1 ;
			else
				i_last = tsc.numberValues - boundarySize - 1 ;
		}
		
		for(i = i_first; i <= i_last; ++i)
		{
			if( (myTsc.quality != null) && QualityTx.isProtected_int(myTsc.quality[i]) )
				continue ; 
			j_first = Math.max(0, i - boundarySize) ;
			switch(method)
			{
			case FORWARD:
				j_last = i ;
				break ;
			case CENTERED:
			case OLYMPIC:
				j_last = Math.min(myTsc.numberValues - 1, i + boundarySize) ;
				break ;
			}
			sum = 0. ;
			count = 0 ;
			if(method == MovingAverageMethod.OLYMPIC)
			{
				// The min and max are reset for each window so olympic trimming only uses values
				// inside it.
				min = Double.POSITIVE_INFINITY ;
				max = Double.NEGATIVE_INFINITY ;
			}
			for(int j = j_first; j <= j_last; ++j)
			{
				if(isValid(tsc, j))
				{
					++count ;
					sum += tsc.values[j] ;
					if(method == MovingAverageMethod.OLYMPIC)
					{
						if(tsc.values[j] < min)
							min = tsc.values[j];
						if(tsc.values[j] > max)
							max = tsc.values[j] ;
					}
				}
				else if(onlyValidValues)
				{
					// With onlyValidValues, one invalid value discards the whole window and leaves
					// the result undefined.
					count = 0 ;
					break ;
				}
			}
			// At least two valid values are needed for an average. A window with only one valid
			// value stays undefined.
			if(count > 1)
			{
				if(method == MovingAverageMethod.OLYMPIC)
				{
					// Olympic smoothing drops one minimum and one maximum, so it needs at least
					// four valid values. Example window 1, 2, 3, 4, 100 gives (2+3+4)/3 = 3.
					sum -= min ;
					sum -= max ;
					count -= 2 ;
				}
				if(count > 1) // could become 0 for olympic
				{
					myTsc.values[i] = sum / (double)count ;
					if(myTsc.quality != null)
						myTsc.quality[i] = null_quality ;
				}
			}
		}
		return myTsc ;
	}
	/**
	 * Method for doing centered smoothing of the specified time series
	 * @param tsc						The time series to smooth
	 * @param numberToAverageOver		The number of time intervals to average over
	 * @param onlyValidValues			If true, then no average is computed for a moving interval containing any missing,
	 *									rejected, or undefined values. If false, such values are skipped in the average.
	 * @param useReduced				Includes all leading time intervals from the range specified for the start of the series
	 *                                  for which a full moving interval does not exist.
	 * @return							The smoothed time series
	 * @throws ComputationException 
	 */
	public static TimeSeriesContainer centeredMovingAverage(
		TimeSeriesContainer tsc,
		int                 numberToAverageOver,
		boolean             onlyValidValues,
		boolean             useReduced)
	   throws ComputationException
	{
		return movingAverage(tsc, MovingAverageMethod.CENTERED, numberToAverageOver, onlyValidValues, useReduced);
	}
	/**
	 * Method for doing olympic smoothing (excluding min and max values) of the specified time series 
	 * @param tsc						The time series to smooth
	 * @param numberToAverageOver		The number of time intervals to average over
	 * @param onlyValidValues			If true, then no average is computed for a moving interval containing any missing,
	 *									rejected, or undefined values. If false, such values are skipped in the average.
	 * @param useReduced				Includes all leading time intervals from the range specified for the start of the series
	 *                                  for which a full moving interval does not exist.
	 * @return							The smoothed time series
	 * @throws ComputationException 
	 */
	public static TimeSeriesContainer olympicSmoothing(
		TimeSeriesContainer tsc,
		int                 numberToAverageOver,
		boolean             onlyValidValues,
		boolean             useReduced)
	   throws ComputationException
	{
		return movingAverage(tsc, MovingAverageMethod.OLYMPIC, numberToAverageOver, onlyValidValues, useReduced);
	}
	/**
	 * Method for doing forward moving average smoothing of the specified time series 
	 * @param tsc						The time series to smooth
	 * @param numberToAverageOver		The number of time intervals to average over
	 * @param onlyValidValues			If true, then no average is computed for a moving interval containing any missing,
	 *									rejected, or undefined values. If false, such values are skipped in the average.
	 * @param useReduced				Includes all leading time intervals from the range specified for the start of the series
	 *                                  for which a full moving interval does not exist.
	 * @return							The smoothed time series
	 * @throws ComputationException 
	 */
	public static TimeSeriesContainer forwardMovingAverage(
		TimeSeriesContainer tsc,
		int                 numberToAverageOver,
		boolean             onlyValidValues,
		boolean             useReduced)
	   throws ComputationException
	{
		return movingAverage(tsc, MovingAverageMethod.FORWARD, numberToAverageOver, onlyValidValues, useReduced);
	}
	/**
	 * Method for doing forward moving average smoothing of the specified time series that excludes missing, rejected, or undefined data.
	 * @param tsc						The time series to smooth
	 * @param numberToAverageOver		The number of time intervals to average over
	 * @return							The smoothed time series
	 * @throws ComputationException 
	 */
	public static TimeSeriesContainer forwardMovingAverage(
		TimeSeriesContainer tsc,
		int                 numberToAverageOver)
	   throws ComputationException
	{
		// Skips invalid values and averages only full windows.
		return forwardMovingAverage(tsc, numberToAverageOver, false, false);
	}
/*----------------------------------------------------------------------*/
/*------------ Screening/validation: --    -------------------------*/
/*----------------------------------------------------------------------*/
	/**
	 * Performs basic third-level screening using maximum and minimum limit checks, and
	 * maximum rate of change checks.
	 * <p> Missing values are ignored. Depending on whether setInvalidValueToSpecified is true
	 * the marginal value and/or the quality are modified based on whether or not the
	 * following tests fail:
	 * <p> 1.	For values not reject limit or questionable limit exceeded, the quality is set to Okay
	 * <p> 2.	With the rate of change checks, the original quality is preserved. Reject limits for rate of change 
	 *          also represents a questionable level for checking.
	 * <p> 3.	Undefined is recorded for any overriden marginal values and 
	 * 	        the replacement quality of Replace_with_Missing  is added
	 * <p> Quality is assigned based on qualityFlagForInvalidValue
	 * 
	 * @param tsc							the time series
	 * @param minValueLimit					if value is less, it's considered suspect
	 * @param maxValueLimit					if value is greater, it's considered suspect
	 * @param changeLimit					Maximum allowed change from the previous value
	 * @param setInvalidValueToSpecified	Whether to replace non-protected failing values with invalidValue
	 * @param invalidValue					Replacement value for failing values
	 * @param qualityFlagForInvalidValue	Valid values are "M", "Q",  "R", and "" (blank)
	 * 
	 * @return a copy of the passed in time series, with values and/or quality changed 
	 */
	public static TimeSeriesContainer screenWithMaxMin(
		TimeSeriesContainer tsc,
		double              minValueLimit,
		double              maxValueLimit,
		double              changeLimit,
		boolean             setInvalidValueToSpecified,
		double				invalidValue,
		String              qualityFlagForInvalidValue)
	   throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		boolean failedAbsMag = false ;
		boolean failedROC = false ;
		// A null or empty flag means no quality flag is set for failing values. The default 'M' is
		// then never used.
		boolean qualityCharSpecified = qualityFlagForInvalidValue != null && qualityFlagForInvalidValue.length() > 0 ;
		char qualityChar = 'M' ;
		if(qualityCharSpecified)
		{
			// Only the first character is checked, and the check is case-sensitive: "Missing" is
			// taken as 'M', while "m" is refused.
			qualityChar = qualityFlagForInvalidValue.charAt(0) ;
			switch(qualityChar)
			{
			case 'M':
			case 'R':
			case 'Q':
				break ;
			default:
				throw new ComputationException("If specified, quality flag must be \"M\", \"Q\", or \"R\".");
			}
		}
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		// A quality array is always created on the copy, so screening flags have somewhere to go.
		if(tsc.quality == null)
			myTsc.quality = new int[myTsc.numberValues] ;
		for(int i = 0; i < tsc.numberValues; ++i)
		{
			failedAbsMag = failedROC = false ;
			// Undefined values are not screened. They get a missing flag only when the input had
			// no quality array; otherwise their quality is kept.
			if(myTsc.values[i] == Const.UNDEFINED_DOUBLE)
			{
				if(tsc.quality == null)
					myTsc.quality[i] = QualityTx.setMissing_int(0);
				continue ;
			}
			// The limits are exclusive: a value equal to a limit passes.
			failedAbsMag = myTsc.values[i] < minValueLimit || myTsc.values[i] > maxValueLimit ;
			// The rate-of-change check runs only when magnitude passed, this is not the first
			// point, and the previous point is okay. It reads the copy, so the previous point's
			// quality as already set by this loop decides whether the check runs.
			failedROC = !failedAbsMag && i > 0 &&
			            QualityTx.isOkay_int(myTsc.quality[i-1]) &&
			            Math.abs(myTsc.values[i] - myTsc.values[i-1]) > changeLimit ;
			if(failedAbsMag || failedROC)
			{
				// Protected values keep their original value even when they fail.
				if(setInvalidValueToSpecified && !QualityTx.isProtected_int(myTsc.quality[i]))
				{
					myTsc.values[i] = invalidValue ;
					myTsc.quality[i] = QualityTx.setRevisedAutomatically_int(myTsc.quality[i]);
					// Replacing a value with the undefined sentinel also marks it
					// replace-with-missing.
					if(invalidValue == Const.UNDEFINED_DOUBLE)
						myTsc.quality[i] = QualityTx.setReplaceWithMissing_int(myTsc.quality[i]);
				}
				if(qualityCharSpecified)
				{
					switch(qualityChar)
					{
					// 'M' is not applied to protected values, while 'Q' and 'R' are applied
					// regardless of protection.
					case 'M':
						if(!QualityTx.isProtected_int(myTsc.quality[i]))
							myTsc.quality[i] = QualityTx.setMissing_int(myTsc.quality[i]);
						break ;
					case 'Q':
						myTsc.quality[i] = QualityTx.setQuestion_int(myTsc.quality[i]);
						// Records which test failed: absolute magnitude or rate of change.
						myTsc.quality[i] = failedAbsMag ?             
						                   QualityTx.setAbsoluteMagnitude_int(myTsc.quality[i]) :
						                   QualityTx.setRateOfChange_int(myTsc.quality[i]);
						break ;
					case 'R':
						myTsc.quality[i] = QualityTx.setReject_int(myTsc.quality[i]);
						myTsc.quality[i] = failedAbsMag ?
						                   QualityTx.setAbsoluteMagnitude_int(myTsc.quality[i]) :
						                   QualityTx.setRateOfChange_int(myTsc.quality[i]);
						break ;
					}
				}
			}
			else if(!QualityTx.isReject_int(myTsc.quality[i]) && !QualityTx.isQuestion_int(myTsc.quality[i]))
				myTsc.quality[i] = QualityTx.setOkay_int(myTsc.quality[i]);
		}
		return myTsc ;
	}
	/**
	 * Performs basic third-level screening using maximum and minimum limit checks, and
	 * maximum rate of change checks.
	 * <p> Missing values are ignored. Depending on whether setInvalidValueToUndefined is true
	 * the marginal value and/or the quality are modified based on whether or not the
	 * following tests fail:
	 * <p> 1.	For values not reject limit or questionable limit exceeded, the quality is set to Okay
	 * <p> 2.	With the rate of change checks, the original quality is preserved. Reject limits for rate of change 
	 *          also represents a questionable level for checking.
	 * <p> 3.	Undefined is recorded for any overriden marginal values and 
	 * 	        the replacement quality of Replace_with_Missing  is added
	 * <p> Quality is assigned based on qualityFlagForInvalidValue
	 * 
	 * @param tsc							the time series
	 * @param minValueLimit					if value is less, it's considered suspect
	 * @param maxValueLimit					if value is greater, it's considered suspect
	 * @param changeLimit					Maximum allowed change from the previous value
	 * @param setInvalidValueToUndefined	Whether to set non-protected failing values to undefined
	 * @param qualityFlagForInvalidValue	Valid values are "M", "Q",  "R", and "" (blank)
	 * 
	 * @return a copy of the passed in time series, with values and/or quality changed 
	 */
	public static TimeSeriesContainer screenWithMaxMin(
		TimeSeriesContainer tsc,
		double              minValueLimit,
		double              maxValueLimit,
		double              changeLimit,
		boolean             setInvalidValueToUndefined,
		String              qualityFlagForInvalidValue)
	   throws ComputationException
	{
		// Failing values are replaced with the undefined sentinel.
		return screenWithMaxMin(tsc, minValueLimit, maxValueLimit, changeLimit,
		                        setInvalidValueToUndefined, Const.UNDEFINED_DOUBLE, qualityFlagForInvalidValue);
	}
	/**
	 * Performs basic third-level screening using absolute magnitude limit checks.
	 * <p> Values that are not valid are ignored. For values within all limits the
	 * quality is set to Okay unless it is already rejected or questioned.
	 * 
	 * @param tsc							the time series
	 * @param minRejectLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * @param minQuestionLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxQuestionLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxRejectLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithMaxMin(
		TimeSeriesContainer tsc,
		double              minRejectLimit,
		double              minQuestionLimit,
		double              maxQuestionLimit,
		double              maxRejectLimit)
	   throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		if(tsc.quality == null)
			myTsc.quality = new int[myTsc.numberValues] ;
		for(int i = 0; i < myTsc.numberValues; ++i)
		{
			// Invalid values are not screened. Without input quality they are flagged missing.
			if(isValid(tsc, i))
			{
				// Reject is tested first, so a value beyond both limits is only rejected. Example
				// with limits 0, 10, 90, 100: 95 is questioned, 105 is rejected, 50 becomes okay.
				if(myTsc.values[i] < minRejectLimit || myTsc.values[i] > maxRejectLimit)
				{
					myTsc.quality[i] = QualityTx.setReject_int(myTsc.quality[i]);
					myTsc.quality[i] = QualityTx.setAbsoluteMagnitude_int(myTsc.quality[i]);
				}
				else if(myTsc.values[i] < minQuestionLimit || myTsc.values[i] > maxQuestionLimit)
				{
					myTsc.quality[i] = QualityTx.setQuestion_int(myTsc.quality[i]);
					myTsc.quality[i] = QualityTx.setAbsoluteMagnitude_int(myTsc.quality[i]);
				}
				else if(!QualityTx.isReject_int(myTsc.quality[i]) && !QualityTx.isQuestion_int(myTsc.quality[i]))
					myTsc.quality[i] = QualityTx.setOkay_int(myTsc.quality[i]);
			}
			else if(tsc.quality == null)
				myTsc.quality[i] = QualityTx.setMissing_int(0) ;
		}
		return myTsc ;
	}
	/**
	 * Performs screening using rate of change (per hour) limit checks.
	 * <p> Values that are not valid are ignored. For values within all limits the
	 * quality is set to Okay unless it is already rejected or questioned.
	 * 
	 * @param tsc				The time series
	 * @param minRejectLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * @param minQuestionLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxQuestionLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxRejectLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithRateOfChange(
		TimeSeriesContainer tsc,
		double              minRejectLimit,
		double              minQuestionLimit,
		double              maxQuestionLimit,
		double              maxRejectLimit)
	   throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		if(tsc.quality == null)
			myTsc.quality = new int[myTsc.numberValues] ;
		int lastOkIndex = 0 ;
		double rate = 0. ;
		// Skips to the first valid value, which is never itself screened and serves as the
		// first reference.
		for( ; lastOkIndex < myTsc.numberValues && !isValid(myTsc, lastOkIndex); ++lastOkIndex) ;
		for(int i = lastOkIndex + 1; i < myTsc.numberValues; ++i)
		{
			if(isValid(myTsc, i))
			{
				// The time gap is divided by 60, so times in minutes give a rate per hour.
				// Example: a rise of 3 over 30 minutes gives 3 / (30/60) = 6 per hour.
				rate = (myTsc.values[i] - myTsc.values[lastOkIndex]) / ((double)(myTsc.times[i] - myTsc.times[lastOkIndex]) / 60.) ;
				if(rate < minRejectLimit || rate > maxRejectLimit)
				{
					myTsc.quality[i] = QualityTx.setReject_int(myTsc.quality[i]);
					myTsc.quality[i] = QualityTx.setRateOfChange_int(myTsc.quality[i]);
				}
				else if(rate < minQuestionLimit || rate > maxQuestionLimit)
				{
					myTsc.quality[i] = QualityTx.setQuestion_int(myTsc.quality[i]);
					myTsc.quality[i] = QualityTx.setRateOfChange_int(myTsc.quality[i]);
				}
				else if(QualityTx.isMissing_int(myTsc.quality[i]) || QualityTx.isQuestion_int(myTsc.quality[i]) || QualityTx.isReject_int(myTsc.quality[i]))
				{
					if(!QualityTx.isReject_int(myTsc.quality[i]) && !QualityTx.isQuestion_int(myTsc.quality[i]))
					{
						myTsc.quality[i] = QualityTx.setOkay_int(myTsc.quality[i]);
					}
				}
				else
				{
					myTsc.quality[i] = QualityTx.setOkay_int(myTsc.quality[i]);
				}
				if(isValid(myTsc, i))
					lastOkIndex = i ;
			}
			else if(tsc.quality == null)
				myTsc.quality[i] = QualityTx.setMissing_int(0) ;
		}
		return myTsc ;
	}
	/*
	 * Parses a duration such as "12H" or "1DAY" into minutes.
	 */
	protected static int durationMinutes(String duration) throws ComputationException
	{
		if(duration == null)
			throw new ComputationException("Duration specification must not be null.") ;
		int multiplier = 0 ;
		int i ;
		// Collects the leading digits. A string that is all digits, or empty, has no unit and is
		// refused.
		for(i = 0; i < duration.length() && Character.isDigit(duration.charAt(i)); ++i);
		if(i == duration.length())
			throw new ComputationException("Invalid duration specification: " + duration) ;
		String durationUnit = duration.substring(i).toUpperCase() ;
		// The unit may be any leading part of MINUTES, HOURS or DAYS, ignoring case, and the units
		// are tried in that order. Examples: "12H" gives 720, "1DAY" gives 1440, "30M" gives 30.
		if(new String("MINUTES").startsWith(durationUnit))
			multiplier = 1 ;
		else if(new String("HOURS").startsWith(durationUnit))
			multiplier = 60 ;
		else if(new String("DAYS").startsWith(durationUnit))
				multiplier = 60*24 ;
		else
			throw new ComputationException("Invalid duration specification: " + duration) ;
		try
		{
			// A string with no leading digits, such as "H", or a digit string beyond int range
			// fails parseInt and becomes the same invalid-duration error.
			return multiplier * Integer.parseInt(duration.substring(0, i)) ;
		}
		catch(NumberFormatException nfe)
		{
			throw new ComputationException("Invalid duration specification: " + duration) ;
		}
	}
	/**
	 * Sets reject, question, and duration-magnitude quality for instants where the total change
	 * in value between the beginning and ending of a specifed duration
	 * is outside of the specified limits. One example of an application of the use of the
	 * method is the use of 12-hour flags for rainfall data. Uses the internal default
	 * for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used.
	 *
	 * @param tsc			The time series
	 * @param duration		The duration specification. Examples are "12H" or "1DAY". Case is ignored.
	 *                      The units must be a leading part of "MINUTES", "HOURS", or "DAYS".
	 * @param minRejectLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * @param minQuestionLimit	The minimum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxQuestionLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxRejectLimit	The maximum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithDurationMagnitude(
		TimeSeriesContainer tsc,
		String              duration,
		double              minRejectLimit,
		double              minQuestionLimit,
		double              maxQuestionLimit,
		double              maxRejectLimit)
	   throws ComputationException
	{
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		
		synchronized(allowUnsafeLock)
		{
			// The flags are copied under the lock so that one call sees a consistent pair.
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
		}
		return screenWithDurationMagnitude(tsc, duration, minRejectLimit, minQuestionLimit, maxQuestionLimit, maxRejectLimit,
			allowUnsafe, warnUnsafe);
	}
	/**
	 * Sets reject, question, and duration-magnitude quality for instants where the total change
	 * in value between the beginning and ending of a specifed duration
	 * is outside of the specified limits. One example of an application of the use of the
	 * method is the use of 12-hour flags for rainfall data.
	 *
	 * @param tsc			The time series
	 * @param duration		The duration specification. Examples are "12H" or "1DAY". Case is ignored.
	 *                      The units must be a leading part of "MINUTES", "HOURS", or "DAYS".
	 * @param minRejectLimit	minimum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * @param minQuestionLimit	minimum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxQuestionLimit	maximum range. A noninclusive value that determines if a value should be flagged as a Question level
	 * @param maxRejectLimit	maximum range. A noninclusive value that determines if a value should be flagged as a Reject level
	 * @param allowUnsafe	If true, then does the operation regardless of the time series data type
	 * @param warnUnsafe	If true, then displays a message on the console if an unsafe function is performed,
	 *              		else no messages are displayed
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithDurationMagnitude(
		TimeSeriesContainer tsc,
		String              duration,
		double              minRejectLimit,
		double              minQuestionLimit,
		double              maxQuestionLimit,
		double              maxRejectLimit,
		boolean             allowUnsafe,
		boolean             warnUnsafe)
	   throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		// The duration is parsed before the type check, so a bad duration string throws even for a
		// series that would pass.
		int minutes = durationMinutes(duration) ;
		// Only PER-CUM counts as safe. The messages below use the same wording as accumulation.
		boolean unsafe = (tsc.type.equalsIgnoreCase("PER-CUM") == false) ;
		if(unsafe)
		{
			if(!allowUnsafe)
				throw new ComputationException("Unsafe math operation: cannot accumulate data type " + tsc.type + "on " + tsc.fullName) ;
			if(warnUnsafe)
				System.err.println("Unsafe math operation: accumulating data type " + tsc.type + ".\n\t" + tsc.fullName) ;
		}
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		// When the input has no quality, invalid points are flagged missing so they are never
		// flagged by the windows below.
		if(tsc.quality == null)
		{
			myTsc.quality = new int[myTsc.numberValues] ;
			for(int i = 0; i < myTsc.numberValues; ++i)
				if(isValid(tsc, i))
					myTsc.quality[i] = 0 ;
				else
					myTsc.quality[i] = QualityTx.setMissing_int(0);
		}
		int first = 0 ;
		while(true)
		{
			int last ;
			// Each window starts at first and grows while its span, in the time units of times, is
			// shorter than the duration.
			for(last = first + 1; last < myTsc.numberValues && myTsc.times[last] - myTsc.times[first] < minutes; ++last)
			{
				double sum = 0. ;
				for(int k = first + 1; k <= last; ++k)
					if(isValid(myTsc, k))
						sum += myTsc.values[k] ;
				if(last - first > minutes)
					sum += (myTsc.values[first + 1] - myTsc.values[first]) *
						(double)(myTsc.times[last] - minutes - myTsc.times[first]) /
						(double)(myTsc.times[first + 1] - myTsc.times[first]) ;
				else
					sum += myTsc.values[first + 1] - myTsc.values[first] ;
				// Reject takes precedence over question. Every non-missing point in the window is
				// flagged, and flags set by earlier overlapping windows are never cleared.
				if(sum < minRejectLimit || sum > maxRejectLimit)
				{
					for(int k = first; k <= last; ++k)
						if(!QualityTx.isMissing_int(myTsc.quality[k]))
						{
							myTsc.quality[k] = QualityTx.setReject_int(myTsc.quality[k]);
							myTsc.quality[k] = QualityTx.setDurationMagnitude_int(myTsc.quality[k]) ;
						}
				}
				else if(sum < minQuestionLimit || sum > maxQuestionLimit)
				{
					for(int k = first; k <= last; ++k)
						if(!QualityTx.isMissing_int(myTsc.quality[k]))
						{
							myTsc.quality[k] = QualityTx.setQuestion_int(myTsc.quality[k]);
							myTsc.quality[k] = QualityTx.setDurationMagnitude_int(myTsc.quality[k]) ;
						}
				}
				else
				{
					// Only points not already questioned or rejected by an earlier window become
					// okay.
					for(int k = first; k <= last; ++k)
						if(!QualityTx.isMissing_int(myTsc.quality[k]) && !QualityTx.isQuestion_int(myTsc.quality[k]) && !QualityTx.isReject_int(myTsc.quality[k]))
							myTsc.quality[k] = QualityTx.setOkay_int(myTsc.quality[k]);
				}
			}
			// Scanning ends once a window has reached the last value; otherwise the window start
			// moves up by one.
			if(last >= myTsc.numberValues)
				break ;
			++first ;
		}
		return myTsc ;
	}
	/**
	 * Performs screening of an accumulated time series which has been differenced
	 * to see whether the difference is effectively unchanging for a specified duration (using
	 * internal default for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used).
	 * <p> This is a type of fifth-order screening as opposed to first order screeing( overflow, underflow).
	 * <p> Only a single quality level is set for duration which exceed the minimum required duration.
	 * <p> This routine will set reject and/or question quality flags
	 *
	 * @param tsc			The time series
	 * @param duration		The duration specification. Examples are "12H" or "1DAY". Case is ignored.
	 *                      The units must be a leading part of "MINUTES", "HOURS", or "DAYS".
	 * @param rejectTolerance	    If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is rejected 
	 * @param questionableTolerance	If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is questionable
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithConstantValue(
		TimeSeriesContainer tsc,
		String              duration,
		double              rejectTolerance,
		double              questionableTolerance)
	   throws ComputationException
	{
		// The defaults are minThreshold 0 and maxMissing 0, so any missing value inside a span
		// stops that run.
		return screenWithConstantValue(tsc, duration, rejectTolerance, questionableTolerance,
				0., 0);
	}
	/**
	 * Performs screening of an accumulated time series which has been differenced
	 * to see whether the difference is effectively unchanging for a specified duration 
	 * (using internal default for whether to allow unsafe operations, and to display a message if unsafe
	 * functions are used).
	 * <p> This is a type of fifth-order screening as opposed to first order screeing( overflow, underflow).
	 * <p> Only a single quality level is set for duration which exceed the minimum required duration.
	 * <p> This routine will set reject and/or question quality flags
	 *
	 * @param tsc			The time series
	 * @param duration		The duration specification. Examples are "12H" or "1DAY". Case is ignored.
	 *                      The units must be a leading part of "MINUTES", "HOURS", or "DAYS".
	 * @param rejectTolerance	    If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is rejected 
	 * @param questionableTolerance	If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is questionable
	 * @param maxMissing			If more than this many missing values are encountered in the
	 *                              difference series no screening is done.
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithConstantValue(
			TimeSeriesContainer	tsc,
			String duration,
			double	rejectTolerance,
			double	questionableTolerance,
			double	minThreshold,
			int		maxMissing)
	throws ComputationException
	{
		boolean allowUnsafe ;
		boolean warnUnsafe ;
		
		synchronized(allowUnsafeLock)
		{
			// The flags are copied under the lock so that one call sees a consistent pair.
			allowUnsafe = AlwaysAllowUnsafe ;
			warnUnsafe = AlwaysWarnUnsafe ;
		}
		return screenWithConstantValue(tsc, duration, rejectTolerance, questionableTolerance,
			minThreshold, maxMissing, allowUnsafe, warnUnsafe);
	}
	/**
	 * Performs screening of an accumulated time series which has been differenced
	 * to see whether the difference is effectively unchanging for a specified duration 
	 * <p> This is a type of fifth-order screening as opposed to first order screeing( overflow, underflow).
	 * <p> Only a single quality level is set for duration which exceed the minimum required duration.
	 * <p> This routine will set reject and/or question quality flags
	 *
	 * @param tsc			The time series
	 * @param duration		The duration specification. Examples are "12H" or "1DAY". Case is ignored.
	 *                      The units must be a leading part of "MINUTES", "HOURS", or "DAYS".
	 * @param rejectTolerance	    If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is rejected 
	 * @param questionableTolerance	If the absolute difference between each point is less than this value
	 *                              for the duration specified the duration is questionable
	 * @param maxMissing			If more than this many missing values are encountered in the
	 *                              difference series no screening is done.
	 * @param allowUnsafe	If true, then does the operation regardless of the time series data type
	 * @param warnUnsafe	If true, then displays a message on the console if an unsafe function is performed,
	 *              		else no messages are displayed
	 * 
	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithConstantValue(
			TimeSeriesContainer	tsc,
			String              duration,
			double	rejectTolerance,
			double	questionableTolerance,
			double  minThreshold,
			int		maxMissing,
			boolean	allowUnsafe,
			boolean	warnUnsafe)
	throws ComputationException
	{
		validateTimeSeriesContainer(tsc) ;
		int minutes = durationMinutes(duration);
		// Only INST-VAL and INST-CUM count as safe for this test.
		boolean unsafe = tsc.type.equalsIgnoreCase("INST-VAL") == false &&
										 tsc.type.equalsIgnoreCase("INST-CUM") == false;
		if(unsafe)
		{
			if(!allowUnsafe)
				throw new ComputationException("Unsafe math operation: cannot test for constant value with data type " + tsc.type + "on " + tsc.fullName) ;
			if(warnUnsafe)
				System.err.println("Unsafe math operation: testing for constant value with data type " + tsc.type + ".\n\t" + tsc.fullName) ;
		}
		TimeSeriesContainer myTsc = (TimeSeriesContainer)tsc.clone() ;
		if(tsc.quality == null)
		{
			myTsc.quality = new int[myTsc.numberValues] ;
			for(int i = 0; i < myTsc.numberValues; ++i)
				if(isValid(tsc, i))
					myTsc.quality[i] = 0 ;
				else
					myTsc.quality[i] = QualityTx.setMissing_int(0);
		}
		
		// Each non-missing value is tried as the start of a constant run. Every later point is
		// compared with this start value, not with its neighbour.
		for(int i = 0; i < tsc.numberValues - 1; ++i)
		{
			if(isMissing(tsc, i))
				continue;
			int missingCount = 0;
			for(int j = i + 1; j < tsc.numberValues; ++j)
			{
				if(isMissing(tsc, j))
				{
					// A run is abandoned once more than maxMissing missing values occur after its
					// start.
					if(++missingCount > maxMissing)
						break;
				}
				else
				{
					double diff = Math.abs(tsc.values[j] - tsc.values[i]);
					// When the span reaches the duration, the run is judged once and the search
					// from this start stops. It is flagged only if the end value exceeds
					// minThreshold.
					if(tsc.times[j] - tsc.times[i] >= minutes)
					{
						if(tsc.values[j] > minThreshold)
						{
							// Both tolerances are inclusive and reject is tested first. The whole
							// run from i to j is flagged, skipping points already flagged missing.
							if(diff <= rejectTolerance)
							{
								for(int k = i; k <= j; ++k)
								{
									if(!QualityTx.isMissing_int(myTsc.quality[k]))
										myTsc.quality[k] = QualityTx.setReject_int(myTsc.quality[k]);
								}
							}
							else if(diff <= questionableTolerance)
							{
								for(int k = i; k <= j; ++k)
								{
									if(!QualityTx.isMissing_int(myTsc.quality[k]))
										myTsc.quality[k] = QualityTx.setQuestion_int(myTsc.quality[k]);
								}
							}
						}
						break;
					}
					// A point that differs from the start by more than both tolerances ends the
					// run early. Setting i to j - 1 makes the outer ++i resume the search at j.
					if(diff > rejectTolerance && diff > questionableTolerance)
					{
						i = j - 1 ;
						break;
					}
				}
			}
		}
		return myTsc ;
	}
	/**
	 * Performs simple moving average smoothing and flags values that differ from
	 * the forward moving average by more than changeLimit
	 *
	 * @param tsc			The time series
	 * @param numberToAverageOver	The number of time intervals to average over
	 * @param changeLimit			If the difference between a value and the moving average
	 *                              exceeds this, the value is treated as invalid
	 * @param setInvalidValueToUndefined		If true will set the marginal value to undefined
	 * @param qualityFlagForInvalidValue   What level of reject/question to set. valid values are:
    		 "M" - Missing
    		 "R" - Reject
    		 "Q" - Question.

	 * @return a copy of the passed in time series, with quality changed 
	 */
	public static TimeSeriesContainer screenWithForwardMovingAverage(
		TimeSeriesContainer tsc,
		int                 numberToAverageOver,
		double              changeLimit,
		boolean             setInvalidValueToUndefined,
		String              qualityFlagForInvalidValue)
	   throws ComputationException
	{
		TimeSeriesContainer tsc1 = new TimeSeriesContainer() ;
		// Screening is done on a copy, so the input is left unchanged.
		tsc.clone(tsc1) ;
		if(tsc1.quality == null)
			tsc1.quality = new int[tsc.numberValues] ;
		// The average is taken over the unmodified input, skipping invalid values and without
		// reduced windows. It throws if numberToAverageOver is outside 2..numberValues.
		TimeSeriesContainer avg = forwardMovingAverage(tsc, numberToAverageOver) ;
		for(int i = 0; i < tsc1.numberValues; ++i)
		{
			// Missing values stay missing. Rejected non-missing values are not valid, so they fall
			// to the failing branch.
			if(isMissing(tsc1, i))
				tsc1.quality[i] = QualityTx.setMissing_int(tsc1.quality[i]) ;
			else if(isValid(tsc1, i) && Math.abs(tsc1.values[i] - avg.values[i]) <= changeLimit)
				tsc1.quality[i] = QualityTx.setOkay_int(tsc1.quality[i]) ;
			else
			{
				if(setInvalidValueToUndefined)
					tsc1.values[i] = Const.UNDEFINED_DOUBLE ;
				// The flag is matched ignoring case, and a single space means no flag. Any other
				// string throws, but only when the first failing value is reached.
				if(qualityFlagForInvalidValue != null && qualityFlagForInvalidValue.length() > 0)
				{
					if(qualityFlagForInvalidValue.equalsIgnoreCase("M"))
						tsc1.quality[i] = QualityTx.setMissing_int(tsc1.quality[i]) ;
					else if(qualityFlagForInvalidValue.equalsIgnoreCase("Q"))
						tsc1.quality[i] = QualityTx.setQuestion_int(tsc1.quality[i]);
					else if(qualityFlagForInvalidValue.equalsIgnoreCase("R"))
						tsc1.quality[i] = QualityTx.setReject_int(tsc1.quality[i]);
					else if(!qualityFlagForInvalidValue.equalsIgnoreCase(" "))
						throw new ComputationException("Illegal quality flag: \""
								         + qualityFlagForInvalidValue + "\", must be \"M\", \"Q\", or \"R\"");
				}
			}
		}
		return tsc1 ;
	}
/*----------------------------------------------------------------------*/
	/**
	 * Test routine
	 */
	public static void main(String[] args) throws Exception
	{
		TimeSeriesContainer tsc1 = new TimeSeriesContainer() ;
		tsc1.fullName = "/a1/b1/c1/d1/e1/f1/" ;
		tsc1.numberValues = 5 ;
		tsc1.times = new int[] {1,3,5,7,9} ;
		tsc1.values = new double[] {1.,10.,-3.4,12.5,7.} ;
		tsc1.quality = new int[] {0,0,0,0,0} ;
		TimeSeriesContainer tsc2 = new TimeSeriesContainer() ;
		tsc2.fullName = "/a2/b2/c2/d2/e2/f2/" ;
		tsc2.numberValues = 5 ;
		// The times differ from tsc1 at the fourth point, so the two series do not share every
		// time.
		tsc2.times = new int[] {1,3,5,8,9} ;
		tsc2.values = new double[] {2.,20.,-3.4,22.5,7.} ;
		tsc2.quality = new int[] {0,0,0,0,0} ;
		List<ValueContainer> vcl = new Vector<ValueContainer>() ;
		vcl.add(new ValueContainer(tsc1)) ;
		vcl.add(new ValueContainer(tsc2)) ;
		String conditionStr = "$0 > 10 || $1 < 20" ;
		Condition condition = new Condition(conditionStr) ;
		System.out.println("Condition = " + conditionStr) ;
		System.out.println("Condition = " + condition.toString()) ;
		TimeSeriesContainer tsc3 = TimeSeriesFunctions.add(vcl, condition) ;
		for(int i = 0; i < 5; ++i)
			System.out.println("" + tsc1.values[i] + "\t" + tsc1.quality[i] + "\t" +
			                          tsc2.values[i] + "\t" + tsc2.quality[i] + "\t" +
			                          tsc3.values[i] + "\t" + tsc3.quality[i]) ;
	}
}
