// Stand-in for the rma.swing library, which can't be had: draws line widths in a list.
package rma.swing.list;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/** Draws each value, a line width (a Number), as a solid line that wide. */
public class LineWidthRenderer extends LineSampleRenderer
{
	public LineWidthRenderer(Color color)
	{
		super(color);
	}

	@Override
	protected void paintSample(Graphics2D g, Object value)
	{
		float w = value instanceof Number ? ((Number) value).floatValue() : 1f;
		g.setStroke(new BasicStroke(w));
		g.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
	}
}
