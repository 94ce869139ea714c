/*
 * Mouse handling for creating, selecting and editing simple polygon regions on a map canvas.
 * Creation begins in initiateCreateObject, which stores the first screen point in _ptVec. Each
 * release adds a node, and a release without Control finishes the shape by handing the point list
 * to the manager glyph. Rubber-band lines and node markers are drawn in XOR mode, so drawing the
 * same shape a second time erases it. In editing mode, Shift-drag moves the whole region and a
 * press within 3 pixels of a vertex drags that vertex; Control and Control-Shift clicks insert or
 * remove vertices. _pt and _pt0 are shared by all handlers as the current and previous screen
 * points.
 */
package hec.examples.map;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class SimpleRegionMouseAdapter extends AbstractMapMouseAdapter {

	/**
	 * The selected region; while it is null, getRegion returns null and every editing handler does
	 * nothing.
	 */
	SimpleRegion _simpleRegion = null;
    LocalPt m_mousePt = new LocalPt();
	boolean _draggingRegion = false;
	LocalRect _lrc = new LocalRect();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _pt1 = new LocalPt();
	/**
	 * Raw list of LocalPt screen positions for the region being created; the first entry comes
	 * from initiateCreateObject and each later node from addNode.
	 */
	List _ptVec = new ArrayList();
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	/**
	 * Previous and current world positions during a whole-region drag; the release handler nulls
	 * dragPt1, so the first drag event of the next drag moves nothing.
	 */
	WorldPt dragPt0 = null;
	WorldPt dragPt1 = null;
	/**
	 * Set on press to _pt for a region drag or to the hit vertex's screen point;
	 * editingMouseDragged does nothing while it is null.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	/**
	 * Receives a copy of the selected vertex's world position when it is pressed.
	 */
	WorldPt _undoPoint = new WorldPt();

	boolean _draggingPolygon = false;
	boolean _editintLabelPt = false;

	/**
	 * Cleared when a node is added or creation ends; when set, removeRecentNode also erases and
	 * redraws the rubber band to _pt.
	 */
	boolean _moving = false;

	public SimpleRegionMouseAdapter(MapPanel panel, MapCanvas canvas){
		super(panel, canvas);
	}
	private WorldRegion getRegion() {
		if (_simpleRegion == null) return null;
		return _simpleRegion.getRegion();
	}
	protected void selectObject(MouseEvent e) {
		if (!findSimpleManagerGlyph()) return;
		_pt.init(e.getX(), e.getY());
		SimpleRegion region = _sysGlyph.selectRegion(_pt, false, false);
		_simpleRegion = region;
		_mapPanel.paintMap();
	}
	protected void selectObjectForEditing(MouseEvent e) {
		if (!findSimpleManagerGlyph()) return;
		_pt.init(e.getX(), e.getY());
		// Differs from selectObject only in the third selectRegion argument and in switching to
		// EDITING_MODE.
		SimpleRegion region = _sysGlyph.selectRegion(_pt, false, true);
		_simpleRegion = region;
		_mapPanel.paintMap();
		_mode = EDITING_MODE;
	}
	protected void creatingMouseMoved(MouseEvent e) {
		Graphics g = _mapCanvas.getGraphics();
		// Under XOR with white, a second identical draw restores the pixels, so the first line
		// erases the old rubber band from _pt0 to the previous mouse position.
		g.setXORMode(new Color(255,255,255));
		//erase
		g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		_pt.init(e.getX(), e.getY());

		//draw
		g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		g.setPaintMode();
		g.dispose();
    }
    protected void creatingMouseReleased(MouseEvent e){
        // Both branches add the node, so holding Control keeps adding vertices and a plain release
        // closes the region.
        if (e.isControlDown()){
            addNode(e);
        }else{
            addNode(e);
            createSimpleRegion(e);
        }
    }
	protected void creatingMouseDragged(java.awt.event.MouseEvent e){
		creatingMouseMoved(e);
	}

	void showPopupMenu(MouseEvent e) {
	}

	protected void editingMousePressed(MouseEvent e) {
		_draggingPolygon = false;
		//allow right clicks to go through to PopupMenu
		WorldRegion region = getRegion();
        if (region == null)return;
		// Popup and button-3 presses go to showPopupMenu, whose body is empty here, so they change
		// nothing.
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopupMenu(e);
		} else if (e.isControlDown() && e.isShiftDown()) {
            System.out.println("TRY AND REMOVE POINT TO SIDE");
            // try to remove to the side
            _pt.init(e.getX(), e.getY());
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            // Tolerance is the world width of 5 pixels at the current scale; if one pixel spans 2
            // easting units, tol is 10.
            double tol = _mapPanel.scale().x2e(_pt.x + 5) - _mapPanel.scale().x2e(_pt.x);
            region.removePt(wpt, tol);
            _mapPanel.paintMap();
        }else if (e.isControlDown()){
            if (region == null)return;
            // try to add to the side
            System.out.println("TRY AND ADD POINT TO SIDE");
            _pt.init(e.getX(), e.getY());
            WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
            double tol = _mapPanel.scale().x2e(_pt.x + 5) - _mapPanel.scale().x2e(_pt.x);
            region.insertPt(wpt, tol);
            _mapPanel.paintMap();
        }else if (region != null){
			//determine if select a tie point
			_pt.init(e.getX(), e.getY());
			_pt0.init(_pt);
			WorldPt mouseWorldPt = _mapPanel.scale().lp2wp(_pt);
			// Shift alone, pressed inside the region, starts a whole-region drag instead of
			// selecting a vertex.
			if (!e.isControlDown() && !e.isAltDown() && e.isShiftDown() && region.contains(mouseWorldPt)) {
				_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				_draggingRegion = true;
                _selectedPt = _pt;
			} else {
                LocalPt lpt = new LocalPt();
                // A 7x7 pixel box around the press; the loop returns on the first vertex whose
                // projection falls inside, so earlier vertices win when several overlap.
                _lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
                int size = region.pts.size();
				for (int i=0; i < size; i++) {
					WorldPt wpt = (WorldPt) region.pts.elementAt(i);
					if (wpt!= null) {
                        _mapPanel.scale().wp2lp(wpt, lpt);
                        if (_lrc.contains(lpt)) {
                            // lpt is created fresh on each press, so dragging updates this
                            // vertex's screen point and leaves _pt alone.
                            _selectedPt = lpt;
							_selectedWPt = wpt;
							_undoPoint.init(_selectedWPt);
							_mapPanel.viewport().setCursor(
							Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
   							return;
                        }
					}
				}
			}
		}
	}
	protected void editingMouseReleased(MouseEvent e) {
		_selectedPt = null;
		_selectedWPt = null;
		_draggingRegion = false;
		// Every release ends both vertex and region drags.
		dragPt1 = null;
        if (_moving) {
            _mapPanel.scale().lp2wp(_pt);
            _moving = false;
            _mapPanel.viewport().setCursor(getCursor());
            _mapPanel.paintMap();
        }
	}

	protected void editingMouseMoved(MouseEvent e) {
		WorldRegion region = getRegion();
        if (region != null) {
            _pt.init(e.getX(), e.getY());
            _pt0.init(_pt);
            WorldPt worldMousePt = new WorldPt();
            _mapPanel.scale().lp2wp(_pt, worldMousePt);
            boolean assignedCursor = false;
            _lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
            // Uses the same hit rules as editingMousePressed, so the cursor shows what a press
            // would do: move, crosshair, or the default cursor.
            if (region.contains(worldMousePt) && ! e.isControlDown() && ! e.isAltDown() && e.isShiftDown()) {
                _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                assignedCursor = true;
            } else {
                int size = region.pts.size();
                _lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
                LocalPt lpt = new LocalPt();
                for (int i=0; i < size; i++) {
                    WorldPt wpt = (WorldPt) region.pts.elementAt(i);
                    if (wpt!= null) {
                        _mapPanel.scale().wp2lp(wpt, lpt);
                        if (_lrc.contains(lpt)) {
                            _mapPanel.viewport().setCursor(
                            Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                            assignedCursor = true;
                            break;
                        }
                    }
                }
            }
            if (assignedCursor)
                return;

            _mapPanel.viewport().setCursor(getCursor());

        }
    }

	protected void editingMouseDragged(MouseEvent e){
		WorldRegion region = getRegion();
		if (_selectedPt == null || region == null)
			return;
		// undraw the polygon in its old form
		drawRegion(_simpleRegion, true, true, false);
		_mapPanel.paintImage();
		if (_draggingRegion) {
			// uses WorldPt to determine the area the region is being dragged
			dragPt0 = dragPt1;
			dragPt1 = _mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()));
			double xdiff = 0;
			double ydiff = 0;
			// On the first drag event dragPt0 is null, so the offset is zero; for example,
			// dragging from easting 100 to 103 then shifts every vertex east by 3.
			if (dragPt0 != null) {
				xdiff = dragPt1.e - dragPt0.e;
				ydiff = dragPt1.n - dragPt0.n;
			}
			for (int i = 0; i < region.pts.size(); i++) {
				WorldPt p = (WorldPt) region.pts.elementAt(i);
				p.e += xdiff;
				p.n += ydiff;
			}
			// The vertices were changed in place, so the region is told its points changed.
			region.invalidate();
			if (dragPt0 != null) {
				drawRegion(_simpleRegion, true, true, false);
				_mapPanel.paintMap();
				return;
			}
		}
		// dragging a point so update our screen tie point
		if (_selectedPt != null && _selectedWPt != null) {
			// The vertex's screen point follows the mouse, and lp2wp writes the new world
			// coordinates straight into the WorldPt held in region.pts.
			_selectedPt.init(e.getX(), e.getY());
			region.invalidate();
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
		}
		drawRegion(_simpleRegion, true, true, false);
		_mapPanel.paintMap();
	}

	void removeRecentNode() {
        Graphics g = _mapCanvas.getGraphics();
		int npts = _ptVec.size();
		// With one point or none, undo cancels creation entirely and clears the list and the mode.
		if (npts <=1){ //remove everything done with this -- tried to remove the last point
			_ptVec.clear();
			_mode = NO_MODE;
			_moving = false;
			_mapPanel.paintMap();
		}else {
			g.setXORMode(Color.white); //erase
            if (_moving){
                drawPt(_pt, true);
                g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
            }
            drawPt(_pt0, true);
            // With nodes A, B, C this erases C's marker and the C-B segment, removes C, and makes
            // B the new anchor _pt0.
            LocalPt lpt = (LocalPt)_ptVec.get(npts-2);
            _pt1.init(lpt);
            g.drawLine(_pt0.x, _pt0.y, _pt1.x, _pt1.y);
			_ptVec.remove(npts-1);
			//now make our new point pt0
            _pt0.init(_pt1);
            if (_moving){
                //draw back to our mouse location
                g.setXORMode(Color.white);
                g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
                drawPt(_pt, true);
            }
			g.setPaintMode();
            g.dispose();
        }
	}
	protected void addNode(MouseEvent e) {
		// The previous point becomes _pt0, so the rubber band in creatingMouseMoved starts from
		// the newest node.
		_pt0.init(_pt);
		_pt.init(e.getX(), e.getY());
		drawPt(_pt, true);
		_ptVec.add(new LocalPt(_pt));
        _moving = false;

	}
	/**
	 * Simple region tool.
	 * Adds simpleRegion to the manager from points.
	 */
	protected void createSimpleRegion(MouseEvent e){

        // Hands the collected screen points to the manager glyph, then resets the cursor and mode.
        _sysGlyph.createSimpleRegion(_ptVec);
        _mapPanel.viewport().setCursor(getCursor());
		_mode = NO_MODE;
		_moving = false;
		_mapPanel.paintMap();
    }

	protected void initiateCreateObject(MouseEvent e) {
		_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		_pt0.init(e.getX(), e.getY());
		_pt.init(_pt0);
		drawPt(_pt, true);
		// Clearing here drops any points left over from an unfinished earlier creation.
		_ptVec.clear();
		_ptVec.add(new LocalPt(_pt));
		_mode = CREATING_MODE;
    }

	/**
	 * Static scratch arrays shared by every instance; drawPt fills them on each call.
	 */
	static int[] _xpt = new int[4];
	static int[] _ypt = new int[4];

	static int[] _xp = new int[4000];
	static int[] _yp = new int[4000];
	void drawPt(LocalPt pt, boolean isXOR) {
        Graphics g = _mapCanvas.getGraphics();
		if (isXOR) {
            g.setXORMode(new Color(255,255,255));
        } else {
			g.setColor(Color.black);
        }
		// Diamond of radius 3; for pt (10,10) the corners are (7,10), (10,13), (13,10) and (10,7).
		_xpt[0] = pt.x - 3;
		_ypt[0] = pt.y;
		_xpt[1] = pt.x;
		_ypt[1] = pt.y + 3;
		_xpt[2] = pt.x + 3;
		_ypt[2] = pt.y;
		_xpt[3] = pt.x;
		_ypt[3] = pt.y - 3;
		g.fillPolygon(_xpt, _ypt, 4);
		g.setPaintMode();
        g.dispose();
	}
	void drawRegion(SimpleRegion ireg, boolean isXOR, boolean isSelected, boolean fillRegion) {
		if (!findSimpleManagerGlyph()) return;
		if (_sysGlyph == null || ireg == null)
			return;
        Graphics g = _mapCanvas.getGraphics();
        // Passes a fresh Graphics from the canvas, disposed after drawing, together with whether
        // the adapter is in editing mode.
        _sysGlyph.drawSelectedSimpleRegion(g,_mapPanel.scale(), ireg, isXOR, (_mode == EDITING_MODE));
        g.dispose();
    }

}
