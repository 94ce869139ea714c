/*
 * Paints a SimpleManager's elements on a MapPanel and turns mouse positions into lookups,
 * selections and new elements. Local (screen) points are converted to world points through the
 * panel's scale before the manager is queried. The pick tolerance is the world width of 5 pixels.
 * Selection methods record entries in _selections and paint the highlight straight onto the
 * viewport; draw repaints both the elements and those highlights. Double-click and popup handlers
 * pass the point or line they find to the current MapApplicationModule from AppDaddy's frame.
 */
package hec.examples.map;

import hec.appInterface.AppDaddy;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.appInterface.MapApplicationModule;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SimpleManagerGlyph extends MapGlyph
{
	/**
	 * Each entry pairs a selected element with its editing flag. Entries are appended by the
	 * select methods and removed only by clearSelection.
	 */
	private List<Selection> _selections = new ArrayList<>();

	public SimpleManagerGlyph(MapPanel mapPanel, SimpleManager mgr)
	{
		super(mapPanel, mgr);
	}

	/**
	 * Two passes: first every element in list order, then the selections, so the highlights sit on
	 * top of the normal rendering.
	 */
	public void draw(Graphics graphics, MapScale scl)
	{
		SimpleManager mgr = (SimpleManager)getMap();
		List<SimpleElement> elements = mgr.getElements();

		int size = elements.size();

		for (int i = 0; i < size; i++)
		{
			SimpleElement se = elements.get(i);
			if (se instanceof SimplePoint)
				drawSimplePoint(graphics, scl, (SimplePoint) se);
			else if (se instanceof SimpleLine)
				drawSimpleLine(graphics, scl, (SimpleLine)se);
			else if (se instanceof SimpleRegion)
				drawSimpleRegion(graphics, scl, (SimpleRegion)se);
		}

		size = _selections.size();

		for (int i = 0; i < size; i++)
		{
			Selection sel = _selections.get(i);
			if (sel.object instanceof SimplePoint)
				drawSelectedSimplePoint(graphics, scl, (SimplePoint)sel.object, sel.editing);
			else if (sel.object instanceof SimpleLine)
				drawSelectedSimpleLine(graphics, scl, (SimpleLine)sel.object, false, sel.editing);
			else if (sel.object instanceof SimpleRegion)
				drawSelectedSimpleRegion(graphics, scl, (SimpleRegion)sel.object, false, sel.editing);
		}
	}

	/**
	 * Draws the line in blue at width 4.0, then its name through drawConformingString.
	 */
	private void drawSimpleLine(Graphics graphics, MapScale scl, SimpleLine sline)
	{
		WorldLine line = sline.getLine();
		drawLine(graphics, line, scl, 4.0, Color.BLUE, null);

		drawConformingString(graphics, scl, line, sline.getName(), 0.5, 3, null, Color.BLUE, 1, getGlyphLevel());
	}

	void drawSelectedSimpleLine(Graphics g, MapScale scl, SimpleLine sline, boolean isXOR, boolean editing)
	{
		// XOR mode is set only for this draw and paint mode is restored afterwards; the callers in
		// this class pass false.
		if (isXOR)
			g.setXORMode(XOR_COLOR);

		WorldLine line = sline.getLine();
		drawLine(g, line, scl, 5.0, Color.YELLOW, null, editing, Color.BLUE, 4, isXOR);
		drawConformingString2(g, scl, line, sline.getName(), 0.5, null, Color.BLUE, 1);

		if (isXOR)
			g.setPaintMode();

	}

	void drawSelectedSimpleRegion(Graphics g, MapScale scl, SimpleRegion sregion, boolean isXOR, boolean editing)
	{
		if (isXOR)
			g.setXORMode(XOR_COLOR);

		WorldRegion region = sregion.getRegion();
		drawRegion(g, scl, region, editing, Color.red, Color.yellow, 1.f);

		if (isXOR)
			g.setPaintMode();
	}

	private void drawSimplePoint(Graphics g, MapScale scl, SimplePoint point)
	{
		final WorldPt wpt = point.getPoint();
		// Null or invalid points are not drawn and produce no label.
		if (wpt == null || !wpt.isValid())
			return;

		final int width = 7;
		// With width 7, halfwidth is 3, so the circle's bounding box starts at (x-3, y-3). The
		// label offset is (int)(3*1.5+3) = 7.
		final int halfwidth = width/2;

		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);

		g.setColor(Color.RED);
		g.fillOval(x - halfwidth, y - halfwidth, width, width);
		g.setColor(Color.BLUE);
		g.drawOval(x - halfwidth, y - halfwidth, width, width);

		// The label is queued on the viewport at glyph level + 0.3 rather than painted here.
		_mapPanel.viewport().addMapLabelItem( new MapLabelItem(point.getName(), x, y,
				6,
				(int) (halfwidth * 1.5 + 3), _glyphLevel + 0.3f, null, Color.BLUE, null, g));
	}

	public void drawPoint(Graphics g, MapScale scl, final WorldPt wpt, final int width,
						   final Color fillColor, final Color outlineColor, final boolean drawHandles)
	{
		// Returns without drawing if the point, graphics or scale is missing. A null fill or
		// outline colour skips that part of the drawing.
		if (wpt == null ||g == null || scl == null)
			return;

		final int halfwidth = width/2;

		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);
		Color origColor = g.getColor();

		if (fillColor != null)
		{
			g.setColor(fillColor);
			g.fillOval(x - halfwidth, y - halfwidth, width, width);
		}

		if (outlineColor != null)
		{
			g.setColor(outlineColor);
			g.drawOval(x - halfwidth, y - halfwidth, width, width);
		}

		if (drawHandles)
		{
			g.setColor(Color.BLACK);
			// Four 5x5 handles sit just outside the corners of the circle's box. For width 7 at
			// (x, y), the top-left handle starts at (x-8, y-8).
			g.fillRect(x - halfwidth - 5, y - halfwidth - 5, 5, 5);
			g.fillRect(x - halfwidth - 5, y + halfwidth, 5, 5);
			g.fillRect(x + halfwidth, y - halfwidth - 5, 5, 5);
			g.fillRect(x + halfwidth, y + halfwidth, 5, 5);

		}

		// Restores the caller's colour so this helper leaves the Graphics state as it found it.
		g.setColor(origColor);
	}

	/**
	 * Same geometry as drawSimplePoint, with a yellow fill. The label level is -1.0f, and handles
	 * are added only while editing.
	 */
	private void drawSelectedSimplePoint(Graphics g, MapScale scl, SimplePoint point, boolean editing)
	{
		final WorldPt wpt = point.getPoint();
		if (wpt == null || !wpt.isValid())
			return;

		final int width = 7;
		final int halfwidth = width / 2;

		int x = scl.e2x(wpt.e);
		int y = scl.n2y(wpt.n);

		g.setColor(Color.YELLOW);
		g.fillOval(x - halfwidth, y - halfwidth, width, width);
		g.setColor(Color.BLUE);
		g.drawOval(x - halfwidth, y - halfwidth, width, width);


		_mapPanel.viewport().addMapLabelItem(new MapLabelItem(point.getName(), x, y,
				6,
				(int) (halfwidth * 1.5 + 3), -1.0f, null, Color.BLUE, null, g));

		if (editing)
		{
			g.setColor(Color.black);
			g.fillRect(x - halfwidth - 5, y - halfwidth - 5, 5, 5);
			g.fillRect(x - halfwidth - 5, y + halfwidth, 5, 5);
			g.fillRect(x + halfwidth, y - halfwidth - 5, 5, 5);
			g.fillRect(x + halfwidth, y + halfwidth, 5, 5);
		}
	}

	public SimplePoint findPoint(LocalPt lpt)
	{
		return findPoint(_mapPanel.scale().lp2wp(lpt));
	}

	public SimplePoint findPoint(WorldPt wpt)
	{
		SimpleManager mgr = (SimpleManager)getMap();
		// Converts 5 pixels into world units at the current scale. If one pixel spans 2 world
		// units, tol is 10.
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return mgr.findPoint(wpt, tol);
	}


	public SimpleRegion findRegion(LocalPt lpt)
	{
		return findRegion(_mapPanel.scale().lp2wp(lpt));
	}

	public SimpleRegion findRegion(WorldPt wpt)
	{
		SimpleManager mgr = (SimpleManager)getMap();
		return mgr.findRegion(wpt);
	}

	public SimpleLine findLine(LocalPt lpt)
	{
		return findLine(_mapPanel.scale().lp2wp(lpt));
	}

	public SimpleLine findLine(WorldPt wpt)
	{
		SimpleManager mgr = (SimpleManager)getMap();
		double tol = _mapPanel.scale().x2e(5) - _mapPanel.scale().x2e(0);
		return mgr.findLine(wpt, tol);
	}

	public SimplePoint selectPoint(LocalPt lpt, boolean add, boolean editing)
	{
		SimplePoint sp = findPoint(lpt);
		if (!add)
			clearSelection();

		if (sp != null)
		{
			Selection sel = new Selection(sp, editing);
			_selections.add(sel);

			Graphics g = _mapPanel.viewport().getGraphics();
			drawSelectedSimplePoint(g, _mapPanel.scale(), sp, editing);
			g.dispose();
		}
		return sp;
	}

	public SimpleLine selectLine(LocalPt lpt, boolean add, boolean editing)
	{
		SimpleLine line = findLine(lpt);
		if (!add)
			clearSelection();

		if (line != null)
		{
			Selection sel = new Selection(line, editing);
			_selections.add(sel);

			Graphics g = _mapPanel.viewport().getGraphics();
			drawSelectedSimpleLine(g, _mapPanel.scale(), line, false, editing);
			g.dispose();
		}
		return line;
	}

	public SimpleRegion selectRegion(LocalPt lpt, boolean add, boolean editing)
	{
		SimpleRegion region = findRegion(lpt);
		if (!add)
			clearSelection();

		if (region != null)
		{
			Selection sel = new Selection(region, editing);
			_selections.add(sel);

			Graphics g = _mapPanel.viewport().getGraphics();
			drawSelectedSimpleRegion(g, _mapPanel.scale(), region, false, editing);
			g.dispose();
		}
		return region;
	}

	private void drawSimpleRegion(Graphics graphics, MapScale scl, SimpleRegion region)
	{
		WorldRegion wregion = region.getRegion();
		drawRegion(graphics, scl, wregion, false, Color.green.darker(), Color.green.brighter());
	}

	public void clearSelection()
	{
		_selections.clear();
		// Repaints the whole map so previously drawn highlights disappear.
		_mapPanel.paintMap();
	}

	/**
	 * Replaces the selection with the point under the cursor, not in editing mode. Returns false
	 * when there is no map, no position or no point, without consulting the module.
	 */
	public boolean pointPopupMenu(LocalPt pt, int modifiers)
	{
		// check to see if we need a popup menu
		if (getMap() == null || pt == null)
			return false;

		SimplePoint sp = selectPoint(pt, false, false);
		if (sp == null)
			return false;

		// there was a point that was selected.  notify the module about a popup menu
		// and let it decide how to display its items

		MapApplicationModule module = (MapApplicationModule) AppDaddy.getFrame().
				getCurrentModule();
		return module.objectPopupMenu(sp, pt);
	}

	/**
	 * Searches in priority order: points, then lines, then regions. The first hit wins.
	 */
	public NamedType findObject(WorldPt wpt)
	{
		if (wpt == null)
			return null;

		SimplePoint pt = findPoint(wpt);
		if (pt != null)
			return pt;

		SimpleLine line = findLine(wpt);
		if (line != null)
			return line;

		SimpleRegion region = findRegion(wpt);
		if (region != null)
			return region;

		return null;
	}

	/**
	 * When an element is under the cursor, the tooltip is its name in bold HTML. Otherwise the
	 * superclass decides.
	 */
	@Override
	public String getToolTipText(final WorldPt wpt, final MouseEvent e)
	{
		NamedType elem = findObject(wpt);
		if (elem != null)
			return "<html><b>" + elem.getName() + "</b></html>";

		return super.getToolTipText(wpt, e);
	}

	/**
	 * Converts each local point to world coordinates in list order and hands the region to the
	 * manager. A null list yields null; an empty list yields a region with no points.
	 */
	public SimpleRegion createSimpleRegion(List<LocalPt> lptList)
	{
		if (lptList == null)
			return null;

		int size = lptList.size();
		WorldRegion wr = new WorldRegion();

		Vector worldPts = new Vector();
		for (int i = 0; i < size; i++)
		{
			LocalPt lpt = lptList.get(i);
			WorldPt wpt = _mapPanel.scale().lp2wp(lpt);
			worldPts.add(wpt);
		}
		wr.pts = worldPts;
		SimpleManager mgr = (SimpleManager)getMap();
		return mgr.createSimpleRegion(wr);
	}

	public SimpleLine createSimpleLine(List<LocalPt> lptList)
	{
		if (lptList == null)
			return null;

		int size = lptList.size();
		WorldLine wl = new WorldLine();

		for (int i = 0; i < size; i++)
		{
			LocalPt lpt = lptList.get(i);
			WorldPt wpt = _mapPanel.scale().lp2wp(lpt);
			// Appends to the WorldLine's own point list, whereas createSimpleRegion assigns a new
			// Vector to the region.
			wl.pts.add(wpt);
		}
		SimpleManager mgr = (SimpleManager) getMap();
		return mgr.createSimpleLine(wl);
	}

	public SimplePoint createPoint(LocalPt pt)
	{
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		SimpleManager mgr = (SimpleManager)getMap();
		return mgr.createPoint(wpt);
	}

	/**
	 * Shift extends the selection, and entries are added in editing mode. A point takes priority
	 * over a line, regions are not checked, and the module's answer is returned.
	 */
	public boolean objectDoubleClick(LocalPt pt, int modifiers)
	{
		// first see if there is a point there
		SimplePoint point = selectPoint(pt, isShiftDown(modifiers), true);
		if (point != null)
		{
			// yes there is a point, notify the module to take some action
			MapApplicationModule module = (MapApplicationModule) AppDaddy.getFrame().
					getCurrentModule();
			return module.objectDoubleClick(point, pt);
		}
		else
		{
			// find out if there is a line there
			SimpleLine line = selectLine(pt, isShiftDown(modifiers), true);
			if (line != null)
			{
				// yes there is a line. notify the module to take some action
				MapApplicationModule module = (MapApplicationModule) AppDaddy.getFrame().
						getCurrentModule();
				return module.objectDoubleClick(line, pt);
			}
		}
		return false;
	}

	public boolean objectPopupMenu(LocalPt pt, int modifiers)
	{
		// Same search order as objectDoubleClick, but selection is not in editing mode.
		SimplePoint point = selectPoint(pt, isShiftDown(modifiers), false);
		if (point != null)
		{
			MapApplicationModule module = (MapApplicationModule) AppDaddy.getFrame().
					getCurrentModule();
			return module.objectPopupMenu(point, pt);
		}
		else
		{
			SimpleLine line = selectLine(pt, isShiftDown(modifiers), false);
			if (line != null)
			{
				MapApplicationModule module = (MapApplicationModule) AppDaddy.getFrame().
						getCurrentModule();
				return module.objectPopupMenu(line, pt);
			}
		}
		return false;
	}


	/**
	 * Tries point, then line, then region. Without shift, each failed attempt clears the selection
	 * and repaints again.
	 */
	public NamedType objectSelect(LocalPt pt, int modifiers)
	{
		boolean isShiftDown = isShiftDown(modifiers);
		SimplePoint point = selectPoint(pt, isShiftDown, false);
		if (point != null)
			return point;
		SimpleLine line = selectLine(pt, isShiftDown, false);
		if (line != null)
			return line;
		SimpleRegion region = selectRegion(pt, isShiftDown, false);
		if (region != null)
			return region;
		return null;
	}

	/**
	 * Updates only the model; no repaint is triggered here. Null or invalid input is ignored.
	 */
	public void moveSimplePoint(SimplePoint point, WorldPt wpt)
	{
		if (point == null || wpt == null || !wpt.isValid())
			return;
		point.setPoint(wpt);
	}

	public void moveSimpleLine(SimpleLine line, WorldPt wpt)
	{
		// Not implemented for this example application
		System.out.println("SimpleManagerGlyph.moveSimpleLine TODO implement me");
	}
}
