package hec.dssgui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of script folders and scripts shown by the script editor.
 */
public class ScriptTreeModel extends DefaultTreeModel
{
	public ScriptTreeModel(DefaultMutableTreeNode root)
	{
		super(root);
	}

	/** @return the first node (breadth first) whose user object prints as name, or null */
	public DefaultMutableTreeNode findNode(String name)
	{
		Enumeration e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() != null && name.equals(node.getUserObject().toString()))
				return node;
		}
		return null;
	}
}
