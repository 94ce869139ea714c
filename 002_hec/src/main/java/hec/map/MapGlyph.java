package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.ApplicationModule;
import hec.map.appInterface.MapApplicationModule;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Draws one map object on a MapPanel. Subclasses draw their data in draw(); the helpers here
 * draw world lines, regions, arrows and labels in local (pixel) coordinates.
 */
public class MapGlyph
{
	/** the colour glyphs draw with in XOR mode, so a second draw erases the first */
	public static final Color XOR_COLOR = Color.white;

	/** the most points a glyph puts in one pixel array for drawing */
	public static final int maxPtArraySz = 16000;

	protected MapPanel _mapPanel;
	protected MapObjectInterface _map;
	/** the drawing order of the glyph's labels; higher levels are placed first */
	protected float _glyphLevel = 1.0f;
	/** false while the data can't be drawn (e.g. while it is loading) */
	protected boolean _paintOk = true;
	protected boolean _shown = true;
	protected GlyphDataRecord _dataRecord;

	/** a selected object and whether it is being edited (drawn with handles) */
	protected static class Selection
	{
		public final Object object;
		public final boolean editing;

		public Selection(Object object, boolean editing)
		{
			this.object = object;
			this.editing = editing;
		}
	}

	public MapGlyph()
	{
		super();
	}

	public MapGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		_mapPanel = mapPanel;
		_map = map;
		MapIdentifier id = map == null ? null : map.getMapIdentifier();
		if (id != null)
		{
			_shown = id.getMapShown();
			if (id.getGlyphDataRecord() != null)
				_dataRecord = id.getGlyphDataRecord();
		}
	}

	/** sets up what the glyph needs once it is on a panel; nothing here */
	protected void init()
	{
	}

	/** @return the object drawn at pt, or null (the base glyph draws no objects) */
	public hec.lang.NamedType findObject(LocalPt pt)
	{
		return null;
	}

	/** @return true if a double click at pt was handled */
	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		return false;
	}

	/** @return true if a popup menu was shown for pt */
	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		return false;
	}

	/** drops the selection of the object named name; nothing is selectable here */
	public void clearSelection(String name)
	{
	}

	/** shows or hides the part glyphElement of the glyph named name; the base glyph has no parts */
	public void showMapElement(String name, String glyphElement, boolean show)
	{
	}

	private transient javax.swing.event.EventListenerList _glyphSelectionListeners;

	public void addGlyphSelectionListener(hec.event.GlyphSelectionListener l)
	{
		if (_glyphSelectionListeners == null)
			_glyphSelectionListeners = new javax.swing.event.EventListenerList();
		_glyphSelectionListeners.add(hec.event.GlyphSelectionListener.class, l);
	}

	public void removeGlyphSelectionListener(hec.event.GlyphSelectionListener l)
	{
		if (_glyphSelectionListeners != null)
			_glyphSelectionListeners.remove(hec.event.GlyphSelectionListener.class, l);
	}

	/** tells the selection listeners that obj (null: nothing) is now selected */
	protected void fireGlyphSelectionChanged(Object obj)
	{
		if (_glyphSelectionListeners == null)
			return;
		hec.event.GlyphSelectionEvent ev = new hec.event.GlyphSelectionEvent(this, obj);
		for (hec.event.GlyphSelectionListener l : _glyphSelectionListeners.getListeners(hec.event.GlyphSelectionListener.class))
			l.glyphSelectionChanged(ev);
	}

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void setMap(MapObjectInterface map)
	{
		_map = map;
	}

	public void setMapPanel(MapPanel panel)
	{
		_mapPanel = panel;
	}

	public float getGlyphLevel()
	{
		return _glyphLevel;
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		if (id != null)
			id.setMapShown(shown);
	}

	/**
	 * @return this glyph if it is of the class named, else null; a glyph made of other glyphs
	 *         looks through them as well
	 */
	public MapGlyph findGlyphOfClass(String className)
	{
		return getClass().getName().equals(className) ? this : null;
	}

	/** @return what of the glyph's model is drawn, or null for a glyph without choices */
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return null;
	}

	/** @return the largest map scale (1:n) the glyph is drawn at */
	public int getMaximumScale()
	{
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		return id == null ? Integer.MAX_VALUE : id.getMaximumScale();
	}

	public void setMaximumScale(int scale)
	{
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		if (id != null)
			id.setMaximumScale(scale);
	}

	/** @return the smallest map scale (1:n) the glyph is drawn at */
	public int getMinimumScale()
	{
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		return id == null ? Integer.MIN_VALUE : id.getMinimumScale();
	}

	public void setMinimumScale(int scale)
	{
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		if (id != null)
			id.setMinimumScale(scale);
	}

	/** @return the extents of the map drawn, or null */
	public WorldRect getExtent()
	{
		return _map == null ? null : _map.getExtent();
	}

	/** @return the world bounds of what the glyph draws: its map's extents */
	public WorldRect getBounds()
	{
		return getExtent();
	}

	/** the glyph's drawing settings; getDefaultDataRecord's when none were set */
	public GlyphDataRecord getDataRecord()
	{
		if (_dataRecord == null)
			_dataRecord = getDefaultDataRecord();
		return _dataRecord;
	}

	public void setDataRecord(GlyphDataRecord rec)
	{
		_dataRecord = rec;
		MapIdentifier id = _map == null ? null : _map.getMapIdentifier();
		if (id != null)
			id.setGlyphDataRecord(rec);
	}

	public GlyphDataRecord getDefaultDataRecord()
	{
		return new GlyphDataRecord();
	}

	/**
	 * Makes the map's data ready to draw.
	 * @param load true to read the data now
	 */
	public void fillMap(boolean load)
	{
		if (!load || _map == null)
			return;
		try
		{
			_map.load();
			_paintOk = true;
		}
		catch (IOException e)
		{
			_paintOk = false;
			System.out.println("MapGlyph.fillMap: failed to load " + _map.getName() + ": " + e);
		}
	}

	/** draws the map; the base glyph draws nothing */
	public void draw(Graphics g, MapScale scl)
	{
	}

	/** @return the tool tip for the world point under the mouse, or null for none */
	public String getToolTipText(WorldPt wpt, MouseEvent e)
	{
		return null;
	}

	/** @return true if the current module holds the write lock this glyph's data needs */
	public boolean isWriteLocked()
	{
		ApplicationFrame frame = AppDaddy.getFrame();
		ApplicationModule module = frame == null ? null : frame.getCurrentModule();
		if (module instanceof MapApplicationModule)
			return ((MapApplicationModule) module).hasWriteLock(this);
		return true;
	}

	public static boolean isShiftDown(int modifiers)
	{
		return (modifiers & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0;
	}

	public static boolean isControlDown(int modifiers)
	{
		return (modifiers & (InputEvent.CTRL_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
	}

	/*-------------------------------------------------------------------*
	 * drawing helpers
	 *-------------------------------------------------------------------*/

	/** draws line as a band halfwidth pixels to each side, filled and outlined */
	public void drawLine(Graphics g, WorldLine line, MapScale scl, double halfwidth, Color fillColor,
		Color outlineColor)
	{
		drawLine(g, line, scl, halfwidth, fillColor, outlineColor, false, null, 0, false);
	}

	public void drawLine(Graphics g, WorldLine line, MapScale scl, double halfwidth, Color fillColor,
		Color outlineColor, boolean drawPoints, Color pointColor, int pointSize)
	{
		drawLine(g, line, scl, halfwidth, fillColor, outlineColor, drawPoints, pointColor, pointSize, false);
	}

	/**
	 * Draws line halfwidth pixels to each side of its centre in fillColor (a plain one pixel line
	 * for a half width under 1) with an outlineColor edge if one is given; drawPoints marks each
	 * vertex with a square of pointSize pixels. In XOR mode only the centre line is drawn.
	 */
	public void drawLine(Graphics g, WorldLine line, MapScale scl, double halfwidth, Color fillColor,
		Color outlineColor, boolean drawPoints, Color pointColor, int pointSize, boolean isXOR)
	{
		if (g == null || line == null || scl == null || line.pts.size() == 0)
			return;
		int n = line.pts.size();
		int[] xs = new int[n];
		int[] ys = new int[n];
		line.getLocalRegionArrays(scl, xs, ys);
		Color c = g.getColor();
		Graphics2D g2 = (Graphics2D) g;
		Stroke s = g2.getStroke();
		if (!isXOR && outlineColor != null && halfwidth >= 1.0)
		{
			g2.setStroke(new BasicStroke((float) (2 * halfwidth + 2), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.setColor(outlineColor);
			g2.drawPolyline(xs, ys, n);
		}
		if (fillColor != null && !isXOR)
			g2.setColor(fillColor);
		float w = isXOR ? 1.0f : (float) Math.max(1.0, 2 * halfwidth);
		g2.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawPolyline(xs, ys, n);
		g2.setStroke(s);
		if (drawPoints)
		{
			if (pointColor != null && !isXOR)
				g2.setColor(pointColor);
			int size = Math.max(2, pointSize);
			for (int i = 0; i < n; i++)
				g2.fillRect(xs[i] - size / 2, ys[i] - size / 2, size, size);
		}
		g.setColor(c);
	}

	/** draws region filled with fillColor (half see-through) and edged with outlineColor */
	public void drawRegion(Graphics g, MapScale scl, WorldRegion region, Color fillColor, Color outlineColor)
	{
		drawRegion(g, scl, region, false, outlineColor, fillColor, 0.5f);
	}

	public void drawRegion(Graphics g, MapScale scl, WorldRegion region, boolean editing, Color outlineColor,
		Color fillColor)
	{
		drawRegion(g, scl, region, editing, outlineColor, fillColor, 0.5f);
	}

	/**
	 * Draws region edged with outlineColor and filled with fillColor at the opacity given (0 to
	 * 1); editing marks each vertex with a handle. A null colour leaves that part out.
	 */
	public void drawRegion(Graphics g, MapScale scl, WorldRegion region, boolean editing, Color outlineColor,
		Color fillColor, float opacity)
	{
		if (g == null || region == null || scl == null || region.pts.size() == 0)
			return;
		int n = region.pts.size();
		int[] xs = new int[n];
		int[] ys = new int[n];
		for (int i = 0; i < n; i++)
		{
			WorldPt p = (WorldPt) region.pts.elementAt(i);
			xs[i] = scl.e2x(p.e);
			ys[i] = scl.n2y(p.n);
		}
		Color c = g.getColor();
		Graphics2D g2 = (Graphics2D) g;
		if (fillColor != null && n > 2)
		{
			Composite comp = g2.getComposite();
			if (opacity < 1.0f)
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0.0f, opacity)));
			g2.setColor(fillColor);
			g2.fillPolygon(xs, ys, n);
			g2.setComposite(comp);
		}
		if (outlineColor != null)
		{
			g2.setColor(outlineColor);
			g2.drawPolygon(xs, ys, n);
		}
		if (editing)
		{
			g2.setColor(Color.black);
			for (int i = 0; i < n; i++)
				g2.fillRect(xs[i] - 2, ys[i] - 2, 5, 5);
		}
		g.setColor(c);
	}

	/**
	 * Draws an arrow head at loc pointing along slope (a unit direction in world coordinates).
	 */
	public void drawArrow(Graphics g, MapScale scl, WorldPt loc, WorldPt slope)
	{
		if (g == null || loc == null || slope == null)
			return;
		int x = scl.e2x(loc.e);
		int y = scl.n2y(loc.n);
		// y grows downward on the screen
		double dx = slope.e;
		double dy = -slope.n;
		double len = Math.hypot(dx, dy);
		if (len == 0.0)
			return;
		dx /= len;
		dy /= len;
		int size = 8;
		int[] xs = { (int) Math.round(x + dx * size), (int) Math.round(x - dx * size / 2 - dy * size / 2),
			(int) Math.round(x - dx * size / 2 + dy * size / 2) };
		int[] ys = { (int) Math.round(y + dy * size), (int) Math.round(y - dy * size / 2 + dx * size / 2),
			(int) Math.round(y - dy * size / 2 - dx * size / 2) };
		g.fillPolygon(xs, ys, 3);
	}

	/** hands the canvas a label placed to the right of x, y */
	public void drawLabel(Graphics g, String s, int x, int y, float priority)
	{
		drawLabel(g, s, x, y, priority, MapLabelItem.RIGHT);
	}

	/** hands the canvas a label at x, y in the position given (a MapLabelItem position) */
	public void drawLabel(Graphics g, String s, int x, int y, float priority, int position)
	{
		if (g == null || s == null)
			return;
		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(s, x, y, position, 0, priority, g.getFont(),
			g.getColor(), null, g));
	}

	/**
	 * Places s along line at coord (0 to 1 of its length), turned to the line's direction and
	 * offset pixels to one side (side 1 above the line, -1 below, 0 on it), now.
	 */
	public void drawConformingString2(Graphics g, MapScale scl, WorldLine line, String s, double coord,
		Font font, Color color, int side)
	{
		drawConforming(g, scl, line, s, coord, 3, font, color, side);
	}

	/**
	 * As drawConformingString2 with the offset given; the text is drawn while the glyph draws,
	 * priority being kept for the order glyph levels are drawn in.
	 */
	public void drawConformingString(Graphics g, MapScale scl, WorldLine line, String s, double coord,
		int offset, Font font, Color color, int side, float priority)
	{
		drawConforming(g, scl, line, s, coord, offset, font, color, side);
	}

	private void drawConforming(Graphics g, MapScale scl, WorldLine line, String s, double coord, int offset,
		Font font, Color color, int side)
	{
		if (g == null || line == null || s == null || line.pts.size() < 2)
			return;
		WorldPt loc = new WorldPt();
		WorldPt slope = new WorldPt();
		line.getSlopeAtCoord(coord, loc, slope);
		double angle = Math.atan2(-slope.n, slope.e);
		// keep the text reading left to right
		if (angle > Math.PI / 2)
			angle -= Math.PI;
		else if (angle < -Math.PI / 2)
			angle += Math.PI;
		Graphics2D g2 = (Graphics2D) g;
		Font f = g2.getFont();
		Color c = g2.getColor();
		if (font != null)
			g2.setFont(font);
		if (color != null)
			g2.setColor(color);
		FontMetrics fm = g2.getFontMetrics();
		int w = fm.stringWidth(s);
		AffineTransform at = g2.getTransform();
		g2.translate(scl.e2x(loc.e), scl.n2y(loc.n));
		g2.rotate(angle);
		int y;
		if (side > 0)
			y = -offset - fm.getDescent();
		else if (side < 0)
			y = offset + fm.getAscent();
		else
			y = (fm.getAscent() - fm.getDescent()) / 2;
		g2.drawString(s, -w / 2, y);
		g2.setTransform(at);
		g2.setFont(f);
		g2.setColor(c);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + (_map == null ? "" : _map.getName()) + "]";
	}
}
