package hec.heclib.util;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * A double that may be undefined, with the number of decimal places to show
 * (its precision, -1 when not set) or a number of significant digits.
 */
public class HecDouble implements Serializable, Comparable
{
	/** The undefined value, -Float.MAX_VALUE */
	public static final double UNDEFINED = -3.4028234663852886E38;

	protected double _value = UNDEFINED;
	protected int _precision = -1;
	protected int _significantDigits = -1;

	public HecDouble()
	{
	}

	public HecDouble(double value)
	{
		_value = value;
	}

	public HecDouble(double value, int precision)
	{
		_value = value;
		_precision = precision;
	}

	/** A value read from text; its precision is the number of digits after the point */
	public HecDouble(String value)
	{
		set(value);
	}

	public HecDouble(HecDouble other)
	{
		set(other);
	}

	public static boolean isDefined(double value)
	{
		return !(Double.isNaN(value) || Double.isInfinite(value) || value <= UNDEFINED * 0.9999999);
	}

	public void set(double value)
	{
		_value = value;
	}

	public void set(double value, int precision)
	{
		_value = value;
		_precision = precision;
	}

	public void set(HecDouble other)
	{
		if (other == null) {
			setUndefined();
			return;
		}
		_value = other._value;
		_precision = other._precision;
		_significantDigits = other._significantDigits;
	}

	/** Reads a number ("1,234.50" keeps a precision of 2); undefined when it doesn't parse */
	public void set(String value)
	{
		_value = UNDEFINED;
		_precision = -1;
		if (value == null) {
			return;
		}
		String s = value.trim().replace(",", "");
		if (s.length() == 0) {
			return;
		}
		try {
			_value = Double.parseDouble(s);
		}
		catch (NumberFormatException e) {
			return;
		}
		String mantissa = s.toLowerCase().split("e")[0];
		int dot = mantissa.indexOf('.');
		_precision = dot < 0 ? 0 : mantissa.length() - dot - 1;
	}

	public void setUndefined()
	{
		_value = UNDEFINED;
	}

	public boolean isDefined()
	{
		return isDefined(_value);
	}

	public double value()
	{
		return _value;
	}

	public int precision()
	{
		return _precision;
	}

	public void setPrecision(int precision)
	{
		_precision = precision;
	}

	public void setSignificantDigits(int digits)
	{
		_significantDigits = digits;
	}

	/** Half a unit of the last decimal place shown, the tolerance of an equal test */
	public double getTolerances(HecDouble value)
	{
		int p = value == null || value.precision() < 0 ? 0 : value.precision();
		return 0.5 * Math.pow(10.0, -p);
	}

	/** True when the value is within the tolerance of a number */
	public boolean compareValue(double other, double tolerance)
	{
		return Math.abs(other - _value) <= tolerance;
	}

	/** True when a number equals this value within the tolerance */
	public boolean equal(double other, double tolerance)
	{
		return compareValue(other, tolerance);
	}

	/** True when this value is below a number and not equal to it within the tolerance */
	public boolean lessThan(double other, double tolerance)
	{
		return _value < other && !equal(other, tolerance);
	}

	/** True when this value is above a number and not equal to it within the tolerance */
	public boolean greaterThan(double other, double tolerance)
	{
		return _value > other && !equal(other, tolerance);
	}

	public boolean lessThanEqual(double other, double tolerance)
	{
		return _value < other || equal(other, tolerance);
	}

	public boolean greaterThanEqual(double other, double tolerance)
	{
		return _value > other || equal(other, tolerance);
	}

	/** A decimal pattern with a number of places: 2 gives "#,##0.00" */
	public static String formatPattern(int precision)
	{
		StringBuilder sb = new StringBuilder("#,##0");
		if (precision > 0) {
			sb.append('.');
			for (int i = 0; i < precision; i++) {
				sb.append('0');
			}
		}
		return sb.toString();
	}

	/** The value as text, "" when undefined */
	public String string()
	{
		return string(false);
	}

	/** The value as text, with thousands separators when asked; "" when undefined */
	public String string(boolean commas)
	{
		if (!isDefined()) {
			return "";
		}
		int places = _precision;
		if (_significantDigits > 0) {
			if (_value == 0.0) {
				places = _significantDigits - 1;
			}
			else {
				int magnitude = (int)Math.floor(Math.log10(Math.abs(_value))) + 1;
				places = Math.max(0, _significantDigits - magnitude);
			}
		}
		if (places < 0) {
			String s = Double.toString(_value);
			if (s.endsWith(".0")) {
				s = s.substring(0, s.length() - 2);
			}
			if (commas && s.indexOf('E') < 0) {
				int dot = s.indexOf('.');
				int decimals = dot < 0 ? 0 : s.length() - dot - 1;
				return new DecimalFormat(formatPattern(decimals)).format(_value);
			}
			return s;
		}
		String pattern = formatPattern(places);
		if (!commas) {
			pattern = pattern.substring(4);
		}
		return new DecimalFormat(pattern).format(_value);
	}

	@Override
	public String toString()
	{
		return string(false);
	}

	@Override
	public int compareTo(Object o)
	{
		return Double.compare(_value, ((HecDouble)o)._value);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof HecDouble && ((HecDouble)o)._value == _value;
	}

	@Override
	public int hashCode()
	{
		return Double.valueOf(_value).hashCode();
	}
}
