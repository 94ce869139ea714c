// Stand-in for the rma.swing library, which can't be had: a panel with a modified flag.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Stands in for the outside Swing library's rma.swing.RmaJPanel: a panel with a modified flag,
 * set when the user edits an rma field inside it, and passed on to the panel or window holding
 * it unless forwarding is turned off.
 */
public class RmaJPanel extends JPanel implements RmaModifiedSupport.Modifiable
{
	private boolean _modified;
	private boolean _forwardModifiedEvents = true;

	public RmaJPanel()
	{
		this(new FlowLayout());
	}

	public RmaJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
		RmaModifiedSupport.tellCmdPanels(this, modified);
		if (modified && _forwardModifiedEvents)
		{
			RmaModifiedSupport.fireModified(this);
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public boolean forwardModifiedEvents()
	{
		return _forwardModifiedEvents;
	}

	/**
	 * @param forward false to keep changes made inside this panel from marking the panels and
	 * window above it modified.
	 */
	public void setFowardModifiedEvents(boolean forward)
	{
		_forwardModifiedEvents = forward;
	}
}
