package hec.map;

import hec.model.IconNode;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The map tool of an icon glyph: a click selects the icon under the mouse (shift adds to the
 * selection), a control-click on empty map creates a node there, and dragging a selected icon
 * (or the click after moveMode) moves it. Subclasses name the glyph class they work on.
 */
public abstract class IconMouseAdapter extends MapMouseAdapter
{
	private IconNode _dragNode;
	private boolean _moved;
	/** the node the next click puts down, set by moveMode */
	private String _moveName;

	public IconMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	/** @return the class name of the glyph this tool works on */
	protected abstract String getManagerClassname();

	/** @return the map's glyph of getManagerClassname, or null */
	protected IconGlyph getIconGlyph()
	{
		MapGlyph g = _mapPanel.findGlyphOfClass(getManagerClassname());
		return g instanceof IconGlyph ? (IconGlyph) g : null;
	}

	/** The next click on the map moves the node of this name there. */
	public void moveMode(String nodeName)
	{
		_moveName = nodeName;
		_mapCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void abort()
	{
		_moveName = null;
		_dragNode = null;
		super.abort();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		IconGlyph glyph = getIconGlyph();
		if(glyph == null)
			return;
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		if(pressedButton3(e))
		{
			// the node's popup menu (its Move item puts the node down at this tool's next click)
			if(glyph instanceof MapGlyph)
				((MapGlyph) glyph).objectPopupMenu(pt, e.getModifiers());
			return;
		}
		_moved = false;
		if(_moveName != null)
		{
			IconNode node = glyph.selectNode(_moveName, false, true);
			_moveName = null;
			_mapCanvas.setCursor(getCursor());
			if(node != null && glyph.isWriteLocked())
				moveTo(glyph, node, pt);
			return;
		}
		IconNode node = glyph.selectNode(pt, e.isShiftDown(), false);
		if(node == null && e.isControlDown() && glyph.isWriteLocked())
		{
			glyph.clearSelection();
			if(glyph.createNode(pt) != null)
				glyph.setModified(true);
		}
		_dragNode = glyph.isWriteLocked() ? node : null;
		_mapPanel.paintMap();
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		IconGlyph glyph = getIconGlyph();
		if(_dragNode == null || glyph == null)
			return;
		_dragNode.setLocation(_mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY())));
		_moved = true;
		_mapPanel.paintMap();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		IconGlyph glyph = getIconGlyph();
		if(_moved && glyph != null)
			glyph.setModified(true);
		_dragNode = null;
		_moved = false;
	}

	private void moveTo(IconGlyph glyph, IconNode node, LocalPt pt)
	{
		node.setLocation(_mapPanel.scale().lp2wp(pt));
		glyph.setModified(true);
		_mapPanel.paintMap();
	}
}
