package hec.dataui.meta;

import hec.data.meta.Catalog;
import hec.data.meta.CatalogListener;

import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;

import rma.swing.table.AbstractRmaTableModel;

/**
 * A concrete class that provides a table model to populate JTables from the Catalog class.
 * @see hec.data.meta.Catalog
 */
public class CatalogTableModel 
	extends AbstractRmaTableModel
	implements CatalogListener
{

	private final Catalog _catalog;
    /**
     * Array mapping view columns to Catalog columns.
     */	
	int[] _visColumnMap;

	/**
	 * Constructor takes a catalog and gets the column names headers from
	 * the Catalog.
	 * 
	 * @param catalog the catalog to get the table data and column headers.
	 */
	public CatalogTableModel(Catalog catalog) 
	{
		_catalog = catalog;
		_catalog.addListener(this);
		// Headers and the map hold only visible columns. Unmapped slots stay -1.
		m_columnNames = new String[_catalog.getNumVisibleColumns()];
		_visColumnMap = new int[_catalog.getNumVisibleColumns()];
		Arrays.fill(_visColumnMap, -1);
		int visColCount = 0;
		for(int ii=0; ii<_catalog.getVisible().length; ii++)
		{
			if (_catalog.getVisible()[ii])
			{
				// Column name headers, when present, take priority over the raw column names.
				m_columnNames[visColCount] = 
					_catalog.getColumnNameHeaders() != null ? (_catalog.getColumnNameHeaders()[ii]) :
						_catalog.getColumnNames()[ii];
				// map view columns to model columns
				_visColumnMap[visColCount] = ii;
				visColCount++;
			}
		}
	}

	/**
	 * returns the Object at this row and column index.
	 * If columnIndex is out of range for the number of columns in the table
	 * then null is returned.
	 * 
	 * @param rowIndex the row in the table
	 * @param columnIndex the column in the table.
	 * @return the object at this rowIndex and ColumnIndex.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		synchronized(_catalog)
		{
			// getColumnCount accounts for invisible columns
	        // so assume getColumnCount is out of date
	        // this is similar to base class (m_columnNames[columnIndex]).
			if (columnIndex < 0 || columnIndex >= _visColumnMap.length)
			{
				return null;
			}
	        
	        // The view column is translated to the catalog column. For example, with visibility
	        // {false,true,true}, view column 0 reads catalog column 1.
	        int trueIndex = _visColumnMap[columnIndex];
	        
	        // column is invisible
	        if (trueIndex == -1)
	        {
	        	return null;
	        }
	        
			// The catalog is reordered under the same lock before indexing, so row numbers match
			// the current order.
			if (_catalog.needToReOrder())
			{
				_catalog.reOrder();
			}
			
			List row = (List)_catalog.getRows().get(rowIndex);
			return  row.get(trueIndex);
		}
	}

	/**
	 * Gets the number of rows for this table.
	 * @return returns the number of rows from the catalog object.
	 * @see hec.data.meta.Catalog
	 */
	public int getRowCount()
	{
		synchronized(_catalog)
		{
			if (_catalog.getRows() == null)
			{
				return 0;
			}
			else
			{
				return _catalog.getRows().size();
			}
		}	
	}

    /**
     * Creates the combo box model.
     * 
     * @param column column of catalog table to pull the strings from.
     * 
     * @param includeUndefined In the combo model list add an "" to the beginning
     * @param pruneNulls Take out any repeat entries and if the strings are null.
     * @param allowItemNotInList After the entry it contains, add the entry even if it is not in the list.
     * @return the fully created combo box model.
     */
    public synchronized ComboBoxModel getComboBoxModel(int column, boolean includeUndefined, boolean pruneNulls,
        boolean allowItemNotInList ) 
    {
        return getComboBoxModel(column, includeUndefined, pruneNulls, allowItemNotInList, false);
    }
    
	/**
	 * Creates the combo box model.
	 * @param column column of catalog table to pull the strings from.
	 * @param includeUndefined In the combo model list add an "" to the beginning
	 * @param pruneNulls Take out any repeat entries and if the strings are null.
	 * @param allowItemNotInList After the entry it contains, add the entry even if it is not in the list.
	 * @param unique Take out any repeat entries.
	 * @return the fully created combo box model.
	 */
	public synchronized ComboBoxModel getComboBoxModel(int column, boolean includeUndefined, boolean pruneNulls, 
	    boolean allowItemNotInList, boolean unique)
	{
		// The column is a catalog column index, checked against all columns, not a visible view
		// column. An out-of-range column gives null.
		if (column < 0 || column >= _catalog.getNumColumns())
		{
			return null;
		}
		// Each call builds a new model that registers itself as a listener on the shared catalog.
		CatalogComboBoxModel cbm = 
			new CatalogComboBoxModel(_catalog, column, includeUndefined, pruneNulls, allowItemNotInList, unique);
		return cbm;
	}	
	
	@Override
	public void dataChanged()
	{
		fireTableDataChanged();
	}

	@Override
	public void dataAdded(int row)
	{
		// Catalog notifications are forwarded as single-row table events, with the same index
		// passed as both first and last.
		fireTableRowsInserted(row,row);
	}

	@Override
	public void dataRemoved(int row)
	{
		fireTableRowsDeleted(row, row);
		
	}

	@Override
	public void dataUpdated(int firstRow, int lastRow)
	{
		fireTableRowsUpdated(firstRow,lastRow);
	}
}
