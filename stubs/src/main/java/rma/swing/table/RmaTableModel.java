// Stand-in for the rma.swing library, which can't be had: its table model over rows of values.
package rma.swing.table;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A table model holding its rows as Vectors (the protected rows), with a column-editable flag per
 * column (columns past the flags given are not editable) and cells that can be disabled. Setting a
 * value past the last row adds rows up to it.
 */
public class RmaTableModel extends AbstractRmaTableModel
{
	protected Vector rows = new Vector();
	private boolean[] _editable;
	private final Set<Long> _disabled = new HashSet<>();

	/** A model of no columns or rows (a subclass names its columns in m_columnNames). */
	public RmaTableModel()
	{
		this(new String[0], null, null);
	}

	public RmaTableModel(String[] columnNames, Object[][] data, boolean[] editable)
	{
		m_columnNames = columnNames.clone();
		_editable = editable == null ? new boolean[0] : editable.clone();
		if (data != null)
		{
			for (Object[] row : data)
			{
				rows.add(new Vector(Arrays.asList(row)));
			}
		}
	}

	/**
	 * A model of numRows empty rows. fileName names the file the table was once saved to, which this
	 * model doesn't keep.
	 */
	public RmaTableModel(String[] columnNames, int numRows, boolean[] editable, String fileName)
	{
		this(columnNames, new Object[numRows][columnNames.length], editable);
	}

	public RmaTableModel(Vector columnNames, Vector data, Vector editable)
	{
		m_columnNames = new String[columnNames.size()];
		for (int i = 0; i < m_columnNames.length; i++)
		{
			m_columnNames[i] = String.valueOf(columnNames.get(i));
		}
		_editable = new boolean[editable == null ? 0 : editable.size()];
		for (int i = 0; i < _editable.length; i++)
		{
			_editable[i] = Boolean.TRUE.equals(editable.get(i));
		}
		if (data != null)
		{
			for (Object row : data)
			{
				rows.add(new Vector((Vector) row));
			}
		}
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Vector r = (Vector) rows.get(row);
		return column < r.size() ? r.get(column) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (row >= rows.size())
		{
			int first = rows.size();
			while (rows.size() <= row)
			{
				rows.add(new Vector());
			}
			fireTableRowsInserted(first, row);
		}
		Vector r = (Vector) rows.get(row);
		while (r.size() <= column)
		{
			r.add(null);
		}
		r.set(column, value);
		fireTableCellUpdated(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column < _editable.length && _editable[column] && !_disabled.contains(key(row, column));
	}

	/** Lets the user edit the cell or not (as far as its column is editable). */
	public void setCellEnabled(boolean enabled, int row, int column)
	{
		if (enabled)
		{
			_disabled.remove(key(row, column));
		}
		else
		{
			_disabled.add(key(row, column));
		}
	}

	private static long key(int row, int column)
	{
		return ((long) row << 32) | column;
	}

	/** @return the row at idx itself, a Vector of its values. */
	public Vector getRow(int idx)
	{
		return (Vector) rows.get(idx);
	}

	/** @return the rows themselves. */
	@Override
	public Vector getDataVector()
	{
		return rows;
	}

	@Override
	public void insertRow(int row, Vector data)
	{
		rows.insertElementAt(data == null ? new Vector() : data, row);
		_disabled.clear();
		fireTableRowsInserted(row, row);
	}

	@Override
	public void deleteRow(int row)
	{
		rows.remove(row);
		_disabled.clear();
		fireTableRowsDeleted(row, row);
	}

	@Override
	public void clearAll()
	{
		int n = rows.size();
		rows.clear();
		_disabled.clear();
		if (n > 0)
		{
			fireTableRowsDeleted(0, n - 1);
		}
	}

	/** Adds empty rows or drops the last ones to make numRows rows. */
	public void setNumRows(int numRows)
	{
		while (rows.size() > numRows)
		{
			deleteRow(rows.size() - 1);
		}
		if (rows.size() < numRows)
		{
			setValueAt(null, numRows - 1, 0);
		}
	}
}
