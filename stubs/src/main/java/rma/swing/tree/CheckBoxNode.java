// Stand-in for the rma.swing library, which can't be had: a tree node with a check box.
package rma.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node that is checked or not; checking or unchecking it does the same to its children. */
public class CheckBoxNode extends DefaultMutableTreeNode
{
	private boolean _selected;

	public CheckBoxNode(Object userObject, boolean selected)
	{
		super(userObject);
		_selected = selected;
	}

	public boolean isSelected()
	{
		return _selected;
	}

	/** Checks or unchecks this node and all below it. */
	public void setSelected(boolean selected)
	{
		_selected = selected;
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i) instanceof CheckBoxNode)
			{
				((CheckBoxNode) getChildAt(i)).setSelected(selected);
			}
		}
	}
}
