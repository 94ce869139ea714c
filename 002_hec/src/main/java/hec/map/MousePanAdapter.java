/*
 * Pans the map while the mouse is dragged: a press records the point, each drag passes the scale
 * the move since the last point and tells the panel the scale changed, and a release ends the
 * drag.
 */
package hec.map;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The pan tool: dragging moves the map with the mouse.
 */
public class MousePanAdapter extends MapMouseAdapter
{
	private LocalPt _last;

	public MousePanAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	/** @return the tool bar button settings of the pan tool */
	public static ButtonGifStrings buildDefaultButtonGifStrings()
	{
		ButtonGifStrings bgstr = new ButtonGifStrings();
		bgstr.up = "Images/PanUp.gif";
		bgstr.down = "Images/PanDown.gif";
		bgstr.over = "Images/PanUp.gif";
		bgstr.on = "Images/PanDown.gif";
		bgstr.toolTipText = "Pan Tool";
		bgstr.borderPainted = true;
		bgstr.adapter = MousePanAdapter.class.getName();
		return bgstr;
	}

	@Override
	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		_last = new LocalPt(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		// A drag with no press before it, or after a release, does nothing.
		if (_last == null)
			return;
		// A drag from (100, 50) to (110, 50) passes pan(-10, 0).
		_mapPanel.scale().pan(_last.x - e.getX(), _last.y - e.getY());
		// Moves the last point up so the next drag pans only by its own move.
		_last.init(e.getX(), e.getY());
		_mapPanel.scaleChanged();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		_last = null;
	}
}
