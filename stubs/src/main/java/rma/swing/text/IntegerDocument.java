// Stand-in for the rma.swing library, which can't be had: a document taking a whole number.
package rma.swing.text;

import javax.swing.text.BadLocationException;

/** A document taking only digits, and a leading minus sign while the minimum allows negatives. */
public class IntegerDocument extends RmaDocument
{
	private int _min = Integer.MIN_VALUE;

	/** @param min the least value; 0 or more refuses the minus sign. */
	public void setMin(int min)
	{
		_min = min;
	}

	@Override
	protected boolean accept(String text, int offs)
	{
		String now;
		try
		{
			now = getText(0, getLength());
		}
		catch (BadLocationException e)
		{
			return false;
		}
		String after = now.substring(0, offs) + text + now.substring(offs);
		return after.matches(_min < 0 ? "-?[0-9]*" : "[0-9]*");
	}
}
