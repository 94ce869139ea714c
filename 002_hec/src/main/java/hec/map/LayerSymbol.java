package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

/**
 * The symbols a map layer can draw its point features with. Each symbol shape is registered
 * under an integer id; distributions add their own shapes with addLayerSymbol.
 */
public class LayerSymbol
{
	public static final int TRIANGLE1_SYMBOL = 1;
	public static final int DIVERSION_SYMBOL = 2;

	private static final Map<Integer, LayerSymbolShape> _symbols = new HashMap<>();
	static
	{
		_symbols.put(TRIANGLE1_SYMBOL, new Triangle1Symbol());
		_symbols.put(DIVERSION_SYMBOL, new DiversionSymbol());
	}

	protected LayerSymbol()
	{
	}

	/** Registers (or replaces) the shape drawn for symbol id. */
	public static void addLayerSymbol(int id, LayerSymbolShape shape)
	{
		_symbols.put(id, shape);
	}

	/**
	 * One symbol shape, drawn at (x, y) with the given size, line colour and fill colour.
	 * xcoord/ycoord are scratch arrays for polygon corners.
	 */
	public abstract static class LayerSymbolShape
	{
		protected int[] xcoord = new int[8];
		protected int[] ycoord = new int[8];

		public abstract void draw(Graphics g, int x, int y, float size, Color lc, Color fc);
	}

	/** A triangle pointing up, centred on (x, y), size pixels wide and high. */
	public static class Triangle1Symbol extends LayerSymbolShape
	{
		public void draw(Graphics g, int x, int y, float size, Color lc, Color fc)
		{
			int h = Math.max(1, Math.round(size / 2f));
			xcoord[0] = x;     ycoord[0] = y - h;
			xcoord[1] = x + h; ycoord[1] = y + h;
			xcoord[2] = x - h; ycoord[2] = y + h;
			g.setColor(fc);
			g.fillPolygon(xcoord, ycoord, 3);
			g.setColor(lc);
			g.drawPolygon(xcoord, ycoord, 3);
		}
	}

	/** A diamond centred on (x, y), size pixels across: the split of a diversion. */
	public static class DiversionSymbol extends LayerSymbolShape
	{
		public void draw(Graphics g, int x, int y, float size, Color lc, Color fc)
		{
			int h = Math.max(1, Math.round(size / 2f));
			xcoord[0] = x;     ycoord[0] = y - h;
			xcoord[1] = x + h; ycoord[1] = y;
			xcoord[2] = x;     ycoord[2] = y + h;
			xcoord[3] = x - h; ycoord[3] = y;
			g.setColor(fc);
			g.fillPolygon(xcoord, ycoord, 4);
			g.setColor(lc);
			g.drawPolygon(xcoord, ycoord, 4);
		}
	}
}
