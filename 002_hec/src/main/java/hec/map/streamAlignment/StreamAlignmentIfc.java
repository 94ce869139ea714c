package hec.map.streamAlignment;

import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamSegment;

import java.util.Vector;

/**
 * A stream alignment: the reaches (StreamElement) of a river system and the junctions where
 * they meet. Reaches are found by index, by name, or by the place nearest to a point.
 */
public interface StreamAlignmentIfc extends MapObjectInterface {
	/** @return the reaches, StreamElement objects */
	Vector getElementVector();

	/** @return the junctions, StreamJunction objects */
	Vector getJunctionVector();

	/** @return the reach with index idx, or null */
	default StreamElement getReach(int idx) {
		Vector v = getElementVector();
		for (int i = 0; i < v.size(); i++) {
			StreamElement se = (StreamElement) v.elementAt(i);
			if (se.getIndex() == idx)
				return se;
		}
		return null;
	}

	/** @return the reach with index idx, or null */
	default StreamElement findReach(int idx) {
		return getReach(idx);
	}

	/** @return the reach named name, or null */
	default StreamElement findReach(String name) {
		if (name == null)
			return null;
		Vector v = getElementVector();
		for (int i = 0; i < v.size(); i++) {
			StreamElement se = (StreamElement) v.elementAt(i);
			if (name.equals(se.getName()))
				return se;
		}
		return null;
	}

	/**
	 * @param wpt  the point
	 * @param best set to the nearest place on the reach found, if not null
	 * @param dist dist[0] set to the distance to it, if not null
	 * @return the reach passing nearest to wpt, or null if there are none
	 */
	default StreamElement findNearestReach(WorldPt wpt, WorldPt best, double[] dist) {
		Vector v = getElementVector();
		StreamElement nearest = null;
		double bestDist = Double.MAX_VALUE;
		WorldPt loc = new WorldPt();
		for (int i = 0; i < v.size(); i++) {
			StreamElement se = (StreamElement) v.elementAt(i);
			double d = se.getLine().getNearestLocation(wpt, loc);
			if (d < bestDist) {
				bestDist = d;
				nearest = se;
				if (best != null)
					best.init(loc);
			}
		}
		if (dist != null && dist.length > 0)
			dist[0] = bestDist;
		return nearest;
	}

	/** @return the reach passing nearest to wpt, setting best to the nearest place on it */
	default StreamElement findNearestReach(WorldPt wpt, WorldPt best) {
		return findNearestReach(wpt, best, null);
	}

	/** @return the junction with index idx, or null */
	default StreamJunction getJunction(int idx) {
		Vector v = getJunctionVector();
		for (int i = 0; v != null && i < v.size(); i++)
			if (((StreamJunction) v.elementAt(i)).getIndex() == idx)
				return (StreamJunction) v.elementAt(i);
		return null;
	}

	/** @return the junction of reach stream within tol of pt, or null */
	default StreamJunction findStreamJunction(StreamElement stream, WorldPt pt, double tol) {
		Vector v = getJunctionVector();
		StreamJunction found = null;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < v.size(); i++) {
			StreamJunction j = (StreamJunction) v.elementAt(i);
			if (stream != null && !j.getInflowingStreams().contains(stream) && !j.getOutflowingStreams().contains(stream))
				continue;
			double d = j.getLocation().distToPoint(pt);
			if (d <= tol && d < bestDist) {
				bestDist = d;
				found = j;
			}
		}
		return found;
	}

	/**
	 * Splits the path through nodes (in order, upstream first) into the reach parts between
	 * each pair of nodes on the same reach.
	 * @param nodes    the nodes
	 * @param ndirs    filled with an Integer for each node: 1 (inflow) where another node lies
	 *                 downstream of it on its reach, else 0 (outflow)
	 * @param segments filled with the StreamSegment parts
	 * @return null, or a message saying why the nodes make no path
	 */
	default String getStreamSegmentsByNodes(Vector nodes, Vector ndirs, Vector segments) {
		ndirs.clear();
		segments.clear();
		if (nodes == null || nodes.size() < 2)
			return "at least two nodes are needed";
		for (int i = 1; i < nodes.size(); i++) {
			Node n0 = (Node) nodes.elementAt(i - 1);
			Node n1 = (Node) nodes.elementAt(i);
			if (n0.getStreamIndex() != n1.getStreamIndex())
				return "nodes " + n0.getName() + " and " + n1.getName() + " are on different reaches";
			StreamElement se = findReach(n0.getStreamIndex());
			if (se == null)
				return "no reach with index " + n0.getStreamIndex();
			boolean down = n1.getStreamStation() <= n0.getStreamStation();
			segments.addElement(down ? new StreamSegment(se, n0, n1) : new StreamSegment(se, n1, n0));
		}
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.elementAt(i);
			int dir = 0;
			for (int k = 0; k < nodes.size(); k++) {
				Node o = (Node) nodes.elementAt(k);
				if (k != i && o.getStreamIndex() == n.getStreamIndex() && o.getStreamStation() < n.getStreamStation())
					dir = 1;
			}
			ndirs.addElement(Integer.valueOf(dir));
		}
		return null;
	}
}
