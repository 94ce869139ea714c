// Stand-in for the rma.swing library, which can't be had: a flat toolbar-style button.
package rma.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

/** A button drawn flat, showing its border only while the mouse is over it. */
public class FlatPanelButton extends JButton
{
	public FlatPanelButton()
	{
		this(null);
	}

	public FlatPanelButton(Icon icon)
	{
		super(icon);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				setBorderPainted(isEnabled());
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				setBorderPainted(false);
			}
		});
	}
}
