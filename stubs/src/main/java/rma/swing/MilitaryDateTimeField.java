// Stand-in for the rma.swing library, which can't be had: a text field for a date and 24-hour time.
package rma.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** An RmaJTextField showing a date and time as "ddMMMyyyy HHmm" (such as 04JUL2019 1330). */
public class MilitaryDateTimeField extends RmaJTextField
{
	private final SimpleDateFormat _format = new SimpleDateFormat("ddMMMyyyy HHmm", java.util.Locale.US);

	public MilitaryDateTimeField()
	{
		super(15);
	}

	public void setDate(Date date)
	{
		setText(date == null ? "" : _format.format(date).toUpperCase());
	}

	/** @return the date typed, or null when the text is not one. */
	public Date getDate()
	{
		try
		{
			return _format.parse(getText().trim());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
