// Stand-in for the rma.swing library, which can't be had: a combo box of colors.
package rma.swing;

import java.awt.Color;

import javax.swing.JColorChooser;

import rma.swing.table.RmaColorRenderer;

/**
 * An RmaJComboBox of the standard colors, each shown as a swatch by an RmaColorRenderer. When custom colors are allowed a
 * last "Custom..." item opens a color chooser, and the color picked joins the list. Setting a color
 * the list lacks adds it.
 */
public class RmaJColorComboBox extends RmaJComboBox
{
	private static final String CUSTOM = "Custom...";
	private static final Color[] COLORS = { Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white, Color.red,
			Color.pink, Color.orange, Color.yellow, Color.green, new Color(0, 128, 0), Color.cyan, Color.blue,
			new Color(0, 0, 128), Color.magenta, new Color(128, 0, 128), new Color(128, 64, 0) };

	private boolean _allowsCustom;
	private Color _last;

	public RmaJColorComboBox()
	{
		for (Color c : COLORS)
		{
			addItem(c);
		}
		setMaximumRowCount(12);
		setRenderer(new RmaColorRenderer());
		addActionListener(e -> {
			if (CUSTOM.equals(getSelectedItem()))
			{
				Color c = JColorChooser.showDialog(this, "Select Color", _last);
				setSelectedColor(c != null ? c : _last);
				if (c != null)
				{
					setModified(true);
				}
			}
			else if (getSelectedItem() instanceof Color)
			{
				_last = (Color) getSelectedItem();
			}
		});
	}

	/** @param allow true to offer a "Custom..." item that picks any color. */
	public void setAllowsCustomColor(boolean allow)
	{
		if (allow != _allowsCustom)
		{
			_allowsCustom = allow;
			if (allow)
			{
				addItem(CUSTOM);
			}
			else
			{
				removeItem(CUSTOM);
			}
		}
	}

	/** @return the color chosen, or null when none is. */
	public Color getSelectedColor()
	{
		Object o = getSelectedItem();
		return o instanceof Color ? (Color) o : _last;
	}

	/** Chooses color, adding it (before "Custom...") when the list lacks it. */
	public void setSelectedColor(Color color)
	{
		if (color == null)
		{
			return;
		}
		int i = 0;
		for (; i < getItemCount(); i++)
		{
			if (color.equals(getItemAt(i)))
			{
				break;
			}
		}
		if (i == getItemCount())
		{
			i = _allowsCustom ? getItemCount() - 1 : getItemCount();
			insertItemAt(color, i);
		}
		_last = color;
		setSelectedIndex(i);
	}
}
