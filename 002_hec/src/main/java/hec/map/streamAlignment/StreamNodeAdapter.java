package hec.map.streamAlignment;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.appInterface.MapApplicationModule;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The Stream Node Tool: picks the nodes of the stream alignment. Right-click on a node shows the
 * mode's node menu (edit the node, or the junction it belongs to; delete it), on a reach the
 * stream menu (edit the reach and its stations). With the stream alignment locked, Ctrl-click on a
 * reach puts a node there, dragging a node slides it along its reach (the end nodes stay with
 * their junctions) and a double-click edits a node or its junction.
 */
public class StreamNodeAdapter extends StreamAlignmentAdapter {
	private StreamNode _node;
	private boolean _dragging;
	/** where the dragged node is drawn now, null if not drawn */
	private LocalPt _dragPt;

	public StreamNodeAdapter(MapPanel panel, MapCanvas canvas) {
		super(panel, canvas);
	}

	@Override
	public void abort() {
		_node = null;
		_dragging = false;
		_dragPt = null;
		_mapPanel.viewport().setCursor(getCursor());
	}

	/** @return the stream node drawn within a few pixels of pt, or null */
	protected StreamNode findNode(LocalPt pt) {
		StreamAlignmentIfc align = _glyph.getStreamAlignment();
		Vector all = new Vector();
		Vector v = align.getElementVector();
		for (int i = 0; i < v.size(); i++)
			all.addAll(((StreamElement) v.elementAt(i)).getNodes());
		v = align.getJunctionVector();
		for (int i = 0; v != null && i < v.size(); i++)
			all.addAll(((StreamJunction) v.elementAt(i)).getNodeVector());
		StreamNode found = null;
		double best = StreamAlignmentGlyph.PICK_PIXELS + 1;
		for (int i = 0; i < all.size(); i++) {
			if (!(all.elementAt(i) instanceof StreamNode) || !((StreamNode) all.elementAt(i)).isValid())
				continue;
			StreamNode n = (StreamNode) all.elementAt(i);
			LocalPt lp = _mapPanel.scale().wp2lp(n.getLocation());
			double d = Math.hypot(lp.x - pt.x, lp.y - pt.y);
			if (d < best) {
				best = d;
				found = n;
			}
		}
		return found;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		_dragging = false;
		_dragPt = null;
		if (pressedButton3(e) || !findGlyph())
			return;
		_node = findNode(new LocalPt(e.getX(), e.getY()));
		if (_node == null)
			return;
		_mapPanel.printStatus("Node " + (_node.getName() == null ? "" : _node.getName()) + " on "
			+ _node.getStreamName() + ", station " + Math.round(_node.getStreamStation() * 100.0) / 100.0);
		_dragging = e.getClickCount() == 1 && _node.getJunction() == null && _glyph.isWriteLocked();
		if (_dragging)
			_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!_dragging)
			return;
		StreamElement se = _glyph.findReach(_node.getStreamIndex());
		if (se == null)
			return;
		drawMarker(_dragPt);
		_dragPt = _mapPanel.scale().wp2lp(se.getLocationByCoord(se.getCoordByLocation(
			_mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY())))));
		drawMarker(_dragPt);
	}

	private void drawMarker(LocalPt pt) {
		Graphics g = pt == null ? null : _mapCanvas.getGraphics();
		if (g == null)
			return;
		g.setXORMode(Color.white);
		g.fillOval(pt.x - 4, pt.y - 4, 9, 9);
		g.dispose();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!findGlyph())
			return;
		LocalPt pt = new LocalPt(e.getX(), e.getY());
		if (pressedButton3(e)) {
			StreamNode node = findNode(pt);
			MapApplicationModule module = getModule();
			if (node != null && module != null)
				module.objectPopupMenu(node, pt);
			else if (node == null)
				showPopup(pt);
			return;
		}
		StreamAlignment align = (StreamAlignment) _glyph.getStreamAlignment();
		if (_dragging) {
			_dragging = false;
			_mapPanel.viewport().setCursor(getCursor());
			if (_dragPt != null)
				moveNode(align, _node, _mapPanel.scale().lp2wp(pt));
			_dragPt = null;
			_mapPanel.paintMap();
		}
		else if (_node == null && e.isControlDown()) {
			StreamElement se = _glyph.findReach(pt);
			if (se != null && isLocked("Stream Node Tool")) {
				StreamNode node = align.newStreamNode(se);
				WorldPt wpt = _mapPanel.scale().lp2wp(pt);
				node.setLocation(wpt);
				node.setStreamCoord(se.getCoordByLocation(wpt));
				se.addNode(node);
				align.setModified(true);
				_mapPanel.paintMap();
			}
		}
		else if (_node != null && e.getClickCount() == 2 && isLocked("Stream Node Tool")) {
			if (_node.getJunction() != null)
				_glyph.creatingJunctionEditingDialog(_node.getJunction());
			else
				_glyph.createNodeEditDialog(_node);
			align.setModified(true);
		}
	}

	/**
	 * Slides node along its reach to the place nearest wpt; the end nodes of a reach stay.
	 * @return true if the node moved
	 */
	public static boolean moveNode(StreamAlignment align, StreamNode node, WorldPt wpt) {
		StreamElement se = align.findReach(node.getStreamIndex());
		double coord = se == null ? 0.0 : se.getCoordByLocation(wpt);
		if (se == null || node.getJunction() != null || coord < 1e-4 || coord > 1.0 - 1e-4)
			return false;
		// taken off and put back, so the reach's nodes stay in order upstream first
		se.removeNode(node);
		node.setStreamCoord(coord);
		node.setStreamStation(se.getStationByCoord(coord));
		se.addNode(node);
		align.setModified(true);
		return true;
	}
}
