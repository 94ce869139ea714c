/*
 * Paints a fixed 16-pixel square icon for a layer symbol type. paintIcon picks a gfx2d shape, two
 * colors and a size by type and draws it centered, or draws a slanted colored line for the reach
 * and levee types. Any type without its own case falls back to a gray gfx2d symbol chosen from the
 * type number.
 */
package hec.client;

import hec.gfx2d.Symbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * The 16 by 16 icon of a kind of model element, as layer lists show it: 3 junction, 4 reach,
 * 5 and 12 reservoir, 6 and 13 diversion, 14 channel modification, 15 levee, 16 other project,
 * 17 impact area, 18 computation point, 19 off-channel storage. Other numbers draw the gfx2d
 * symbol of that number.
 */
public class HecSymbolIcon implements Icon
{
	private static final int SIZE = 16;
	private final int _type;

	public HecSymbolIcon(int type)
	{
		_type = type;
	}

	@Override
	public int getIconWidth()
	{
		return SIZE;
	}

	@Override
	public int getIconHeight()
	{
		return SIZE;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Center of the square, e.g. x = 0, y = 0 gives (8, 8), where each Symbol.draw call is
		// anchored.
		int cx = x + SIZE / 2;
		int cy = y + SIZE / 2;
		switch(_type)
		{
			case HecLayerSymbol.RES_JUNCTION_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.CIRCLE, Color.black, Color.black, 8);
				break;
			case HecLayerSymbol.RES_REACH_SYMBOL:
				line(g, x, y, new Color(0, 0, 200), 2f);
				break;
			case HecLayerSymbol.RES_RESERVOIR_SYMBOL:
			case HecLayerSymbol.STUDY_RESERVOIR_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.TRIANGLE, new Color(0, 96, 255), Color.black, 12);
				break;
			case HecLayerSymbol.RES_DIVERSION_SYMBOL:
			case HecLayerSymbol.STUDY_DIVERSION_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.DIAMOND, new Color(0, 160, 0), Color.black, 12);
				break;
			case HecLayerSymbol.STUDY_CHANNEL_MOD_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.SQUARE, Color.orange, Color.black, 10);
				break;
			case HecLayerSymbol.STUDY_LEVEE_SYMBOL:
				line(g, x, y, new Color(139, 69, 19), 3f);
				break;
			case HecLayerSymbol.STUDY_OTHER_PROJ_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.X, Color.magenta, Color.magenta, 10);
				break;
			case HecLayerSymbol.STUDY_IMPACTAREA_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.SQUARE, null, Color.red, 12);
				break;
			case HecLayerSymbol.STUDY_COMP_PT_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.CIRCLE, Color.red, Color.black, 10);
				break;
			case HecLayerSymbol.STUDY_STORAGE_SYMBOL:
				Symbol.draw(g, cx, cy, Symbol.HOURGLASS, Color.cyan, Color.black, 12);
				break;
			default:
				// The type number is made non-negative and wrapped into the count of gfx2d
				// symbols, so for instance -7 and 7 pick the same shape.
				Symbol.draw(g, cx, cy, Math.abs(_type) % Symbol.numSymbols(), Color.gray, Color.black, 10);
		}
	}

	private static void line(Graphics g, int x, int y, Color color, float width)
	{
		// Works on a copy so the stroke and color set here don't stay on the caller's Graphics;
		// the copy is disposed when done.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(new BasicStroke(width));
		// Runs from near the bottom-left corner to near the top-right one, e.g. from (2, 13) to
		// (14, 3) for an icon at (0, 0).
		g2.drawLine(x + 2, y + SIZE - 3, x + SIZE - 2, y + 3);
		g2.dispose();
	}
}
