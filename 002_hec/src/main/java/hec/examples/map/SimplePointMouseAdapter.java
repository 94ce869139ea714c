/*
 * Mouse tool for point elements: it creates, selects and drags the SimplePoint objects held by the
 * manager glyph that findSimpleManagerGlyph locates. Mouse pixel positions go into the shared _pt,
 * the glyph turns them into new points or selections, and the map is repainted. A move takes
 * several steps in order: selectObjectForEditing sets _point and EDITING_MODE, a press sets
 * _moving, drags rubber-band an XOR marker, and the release converts the last marker position to
 * world coordinates and moves the point.
 */
package hec.examples.map;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class SimplePointMouseAdapter extends AbstractMapMouseAdapter{

	/**
	 * Reused pixel position; while dragging it also holds where the marker was last drawn, so the
	 * next drag event can erase it.
	 */
	LocalPt _pt = new LocalPt();
	private SimplePoint _point;
	private boolean _moving;

    public SimplePointMouseAdapter(MapPanel panel, MapCanvas canvas){
		super(panel, canvas);
	}

	//------------------------------------------------------------------------------
    protected void creatingMouseReleased(MouseEvent e){
        // While creating, only a release with control held adds a point.
        if (e.isControlDown()){
            addPoint(e);
        }
	}
    public void keyPressed(KeyEvent e){
        if (e.isControlDown()){
            // Holding control shows a crosshair cursor over the viewport.
            _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

    }

/**
 * Creates a point at the mouse location and resets the mode.
 */
    private void addPoint(MouseEvent me){
        Point p = me.getPoint();
        _pt.init(p.x, p.y);
        SimplePoint sp = _sysGlyph.createPoint(_pt);
        _point = sp;
		// Creation ends after one point: the mode and cursor go back to the tool's defaults.
		_mode = NO_MODE;
        _mapPanel.viewport().setCursor(getCursor());
        _mapPanel.paintMap();
    }

	protected void initiateCreateObject(MouseEvent e) {
		// Nothing happens when no manager glyph is found.
		if (!findSimpleManagerGlyph()) return;
        addPoint(e);
    }
    protected void selectObject(MouseEvent e){
		if (!findSimpleManagerGlyph()) return;
		_pt.init(e.getX(), e.getY());
		SimplePoint point = _sysGlyph.selectPoint(_pt, false, false);
		_point = point;
		_mapPanel.paintMap();
	}
	protected void selectObjectForEditing(MouseEvent e){
		if (!findSimpleManagerGlyph()) return;
		_pt.init(e.getX(), e.getY());
		// The lookup is the same as in selectObject except that the third flag is set, and it is
		// followed by the switch to editing mode.
		SimplePoint point = _sysGlyph.selectPoint(_pt, false, true);
		_point = point;
		_mapPanel.paintMap();
		_mode = EDITING_MODE;
	}

	void showPopupMenu(MouseEvent e) {
		if (!findSimpleManagerGlyph()) return;
        _pt.init(e.getX(), e.getY());
        _sysGlyph.pointPopupMenu(_pt, e.getModifiers());
	}
//------------------------------------------------------------------------------

    @Override
	protected void editingMouseDragged(MouseEvent e) {
		if (!_moving) return;
		Graphics g = _mapCanvas.getGraphics();
		// Filling the same 8x8 square twice in XOR mode restores the pixels, so the first fill
		// erases the old marker and the second draws it at the mouse.
		g.setXORMode(new Color(255,255,255));
		//erase
		g.fillRect(_pt.x - 4, _pt.y - 4, 8, 8);
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		_pt.init(pt);
		//draw
		g.fillRect(_pt.x - 4, _pt.y - 4, 8, 8);
		g.setPaintMode();
		g.dispose();
	}
	protected void editingMousePressed(MouseEvent e){
		// start moving if a point is selected
        if (_point != null) {
			_moving = true;
		}
	}
	protected void editingMouseReleased(MouseEvent e){
		if (_moving) {
			// _pt holds the last dragged position, so the point lands where the marker was last
			// drawn.
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			_sysGlyph.moveSimplePoint(_point, wpt);
			_moving = false;
			_mapPanel.viewport().setCursor(getCursor());
			_mapPanel.paintMap();
		}
	}
	//------------------------------------------------------------------------------

}
