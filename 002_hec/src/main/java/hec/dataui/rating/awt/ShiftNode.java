/*
 * Tree node for one shift of a stream rating, labelled by its effective time string and holding
 * that shift's SimpleRatingProxy. Its popup menu deletes the shift through the parent
 * ShiftListNode.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.SimpleRatingProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.tree.RmaTreeModel;

public class ShiftNode extends AbstractRatingNode
{
	public ShiftNode(RmaTreeModel treeModel, String effectiveDate, SimpleRatingProxy shiftProxy)
	{
		super(treeModel,shiftProxy);
		setUserObject(effectiveDate);
	}
	
	public String getEffectiveTime()
	{
		return (String)getUserObject();
	}

	@Override
	protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions)
	{
		JMenuItem menuItem = new JMenuItem("Delete Shift");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteNode(iNodeActions);
				}
			});
		menu.add(menuItem);
	}
	private void deleteNode(IRatingEditorNodeActions iNodeActions)
	{
		// Assumes the parent is a ShiftListNode, which removes the shift from the proxy and then
		// removes this node from the tree.
		ShiftListNode parent = (ShiftListNode)getParent();
		parent.deleteShift(this,iNodeActions);
	}
	public SimpleRatingProxy getSimpleRatingProxy()
	{
		return _ratingProxy;
	}
}
