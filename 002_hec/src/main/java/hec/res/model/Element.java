package hec.res.model;

import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.model.ModelVariable;

import java.util.Vector;

/**
 * Element is a piece of a ResNetwork (reservoir, reach, junction, diversion) tied to the
 * network through its nodes. Each node is kept with a direction: 0 for a node downstream of
 * the element (the element is the node's upstream element), 1 for a node upstream of it (the
 * element is the node's downstream element). An element may hold child elements; a child's
 * full name is its parent's full name, ';' and its own name.
 */
public class Element extends NamedType implements Cloneable
{
	/** element type ids, combined bitwise by the plot files */
	public static final int ELEMENT_TYPE = 0;
	public static final int RESERVOIR_TYPE = 1;
	public static final int REACH_TYPE = 2;
	public static final int JUNCTION_TYPE = 4;
	public static final int DIVERSION_TYPE = 8;

	protected transient ResNetwork _network;
	protected transient Element _parent;
	protected Vector _nodeVector = new Vector();
	/** Integer directions, parallel to _nodeVector */
	protected Vector _nodeDirVector = new Vector();
	/** child elements */
	protected Vector _elemVector = new Vector();
	protected boolean _active = true;
	protected transient boolean _disposed;
	protected transient Vector _tsProxyList = new Vector();
	protected transient Vector _obsDataVector;

	public Element()
	{
		super();
	}

	public Element(ResNetwork network, int idx)
	{
		super();
		_network = network;
		_index = idx;
	}

	public ResNetwork getNetwork()
	{
		return _network;
	}

	/** the type id of this element's class */
	public int getElementTypeId()
	{
		return typeIdOf(getClass());
	}

	/** the type id of the element type a model variable belongs to ("Reservoir", "Reach", ...) */
	public static int getObjectTypeId(ModelVariable mv)
	{
		String t = mv == null ? null : mv.getObjectType();
		if (t == null)
			return ELEMENT_TYPE;
		if (t.startsWith("Res"))
			return RESERVOIR_TYPE;
		if (t.startsWith("Reach"))
			return REACH_TYPE;
		if (t.startsWith("J"))
			return JUNCTION_TYPE;
		if (t.startsWith("Div"))
			return DIVERSION_TYPE;
		return ELEMENT_TYPE;
	}

	private static int typeIdOf(Class c)
	{
		if (ReservoirElement.class.isAssignableFrom(c))
			return RESERVOIR_TYPE;
		if (ReachElement.class.isAssignableFrom(c))
			return REACH_TYPE;
		if (JunctionElement.class.isAssignableFrom(c))
			return JUNCTION_TYPE;
		if (DiversionElement.class.isAssignableFrom(c))
			return DIVERSION_TYPE;
		return ELEMENT_TYPE;
	}

	// ---------- nodes ----------

	/** adds node n with direction idir (0 downstream, 1 upstream of this element) and links it back */
	public void addNode(ResNode n, int idir)
	{
		if (n == null)
			return;
		_nodeVector.addElement(n);
		_nodeDirVector.addElement(Integer.valueOf(idir));
		if (idir == 0)
			n.setUpstreamElement(this);
		else
			n.setDownstreamElement(this);
		setModified(true);
	}

	/** removes node n from this element and this element from the node */
	public void removeNode(ResNode n)
	{
		int i = _nodeVector.indexOf(n);
		if (i < 0)
			return;
		_nodeVector.removeElementAt(i);
		if (i < _nodeDirVector.size())
			_nodeDirVector.removeElementAt(i);
		n.removeElement(this);
		setModified(true);
	}

	public Vector getNodeVector()
	{
		return _nodeVector;
	}

	public Vector getNodeDirVector()
	{
		return _nodeDirVector;
	}

	public int getNodeDir(int i)
	{
		return ((Integer) _nodeDirVector.elementAt(i)).intValue();
	}

	private ResNode firstNode(int idir)
	{
		int imax = Math.min(_nodeVector.size(), _nodeDirVector.size());
		for (int i = 0; i < imax; i++)
		{
			if (_nodeVector.elementAt(i) != null && getNodeDir(i) == idir)
				return (ResNode) _nodeVector.elementAt(i);
		}
		return null;
	}

	/** the first node below this element, or null */
	public ResNode getDownstreamNode()
	{
		return firstNode(0);
	}

	/** the first node above this element, or null */
	public ResNode getUpstreamNode()
	{
		return firstNode(1);
	}

	/** the location of the downstream node, else of the upstream node, else null */
	public WorldPt getReferencePt()
	{
		ResNode n = getDownstreamNode();
		if (n == null)
			n = getUpstreamNode();
		return n == null ? null : n.getLocation();
	}

	// ---------- child elements ----------

	public Element getParent()
	{
		return _parent;
	}

	public void addChildElement(Element child)
	{
		if (child == null || _elemVector.contains(child))
			return;
		child._parent = this;
		child._network = _network;
		_elemVector.addElement(child);
	}

	public void removeAllChildElements()
	{
		_elemVector.removeAllElements();
	}

	/** the child (at any depth) with index idx, or null */
	public Element getElement(int idx)
	{
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e == null)
				continue;
			if (e.getIndex() == idx)
				return e;
			Element c = e.getElement(idx);
			if (c != null)
				return c;
		}
		return null;
	}

	/** the child named name; "a;b" finds child a and asks it for b */
	public Element findElement(String name)
	{
		int idx = name.indexOf(';');
		String ename = idx >= 0 ? name.substring(0, idx) : name;
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e != null && ename.equals(e.getName()))
				return idx < 0 ? e : e.findElement(name.substring(idx + 1));
		}
		return null;
	}

	/** adds the children (at any depth) that are instances of c to vec (a new one if null) */
	public Vector getElementsByClass(Class c, Vector vec)
	{
		if (vec == null)
			vec = new Vector();
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e == null)
				continue;
			if (c.isInstance(e))
				vec.addElement(e);
			e.getElementsByClass(c, vec);
		}
		return vec;
	}

	/** the name with the parents' names in front, separated by ';' */
	public String getFullName()
	{
		if (_parent == null)
			return getName();
		return _parent.getFullName() + ";" + getName();
	}

	// ---------- life cycle ----------

	public boolean isActive()
	{
		return _active;
	}

	/** whether the element is active in the alternative; an alternative keeps no states of its own */
	public boolean isActive(ResAlt alt)
	{
		return isActive();
	}

	public void setActive(boolean active)
	{
		_active = active;
	}

	/** detaches the element from its nodes and disposes its children */
	public void dispose()
	{
		Vector nodes = new Vector(_nodeVector);
		for (int i = 0; i < nodes.size(); i++)
		{
			ResNode n = (ResNode) nodes.elementAt(i);
			if (n != null)
				removeNode(n);
		}
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e != null)
				e.dispose();
		}
		_disposed = true;
	}

	public boolean isDisposed()
	{
		return _disposed;
	}

	/** drops disposed children and nodes that left this element */
	public void cleanVectors()
	{
		for (int i = _elemVector.size() - 1; i >= 0; i--)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e == null)
				continue;
			e.cleanVectors();
			if (e.isDisposed())
				_elemVector.removeElementAt(i);
		}
		for (int i = _nodeVector.size() - 1; i >= 0; i--)
		{
			ResNode n = (ResNode) _nodeVector.elementAt(i);
			if (n == null || (n.getUpstreamElement() != this && n.getDownstreamElement() != this))
			{
				_nodeVector.removeElementAt(i);
				if (i < _nodeDirVector.size())
					_nodeDirVector.removeElementAt(i);
			}
		}
	}

	/** restores what is not saved: the parent links of the children */
	public boolean initialize()
	{
		if (_tsProxyList == null)
			_tsProxyList = new Vector();
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e == null)
				continue;
			e._parent = this;
			e._network = _network;
			if (!e.initialize())
				return false;
		}
		return true;
	}

	/** readies the children for saving */
	public void setupForSerialization()
	{
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e != null)
				e.setupForSerialization();
		}
	}

	// ---------- time series ----------

	public void clearTSProxyList()
	{
		if (_tsProxyList != null)
			_tsProxyList.clear();
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e != null)
				e.clearTSProxyList();
		}
	}

	/** rebuilds the record proxies of the children; the base element has none of its own */
	public void updateTSProxyList()
	{
		for (int i = 0; i < _elemVector.size(); i++)
		{
			Element e = (Element) _elemVector.elementAt(i);
			if (e != null)
				e.updateTSProxyList();
		}
	}

	/** the observed data record proxies of this element, or null */
	public Vector getObsDataVector()
	{
		return _obsDataVector;
	}

	// ---------- copying ----------

	public Object clone()
	{
		try
		{
			Element e = (Element) super.clone();
			e._nodeVector = new Vector(_nodeVector);
			e._nodeDirVector = new Vector(_nodeDirVector);
			e._elemVector = new Vector(_elemVector);
			e._tsProxyList = new Vector();
			return e;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/** copies the name, description and state of e into this element */
	public void copyInto(Element e)
	{
		_name = e._name;
		_description = e._description;
		_active = e._active;
	}
}
