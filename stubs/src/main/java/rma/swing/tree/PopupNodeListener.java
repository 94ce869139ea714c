// Stand-in for the rma.swing library, which can't be had: shows a tree node's popup menu.
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Listens to a tree's mouse: on the popup trigger it selects the node under the mouse and, when
 * that node is a PopupTreeNode with a menu, shows the menu there.
 */
public class PopupNodeListener extends MouseAdapter
{
	private final JTree _tree;

	public PopupNodeListener(JTree tree)
	{
		_tree = tree;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		maybeShow(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		_tree.setSelectionPath(path);
		Object node = path.getLastPathComponent();
		if (node instanceof PopupTreeNode)
		{
			JPopupMenu menu = ((PopupTreeNode) node).getPopupMenu();
			if (menu != null)
			{
				menu.show(_tree, e.getX(), e.getY());
			}
		}
	}
}
