// Stand-in for the rma.swing library, which can't be had: a tree that can expand whole branches.
package rma.swing.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A JTree that expands or collapses whole branches, and edits only RmaMutableTreeNodes marked editable (and other nodes). */
public class RmaJTree extends JTree
{
	public RmaJTree(TreeModel model)
	{
		super(model);
	}

	@Override
	public boolean isPathEditable(TreePath path)
	{
		Object node = path.getLastPathComponent();
		return super.isPathEditable(path) && (!(node instanceof RmaMutableTreeNode) || ((RmaMutableTreeNode) node).isEditable());
	}

	/** Expands (or collapses) path and every path below it. */
	public void expandAll(TreePath path, boolean expand)
	{
		Object last = path.getLastPathComponent();
		if (last instanceof TreeNode)
		{
			for (Enumeration e = ((TreeNode) last).children(); e.hasMoreElements();)
			{
				expandAll(path.pathByAddingChild(e.nextElement()), expand);
			}
		}
		if (expand)
		{
			expandPath(path);
		}
		else
		{
			collapsePath(path);
		}
	}
}
