// Stand-in for the rma.swing library, which can't be had: draws line dash patterns in a list.
package rma.swing.list;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/** Draws each value, a dash pattern (float[], empty or null for solid), as a line of that pattern. */
public class LinePatternRenderer extends LineSampleRenderer
{
	public LinePatternRenderer(Color color)
	{
		super(color);
	}

	@Override
	protected void paintSample(Graphics2D g, Object value)
	{
		float[] dash = value instanceof float[] && ((float[]) value).length > 0 ? (float[]) value : null;
		g.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
		g.drawLine(4, getHeight() / 2, getWidth() - 4, getHeight() / 2);
	}
}
