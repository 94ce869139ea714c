package hec.dataui.tx;

import hec.data.tx.CatalogTx;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.heclib.util.HecTime;
import hec.lang.DbCatalog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;

/**
 * Lists DataSetTxTemplate entries from a CatalogTx as rows, with one column per description field
 * plus start and end time. Rows are rebuilt on filter, sort or catalog changes.
 */
public class DataSetTxTemplateTableModel extends AbstractTableModel implements Observer
{
  protected RmaJTable _table = null;
  protected CatalogTx _txCat = null;
  protected Vector _colLabels = new Vector();
  protected DataSetTxTemplate[] _tsdsArray = null;
  protected Object[] _filter = null;
  protected boolean _sortType = true;
  protected int _sortColumn = Integer.MIN_VALUE;
  protected MouseAdapter _sortMouseAdapter = null;
  
  /**
   * Constructor
   * 
   * @param table An RmaJTable to order sort
   * @param tsCat A CatalogTx containing all Transactions
   */
  public DataSetTxTemplateTableModel( RmaJTable table, CatalogTx tsCat)
  {
    super();

    // Builds once before the labels and table are set: with no filter and no table, the model is
    // just left empty. The catalog must not be null, because buildModel reads it.
    setCatalog(tsCat);
    _colLabels = new Vector();
    
    // Using the DescriptionTxColumnModel to populate the _colLabels Vector.
    for ( int ii = 0; ii < DescriptionTxColumnModel.getNumColumns(); ii++)
    {
      _colLabels.addElement(DescriptionTxColumnModel.getColumnLabel(ii));
    } 
    // Other methods treat columns below 6 as description fields and 6 and 7 as start and end time.
    // The labels line up only if getNumColumns() returns 6.
    _colLabels.addElement(new String("Start Time"));
    _colLabels.addElement(new String("End Time"));
    
    _table = table;
    _table.setColumnSelectionAllowed(false);
    _table.setRowSelectionAllowed(true);
    _table.setCellSelectionEnabled(false);
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Add mouse adapter to sort the columns when they are clicked on
    _sortMouseAdapter = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        TableColumnModel columnModel = _table.getColumnModel();
        // A click past the last column gives -1, which convertColumnIndexToModel passes through
        // and the check below skips.
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = _table.convertColumnIndexToModel(viewColumn);
        
        // A double click also delivers a clickCount of 1 first, so it still sorts once.
        if (e.getClickCount() == 1 && column != -1)
        {
          setSortColumn(column);
        }
      }
    };
    
    _table.getTableHeader().addMouseListener(_sortMouseAdapter);
    _table.setModel(this);
  }
  
  /**
   * Sets the filter values, one per column, and rebuilds the model
   * 
   * @param filter
   */
  public void setFilter( Object[] filter)
  {
    _filter = filter;
    buildModel();
  }
  
  /**
   * Set the sort column.
   * <p>If the the call indicates the same column, sort the column in the opposite direction. 
   * 
   * @param col an int indicating the column being sorted
   */
  public void setSortColumn( int col)
  {
    // Clicking the current sort column reverses direction. Any other column starts ascending.
    // _sortColumn starts at Integer.MIN_VALUE, so the first click is always ascending.
    if ( col == _sortColumn)
    { 
      _sortType = !_sortType;  
    }
    else
    {
      _sortType = true;
    }
    _sortColumn = col;
    buildModel();
  }
  
  
  /**
   * Update this TableModel with new TimeSeries Data
   */
  public void update( Observable o, Object arg)
  {
    // Only DbCatalog arguments trigger a rebuild. Other notifications are ignored.
    if ( arg != null && arg instanceof DbCatalog)
    {
      buildModel();
    }
  }
  
  /**
   * Garbage collection final step
   */
  protected void finalize() throws Throwable
  {
    _table.getTableHeader().removeMouseListener(_sortMouseAdapter);
    _sortMouseAdapter = null;
    _table = null;
    super.finalize();
  }
  
  /**
   * Set the catalog
   */
  public void setCatalog( CatalogTx tsCat)
  {
    _txCat = tsCat;
    buildModel();
  }
  
  /**
   * Build the TableModel
   */
  public void buildModel()
  {
    Collection values = _txCat.values();
    Iterator iter = values.iterator();
    Vector filtered = new Vector();
    
    // With no filter set, nothing is added, so the table shows no rows.
    if ( _filter != null) // if filter is set, apply it
    {
      // Filter entries past the column count are ignored. Every entry within this width must be
      // non-null.
      int width = ( ( _filter.length <= getColumnCount()) ? _filter.length : getColumnCount());
      DataSetTxTemplate tsds;
      HecTime hectime = new HecTime();
      while (iter.hasNext())
      {
        tsds = (DataSetTxTemplate)iter.next();
        DescriptionTxColumnModel m = new DescriptionTxColumnModel(tsds.getDescriptionTx());
        
        // A row is kept if any column matches its filter value, ignoring case. For example, filter
        // {"a", "X"} keeps a row whose column 0 is "A" or whose column 1 is "x".
        for ( int jj = 0; jj < width ; jj++ ) // get to the correct column
        {
          String filter = _filter[jj].toString();
          String col = null;
          
          if ( jj < 6) // TimeSeries object has column value, filter on it
          {
            col = m.getColumn(jj).toString();
          }
          else if ( jj == 6)
          {
            // Long.MIN_VALUE marks an unset time, shown as "". A filter value of "" therefore
            // matches rows with no start time.
            if ( tsds.getStartTime() == Long.MIN_VALUE) col = "";
            else 
            {
              hectime.setTimeInMillis(tsds.getStartTime());
              col = hectime.dateAndTime().toString();
            }
          }
          else if ( jj == 7)
          {
            if ( tsds.getEndTime() == Long.MIN_VALUE) col = "";
            else 
            {
              hectime.setTimeInMillis(tsds.getEndTime());
              col = hectime.dateAndTime().toString();
            }
          }

          // Columns past 7 leave col null, and equalsIgnoreCase(null) is false. The break keeps a
          // row from being added once per matching column.
          if ( filter.equalsIgnoreCase(col)) // apply filter at this column
          {
            filtered.addElement(tsds); // add to array of TimeSeries objects
            break;
          }
        }
      }
    }
    
    quickSortTsdsVector(filtered); // sort the resulting vector if sorted column is set
    _tsdsArray = new DataSetTxTemplate[filtered.size()];
    filtered.copyInto( _tsdsArray);
    // Tells listeners that every row may have changed.
    fireTableChanged(new TableModelEvent(this)); // notify the table listeners
    if ( _table!= null)
    {
      _table.repaint(); // repaint the table
    }
  }
  
  /**
   * Sorts the Vector of TimeSeries if the sortColumn is set.
   * @param tsdsVec A Vector of TimeSeries to sort
   */
  protected void quickSortTsdsVector( Vector tsdsVec)
  {      
    // Only columns 0 to 7 sort. Any other value keeps catalog iteration order.
    if (_sortColumn < 0 || _sortColumn > 7) return;
    boolean sorted = true;
    HecTime hectime = new HecTime();
    String compareThis = null;
    String compareTo = null;
    
    // One pass over adjacent pairs. Quicksort below pivots on the first element, so
    // already-ordered input would cost quadratic time; this scan skips the sort in that case.
    for ( int ii = 1; ii < tsdsVec.size(); ii ++)
    {
      if (_sortColumn < 6) // column is a TimeSeries object method
      {
        DescriptionTxColumnModel dThis = new DescriptionTxColumnModel(((DataSetTx)tsdsVec.elementAt(ii)).getDescriptionTx());
        compareThis = dThis.getColumn(_sortColumn).toString();
        DescriptionTxColumnModel dTo = new DescriptionTxColumnModel(((DataSetTx)tsdsVec.elementAt(ii - 1)).getDescriptionTx());
        compareTo = dTo.getColumn(_sortColumn).toString();
      }
      else if ( _sortColumn == 6)
      {
        if ( ((DataSetTx)tsdsVec.elementAt(ii)).getStartTime() == Long.MIN_VALUE) compareThis = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii)).getStartTime());
         compareThis = hectime.dateAndTime().toString();
         }
        if ( ((DataSetTx)tsdsVec.elementAt(ii - 1)).getStartTime() == Long.MIN_VALUE) compareTo = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii - 1)).getStartTime());
         compareTo = hectime.dateAndTime().toString();
         }
      }
      else if ( _sortColumn == 7)
      {
        if ( ((DataSetTx)tsdsVec.elementAt(ii)).getEndTime() == Long.MIN_VALUE) compareThis = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii)).getEndTime());
         compareThis = hectime.dateAndTime().toString();
         }
        if ( ((DataSetTx)tsdsVec.elementAt(ii - 1)).getEndTime() == Long.MIN_VALUE) compareTo = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii - 1)).getEndTime());
         compareTo = hectime.dateAndTime().toString();
         }
      }

      // Times compare by their dateAndTime() text, not by milliseconds. Unset times ("") come
      // first when ascending.
      if ( compare(compareThis, compareTo) < 0) // elements out of order
      {
        sorted = false;
        break; // don't need to continue
      }
    }
    if ( !sorted) // sort the vector
    {
      quickSort(0,tsdsVec.size()-1, tsdsVec);
    }
  }
  
  /**
   * Support method to compare two Strings
   * 
   * @param compareThis a String 
   * @param compareTo a String to compare with
   * @return an int indicating the value of the comparison in respect to the sort type
   */
  private int compare( String compareThis, String compareTo)
  {    
    // _sortType true means ascending. False negates the result for descending order.
    if ( _sortType)
    {
      return( compareThis.compareTo( compareTo));      
    }
    else
    {
      return( -1 * compareThis.compareTo( compareTo));
    }
  }

  /**
   * split up a Vector of TimeSeries
   * 
   * @param first
   * @param last
   * @param splitPoint
   * @param tsdsVec a Vector of TimeSeries
   * @return an int 
   */
  private int split(int first, int last,int splitPoint, Vector tsdsVec)
  {    
    HecTime hectime = new HecTime();
    String pivot = null;
    
    if (_sortColumn < 6) // column is a TimeSeries object method
    {
      DescriptionTxColumnModel m = new DescriptionTxColumnModel(((DataSetTx)tsdsVec.elementAt(first)).getDescriptionTx());
      pivot = m.getColumn(_sortColumn).toString();   
      }
    else if ( _sortColumn == 6)
    {
      if ( ((DataSetTx)tsdsVec.elementAt(first)).getStartTime() == Long.MIN_VALUE) pivot = "";
      else 
       {
       hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(first)).getStartTime());
       pivot = hectime.dateAndTime().toString();
       }
    }
    else if ( _sortColumn == 7)
    {
      if ( ((DataSetTx)tsdsVec.elementAt(first)).getEndTime() == Long.MIN_VALUE) pivot = "";
      else 
       {
       hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(first)).getEndTime());
       pivot = hectime.dateAndTime().toString();
       }
    }

    // The splitPoint argument is overwritten, so its passed value has no effect.
    splitPoint = first;
    
    for ( int ii = first + 1; ii <= last; ii ++)
    {
      String current = null;
      if (_sortColumn < 6) // column is a TimeSeries object method
      {
        DescriptionTxColumnModel m = new DescriptionTxColumnModel(((DataSetTx)tsdsVec.elementAt(ii)).getDescriptionTx());
        current = m.getColumn(_sortColumn).toString();
      }
      else if ( _sortColumn == 6)
      {
        if ( ((DataSetTx)tsdsVec.elementAt(ii)).getStartTime() == Long.MIN_VALUE) current = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii)).getStartTime());
         current = hectime.dateAndTime().toString();
         }
      }
      else if ( _sortColumn == 7)
      {
        if ( ((DataSetTx)tsdsVec.elementAt(ii)).getEndTime() == Long.MIN_VALUE) current = "";
        else 
         {
         hectime.setTimeInMillis(((DataSetTx)tsdsVec.elementAt(ii)).getEndTime());
         current = hectime.dateAndTime().toString();
         }
      }
    
      if ( compare( current, pivot) < 0)
      {
        splitPoint ++;
        interchange(splitPoint, ii, tsdsVec);
      }
    }
    
    interchange(first, splitPoint, tsdsVec);
    return splitPoint;
  }
  
  /**
   * Interchange the Vector elements at two locations
   * 
   * @param i an int of the vector position
   * @param j an int of the vector position
   * @param tsdsVec Vector of TimeSeries
   */
  private void interchange( int i, int j, Vector tsdsVec)
  {
    Object temp = tsdsVec.elementAt(i);
    tsdsVec.setElementAt( tsdsVec.elementAt( j), i);
    tsdsVec.setElementAt( temp, j);    
  }
  
  /**
   * Sorts the Vector recursively between places of the vector indicated by the two int
   * parameters.
   * 
   * @param first is an int indicating the place to start sort
   * @param last is an int indicating the place to end sort
   * @param tsdsVec Vector of TimeSeries
   */
  private void quickSort( int first, int last, Vector tsdsVec)
  {  
    // Recursion depth can reach the range length when partitions are one-sided, for example on
    // reverse-ordered input.
    if (first < last)
    {
      int splitPoint = first;
      splitPoint = split( first, last, splitPoint, tsdsVec);
      quickSort( first, splitPoint -1,tsdsVec);
      quickSort( splitPoint + 1, last,tsdsVec);
    }
  }
  
  /**
   * Find the index of the column with the name argument
   */
  public int findColumn( String columnName)
  {
    // Exact label match. Returns -1 when no label matches.
    return _colLabels.indexOf(columnName);
  }
  
  /**
   * Get the Class type of the column
   */
  public Class getColumnClass(int columnIndex)
  {
    // Out-of-range indexes return null rather than throwing.
    if ( columnIndex < 0 || columnIndex >= _colLabels.size()) return null;
    return String.class;
  }
  
  /**
   * Get the number of columns in this TableModel
   */
  public int getColumnCount()
  {
    return _colLabels.size();
  }

  /**
   * Get the number of rows in this TableModel
   */
  public int getRowCount()
  {
    // Non-null after construction, since the constructor already ran buildModel.
    return _tsdsArray.length;
  }

  /**
   * Get the name of the column
   */
  public String getColumnName(int col)
  {
    if ( col < 0 || col >= _colLabels.size()) return new String("");
    return (_colLabels.elementAt(col)).toString();
  }

  /**
   * Get the object in the location of the TableModel
   */
  public Object getValueAt(int row, int col)
  {
    // Out-of-range cells return "" instead of throwing.
    if ( row < 0 || col < 0) return new String("");
    if ( row >= _tsdsArray.length || col >= _colLabels.size()) return new String("");
    
    if (col >= 0 && col < 6) // column is a TimeSeries object method
    {
    DescriptionTxColumnModel m = new DescriptionTxColumnModel(_tsdsArray[row].getDescriptionTx());
    return( m.getColumn(col));
    }
    else if (col == 6)
    {
      if ( _tsdsArray[row].getStartTime() == Long.MIN_VALUE) return "";
      HecTime hectime = new HecTime();
      hectime.setTimeInMillis(_tsdsArray[row].getStartTime());
      // Returns the dateAndTime() object itself, while filtering and sorting use its toString()
      // text.
      return( hectime.dateAndTime());
    }
    else if (col == 7)
    {
      if ( _tsdsArray[row].getEndTime() == Long.MIN_VALUE) return( "");
      HecTime hectime = new HecTime();
      hectime.setTimeInMillis(_tsdsArray[row].getEndTime());
      return( hectime.dateAndTime());
    }
    
    return ( new String( "")); // return empty String for all other columns
  }

  public String getRowName( int row)
  {
    return new String("");
  }
  
  public DataSetTxTemplate getRowObject(int row)
  {
    // Returns null for rows outside the current array.
    if ( row < 0 || row >= _tsdsArray.length) return null;
    
    return _tsdsArray[row];
  }
  
  public int getRowNum(Object obj)
  {
    // Returns Integer.MIN_VALUE, not -1, when the object is missing or is not a DataSetTx. Rows
    // match by description equality, and the first match wins.
    if ( obj == null || !(obj instanceof DataSetTx)) return(Integer.MIN_VALUE);
      
    DataSetTx tsds = (DataSetTx)obj;
    for ( int ii = 0; ii < _tsdsArray.length; ii++)
    {
      if ( _tsdsArray[ii].getDescriptionTx().equals(tsds.getDescriptionTx())) 
      {
        return ii;
      }
    }
      
    return(Integer.MIN_VALUE);
  }
}
