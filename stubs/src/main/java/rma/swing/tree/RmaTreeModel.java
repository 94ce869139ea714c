// Stand-in for the rma.swing library, which can't be had: the tree model of its trees.
package rma.swing.tree;

import javax.swing.tree.TreeNode;
import javax.swing.tree.DefaultTreeModel;

/** A DefaultTreeModel for RmaJTrees, whose RmaMutableTreeNodes say whether they may be edited. */
public class RmaTreeModel extends DefaultTreeModel
{
	public RmaTreeModel(TreeNode root)
	{
		super(root);
	}
}
