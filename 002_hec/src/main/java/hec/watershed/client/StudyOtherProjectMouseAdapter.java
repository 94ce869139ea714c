/*
 * Handles mouse input for other projects on the study map: placing one with a Ctrl click,
 * selecting one, and dragging an editable one's marker along its stream reach. A double click
 * selects a project. It enables editing only when the project's reach is found on the stream
 * alignment glyph and isConfigurationLocked passes; that reach is kept in _stream. A press on the
 * marker sets _moving and drags move an XOR square, snapped to the reach when the project is
 * connected to a stream. The release asks _sysglyph to move the project to the last dragged
 * position. _editingRegion and _otherProject stay set until abort or the next double click.
 */
package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.watershed.model.OtherProject;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class StudyOtherProjectMouseAdapter extends StudyMouseAdapter
		implements MouseListener, MouseMotionListener {
	Vector _ptVec = new Vector();
	Vector _nodeVec = new Vector();

	boolean _creatingRegion = false;
	boolean _editingRegion = false;
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	OtherProject _otherProject = null;
	StreamElement _stream = null;
	boolean _moving = false;

	public StudyOtherProjectMouseAdapter(MapPanel iMapPanel, MapCanvas iMapCanvas) {
		super(iMapPanel, iMapCanvas);
	}

	/**
	 * Drops the project and both mode flags; _stream and _moving are left as they are.
	 */
	public void abort() {
		super.abort();
		_creatingRegion = false;
		_editingRegion = false;
		_otherProject = null;
	}

	public void mouseReleased(MouseEvent e) {
		// End of a drag: _pt holds the last position drawn by mouseDragged, possibly snapped to
		// the reach, and the glyph returns the project to keep.
		if (_moving && _otherProject != null) {
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			_otherProject = _sysglyph.moveOtherProject( _otherProject, wpt) ;
			_mapPanel.viewport().setCursor(getCursor());
			_moving = false;
			 _mapPanel.paintMap() ;
		} else if (_creatingRegion && e.isControlDown() || _creatingRegion && !e.isControlDown()) {
			return;
		} else if (!_editingRegion && !_creatingRegion && e.isControlDown()) {
			if (!findStudySystemGlyph()) {
				return;
			}

			if (!isConfigurationLocked("Cannot Edit Other Projects"))
				return;
			_creatingRegion = true;
			_pt0.init(e.getX(), e.getY());
			_pt.init(_pt0);
			drawPt(_pt, true);
			_otherProject = _sysglyph.createOtherProject(_pt);
			_creatingRegion = false;
		} else if (_selectedPt == null) {
			if (e.isPopupTrigger() || pressedButton3(e)) {
				if (!findStudySystemGlyph()) {
					return;
				}
				_sysglyph.otherProjectPopupMenu(new LocalPt(e.getX(), e.getY()));
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			if (!findStudySystemGlyph()) {
				return;
			}
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			_sysglyph.otherProjectPopupMenu(pt);
		} else if (_creatingRegion && !e.isControlDown() || _creatingRegion && e.isControlDown())
			return;
		else if (!_creatingRegion && !e.isControlDown()) {
			// A plain press starts a move only while editing and within 8 pixels of the project's
			// reference point.
			if (_editingRegion && _otherProject != null) {
				_pt.init(e.getX(), e.getY());
				_pt0.init(_pt);
				LocalPt lpt = new LocalPt();
				WorldPt wpt = _otherProject.getReferencePt();
				_mapPanel.scale().wp2lp(wpt, lpt);
				_lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
				if (_lrc.contains(lpt)) {
					_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					wpt = _mapPanel.scale().lp2wp(_pt);
					_moving = true;
				}
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		// The superclass's hover handling is skipped while a project is being created.
		if (_creatingRegion)
			return;
		super.mouseMoved(e);
	}

	public void mouseDragged(MouseEvent e) {
		if (_editingRegion && _otherProject != null && _moving) {
			// XOR the 10-pixel square at the old position to erase it, then draw it at the new
			// one.
			Graphics g = _mapCanvas.getGraphics();
			g.setXORMode(new Color(255, 255, 255));
			g.fillRect(_pt.x - 5, _pt.y - 5, 10, 10);
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			if (_otherProject.isConnectedToStream()) {
				// keep the marker on the stream line
				WorldPt wpt = _mapPanel.scale().lp2wp(pt);
				// The mouse position becomes a coordinate along the reach's line and then a
				// location again, so the square stays on the line. _stream is non-null here,
				// because editing is enabled only after a reach was found.
				double coord = _stream.getLine().getCoordAtLocation(wpt);
				_stream.getStationByCoord(coord);
				pt = _mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));

			}
			_pt.init(pt);
			g.fillRect(_pt.x - 5, _pt.y - 5, 10, 10);
			g.setPaintMode();
			g.dispose();

		}
	}

	public void mouseClicked(MouseEvent e) {
		OtherProject proj = null;
		// A double click selects and may start editing. A single click outside editing just
		// selects and clears editing. A single click during editing does nothing.
		if (!_creatingRegion && e.getClickCount() == 2) {
			if (!findStudySystemGlyph()) {
				return;
			}
			_pt.init(e.getX(), e.getY());
			proj = _sysglyph.findOtherProject(_pt);
			StreamAlignmentGlyph alignmentGlyph = (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
			if (proj != null){
				if (alignmentGlyph != null)
					_stream = alignmentGlyph.findReach(proj.getStreamId());
				else
					_stream = null;
				// Editing needs both a located reach and a true result from isConfigurationLocked.
				if (_stream != null && isConfigurationLocked("Cannot Edit Other Projects"))
					_editingRegion = true;
				else
					_editingRegion = false;

				proj = _sysglyph.selectOtherProject(_pt, false, _editingRegion);
			} else
				_editingRegion = false;

			_otherProject = proj;
		} else if (!_editingRegion){
			if (!findStudySystemGlyph())
				return;
			_pt.init(e.getX(), e.getY());
			proj = _sysglyph.selectOtherProject(_pt, false, false);
			_editingRegion = false;
			_otherProject = proj;
		}
	}

	/**
	 * Scratch buffers shared by every instance; _xp/_yp cap drawRegion at 4000 points.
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

		// Diamond of half-width 3 centred on pt, filled in XOR or black.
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
		// Null points are skipped and not counted, so the outline joins only the kept points.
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

	void drawOtherProject(OtherProject proj, boolean isXOR) {
		if (_sysglyph == null || proj == null)
			return;
		else {
			Graphics g = _mapCanvas.getGraphics();
			// _editingRegion tells the glyph whether to draw the project as editable.
			_sysglyph.drawSelectedOtherProject(g, _mapPanel.scale(), proj, isXOR, _editingRegion);
			g.dispose();
		}
	}
}
