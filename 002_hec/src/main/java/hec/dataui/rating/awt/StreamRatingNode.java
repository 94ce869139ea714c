/*
 * Root tree node for one open stream rating. fillForm builds its fixed children from a
 * StreamRatingProxy, and its popup menu closes the rating through the editor actions. The
 * constructor adds no children, so _shiftsNode and the other child fields stay null until fillForm
 * runs, and getShiftNode needs that call first.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.tree.RmaMutableTreeNode;
import rma.swing.tree.RmaTreeModel;

public class StreamRatingNode extends AbstractRatingNode
{
	protected EffectiveDateNode _effectiveDateNode;
	protected ActivatedDateNode _activatedDateNode;
	protected GageDatumNode _gageDatumNode;
	protected SerialNumberNode _serialNumberNode;
	protected ShiftListNode _shiftsNode;
	
	public StreamRatingNode(RmaTreeModel treeModel,StreamRatingProxy ratingProxy)
	{
		super(treeModel,ratingProxy);
		setAllowsChildren(true);
	}
	
	public StreamRatingProxy getStreamRatingProxy()
	{
		return (StreamRatingProxy)super._ratingProxy;
	}
	public ShiftNode getShiftNode(String effectiveTime)
	{
		return _shiftsNode.getShiftNode(effectiveTime);
	}
	public void fillForm(StreamRatingProxy ratingProxy)
	{
		// Replaces the proxy and clears the old children first, so calling fillForm again rebuilds
		// the tree instead of duplicating it.
		_ratingProxy = ratingProxy;
		setUserObject(ratingProxy.toString());
		removeAllChildren();
		// An uneditable "Base Data" label comes first, followed by the effective date, activated
		// date, gage datum, serial number and shift list nodes, in that order.
		RmaMutableTreeNode baseData = new RmaMutableTreeNode(_treeModel);
		baseData.setUserObject("Base Data");
		baseData.setIsEditable(false);
		add(baseData);
		_effectiveDateNode = new EffectiveDateNode(_treeModel,ratingProxy);
		add(_effectiveDateNode);
		_activatedDateNode = new ActivatedDateNode(_treeModel, ratingProxy);
		add(_activatedDateNode);
		_gageDatumNode = new GageDatumNode(_treeModel, ratingProxy);
		add(_gageDatumNode);
		_serialNumberNode = new SerialNumberNode(_treeModel, ratingProxy);
		add(_serialNumberNode);
		_shiftsNode = new ShiftListNode(_treeModel,ratingProxy);
		add(_shiftsNode);
		fireNodeChanged();
	}

	@Override
	protected void buildPopupMenu(JPopupMenu menu, final IRatingEditorNodeActions iNodeActions)
	{
		// The first entry is a disabled item showing the rating's string, so it serves only as a
		// header above the separator.
		JMenuItem item = new JMenuItem(_ratingProxy.toString());
		item.setEnabled(false);
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Close");
		item.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					close(iNodeActions);
				}
			});
		menu.add(item);
	}
	public void close(IRatingEditorNodeActions iNodeActions)
	{
		iNodeActions.close(this);
	}
	public void save(IRatingEditorNodeActions iNodeActions)
	{
		
	}
}
