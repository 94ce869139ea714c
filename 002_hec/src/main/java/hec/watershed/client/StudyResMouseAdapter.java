/*
 * Lets the user create and edit reservoirs on the map canvas with the mouse and the ESC key.
 * Creation starts in initiateCreateObject with a first node snapped to the nearest stream. Mouse
 * moves draw an XOR rubber band from the last node to a snapped cursor position, and releases add
 * nodes until createReservoir validates the node list and builds the reservoir. In editing mode, a
 * press picks a stream node, the reference point or a region vertex, a drag moves it, and a
 * release commits or rolls back the change. The mode and the picked objects live in shared fields
 * that these handlers pass between them.
 */
package hec.watershed.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Reservoir;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/** Operations on stream reservoir.
 *  This class handles Reservoir operations, such as create, edit, etc.
 *  Modes: 0 = select, 1 = create, 2 = edit.
 */
public class StudyResMouseAdapter extends StudyMouseAdapter 
	implements MouseListener, MouseMotionListener, KeyListener {

	
	/**
	 * Static scratch arrays holding the four corners of the diamond that drawPt fills; they are
	 * overwritten on every draw.
	 */
	static int[] _xpt = new int[4];
	static int[] _ypt = new int[4];
	LocalPt _pt = new LocalPt();
	WorldPt _wpt = new WorldPt();
	LocalPt _pt0 = new LocalPt();
	LocalPt _pt1 = new LocalPt();
	WorldPt _wpt0 = new WorldPt();
	/**
	 * Runs parallel to _nodeVec: entry i in both lists belongs to the same clicked node, so
	 * entries must be added and removed in pairs.
	 */
	Vector _wptList = new Vector(); //a list of WorldPt
	/**
	 * Nodes collected during creation; addReservoirNode allows at most two of them on any one
	 * stream.
	 */
	Vector<Node> _nodeVec = new Vector();
	/**
	 * Stream node picked by editingMousePressed; while it is set, drags move this node along its
	 * stream.
	 */
	Node _selectedNode = null;
	/**
	 * Screen position of a picked reference point or region vertex; it pairs with _selectedWPt,
	 * which receives the dragged world location.
	 */
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	/**
	 * Scratch node holding the candidate snapped stream position during creation or node dragging;
	 * it is copied into real nodes when a position is accepted.
	 */
	Node _node = new Node();
	Reservoir _reservoir;
	
	/**
	 * True while a rubber band and cursor diamond are on screen, so they must be XOR-erased before
	 * anything is redrawn.
	 */
	boolean _moving = false;
	private Action _escapeAction;
	
	/** Constructor */
	public StudyResMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);
	}
	
	/**
	 * Clears the picked objects and removes the ESC binding that init installed, using the same
	 * "resEscapeKey" name so that init can register it again later.
	 */
	public void abort() {
		super.abort();
		_selectedNode = null;
		_selectedPt=null;
		_selectedWPt=null;
		_moving = false;
		// remove the ESC key action
		_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		_mapPanel.getActionMap().remove("resEscapeKey");  
	}

	/**
	 * Adds the ESC key to abort actions
	 */
	public void keyReleased(KeyEvent e){
		// Only ESC is handled; every other key is ignored. In creating mode ESC undoes the last
		// node, and in editing mode it drops the selection.
		if (e.getKeyCode()!= KeyEvent.VK_ESCAPE)return;
		switch(_mode) 
		{
		case CREATING:
			removeRecentReserviorNode();
			break;
		case EDITING:
			abortEditing();
			break;
		default:
		}
	}
	
	/**Initialize Escape key action*/
	public void init(){
		super.init();
		// The action is created once and reused, so repeated init calls keep the same Action
		// instance.
		if(_escapeAction == null){
			_escapeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e){
					escapeKeyAction();
				}
			};
		}
		// The binding is added only when the action map has no entry under this name, which
		// prevents duplicate registrations on the shared map panel.
		if (_mapPanel.getActionMap().get("resEscapeKey") == null){
			_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "resEscapeKey");
			_mapPanel.getActionMap().put("resEscapeKey", _escapeAction);
		}
	}
	
	protected void escapeKeyAction(){
		switch(_mode) 
			{
			case CREATING:
				removeRecentReserviorNode();
				break;
			case EDITING:
				abortEditing();
				break;
			default:
			}
	}
	
	
	/**
	 * Each release adds the current snapped point as a node. Without Ctrl the reservoir is also
	 * created, so Ctrl is held down for every node except the last.
	 */
	protected void creatingMouseReleased(MouseEvent e) {
		if (e.isControlDown()) {
			addReservoirNode(e);
		} else {
			addReservoirNode(e);
			createReservoir(e);
		}
	}
	
	/**
	 * Each move first erases the previous band and diamond by redrawing them in XOR mode, then
	 * draws them again at the new snapped position.
	 */
	protected void creatingMouseMoved(MouseEvent e) {
		// snap the new node location to the nearest point on the stream
		Graphics g = _mapCanvas.getGraphics();
		g.setXORMode(Color.white);
		if (_moving) {
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			drawPt(_pt, true);
		}
		_moving = true;
		_pt1.init(e.getX(), e.getY());
		StreamElement strm = _alignglyph.findNearestReach(_pt1);
		if (strm != null) {
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt1);
			strm.getLine().getNearestLocation(wpt, _wpt);
			_mapPanel.scale().wp2lp(_wpt, _pt1);
		}
		// If the snapped point falls inside an existing reservoir, _pt keeps its previous value,
		// so the band is redrawn where it was and the rejected spot is never offered.
		if (_sysglyph.findReservoir(_wpt) == null) {
			_pt.init(_pt1); //only accept locations outside existing reservoirs
			if (strm != null) {
				_node.setStreamIndex(strm.getIndex());
				_node.setStreamName(strm.getName());
				_node.setStreamStation(strm.getStationByLocation(_wpt));
				_node.setStreamCoord(strm.getCoordByLocation(_wpt));
				_node.setLocation(_wpt);
			}
		}
		g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		drawPt(_pt, true);
		g.setPaintMode();
		g.dispose();
	}
	
	protected void editingMouseReleased(MouseEvent e) {
		// Applies the dragged position to the real node, then asks the alignment glyph to rebuild
		// the reservoir's stream segments. A non-null error string restores the saved copy, so an
		// invalid move leaves the node unchanged.
		if (_selectedNode != null) {
			// keep old node info in case its necessary to restore it
			Node node = new Node(); 
			node.setStreamIndex(_selectedNode.getStreamIndex());
			node.setStreamStation(_selectedNode.getStreamStation());
			node.setStreamCoord(_selectedNode.getStreamCoord());
			node.setLocation(new WorldPt(_selectedNode.getLocation()));
			// set new node info
			_selectedNode.setStreamIndex(_node.getStreamIndex());
			_selectedNode.setStreamStation(_node.getStreamStation());
			_selectedNode.setStreamCoord(_node.getStreamCoord());
			_selectedNode.setLocation(new WorldPt(_node.getLocation()));
			// check for valid node list
			Vector ndirVec = new Vector();
			Vector segVec = new Vector();
			String errstr = null;
			errstr = _alignglyph.getStreamSegmentsByNodes(_reservoir.getNodeVector(), ndirVec, segVec);
			if (errstr != null) {
				// alert the user and reset the node to its previous state
				JOptionPane.showMessageDialog(_mapPanel, 
						errstr, "Cannot change reservoir node location", 
						JOptionPane.INFORMATION_MESSAGE);
				_selectedNode.setStreamIndex(node.getStreamIndex());
				_selectedNode.setStreamStation(node.getStreamStation());
				_selectedNode.setStreamCoord(node.getStreamCoord());
				_selectedNode.setLocation(new WorldPt(node.getLocation()));
			} else {
				// update the nodes's location and the list of stream segments
				_reservoir.updateComputationPoint(_selectedNode);
				_sysglyph.updateReservoirDiversions(_reservoir, _selectedNode.getStreamIndex());
				_reservoir.getNodeDirVector().removeAllElements();
				_reservoir.getNodeDirVector().addAll(ndirVec);
				_reservoir.setStreamSegmentVector(segVec);
				_reservoir.setModified(true);
			}
			_selectedNode = null;
			_mapPanel.paintMap();
		}
		// A dragged reference point or vertex was already written in place during the drag, so the
		// release only clears the pick and repaints.
		if (_selectedPt != null){
			_selectedPt=null;
			_selectedWPt=null;
			_mapPanel.paintMap();
		}
	}
	
	protected void editingMousePressed(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopupMenu(e);
		} // The ctrl+shift keys remove a region point
		else if (e.isControlDown() && e.isShiftDown()) {
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			// Tolerance is the world distance covered by 5 pixels horizontally. For example, at 10
			// world units per pixel, x2e(x+5)-x2e(x) gives 50.
			double tol = _mapPanel.scale().x2e(_pt.x+5)-_mapPanel.scale().x2e(_pt.x);
			if (_reservoir.getRegion().removePt(wpt, tol)) {
				_reservoir.setModified(true);
			}
			_mapPanel.paintMap();
		} // The ctrl key adds a new point
		else if (e.isControlDown()) {
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x+5)-_mapPanel.scale().x2e(_pt.x);
			if (_reservoir.getRegion().insertPt(wpt, tol)) {
				_reservoir.setModified(true);
			}
			drawReservoir(_reservoir, false, false);
		} else {
			_pt.init(e.getX(), e.getY());
			_pt0.init(_pt);
			// Hit tests run in order: stream nodes, then the reference point, both within 8 pixels
			// of the cursor, and then region vertices within 3 pixels. The first hit wins and
			// returns.
			_lrc.init(_pt.x-8, _pt.y-8, _pt.x+8, _pt.y+8);
			//enable to move the reference point
			LocalPt lpt = new LocalPt();
			//first try to find the selected node
			Vector nodevec = _reservoir.getNodeVector();
			for (int in=0; in<nodevec.size(); in++) {
				Node node = (Node)nodevec.elementAt(in);
				StreamElement elem = _alignglyph.findReach(node.getStreamIndex());
				WorldPt wpt;
				if (elem != null) {
					// A node's screen position is recomputed from its stream station when its
					// reach still exists, so the hit test follows the stream geometry rather than
					// a stored location.
					wpt = elem.getLocationByStation(node.getStreamStation());
				} else {
					wpt = node.getLocation();
				}
				_mapPanel.scale().wp2lp(wpt, lpt);
				if (_lrc.contains(lpt)) {
					_selectedNode = node;
					// The node's data is copied into _node so that drags change only the scratch
					// copy until the release validates it.
					_node.setStreamIndex(_selectedNode.getStreamIndex());
					_node.setStreamName(_selectedNode.getStreamName());
					_node.setStreamStation(_selectedNode.getStreamStation());
					_node.setStreamCoord(_selectedNode.getStreamCoord());
					_node.setLocation(new WorldPt(_selectedNode.getLocation()));
					_pt0.init(lpt);
					_pt.init(lpt);
					drawPt(_pt0, false);
					return;
				}
			}
			//second try to find the reference point
			WorldPt wpt;
			wpt = _reservoir.getReferencePt();
			_mapPanel.scale().wp2lp(wpt, lpt);
			if (_lrc.contains(lpt)) {
				_selectedPt = lpt;
				_selectedWPt = wpt;
				return;
			}
			//third, try to find the region point
			_lrc.init(_pt.x-3, _pt.y-3, _pt.x+3, _pt.y+3);
			for (int i=0; i<_reservoir.getRegion().pts.size(); i++) {
				wpt = (WorldPt)_reservoir.getRegion().pts.elementAt(i);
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
	
	/**
	 * Shows a crosshair cursor while the pointer is within 3 pixels of any region vertex;
	 * otherwise the adapter's default cursor is restored.
	 */
	protected void editingMouseMoved(MouseEvent e) {
		if (_reservoir == null) return;
		WorldRegion region = _reservoir.getRegion();
        _pt.init(e.getX(), e.getY());
        int size = region.pts.size();
        _lrc.init(_pt.x-3, _pt.y-3, _pt.x+3, _pt.y+3);
		LocalPt lpt = new LocalPt();
		boolean assignedCursor = false;
        for (int i=0; i<size; i++) {
			WorldPt wpt = (WorldPt)region.pts.get(i);
			if (wpt != null) {
				_mapPanel.scale().wp2lp(wpt, lpt);
				if (_lrc.contains(lpt)) {
                    _mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
					assignedCursor = true;
					break;
				}
			}
        }
        if (!assignedCursor) {
            _mapPanel.viewport().setCursor(getCursor());
        }
	}
	
    protected void editingMouseDragged(MouseEvent e) {
        if (_selectedNode != null && _reservoir != null) {
            Graphics g = _mapCanvas.getGraphics();
            g.setXORMode(Color.white);
            drawPt(_pt, true);
            _pt1.init(e.getX(), e.getY());
            // A dragged node is snapped only to its own reach, found by its stream index, so
            // dragging can change the node's station but not its stream.
            StreamElement strm = _alignglyph.findReach(_selectedNode.getStreamIndex());
            if (strm != null) {
                WorldPt wpt = _mapPanel.scale().lp2wp(_pt1);
                strm.getLine().getNearestLocation(wpt, _wpt);
                _mapPanel.scale().wp2lp(_wpt, _pt1);
            }
			//only accept locations outside other reservoirs
            Reservoir res = _sysglyph.findReservoir(_wpt);
            // Positions inside another reservoir are rejected, and the diamond stays at its last
            // accepted spot; positions inside this same reservoir are allowed.
            if (res == null || res == _reservoir) {
                _pt.init(_pt1);	
                if (strm != null) {
                    _node.setStreamStation(strm.getStationByLocation(_wpt));
                    _node.setStreamCoord(strm.getCoordByLocation(_wpt));
                    _node.setLocation(new WorldPt(_wpt));
                    _reservoir.setModified(true);
                }
            }
            drawPt(_pt, true);
            g.setPaintMode();
            g.dispose();
        } else if (_selectedPt != null && _reservoir != null) {
			// The outline is XOR-drawn once to erase it and once after the move to show it again.
			// lp2wp writes into _selectedWPt, and for a region vertex that object is the element
			// held in the region's point vector, so the region changes in place.
			drawReservoir(_reservoir, true, false);
			_selectedPt.init(e.getX(),e.getY());
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
			_reservoir.setModified(true);
			drawReservoir(_reservoir, true, false);
        }
    }

	void removeRecentReserviorNode() {
		Graphics g = _mapCanvas.getGraphics();
		int npts = _wptList.size();
		// With only the first node left, ESC cancels the whole creation and returns to READY
		// instead of removing a node.
		if (npts <= 1) {
			_wptList.removeAllElements();
			_mode = READY;
			_moving = false;
			_mapPanel.paintMap();
			return;
		}	
		g.setXORMode(Color.white);
		// erase current point
		if (_moving) {
			drawPt(_pt, true);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		}
		// Erase the last drawn node
		drawPt(_pt0, true);
		// XOR-redrawing the segment from the previous node to the last node erases it; _pt0 then
		// moves back to the previous node, so the rubber band starts from there.
		WorldPt wpt = (WorldPt)_wptList.elementAt(npts-2);
		_mapPanel.scale().wp2lp(wpt, _pt1);
		g.drawLine(_pt0.x, _pt0.y, _pt1.x, _pt1.y);
		// remove the last WorldPt from the list
		_wptList.removeElementAt(npts-1);
		_nodeVec.removeElementAt(npts-1);
		_pt0.init(_pt1);
		// draw the current point
		if (_moving) {
			g.setXORMode(Color.white);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			drawPt(_pt, true);
		}
		g.setPaintMode();
		g.dispose();
	}
	
	/**
	 * Creation needs a write-locked configuration, a click outside existing reservoirs and a
	 * stream near the click. The first node is snapped to the nearest point on that stream, and
	 * both lists are restarted with it.
	 */
	protected void initiateCreateObject(MouseEvent e) {
		if (!findStudySystemGlyph()) return;
		if (!_sysglyph.isWriteLocked()) {
			JOptionPane.showMessageDialog(_mapPanel, 
					"You must first lock the watershed configuration.", 
					"Cannot create reservoir", 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (!findStreamAlignmentGlyph()) return;
		_pt.init(e.getX(), e.getY());
		if (_sysglyph.findReservoir(_pt) != null) {
			JOptionPane.showMessageDialog(_mapPanel, 
					"A reservoir already exists at this location", 
					"Cannot create reservoir", 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		StreamElement stream = _alignglyph.findReach(_pt);
		if (stream == null) {
			JOptionPane.showMessageDialog(_mapPanel, 
					"Click near a stream to begin creating a reservoir.", 
					"Cannot create reservoir", 
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		_wptList.removeAllElements();
		_nodeVec.removeAllElements();
		_mapPanel.scale().lp2wp(_pt, _wpt);
		stream.getLine().getNearestLocation(_wpt, _wpt0);
		_mapPanel.scale().wp2lp(_wpt0, _pt0);
		_wptList.addElement(new WorldPt(_wpt0));
		_node.setStreamIndex(stream.getIndex());
		_node.setStreamStation(stream.getStationByLocation(_wpt0));
		_node.setStreamCoord(stream.getCoordByLocation(_wpt0));
		_node.setStreamName(stream.getName());
		Node node = new Node();
		node.setStreamIndex(_node.getStreamIndex());
		node.setStreamStation(_node.getStreamStation());
		node.setStreamCoord(_node.getStreamCoord());
		node.setLocation(new WorldPt(_wpt0));
		_nodeVec.addElement(node);
		
		// draw this point
		drawPt(_pt0, false);
		_pt.init(_pt0);
		_mode = CREATING;
	}
	
	void addReservoirNode(MouseEvent e) {
		// add this node to the list of nodes
		_mapPanel.scale().lp2wp(_pt, _wpt);
		// Relies on _wptList holding at least the first node from initiateCreateObject. Clicking
		// the same spot as the last node only beeps and adds nothing.
		WorldPt wpt = (WorldPt)_wptList.lastElement();
		if (wpt != null && _wpt.equals(wpt)) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		Node node = new Node();
		node.setStreamIndex(_node.getStreamIndex());
		node.setStreamStation(_node.getStreamStation());
		node.setStreamCoord(_node.getStreamCoord());
		node.setLocation(new WorldPt(_node.getLocation()));
		
		// only allow two reservoir node per stream
		int size = _nodeVec.size();
		// cnt starts at 1 to count the new node. For example, if two collected nodes are already
		// on stream 4, a third one on stream 4 brings cnt to 3 and the node is refused with only a
		// console message.
		int cnt = 1;
		int streamIndex = _node.getStreamIndex();
		for (int i = 0; i < size; i ++){
			Node n0 = _nodeVec.get(i);
			if (n0.getStreamIndex() == streamIndex){
				cnt ++;
			}
			if (cnt > 2){
				System.out.println("addReservoirNode:can't add a third reservoir node to Stream " + _node.getStreamName());
				return;
			}
		}
		
		_wptList.addElement(new WorldPt(_wpt));
		_nodeVec.addElement(node);
		
		// draw this point
		drawPt(_pt, false);
		// The accepted point becomes the new anchor of the band. Clearing _moving stops the next
		// move from erasing the diamond just drawn in paint mode.
		_pt0.init(_pt);
		_moving = false;
	}

	void createReservoir(MouseEvent e) {
		Vector ndirVec = new Vector();
		Vector segVec = new Vector();
		String errstr = null;
		// Fills ndirVec and segVec from the node list, or returns an error message when the nodes
		// do not form a valid set of stream segments.
		errstr = _alignglyph.getStreamSegmentsByNodes(_nodeVec, ndirVec, segVec);
		if (errstr == null) {
			// don't create the reservoir if it encloses any stream segments 
			//where the existing computation point is not one of its nodes.
			boolean foundCp = false;
			boolean foundCpOk = false;
			LocalPt lpt = new LocalPt();
			for (int i=0; i<segVec.size(); i++) {
				StreamSegment ss = (StreamSegment)segVec.get(i);
				ComputationPoint cp;
				// A computation point found inside an enclosed segment is allowed only when one of
				// the clicked nodes hit-tests onto it. The first point that fails this test stops
				// creation.
				cp = _sysglyph.findCompPt(ss.streamIndex, ss.upstreamCoord, ss.downstreamCoord);
				if (cp != null){
					foundCpOk = false;
					for(int j = 0; j < _wptList.size(); j++){
						_mapPanel.scale().wp2lp((WorldPt)_wptList.get(j), lpt);
						if (_sysglyph.findCompPt(lpt)==cp){
							foundCpOk = true;
							break;
						}
					}
					if (!foundCpOk){
						JOptionPane.showMessageDialog(_mapPanel, 
								"Can not create a Reservoir that encloses existing Computation Points",
								"Cannot create Reservoir",
								JOptionPane.INFORMATION_MESSAGE);
						foundCp = true;
						_mapPanel.paintMap();
						break;
					}
				}
			}

			if(!foundCp){
				//convert the region defined by _wptList into local points
				Vector ptvec = new Vector();
				for(int i = 0; i < _wptList.size(); i++){
					// The world points are converted back to screen points because the system
					// glyph's createReservoir takes local coordinates.
					ptvec.addElement(_mapPanel.scale().wp2lp((WorldPt)_wptList.elementAt(i)));
				}
				_sysglyph.createReservoir(ptvec, _nodeVec, ndirVec, segVec);
			}
		} else {
			JOptionPane.showMessageDialog(_mapPanel, 
					errstr, 
					"Cannot create reservoir",
					JOptionPane.INFORMATION_MESSAGE);
			_mapPanel.paintMap();
		}
		
		// Every outcome, success or error, ends creation and returns to READY.
		_mode = READY;
		_moving = false;
	}

	void showPopupMenu(MouseEvent e) {
		if (!findStudySystemGlyph()) return;
		_pt.init(e.getX(), e.getY());
		_sysglyph.reservoirPopupMenu(_pt);
	}

	/**
	 * Selects and unselects an object for a general purpose.
	 */
	protected void selectObject(MouseEvent e) {
		if (!findStudySystemGlyph()) return;
		_pt.init(e.getX(), e.getY());
		// Clicking empty space clears the selection. Clicking the reservoir already held keeps the
		// current editing state, and clicking another reservoir selects it with editing turned
		// off.
		Reservoir iregion = _sysglyph.findReservoir(_pt);
		if (iregion == null) {
			_sysglyph.clearSelection();
		}
		else if (iregion == _reservoir) {
			_sysglyph.selectReservoir(iregion, false, _mode==EDITING);
		} else {
            _sysglyph.selectReservoir(iregion, false, false);
			_mode = READY;
		}
		setReservoir(iregion);
	}

	/** Abort the editing of reservoir. 
	 *  Un-populate the references to selected Reservoir.*/
	void abortEditing() {
		// Clears the picked point before calling setReservoir(null), which also sets the mode to
		// READY.
		_selectedPt=null;
		_selectedWPt=null;
		setReservoir(null);
		super.abortEditing();
	}

	/**
	 * Selects an object and make it ready for editing vertex (move to edit mode).
	 */
	protected void selectObjectForEditing(MouseEvent e) {
		if (!findStudySystemGlyph()) return;
		_pt.init(e.getX(), e.getY());
		Reservoir iregion = _sysglyph.findReservoir(_pt);
		if (iregion != null) {
			// Editing requires a write-locked configuration; without one the reservoir is still
			// selected, but the mode stays READY.
			if (!_sysglyph.isWriteLocked()) {
				JOptionPane.showMessageDialog(_mapPanel, 
						"You must first lock the watershed configuration.", 
						"Cannot edit reservoir", 
						JOptionPane.INFORMATION_MESSAGE);
				_mode = READY;
			} else {
				_mode = EDITING;
			}
            //select, in editing mode
            _sysglyph.selectReservoir(iregion, false, _mode==EDITING);
		} else {
			_mode = READY; //fall back to selection mode
		}
		setReservoir(iregion);
	}

    /**
     * Draws a diamond that reaches 5 pixels out from the point in each direction. In XOR mode,
     * drawing the same diamond twice erases it, and this is how the handlers move the markers.
     */
    synchronized void drawPt(LocalPt pt, boolean isXOR) {
		Graphics g = _mapCanvas.getGraphics();
		if (isXOR)
			g.setXORMode(Color.white);
		else
			g.setColor(Color.black);
		_xpt[0] = pt.x-5;  _ypt[0] = pt.y;
		_xpt[1] = pt.x;    _ypt[1] = pt.y+5;
		_xpt[2] = pt.x+5;  _ypt[2] = pt.y;
		_xpt[3] = pt.x;    _ypt[3] = pt.y-5;
		g.fillPolygon(_xpt, _ypt, 4);
		g.setPaintMode();
		g.dispose();
    }

	void drawReservoir(Reservoir ireg, boolean isXOR, boolean fillPolygon) {
		if (_sysglyph == null || ireg == null) return;
		Graphics g = _mapCanvas.getGraphics();
        // The editing flag passed on follows the current mode, so a reservoir in editing mode is
        // drawn with its editing display.
        _sysglyph.drawSelectedReservoir(g, _mapPanel.scale(), ireg, isXOR, _mode==EDITING, fillPolygon);
		g.dispose();
	}

	private void setReservoir(Reservoir newres) {
		if (_reservoir != null && _reservoir != newres) {
			//cleanup old _reservoir
		}
		_reservoir = newres;
		// Dropping the reservoir always leaves the adapter in READY, so the editing handlers are
		// not used without a reservoir.
		if (_reservoir == null)
			_mode = READY;
	}
}
