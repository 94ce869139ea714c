/*
 * Table model for a shift rating: the first column is headed by the rated parameter name up to its
 * first hyphen, and the second by "Shift".
 */
package hec.dataui.rating.awt;

import hec.data.usgsRating.SimpleRatingProxy;

public class ShiftTableModel extends SimpleRatingTableModel
{
	public ShiftTableModel(SimpleRatingProxy shiftProxy)
	{
		super(shiftProxy);
		m_columnNames = new String[2];
		m_columnNames[0] = shiftProxy.getRatedParameterName().split("-")[0];
		m_columnNames[1] = "Shift";
	}
	public int getRowCount()
	{
		return super.getRowCount();
	}
}
