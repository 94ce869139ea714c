package hec.watershed.client;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import rma.swing.tree.CheckBoxNode;

/**
 * A node of the editor-defaults tree. A map of defaults becomes a node with one child per
 * entry: a nested map gives a branch, a Boolean a check box. A key may start with its group in
 * braces ("{Impact Area}Auto Stream"); the tree shows it without the braces part. save writes
 * the tree back in the same shape, with each check box's state.
 */
public class DefaultEditorNode extends CheckBoxNode
{
	private final String _key;

	/**
	 * @param name the key of the node (shown without its "{group}" prefix)
	 * @param defaults the defaults below the node (a Map) or its state (a Boolean), may be null
	 * @param selected the state of a node that has no Boolean of its own
	 */
	public DefaultEditorNode(String name, Object defaults, boolean selected)
	{
		super(displayName(name), initialState(defaults, selected));
		_key = name;
		if (defaults instanceof Map)
		{
			// sorted, so the tree keeps one order
			Map sorted = new TreeMap();
			for (Iterator it = ((Map) defaults).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				sorted.put(String.valueOf(e.getKey()), e.getValue());
			}
			for (Iterator it = sorted.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				add(new DefaultEditorNode((String) e.getKey(), e.getValue(), selected));
			}
		}
	}

	/** a Boolean's value; for a map, whether every entry below it is checked */
	private static boolean initialState(Object defaults, boolean selected)
	{
		if (defaults instanceof Boolean)
			return ((Boolean) defaults).booleanValue();
		if (!(defaults instanceof Map) || ((Map) defaults).isEmpty())
			return selected;
		for (Iterator it = ((Map) defaults).values().iterator(); it.hasNext();)
		{
			if (!initialState(it.next(), selected))
				return false;
		}
		return true;
	}

	private static String displayName(String name)
	{
		if (name != null && name.startsWith("{") && name.indexOf('}') > 0)
			return name.substring(name.indexOf('}') + 1);
		return name;
	}

	public String getKey()
	{
		return _key;
	}

	/** puts the children of this node into table: a branch as a nested table, a leaf as its state */
	public void save(Map table)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			DefaultEditorNode child = (DefaultEditorNode) getChildAt(i);
			if (child.getChildCount() > 0)
			{
				Map sub = new java.util.Hashtable();
				child.save(sub);
				table.put(child._key, sub);
			}
			else
			{
				table.put(child._key, Boolean.valueOf(child.isSelected()));
			}
		}
	}
}
