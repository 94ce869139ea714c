// Stand-in for the rma.swing library, which can't be had: shows colors as swatches in lists and tables.
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import rma.text.ColorFormatter;

/**
 * Draws a Color value as a swatch, followed by the color's name when names are rendered; other
 * values as their text.
 */
public class RmaColorRenderer extends JLabel implements ListCellRenderer, TableCellRenderer
{
	private boolean _renderName;
	private Color _color;

	public RmaColorRenderer()
	{
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		setIcon(new Icon()
		{
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y)
			{
				if (_color != null)
				{
					g.setColor(_color);
					g.fillRect(x, y, 40, 12);
					g.setColor(Color.black);
					g.drawRect(x, y, 39, 11);
				}
			}

			@Override
			public int getIconWidth()
			{
				return _color == null ? 0 : 40;
			}

			@Override
			public int getIconHeight()
			{
				return 12;
			}
		});
	}

	/** @param render true to write each color's name beside its swatch. */
	public void setRenderColorName(boolean render)
	{
		_renderName = render;
	}

	private void show(Object value)
	{
		_color = value instanceof Color ? (Color) value : null;
		if (_color == null)
		{
			setText(value == null ? "" : value.toString());
		}
		else
		{
			String name = _renderName ? ColorFormatter.nameForColor(_color) : null;
			setText(name == null ? " " : name);
		}
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		show(value);
		setBackground(selected ? list.getSelectionBackground() : list.getBackground());
		setForeground(selected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
	{
		show(value);
		setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
