// Stand-in for the rma.swing library, which can't be had: a popup menu headed by its title.
package rma.swing;

import javax.swing.JPopupMenu;

/** A JPopupMenu that shows its label as a title item at its top, above a separator. */
public class RmaJPopupMenu extends JPopupMenu
{
	public RmaJPopupMenu(String title)
	{
		super(title);
		if (title != null && !title.isEmpty())
		{
			add(new RmaJMenuLabel(title));
			addSeparator();
		}
	}
}
