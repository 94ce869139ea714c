// Stand-in for the rma.swing library, which can't be had: a text field holding a whole number.
package rma.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;

/**
 * An RmaJTextField over an IntegerDocument (digits and a sign) that reads and shows its text as an int. An
 * empty field holds no value (getValueUndefined() answers RMAConst.UNDEFINED_INT); a value typed
 * outside the minimum and maximum is brought back inside them when the field loses the focus.
 */
public class RmaJIntegerField extends RmaJTextField
{
	private int _minValue = Integer.MIN_VALUE;
	private int _maxValue = Integer.MAX_VALUE;

	public RmaJIntegerField()
	{
		super(new IntegerDocument(), "", 0);
		setHorizontalAlignment(RIGHT);
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				int v = getValueUndefined();
				if (v != RMAConst.UNDEFINED_INT && (v < _minValue || v > _maxValue))
				{
					setValue(Math.max(_minValue, Math.min(_maxValue, v)));
				}
			}
		});
	}

	public RmaJIntegerField(int value, int columns)
	{
		this();
		setValue(value);
		setColumns(columns);
	}

	public void setMinValue(int min)
	{
		_minValue = min;
	}

	public void setMaxValue(int max)
	{
		_maxValue = max;
	}

	public int getMinValue()
	{
		return _minValue;
	}

	public int getMaxValue()
	{
		return _maxValue;
	}

	/** @return the value, or undefined when the text is empty or not a whole number. */
	public int getValueUndefined(int undefined)
	{
		String s = getText().trim();
		if (s.startsWith("+"))
		{
			s = s.substring(1);
		}
		try
		{
			return s.isEmpty() ? undefined : Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return undefined;
		}
	}

	public int getValueUndefined()
	{
		return getValueUndefined(RMAConst.UNDEFINED_INT);
	}

	/** @return the value, or 0 when the field holds none. */
	public int getValue()
	{
		return getValueUndefined(0);
	}

	/** Shows value; RMAConst.UNDEFINED_INT empties the field. */
	public void setValue(int value)
	{
		setText(value == RMAConst.UNDEFINED_INT ? "" : Integer.toString(value));
	}

	public void setValue(short value)
	{
		setValue((int) value);
	}
}
