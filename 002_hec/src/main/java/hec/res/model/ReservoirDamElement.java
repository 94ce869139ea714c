package hec.res.model;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Keeps no child elements: addChildElement ignores every child, and buildDefaultElements removes
 * any that exist.
 */
public class ReservoirDamElement
	extends Element
{

	public static final int TAILWATER_CHILD_ID = 0;
	public static final int DAM_CHILD_ID = 1;

	public ReservoirDamElement()
	{
		super();
	}

	public ReservoirDamElement(ResNetwork network, int idx)
	{
		super(network, idx);
	}

	/** buildDefaultElements clears all child elements.
	**/
	public void buildDefaultElements()
	{
		removeAllChildElements();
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
		if (_elemVector.size() < 2)
			return;
	}

	public void addChildElement(Element child)
	{
		// child elements are not kept
		if (child == null)
			return;
	}

	/** getDownstreamNode returns the downstream node of the parent element.
	**/
	public ResNode getDownstreamNode()
	{
		// Requires a parent; with none this throws NullPointerException.
		return getParent().getDownstreamNode();
	}

	public boolean isDisposed()
	{
		// Disposed unless the parent has at least one non-null node. A missing parent or missing
		// node vector counts as disposed.
		Element parent = getParent();
		if (parent != null && parent.getNodeVector() != null)
		{
			Vector vec = parent.getNodeVector();
			if (vec.isEmpty())
				return true;
			int imax = vec.size();
			// Scans from the end and stops at the first non-null node.
			for (int i = imax - 1; i >= 0; i--)
			{
				Object n = vec.elementAt(i);
				if (n != null)
					return false;
			}
		}
		return true;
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
}
