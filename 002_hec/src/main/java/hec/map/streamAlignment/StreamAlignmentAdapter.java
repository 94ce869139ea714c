package hec.map.streamAlignment;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationFrame;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldLine;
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
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The Stream Alignment Tool: draws stream reaches by hand, from upstream to downstream.
 * Ctrl-click puts the upstream end and each bend, a plain click the downstream end. A line begun
 * on the free downstream end of a reach (or ended on the free upstream end of one) extends that
 * reach; otherwise a new reach is made, and an end drawn on a junction or another reach joins it
 * there (a reach met between its ends is split in two at that place). Right-click on a reach
 * shows the mode's stream menu. Editing needs the stream alignment locked.
 */
public class StreamAlignmentAdapter extends MapMouseAdapter {
	protected StreamAlignmentGlyph _glyph;
	/** the points of the reach being drawn, world coordinates */
	private final WorldLine _line = new WorldLine();
	private final LocalPt _pt0 = new LocalPt();
	private final LocalPt _pt = new LocalPt();
	private boolean _creating;

	public StreamAlignmentAdapter(MapPanel panel, MapCanvas canvas) {
		super(panel, canvas);
	}

	@Override
	public void init() {
		findGlyph();
	}

	@Override
	public void abort() {
		_creating = false;
		_line.pts.clear();
		_mapPanel.viewport().setCursor(getCursor());
		_mapPanel.paintMap();
	}

	/** @return true if the map shows a stream alignment, which _glyph then holds */
	protected boolean findGlyph() {
		_glyph = null;
		List gvec = _mapPanel.managerGlyphList();
		for (int i = 0; i < gvec.size() && _glyph == null; i++)
			if (gvec.get(i) instanceof StreamAlignmentGlyph)
				_glyph = (StreamAlignmentGlyph) gvec.get(i);
		return _glyph != null;
	}

	/** @return the mode now shown, if it handles map objects */
	protected static MapApplicationModule getModule() {
		ApplicationFrame frame = AppDaddy.getFrame();
		Object m = frame == null ? null : frame.getCurrentModule();
		return m instanceof MapApplicationModule ? (MapApplicationModule) m : null;
	}

	/** @return true if the stream alignment may be edited; else tells the user to lock it */
	protected boolean isLocked(String title) {
		if (_glyph.isWriteLocked())
			return true;
		JOptionPane.showMessageDialog(_mapPanel, "You must first lock the stream alignment for editing.", title,
			JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/** @return the world distance of 5 pixels now */
	protected double tolerance() {
		return StreamAlignmentGlyph.PICK_PIXELS / _mapPanel.scale().getZoom();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!findGlyph())
			return;
		LocalPt lpt = new LocalPt(e.getX(), e.getY());
		if (pressedButton3(e)) {
			if (_creating)
				abort();
			else
				showPopup(lpt);
			return;
		}
		if (!_creating) {
			if (!e.isControlDown() || !isLocked("Stream Alignment Tool"))
				return;
			_creating = true;
			_line.pts.clear();
			_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			_pt.init(lpt);
		}
		else
			_pt.init(lpt); // the rubber band drawn last stays as the segment's line
		_line.pts.addElement(_mapPanel.scale().lp2wp(lpt));
		_pt0.init(lpt);
		if (e.isControlDown() || _line.pts.size() < 2)
			return;
		finishStream();
	}

	/** shows the mode's menu of the reach under pt */
	protected void showPopup(LocalPt pt) {
		StreamElement se = _glyph.findReach(pt);
		MapApplicationModule module = getModule();
		if (se != null && module != null)
			module.objectPopupMenu(se, pt);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (_creating) {
			drawBand(_pt0, _pt);
			_pt.init(e.getX(), e.getY());
			drawBand(_pt0, _pt);
		}
		super.mouseMoved(e);
	}

	private void drawBand(LocalPt a, LocalPt b) {
		Graphics g = _mapCanvas.getGraphics();
		if (g == null)
			return;
		g.setXORMode(Color.white);
		g.drawLine(a.x, a.y, b.x, b.y);
		g.dispose();
	}

	/** adds the line drawn to the stream alignment, asking a new reach's name */
	private void finishStream() {
		_creating = false;
		_mapPanel.viewport().setCursor(getCursor());
		StreamAlignment align = (StreamAlignment) _glyph.getStreamAlignment();
		WorldLine line = new WorldLine(_line);
		_line.pts.clear();
		String name = null;
		if (findExtended(align, line, tolerance()) == null) {
			name = nextName(align);
			do {
				name = JOptionPane.showInputDialog(_mapPanel, "Stream name:", name);
				if (name == null) {
					_mapPanel.paintMap();
					return;
				}
				name = name.trim();
			}
			while (name.isEmpty() || align.findReach(name) != null);
		}
		addStream(align, line, name, tolerance());
		_mapPanel.paintMap();
	}

	/** @return a reach name the alignment has not used */
	static String nextName(StreamAlignment align) {
		int n = align.getElementVector().size() + 1;
		while (align.findReach("Stream " + n) != null)
			n++;
		return "Stream " + n;
	}

	/** @return the reach line (drawn upstream to downstream) extends, or null */
	static StreamElement findExtended(StreamAlignment align, WorldLine line, double tol) {
		Vector v = align.getElementVector();
		for (int i = 0; i < v.size(); i++) {
			StreamElement se = (StreamElement) v.elementAt(i);
			if (near(se.getLine().getLastPt(), line.getFirstPt(), tol) && isFree(align, se.getLine().getLastPt(), tol)
				|| near(se.getLine().getFirstPt(), line.getLastPt(), tol) && isFree(align, se.getLine().getFirstPt(), tol))
				return se;
		}
		return null;
	}

	/** @return true if no junction and no other reach end lies at pt */
	private static boolean isFree(StreamAlignment align, WorldPt pt, double tol) {
		if (align.findStreamJunction(null, pt, tol) != null)
			return false;
		int ends = 0;
		Vector v = align.getElementVector();
		for (int i = 0; i < v.size(); i++) {
			WorldLine l = ((StreamElement) v.elementAt(i)).getLine();
			if (near(l.getFirstPt(), pt, tol) || near(l.getLastPt(), pt, tol))
				ends++;
		}
		return ends == 1;
	}

	private static boolean near(WorldPt a, WorldPt b, double tol) {
		return a != null && b != null && a.distToPoint(b) <= tol;
	}

	/**
	 * Adds a line drawn from upstream to downstream to the alignment: it extends the reach whose
	 * free end it starts (or stops) at, else it becomes a new reach named name, stationed by its
	 * length, whose ends join the junctions or reaches they lie on within tol.
	 * @return the reach made or extended
	 */
	public static StreamElement addStream(StreamAlignment align, WorldLine line, String name, double tol) {
		StreamElement se = findExtended(align, line, tol);
		if (se != null) {
			WorldLine old = se.getLine();
			double len = old.getLength(), up = se.getUpstreamStation(), down = se.getDownstreamStation();
			WorldLine joined = new WorldLine();
			boolean downstream = near(old.getLastPt(), line.getFirstPt(), tol);
			joined.pts.addAll(downstream ? old.pts : line.pts);
			List more = downstream ? line.pts : old.pts;
			joined.pts.addAll(more.subList(1, more.size()));
			// the stations keep their spacing along the reach, so its nodes stay in place
			double added = (joined.getLength() - len) * (len == 0 ? 1 : (up - down) / len);
			se.setStations(downstream ? up : up + added, downstream ? down - added : down);
			se.setLine(joined);
			align.setModified(true);
			return se;
		}
		int idx = 0;
		Vector v = align.getElementVector();
		for (int i = 0; i < v.size(); i++)
			idx = Math.max(idx, ((StreamElement) v.elementAt(i)).getIndex() + 1);
		se = new StreamElement(name, idx);
		StreamJunction up = junctionAt(align, line.getFirstPt(), tol);
		StreamJunction down = junctionAt(align, line.getLastPt(), tol);
		if (up != null)
			line.getFirstPt().init(up.getLocation());
		if (down != null)
			line.getLastPt().init(down.getLocation());
		se.setLine(line);
		se.setStations(se.length(), 0);
		v.addElement(se);
		if (up != null)
			attach(align, up, se, false);
		if (down != null)
			attach(align, down, se, true);
		align.setModified(true);
		return se;
	}

	/**
	 * @return the junction at pt: one already there, or a new one at the end of a reach there, or
	 * at the place a reach passing there is split in two; null if no reach is near
	 */
	static StreamJunction junctionAt(StreamAlignment align, WorldPt pt, double tol) {
		StreamJunction j = align.findStreamJunction(null, pt, tol);
		if (j != null)
			return j;
		WorldPt best = new WorldPt();
		double[] dist = new double[1];
		StreamElement other = align.findNearestReach(pt, best, dist);
		if (other == null || dist[0] > tol)
			return null;
		WorldLine l = other.getLine();
		if (near(l.getFirstPt(), pt, tol))
			return attach(align, newJunction(align, l.getFirstPt()), other, false);
		if (near(l.getLastPt(), pt, tol))
			return attach(align, newJunction(align, l.getLastPt()), other, true);
		j = newJunction(align, best);
		StreamElement lower = split(align, other, other.getCoordByLocation(best));
		attach(align, j, other, true);
		return attach(align, j, lower, false);
	}

	private static StreamJunction newJunction(StreamAlignment align, WorldPt pt) {
		Vector juncs = align.getJunctionVector();
		int next = 0;
		for (int i = 0; i < juncs.size(); i++)
			next = Math.max(next, ((StreamJunction) juncs.elementAt(i)).getIndex() + 1);
		StreamJunction j = new StreamJunction(next, pt);
		j.setName("Junction " + (next + 1));
		juncs.addElement(j);
		return j;
	}

	/**
	 * Cuts reach at coord: it keeps the upstream part, a new reach (named after it) takes the part
	 * downstream, with the nodes and the junction found there.
	 * @return the new downstream reach
	 */
	static StreamElement split(StreamAlignment align, StreamElement reach, double coord) {
		int idx = 0;
		Vector v = align.getElementVector();
		for (int i = 0; i < v.size(); i++)
			idx = Math.max(idx, ((StreamElement) v.elementAt(i)).getIndex() + 1);
		String name = reach.getName() + " Lower";
		for (int n = 2; align.findReach(name) != null; n++)
			name = reach.getName() + " Lower " + n;
		StreamElement lower = new StreamElement(name, idx);
		double station = reach.getStationByCoord(coord);
		lower.setLine(reach.getLineSegment(coord, 0.0));
		lower.setStations(station, reach.getDownstreamStation());
		v.addElement(lower);
		StreamNode end = reach.getDownstreamNode();
		if (end != null && end.getJunction() != null && end.getStreamCoord() < 1e-4) {
			end.getJunction().removeStream(reach);
			end.getJunction().addInflowingStream(lower);
		}
		Vector nodes = new Vector(reach.getNodes());
		for (int i = 0; i < nodes.size(); i++) {
			hec.model.Node n = (hec.model.Node) nodes.elementAt(i);
			if (n.getStreamCoord() < coord) {
				reach.removeNode(n);
				n.setStreamCoord(lower.getCoordByStation(n.getStreamStation()));
				lower.addNode(n);
			}
		}
		reach.setStations(reach.getUpstreamStation(), station);
		reach.setLine(reach.getLineSegment(1.0, coord));
		return lower;
	}

	/** puts the downstream (inflowing) or upstream end of reach on junc, with a node there */
	static StreamJunction attach(StreamAlignment align, StreamJunction junc, StreamElement reach, boolean inflowing) {
		StreamNode node = align.newStreamNode(reach);
		node.setLocation(junc.getLocation());
		node.setStreamCoord(inflowing ? 0 : 1);
		reach.addNode(node, inflowing ? 1 : 0);
		node.setStreamStation(inflowing ? reach.getDownstreamStation() : reach.getUpstreamStation());
		node.setName(junc.getName());
		node.setJunction(junc);
		junc.getNodeVector().addElement(node);
		if (inflowing)
			junc.addInflowingStream(reach);
		else
			junc.addOutflowingStream(reach);
		return junc;
	}
}
