// Stand-in for the rma.swing library, which can't be had: the plain document of its text fields.
package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document with an optional most number of characters; subclasses refuse text by
 * accept. Refused text beeps and is not inserted.
 */
public class RmaDocument extends PlainDocument
{
	private int _length;

	/** @param length the most characters the document takes; 0 for no limit. */
	public void setLength(int length)
	{
		_length = length;
	}

	/** @return true when text may go in at offs of the present content. */
	protected boolean accept(String text, int offs)
	{
		return true;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null || str.isEmpty())
		{
			return;
		}
		if ((_length > 0 && getLength() + str.length() > _length) || !accept(str, offs))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.insertString(offs, str, a);
	}
}
