// Stand-in for the rma.swing library, which can't be had: a button that lets the user pick the font it shows.
package rma.swing;

import java.awt.Font;

import javax.swing.JButton;

/**
 * A button whose font is the font chosen: pressing it opens a FontChooser on the current font,
 * and a font picked becomes the button's font and marks its window modified.
 */
public class RmaJFontButton extends JButton
{
	public RmaJFontButton(String text)
	{
		super(text);
		addActionListener(e -> {
			Font f = new FontChooser(this, "Select Font", true, getFont()).getSelectedFont();
			if (f != null)
			{
				setFont(f);
				RmaModifiedSupport.fireModified(this);
			}
		});
	}
}
