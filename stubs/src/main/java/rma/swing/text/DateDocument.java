// Stand-in for the rma.swing library, which can't be had: a document taking a date as it is typed.
package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A document that takes only the characters of a date in its format (such as "DDMMMYYYY": digits
 * where the format has D or Y, letters where it has M), and no more characters than the format has.
 * A refused character beeps. Blank text stands for no date; typing into it replaces it.
 */
public class DateDocument extends RmaDocument
{
	private final String _format;

	public DateDocument(String format)
	{
		_format = format.toUpperCase();
	}

	/** @return true when c may stand at offs. */
	protected boolean isValidChar(char c, int offs)
	{
		if (offs >= _format.length())
		{
			return false;
		}
		char f = _format.charAt(offs);
		if (f == 'D' || f == 'Y' || f == 'H')
		{
			return Character.isDigit(c);
		}
		if (f == 'M')
		{
			return Character.isLetter(c);
		}
		return c == f || c == ' ';
	}

	/** @return the part of str, inserted at offs, up to its first refused character. */
	public String checkValidChars(String str, int offs, boolean beep)
	{
		int i = 0;
		while (i < str.length() && isValidChar(str.charAt(i), offs + i))
		{
			i++;
		}
		if (i < str.length() && beep)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		return str.substring(0, i);
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.isEmpty())
		{
			return;
		}
		// blank text (an empty date) is set whole, and typing into it replaces it
		if (str.trim().isEmpty() && getLength() == 0)
		{
			super.insertString(0, str, a);
			return;
		}
		if (getLength() > 0 && getText(0, getLength()).trim().isEmpty())
		{
			remove(0, getLength());
			offs = 0;
		}
		String ok = checkValidChars(str, offs, true);
		if (!ok.isEmpty())
		{
			super.insertString(offs, ok.toUpperCase(), a);
		}
	}
}
