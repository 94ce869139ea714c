// Stand-in for the rma.swing library, which can't be had: the base of its table models.
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with named columns (m_columnNames), the unit system its values are shown in, and
 * the row operations of RmaTableModelInterface. Its rows are read through getValueAt; a model that
 * keeps rows it can change overrides the row operations, which here refuse.
 */
public abstract class AbstractRmaTableModel extends AbstractTableModel implements RmaTableModelInterface
{
	protected String[] m_columnNames = new String[0];
	private int _unitSystem = 1;

	@Override
	public int getColumnCount()
	{
		return m_columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return column < m_columnNames.length && m_columnNames[column] != null ? m_columnNames[column] : super.getColumnName(column);
	}

	private int[] _columnParameters;

	/** @return the parameter (for units) the values of column are, or -1 for none. */
	public int getColumnParameter(int column)
	{
		return _columnParameters != null && column >= 0 && column < _columnParameters.length ? _columnParameters[column] : -1;
	}

	/** Sets the parameter of each column (-1 for none). */
	public void setColumnParameters(int[] parameterIds)
	{
		_columnParameters = parameterIds;
	}

	/** @return the unit system (1 English, 2 SI) the values are shown in. */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		fireTableDataChanged();
	}

	/** @return a copy of the rows, each a Vector of its values. */
	@Override
	public Vector getDataVector()
	{
		Vector rows = new Vector();
		for (int r = 0; r < getRowCount(); r++)
		{
			Vector row = new Vector();
			for (int c = 0; c < getColumnCount(); c++)
			{
				row.add(getValueAt(r, c));
			}
			rows.add(row);
		}
		return rows;
	}

	public void addRow(Vector row)
	{
		insertRow(getRowCount(), row);
	}

	public void insertRow(int row, Vector data)
	{
		throw new UnsupportedOperationException(getClass().getName() + " takes no new rows");
	}

	@Override
	public void deleteRow(int row)
	{
		throw new UnsupportedOperationException(getClass().getName() + " can't delete rows");
	}

	@Override
	public void clearAll()
	{
		throw new UnsupportedOperationException(getClass().getName() + " can't be cleared");
	}
}
