// Stand-in for the rma.swing library, which can't be had: a button showing a color the user can change.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a color swatch; pressing it opens a color chooser, and a color picked becomes
 * the button's color and marks its window modified.
 */
public class RmaJColorButton extends JButton
{
	private Color _color;

	public RmaJColorButton()
	{
		this(Color.white);
	}

	public RmaJColorButton(Color color)
	{
		_color = color;
		setIcon(new Icon()
		{
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				g.setColor(isEnabled() ? _color : Color.lightGray);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.black);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			@Override
			public int getIconWidth()
			{
				return 30;
			}

			@Override
			public int getIconHeight()
			{
				return 12;
			}
		});
		addActionListener(e -> {
			Color c = JColorChooser.showDialog(this, "Select Color", _color);
			if (c != null)
			{
				setColor(c);
				RmaModifiedSupport.fireModified(this);
			}
		});
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
		repaint();
	}
}
