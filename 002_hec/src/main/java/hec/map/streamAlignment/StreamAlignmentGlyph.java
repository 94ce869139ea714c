package hec.map.streamAlignment;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Draws a stream alignment (each reach as a line with its name along it, each junction as a dot)
 * and finds reaches, junctions and junction nodes near a pixel or world point, within a few
 * pixels at the present scale.
 */
public class StreamAlignmentGlyph extends MapGlyph {
	/** how near (in pixels) a point must be to a reach or junction to find it */
	public static final int PICK_PIXELS = 5;

	/** the reaches selected, drawn highlighted */
	private final Vector _selected = new Vector();

	public StreamAlignmentGlyph(MapPanel panel, StreamAlignmentIfc alignment) {
		super(panel, alignment);
		_glyphLevel = 2.0f;
	}

	public StreamAlignmentIfc getStreamAlignment() {
		return (StreamAlignmentIfc) _map;
	}

	@Override
	public WorldRect getExtent() {
		WorldRect rc = new WorldRect();
		Vector v = getStreamAlignment().getElementVector();
		for (int i = 0; i < v.size(); i++)
			rc.growToRect(((StreamElement) v.elementAt(i)).getWorldRectBounds());
		return rc;
	}

	/**
	 * Draws the reaches, their station tics and names, the junctions and the junction nodes with
	 * the shared drawing properties for the map scale now shown.
	 */
	@Override
	public void draw(Graphics g, MapScale scl) {
		StreamAlignmentDPData dp = StreamAlignmentDrwPro.getInstance().getDPData(_mapPanel.viewport().computeMapScale());
		StreamAlignmentIfc align = getStreamAlignment();
		Vector v = align.getElementVector();
		WorldRect view = scl.getWorldRect();
		for (int i = 0; i < v.size(); i++) {
			StreamElement se = (StreamElement) v.elementAt(i);
			if (!se.getWorldRectBounds().intersects(view))
				continue;
			drawLine(g, se.getLine(), scl, dp.getStreamWidth() / 2.0, dp.getStreamColor(), null);
			if (dp.isDrawTics())
				drawTics(g, scl, se, dp);
			if (dp.isShowStreamName())
				drawConformingString(g, scl, se.getLine(), se.getName(), 0.5, dp.getStreamWidth() + 2, dp.getNameFont(),
					dp.getStreamColor(), 1, _glyphLevel);
			for (int k = 0; dp.isDrawNodes() && k < se.getNodes().size(); k++)
				if (se.getNodes().elementAt(k) instanceof StreamNode)
					drawDot(g, scl, ((StreamNode) se.getNodes().elementAt(k)).getLocation(), dp.getNodeWidth(),
						dp.getNodeColor(), dp.getNodeOutlineColor());
		}
		for (int i = 0; i < _selected.size(); i++) {
			StreamElement se = (StreamElement) _selected.elementAt(i);
			drawLine(g, se.getLine(), scl, dp.getStreamWidth() / 2.0 + 2, Color.yellow, dp.getStreamColor());
		}
		Vector junctions = align.getJunctionVector();
		for (int i = 0; junctions != null && i < junctions.size(); i++) {
			StreamJunction j = (StreamJunction) junctions.elementAt(i);
			if (dp.isDrawJunctions())
				drawDot(g, scl, j.getLocation(), dp.getJunctionWidth(), dp.getJunctionColor(), null);
			Vector nodes = j.getNodeVector();
			for (int k = 0; dp.isDrawNodes() && k < nodes.size(); k++)
				drawDot(g, scl, ((StreamNode) nodes.elementAt(k)).getLocation(), dp.getNodeWidth(), dp.getNodeColor(),
					dp.getNodeOutlineColor());
		}
	}

	private static void drawDot(Graphics g, MapScale scl, WorldPt p, int width, Color fill, Color outline) {
		if (p == null || !p.isValid())
			return;
		int x = scl.e2x(p.e) - width / 2;
		int y = scl.n2y(p.n) - width / 2;
		g.setColor(fill);
		g.fillOval(x, y, width, width);
		if (outline != null) {
			g.setColor(outline);
			g.drawOval(x, y, width, width);
		}
	}

	/**
	 * Marks stations at a round interval at least 20 pixels apart, every fifth mark longer and,
	 * if asked, labelled with its station.
	 */
	private void drawTics(Graphics g, MapScale scl, StreamElement se, StreamAlignmentDPData dp) {
		double up = se.getUpstreamStation();
		double down = se.getDownstreamStation();
		double span = Math.abs(up - down);
		if (span == 0.0 || se.length() == 0.0)
			return;
		double perPixel = span / (se.length() * scl.getZoom());
		double step = Math.pow(10.0, Math.ceil(Math.log10(20.0 * perPixel)));
		if (step / 2.0 >= 20.0 * perPixel)
			step /= 2.0;
		g.setColor(dp.getStreamColor());
		g.setFont(dp.getTicLabelFont());
		WorldPt loc = new WorldPt();
		WorldPt slope = new WorldPt();
		for (double sta = Math.ceil(Math.min(up, down) / step) * step; sta <= Math.max(up, down); sta += step) {
			se.getLine().getSlopeAtCoord(se.getCoordByStation(sta), loc, slope);
			boolean major = Math.abs(Math.round(sta / step) % 5) == 0;
			int len = major ? dp.getMajorTicLength() : dp.getTicLength();
			int x = scl.e2x(loc.e);
			int y = scl.n2y(loc.n);
			// the tic stands across the reach: the screen normal of its direction
			int dx = (int) Math.round(-slope.n * len);
			int dy = (int) Math.round(-slope.e * len);
			g.drawLine(x - dx, y - dy, x + dx, y + dy);
			if (major && dp.isDrawTicLabels())
				g.drawString(String.valueOf(Math.round(sta)), x + dx + 2, y + dy);
		}
	}

	@Override
	public String getToolTipText(WorldPt wpt, MouseEvent e) {
		StreamElement se = findReach(wpt);
		if (se == null)
			return null;
		return se.getName() + " station " + Math.round(se.getStationByLocation(wpt) * 100.0) / 100.0;
	}

	/** @return the world distance PICK_PIXELS pixels make at the present scale */
	private double pickTolerance() {
		return PICK_PIXELS / _mapPanel.scale().getZoom();
	}

	public StreamElement findReach(int idx) {
		return getStreamAlignment().findReach(idx);
	}

	public StreamElement findReach(String name) {
		return getStreamAlignment().findReach(name);
	}

	/** @return the reach within tol of wpt nearest to it, or null */
	public StreamElement findReach(WorldPt wpt, double tol) {
		double[] dist = new double[1];
		StreamElement se = getStreamAlignment().findNearestReach(wpt, null, dist);
		return se != null && dist[0] <= tol ? se : null;
	}

	/** @return the reach within a few pixels of wpt, or null */
	public StreamElement findReach(WorldPt wpt) {
		return findReach(wpt, pickTolerance());
	}

	/**
	 * @param rch0 if not null, the reach found must be this one
	 * @return the reach within a few pixels of pt, or null
	 */
	public StreamElement findReach(LocalPt pt, StreamElement rch0) {
		WorldPt wpt = _mapPanel.scale().lp2wp(pt);
		double[] dist = new double[1];
		StreamElement se = getStreamAlignment().findNearestReach(wpt, null, dist);
		if (se == null || dist[0] > pickTolerance())
			return null;
		return rch0 == null || rch0 == se ? se : null;
	}

	public StreamElement findReach(LocalPt pt) {
		return findReach(pt, (StreamElement) null);
	}

	/** @return the reach nearest to pt however far it is, or null if there are none */
	public StreamElement findNearestReach(LocalPt pt) {
		return getStreamAlignment().findNearestReach(_mapPanel.scale().lp2wp(pt), null, null);
	}

	/** @return the reach nearest to the world point however far it is, or null if there are none */
	public StreamElement findNearestReach(WorldPt wpt) {
		return getStreamAlignment().findNearestReach(wpt, null, null);
	}

	public StreamElement findNearestReach(WorldPt wpt, WorldPt best) {
		return getStreamAlignment().findNearestReach(wpt, best, null);
	}

	public String getStreamSegmentsByNodes(Vector nodes, Vector ndirs, Vector segments) {
		return getStreamAlignment().getStreamSegmentsByNodes(nodes, ndirs, segments);
	}

	/** @return the junction of stream within a few pixels of pt, or null */
	public StreamJunction findStreamJunction(StreamElement stream, LocalPt pt) {
		return getStreamAlignment().findStreamJunction(stream, _mapPanel.scale().lp2wp(pt), pickTolerance());
	}

	/** @return the junction node on stream nearest upstream of pt, or null */
	public StreamNode findUpstreamNode(StreamElement stream, LocalPt pt) {
		return findJunctionNode(stream, pt, true);
	}

	/** @return the junction node on stream nearest downstream of pt, or null */
	public StreamNode findDownstreamNode(StreamElement stream, LocalPt pt) {
		return findJunctionNode(stream, pt, false);
	}

	private StreamNode findJunctionNode(StreamElement stream, LocalPt pt, boolean upstream) {
		if (stream == null)
			return null;
		double coord = stream.getCoordByLocation(_mapPanel.scale().lp2wp(pt));
		Vector junctions = getStreamAlignment().getJunctionVector();
		StreamNode found = null;
		double bestGap = Double.MAX_VALUE;
		for (int i = 0; junctions != null && i < junctions.size(); i++) {
			Vector nodes = ((StreamJunction) junctions.elementAt(i)).getNodeVector();
			for (int k = 0; k < nodes.size(); k++) {
				StreamNode node = (StreamNode) nodes.elementAt(k);
				if (node.getStreamIndex() != stream.getIndex())
					continue;
				double gap = upstream ? node.getStreamCoord() - coord : coord - node.getStreamCoord();
				if (gap >= 0.0 && gap < bestGap) {
					bestGap = gap;
					found = node;
				}
			}
		}
		return found;
	}

	/**
	 * Selects the reach named name.
	 * @param add    true to add it to the reaches selected, false to select it alone
	 * @param zoomTo true to show the whole reach
	 * @return the reach, or null if there is none of that name
	 */
	public StreamElement selectElement(String name, boolean add, boolean zoomTo) {
		if (!add)
			_selected.clear();
		StreamElement se = findReach(name);
		if (se != null && !_selected.contains(se))
			_selected.addElement(se);
		if (se != null && zoomTo) {
			_mapPanel.scale().zoomToWorldRect(se.getWorldRectBounds());
			_mapPanel.scaleChanged();
		}
		else
			_mapPanel.paintMap();
		return se;
	}

	public Vector getSelection() {
		return _selected;
	}

	public void clearSelection() {
		_selected.clear();
		_mapPanel.paintMap();
	}

	/** takes the reach named name out of the selection */
	public void clearSelection(String name) {
		for (int i = _selected.size() - 1; i >= 0; i--)
			if (((StreamElement) _selected.elementAt(i)).getName().equals(name))
				_selected.removeElementAt(i);
		_mapPanel.paintMap();
	}

	/**
	 * Removes node from its reach and junction.
	 * @param confirm true to ask the user first
	 * @return true if the node was removed
	 */
	public boolean deleteNode(StreamNode node, boolean confirm) {
		if (node == null)
			return false;
		if (confirm && JOptionPane.showConfirmDialog(_mapPanel, "Delete stream node " + node.getName() + "?",
			"Delete Stream Node", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		StreamElement se = findReach(node.getStreamIndex());
		if (se != null)
			se.removeNode(node);
		if (node.getJunction() != null)
			node.getJunction().getNodeVector().removeElement(node);
		node.dispose();
		_mapPanel.paintMap();
		return true;
	}

	/** lets the user rename node and move it to another station on its reach */
	public boolean createNodeEditDialog(StreamNode node) {
		if (node == null)
			return false;
		JTextField name = new JTextField(node.getName(), 20);
		JTextField station = new JTextField(String.valueOf(node.getStreamStation()), 12);
		Object[] form = { "Name:", name, "Station:", station };
		if (JOptionPane.showConfirmDialog(_mapPanel, form, "Edit Stream Node", JOptionPane.OK_CANCEL_OPTION)
			!= JOptionPane.OK_OPTION)
			return false;
		try {
			node.setStreamStation(Double.parseDouble(station.getText().trim()));
		}
		catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(_mapPanel, "Not a station: " + station.getText(), "Edit Stream Node",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		node.setName(name.getText().trim());
		((hec.model.StreamAlignment) getStreamAlignment()).setModified(true);
		_mapPanel.paintMap();
		return true;
	}

	/** shows the reaches flowing into and out of junction and lets the user rename it */
	public boolean creatingJunctionEditingDialog(StreamJunction junction) {
		if (junction == null)
			return false;
		JTextField name = new JTextField(junction.getName(), 20);
		Object[] form = { "Name:", name, "Flowing in: " + junction.getInflowingStreams(),
			"Flowing out: " + junction.getOutflowingStreams() };
		if (JOptionPane.showConfirmDialog(_mapPanel, form, "Edit Stream Junction", JOptionPane.OK_CANCEL_OPTION)
			!= JOptionPane.OK_OPTION)
			return false;
		junction.setName(name.getText().trim());
		((hec.model.StreamAlignment) getStreamAlignment()).setModified(true);
		return true;
	}
}
