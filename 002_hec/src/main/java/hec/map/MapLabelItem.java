package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A text label a glyph asks the map canvas to place next to a pixel location. The canvas
 * collects the labels of one paint and draws them last, highest priority first, leaving out a
 * label that would overlap one already placed. A negative priority is always drawn.
 * <p>
 * The position (an index into POSITION_STRINGS) tells where the label sits around its
 * location, offset pixels away; "Automatic" tries the sides in turn until one is free.
 */
public class MapLabelItem
{
	public static final int AUTOMATIC = 0;
	public static final int TOP_LEFT = 1;
	public static final int TOP = 2;
	public static final int TOP_RIGHT = 3;
	public static final int LEFT = 4;
	public static final int CENTER = 5;
	public static final int RIGHT = 6;
	public static final int BOTTOM_LEFT = 7;
	public static final int BOTTOM = 8;
	public static final int BOTTOM_RIGHT = 9;

	public static final String[] POSITION_STRINGS = { "Automatic", "Top Left", "Top", "Top Right", "Left",
		"Center", "Right", "Bottom Left", "Bottom", "Bottom Right" };

	/** the order the sides are tried in for AUTOMATIC */
	private static final int[] AUTO_ORDER = { RIGHT, TOP_RIGHT, TOP, TOP_LEFT, LEFT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT };

	private final String _text;
	private final int _x;
	private final int _y;
	private final int _position;
	private final int _offset;
	private final float _priority;
	private final Font _font;
	private final Color _foreground;
	private final Color _background;
	private final boolean _boxed;
	private final FontMetrics _metrics;
	private Rectangle _bounds;

	/** a label to the right of x, y */
	public MapLabelItem(String text, int x, int y, float priority, Font font, Color foreground, Color background,
		Graphics g)
	{
		this(text, x, y, RIGHT, 0, priority, font, foreground, background, false, g);
	}

	public MapLabelItem(String text, int x, int y, int position, int offset, float priority, Font font,
		Color foreground, Color background, Graphics g)
	{
		this(text, x, y, position, offset, priority, font, foreground, background, false, g);
	}

	/** a label beside an icon of width by height pixels centred on x, y (kept clear of the icon) */
	public MapLabelItem(String text, int x, int y, int position, int width, int height, float priority, Font font,
		Color foreground, Color background, boolean boxed, Graphics g)
	{
		this(text, x, y, position, Math.max(width, height) / 2 + 2, priority, font, foreground, background, boxed, g);
	}

	/**
	 * @param boxed true to draw a frame around the text (in the foreground colour)
	 * @param g     the graphics the label's font is measured with
	 */
	public MapLabelItem(String text, int x, int y, int position, int offset, float priority, Font font,
		Color foreground, Color background, boolean boxed, Graphics g)
	{
		_text = text == null ? "" : text;
		_x = x;
		_y = y;
		_position = position < 0 || position >= POSITION_STRINGS.length ? AUTOMATIC : position;
		_offset = offset;
		_priority = priority;
		_font = font != null ? font : g.getFont();
		_foreground = foreground != null ? foreground : Color.black;
		_background = background;
		_boxed = boxed;
		_metrics = g.getFontMetrics(_font);
	}

	/** the same text at the same point, as when a glyph draws a selected object a second time */
	public boolean isSameAs(MapLabelItem o)
	{
		return o._x == _x && o._y == _y && java.util.Objects.equals(o._text, _text);
	}

	public String getText()
	{
		return _text;
	}

	public float getPriority()
	{
		return _priority;
	}

	/** @return where the label was placed, or null before it is placed */
	public Rectangle getBounds()
	{
		return _bounds;
	}

	/** @return the text's box when placed at position around the location */
	Rectangle boundsAt(int position)
	{
		int w = _metrics.stringWidth(_text) + 2;
		int h = _metrics.getHeight();
		int col = position == CENTER ? 1 : (position - 1) % 3;
		int row = position == CENTER ? 1 : (position - 1) / 3;
		int left;
		if (col == 0)
			left = _x - _offset - w;
		else if (col == 1)
			left = _x - w / 2;
		else
			left = _x + _offset;
		int top;
		if (row == 0)
			top = _y - _offset - h;
		else if (row == 1)
			top = _y - h / 2;
		else
			top = _y + _offset;
		return new Rectangle(left, top, w, h);
	}

	/**
	 * Finds a place for the label where it meets none of the boxes taken; a label with a negative
	 * priority takes its place whatever it meets.
	 * @return true if the label was placed (getBounds then tells where)
	 */
	public boolean place(java.util.List<Rectangle> taken)
	{
		int[] tries = _position == AUTOMATIC ? AUTO_ORDER : new int[] { _position };
		for (int i = 0; i < tries.length; i++)
		{
			Rectangle r = boundsAt(tries[i]);
			if (_priority < 0.0f || !meets(r, taken))
			{
				_bounds = r;
				return true;
			}
		}
		return false;
	}

	private static boolean meets(Rectangle r, java.util.List<Rectangle> taken)
	{
		for (int i = 0; i < taken.size(); i++)
			if (taken.get(i).intersects(r))
				return true;
		return false;
	}

	/** draws the label where place put it */
	public void draw(Graphics g)
	{
		if (_bounds == null)
			return;
		Color c = g.getColor();
		Font f = g.getFont();
		if (_background != null)
		{
			g.setColor(_background);
			g.fillRect(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
		}
		g.setColor(_foreground);
		if (_boxed)
			g.drawRect(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
		g.setFont(_font);
		g.drawString(_text, _bounds.x + 1, _bounds.y + _metrics.getAscent());
		g.setFont(f);
		g.setColor(c);
	}

	@Override
	public String toString()
	{
		return _text;
	}
}
