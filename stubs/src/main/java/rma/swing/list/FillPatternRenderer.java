// Stand-in for the rma.swing library, which can't be had: draws fill patterns in a list.
package rma.swing.list;

import java.awt.Color;
import java.awt.Graphics2D;

import rma.util.FillPatternFactory;

/** Draws each value, a fill pattern code (an Integer of RmaDrawConst's FILL_ codes), as a filled box. */
public class FillPatternRenderer extends LineSampleRenderer
{
	public FillPatternRenderer()
	{
		super(Color.black);
	}

	@Override
	protected void paintSample(Graphics2D g, Object value)
	{
		Color c = g.getColor();
		if (value instanceof Number)
		{
			g.setPaint(FillPatternFactory.createFillPattern(((Number) value).intValue(), c));
			g.fillRect(4, 2, getWidth() - 8, getHeight() - 4);
		}
		g.setColor(Color.black);
		g.drawRect(4, 2, getWidth() - 8, getHeight() - 4);
	}
}
