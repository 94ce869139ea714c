/*
 * Tree node for a stream rating's activated date, read and written through the proxy's
 * activated-time accessors; its date fields are always editable.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

import rma.swing.tree.RmaTreeModel;

public class ActivatedDateNode extends AbstractRatingDateNode {
	public ActivatedDateNode(RmaTreeModel model,StreamRatingProxy ratingProxy) {
		super(model,ratingProxy,"Activated Date",true);
	}

	@Override
	public long getProxyDate(){
		return _ratingProxy.getActivatedTimeLong();
	}

	@Override
	public void setProxyDate(long date) {
		_ratingProxy.setActivatedTime(date);
	}
}
