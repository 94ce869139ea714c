package hec.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over rows of strings: each row is a String[] holding one value per column.
 * Edits made through the table mark the data changed until setDataChanged(false).
 */
public class GeneralTableModel extends AbstractTableModel
{
	protected String[] colNames = new String[0];
	/** The rows, each a String[]. */
	protected Vector _rows = new Vector();
	protected boolean _editable = true;
	protected boolean _dataChanged;

	public GeneralTableModel()
	{
	}

	public GeneralTableModel(String[] columnNames)
	{
		setColumnNames(columnNames);
	}

	public void setColumnNames(String[] columnNames)
	{
		colNames = columnNames == null ? new String[0] : columnNames;
		fireTableStructureChanged();
	}

	/** Replaces the rows (String[] each); null leaves none. */
	public void setRows(Vector rows)
	{
		_rows = rows == null ? new Vector() : rows;
		fireTableDataChanged();
	}

	public Vector getRows()
	{
		return _rows;
	}

	/** Empties the table. */
	public void clearAll()
	{
		_rows = new Vector();
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return _rows == null ? 0 : _rows.size();
	}

	public int getColumnCount()
	{
		return colNames == null ? 0 : colNames.length;
	}

	public String getColumnName(int column)
	{
		return colNames[column];
	}

	public Class getColumnClass(int column)
	{
		return String.class;
	}

	/** The cell value; "" where a row is shorter than the table. */
	public Object getValueAt(int row, int column)
	{
		String[] r = (String[]) _rows.elementAt(row);
		return column < r.length && r[column] != null ? r[column] : "";
	}

	public void setValueAt(Object value, int row, int column)
	{
		String[] r = (String[]) _rows.elementAt(row);
		if (column >= r.length)
		{
			String[] longer = new String[getColumnCount()];
			java.util.Arrays.fill(longer, "");
			System.arraycopy(r, 0, longer, 0, r.length);
			_rows.setElementAt(longer, row);
			r = longer;
		}
		String s = value == null ? "" : value.toString();
		if (!s.equals(r[column]))
		{
			r[column] = s;
			_dataChanged = true;
			fireTableCellUpdated(row, column);
		}
	}

	/** Inserts an empty row before index (at the end when index is out of range). */
	public void insertRow(int index)
	{
		String[] r = new String[getColumnCount()];
		java.util.Arrays.fill(r, "");
		if (index < 0 || index > _rows.size()) index = _rows.size();
		_rows.insertElementAt(r, index);
		_dataChanged = true;
		fireTableRowsInserted(index, index);
	}

	public void removeRow(int index)
	{
		_rows.removeElementAt(index);
		_dataChanged = true;
		fireTableRowsDeleted(index, index);
	}

	public boolean isCellEditable(int row, int column)
	{
		return _editable;
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	public boolean isDataChanged()
	{
		return _dataChanged;
	}

	public void setDataChanged(boolean changed)
	{
		_dataChanged = changed;
	}
}
