/*
 * Handles mouse input on the map so the user can create and edit reaches of the reservoir network.
 * A Ctrl-release snaps a start node onto a stream. Mouse moves then rubber-band a line held on
 * that stream, and a release at another point creates the end node and the reach. A double-click
 * selects a reach for editing; pressing near its reference point or a vertex picks that point, and
 * dragging redraws it. The flags _creatingRch and _editingRch choose which path each event takes,
 * and findGlyph refreshes the two glyph references before the actions that need them.
 */
package hec.res.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.res.model.ReachElement;
import hec.res.model.ResNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ReachMouseAdapter extends MapMouseAdapter
	implements
		MouseListener,
		MouseMotionListener
{
	ResNetworkGlyph _sysglyph = null;
	StreamAlignmentGlyph _alignglyph = null;
	/**
	 * Screen points of the reach being built; it is cleared when a new reach starts and gets the
	 * start point, then the end point.
	 */
	Vector _ptVec = new Vector();

	boolean _creatingRch = false;
	boolean _editingRch = false;
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalPt _pt = new LocalPt();
	LocalPt _pt0 = new LocalPt();
	/**
	 * Screen and world forms of the point hit by mousePressed; mouseDragged moves them and
	 * mouseReleased clears them.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();	
	ReachElement _reach = null;
	StreamElement _stream = null;
	ResNode _rchNode0 = null;
	ResNode _rchNode1 = null;
	boolean _moving = false;
	
/**
* Construct with values
*/
public ReachMouseAdapter(MapPanel panel, MapCanvas canvas) 
{
	super(panel, canvas);
}

public void init()
{
	// set global vars
	findGlyph();

}

public void abort()
{
	// The glyphs are looked up again first, so the selection is cleared on whichever network glyph
	// the panel now holds.
	findGlyph();
	if (_sysglyph != null)
		_sysglyph.clearSelection();

	_creatingRch = false;
	_editingRch = false;
	_reach = null;
}

/**
 * Looks up the reservoir network and stream alignment glyphs; true only if both are found.
 */
boolean findGlyph()
{
	// Get the glyphs from the map panel
	_sysglyph = null;
	_alignglyph = null;
	MapGlyph g;
    List gvec = _mapPanel.managerGlyphList();
	for (int i = 0; i < gvec.size(); i++) {
		g = (MapGlyph) gvec.get(i);
		if (g != null) {
			if (g instanceof ResNetworkGlyph) {
				_sysglyph = (ResNetworkGlyph) g;
			}
			if (g instanceof StreamAlignmentGlyph) {
				_alignglyph = (StreamAlignmentGlyph) g;
			}
			// Returns as soon as both glyphs are found; if only one exists the method returns
			// false but leaves that field set.
			if (_sysglyph != null && _alignglyph != null)
				return true;			
		}
	} 
	return false;
}


public void mouseReleased(MouseEvent e) 
{
	if (_creatingRch) {
		// _pt changes only in mouseMoved, so a release with no movement cancels; a start node
		// joined to no upstream or downstream element is deleted.
		if (_pt.equals(_pt0)) {
			_creatingRch = false;
			if (_rchNode0 != null && (_rchNode0.getUpstreamElement() == null && _rchNode0.getDownstreamElement() == null))
				_sysglyph.getDeleteNode(_rchNode0);
			
			_rchNode0 = null;
			_rchNode1 = null;	
			_moving = false;
			return;
		}
		// If no end node results, _creatingRch stays true and the user can release again
		// elsewhere.
		_rchNode1 = _sysglyph.createReachNode(_pt, _stream, _rchNode0);
		if (_rchNode1 != null) {
			_creatingRch = false;
			// _pt is reset from the node's world location so the reach ends exactly on the node.
			_pt = _mapPanel.scale().wp2lp(_rchNode1.getLocation());			
			_ptVec.addElement(new LocalPt(_pt));
			_sysglyph.createReach(_rchNode0, _rchNode1, _pt);
			_rchNode0 = null;
			_rchNode1 = null;	
			_stream = null;
			_moving = false;
		}
	}
	else if (!_creatingRch && e.isControlDown()) {
		if (!findGlyph()) {
			ClientApp.app();
			JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir System first");
			return;
		}
		if (!_sysglyph.isWriteLocked()) {
			javax.swing.JOptionPane.showMessageDialog(_mapPanel,
				"You must first lock the Reservoir Network.",
				"Cannot Create Reach",
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		_ptVec.removeAllElements();
		_pt0.init(e.getX(), e.getY());
   		_pt.init(_pt0);
		// The first node is made with no stream or partner; its stream index then gives the stream
		// that mouseMoved uses to constrain the line.
		_rchNode0 = _sysglyph.createReachNode(_pt, null, null);
		if (_rchNode0 != null) {
			_creatingRch = true;	
			_stream = _alignglyph.findReach(_rchNode0.getStreamIndex());
			_mapPanel.printStatus("Creating Reach on Stream "+ _stream.getName());
			// The rubber band is anchored on the snapped node, not on the raw click point.
			_pt0 = _mapPanel.scale().wp2lp(_rchNode0.getLocation());
			_pt.init(_pt0);
			drawPt(_pt, true);
			_moving = false;	
			_ptVec.addElement(new LocalPt(_pt));
		}
	}
	else if (_selectedPt != null) {
		_selectedPt = null;
		_selectedWPt = null;
		_mapPanel.paintMap();
	}
	else if (!e.isPopupTrigger() && pressedButton3(e)) {
		
	}

	
}

public  void mousePressed(MouseEvent e)
{
	// After a popup the method goes on, so a reach being edited can still have a point picked.
	if (e.isPopupTrigger() || pressedButton3(e)) {
		// show popup
		if (!findGlyph()) {
			return;
		}	
		LocalPt pt = new LocalPt(e.getX(), e.getY());	
	 	_sysglyph.reachPopupMenu(pt);
	}

	if (_creatingRch || !_editingRch || _reach == null)
		return;

	_pt.init(e.getX(), e.getY());
	_pt0.init(_pt);
	LocalPt lpt = new LocalPt();
	WorldPt wpt = _reach.getReferencePt();
	_mapPanel.scale().wp2lp(wpt, lpt);
	// The reference point is tested first, in a box 8 pixels out on each side; vertices use a
	// 3-pixel box, and the first vertex hit wins.
	_lrc.init(_pt.x - 8, _pt.y - 8, _pt.x + 8, _pt.y + 8);
	if (_lrc.contains(lpt)) {
		_selectedPt = lpt;
		_selectedWPt = wpt;
	}						
	else {
		_lrc.init(_pt.x - 3, _pt.y - 3, _pt.x + 3, _pt.y + 3);		
		for (int i = 0; i < _reach.getLine().pts.size(); i++) {
			wpt = (WorldPt) _reach.getLine().pts.elementAt(i);				
			if (wpt != null) {
				_mapPanel.scale().wp2lp(wpt, lpt);
				if (_lrc.contains(lpt)) {
					_selectedPt = lpt;
					_selectedWPt = wpt;
					return;
				}
			}
		}
	}
}


public  void mouseMoved(MouseEvent e)
{
	if (_creatingRch && _rchNode0 != null) {
		Graphics g = _mapCanvas.getGraphics();
	   	// Drawing the old line and marker again in XOR mode erases them before the new ones are
	   	// drawn.
	   	g.setXORMode(new Color(255, 255, 255));

	   	g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		if (!_pt.equals(_pt0)) {
			drawPt(_pt, true);
		}

		_moving = true;	
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		double coord =  _stream.getLine().getCoordAtLocation(wpt);
		// The stream coordinate is clamped between the start node and the next downstream node;
		// with a start at 500 and a downstream node at 200, a mouse at 650 gives 500, at 120 gives
		// 200, and at 350 stays 350.
		if (coord >=_rchNode0.getStreamCoord())
			coord = _rchNode0.getStreamCoord();
		ResNode downstrmNode =_sysglyph.findDownstreamNode(_stream, _rchNode0.getStreamCoord());
		if (downstrmNode != null &&  coord < downstrmNode.getStreamCoord()) {
			coord = downstrmNode.getStreamCoord();
		}
		
		pt = _mapPanel.scale().wp2lp(_stream.getLocationByCoord(coord));
		_pt.init(pt);		
       	g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		if (!_pt.equals(_pt0)) 
			drawPt(_pt, true);

		g.setPaintMode();
		g.dispose();					
	}
	else {
		super.mouseMoved(e);
	}
}

public void mouseDragged(MouseEvent e)
{
	if (_selectedPt == null || _reach == null) 
		return;

	// Drawn once in XOR to erase the old outline, then the point is moved, then drawn again for
	// the new outline.
	drawImpactRegion(_reach, true);
	_selectedPt.init(e.getX(), e.getY());
	_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
	drawImpactRegion(_reach, true);
}

public void mouseClicked(MouseEvent e)
{
	if (!_creatingRch) {		
   		// A double-click enters edit mode when a reach is hit and leaves it when none is.
   		if (e.getClickCount() == 2) {
			if (!findGlyph()) {
				return;
			}
			if (!_sysglyph.isWriteLocked()) {
				javax.swing.JOptionPane.showMessageDialog(_mapPanel, 
						"You must first lock the Reservoir Network.",
						"Cannot Edit Reach", javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			_pt.init(e.getX(), e.getY());
			ReachElement res = _sysglyph.selectReach(_pt, false, true);
			if (res != null) {
				_editingRch = true;
			}
			else {
				_editingRch = false;
			}
			_reach = res;					
			return;		
		}
		// While editing, single clicks are ignored so the reach stays selected.
		if (_editingRch) 
			return;

		if (!findGlyph()) {
			return;
		}

		_pt.init(e.getX(), e.getY());
		// The Shift state is passed to selectReach as its second argument.
		ReachElement res = _sysglyph.selectReach(_pt, ((e).isShiftDown() ? true : false), false);
		_editingRch = false;
		_reach = res;	
	}
}





/**
 * Static scratch buffers shared by every instance; the 4000-entry arrays cap how many vertices
 * drawRegion outlines.
 */
static int[] _xpt = new int[4];
static int[] _ypt = new int[4];	
static int[] _xp = new int[4000];
static int[] _yp = new int[4000];	

void drawPt(LocalPt pt, boolean isXOR) 
{
	Graphics g = _mapCanvas.getGraphics();
	if (isXOR) {
		g.setXORMode(new Color(255, 255, 255));
	}
	else {
		g.setColor(Color.black);
	}
	
	// A diamond 5 pixels from the centre: left, bottom, right and top corners.
	_xpt[0] = pt.x - 5;
  	_ypt[0] = pt.y;
  	_xpt[1] = pt.x;
  	_ypt[1] = pt.y + 5;
  	_xpt[2] = pt.x + 5;
  	_ypt[2] = pt.y;
  	_xpt[3] = pt.x;
  	_ypt[3] = pt.y - 5;
     
	g.fillPolygon(_xpt, _ypt, 4);

	g.setPaintMode();
	g.dispose();
}

void drawRegion(LocalRegion lreg, boolean isXOR)
{
	Graphics g = _mapCanvas.getGraphics();
	if (isXOR) {
		g.setXORMode(new Color(255, 255, 255));
	}
	else {
		g.setColor(Color.black);
	}

	int icnt = 0;
	for (int i = 0; i < lreg.pts.size() && i < 4000; i++) {
		LocalPt pt = (LocalPt)lreg.pts.elementAt(i);
		if (pt != null) {
			_xpt[0] = pt.x - 5;
		  	_ypt[0] = pt.y;
		  	_xpt[1] = pt.x;
		  	_ypt[1] = pt.y + 5;
		  	_xpt[2] = pt.x + 5;
		  	_ypt[2] = pt.y;
		  	_xpt[3] = pt.x;
		  	_ypt[3] = pt.y - 5;
		     
			g.fillPolygon(_xpt, _ypt, 4);
			_xp[icnt] = pt.x;
			_yp[icnt] = pt.y;
			icnt++;
		}
	}
	
	// Closes an outline through the centres of the markers drawn above.
	g.drawPolygon(_xp, _yp, icnt);

	g.setPaintMode();
	g.dispose();
}

void drawImpactRegion(ReachElement ireg, boolean isXOR)
{
 	if (_sysglyph == null || ireg == null)
		return;
	
	Graphics g = _mapCanvas.getGraphics();
	// _editingRch is passed so the glyph can draw the reach in its editing form.
	_sysglyph.drawSelectedReach(g, _mapPanel.scale(), ireg, isXOR, _editingRch);
    g.dispose();
}

}
