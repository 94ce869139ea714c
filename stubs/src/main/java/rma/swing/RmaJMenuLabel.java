// Stand-in for the rma.swing library, which can't be had: the title label at the top of a popup menu.
package rma.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** A bold, centred label used as the title of a popup menu. */
public class RmaJMenuLabel extends JLabel
{
	public RmaJMenuLabel(String text)
	{
		super(text, CENTER);
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	}
}
