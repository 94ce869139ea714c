/*
 * Table model for a stream rating's base data, with two columns headed by the first measured
 * parameter name and the rated parameter name.
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.StreamRatingProxy;

public class BaseDataTableModel extends SimpleRatingTableModel {

	/**
	 * Constructor
	 *
	 * @param ratingProxy
	 * holds pointer to rating.
	 */
	public BaseDataTableModel(StreamRatingProxy ratingProxy) {
		super(ratingProxy);

		m_columnNames = new String[2];
		m_columnNames[0] = ratingProxy.getMeasured1ParameterName();
		m_columnNames[1] = ratingProxy.getRatedParameterName();
	}


}
