// Stand-in for the rma.swing library, which can't be had: the base of its list renderers that draw a sample line or fill.
package rma.swing.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/** Draws each list value as a sample (see paintSample) in the renderer's colour. */
abstract class LineSampleRenderer extends JPanel implements ListCellRenderer
{
	private Color _color;
	protected Object _value;

	LineSampleRenderer(Color color)
	{
		_color = color;
		setPreferredSize(new Dimension(60, 16));
	}

	public void setColor(Color color)
	{
		_color = color;
		repaint();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		_value = value;
		setBackground(selected ? list.getSelectionBackground() : list.getBackground());
		return this;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (_value != null)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(_color == null ? Color.black : _color);
			paintSample(g2, _value);
			g2.dispose();
		}
	}

	/** Draws value across the renderer. */
	protected abstract void paintSample(Graphics2D g, Object value);
}
