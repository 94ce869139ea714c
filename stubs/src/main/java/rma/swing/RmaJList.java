// Stand-in for the rma.swing library, which can't be had: a list over an RmaListModel.
package rma.swing;

import javax.swing.JList;
import javax.swing.ListModel;

import rma.swing.list.RmaListModel;

/**
 * A JList (over an unsorted RmaListModel unless given a model) with a modified flag, set when the
 * user changes the selection and passed to the panel or window holding it.
 */
public class RmaJList extends JList
{
	private boolean _modified;

	public RmaJList()
	{
		this(new RmaListModel(false));
	}

	public RmaJList(ListModel model)
	{
		super(model);
		addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && isFocusOwner())
			{
				setModified(true);
			}
		});
	}

	/** @return the number of items in the list. */
	public int getItemCount()
	{
		return getModel().getSize();
	}

	/** @return the item at index. */
	public Object getValueAt(int index)
	{
		return getModel().getElementAt(index);
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified)
		{
			RmaModifiedSupport.fireModified(this);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}
}
