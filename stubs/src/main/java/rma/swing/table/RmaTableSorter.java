// Stand-in for the rma.swing library, which can't be had: a sorting view over a table model.
package rma.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model sorted on a column, mapping view rows to the model's rows
 * (getMappedRow). Numbers and dates compare by value, Comparables by their order, other values by
 * their text ignoring case; empty cells go last. Clicking a header of a table set up with
 * addMouseListenerToHeaderInTable sorts on that column, a second click reverses it. When the model's
 * row count changes the order is rebuilt.
 */
public class RmaTableSorter extends AbstractRmaTableModel implements TableModelListener
{
	protected TableModel model;
	private Integer[] _indexes = new Integer[0];
	private int _sortColumn = -1;
	private boolean _ascending = true;

	public RmaTableSorter(TableModel model)
	{
		this(model, -1);
	}

	/** @param sortColumn the column to sort on at once, ascending (negative for none). */
	public RmaTableSorter(TableModel model, int sortColumn)
	{
		this.model = model;
		model.addTableModelListener(this);
		_sortColumn = sortColumn;
		reindex();
	}

	public TableModel getModel()
	{
		return model;
	}

	private void reindex()
	{
		int n = model.getRowCount();
		_indexes = new Integer[n];
		for (int i = 0; i < n; i++)
		{
			_indexes[i] = i;
		}
		if (_sortColumn >= 0 && _sortColumn < model.getColumnCount())
		{
			Comparator<Integer> cmp = (a, b) -> compare(model.getValueAt(a, _sortColumn), model.getValueAt(b, _sortColumn));
			Arrays.sort(_indexes, _ascending ? cmp : cmp.reversed());
		}
	}

	private static int compare(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == b ? 0 : a == null ? 1 : -1;
		}
		if (a instanceof Number && b instanceof Number)
		{
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String))
		{
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareToIgnoreCase(b.toString());
	}

	private void check()
	{
		if (_indexes.length != model.getRowCount())
		{
			reindex();
		}
	}

	/** @param type 0 to sort ascending, 1 descending, used by ascending() */
	public void setSortingType(int type)
	{
		_ascending = type == 0;
	}

	/** @return true if the sorting type is ascending */
	public boolean ascending()
	{
		return _ascending;
	}

	/** rebuilds the row map from the model (after rows were added without events) */
	public void reallocateIndexes()
	{
		reindex();
	}

	/** Sorts the rows on column. */
	public void sortByColumn(int column, boolean ascending)
	{
		_sortColumn = column;
		_ascending = ascending;
		reindex();
		fireTableDataChanged();
	}

	/** @return the sorted model's own rows (reordering them reorders the table), else a copy */
	@Override
	public Vector getDataVector()
	{
		return model instanceof AbstractRmaTableModel ? ((AbstractRmaTableModel) model).getDataVector() : super.getDataVector();
	}

	/** @return the model row shown at view row. */
	public int getMappedRow(int row)
	{
		check();
		return row >= 0 && row < _indexes.length ? _indexes[row] : row;
	}

	/** Sorts on a column when its header in table is clicked, reversing on a second click. */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int view = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (view < 0 || e.getClickCount() != 1)
				{
					return;
				}
				int column = table.convertColumnIndexToModel(view);
				sortByColumn(column, column == _sortColumn ? !_ascending : true);
			}
		});
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		reindex();
		fireTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE, e.getColumn()));
	}

	@Override
	public int getRowCount()
	{
		return model.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	@Override
	public int getColumnParameter(int column)
	{
		return model instanceof AbstractRmaTableModel ? ((AbstractRmaTableModel) model).getColumnParameter(column) : -1;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(getMappedRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, getMappedRow(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(getMappedRow(row), column);
	}

	/** Deletes the model row shown at view row. */
	@Override
	public void deleteRow(int row)
	{
		((RmaTableModelInterface) model).deleteRow(getMappedRow(row));
	}

	@Override
	public void clearAll()
	{
		((RmaTableModelInterface) model).clearAll();
	}

	@Override
	public void insertRow(int row, Vector data)
	{
		((AbstractRmaTableModel) model).insertRow(row < _indexes.length ? getMappedRow(row) : model.getRowCount(), data);
	}
}
