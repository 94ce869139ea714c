// Stand-in for the rma.swing library, which can't be had: a settings panel filled and saved by its dialog.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * Stands in for the outside Swing library's rma.swing.DefaultJPanel: a panel of settings that a
 * holding dialog fills from the stored values (fillPanel) and saves back (savePanel). Subclasses
 * do the filling and saving; the base keeps the modified flag those steps reset.
 */
public class DefaultJPanel extends RmaJPanel
{
	/** @return grid bag constraints of the values given, in the order of GridBagConstraints' full constructor */
	protected static java.awt.GridBagConstraints gc(int x, int y, int w, int h, double wx, double wy, int anchor,
		int fill, java.awt.Insets insets, int ipadx, int ipady)
	{
		return new java.awt.GridBagConstraints(x, y, w, h, wx, wy, anchor, fill, insets, ipadx, ipady);
	}

	public DefaultJPanel()
	{
		this(new FlowLayout());
	}

	public DefaultJPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Fills the panel's fields from the stored values; the panel then holds no unsaved change.
	 */
	public void fillPanel()
	{
		setModified(false);
	}

	/**
	 * Saves the panel's fields to the stored values.
	 *
	 * @return true when saved (the panel then holds no unsaved change); false when a value is not
	 * acceptable and the holding dialog must stay open.
	 */
	public boolean savePanel()
	{
		setModified(false);
		return true;
	}
}
