// Stand-in for the rma.swing library, which can't be had: a text field for a date in a given format.
package rma.swing;

import rma.swing.text.DateDocument;

/** An RmaJTextField over a DateDocument of the format given (such as "DDMMMYYYY"). */
public class RmaJDateField extends RmaJTextField
{
	public RmaJDateField(String format, String text)
	{
		super(new DateDocument(format), text, format.length() + 1);
	}
}
