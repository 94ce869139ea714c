// Stand-in for the rma.swing library, which can't be had: a text field holding a decimal number.
package rma.swing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import hec.data.ParamDouble;
import hec.heclib.util.HecDouble;

/**
 * An RmaJTextField that takes only the characters of a number and reads and shows its text as a
 * double, at a given number of decimals (or as many as the value needs when the precision is
 * negative). An empty field holds no value: getValueUndefined() then answers
 * Double.NEGATIVE_INFINITY, and setting an undefined value empties it. The minimum and maximum are
 * read by the verifiers; NEGATIVE_INFINITY means no bound.
 */
public class RmaJDecimalField extends RmaJTextField
{
	private int _precision = -1;
	private double _minValue = Double.NEGATIVE_INFINITY;
	private double _maxValue = Double.NEGATIVE_INFINITY;
	/** the value last set with its parameter, for getParamValue() */
	protected ParamDouble _paramValue;
	/** the text shows the value times this factor */
	protected double _scaleFactor = 1.0;
	/** the unit system of the text: the held value's own, since values are shown unconverted */
	protected int _displayUnitsSystem;

	public RmaJDecimalField()
	{
		super();
		setHorizontalAlignment(RIGHT);
	}

	public RmaJDecimalField(double value)
	{
		this();
		setValue(value);
	}

	public RmaJDecimalField(double value, int columns)
	{
		this(value);
		setColumns(columns);
	}

	@Override
	protected boolean acceptText(String s)
	{
		return s.matches("[0-9.,eE+\\-]*");
	}

	/** @param precision the number of decimals shown; negative to show as many as needed. */
	public void setPrecision(int precision)
	{
		double v = getValueUndefined();
		_precision = precision;
		if (v != Double.NEGATIVE_INFINITY)
		{
			setValue(v);
		}
	}

	public int getPrecision()
	{
		return _precision;
	}

	public void setMinValue(double min)
	{
		_minValue = min;
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMaxValue(double max)
	{
		_maxValue = max;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	/** @return the minimum and maximum the field allows. */
	public double[] getTableMinMax()
	{
		return new double[] { _minValue, _maxValue };
	}

	/** @return the value, or undefined when the text is empty or not a number. */
	public double getValueUndefined(double undefined)
	{
		String s = getText().trim().replace(",", "");
		if (s.isEmpty())
		{
			return undefined;
		}
		try
		{
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return undefined;
		}
	}

	/** @return the value, or Double.NEGATIVE_INFINITY when the field holds none. */
	public double getValueUndefined()
	{
		return getValueUndefined(Double.NEGATIVE_INFINITY);
	}

	/** @return the value, or 0 when the field holds none. */
	public double getValue()
	{
		return getValueUndefined(0.0);
	}

	/** Shows value; an undefined (-Float.MAX_VALUE), infinite or NaN value empties the field. */
	public void setValue(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value) || value == -Float.MAX_VALUE)
		{
			setText("");
			return;
		}
		setText(format(value, _precision));
	}

	public void setValue(int value)
	{
		setValue((double) value);
	}

	/** Shows the value of pd at its precision, and keeps its parameter for getParamValue(). */
	public void setValue(ParamDouble pd)
	{
		_paramValue = pd;
		if (pd != null)
		{
			_displayUnitsSystem = pd.getUnitSystem();
		}
		if (pd == null)
		{
			setText("");
			return;
		}
		if (pd.getPrecision() >= 0)
		{
			_precision = pd.getPrecision();
		}
		setValue(pd.isDefined() ? pd.getValue() : Double.NaN);
	}

	/** @return the value as a ParamDouble of the parameter last set, undefined when empty. */
	public ParamDouble getParamValue()
	{
		ParamDouble pd = _paramValue == null ? new ParamDouble() : new ParamDouble(_paramValue.getValue(), _paramValue.getParameterId(),
				_paramValue.getUnitSystem(), _paramValue.getPrecision());
		pd.setValue(getValueUndefined(ParamDouble.UNDEFINED));
		return pd;
	}

	/** @return the value as a HecDouble keeping the decimals typed, undefined when empty. */
	public HecDouble getHecDouble()
	{
		HecDouble d = new HecDouble();
		if (getValueUndefined() == Double.NEGATIVE_INFINITY)
		{
			d.setUndefined();
		}
		else
		{
			d.set(getText().trim());
		}
		return d;
	}

	static String format(double value, int precision)
	{
		if (precision < 0)
		{
			if (value == Math.rint(value) && Math.abs(value) < 1e15)
			{
				return Long.toString((long) value);
			}
			return Double.toString(value);
		}
		DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		f.setMinimumFractionDigits(precision);
		f.setMaximumFractionDigits(precision);
		return f.format(value);
	}
}
