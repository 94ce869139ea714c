package hec.res.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.model.StreamAlignment;

import java.lang.reflect.Field;
import java.util.Vector;

public class ReservoirElement
	extends Element
	implements Cloneable
{
	  public static final int STORAGE_ID = 0;
	  public static final int DNSTRM_ID = 1;

	  /**
	   * DAM_ID equals STORAGE_ID (0), and OUTLET_ID equals DNSTRM_ID (1).
	   */
	  public static final int DAM_ID = STORAGE_ID;
	  public static final int OUTLET_ID = 1;
	  public static final int SPILL_ID = 2;
	  public static final int TAILWATER_ID = 3;

	WorldPt _referencePt = new WorldPt(); // interactive element reference pt
	WorldRegion _region = new WorldRegion();

	private Vector _streamSegmentVector;
	/**
	 * Long.MIN_VALUE means no reservoir project is assigned.
	 */
	long _reservoirProjectId = Long.MIN_VALUE;

	public ReservoirElement()
	{
		super();
	}

	public ReservoirElement(ResNetwork network, int idx)
	{
		super(network, idx);
	}

	public void setupForSerialization()
	{
		super.setupForSerialization();
	}

	/** updateSegments causes the element to assign the stream segments to a vector .
	**/
	public void updateSegments()
	{
		StreamAlignment align = _network.getAlignment();
		if (align == null)
			return;
		Vector ndirvec = new Vector();
		Vector segvec = new Vector();
		// On an error string the previous segment vector is kept; the node direction output is not
		// used.
		String errstr = align.getStreamSegmentsByNodes(_nodeVector, ndirvec, segvec);
		if (errstr == null)
			setStreamSegmentVector(segvec);
	}
	public Vector getStreamSegmentVector()
	{
		return _streamSegmentVector;
	}

	public void setStreamSegmentVector(Vector segvec)
	{
		_streamSegmentVector = segvec;
	}

	/** getNextChildName returns a name constructed from the base name and a running index that no
	* child element of the given class uses yet.
	**/

	public String getNextChildName(String classname,
		String basename)
	{
		Class elemclass = null;
		try
		{
			// For an unknown class the base name is returned without checking for clashes.
			elemclass = Class.forName(classname);
		}
		catch (ClassNotFoundException e)
		{
			System.out.println(e);
			return basename;
		}
		Vector childvec = getElementsByClass(elemclass, new Vector());
		int icnt = 0;
		boolean done = false;
		String name = basename;
		int imax = childvec.size();
		// Each clash bumps the counter and restarts the scan, and matching ignores case. With
		// children "Pool" and "pool 1", base "Pool" yields "Pool 2".
		while (!done)
		{
			done = true;
			for (int i = 0; i < imax; i++)
			{
				Element e = (Element) childvec.elementAt(i);
				if (e.getName().equalsIgnoreCase(name))
				{
					icnt += 1;
					name = basename + " " + Integer.toString(icnt);
					done = false;
					break;
				}
			}
			// Past 10000 clashes, the fallback is "Element " plus the number of children of that
			// class.
			if (icnt > 10000)
			{ // dump out
				name = "Element " + Integer.toString(imax);
				return name;
			}
		}
		return name;
	}


	public Vector getDownstreamDiversions(Vector divVec)
	{
		if (divVec == null)
			divVec = new Vector();
		int imax = _nodeVector.size();
		for (int i = 0; i < imax; i++)
		{
			ResNode n = (ResNode) _nodeVector.elementAt(i);
			if (n == null)
				continue;
			// _nodeDirVector runs parallel to _nodeVector; only nodes with direction 0 have their
			// downstream element checked.
			int idir = ((Integer) _nodeDirVector.elementAt(i)).intValue();
			Element e = null;
			if (idir == 0)
				e = n.getDownstreamElement();
			if (e == null)
				continue;
			// Climbs to the top-level element, so a diversion found through a child element still
			// matches.
			while (e.getParent() != null)
				e = e.getParent();
			if (e instanceof DiversionElement && ((DiversionElement) e).getUpstreamNode() == n)
				divVec.addElement(e);
		}
		return divVec;
	}

	public synchronized Object clone()
	{
		ReservoirElement re = (ReservoirElement)super.clone();
		// The clone gets its own copies of the reference point and region instead of sharing this
		// element's.
		re._referencePt = (WorldPt)_referencePt.clone();
		re._region = (WorldRegion)_region.clone();
		return re;
	}

	public void copyInto(ReservoirElement re)
	{
		super.copyInto(re);
		_referencePt = (WorldPt)re._referencePt.clone();
		_region = (WorldRegion)re._region.clone();
		setModified(true);
	}

	public boolean initialize()
	{
		if (!super.initialize())
			return false;

		return true;
	}

	public void setName()
	{
	}

	public void createDefaultElements()
	{
	}

	/** setReservoirProjectId stores the reservoir project id of this element.
	**/
	public void setReservoirProjectId(long id)
	{
		_reservoirProjectId = id;
	}
	public long getReservoirProjectId()
	{
		return _reservoirProjectId;
	}

	/** addNode adds the node passed to this element unless it is already present.
	**/
	public void addNode(ResNode n,
		int idir)
	{
		// if node has already been added, quit
		if (_nodeVector.contains(n))
			return;
		// add node with direction to all nodes
		super.addNode(n, idir);
	}

	/**
	* region is the closed polygon containing this type of element.
	**/
	public WorldRegion getRegion()
	{
		return _region;
	}

	public WorldPt getReferencePt()
	{
		return _referencePt;
	}

	public void setRegion(WorldRegion reg)
	{
		if (reg == null)
			return;
		_region = reg;
		// The reference point is the region's second point, shared rather than copied. With fewer
		// than two points the previous reference point is kept, and a null region is ignored
		// entirely.
		if (_region.pts.size() > 1)
			_referencePt = (WorldPt)_region.pts.elementAt(1);
	}

	/**
	* Reflective access to field values, falling back to the superclass.
	**/

	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		}
		catch (IllegalAccessException e)
		{
			// fall back to the superclass
		}
		return super.getFieldObject(fld);
	}

	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		}
		catch (IllegalAccessException e)
		{
			// fall back to the superclass
		}
		catch (IllegalArgumentException e)
		{
			// fall back to the superclass
		}
		return super.setFieldObject(fld, fobj);
	}
	/**
	* toString displays the name of the element in mapped sites.
	**/
	public String toString()
	{
		String name = getName();
		// A null name falls back to the superclass text.
		if ( name != null)
			return name;
		return super.toString();
	}


}
