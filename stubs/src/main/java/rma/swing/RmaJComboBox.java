// Stand-in for the rma.swing library, which can't be had: a combo box that marks its window modified when the user picks.
package rma.swing;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A JComboBox with a modified flag, set when the user picks an item (and passed to the panel or
 * window holding it while the box is modifiable). Setting the selection from code leaves it alone.
 */
public class RmaJComboBox extends JComboBox
{
	private boolean _modified;
	private boolean _modifiable = true;

	public RmaJComboBox()
	{
		super();
		init();
	}

	public RmaJComboBox(ComboBoxModel model)
	{
		super(model);
		init();
	}

	public RmaJComboBox(Object[] items)
	{
		super(items);
		init();
	}

	public RmaJComboBox(Vector items)
	{
		super(items);
		init();
	}

	private void init()
	{
		addItemListener(e -> {
			if (_modifiable && RmaModifiedSupport.userActing(this))
			{
				setModified(true);
			}
		});
	}

	/** @param modifiable false to keep picks from marking the box and its window modified. */
	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	public boolean isModifiable()
	{
		return _modifiable;
	}

	/** Sets the box's modified flag; true also marks the panel or window holding it. */
	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified && _modifiable)
		{
			RmaModifiedSupport.fireModified(this);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}
}
