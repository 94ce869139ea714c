// Stand-in for the rma.swing library, which can't be had: a tree node that knows its model and whether it may be edited.
package rma.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** A DefaultMutableTreeNode of an RmaTreeModel that an RmaJTree edits only once marked editable. */
public class RmaMutableTreeNode extends DefaultMutableTreeNode
{
	protected RmaTreeModel _treeModel;
	private boolean _editable = false;

	public RmaMutableTreeNode(RmaTreeModel model)
	{
		_treeModel = model;
	}

	public void setIsEditable(boolean editable)
	{
		_editable = editable;
	}

	public boolean isEditable()
	{
		return _editable;
	}

	/** Tells the model's listeners (the trees) that this node and its children changed. */
	public void fireNodeChanged()
	{
		if (_treeModel != null)
		{
			_treeModel.nodeStructureChanged(this);
		}
	}
}
