/*
 * Lets the user draw and edit reservoirs on a map canvas by mouse and keyboard, driven by the mode
 * held in _mode. Every mouse callback dispatches on that mode to a READY, CREATING or EDITING
 * handler. In READY, a ctrl-click snaps to the nearest stream and starts a reservoir. In CREATING,
 * each release appends a stream-snapped node, and a plain release finishes the reservoir through
 * the network glyph. In EDITING, presses and drags move the reference point or region vertices,
 * and ctrl or ctrl+shift presses insert or remove region points. The network and stream alignment
 * glyphs are found by scanning the panel's glyph list, and are cached in _sysglyph and _alignglyph
 * for the handlers that follow.
 */
package hec.res.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.res.model.ResNode;
import hec.res.model.ReservoirElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
    This is the mouse listener class for creating reservoirs.
 */
public class ReservoirMouseAdapter extends MapMouseAdapter 
	implements MouseListener, MouseMotionListener, KeyListener
{
	/**
	 * Values of _mode; every mouse callback dispatches on it, and abort, abortEditing and
	 * createReservoir set it back to READY.
	 */
	public static final int READY = 0;
	public static final int CREATING =1;
	public static final int EDITING =2;

	/**
	 * Vertex buffers that drawPt reuses for its diamond marker; being static, they are shared by
	 * all instances.
	 */
	static int[] _xpt = new int[4];
	static int[] _ypt = new int[4];

	/**
	 * _pt is the current cursor or marker position in canvas pixels, _pt0 is the last committed
	 * vertex, and _pt1 is scratch space for the snapped cursor.
	 */
	LocalPt _pt= new LocalPt();
	/**
	 * World-coordinate scratch point, usually the cursor snapped onto a reach.
	 */
	WorldPt _wpt= new WorldPt();
	LocalPt _pt0= new LocalPt();
	LocalPt _pt1= new LocalPt();
	/**
	 * World location of the first node, snapped onto the stream.
	 */
	WorldPt _wpt0 = new WorldPt();
	/**
	 * These two vectors grow in step, one world point and one ResNode per committed vertex;
	 * removeRecentReserviorNode removes the same index from both, so their sizes must stay equal.
	 */
	Vector _wptList = new Vector();
	Vector _nodeVec = new Vector();
	/**
	 * Editing selection; _selectedWPt holds the region's own WorldPt object, so dragging changes
	 * the region in place.
	 */
	ResNode _selectedNode = null;
	LocalPt _selectedPt = null;
	WorldPt _selectedWPt = null;
	LocalRect _lrc = new LocalRect();
	WorldRect _wrc = new WorldRect();
	/**
	 * Scratch node holding the latest snapped stream position; it is copied into a fresh ResNode
	 * on commit, so stored nodes do not change when the cursor moves later.
	 */
	ResNode _node = new ResNode();
	ReservoirElement _reservoir;

	int _mode = READY;
	/**
	 * True once a rubber-band line has been XOR-drawn since the last commit, so the next move or
	 * escape knows to erase it first.
	 */
	boolean _moving = false;

	ResNetworkGlyph _sysglyph = null;
	StreamAlignmentGlyph _alignglyph = null;

	/**
		construct with map panel and canvas
	 */
	public ReservoirMouseAdapter(MapPanel panel, MapCanvas canvas)
	{
		super(panel, canvas);
	}

	/**
	 * Clears the cache first, so a glyph that has been removed is not reused, then keeps the first
	 * ResNetworkGlyph in list order; returns whether one was found.
	 */
	boolean findResNetworkGlyph()
	{
		_sysglyph = null;
		List gvec = _mapPanel.managerGlyphList();
		for(int i=0; i<gvec.size(); i++)
		{
			MapGlyph g = (MapGlyph) gvec.get(i);
			if(g!=null && g instanceof ResNetworkGlyph)
			{
				_sysglyph = (ResNetworkGlyph)g;
				break;
			}
		}
		if(_sysglyph==null)
		{
			return false;
		}
		return true;
	}


	/**
	 * Same scan as findResNetworkGlyph, but for the first StreamAlignmentGlyph.
	 */
	protected boolean findStreamAlignmentGlyph()
	{
        	_alignglyph = null;
        	List gvec = _mapPanel.managerGlyphList();
        	for(int i=0; i<gvec.size(); i++)
        	{
                	MapGlyph g = (MapGlyph) gvec.get(i);
                	if(g!=null && g instanceof StreamAlignmentGlyph)
                	{
				_alignglyph = (StreamAlignmentGlyph) g;
                        	break;
                	}       
        	}  
        	if(_alignglyph==null)
		{
                	return false;
		}
		return true; 
	}

	/**
	 * Resets the selection and mode but leaves _wptList and _nodeVec alone;
	 * initiateCreateReservoir clears those when the next reservoir starts.
	 */
	public void abort()
	{
		super.abort();
		_selectedNode = null;
		_selectedPt = null;
		_selectedWPt = null;
		_mode = READY;
		_moving = false;
	}

	/**
		handle mouse released event
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Mouse callbacks route by _mode to the matching handler; a mode value outside the three
		// constants is ignored.
		if(_mode==READY)
		{
			readyMouseReleased(e);
		}
		else if(_mode==CREATING)
		{
			creatingMouseReleased(e);
		}
		else if(_mode==EDITING)
		{
			editingMouseReleased(e);
		}
	}

	public void mousePressed(MouseEvent e)
	{
		if(_mode==READY)
		{
			readyMousePressed(e);
		}
		else if(_mode==CREATING)
		{
			creatingMousePressed(e);
		}
		else if(_mode==EDITING)
		{
			editingMousePressed(e);
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		if(_mode==READY)
		{
			readyMouseMoved(e);
		}
		else if(_mode==CREATING)
		{
			creatingMouseMoved(e);
		}
		else if(_mode==EDITING)
		{
			editingMouseMoved(e);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if(_mode==READY)
		{
			readyMouseDragged(e);
		}
		else if(_mode==CREATING)
		{
			creatingMouseDragged(e);
		}
		else if(_mode==EDITING)
		{
			editingMouseDragged(e);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		if(_mode==READY)
		{
			readyMouseClicked(e);
		}
		else if(_mode==CREATING)
		{
			creatingMouseClicked(e);
		}
		else if(_mode==EDITING)
		{
			editingMouseClicked(e);
		}
	}

	public void keyPressed(KeyEvent e){}

	/**
	 * Escape undoes the latest vertex while creating, and leaves editing altogether while editing.
	 */
	public void keyReleased(KeyEvent e)
	{
		if(_mode==CREATING)
		{
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
			{
				removeRecentReserviorNode();
			}
		}
		else if(_mode==EDITING)
		{
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
			{
				abortEditing();
			}
		}
	}

	public void keyTyped(KeyEvent e){}

	void readyMouseReleased(MouseEvent e)
	{
	}

	void readyMousePressed(MouseEvent e)
	{
		if(e.isPopupTrigger() || pressedButton3(e))
		{
			showPopupMenu(e);
		}
	}

	void readyMouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);
	}

	void readyMouseDragged(MouseEvent e)
	{
	}

	/**
	 * Ctrl is tested first, so a ctrl double-click starts a new reservoir rather than editing one.
	 */
	void readyMouseClicked(MouseEvent e)
	{
		if(e.isControlDown())
		{
			initiateCreateReservoir(e);
		}
		else if(e.getClickCount() == 2)
		{
			selectReservoirForEditing(e);
		}
		else
		{
			selectReservoir(e);
		}
	}

	/**
	 * A ctrl release appends a vertex at the last accepted snapped position; a plain release
	 * appends that final vertex and then builds the reservoir.
	 */
	void creatingMouseReleased(MouseEvent e)
	{
		if(e.isControlDown())
		{
			addReservoirNode(e);
		}
		else
		{
			addReservoirNode(e);
			createReservoir(e);
		}
	}

	void creatingMousePressed(MouseEvent e)
	{
		if(e.isPopupTrigger() || pressedButton3(e))
		{
			showPopupMenu(e);
		}
	}

	/**
	 * Erases the previous rubber band by XOR-redrawing it, snaps the cursor onto the nearest
	 * reach, and redraws from _pt0. Relies on _alignglyph and _sysglyph having been set by
	 * initiateCreateReservoir before CREATING was entered.
	 */
	void creatingMouseMoved(MouseEvent e)
	{
		Graphics g = _mapCanvas.getGraphics();
		g.setXORMode(Color.white);
		if(_moving)
		{
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			drawPt(_pt, true);
		}
		_moving = true;
		_pt1.init(e.getX(), e.getY());
		// For example, if the cursor is at (100,50) and the nearest location on the reach maps to
		// (103,48), the marker is drawn at (103,48).
		StreamElement strm = _alignglyph.findNearestReach(_pt1);
		if(strm!=null)
		{
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt1);
			strm.getLine().getNearestLocation(wpt, _wpt);
			_mapPanel.scale().wp2lp(_wpt, _pt1);
		}
		// A position is accepted only if it is on no existing reservoir or reach, or if it is on a
		// junction; otherwise _pt keeps its last accepted value.
		if((_sysglyph.findReservoir(_wpt)==null && _sysglyph.findReach(_wpt)==null)
			|| _sysglyph.findJunction(_wpt)!=null)
		{
			_pt.init(_pt1);
			if(strm!=null)
			{
				_node.setStream(strm);
				_node.setStreamIndex(strm.getIndex());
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

	void creatingMouseDragged(MouseEvent e)
	{
	}

	void creatingMouseClicked(MouseEvent e)
	{
	}

	/**
	 * When a node is being moved, its old stream fields are saved, the _node values are applied,
	 * and the segments are recomputed for the whole reservoir. If that fails the old values are
	 * restored; if it succeeds the node-direction and segment vectors are replaced. Region-vertex
	 * drags were already applied during the drag, so the release only clears the selection and
	 * repaints.
	 */
	void editingMouseReleased(MouseEvent e)
	{
		if(_selectedNode != null)
		{
			//save original node
			ResNode node = new ResNode();
			node.setStream(_selectedNode.getStream());
			node.setStreamIndex(_selectedNode.getStreamIndex());
			node.setStreamStation(_selectedNode.getStreamStation());
			node.setStreamCoord(_selectedNode.getStreamCoord());
			node.setLocation(new WorldPt(_selectedNode.getLocation()));

			//make change temporarily
			_selectedNode.setStream(_node.getStream());
			_selectedNode.setStreamIndex(_node.getStreamIndex());
			_selectedNode.setStreamStation(_node.getStreamStation());
			_selectedNode.setStreamCoord(_node.getStreamCoord());
			_selectedNode.setLocation(new WorldPt(_node.getLocation()));
			Vector ndirVec = new Vector();
			Vector segVec = new Vector();
			String errstr=null;
			//see if the new request allows a valid reservoir
			errstr=_alignglyph.getStreamSegmentsByNodes(_reservoir.getNodeVector(), ndirVec, segVec);
			if(errstr!=null)
			{
				JOptionPane.showMessageDialog(_mapPanel, errstr,
				"Cannot change reservoir node location",JOptionPane.INFORMATION_MESSAGE);
				//restore original node
				_selectedNode.setStream(node.getStream());
				_selectedNode.setStreamIndex(node.getStreamIndex());
				_selectedNode.setStreamStation(node.getStreamStation());
				_selectedNode.setStreamCoord(node.getStreamCoord());
				_selectedNode.setLocation(new WorldPt(node.getLocation()));
			}
			else
			{
				_reservoir.getNodeDirVector().removeAllElements();
				_reservoir.getNodeDirVector().addAll(ndirVec);
				_reservoir.setStreamSegmentVector(segVec);
			}
			_selectedNode = null;
			_mapPanel.paintMap();
		}
		if(_selectedPt != null)
		{
			_selectedPt = null;
			_selectedWPt = null;
			_mapPanel.paintMap();
		}
	}

	void editingMousePressed(MouseEvent e)
	{
		if(e.isPopupTrigger() || pressedButton3(e))
		{
			showPopupMenu(e);
		}
		else if(e.isControlDown() && e.isShiftDown())
		{
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			// Tolerance is the world width of 5 pixels along x; for example, at 2 world units per
			// pixel it is 10.
			double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
			_reservoir.getRegion().removePt(wpt, tol);
			_mapPanel.paintMap();
		}
		else if(e.isControlDown())
		{
			_pt.init(e.getX(), e.getY());
			WorldPt wpt = _mapPanel.scale().lp2wp(_pt);
			double tol = _mapPanel.scale().x2e(_pt.x+5) - _mapPanel.scale().x2e(_pt.x);
			_reservoir.getRegion().insertPt(wpt, tol);
			drawReservoir(_reservoir, false);
		}
		else
		{
			_pt.init(e.getX(), e.getY());
			_pt0.init(_pt);
			// The reference point is tested first with a box of ±8 pixels, so it wins over a
			// region vertex at the same spot.
			_lrc.init(_pt.x-8, _pt.y-8, _pt.x+8, _pt.y+8);
			LocalPt lpt = new LocalPt();
			WorldPt wpt = _reservoir.getReferencePt();
			//first check if mouse point is on the reference point
			_mapPanel.scale().wp2lp(wpt, lpt);
			if(_lrc.contains(lpt))
			{
				_selectedPt = lpt;
				_selectedWPt = wpt;
				return;
			}
			// Region vertices use a tighter box of ±3 pixels, and the first match in pts order is
			// selected.
			_lrc.init(_pt.x-3, _pt.y-3, _pt.x+3, _pt.y+3);

			for(int i=0; i<_reservoir.getRegion().pts.size(); i++)
			{
				wpt = (WorldPt) _reservoir.getRegion().pts.elementAt(i);
				if(wpt!=null)
				{
					_mapPanel.scale().wp2lp(wpt, lpt);
					if(_lrc.contains(lpt))
					{
						_selectedPt = lpt;
						_selectedWPt = wpt;
						return;
					}
				}
			}
		}
	}

	void editingMouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);
	}

	/**
	 * Drags a selected node along its own reach, or drags a selected region vertex.
	 */
	void editingMouseDragged(MouseEvent e)
	{
		if(_selectedNode != null && _reservoir!=null)
		{
			Graphics g = _mapCanvas.getGraphics();
			g.setXORMode(Color.white);
			drawPt(_pt, true);
			_pt1.init(e.getX(), e.getY());
			// The node stays on its original reach, found by stream index, rather than on
			// whichever reach is nearest.
			StreamElement strm = _alignglyph.findReach(_selectedNode.getStreamIndex());
			if(strm!=null)
			{
				WorldPt wpt = _mapPanel.scale().lp2wp(_pt1);
				strm.getLine().getNearestLocation(wpt, _wpt);
				_mapPanel.scale().wp2lp(_wpt, _pt1);
			}
			ReservoirElement res = _sysglyph.findReservoir(_wpt);
			// Positions inside another reservoir are rejected; positions inside this reservoir are
			// allowed.
			if(res==null || res==_reservoir)
			{
				_pt.init(_pt1);
				if(strm!=null)
				{
					_node.setStreamStation(strm.getStationByLocation(_wpt));
					_node.setStreamCoord(strm.getCoordByLocation(_wpt));
					_node.setLocation(new WorldPt(_wpt));
				}
			}
			drawPt(_pt, true);
			g.setPaintMode();
			g.dispose();
		}
		else if(_selectedPt != null && _reservoir!=null)
		{
			// Drawing the XOR outline twice cancels it, so the old outline is erased, the vertex
			// is moved, and the new outline is drawn.
			drawReservoir(_reservoir, true);
			_selectedPt.init(e.getX(), e.getY());
			_mapPanel.scale().lp2wp(_selectedPt, _selectedWPt);
			drawReservoir(_reservoir, true);
		}

	}

	void editingMouseClicked(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			selectReservoirForEditing(e);
		}
	}

	/**
	 * With one point or none, creation is cancelled outright. Otherwise the rubber band and the
	 * last committed segment are XOR-drawn over, and the previous vertex becomes _pt0. For
	 * example, with three points, index 2 is removed and index 1 becomes the anchor.
	 */
	void removeRecentReserviorNode()
	{
		Graphics g = _mapCanvas.getGraphics();
		int npts = _wptList.size();
		//see if there is only one point
		if(npts<=1)
		{
			_wptList.removeAllElements();
			_mode=READY;
			_moving=false;
			_mapPanel.paintMap();
			return;
		}
		g.setXORMode(Color.white);
		if(_moving)
		{
			drawPt(_pt, true);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
		}
		drawPt(_pt0, true);

		WorldPt wpt = (WorldPt) _wptList.elementAt(npts-2);
		_mapPanel.scale().wp2lp(wpt, _pt1);
		g.drawLine(_pt0.x, _pt0.y, _pt1.x, _pt1.y);
		_wptList.removeElementAt(npts-1);
		_nodeVec.removeElementAt(npts-1);
		_pt0.init(_pt1);
		if(_moving)
		{
			g.setXORMode(Color.white);
			g.drawLine(_pt0.x, _pt0.y, _pt.x, _pt.y);
			drawPt(_pt, true);
		}
		g.setPaintMode();
		g.dispose();
	}

	void initiateCreateReservoir(MouseEvent e)
	{
		// Creation needs an open reservoir network with a write lock and a stream alignment glyph,
		// in that order.
		if(!findResNetworkGlyph())
		{
			ClientApp.app();
			JOptionPane.showMessageDialog(ClientApp.frame(),
				"Please create/open a Reservoir System first");
			return;
		}
		if(!_sysglyph.isWriteLocked())
		{
			JOptionPane.showMessageDialog(_mapPanel, "You must first lock the reservoir network.",
				"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if(!findStreamAlignmentGlyph())
			return;
			
		_pt.init(e.getX(), e.getY());
		_mapPanel.scale().lp2wp(_pt, _wpt);
		// Starting uses the same location test as creatingMouseMoved: the spot must be empty of
		// reservoirs and reaches, or be a junction.
		if((_sysglyph.findReservoir(_wpt)==null && _sysglyph.findReach(_wpt)==null)
			|| _sysglyph.findJunction(_wpt)!=null)
		{
			StreamElement stream = _alignglyph.findReach(_pt);
			if(stream==null)
			{
				JOptionPane.showMessageDialog(_mapPanel, "Click near a stream to begin creating a reservoir.",
					"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				// Both lists are cleared here, because abort and createReservoir leave them
				// filled.
				_wptList.removeAllElements();
				_nodeVec.removeAllElements();
				_mapPanel.scale().lp2wp(_pt, _wpt);
				stream.getLine().getNearestLocation(_wpt, _wpt0);
				_mapPanel.scale().wp2lp(_wpt0, _pt0);
				_wptList.addElement(new WorldPt(_wpt0));
				_node.setStream(stream);
				_node.setStreamIndex(stream.getIndex());
				_node.setStreamStation(stream.getStationByLocation(_wpt0));
				_node.setStreamCoord(stream.getCoordByLocation(_wpt0));
				ResNode node = new ResNode();
				node.setStream(_node.getStream());
				node.setStreamIndex(_node.getStreamIndex());
				node.setStreamStation(_node.getStreamStation());
				node.setStreamCoord(_node.getStreamCoord());
				node.setLocation(new WorldPt(_wpt0));
				_nodeVec.addElement(node);
				// The first node is drawn in solid black, not XOR, and _pt starts at that node so
				// the first rubber band has zero length.
				drawPt(_pt0, false);
				_pt.init(_pt0);
				_mode = CREATING;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(_mapPanel, "A reservoir or reach already exists at this location",
				"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
	}

	/**
	 * Uses _pt, the last accepted snapped position, rather than the event position; a point equal
	 * to the previous one is refused with a beep.
	 */
	void addReservoirNode(MouseEvent e)
	{
		_mapPanel.scale().lp2wp(_pt, _wpt);
		WorldPt wpt = (WorldPt) _wptList.lastElement();
		if(wpt != null && _wpt.equals(wpt))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		_wptList.addElement(new WorldPt(_wpt));
		ResNode node = new ResNode();
		node.setStream(_node.getStream());
		node.setStreamIndex(_node.getStreamIndex());
		node.setStreamStation(_node.getStreamStation());
		node.setStreamCoord(_node.getStreamCoord());
		node.setLocation(new WorldPt(_node.getLocation()));
		_nodeVec.addElement(node);
		drawPt(_pt, false);
		_pt0.init(_pt);
		_moving = false;
	}

	/**
	 * On failure the map is repainted, which clears the XOR drawing; on success the world points
	 * are converted to canvas points for the glyph. The mode returns to READY either way.
	 */
	void createReservoir(MouseEvent e)
	{
		Vector ndirVec = new Vector();
		Vector segVec = new Vector();
		String errstr=null;
		errstr=_alignglyph.getStreamSegmentsByNodes(_nodeVec, ndirVec, segVec);
		if(errstr!=null)
		{
			JOptionPane.showMessageDialog(_mapPanel, errstr,
				"Cannot create reservoir",JOptionPane.INFORMATION_MESSAGE);
			_mapPanel.paintMap();
		}
		else
		{
			Vector ptvec = new Vector();
			for(int i=0; i<_wptList.size(); i++)
			{
				ptvec.addElement(_mapPanel.scale().wp2lp((WorldPt) _wptList.elementAt(i)));
			}
			_sysglyph.createReservoir(ptvec, _nodeVec, ndirVec, segVec);
		}
		_mode = READY;
		_moving = false;
	}

	void showPopupMenu(MouseEvent e)
	{
		// Without a reservoir network there is no popup menu.
		if(!findResNetworkGlyph())
		{
			return;
		}
		_pt.init(e.getX(), e.getY());
		_sysglyph.reservoirPopupMenu(_pt);
	}


	void selectReservoir(MouseEvent e)
	{
		if(!findResNetworkGlyph())
		{
			return;
		}
		_pt.init(e.getX(), e.getY());
		// Picks a reservoir at the click point with both flags false; selectReservoirForEditing
		// calls the same method with the last flag true.
		ReservoirElement iregion = _sysglyph.selectReservoir(_pt, false, false);
		setReservoir(iregion);
	}

	/**
	 * Leaves editing without restoring geometry that was already changed in place, then clears the
	 * glyph's selection if a network exists.
	 */
	void abortEditing()
	{
		_selectedPt = null;
		_selectedWPt = null;
		setReservoir(null);
		_mode = READY;
		if(!findResNetworkGlyph())
		{
			return;
		}
		_sysglyph.clearSelection();
	}

	void selectReservoirForEditing(MouseEvent e)
	{
		if(!findResNetworkGlyph())
		{
			return;
		}
		if(!_sysglyph.isWriteLocked())
		{
			JOptionPane.showMessageDialog(_mapPanel, "You must first lock the watershed configuration.",
				"Cannot edit reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		_pt.init(e.getX(), e.getY());
		// The mode becomes EDITING only when a reservoir was hit; otherwise it drops back to
		// READY.
		ReservoirElement iregion = _sysglyph.selectReservoir(_pt, false, true);
		if(iregion != null)
		{
			_mode = EDITING;
		}
		else
		{
			_mode = READY;
		}
		setReservoir(iregion);
	}

	/**
	 * Fills a diamond with a half-diagonal of 5 pixels; for example, pt (10,20) gives (5,20),
	 * (10,25), (15,20), (10,15). XOR mode lets a second call erase it, while black paint stays
	 * until the next repaint.
	 */
	synchronized void drawPt(LocalPt pt, boolean isXOR)
	{
		Graphics g = _mapCanvas.getGraphics();
		if(isXOR)
		{
			g.setXORMode(Color.white);
		}
		else
		{
			g.setColor(Color.black);
		}
		_xpt[0] = pt.x-5;
		_ypt[0] = pt.y;
		_xpt[1] = pt.x;
		_ypt[1] = pt.y+5;
		_xpt[2] = pt.x+5;
		_ypt[2] = pt.y;
		_xpt[3] = pt.x;
		_ypt[3] = pt.y-5;

		g.fillPolygon(_xpt, _ypt, 4);

		g.setPaintMode();
		g.dispose();
	}

	/**
	 * The last argument passed to the glyph is whether the handler is in EDITING mode.
	 */
	void drawReservoir(ReservoirElement ireg, boolean isXOR)
	{
		if(_sysglyph==null || ireg==null)
		{
			return;
		}

		Graphics g = _mapCanvas.getGraphics();
		if(_mode==EDITING)
		{
			_sysglyph.drawSelectedReservoir(g, _mapPanel.scale(), ireg, isXOR, true);
		}
		else
		{
			_sysglyph.drawSelectedReservoir(g, _mapPanel.scale(), ireg, isXOR, false);
		}
		g.dispose();
	}
	
	private void setReservoir(ReservoirElement newres)
	{
		_reservoir = newres;
	}
}
