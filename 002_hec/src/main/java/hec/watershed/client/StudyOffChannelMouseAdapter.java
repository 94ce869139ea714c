/*
 * Lets the user draw a new storage pool outline by clicking vertices, and reshape a selected pool
 * by dragging, inserting or removing its points. initiateCreateObject starts an outline in _ptVec
 * and each creating release adds a vertex. A release without Ctrl hands the collected screen
 * points to _sysglyph to build the pool. selectObjectForEditing stores the pool in _pool; later
 * presses grab its reference point or a vertex, drags move it and the release repaints. Interim
 * feedback is drawn in XOR mode, so drawing the same shape twice erases it without a full repaint.
 */
package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.watershed.model.StoragePool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Mouse and key handler for drawing and editing storage pool outlines. _mode CREATING means a new outline
 * is being clicked in, EDITING means a selected pool is open for vertex editing, and READY means neither.
 */
public class StudyOffChannelMouseAdapter extends StudyMouseAdapter
		implements MouseListener, MouseMotionListener, KeyListener {
	/**
	 * Screen positions of the outline being created, in click order; initiateCreateObject adds the
	 * first one.
	 */
	Vector _ptVec = new Vector();

	boolean _moving = false;
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _pt1 = new LocalPt();
	/**
	 * _selectedPt and _selectedWPt are the screen and world forms of the point grabbed by
	 * editingMousePressed; while both are null, drags do nothing.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	LocalRegion _localReg = null;
	StoragePool _pool;
	boolean _poppingUp = false;

	public StudyOffChannelMouseAdapter(MapPanel iMapPanel, MapCanvas iMapCanvas) {
		super(iMapPanel, iMapCanvas);
	}

	public void abort() {
		setStoragePool(null);
		super.abort();
	}

	void abortEditing() {
		_selectedPt = null;
		_selectedWPt = null;
		setStoragePool(null);
		super.abortEditing();
	}

	/**
	 * Escape undoes the last vertex while creating and drops the selection while editing; any
	 * other key, and Escape in READY mode, is ignored.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE)
			return;
		switch (_mode) {
			case CREATING:
				removeRecentStoragePoolNode();
				break;

			case EDITING:
				abortEditing();
				break;
		}
	}

	/**
	 * Ctrl keeps the outline open for more vertices; a plain release adds its vertex and closes
	 * the outline into a pool.
	 */
	protected void creatingMouseReleased(MouseEvent e) {
		if (e.isControlDown()) {
			addStoragePoolNode(e);
		} else {
			addStoragePoolNode(e);
			createStoragePool(e);
		}
	}

	protected void creatingMouseMoved(MouseEvent e) {
		// Rubber-band line from _pt0: redrawing the old segment in XOR erases it, then the segment
		// to the new mouse position is drawn.
		Graphics g = _mapCanvas.getGraphics();
		g.setXORMode(new Color(255, 255, 255));
		g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		_pt.init(e.getX(), e.getY());
		g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		g.setPaintMode();
		g.dispose();
	}

	protected void editingMouseReleased(MouseEvent e) {
		// Ends a drag: the grab is dropped and a full repaint replaces the XOR drawings.
		_selectedPt = null;
		_selectedWPt = null;
		_mapPanel.paintMap();
		_mapPanel.viewport().setCursor(getCursor());
	}

	protected void editingMousePressed(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopupMenu(e);
		} else if (e.isControlDown() && e.isShiftDown()) {
			// Ctrl+Shift must be tested before plain Ctrl, which it also matches. The tolerance is
			// the world width of five pixels at this x; if each pixel spans 2 world units it is
			// 10.
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x + 5) - _mapPanel.scale().x2e(_pt.x);
			_pool.getRegion().removePt(wpt, tol);
			_pool.setModified(true);
			_mapPanel.paintMap();
		} else if (e.isControlDown() && _pool != null) {
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x + 5) - _mapPanel.scale().x2e(_pt.x);
			_pool.getRegion().insertPt(wpt, tol);
			_pool.setModified(true);
			drawStoragePool(_pool, false);
		} else {
			if (_pool != null) {
				_pt.init(e.getX(), e.getY());
				_pt0.init(_pt);
				LocalPt lpt = new LocalPt();
				WorldPt wpt = _pool.getReferencePt();
				_mapPanel.scale().wp2lp(wpt, lpt);
				// The reference point is tested first with a 16-pixel square (8 each side), so it
				// wins over nearby vertices; vertices below use a 6-pixel square.
				_lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
				if (_lrc.contains(lpt)) {
					// lpt holds the hit's screen position and becomes the object that drags move.
					_selectedPt = lpt;
					_selectedWPt = wpt;
					_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
					return;
				}
				_lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);
				for (int i = 0; i < _pool.getRegion().pts.size(); i++) {
					// Null entries are skipped and the first vertex inside the square is taken.
					wpt = (WorldPt) _pool.getRegion().pts.elementAt(i);
					if (wpt != null) {
						_mapPanel.scale().wp2lp(wpt, lpt);
						if (_lrc.contains(lpt)) {
							_selectedPt = lpt;
							_selectedWPt = wpt;
							_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
							return;
						}
					}
				}

			}
		}
	}

	protected void editingMouseDragged(MouseEvent e) {
		// Erase the pool in XOR, move the grabbed point, then redraw in XOR. lp2wp writes into
		// _selectedWPt, the object taken from the pool, so the pool's geometry changes in place.
		if (_selectedPt != null && _pool != null) {
			drawStoragePool(_pool, true);
			_selectedPt.init(e.getX(), e.getY());
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
			_pool.setModified(true);
			drawStoragePool(_pool, true);
		}
	}

	void removeRecentStoragePoolNode() {
		Graphics g = _mapCanvas.getGraphics();
		int npts = _ptVec.size();
		// With only the start point or none left, undoing cancels creation and returns to READY.
		if (npts <= 1) {
			_ptVec.removeAllElements();
			_mode = READY;
			_moving = false;
			_mapPanel.paintMap();
			_mapPanel.viewport().setCursor(getCursor());
			return;
		}

		g.setXORMode(Color.white);
		if (_moving) {
			drawPt(_pt, true);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		}
		// Erase the last vertex marker and its segment, then make index npts - 2 the new end; with
		// 4 points, index 3 is removed and _pt0 becomes point 2.
		drawPt(_pt0, true);
		LocalPt lpt = (LocalPt) _ptVec.elementAt(npts - 2);
		_pt1.init(lpt);
		g.drawLine(_pt0.x, _pt0.y, _pt1.x, _pt1.y);
		_ptVec.removeElementAt(npts - 1);
		_pt0.init(_pt1);
		if (_moving) {
			g.setXORMode(Color.white);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			drawPt(_pt, true);
		}
		g.setPaintMode();
		g.dispose();
	}

	protected void addStoragePoolNode(MouseEvent e) {
		// _pt0 takes the previous _pt before _pt becomes the new vertex; a copy is stored, so
		// later reuse of _pt leaves the list unchanged.
		_pt0.init(_pt);
		_pt.init(e.getX(), e.getY());
		drawPt(_pt, true);
		_ptVec.addElement(new LocalPt(_pt));
		_moving = false;
	}

	protected void createStoragePool(MouseEvent e) {
		// The glyph receives the screen-space list; READY stops further clicks from adding
		// vertices.
		_sysglyph.createStoragePool(_ptVec);
		_mapPanel.viewport().setCursor(getCursor());
		_mode = READY;
		_moving = false;
	}

	protected void initiateCreateObject(MouseEvent e) {
		// Creation needs a study glyph and a true result from isConfigurationLocked; either
		// failure leaves the mode unchanged.
		if (!findStudySystemGlyph()) {
			JOptionPane.showMessageDialog(_mapPanel, "Please create/select a Study first");
			return;
		}
		if (!isConfigurationLocked("Cannot Edit Storage Pools"))
			return;
		_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		_mode = CREATING;

		_pt0.init(e.getX(), e.getY());
		_pt.init(_pt0);
		drawPt(_pt, true);
		// Any earlier outline is discarded and the list restarts with this click.
		_ptVec.removeAllElements();
		_ptVec.addElement(new LocalPt(_pt));
		_mode = CREATING;
	}

	protected void selectObject(MouseEvent e) {
		if (!findStudySystemGlyph()) {
			return;
		}

		_pt.init(e.getX(), e.getY());
		// _pool is replaced even on a miss, so clicking empty space clears it.
		StoragePool pool = _sysglyph.selectStoragePool(_pt, false, false);
		_pool = pool;
	}

	protected void selectObjectForEditing(MouseEvent e) {
		if (!findStudySystemGlyph()) {
			return;
		}
		_pt.init(e.getX(), e.getY());
		StoragePool pool = _sysglyph.findStoragePool(_pt);
		if (pool != null) {

			// EDITING is entered only when isConfigurationLocked returns true; otherwise the pool
			// is selected read-only. The last argument tells the glyph which case applies.
			if (isConfigurationLocked("Cannot Edit Storage Pools"))
				_mode = EDITING;
			else
				_mode = READY;
			_sysglyph.selectStoragePool(pool, false, _mode == EDITING);
		} else {
			_mode = READY;
		}
		setStoragePool(pool);
	}

	void setStoragePool(StoragePool pool) {
		_pool = pool;
	}

	/**
	 * Scratch buffers shared by every instance: _xpt/_ypt hold one diamond and _xp/_yp the
	 * outline, which caps drawRegion at 4000 points.
	 */
	static int [] _xpt = new int[4];
	static int [] _ypt = new int[4];
	static int [] _xp = new int[4000];
	static int [] _yp = new int[4000];

	void drawPt(LocalPt pt, boolean isXOR) {
		Graphics g = _mapCanvas.getGraphics();
		if (isXOR)
			g.setXORMode(new Color(255, 255, 255));
		else
			g.setColor(Color.black);

		// Diamond of half-width 3: for (10,10) the corners are (7,10), (10,13), (13,10), (10,7).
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

	void drawRegion(LocalRegion region, boolean isXOR) {
		Graphics g = _mapCanvas.getGraphics();
		if (isXOR)
			g.setXORMode(new Color(255, 255, 255));
		else
			g.setColor(Color.black);

		LocalPt pt;
		int icnt = 0;
		// Null points are skipped and not counted, so icnt can be below the list size and the
		// outline joins only the kept points.
		for (int i = 0; i < region.pts.size() && i < 4000; i++) {
			pt = (LocalPt) region.pts.elementAt(i);
			if (pt != null) {
				_xpt[0] = pt.x - 3;
				_ypt[0] = pt.y;
				_xpt[1] = pt.x;
				_ypt[1] = pt.y + 3;
				_xpt[2] = pt.x + 3;
				_ypt[2] = pt.y;
				_xpt[3] = pt.x;
				_ypt[3] = pt.y - 3;
				g.fillPolygon(_xpt, _ypt, 4);
				_xp[icnt] = pt.x;
				_yp[icnt] = pt.y;
				icnt++;
			}
		}
		g.drawPolygon(_xp, _yp, icnt);
		g.setPaintMode();
		g.dispose();
	}

	void drawStoragePool(StoragePool pool, boolean isXOR) {
		if (_sysglyph == null || pool == null)
			return;
		else {
			Graphics g = _mapCanvas.getGraphics();
			// The last flag follows EDITING mode, so the glyph is told whether the pool is open
			// for editing.
			_sysglyph.drawSelectedStoragePool(g, _mapPanel.scale(), pool, isXOR, _mode == EDITING);
			g.dispose();
		}
	}

	void showPopupMenu(MouseEvent e) {
		if (!findStudySystemGlyph()) {
			return;
		}
		_pt.init(e.getX(), e.getY());
		_sysglyph.offChannelPopupMenu(_pt);
	}
}
