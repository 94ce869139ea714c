// Stand-in for the rma.swing library, which can't be had: a plain label.
package rma.swing;

import javax.swing.JLabel;

/** A JLabel. */
public class RmaJLabel extends JLabel
{
	public RmaJLabel()
	{
	}

	public RmaJLabel(String text)
	{
		super(text);
	}
}
