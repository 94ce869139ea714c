// Stand-in for the rma.swing library, which can't be had: a password field.
package rma.swing;

import javax.swing.JPasswordField;

/** A JPasswordField whose getText answers the password typed. */
public class RmaJPasswordField extends JPasswordField
{
	public RmaJPasswordField(int columns)
	{
		super(columns);
	}

	@Override
	public String getText()
	{
		return new String(getPassword());
	}
}
