/*
 * Collects polylines of local points, draws them in world coordinates, and hands the first one
 * back as a two-row array of world x and y values. createLine replaces the stored lines with one
 * point vector, repaints the viewport and fires a selection-change event. Each draw rebuilds the
 * line data from the stored lines plus any pending point list. getInterpolationLine empties the
 * list once it runs, so it gives a result only once after each createLine.
 */
package hec.dataui.tx.awt;

import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.gfx2d.G2dEditGlyph;
import hec.gfx2d.NoLegend;
import hec.gfx2d.ObjectSelectionEvent;
import hec.gfx2d.Viewport;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class InterpolationLineGlyph extends G2dEditGlyph
	implements ActionListener, NoLegend {
	InterpolationLineData _obj;
	Vector _pointList = null;
	/**
	 * Each element is a Vector of LocalPt forming one polyline; createLine leaves exactly one
	 * here.
	 */
	Vector _lineList = new Vector();


	public InterpolationLineGlyph(Viewport view,InterpolationLineData map,Scale scl) {
		super(view,map,scl);
		_obj = map;
	}
	public void draw(Graphics g) {
		int ilen = 0;
		int istart = 0;

		int number = 0;
		// Clearing first keeps repeated draws from piling up copies of the same lines.
		_line.clearLineData();     // remove old line data
		Rectangle rect = getVisibleRect();
		// The same scratch buffers are refilled for each line; only the first number entries go to
		// addLineData.
		double[] xarray = new double[10000];
		double[] yarray = new double[10000];
		LocalPt pt;

		int nlines = _lineList.size();

		for (int l = 0; l < nlines; l++) {
			Vector pointList = (Vector)_lineList.elementAt(l);
			ilen = pointList.size();
			for (int i = istart; i < ilen; i++) {
				pt = (LocalPt)pointList.elementAt(i);
				xarray[i] = _scale.x2e(pt.x);
				yarray[i] = _scale.y2n(pt.y);
			}
			number = ilen;
			if (number > 0) {
				_line.addLineData(xarray,yarray,number);
			}
		}

		// A non-empty pending point list is appended as one more line after the stored ones.
		if (_pointList != null && _pointList.size() > 0) {
			ilen = _pointList.size();
			for (int i = istart; i < ilen; i++) {
				pt = (LocalPt)_pointList.elementAt(i);
				xarray[i] = _scale.x2e(pt.x);
				yarray[i] = _scale.y2n(pt.y);
			}
			number = ilen;
			if (number > 0) {
				_line.addLineData(xarray,yarray,number);
			}
		}

	}

	private void drawSelected(Graphics g, Rectangle rect) {
	}
	public void clearSelection() {
		
	}

	public void editLineProperties() {
		int dum = 0;
	}


	public void createLine(Vector ptVec) {
		_lineList.removeAllElements();
		_lineList.add(ptVec);
		_viewport.repaint();
		_viewport.fireObjectSelectionChanged(
			new ObjectSelectionEvent(this));
		
	}
	/**
	 * Returns null when there is no line, when the first line has fewer than two points, or when
	 * its local x ever decreases. For x values 1, 3, 2 the pair 3 then 2 fails, and the line is
	 * also discarded.
	 */
	public double[][] getInterpolationLine() {
		int nlines = _lineList.size();
		if (nlines < 1) {
			return null;
		}
		Vector pointList = (Vector)_lineList.elementAt(0);
		int ilen = pointList.size();
		if (ilen < 2) {
			return null;
		}
		for (int i = 0; i < ilen - 1; i++) {
			LocalPt pt0 = (LocalPt) pointList.elementAt(i);
			LocalPt pt1 = (LocalPt) pointList.elementAt(i + 1);
			if (pt0.x > pt1.x) {
				_lineList.removeAllElements();
				return null;
			}
		}
		
		// copy points  
		double[][] xy = new double[2][ilen];
		LocalPt pt;
		for (int i = 0; i < ilen; i++) {
			pt = (LocalPt) pointList.elementAt(i);
			xy[0][i] = _scale.x2e(pt.x);
			xy[1][i] = _scale.y2n(pt.y);
		}

		// Because the list is cleared after a successful copy, a second call without a new
		// createLine returns null.
		_lineList.removeAllElements();
		return xy;

	}
	public void drawLegendPict(Graphics g, Dimension dim) {
	}
	public boolean objectEditPopupMenu(LocalPt pt, int modifiers) {
		return true;
	}
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
	}
	public boolean objectPopupMenu(LocalPt pt, int modifiers) {
		return false;
	}
	public boolean objectSelect(LocalPt pt, int modifiers) {
		return false;
	}
	public boolean pointerOver(LocalPt pt) {
		return false;
	}

}
