// Stand-in for the rma.swing library, which can't be had: a check box that marks its window modified when the user clicks it.
package rma.swing;

import javax.swing.JCheckBox;

/**
 * A JCheckBox with a modified flag, set when the user clicks it (and passed to the panel or window
 * holding it while it is modifiable). setSelected from code leaves the flag alone.
 */
public class RmaJCheckBox extends JCheckBox
{
	private boolean _modified;
	private boolean _modifiable = true;

	public RmaJCheckBox()
	{
		this("", false);
	}

	public RmaJCheckBox(String text)
	{
		this(text, false);
	}

	public RmaJCheckBox(String text, boolean selected)
	{
		super(text, selected);
		addActionListener(e -> {
			if (_modifiable)
			{
				setModified(true);
			}
		});
	}

	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	/** Sets the modified flag; true also marks the panel or window holding it. */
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
