/*
 * Holds a study's notes, unit labels and free-standing nodes, and creates, finds and registers the
 * project objects kept in the study's common data lists (reservoirs, computation points,
 * diversions, impact areas and others). Each find or add method fetches the list for a fully
 * qualified class name from the container reached through _dataList, and returns null or an empty
 * array when that list is absent. Most add methods keep one order: newDataObject, set geometry and
 * stream data, addNewObject, suffix the default name with the id, update the computation point,
 * mark modified, then addProjectToCondition. The stream alignment is pulled once from the owning
 * StudyContainer and cached, and several methods read _alignment directly only after
 * getStreamAlignment() has returned non-null.
 */
package hec.watershed.model;

import hec.client.ClientApp;
import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.io.AsciiSerializable;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamSegment;
import hec.watershed.client.StudySystemGlyph;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import rma.util.RMAIO;

/**
*
* The central object describing a Study.
*/
public class Study extends AbstractDataObject implements Serializable, MapObjectInterface, AsciiSerializable, StudyIfc
{
	/**
	 * Fixed so that serialized Study objects stay readable after the class changes.
	 */
	static final long serialVersionUID = -2326577699438042243L;
	private String _notes;
	private String _monetaryUnits;
	private String _systemUnits;
	/**
	 * Transient, so it is not serialized; getMapIdentifier rebuilds it on first use.
	 */
	private transient MapIdentifier _mapId;
	/**
	 * Transient cache filled by getStreamAlignment from the owning StudyContainer.
	 */
	private transient StreamAlignmentIfc _alignment;
	/**
	 * Nodes made by newNode, in creation order; copyInto copies this list together with the
	 * counter below.
	 */
	private Vector _nodeVector = new Vector();
	/**
	 * Next index handed out by nextNodeIndex; it only grows, so indices are not reused within one
	 * Study.
	 */
	private int _nextNodeIndex = 0;
	/**
	 * Transient cache of the lock file id built by getLockIdentifier.
	 */
	private transient Identifier _lockId;

	public Study()
	{
		super();
	}

	/**
	 * Returns null for every Study.
	 */
	public Condition getCondition() {
		return null;
	}

	/**
	 * Set the stream alignmentIfc
	 *
	 */
	public void setStreamAlignment(StreamAlignmentIfc alignment)
	{
		_alignment = alignment;
	}

	/**
	 * Delegates so that both accessor names share the same lazy cache.
	 */
	public StreamAlignmentIfc getAlignment()
	{
		return getStreamAlignment();
	}

	public StreamAlignmentIfc getStreamAlignment()
	{
		// The data list must be a StudyContainer or the cast throws; if the container also yields
		// null, the next call tries again.
		if (_alignment == null)
		{
			_alignment = ((StudyContainer) getDataList()).getAlignment();
		}
		return _alignment;
	}

	public void setNotes(String notes)
	{
		_notes = notes;
	}

	public void setMonetaryUnits(String units)
	{
		_monetaryUnits = units;
	}

	public void setSystemUnits(String units)
	{
		_systemUnits = units;
	}

	public String getNotes()
	{
		return _notes;
	}

	public String getMonetaryUnits()
	{
		return _monetaryUnits;
	}

	public String getSystemUnits()
	{
		return _systemUnits;
	}

	/**
	 * Finds the impact area by name but removes it by id; false when the list is missing or no
	 * object has that name, otherwise the result of removeObject.
	 */
	public boolean deleteImpactArea(String name)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ImpactArea");
		if (dl == null) return false;

		DataObject iarea = dl.getObject(name);
		if (iarea == null) return false;

		return dl.removeObject(iarea.getId());
	}

	/**
	 * Returns the Reservoir whose envelope contains the world point.
	 *
	 * @param wpt a WorldPt
	 */

	public Reservoir findReservoir(WorldPt wpt)
	{
		// Uses pure region containment through findRegion with a fixed tolerance of 5.0.
		return (Reservoir) findRegion(wpt, 5.0, "hec.watershed.model.Reservoir");
	}

	/**
	 * Returns the Reservoir whose bounds contains the specified River coordinates.
	 *
	 */

	public Reservoir findReservoir(int streamIndex, double coord)
	{
		// A negative stream index or a NEGATIVE_INFINITY coordinate means no stream location, so
		// nothing can match.
		if (streamIndex < 0 || coord == Double.NEGATIVE_INFINITY) return null;
		Reservoir reservoir = null;
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Reservoir");
		if (dl == null) return null;
		Object resList[] = dl.getObjectArray();
		Object elem;
		for (int ii = 0; ii < resList.length; ++ii)
		{
			elem = resList[ii];
			// A reservoir with stream segments is tested against them; one without segments falls
			// back to pairing its nodes below.
			if (elem != null && elem instanceof Reservoir)
			{
				reservoir = (Reservoir) elem;
				Vector segvec = reservoir.getStreamSegmentVector();
				if (segvec != null)
				{
					int size = segvec.size();
					for (int i = 0; i < size; ++i)
					{
						StreamSegment ss = (StreamSegment) segvec.elementAt(i);
						if (ss == null) continue;
						// Both ends are inclusive: a segment on stream 3 from downstream 100 to
						// upstream 250 matches coord 100, 180 or 250, but not 260.
						if (streamIndex == ss.streamIndex && ss.downstreamCoord <= coord
								&& ss.upstreamCoord >= coord) return reservoir;
					}
				}
				else
				{
					// Node-based test: each node on the stream is paired with the first other node
					// on the same stream, and the reservoir matches when coord lies between the
					// lower partner and this node.
					Vector nvec = reservoir.getNodeVector();
					int size = nvec.size();
					for (int i = 0; i < size; ++i)
					{
						Node node = (Node) nvec.elementAt(i);
						if (node == null) continue;
						if (node.getStreamIndex() != streamIndex) continue;
						// Nodes whose stream has no reach in the alignment are skipped.
						StreamElement stream = getStreamAlignment().findReach(node.getStreamIndex());
						if (stream == null) continue;
						double c0 = node.getStreamCoord();
						// NEGATIVE_INFINITY marks that no partner node has been found yet.
						double c1 = Double.NEGATIVE_INFINITY;
						for (int j = 0; j < size; ++j)
						{
							if (i == j) continue;
							Node node1 = (Node) nvec.elementAt(j);
							if (node1 == null) continue;
							if (node1.getStreamIndex() != node.getStreamIndex()) continue;
							c1 = node1.getStreamCoord();
							break;
						}
						// A lone node spans down to coordinate 0: a single node at 400 matches any
						// coord from 0 to 400.
						if (c1 == Double.NEGATIVE_INFINITY) c1 = 0.0;
						// Only the pairing with the higher node can match: with nodes at 500 and
						// 200, coord 300 matches when node 500 is c0, while node 200 paired with
						// 500 fails c1 < c0.
						if (c1 < c0 && c0 >= coord && c1 <= coord) return reservoir;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The node gets its index, name and study registration from newNode before its location is
	 * set.
	 */
	public Node createNode(WorldPt pt)
	{
		Node node = newNode();
		node.setLocation(pt);
		return node;
	}

	public Node newNode()
	{
		// Each node gets the next study-wide index, and its default name uses it: the first node
		// becomes "Node 0".
		Node node = new Node(null, nextNodeIndex());
		_nodeVector.addElement(node);
		node.setName("Node " + Integer.toString(node.getIndex()));
		node.setDescription("");
		// The new node changes the study's node list, so the study itself is flagged modified.
		setModified(true);
		return node;
	}

	private int nextNodeIndex()
	{
		// Post-increment: returns the current value, then advances it for the next caller.
		int i = _nextNodeIndex;
		++_nextNodeIndex;
		return i;
	}

	/**
	 * Returns the region that contains world point
	 *
	 * @param wpt
	 * @param tol
	 * @param type
	 */

	public StudyRegion findRegion(WorldPt wpt, double tol, String type)
	{
		// Returns the first object in list order whose region contains the point; tol is not read,
		// and every entry is cast to StudyRegion.
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(type);
		if (dl == null) return null;
		Object[] projs = dl.getObjectArray();
		for (int i = 0; i < projs.length; i++)
		{
			WorldRegion region = ((StudyRegion) projs[i]).getRegion();
			if (region != null && region.contains(wpt)) return (StudyRegion) projs[i];
		}

		return null;
	}

	/**
	 * Get the OtherProject containing the world point
	 *
	 * @param wpt
	 * @param tol
	 */

	public OtherProject findOtherProject(WorldPt wpt, double tol)
	{
		return findOtherProject(wpt, tol, false);
	}

	/**
	 * Get the OtherProject. if (useIconPosition) compare with the icon position on the map
	 *
	 * @param wpt
	 * @param tol
	 * @param useIconPosition
	 */
	public OtherProject findOtherProject(WorldPt wpt, double tol, boolean useIconPosition)
	{
		if (wpt == null) return null;

		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.OtherProject");
		if (dl == null) return null;

		Object cpts[] = dl.getObjectArray();

		// Box reaching tol in each direction around wpt: tol 10 at (100, 50) covers east 90 to 110
		// and north 40 to 60.
		WorldRect rc = new WorldRect(wpt.e - tol, wpt.n + tol, wpt.e + tol, wpt.n - tol);

		// One WorldPt is reused and re-initialised for each candidate to avoid allocating per
		// object.
		WorldPt pt = new WorldPt();

		int[] xy = null;
		MapScale scale = null;
		// Icon mode converts through the client map panel's scale, so it needs ClientApp.frame()
		// with a map panel.
		if (useIconPosition)
		{
			xy = new int[2];
			scale = ClientApp.frame().getMapPanel().scale();
		}

		OtherProject op;
		for (int i = 0; i < cpts.length; i++)
		{
			op = (OtherProject) cpts[i];
			if (op == null) continue;
			// as WorldPt use refPt or transformed world xy

			pt.init(op.getReferencePt());
			// Goes world to pixels, lets StudySystemGlyph shift the pixels to where the icon is
			// drawn for this icon position, then back to world, so the hit test runs against the
			// drawn icon rather than the reference point.
			if (useIconPosition)
			{
				xy[0] = scale.e2x(pt.e);
				xy[1] = scale.n2y(pt.n);
				StudySystemGlyph.getOtherProjectIconPosition(op.getIconPosition(), xy);
				pt.init(scale.x2e(xy[0]), scale.y2n(xy[1]));
			}
			// The first project in list order inside the box wins; no distance comparison is made.
			if (rc.contains(pt)) return op;
		}
		return null;
	}

	/**
	 * Get the ComputationPoint whose stream index, upstream coord, downstream coord match the
	 * specified values.
	 *
	 * @param streamIndex
	 * @param upstreamCoord
	 * @param downstreamCoord
	 */

	public ComputationPoint findCompPt(int streamIndex, double upstreamCoord, double downstreamCoord)
	{
		// Only stream-snapped points on the given stream qualify, with both bounds inclusive:
		// upstream 300 and downstream 100 match a point at 100 or 300. The first match in list
		// order is returned.
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ComputationPoint");
		if (dl == null) return null;
		Object cpts[] = dl.getObjectArray();
		ComputationPoint cpt;
		for (int i = 0; i < cpts.length; i++)
		{
			cpt = (ComputationPoint) cpts[i];
			if (cpt == null) continue;
			if (!cpt.getSnapToStream()) continue;
			if (cpt.getStreamId() != streamIndex) continue;
			if (cpt.getStreamCoord() <= upstreamCoord && cpt.getStreamCoord() >= downstreamCoord)
				return cpt;
		}
		return null;
	}

	/**
	 * Get the ComputationPoint nearest world point
	 *
	 * @param wpt
	 * @param tol
	 */

	public ComputationPoint findCompPt(WorldPt wpt, double tol)
	{
		if (wpt == null) return null;

		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ComputationPoint");
		if (dl == null) return null;

		Object cpts[] = dl.getObjectArray();
		ComputationPoint cpt = null;

		WorldRect rc = new WorldRect(wpt.e - tol, wpt.n + tol, wpt.e + tol, wpt.n - tol);

		WorldPt pt;
		StreamElement elem;

		List cpsFound = new ArrayList();

		for (int i = 0; i < cpts.length; i++)
		{
			cpt = (ComputationPoint) cpts[i];
			if (cpt == null) continue;
			// as WorldPt use the stream location when snapped, otherwise refPt
			if (cpt.getSnapToStream())
			{
				// A snapped point is placed at its station on the reach; if the reach is not
				// found, its reference point is used.
				elem = getStreamAlignment().findReach(cpt.getStreamId());
				if (elem != null)
					pt = elem.getLocationByStation(cpt.getStreamStation());
				else
					pt = cpt.getReferencePt();
			}
			else
				pt = cpt.getReferencePt();

			if (rc.contains(pt)) cpsFound.add(cpt);
		}
		// With no hits null is returned, and with one hit it is returned without any distance
		// computation.
		int size = cpsFound.size();
		if (size == 0)
			return null;
		else if (size == 1) return (ComputationPoint) cpsFound.get(0);

		// We have more than one CP in tolerance, need to find the closest one.
		cpt = (ComputationPoint) cpsFound.get(0);
		// The tie-break measures each candidate's reference point, not the snapped location used
		// for the box test; with equal distances the earlier candidate stays because the
		// comparison is strict.
		double minDist = cpt.getReferencePt().distToPoint(wpt);
		ComputationPoint closestCp = cpt;
		for (int i = 1; i < size; ++i)
		{
			cpt = (ComputationPoint) cpsFound.get(i);
			double dist = cpt.getReferencePt().distToPoint(wpt);
			if (dist < minDist)
			{
				minDist = dist;
				closestCp = cpt;
			}
		}
		return closestCp;
	}

	/**
	 * Get the Diversion nearest world point
	 *
	 * @param wpt
	 * @param tol
	 */

	public Diversion findDiversion(WorldPt wpt, double tol)
	{
		if (wpt == null) return null;

		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Diversion");
		if (dl == null) return null;
		Object[] divList = dl.getObjectArray();
		if (divList == null || divList.length == 0) return null;

		WorldPt pt;
		Node n;

		// Box of half-width tol around wpt, used for the endpoint node tests below.
		WorldRect rc = new WorldRect(wpt, tol);

		Diversion diversion;
		for (int i = 0; i < divList.length; i++)
		{
			diversion = (Diversion) divList[i];
			if (diversion == null) continue;

			// A click near the diversion's line is tested first, then its upstream and downstream
			// node locations; the first diversion that passes any test is returned.
			if (diversion.getLine().nearPt(wpt, tol)) return diversion;

			n = diversion.getUpstreamNode();
			if (n != null)
			{
				pt = n.getLocation();
				if (rc.contains(pt)) return diversion;
			}

			n = diversion.getDownstreamNode();
			if (n != null)
			{
				pt = n.getLocation();
				if (rc.contains(pt)) return diversion;
			}
		}
		return null;
	}

	public ImpactArea findImpactArea(WorldPt wpt, double tol)
	{
		return (ImpactArea) findRegion(wpt, tol, "hec.watershed.model.ImpactArea");
	}

	public OtherProject addOtherProject(WorldPt wpt)
	{
		// Null name and description select the default "OtherProject" name plus id.
		return addOtherProject(wpt, null, null);
	}

	/**
	 * Add an OtherProject
	 *
	 * @param name
	 * @param description
	 */

	public OtherProject addOtherProject(WorldPt wpt, String name, String description)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.OtherProject");
		if (dl == null) return null;

		OtherProject op;
		if (name != null)
			op = (OtherProject) dl.newDataObject(name, description);
		else
			op = (OtherProject) dl.newDataObject("OtherProject", ""); //NON-NLS

		// Returns null when the list refuses to create the object.
		if (op == null) return op;

		op.setReferencePt(wpt);
		// This call also loads _alignment, which the next line reads directly; without a nearest
		// reach the stream id stays unset, a message is printed, and the project is still added.
		if (getStreamAlignment() != null)
		{
			StreamElement elem = _alignment.findNearestReach(wpt, new WorldPt());
			if (elem != null)
				op.setStreamId(elem.getIndex());
			else
				System.out.println("addOtherProject:Failed to find StreamElement"); //NON-NLS
		}
		else
			System.out.println("addOtherProject: failed to find StreamAlignment"); //NON-NLS

		dl.addNewObject(op);
		// The id suffix is applied only after addNewObject: a default project with id 7 becomes
		// "OtherProject7".
		if (name == null) op.setName(op.getName() + op.getId());
		// Runs after the stream id is set, so the computation point can use the stream placement.
		op.updateComputationPoint();
		op.setModified(true);
		// Registers the new project with the study's current condition, if there is one.
		addProjectToCondition(op);
		return op;
	}

	public ComputationPoint addCompPt(WorldPt wpt, boolean autoGenerated)
	{
		return addCompPt(wpt, autoGenerated, null, null);
	}

	/**
	 * Add an ComputationPoint
	 *
	 * @param name
	 * @param description
	 */

	public ComputationPoint addCompPt(WorldPt wpt, boolean autoGenerated, String name,
			String description)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ComputationPoint");
		if (dl == null) return null;

		ComputationPoint cpt;
		if (name != null)
			cpt = (ComputationPoint) dl.newDataObject(name, description);
		else
			cpt = (ComputationPoint) dl.newDataObject("CP", ""); //NON-NLS
		if (cpt == null) return cpt;
		cpt.setReferencePt(wpt);
		cpt.setAutoGenerated(autoGenerated);
		if (getStreamAlignment() != null)
		{
			// called for its side effect of loading the stream alignment
		}

		// Unlike the project add methods, a computation point is not registered with the current
		// condition.
		dl.addNewObject(cpt);
		if (cpt != null)
		{
			// Re-fetches by id so the rename and modified flag apply to the instance the list
			// holds.
			cpt = (ComputationPoint) dl.getObject(cpt.getId());
			if (name == null) cpt.setName(cpt.getName() + cpt.getId());
			cpt.setModified(true);
		}
		return cpt;
	}

	public StoragePool addStoragePool(WorldRegion reg)
	{
		return addStoragePool(reg, null, null);
	}

	/**
	 * Add an StoragePool
	 *
	 * @param name
	 * @param description
	 */

	public StoragePool addStoragePool(WorldRegion reg, String name, String description)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.StoragePool");
		// Returns null when no StoragePool list exists; the default name is "OffChannel Storage"
		// plus the id.
		if (dl == null) return null;

		StoragePool sp;
		if (name != null)
			sp = (StoragePool) dl.newDataObject(name, description);
		else
			sp = (StoragePool) dl.newDataObject("OffChannel Storage", ""); //NON-NLS

		if (sp == null) return sp;

		sp.setRegion(reg);
		dl.addNewObject(sp);
		if (name == null) sp.setName(sp.getName() + sp.getId());
		if (getStreamAlignment() != null)
		{
			// The nearest reach is found from the region's first vertex, so reg must have at least
			// one point.
			StreamElement elem =
					_alignment.findNearestReach(
							(WorldPt) reg.pts.elementAt(0),
							new WorldPt());
			if (elem != null)
				sp.setStreamId(elem.getIndex());
		}
		sp.setModified(true);
		addProjectToCondition(sp);
		return sp;
	}

	public Diversion createDiversion(Node node0, Node node1, List<WorldPt> ptVec,
			double tol, int inflowType)
	{
		// Null name and description select the default "Diversion" name plus id.
		return createDiversion(node0, node1, ptVec, tol, inflowType, null, null);
	}

	/**
	 * Create a Diversion from node0 (and node1, if given) along the given points.
	 *
	 * @param node0
	 * @param node1
	 * @param ptVec
	 * @param tol
	 * @param inflowType
	 * @param name
	 * @param description
	 */

	public Diversion createDiversion(Node node0, Node node1, List<WorldPt> ptVec,
			double tol, int inflowType, String name, String description)
	{
		// node0 is required because the diversion takes its stream name and index from it.
		if (node0 == null) return null;

		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Diversion");
		if (dl == null) return null;

		Diversion div;
		if (name != null)
			div = (Diversion) dl.newDataObject(name, description);
		else
			div = (Diversion) dl.newDataObject("Diversion", ""); //NON-NLS
		if (div == null) return null;
		// node0 is added with direction flag 1 and the optional node1 with flag 0.
		div.addNode(node0, 1);
		if (node1 != null) div.addNode(node1, 0);
		WorldLine wl = new WorldLine();
		// The given points are copied into a fresh WorldLine that becomes the diversion's line.
		wl.pts.addAll(ptVec);
		div.setLine(wl);
		div.setStreamName(node0.getStreamName());
		div.setStreamId(node0.getStreamIndex());
		dl.addNewObject(div);
		if (name == null) div.setName(div.getName() + div.getId());
		// For inflow type 1, the reservoir containing node0 is looked up, and the diversion
		// records that reservoir's id and an offset from the segment strictly containing node0.
		if (inflowType == 1)
		{
			hec.watershed.model.Reservoir res =
					findReservoir(node0.getStreamIndex(), node0.getStreamCoord());
			if (res != null)
			{ // Find the FRC associated with the Node0 location
				Vector v = res.getStreamSegmentVector();
				if (v != null)
				{
					for (int i = 0; i < v.size(); ++i)
					{
						StreamSegment seg = (StreamSegment) v.get(i);
						if (seg.streamIndex != node0.getStreamIndex()) continue;
						// Strict bounds here, unlike findReservoir: a node exactly on a segment
						// end does not set the reservoir id.
						if (node0.getStreamCoord() < seg.upstreamCoord
								&& node0.getStreamCoord() > seg.downstreamCoord)
						{
							// The offset is node0's stream coordinate divided by the segment
							// length, upstream minus downstream.
							double offset = node0.getStreamCoord()
									/ (seg.upstreamCoord - seg.downstreamCoord);
							div.setReservoirId(res.getId());
							div.setReservoirOffset(offset);
							break;
						}
					}
				}
			}
		}
		// The inflow type is stored after the reservoir lookup, then the computation point and
		// data are refreshed before the condition registration.
		div.setInflowType(inflowType);
		div.updateComputationPoint();
		div.loadData();
		div.setModified(true);
		addProjectToCondition(div);
		return div;
	}

	/**
	 * ndirVec runs parallel to nodeVec, must be at least as long, and must hold Integer direction
	 * flags; the stream id comes from the first node.
	 */
	public Reservoir createReservoir(WorldRegion reg, List nodeVec, List ndirVec, double tol,
			String rname, String rdescrip)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Reservoir");
		if (dl == null) return null;
		Reservoir res = (Reservoir) dl.newDataObject(rname, rdescrip);
		if (res == null) return null;
		res.setRegion(reg);
		int numnodes = nodeVec.size();
		if (numnodes > 0) res.setStreamId(((Node) nodeVec.get(0)).getStreamIndex());
		for (int ii = 0; ii < numnodes; ++ii)
			res.addNode((Node) nodeVec.get(ii), ((Integer) ndirVec.get(ii)).intValue());
		dl.addNewObject(res);
		res.setModified(true);
		addProjectToCondition(res);
		return res;
	}

	public Reservoir createReservoir(WorldRegion reg, List nodeVec, double tol, String rname,
			String rdescrip)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Reservoir");
		if (dl == null) return null;
		Reservoir res = (Reservoir) dl.newDataObject(rname, rdescrip);
		if (res == null) return null;
		// An empty or null node list yields null.
		if (nodeVec == null || nodeVec.size() == 0) return null;
		res.setRegion(reg);
		Vector streamVec = new Vector();
		Stack streamStack = new Stack();
		Node node, nj;
		StreamElement strmelem, ss, s;
		StreamJunction strmjunc;
		StreamNode strmnode;
		Vector svec = new Vector();
		int j, k;
		boolean ifound;
		int numnodes = nodeVec.size();
		int ndirArray[] = new int[numnodes];
		res.setStreamId(((Node) nodeVec.get(0)).getStreamIndex());
		// Infers a direction flag per node: 1 when another reservoir node lies downstream of it, 0
		// otherwise.
		for (int ii = 0; ii < numnodes; ++ii)
		{
			node = (Node) nodeVec.get(ii);
			if (getStreamAlignment() != null)
			{
				ndirArray[ii] = 0;
				// The search buffers are shared across nodes, so they are cleared before each
				// traversal.
				streamVec.removeAllElements();
				streamStack.removeAllElements();
				strmelem = _alignment.getReach(node.getStreamIndex());
				if (strmelem != null) streamStack.push(strmelem);
				// Depth-first walk from the node's reach through each downstream junction's
				// outflowing streams, collecting every reach at or below this node.
				while (!streamStack.isEmpty())
				{
					s = (StreamElement) streamStack.pop();
					streamVec.addElement(s);
					strmnode = s.getDownstreamNode();
					strmjunc = strmnode.getJunction();
					if (strmjunc != null)
					{
						svec.removeAllElements();
						strmjunc.getOutflowingStreams(svec);
						for (j = 0; j < svec.size(); ++j)
							streamStack.push(svec.elementAt(j));
					}
				}
				ifound = false;
				for (int jj = 0; jj < nodeVec.size(); ++jj)
				{
					nj = (Node) nodeVec.get(jj);
					if (nj == null) continue;
					if (nj == node) continue;
					for (k = 0; k < streamVec.size(); ++k)
					{
						ss = (StreamElement) streamVec.elementAt(k);
						if (nj.getStreamIndex() == ss.getIndex())
						{
							// Another node counts as downstream if it lies on a collected reach of
							// a different stream, or on the same stream at a lower coordinate:
							// nodes at 500 and 200 on stream 4 give 500 the flag 1 and 200 the
							// flag 0.
							if (nj.getStreamIndex() != node.getStreamIndex()
									|| nj.getStreamCoord() < node.getStreamCoord())
							{
								ndirArray[ii] = 1;
								ifound = true;
								break;
							}
						}
					}
					if (ifound) break;
				}
			}
			else
			{
				// Without an alignment the same answer comes from coordinates alone: the flag
				// starts at 1 and drops to 0 if any other node on the same stream sits higher.
				ndirArray[ii] = 1;
				for (int jj = 0; jj < nodeVec.size(); ++jj)
				{
					nj = (Node) nodeVec.get(jj);
					if (nj == null) continue;
					if (nj == node) continue;
					if (nj.getStreamIndex() != node.getStreamIndex()) continue;
					if (nj.getStreamCoord() > node.getStreamCoord())
						ndirArray[ii] = 0;
				}
			}
		}
		// Nodes are attached only after every flag is computed, since each flag depends on the
		// whole node list.
		for (int ii = 0; ii < numnodes; ++ii)
			res.addNode((Node) nodeVec.get(ii), ndirArray[ii]);
		dl.addNewObject(res);
		res.setModified(true);
		addProjectToCondition(res);
		return res;
	}

	public Levee addLevee(List<StreamSegmentIdentifier> ssiList, int bank, int offset)
	{
		return addLevee(ssiList, bank, offset, null, null);
	}

	/**
	 * Add an Levee
	 *
	 * @param name
	 * @param description
	 */

	public Levee addLevee(List<StreamSegmentIdentifier> ssiList, int bank, int offset, String name,
			String description)
	{
		// Levees come from the plain DataList container, not the common data list container used
		// by the other add methods.
		DataList dl =
				_dataList.getDataListContainer().getDataList(
						"hec.watershed.model.Levee");
		if (dl == null) return null;

		Levee levee;
		if (name != null)
			levee = (Levee) dl.newDataObject(name, description);
		else
			levee = (Levee) dl.newDataObject("Levee", ""); //NON-NLS
		// The levee is marked as following the stream, with its segment list, average offset and
		// bank taken from the arguments.
		levee.setFollowsStream(true);
		levee.setStreamSegmentList(ssiList);
		levee.setAveOffset(offset);
		levee.setBank(bank);

		dl.addNewObject(levee);
		if (name == null) levee.setName(levee.getName() + levee.getId());
		levee.updateComputationPoint();
		levee.setModified(true);
		addProjectToCondition(levee);
		return levee;
	}

	public ImpactArea addImpactArea(WorldRegion reg)
	{
		return addImpactArea(reg, null, null);
	}

	/**
	 * Add an ImpactArea
	 *
	 * @param name
	 * @param description
	 */

	public ImpactArea addImpactArea(WorldRegion reg, String name, String description)
	{
		StreamElement elem;

		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ImpactArea");
		if (dl == null) return null;

		ImpactArea ia;
		if (name != null)
			ia = (ImpactArea) dl.newDataObject(name, description);
		else
			ia = (ImpactArea) dl.newDataObject("ImpactArea", ""); //NON-NLS
		if (ia == null) return ia;
		// Modified events are muted while the impact area is configured and unmuted just before
		// the single setModified(true) at the end.
		ia.setIgnoreModifiedEvents(true);
		ia.setRegion(reg);
		if (getStreamAlignment() != null)
		{
			elem = _alignment.findNearestReach(ia.getReferencePt(), new WorldPt());
			if (elem != null)
			{
				ia.setStreamId(elem.getIndex());
				// The bank comes from the sign of the reference point's signed nearest location on
				// the reach line: positive gives bank 1, zero or negative gives bank 2.
				if (elem.getLine().getNearestLocationSigned(ia.getReferencePt(), new WorldPt()) > 0)
					ia.setBank(1);
				else
					ia.setBank(2);
				// getStations returns index, begin and end stations in that order.
				double stations[] = getStations(elem, ia);
				ia.setIndexStation(stations[0]);
				ia.setBeginStation(stations[1]);
				ia.setEndStation(stations[2]);
			}
			else
				System.out.println("addImpactArea:Failed to find StreamElement"); //NON-NLS
		}
		else
			System.out.println("addImpactArea: failed to find StreamAlignment"); //NON-NLS
		// Impact areas are not passed to addProjectToCondition.
		dl.addNewObject(ia);
		if (name == null) ia.setName(ia.getName() + ia.getId());
		if (description != null) ia.setDescription(description);
		ia.updateComputationPoint();
		ia.loadData();
		ia.setIgnoreModifiedEvents(false);
		ia.setModified(true);
		return ia;
	}

	public ChannelMod addChannelMod(String streamName, int streamStartIndex, int streamEndIndex,
			double start, double end)
	{
		return addChannelMod(streamName, streamStartIndex, streamEndIndex, start, end, null, null);
	}

	/**
	 * Add an ChannelModification
	 *
	 * @param streamName
	 * @param streamStartIndex
	 * @param streamEndIndex
	 * @param start
	 * @param end
	 * @param name
	 * @param description
	 */

	public ChannelMod addChannelMod(String streamName, int streamStartIndex, int streamEndIndex,
			double start, double end, String name, String description)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ChannelMod");
		if (dl == null) return null;

		ChannelMod cm;
		if (name != null)
			cm = (ChannelMod) dl.newDataObject(name, description);
		else
			cm = (ChannelMod) dl.newDataObject("ChannelMod", ""); //NON-NLS

		if (cm == null) return null;

		// The start stream element index doubles as the project's stream id.
		cm.setStartStreamElementIndex(streamStartIndex);
		cm.setStreamId(streamStartIndex);
		cm.setEndStreamElementIndex(streamEndIndex);
		cm.setStartStation(start);
		cm.setEndStation(end);
		cm.setStreamName(streamName);

		dl.addNewObject(cm);
		if (name == null) cm.setName(cm.getName() + cm.getId());
		cm.updateComputationPoint();
		cm.setModified(true);
		addProjectToCondition(cm);
		return cm;
	}

	/**
	 * Does nothing when there is no project, no Condition list or no current condition.
	 */
	public void addProjectToCondition(Project proj)
	{
		if (proj == null) return;
		ConditionContainer dl =
				(ConditionContainer) _dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Condition");
		if (dl == null) return;
		Condition c = dl.getCurrentCondition();
		if (c == null) return;
		// In the study condition the project is first flagged as existing; both paths then add it
		// with an empty string argument.
		if (c.isStudyCondition())
		{ // mark the project as existing in the study condition
			proj.setIsExisting(true);
			c.addProject(proj, "");
			return; // Exit block
		}
		c.addProject(proj, "");
	}

	/**
	 * Get an array of ImpactAreas
	 */

	public Object[] getImpactAreaList()
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ImpactArea");
		// An empty array, not null, when the list type is absent.
		if (dl == null) return new Object[0];
		return dl.getObjectArray();
	}

	/**
	 * Get an array of ComputationPoints
	 */

	public Object[] getComputationPointList()
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.ComputationPoint");
		if (dl == null) return new Object[0];
		return dl.getObjectArray();
	}

	/**
	 * Get an array of Reservoirs
	 */

	public Object[] getReservoirList()
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						"hec.watershed.model.Reservoir");
		if (dl == null) return new Object[0];
		return dl.getObjectArray();
	}

	public void copyInto(DataObject dobj)
	{
		// Objects that are not a Study are ignored.
		if (dobj instanceof Study) copyInto((Study) dobj);
	}

	/**
	 * Values flow from the argument into this object; transient caches are left alone.
	 */
	public void copyInto(Study study)
	{
		if (study == null) return;
		super.copyInto(study);
		_notes = study._notes;
		_monetaryUnits = study._monetaryUnits;
		_systemUnits = study._systemUnits;
		// Vector.clone is shallow: the list is new, but both studies share the same Node objects.
		_nodeVector = (Vector) study._nodeVector.clone();
		_nextNodeIndex = study._nextNodeIndex;
		// A copied state counts as unmodified.
		setModified(false);
	}

	/**
	 * These callbacks, and the map hooks below, do nothing for a Study.
	 */
	public void copyInto(DataStruct dstruct)
	{
	}

	public void DataChanged(DataChangeEvent evt)
	{
	}

	public void locked(LockEvent evt)
	{
	}

	public boolean loadId()
	{
		return true;
	}

	public WorldRect getExtent()
	{
		// A new empty rectangle on every call.
		return new WorldRect();
	}

	public void load()
	{
	}

	public boolean loadData()
	{
		// Reloads only when not yet loaded or marked out of date; otherwise the cached state
		// stands.
		if (!_loaded || _outOfDateData)
		{
			Object obj = _dataList.loadObject(this);
			if (obj instanceof Study) copyInto((Study) obj);
			// _loaded becomes true only if the superclass load succeeds, while the modified flag
			// is cleared either way.
			if (super.loadData()) _loaded = true;
			setModified(false);
		}
		return _loaded;
	}

	public void setExtent(WorldRect rect)
	{
	}

	public MapIdentifier getMapIdentifier()
	{
		if (_mapId == null)
		{
			// Built once from the name at first call, so a later rename does not change the cached
			// id.
			_mapId = new MapIdentifier("study/" + getName() + "/" + getName());
			_mapId.setName("Study");
		}
		return _mapId;
	}

	public void unload()
	{
	}

	public void setMapIdentifier(MapIdentifier id)
	{
	}

	public static double[] getStations(StreamElement elem, ImpactArea ia)
	{
		// Returns index, begin and end stations; all zero if either argument is null.
		double stations[] = new double[3];
		if (elem == null || ia == null) return stations;

		stations[0] = elem.getStationByLocation(ia.getReferencePt());

		double begin = Double.POSITIVE_INFINITY;
		double end = Double.NEGATIVE_INFINITY;
		double station;
		WorldPt pt;
		WorldRegion reg = ia.getRegion();
		// Begin and end are the minimum and maximum stations over the region's vertices: stations
		// 120, 340 and 200 give begin 120 and end 340. An empty region leaves them at +infinity
		// and -infinity.
		for (int i = 0; i < reg.pts.size(); ++i)
		{
			pt = (WorldPt) reg.pts.elementAt(i);
			station = elem.getStationByLocation(pt);
			if (station < begin) begin = station;
			if (station > end) end = station;
		}
		stations[1] = begin;
		stations[2] = end;

		return stations;
	}
	
	/**
	 * Returns the remote file id of the study lock file at
	 * ("study/" + name + ".lck"), creating it if it cannot be opened.
	 *
	 * @see ClientWorkspace#newRemoteFileID(Identifier) create remote file id
	 * @see ClientWorkspace#openRemoteFileID(Identifier) open remote file id
	 */

	public Identifier getLockIdentifier()
	{
		if (_lockId == null)
		{
			// Without a workspace null is returned and nothing is cached, so a later call tries
			// again.
			if (ClientApp.Workspace() == null) return null;
			String wkspPath = ClientApp.Workspace().getWorkspacePath();
			// The study name passes through RMAIO.userNameToFileName before ".lck" is placed under
			// the workspace's study folder.
			String fileName = RMAIO.userNameToFileName(getName() + ".lck"); //NON-NLS
			Identifier id = new Identifier(wkspPath + "/study/" + fileName); //NON-NLS
			_lockId = ClientApp.Workspace().openRemoteFileID(id);
			if (_lockId == null) _lockId = ClientApp.Workspace().newRemoteFileID(id);
		}
		return _lockId;
	}

	public List getObjectNamesList(String className)
	{
		CommonDataList dl =
				_dataList.getCommonDataListContainer().getCommonDataList(
						className);
		// null, not an empty list, when the list type is absent or holds no objects.
		if (dl == null) return null;

		Object[] dobjs = dl.getObjectArray();

		if (dobjs != null && dobjs.length > 0)
		{
			Vector v = new Vector(dobjs.length);
			DataObject dObj;
			for (int i = 0; i < dobjs.length; ++i)
			{
				dObj = (DataObject) dobjs[i];
				// Names keep list order; null entries are skipped.
				if (dObj != null) v.add(dObj.getName());
			}
			return v;
		}

		return null;
	}

	public Object getFieldObject( Field fld )
	{
		try
		{
			// Reflective read on this object; an access failure falls back to the superclass
			// lookup.
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}
	}
	
	public boolean setFieldObject( Field fld, Object fobj )
	{
		try
		{
			// true on success; illegal access or a value of the wrong type falls back to the
			// superclass setter.
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(fld, fobj);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(fld, fobj);
		}
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		// Always null here.
		return null;
	}
}
