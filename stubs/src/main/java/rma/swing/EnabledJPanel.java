// Stand-in for the rma.swing library, which can't be had: a panel enabling its contents.
package rma.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * Stands in for the outside Swing library's rma.swing.EnabledJPanel: a panel whose setEnabled
 * enables or disables every component inside it as well.
 */
public class EnabledJPanel extends RmaJPanel
{
	public EnabledJPanel()
	{
		this(new FlowLayout());
	}

	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setEnabled(this, enabled);
	}

	private static void setEnabled(Container c, boolean enabled)
	{
		for (Component child : c.getComponents())
		{
			child.setEnabled(enabled);
			if (child instanceof Container && !(child instanceof EnabledJPanel))
			{
				setEnabled((Container) child, enabled);
			}
		}
	}
}
