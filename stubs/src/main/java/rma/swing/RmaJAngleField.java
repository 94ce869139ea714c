// Stand-in for the rma.swing library, which can't be had: the base of its latitude and longitude fields.
package rma.swing;

import rma.util.RMAConst;

/**
 * A decimal field of an angle in decimal degrees within plus or minus a limit; empty (undefined)
 * when set to an undefined value or null. A value typed beyond the limit is refused when the field
 * loses the focus (the field is emptied).
 */
abstract class RmaJAngleField extends RmaJDecimalField
{
	RmaJAngleField(double limit)
	{
		setMinValue(-limit);
		setMaxValue(limit);
		setColumns(10);
		addFocusListener(new java.awt.event.FocusAdapter()
		{
			@Override
			public void focusLost(java.awt.event.FocusEvent e)
			{
				double v = getValueUndefined();
				if (v != Double.NEGATIVE_INFINITY && Math.abs(v) > limit)
				{
					errorMsg("The value must lie between " + (-limit) + " and " + limit + " degrees.");
					setText("");
				}
			}
		});
	}

	public void setValue(Double value)
	{
		setValue(value == null ? RMAConst.UNDEFINED_DOUBLE : value.doubleValue());
	}

	/** @return the angle in decimal degrees, or RMAConst.UNDEFINED_DOUBLE when empty. */
	public double doubleValue()
	{
		return getValueUndefined(RMAConst.UNDEFINED_DOUBLE);
	}
}
