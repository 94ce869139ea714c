// Stand-in for the rma.swing library, which can't be had: a plain command button.
package rma.swing;

import javax.swing.JButton;

/** A JButton whose mnemonic is the first letter of its text. */
public class RmaJButton extends JButton
{
	public RmaJButton(String text)
	{
		super(text);
		if (text != null && !text.isEmpty())
		{
			setMnemonic(text.charAt(0));
		}
	}
}
