// Stand-in for the rma.swing library, which can't be had: a tree node with its own popup menu.
package rma.swing.tree;

import javax.swing.JPopupMenu;

/** A tree node that offers a popup menu of actions on itself. */
public interface PopupTreeNode
{
	JPopupMenu getPopupMenu();
}
