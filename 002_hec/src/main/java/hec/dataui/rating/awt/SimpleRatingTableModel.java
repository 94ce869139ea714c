/*
 * Adapts a SimpleRatingProxy to a two-column table with one row per stored value pair: column 0
 * holds measured values and column 1 holds rated values. Each cell is read as a new ParamDouble
 * tagged with the column's parameter id and the table's unit system. Edits and row changes write
 * straight to the proxy. Row inserts, deletes and clears fire table events. Cell edits instead
 * call the proxy's fireDataChanged.
 */
package hec.dataui.rating.awt;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.usgsRating.SimpleRatingProxy;

import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;

public class SimpleRatingTableModel extends AbstractRmaTableModel
{
	private SimpleRatingProxy _ratingProxy;
	
	public SimpleRatingTableModel(SimpleRatingProxy ratingProxy)
	{
		_ratingProxy = ratingProxy;
	}
	public SimpleRatingProxy getRatingProxy()
	{
		return _ratingProxy;
	}

	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#insertRow(int, java.util.Vector)
	 */
	@Override
	public void insertRow(int row, Vector rowData)
	{
		// rowData is ignored. Both values of the new pair start as -Float.MAX_VALUE until the user
		// edits them.
		_ratingProxy.insertValues(row, 
			-Float.MAX_VALUE, 
			-Float.MAX_VALUE);
		fireTableRowsInserted(row, row);
	}
	
	public void addRow(Vector newRow)
	{
		_ratingProxy.addValues(
			-Float.MAX_VALUE, 
			-Float.MAX_VALUE);
		// addValues appends, so the new row is the last index. With 3 pairs before the call, the
		// new row is row 3.
		int idx = _ratingProxy.getValueCount() - 1;
		fireTableRowsInserted(idx, idx);
	}
	
	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#clearAll()
	 */
	@Override
	public void clearAll()
	{
		_ratingProxy.clearValues();
		fireTableDataChanged();
	}
	
	/* (non-Javadoc)
	 * @see rma.swing.table.AbstractRmaTableModel#deleteRow(int)
	 */
	@Override
	public void deleteRow(int index)
	{
		_ratingProxy.removeValues(index);
		fireTableRowsDeleted(index, index);
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return ParamDouble.class;
	}

	@Override
	public int getColumnParameter(int col)
	{
		// Any exception thrown while building a Parameter from the proxy's name is swallowed. A
		// bad name therefore gives -1, the same as a column other than 0 or 1.
		try
		{
			switch(col)
			{
				case 0:
				{
					Parameter param = new Parameter(_ratingProxy.getMeasured1ParameterName());
					return param.getParameterId();
				}
				case 1:
				{
					Parameter param = new Parameter(_ratingProxy.getRatedParameterName());
					return param.getParameterId();
				}
			}
		}
		catch(Exception e)
		{
		}
		return -1;
	}

	@Override
	public int getRowCount()
	{
		return _ratingProxy.getValueCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ParamDouble pd = new ParamDouble();
		// Negative indices and columns past 1 return null. Otherwise a fresh ParamDouble is built
		// on every call.
		if(rowIndex < 0 || columnIndex < 0) return null;
		switch(columnIndex)
		{
			case 0:
			{
				double val = _ratingProxy.getMeasuredValue(rowIndex);
				pd.setValue(val);
				pd.setParameterId(getColumnParameter(columnIndex));
				pd.setUnitSystem(getUnitSystem());
				return pd;
			}
			case 1:
			{
				double val = _ratingProxy.getRatedValue(rowIndex);
				pd.setValue(val);
				pd.setParameterId(getColumnParameter(columnIndex));
				pd.setUnitSystem(getUnitSystem());
				return pd;
			}
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Values that are not ParamDouble, including null, are ignored. Only the numeric value is
		// taken, and the parameter id and unit system are dropped.
		if(!(aValue instanceof ParamDouble)) return;
		double value = ((ParamDouble)aValue).getValue();
		switch(columnIndex)
		{
			case 0:
			{
				_ratingProxy.setMeasuredValue(rowIndex, value);
				// Notification goes through the proxy, not through a table event, so listeners on
				// the proxy see the change.
				_ratingProxy.fireDataChanged();
				break;
			}
			case 1:
			{
				_ratingProxy.setRatedValue(rowIndex, value);
				_ratingProxy.fireDataChanged();
				break;
			}
		}
	}
	/**
	 * Always reports English units, whatever the data holds.
	 */
	public int getDisplayUnitSystem() { return Units.ENGLISH_ID; }
}
