package rma.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Stands in for the outside library's rma.util.FillPatternFactory: makes the Paint of a fill
 * pattern (the numbers of RmaDrawConst) in a color. Solid is the color itself; the hatches are
 * lines of the color on a clear 8 by 8 tile.
 */
public class FillPatternFactory
{
	private static final int TILE = 8;

	private FillPatternFactory()
	{
	}

	/**
	 * @return the paint of pattern in color.
	 */
	public static Paint createFillPattern(int pattern, Color color)
	{
		if (color == null)
		{
			color = Color.black;
		}
		if (pattern <= RmaDrawConst.FILL_SOLID || pattern > RmaDrawConst.FILL_DIAGONAL_CROSS)
		{
			return color;
		}
		BufferedImage tile = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		g.setColor(color);
		int last = TILE - 1;
		switch (pattern)
		{
			case RmaDrawConst.FILL_HORIZONTAL:
				g.drawLine(0, 0, last, 0);
				break;
			case RmaDrawConst.FILL_VERTICAL:
				g.drawLine(0, 0, 0, last);
				break;
			case RmaDrawConst.FILL_CROSS:
				g.drawLine(0, 0, last, 0);
				g.drawLine(0, 0, 0, last);
				break;
			case RmaDrawConst.FILL_DIAGONAL_UP:
				g.drawLine(0, last, last, 0);
				break;
			case RmaDrawConst.FILL_DIAGONAL_DOWN:
				g.drawLine(0, 0, last, last);
				break;
			default:
				g.drawLine(0, last, last, 0);
				g.drawLine(0, 0, last, last);
				break;
		}
		g.dispose();
		return new TexturePaint(tile, new Rectangle(0, 0, TILE, TILE));
	}
}
