/*
 * Tree node that lists a stream rating's shifts as ShiftNode children and adds or deletes shifts
 * from its popup menu. The children are built from the StreamRatingProxy in shift index order, and
 * each child is found again by its effective time string. Adding and deleting change the proxy
 * first, and the tree changes only when that call returns without a RatingException. On failure
 * the message is shown in an error dialog.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.RatingException;
import hec.data.usgsRating.SimpleRatingProxy;
import hec.data.usgsRating.StreamRatingProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.tree.RmaTreeModel;

public class ShiftListNode extends AbstractRatingNode
{
	public ShiftListNode(RmaTreeModel treeModel, StreamRatingProxy ratingProxy)
	{
		super(treeModel,ratingProxy);
		setAllowsChildren(true);
		setUserObject("Shifts");
		set(ratingProxy);
	}
	
	public ShiftNode getShiftNode(String effectiveTime)
	{
		// Searches the children one by one for a matching effective time string and returns null
		// when none matches. Every child is cast to ShiftNode, so only ShiftNodes may be added
		// here.
		for(int ii=0; ii<getChildCount(); ii++)
		{
			ShiftNode node = (ShiftNode)getChildAt(ii);
			if(node.getEffectiveTime().equals(effectiveTime))
				return node;
		}
		return null;
	}
	
	private void set(StreamRatingProxy ratingProxy)
	{
		// Builds the children in the proxy's shift index order, each labelled with that shift's
		// effective time string.
		for(int ii=0; ii<ratingProxy.getShiftCount(); ii++)
		{
			String time = ratingProxy.getShiftEffectiveTimeString(ii);
			SimpleRatingProxy shiftProxy = ratingProxy.getShift(ii);
			ShiftNode node = new ShiftNode(_treeModel,time,shiftProxy);
			add(node);
		}
	}

	@Override
	protected void buildPopupMenu(JPopupMenu menu, IRatingEditorNodeActions iNodeActions)
	{
		JMenuItem menuItem = new JMenuItem("New Shift...");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					newShift(iNodeActions);
				}
			});
		menu.add(menuItem);
	}
	public void newShift(IRatingEditorNodeActions iNodeActions)
	{
		NewShiftDialog dialog = new NewShiftDialog(iNodeActions.getParentFrame());
		dialog.setLocationRelativeTo(iNodeActions.getParentFrame());
		dialog.setVisible(true);
		// The dialog's state is read after setVisible returns, and a canceled dialog adds nothing.
		if(dialog.isCanceled()) return;
		java.util.Date effDate = dialog.getEffectiveDate();
		java.util.Date actDate = dialog.getActivatedDate();
		StreamRatingProxy ratingProxy = (StreamRatingProxy)_ratingProxy;
		try
		{
			// Without an activated date, Long.MIN_VALUE is passed as the activated time. Either
			// way the new shift starts with a constant offset of 0.
			if(actDate == null)
			{
				ratingProxy.addConstantShift(
					effDate.getTime(),
					Long.MIN_VALUE, 
					0.);
			}
			else
			{
				ratingProxy.addConstantShift(
					effDate.getTime(),
					actDate.getTime(), 
					0.);
			}
			// Takes the last shift index as the one just added, so the node gets the proxy's own
			// effective time string and shift proxy.
			int idx = ratingProxy.getShiftCount() - 1;
			String effDateStr = ratingProxy.getShiftEffectiveTimeString(idx);
			SimpleRatingProxy shiftProxy = ratingProxy.getShift(idx);
			ShiftNode node = new ShiftNode(
				_treeModel,
				effDateStr,
				shiftProxy);
			add(node);
			fireNodeChanged();
			iNodeActions.expandPath(node);
			iNodeActions.selectPath(node);
		}
		catch(RatingException e)
		{
			JOptionPane.showMessageDialog(
				iNodeActions.getParentFrame(),
				e.getMessage(),
				"Error Adding Shift",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	public void deleteShift(ShiftNode node, IRatingEditorNodeActions iNodeActions)
	{
		StreamRatingProxy ratingProxy = (StreamRatingProxy)_ratingProxy;
		try
		{
			// The proxy is changed first, so if it throws, the tree node stays and the tree still
			// matches the proxy.
			ratingProxy.deleteShift(node.getSimpleRatingProxy());
			_treeModel.removeNodeFromParent(node);
		}
		catch(RatingException e)
		{
			JOptionPane.showMessageDialog(
				iNodeActions.getParentFrame(),
				e.getMessage(),
				"Error Deleting Shift",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
