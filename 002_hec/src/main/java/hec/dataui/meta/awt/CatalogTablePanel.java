package hec.dataui.meta.awt;

import hec.data.meta.Catalog;
import hec.data.meta.CatalogTemplate;
import hec.data.meta.Conditional;
import hec.data.meta.ConditionalNode;
import hec.dataui.meta.CatalogTableModel;
import hec.db.DbIoException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

/**
 * A panel that shows a Catalog in a table, with an optional
 * text filter above it.  Subclasses build the query and pass
 * the resulting catalog to init().
 *
 */
public abstract class CatalogTablePanel 
	extends JPanel
	implements ListSelectionListener
	
{

	private static final long serialVersionUID = 5903019327424774983L;

	/** The JTable the UI is created around. */
	protected RmaJTable _table = null;
	
	/** Filter Label for Filter Panel */
	protected RmaJLabel _filterLabel = new RmaJLabel("Filter");
	
	/** Filter Text Field for Filter Panel */
	protected JTextField _filterText = null;
	
	/** The TableModel object created for building the JTable. */
	protected AbstractRmaTableModel _catalogTableModel = null;
	
	/** The sorter for the JTable when filter is used, simply do a setRowSorter. */
	protected TableRowSorter<TableModel> _sorter = null;
	
	/** The original Catalog queried from the database. */
	protected Catalog _catalog = null;
	
	/** Adds a filter to the catalog table panel. */
	protected boolean _searchFilter = false;
	
	/** The maximum amount of rows you want the table to show at a time. */
	protected int _displayRows = 10;
	
	/** The amount of pixels allocated for each column. */
	protected int _columnSize = 200;
	
	/** The scrollpane containing the table. */
	protected JScrollPane _scrollPane;

	/**
	 * Creates the UI with the given column size and an optional
	 * filter panel.
	 * 
	 * @param title
	 * @param columnSize the size of each column in pixels.
	 * @param filter whether to make a filter panel for the table.
	 */
	public CatalogTablePanel(String title, int columnSize, boolean filter)
	{
		// _columnSize is set after the UI is built. This still works because the viewport size
		// reads it each time it is asked for.
		this(title, filter);
		_columnSize = columnSize;
	}
	
	/**
	 * Initiate the UI and set the size of each column.
	 * 
	 * @param title
	 * @param columnSize
	 */
	public CatalogTablePanel(String title, int columnSize)
	{
		this(title,false);
		_columnSize = columnSize;
	}
	
	/**
	 * Runs the catalog template against the catalog and sets up the
	 * table model, the optional filter and the selection listener.
	 * 
	 * @param catalog the current catalog.
	 * @param catalogTempl the catalog template use to build the current catalog.
	 * @param conditional drill filter.
	 */
	protected void init(Catalog catalog, CatalogTemplate catalogTempl, Conditional conditional )
	{	
		_catalog =catalog;
		
		// here is were we combine the passed base conditional with the
		// optional filters from the user
		if (conditional != null)
		{
			
			// The template passed in is modified in place. Its conditional becomes (existing AND
			// given) and keeps that value for later use.
			Conditional tempCond = catalogTempl.getConditional();
			if (tempCond != null)
			{
				ConditionalNode condNode = new ConditionalNode(tempCond, "AND", conditional);
				catalogTempl.setConditional(condNode);
			}
			else
			{
				catalogTempl.setConditional(conditional);
			}
		}
		try
		{
			// If the query throws, the unfiltered input catalog is what gets displayed.
			_catalog = _catalog.executeQuery(catalogTempl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	
		// The model wraps the catalog returned by the query, not the one passed in.
		_catalogTableModel = new CatalogTableModel(_catalog);
		
		// now you can support resorting, filtering etc.
        _table.setModel(_catalogTableModel);
        
        if (_searchFilter)
        {
	        final TableRowSorter<TableModel> sorter 
	        	= new TableRowSorter<TableModel>(_table.getModel());
	        _sorter = sorter;
	        // The filter starts from whatever text is already in the field. Empty text matches
	        // every row.
	        sorter.setRowFilter
	        (returnStartsWithFilter(_filterText.getText()));
	        _table.setRowSorter(sorter);
	        
	        //Filter by text match
	        _filterText.getDocument().addDocumentListener(
	          new DocumentListener() {
	            public void changedUpdate(DocumentEvent e) {
	              filter();
	            }
	            public void removeUpdate(DocumentEvent e) {
	              filter();
	            }
	            public void insertUpdate(DocumentEvent e) {
	              filter();
	            }
	            public void filter() {
	              String text = _filterText.getText();
	              // Empty text removes the filter entirely instead of matching against "".
	              if (text.length() == 0) {
	                sorter.setRowFilter(null);
	              } else {
	                sorter.setRowFilter(returnStartsWithFilter(text));
	              }
	            }
	          });
        }
        
        // Value Changed treatment
        this.addListSelectionListener(this);
	}
	
	/**
	 * Subclasses must override this to build the query and
	 * pass the resulting catalog to init().
	 * @throws DbIoException 
	 */
	public abstract void queryCatalog() throws DbIoException;

	/**
	 * Gets the catalog.
	 * 
	 * @return the current catalog.
	 */
	public Catalog getCatalog()
	{
		return _catalog;
	}
	
	// just do the UI stuff
	private CatalogTablePanel(String title, boolean filter)
	{
		_searchFilter = filter;
		setLayout(new BorderLayout());
		
		// Preferred viewport size is derived from the settings. For example, 3 columns at 200 px
		// gives width 600, and 16 px rows times 10 display rows plus the header gives the height.
		_table = new RmaJTable() {
			
			private static final long serialVersionUID = 5749063525761537615L;
			
			public Dimension getPreferredScrollableViewportSize()
		    {	
		      Dimension d = super.getPreferredScrollableViewportSize();
		      d.width = getColumnModel().getColumnCount() * _columnSize;
		      d.height = getRowHeight() * _displayRows + getTableHeader().getHeight();
		      return d;
		    }
		};
		_table.setColumnSelectionAllowed(false);
		_table.setCellSelectionEnabled(false);
		_table.setRowSelectionAllowed(true);
		// Subclasses may change this selection mode after super() returns.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.setPopupMenuEnabled(false);
		
		_scrollPane = _table.getScrollPane();
		
		if (_searchFilter)
		{
			JPanel filterPanel = new JPanel(); 
			_filterText = new JTextField(10); 
			new BoxLayout(filterPanel, BoxLayout.X_AXIS);	
			filterPanel.add(_filterLabel);
			filterPanel.add (_filterText);
			this.add("North", filterPanel);
		}
		
		this.add("Center",_scrollPane);
			
        EtchedBorder border = new EtchedBorder();
        TitledBorder titleBorder = new TitledBorder(border, title);
        this.setBorder(titleBorder);
	}
	

	/**
	 * Checks to see if Catalog contains list.
	 * @param  row    row that could be in Catalog
	 * @return true if Catalog has row
	 * @see Catalog#contains
	 */
	public boolean contains(List row, boolean caseSensitive)
	{
		boolean tf = false;
		tf = _catalog.contains(row, caseSensitive);
		return tf;
	}

	/**
	 * Clears row selection in table.
	 * @see ListSelectionModel#clearSelection
	 */
	public void clearSelection()
	{
		_table.clearSelection();
	}
	
	/**
	 * This gets the row as it is in the ORIGINAL model
	 * NOT as it is in the table with the new filtered
	 * view's row index.  
	 * 
	 * @return selected rows in model format.
	 */
	public int[] getModelRows()
	{
        // Without a sorter, view and model indexes are the same. With one, each selected view
        // index is translated, because filtering and sorting reorder rows.
        if (_sorter == null)
        {
            return _table.getSelectedRows();
        }
        else
        {
            if ( _table.getSelectedRowCount() < 0)
                return null;
            int[] rowArray = new int[_table.getSelectedRowCount()];
            int[] rowIdx = _table.getSelectedRows();
            for ( int index = 0; index < _table.getSelectedRowCount(); index++)
                rowArray[index] =
                    _sorter.convertRowIndexToModel(rowIdx[index]);
            return rowArray;
        }
	}

	
	/**
	 * This gets the row as it is in the ORIGINAL model
	 * NOT as it is in the table with the new filtered
	 * view's row index.  
	 * 
	 * @return row in model format.
	 */
	public int getModelRow()
	{
        if (_sorter == null)
        {
            return _table.getSelectedRow();
        }
        else
        {
            if ( _table.getSelectedRow() < 0)
                return -1;
            return _sorter.convertRowIndexToModel(_table.getSelectedRow());
        }
	}

    /**
     * This gets the row as it is in the table
     * 
     * @param row to get the view for
     * @return row in view format.
     */
    public int getViewRow(List row)
    {
        if (_sorter == null)
        {
            // getRowIndex gives a model index. It is converted to a view index below, and a row
            // absent from the catalog gives -1.
            return _catalog.getRowIndex(row);
        }
        else
        {
            if (_catalog.getRowIndex(row) < 0)
                return -1;
            return _sorter.convertRowIndexToView(
                _catalog.getRowIndex(row));
        }
    }

    /**
     * Gets number of rows in model: can be different from view if JTable is filtered.
     * @return initial row data.
     *
     */
    public int getModelRowCount()
    {
            if (_sorter == null)
            {
                return _table.getRowCount();
            }
            else
            {
                return _sorter.getModelRowCount();
            }
            
    }
        
    /**
     * Gets number of rows in view: can be different from model if JTable is filtered.
     * @return filtered row data.
     *
     */
    public int getViewRowCount()
    {
            if (_sorter == null)
            {
                return _table.getRowCount();
            }
            else
            {
                return _sorter.getViewRowCount();
            }
            
    }

    /**
	 * Gets the row prior to current selected row.
	 * @return the row prior to the current selected
	 * row.
	 */
	public List getPreviousRow()
	{
		List row;
		int rowIdx = getModelRow();
		
		// Returns null for no selection or for the first row. The previous row is taken in model
		// order, not in the sorted view order.
		if (rowIdx < 1 || rowIdx >= getModelRowCount())
		{
			return null;
		}
		else
		{
			row = (List)_catalog.getRow(rowIdx - 1);
			return row;
		}
	}
		
	/**
	 * Returns list of selected rows.
	 * @return An array with selected rows.
	 */
	public List[] getSelectedRows()
	{
		int[] rowIds = getModelRows();
        if (rowIds == null)
            return null;
		List[] rowListArray = new List[rowIds.length];
		List row;
		
		for (int rowIdx = 0; rowIdx < rowIds.length ; rowIdx++)
		{
			if ( rowIdx < 0 || rowIdx >= getModelRowCount())
			{
				continue;
			}
			
			// Entries stay null for any index skipped by the check above.
			row = (List)_catalog.getRow(rowIds[rowIdx]);
			rowListArray[rowIdx] = row;
		}
		
		return rowListArray;		
	}
	
	/**
	 * @return The selected row or null if no row is selected.
	 */
	public List getSelectedRow()
	{
		List row;
		int rowIdx = getModelRow();
		
		if (rowIdx < 0 || rowIdx >= getModelRowCount())
		{
			return null;
		}
		else
		{
			row = (List)_catalog.getRow(rowIdx);
			return row;
		}
	}

	/**
	 * Adds the given popup menu to the table.
	 * 
	 * @param popup the popup menu to associate with the table.
	 * 
	 * @see RmaJTable#setPopupMenu
	 */
	protected void addPopupMenu(JPopupMenu popup)
	{
		// Popups stay disabled until a menu is supplied here.
		_table.setPopupMenuEnabled(true);
		_table.setPopupMenu(popup);
	}

	/**
	 * Selects the given row in the table.
	 * 
	 * @param row List to determine which row to select.
	 */
	public void selectRow(List row)
	{
		int idx = getViewRow(row);
		// setRowSelectionInterval takes a view index, which is why getViewRow is used.
		if (idx >= 0 && idx < getModelRowCount())
		{
			_table.setRowSelectionInterval(idx, idx);
		}
	}

	/**
     * Add a listener to the ListSelectionEvent on the table.
     * 
     * @param lsl
     * @see ListSelectionModel
     * @see ListSelectionEvent
     * @see ListSelectionListener
     */
    public void addListSelectionListener(ListSelectionListener lsl)
	{
		_table.getSelectionModel().addListSelectionListener(lsl);
	} 

	/**
     * Removes the listener from the ListSelectionEvent on the table.
     * 
     * @param lsl
     * @see ListSelectionModel
     * @see ListSelectionEvent
     * @see ListSelectionListener
     */
	public void removeListSelectionListener(ListSelectionListener lsl)
	{
		_table.getSelectionModel().removeListSelectionListener(lsl);
	}

	/**
	 * Scrolls the table so that the selected row is in view,
	 * at about the same relative position it has in the table.
	 */
	public void valueChanged(ListSelectionEvent e) 
	{
		// Only the final event of a selection change is handled, so the bar moves once.
		if (e.getValueIsAdjusting()) {return;}
		
	    // Float is used so that row/rowCount keeps its fraction, e.g. 50/200 gives 0.25 instead of
	    // 0. With no selection, row is -1 and the bar goes to the top.
	    float row = _table.getSelectedRow();

	    /* This part is for dealing with the JScrollPane.
	    check to see where the current selected row lies
	    if the row number is less that one we want to make
	    the view scroll so it is viewed at the top.
	    if it is greater than the row count we want to
	    scroll so that you view it on the bottom.
	    if the row number is not in the view area we want to
	    scroll so that is will appear at the same relative
	    point as before.
	    */
	    float rowCount = _table.getRowCount();
	    JScrollBar vertBar = _scrollPane.getVerticalScrollBar();
	    int min = vertBar.getMinimum();
	    int max = vertBar.getMaximum();
	    float rowPercent;
        if (row < 1)
        {
            vertBar.setValue(min);
        }
        else if (row > rowCount)
        {
            vertBar.setValue(max);
        }
        else
        {
            // scrollVal should be somewhere between min or max, using the same
            // relative position that the selected row had in the 
            // table.
            rowPercent = row/rowCount;
            int scrollVal = (int) (min * rowPercent + max * rowPercent);
            int barVal = vertBar.getValue();
            int vis = vertBar.getVisibleAmount();
            // if the scroll bar's visible area includes the
            // scrollVal then don't scroll anything.
            if (scrollVal < barVal || scrollVal > barVal + vis)
            {
                vertBar.setValue(scrollVal);
            }
            
        }
	}
	
	/**
	 * Builds a case-insensitive filter that accepts rows where any
	 * cell contains the given text.
	 * 
	 * @param text
	 * @return the row filter for the search filter added to the table.
	 */
	public static RowFilter<Object, Object> 
		returnStartsWithFilter(final String text)
	{
        // Despite the method name, a row passes when any cell contains the text anywhere, ignoring
        // case. For example, "Ab" matches "xaby".
        return new RowFilter<Object, Object>(){
          public boolean include(
            RowFilter.Entry<? extends Object, ? extends Object> entry)
          {
            for (int i = entry.getValueCount() - 1; i >=0; i--)
            {
              if (entry.getStringValue(i).toLowerCase().contains(
                text.toLowerCase())) {
                  return true;
                }
            }
            return false;
          }
        };
    }
}
