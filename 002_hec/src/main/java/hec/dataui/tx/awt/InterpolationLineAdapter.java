package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.gfx2d.G2dEditAdapter;
import hec.gfx2d.G2dEditComponent;
import hec.gfx2d.G2dGlyph;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The "Multi-point Edit" tool of the validation plot. Each left click adds a point to a line drawn
 * on the InterpolationLineGlyph, the mouse pulls a rubber segment from the last point, and a
 * double click (or a right click) ends the line: the glyph then stores it and tells its
 * listeners, which interpolate the selected values to it.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class InterpolationLineAdapter extends G2dEditAdapter {
	G2dEditComponent eComp = null;
	InterpolationLineGlyph _glyph = null;
	/** points clicked so far, in pixels */
	Vector _points = new Vector();

	public InterpolationLineAdapter(G2dEditComponent c, JPanel comp) {
		super(c, comp);
		eComp = c;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!pressedButton1(e)) {
			return;
		}
		if (findGlyph() == false) {
			return;
		}
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		if (e.getClickCount() >= 2) {
			finishLine();
			return;
		}
		_points.add(pt);
		showPoints(null);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			finishLine();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (_glyph == null || _points.isEmpty()) {
			return;
		}
		showPoints(new LocalPt(e.getX(), e.getY()));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	/** Shows the clicked points, plus a rubber point under the mouse when one is given. */
	void showPoints(LocalPt rubber) {
		Vector v = (Vector) _points.clone();
		if (rubber != null) {
			v.add(rubber);
		}
		_glyph._pointList = v;
		_panel.repaint();
	}

	/** Hands a line of 2 or more points to the glyph; fewer points are dropped. */
	void finishLine() {
		if (_glyph == null) {
			return;
		}
		Vector pts = _points;
		_points = new Vector();
		_glyph._pointList = null;
		if (pts.size() >= 2) {
			_glyph.createLine(pts);
		}
		_panel.repaint();
	}

	// The first InterpolationLineGlyph of the component becomes the one edited.
	boolean findGlyph() {
		if (eComp == null) {
			return false;
		}
		Vector glyphVec = eComp.getGlyphVector();
		for (int i = 0; i < glyphVec.size(); i++) {
			G2dGlyph g = (G2dGlyph) glyphVec.elementAt(i);
			if (g instanceof InterpolationLineGlyph) {
				if (g != _glyph) {
					_points.removeAllElements();
				}
				_glyph = (InterpolationLineGlyph) g;
				return true;
			}
		}
		return false;
	}
}
