// Stand-in for the rma.swing library, which can't be had: a text field for a 24-hour time.
package rma.swing;

/** An RmaJTextField for a time of day as HHmm (a colon may be typed), at most 5 characters. */
public class RmaJ24HourTimeField extends RmaJTextField
{
	public RmaJ24HourTimeField()
	{
		super(5);
		setMaxLength(5);
	}

	@Override
	protected boolean acceptText(String s)
	{
		return s.matches("[0-9: ]*");
	}
}
