/*
 * Models a reservoir as a project with a pool polygon, an ordered list of nodes, each tagged
 * INFLOW or OUTFLOW, and the stream segments between them, all exposed to the map as regions and
 * lines. Each node is tied to a ComputationPoint through _compPtIdArray, which shares its indices
 * with _nodeVec and _nodeDirVector. updateComputationPoint sizes that array, then reuses, offers
 * or creates a point for each node. computationPointMoved pushes a point's position back into its
 * node and rebuilds directions and segments from the open study's alignment.
 * computationPointDeleted relinks the node to a new point.
 */
package hec.watershed.model;

import hec.appInterface.AppDaddy;
import hec.io.AsciiSerializable;
import hec.map.WorldLine;
import hec.map.WorldLineHolder;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.WorldRegionHolder;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamSegment;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAConst;

public class Reservoir extends Project implements Serializable, AsciiSerializable, StudyRegion, ComputationPointHolder, WorldRegionHolder, WorldLineHolder 
{

	/**
	 * Size of the static scratch arrays below, which hold at most this many polygon vertices.
	 */
	protected static int maxPtArraySz = 10000;

	/**
	 * Scratch coordinates shared by every instance and overwritten by each getRegionForSegment
	 * call, so their contents are only meaningful until the next call.
	 */
	protected static int xarray[] = new int[maxPtArraySz];
	protected static int yarray[] = new int[maxPtArraySz];

	static final long serialVersionUID = -195919453472069769L;


	/**
	 * Direction flags stored per node in _nodeDirVector.
	 */
	public static final int OUTFLOW = 0;
	public static final int INFLOW = 1;

	/**
	 * The menu name displayed for the Reservoir
	 *
	 */
	public static final String MENU_NAME = "Reservoir";
	/**
	 * Pool outline, reported as region index 0.
	 */
	private WorldRegion _region = new WorldRegion();
	/**
	 * Parallel to _nodeDirVector and _compPtIdArray, so position i in each refers to the same
	 * node.
	 */
	private Vector<Node> _nodeVec = new Vector<>();
	private Vector<Integer> _nodeDirVector = new Vector<>();
	/**
	 * May be null; every reader below treats null as having no segments.
	 */
	private Vector<StreamSegment> _streamSegmentVector;

	// array of computation point id's
	private long [] _compPtIdArray;
	
	private  transient ComputationPoint[] _compPtArray;


	private transient ComputationPoint _upstreamCompPt;
	private long _upstreamCompPtId = -1;

	private transient ComputationPoint _downstreamCompPt;
	private long _downstreamCompPtId = -1;


	public Vector<StreamSegment> getStreamSegmentVector()
	{
		return _streamSegmentVector;
	}

	/**
	 * Linear scan that returns the first segment whose streamIndex matches, or null when the
	 * vector is null or nothing matches.
	 */
	public StreamSegment getStreamSegment(int streamId)
	{
		Vector<StreamSegment> v = getStreamSegmentVector();
		if(v == null)
			return null;
		for(int i = 0; i < v.size(); i++)
		{
			StreamSegment ss = v.get(i);
			if(ss != null && ss.streamIndex == streamId)
				return ss;
		}
		return null;
	}

	/**
	 * A segment with a null streamName never matches, even when streamName is null.
	 */
	public StreamSegment getStreamSegment(String streamName)
	{
		Vector<StreamSegment> v = getStreamSegmentVector();
		if(v == null)
			return null;
		for(int i = 0; i < v.size(); i++)
		{
			StreamSegment ss = v.get(i);
			if(ss != null &&  ss.streamName != null && ss.streamName.equals(streamName))
				return ss;
		}
		return null;
	}
	public void setStreamSegmentVector(Vector<StreamSegment> segvec)
	{
		_streamSegmentVector = segvec;
	}
	@Override
	public WorldRegion getRegion()
	{
		return _region;
	}

	/**
	 * A null region is ignored. Otherwise a clone is stored, and when there are at least two
	 * points the reference point becomes the second point (index 1), not the centroid.
	 */
	public void setRegion(WorldRegion reg)
	{
		if (reg == null)
			return;
		_region = (WorldRegion)reg.clone();

		if(_region.pts.size() > 1)
		{
			setReferencePt( (WorldPt)_region.pts.elementAt(1) );
		}
	}

	/**
	 * Averages the region's points into _referencePt: for (0,0) and (2,4) the sums are (2,4),
	 * divided by 2 to give (1,2). Null points add nothing, but the divisor is the full point
	 * count.
	 */
	private void updateReferencePt()
	{	
		for (int i = 0; i < _region.pts.size(); ++i) 
		{
			WorldPt pt = (WorldPt)_region.pts.elementAt(i);
			if(pt != null)
			{
				if (i == 0)
					_referencePt.init(pt);
				else
				{
					_referencePt.e += pt.e;
					_referencePt.n += pt.n;
				}
			}
		}

		double xnum = _region.pts.size();

		if (xnum > 1.0) 
		{
			_referencePt.e /= xnum;
			_referencePt.n /= xnum;
		}
	}



	/**
	 * Appends to both vectors together so that node and direction stay at the same index.
	 */
	public void addNode(Node node, int idir)
	{
		_nodeVec.addElement(node);
		_nodeDirVector.addElement(new Integer(idir));
	}

	public Vector<Node> getNodeVector()
	{
		return _nodeVec;
	}

	public Vector<Integer> getNodeDirVector()
	{
		return _nodeDirVector;
	}


	/**
	 * Scans from the front, while getStreamId scans from the back, so the two can pick different
	 * outflow nodes.
	 */
	public Node getDownstreamNode()
	{
		for( int i = 0; i < _nodeVec.size(); ++i)
		{
			Node node = _nodeVec.elementAt(i);
			Integer ndir = _nodeDirVector.elementAt(i);
			// The first outflow node is taken as downstream.
			if(ndir.intValue() == OUTFLOW)
				return node;
		}
		return null;
	}

	/**
	 * Returns the first INFLOW node in list order, or null if none exists.
	 */
	public Node getUpstreamNode()
	{
		for( int i = 0; i < _nodeVec.size(); ++i)
		{
			Node node = _nodeVec.elementAt(i);
			Integer ndir = _nodeDirVector.elementAt(i);
			if(ndir.intValue() == INFLOW)
				return node;
		}
		return null;
	}

	@Override
	public String getUserDisplayedType() 
	{
		return "Reservoir";
	}

	@Override
	public String getLabelName() 
	{
		return MENU_NAME;
	}


	/**
	 * Unlinks every slot but keeps the id array's length with all entries at -1; only the
	 * transient cache is dropped.
	 */
	@Override
	public void removeFromComputationPoint()
	{
		if(_compPtIdArray == null)
			return;
		for(int i =0; i < _compPtIdArray.length; ++i)
			removeFromComputationPoint(i);
		_compPtArray = null;
		
	}

	/**
	 * Get the ComputationPoint at index i
	 * @param i the index  for 0 to the number of nodes
	 * @return The ComputationPoint, or null if i is out of range or there is no
	 * computation point set.
	 */
	public ComputationPoint getComputationPointAt(int i)
	{
		if(_compPtIdArray != null && i >= 0 && i < _compPtIdArray.length)
			return getComputationPoint(_compPtIdArray[i]);
		return null;
	}

	/**
	 * get the Computation from a id
	 * @param cptId CommonID of computation point
	 * @return The ComputationPoint, or null if the id is not valid
	 */
	ComputationPoint getComputationPoint(long cptId)
	{
		// Fetches the ComputationPoint list by class name on each call.
		CommonDataList dl = getDataList().getCommonDataListContainer().getCommonDataList("hec.watershed.model.ComputationPoint");
		return (ComputationPoint)dl.getObject(cptId);
	}

	protected void removeFromComputationPoint(int i)
	{
		if(_compPtIdArray == null)
			return;
		if(i < 0 || i >= _compPtIdArray.length)
			return;

		ComputationPoint cp = getComputationPoint(_compPtIdArray[i]);
		if(cp == null)
			return;
		cp.removeProject(this);
		if(cp.isAutoGenerated() && cp.getProjects().size() == 0)
		{
			cp.getDataList().removeObject(cp.getId());
		}
		_compPtIdArray[i] = -1;
		if(_compPtArray != null)
			_compPtArray[i] = null;
	}
	/**
	 * Legacy single upstream/downstream lookup: resolves the stored id on first use and caches the
	 * point in the transient field.
	 */
	@Deprecated
	public ComputationPoint getComputationPoint_old(boolean upstream)
	{
		if(upstream)
		{
			if(_upstreamCompPt == null && _upstreamCompPtId != -1)
			{
				_upstreamCompPt = (ComputationPoint) getDataList().findObjectById(_upstreamCompPtId, "hec.watershed.model.ComputationPoint");
			}
			return _upstreamCompPt;
		}
		else
		{
			if(_downstreamCompPt == null && _downstreamCompPtId != -1)
			{
				_downstreamCompPt = (ComputationPoint) getDataList().findObjectById(_downstreamCompPtId, "hec.watershed.model.ComputationPoint");
			}
			return _downstreamCompPt;
		}
	}

	@Override
	public void updateComputationPoint()
	{
		// Returns early, without marking anything modified, when the ComputationPoint container is
		// missing or there are no nodes.
		ComputationPointContainer dl = (ComputationPointContainer)_dataList.getCommonDataListContainer().getCommonDataList("hec.watershed.model.ComputationPoint");
		if(dl == null)
			return;
		if(  _nodeVec == null ||_nodeVec.size() < 1)
		{
			return;
		}
		int numNodes = _nodeVec.size();
		// Has to run before the loop, which indexes _compPtIdArray by node position. If the node
		// count changed, all existing links are discarded and every slot becomes -1.
		checkCompPtArrays();
		for(int i = 0; i < numNodes; ++i)
		{
			Node node = _nodeVec.elementAt(i);
			if (node != null)
				updateComputationPoint(node, i, dl);

		}
		// Marks the reservoir modified even when no link actually changed.
		setModified(true);
	}
	

	/**
	 * Reallocates only when the length differs from the node count; a reallocated id array starts
	 * with every slot at -1.
	 */
	private void checkCompPtArrays()
	{
		int numNodes = _nodeVec.size();
		if(_compPtIdArray == null || _compPtIdArray.length != numNodes)
		{
			_compPtIdArray = new long[numNodes];
			_compPtArray = new ComputationPoint[numNodes];
			for(int i = 0; i < _compPtIdArray.length; ++i)
				_compPtIdArray[i] = -1;
		}
	}
	/**
	 * report whether a computation point is already being used
	 * @param pt The computation point
	 * @param idx The index of the node  or -1 to check all indecies
	 * @return true if the computation point  is  assigned to a node other than
	 * idx
	 */
	private boolean usingComputationPoint(ComputationPoint pt, int idx)
	{
		if(pt == null)
			return false;
		long cpId = pt.getId();
		// Expects _compPtIdArray to be allocated; passing -1 for idx checks all slots.
		for(int i = 0; i < _compPtIdArray.length; ++i)
		{
			if( i != idx && _compPtIdArray[i] == cpId)
				return true;
		}
		return false;
	}
	/**
	 * updateComputationPoint based on a change in the node
	 * @param node node modified
	 */
	public void updateComputationPoint(Node node)
	{
		if(node == null )
			return;
		
		for(int i=0; i < _nodeVec.size(); ++i)
		{
			if(node == _nodeVec.get(i) )
			{
				ComputationPointContainer dl = (ComputationPointContainer)_dataList.getCommonDataListContainer().getCommonDataList("hec.watershed.model.ComputationPoint");
				updateComputationPoint(node, i, dl);
			}
		}
	}
	private void updateComputationPoint(Node node, int i, ComputationPointContainer dl)
	{
		// First case: the linked point was generated for this reservoir alone, so it is moved onto
		// the node in place and nothing else is done.
		ComputationPoint cp = (ComputationPoint)dl.getObject(_compPtIdArray[i]);
		if(cp != null && cp.isAutoGenerated() && cp.getProjects().size() == 1)
		{
			cp.setStreamId(node.getStreamIndex());
			cp.setReferencePt(node.getLocation());
			cp.setStreamStation(node.getStreamStation());
			cp.setStreamCoord(node.getStreamCoord());
			return;
		}
		// Looks for any point near the node, using the search distance 15 passed to the container.
		cp = dl.getComputationPointAt(node.getLocation(), 15);
		Integer nodeDir = _nodeDirVector.get(i);
		// The user is asked only when the nearby point differs from the current link and no other
		// node of this reservoir uses it.
		if(cp != null && cp.getId() != _compPtIdArray[i] && !usingComputationPoint(cp, i)) 
		{
			int opt; 
			Object[] _opts = { "Existing computation point","New Computation Point" };
			opt = JOptionPane.showOptionDialog((Component)AppDaddy.getFrame(), "An Existing Computation Point, " + cp.getName()
					+ ", was found." + "\nConnect " + getName() + "'s "
					+ (nodeDir.intValue() == INFLOW ? "Inflow" : "Outflow")
					+ " Location to:",
					"Computation Point Found", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, _opts, _opts[0]);
			// 1 is the second option, "New Computation Point". Closing the dialog returns
			// JOptionPane.CLOSED_OPTION (-1), which keeps the existing point.
			if(opt == 1)
				cp = null;
		}
		
		// A fresh point is made when none was found, the user declined, or the found point belongs
		// to another node of this reservoir.
		if(cp == null || usingComputationPoint(cp, i))
		{
			
			// create a new object

			removeFromComputationPoint(i);
			// The name is built from direction and reservoir name, for example "Outflow for
			// Reservoir Dam1".
			cp = (ComputationPoint)dl.newDataObject("CP", (nodeDir.intValue() == INFLOW ? "Inflow" : "Outflow") + " for " + MENU_NAME + " " + getName());
			cp.setAutoGenerated(true);
			cp.setStreamId(node.getStreamIndex());
			cp.setStreamStation(node.getStreamStation());
			cp.setStreamCoord(node.getStreamCoord());
			cp.setReferencePt(new WorldPt(node.getLocation()));
			cp.setSnapToStream(true);
			cp.addProject(this);
			// The container may hand back a different instance, so the stored object is fetched
			// again by id. Its id is then appended to the name: id 42 gives "Outflow for Reservoir
			// Dam142".
			cp = (ComputationPoint)dl.addNewObject2(cp);
			
			// convert to computation point instance
			if(cp != null)
			{
				cp = (ComputationPoint)dl.getObject(cp.getId());
				cp.setName(cp.getName() + cp.getId());
				if(_compPtArray != null)
					_compPtArray[i] = cp;
				_compPtIdArray[i] = cp.getId();
				setModified(true);
			}
		}
		else if(cp.getId() != _compPtIdArray[i])
		{
			// use existing object
			removeFromComputationPoint(i);
			cp.setStreamId(node.getStreamIndex());
			cp.setStreamStation(node.getStreamStation());
			cp.setStreamCoord(node.getStreamCoord());
			cp.setSnapToStream(true);
			cp.addProject(this);
			node.setStreamIndex(cp.getStreamId());
			node.setStreamCoord(cp.getStreamCoord());
			node.setStreamStation(cp.getStreamStation());
			// When the point has no coordinate, one is derived from its station along its stream,
			// if the stream is found.
			if(RMAConst.isUndefinedValue(node.getStreamCoord()))
			{
				StreamElement elem = cp.getStream();
				if(elem != null)
				{
					node.setStreamCoord(elem.getCoordByStation(cp.getStreamStation()));
				}
			}
			
			if(_compPtArray != null)
				_compPtArray[i] = cp;
			_compPtIdArray[i] = cp.getId();
			// Moves the node onto the adopted point and rebuilds segments.
			computationPointMoved(cp);
			setModified(true);
		}
	}

	

	@Override
	public boolean loadData() 
	{
		
		// Reloads only when not yet loaded or marked out of date. _loaded becomes true only if the
		// superclass load succeeds, but the modified flag is cleared either way.
		if (_loaded == false || _outOfDateData == true) 
		{
			
				Object obj = _dataList.loadObject(this);
			
			if (obj instanceof Reservoir)
				copyInto((Reservoir)obj);
			
			if (super.loadData() == true)
				_loaded = true;
			setModified(false);
		}
		return _loaded;
	}

	/**
	 * copy the data of another object of the same type into this object.
	 * <p>
	 * This method is run after the object has been loaded.  This method is normally used
	 * to copy contents of the temporary loaded object into the working object.
	 * Normally a call to this method will call super's copyInto() as well.
	 * @param res the object to copy variables from.  Will be of the same type as in the caller.
	 */
	public void copyInto(Reservoir res)
	{
		// With nothing to copy, only makes the transient cache match the id array's length.
		if (res == null || res == this)
		{
			// nothing to copy; only make sure the transient array matches the id array
			if(_compPtIdArray == null || (_compPtArray != null && _compPtArray.length == _compPtIdArray.length))
				return;
			_compPtArray = new ComputationPoint[_compPtIdArray.length];
			return;
		}
		super.copyInto(res);
		_region = (WorldRegion)res._region.clone();
		// Vector.clone is shallow, so both reservoirs share the same Node objects.
		_nodeVec = (Vector<Node>)res._nodeVec.clone();
		_nodeDirVector = (Vector<Integer>)res._nodeDirVector.clone();
		if(res._compPtIdArray != null)
		{
			// Ids are copied, while the cache starts empty and is refilled only as links are
			// updated.
			_compPtIdArray = new long[res._compPtIdArray.length];
			System.arraycopy(res._compPtIdArray, 0, _compPtIdArray, 0, _compPtIdArray.length);
			_compPtArray = new ComputationPoint[_compPtIdArray.length];
		}
		_upstreamCompPtId = res._upstreamCompPtId;
		_downstreamCompPtId = res._downstreamCompPtId;
	}

	@Override
	public void computationPointMoved(ComputationPoint cpt)
	{
		if (cpt == null)
			return;
		// Without a study container no alignment is available, and only the node position is
		// updated.
		StudyContainer studydl  = (StudyContainer)_dataList.getCommonDataListContainer().getCommonDataList("hec.watershed.model.Study");
		StreamAlignmentIfc alignment = null;
		if(studydl != null)
		{
			StudyIfc study = studydl.getOpenStudy();
			alignment = study.getAlignment();
		}

		for(int i = 0; i < _compPtIdArray.length; ++i)
		{
			// Acts on the first slot linked to this point and returns after it.
			if(_compPtIdArray[i] == cpt.getId() )
			{
				if(i >= _nodeVec.size())
					return;
				Node n = _nodeVec.get(i);
				if(n == null)
					return;
				n.setStreamIndex(cpt.getStreamId());			
				n.setStreamStation(cpt.getStreamStation());
				n.setStreamCoord(cpt.getStreamCoord());
				n.setLocation( cpt.getReferencePt() );
				if(alignment != null)
				{
					Vector<Integer> ndirVec = new Vector<>();
					Vector<StreamSegment> segVec = new Vector<>();
					String errstr = null;
					// Recomputes directions and segments for all nodes. On an error message the
					// node keeps its new position but the directions and segments are left
					// unchanged.
					errstr = alignment.getStreamSegmentsByNodes(getNodeVector(), ndirVec, segVec);
					if(errstr != null)
					{
						System.out.println("Cannot change reservoir node location");
						return;
					}
					// Refilled in place, so callers holding this vector see the new directions.
					getNodeDirVector().removeAllElements();
					getNodeDirVector().addAll(ndirVec);
					setStreamSegmentVector(segVec);
					setModified(true);
				}
				setModified(true);
				return;
			}
		}

	}

	@Override
	public void computationPointDeleted(ComputationPoint cpt)
	{
		if (cpt == null)
			return;
		long cptId = cpt.getId();
		if(_compPtIdArray == null)
			return;
		for(int i = 0; i < _compPtIdArray.length; ++i)
		{
			if(_compPtIdArray[i] == cptId )
			{
				Node node = _nodeVec.get(i);
				
				node.setStreamIndex(cpt.getStreamId());
				node.setStreamCoord(cpt.getStreamCoord());
				node.setStreamStation(cpt.getStreamStation());
				removeFromComputationPoint(i);
				updateComputationPoint(_nodeVec.get(i), i, (ComputationPointContainer)cpt.getDataList());
			}
		}
	}

	@Override
	public void delete()
	{
		// Removes each Diversion whose reservoir id equals this reservoir's id.
		CommonDataList divdl = getDataList().getCommonDataListContainer().getCommonDataList("hec.watershed.model.Diversion");
		DataStruct[] objs = divdl.getObjectArray();
		getStreamSegmentVector();
		for(int i = 0; i < objs.length; ++i)
		{
			Diversion div = (Diversion) objs[i];
			
			if(div.getReservoirId() == getId())
			{
				div.getDataList().removeObject(div.getId());
			}
		}
	}
	@Override
	public int getStreamId()
	{
		// Uses the last OUTFLOW node and falls back to the superclass when none exists. For
		// directions OUTFLOW on stream 3, INFLOW, OUTFLOW on stream 7 it returns 7, while
		// getStreamIndex returns 3.
		for(int i = _nodeDirVector.size() -1; i >= 0;  --i)
		{
			Integer ndir = _nodeDirVector.get(i);
			if(ndir.intValue() == OUTFLOW)
			{
				Node node = _nodeVec.get(i);
				return node.getStreamIndex();
			}
		}
		return super.getStreamId();
	}


	@Override
	public boolean hasComputationPoint()
	{
		return true;
	}
	
	@Override
	public Object getFieldObject(Field fld)
	{
		// Reads the field reflectively and defers to the superclass when access is refused.
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(fld);
		}

	}
	
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		// Access or type mismatch errors are both handed to the superclass setter.
		try
		{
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
	public WorldRegion getRegion(int idx)
	{
		// Index 0 is the pool; index k from 1 up maps to stream segment k-1.
		if(idx == 0)
			return getRegion();// the pool is 0
		--idx;

		Vector<StreamSegment> streamSegments = getStreamSegmentVector();
		if(streamSegments != null && idx < streamSegments.size())
		{
			StreamSegment ss = streamSegments.get(idx);
			return getRegionForSegment(ss);
		}
		
		return null;
	}

	@Override
	public Color getRegionColor(int idx)
	{
		return Color.BLUE;
	}

	@Override
	public int getRegionCount()
	{
		
		// Counts only the pool, although getRegion also answers for segment indices.
		return 1;
	}

	@Override
	public String getRegionDescription(int idx)
	{
		return getDescription();
		
	}

	@Override
	public String getRegionName(int idx)
	{
		// Gives "Dam1 Pool" for index 0 and "Dam1Reach:Main" for a segment on stream Main, or ""
		// past the end.
		if(idx == 0)
			return getName() + " Pool";
		--idx;
		Vector<StreamSegment> streamSegments = getStreamSegmentVector();
		if(streamSegments != null && idx < streamSegments.size())
		{
			StreamSegment ss = streamSegments.get(idx);
			return getName() + "Reach:" + ss.getStreamName();
		}
		return "";
	}

	@Override
	public int getStreamIndex()
	{
		// Taken from the first OUTFLOW node; Integer.MIN_VALUE when there is none.
		Node n = getDownstreamNode();
		if(n != null)
			return n.getStreamIndex();
		return Integer.MIN_VALUE;
	}

	/**
	 * Ignores the value, since the stream index is always derived from the outflow node.
	 */
	@Override
	public void setStreamIndex(int idx)
	{
	}
	public WorldRegion getRegionForSegment(StreamSegment ss)
	{
		if(ss == null)
			return null;
		WorldLine line = getLineForSegment(ss);
		if(line != null)
		{
			// Turns the segment's line into polygon vertices in the shared scratch arrays, passing
			// 3.0, and copies the li vertices returned into a new region.
			int li = line.getLocalRegionArrays(null, xarray, yarray, 3.0D);
			WorldRegion region = new WorldRegion();
			for(int i = 0; i < li; ++i)
				region.pts.add(new WorldPt(xarray[i], yarray[i]));
			return region;
		}
		return null;
	}

	public WorldLine getLineForSegment(StreamSegment ss)
	{
		StreamAlignmentIfc align = getStreamAlignment();
		if(align == null)
			return null;
		if(ss == null)
			return null;
		StreamElement strm = null;
		String streamName = ss.streamName;
		// Both branches look up the reach by streamIndex; the second also fills a missing
		// streamName from the found reach.
		if(streamName != null)
			strm = align.findReach(ss.streamIndex);
		else
		{
			strm = align.findReach(ss.streamIndex);
			if(strm != null)
				ss.streamName = strm.getName();
		}
		if(strm == null)
			return null;
		double c0;
		// A station of negative infinity means no station is set, so the stored coordinate is used
		// instead.
		if(ss.downstreamStation != Double.NEGATIVE_INFINITY)
			c0 = strm.getCoordByStation(ss.downstreamStation);
		else
			c0 = ss.downstreamCoord;
		double c1;
		if(ss.upstreamStation != Double.NEGATIVE_INFINITY)
			c1 = strm.getCoordByStation(ss.upstreamStation);
		else
			c1 = ss.upstreamCoord;
		// Equal end coordinates give a zero-length segment, returned as null.
		if(c0 == c1)
			return null;
		return strm.getLineSegment(c0, c1);
		
	}
	@Override
	public WorldLine getLine(int idx)
	{
		
		Vector<StreamSegment> streamSegments = getStreamSegmentVector();
		if( streamSegments != null)
		{
			// idx must lie in 0 to getLineCount()-1; Vector.get throws otherwise.
			StreamSegment segment = streamSegments.get(idx);
			return getLineForSegment(segment);
		}
		return null;
	}

	@Override
	public Color getLineColor(int idx)
	{
		return Color.BLUE;
	}

	@Override
	public int getLineCount()
	{
		// Zero when the segment vector is null.
		int cnt = 0;
		Vector<StreamSegment> streamSegments = getStreamSegmentVector();
		if(streamSegments != null)
			cnt = streamSegments.size();
		return cnt;
	}

	@Override
	public String getLineDescription(int idx)
	{
		
		return "";
	}

	@Override
	public String getLineName(int idx)
	{
		int cnt = 0;
		Vector<StreamSegment> streamSegments = getStreamSegmentVector();
		if(streamSegments != null)
		{
			// Returns the segment's stream name, or null when there is no segment vector.
			StreamSegment segment = streamSegments.get(idx);
			return segment.getStreamName();
		}
		return null;
	}


}
