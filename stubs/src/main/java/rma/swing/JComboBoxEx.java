// Stand-in for the rma.swing library, which can't be had: a combo box that can add an item only once.
package rma.swing;

import javax.swing.JComboBox;

/** A JComboBox with addItemExclusive, which adds an item only when the box doesn't hold it yet. */
public class JComboBoxEx extends JComboBox
{
	/** Adds item unless an equal item is already in the box. */
	public void addItemExclusive(Object item)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			if (getItemAt(i) == null ? item == null : getItemAt(i).equals(item))
			{
				return;
			}
		}
		addItem(item);
	}
}
