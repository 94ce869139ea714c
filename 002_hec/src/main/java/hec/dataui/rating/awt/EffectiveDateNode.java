/*
 * Tree node for a stream rating's effective date, read and written through the proxy's
 * effective-time accessors. Its date fields are read-only when the proxy is a
 * DssStreamRatingProxy.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.DssStreamRatingProxy;
import hec.data.usgsRating.StreamRatingProxy;

import rma.swing.tree.RmaTreeModel;

public class EffectiveDateNode extends AbstractRatingDateNode {

	public EffectiveDateNode(RmaTreeModel model,StreamRatingProxy ratingProxy) {
		super(model,ratingProxy,"Effective Date",
			!(ratingProxy instanceof DssStreamRatingProxy));
	}

	@Override
	public long getProxyDate(){
		return _ratingProxy.getEffectiveTimeLong();
	}

	@Override
	public void setProxyDate(long date) {
		_ratingProxy.setEffectiveTime(date);
	}
}
