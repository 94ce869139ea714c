/*
 * Shows the alternatives of one Location as rows of a two-column Swing table, giving each
 * alternative's agency id and alias id. Setting the location, a filter or a sort column stores the
 * value and calls buildModel, which rebuilds the shared _altList from the location's alternative
 * map and fires a full table-changed event. Cell edits, row appends, deletes and clears change
 * _altList in place and fire row-level events. A separate quicksort over a Vector orders
 * alternatives by the column in _sortColumn, in the direction held in _sortType.
 */
package hec.dataui.location.awt;

import hec.data.location.Alternative;
import hec.data.location.Location;
import hec.data.location.LocationGroup;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.SortingTableModelInterface;

public class AlternativeTableModel extends AbstractRmaTableModel
  implements SortingTableModelInterface
{
	protected Location _loc = null;
  	/**
  	 * Copied from COLUMNS, so the table has two columns; its size bounds every column index check
  	 * in the model.
  	 */
  	protected Vector _colLabels = new Vector(Arrays.asList(COLUMNS));
  	protected ArrayList _altList = new ArrayList();
  	/**
  	 * Filter values by column position: entry 0 is matched against the agency id and entry 1
  	 * against the alias id; null turns filtering off.
  	 */
  	protected Object [] _filter = null;
    /**
     * True sorts in natural String order; false reverses it through compare.
     */
    protected boolean _sortType = true;
    /**
     * Holds SYSTEM_IDX through LONG_NAME_IDX; a value outside 0..3 makes quickSortAltVector return
     * without sorting.
     */
    protected int _sortColumn = 0;
    protected MouseAdapter _sortMouseAdapter = null;

    static final String UNDEFINED = "";
    static final String SYSTEM = "Category-Group";
    static final String ID = "Id";
    static final String PUBLIC_NAME = "Public Name";
    static final String LONG_NAME = "Long Name";

	static final int SYSTEM_IDX = 0;
	static final int ID_IDX = 1;
	static final int PUBLIC_NAME_IDX = 2;
	static final int LONG_NAME_IDX = 3;

    /**
     * Only these two labels become columns; PUBLIC_NAME_IDX and LONG_NAME_IDX appear only as sort
     * keys.
     */
    static final String[] COLUMNS =
    {
       SYSTEM, ID
    };

    public void setFilter(Object [] filter)
    {
        _filter = filter;
        buildModel();
    }

    public void setSortColumn(int col)
    {
    	// Choosing the same column again flips the direction, while a different column starts
    	// ascending.
    	if (col == _sortColumn)
    	{
    		_sortType = !_sortType;	
    	}
    	else 
    	{
    		_sortType = true;
    	}
    	_sortColumn = col;
    	buildModel();
    	return;
    }

    public void setCurrentLocation(Location loc)
  	{
  		_loc = loc;
         buildModel();
  	}

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
       // Rows outside the list, including the placeholder row getRowCount reports for an empty
       // list, are ignored.
       if (rowIndex < 0 || rowIndex >= _altList.size())
       {
             return;
       }
       Alternative alt = (Alternative) _altList.get(rowIndex);
       switch (columnIndex)
       {
          case (SYSTEM_IDX):
          {
            LocationGroup lg = null;
            alt.getAgencyId();
            // A null group resets both the category id and the group id to Alternative.UNDEFINED;
            // otherwise both ids come from the group's references.
            if (aValue == null)
            {
            	alt.setCategoryId(Alternative.UNDEFINED);
            	alt.setLocationGroupId(Alternative.UNDEFINED);
            }
            else
            {
	            lg = (LocationGroup) aValue;
	            alt.setCategoryId(lg.getCategoryRef().getId());
	            alt.setLocationGroupId(lg.getLocationGroupRef().getId());
      		}
	        break;
          }
          case (ID_IDX):
          {
        	// A null alias is ignored and no update event is fired.
        	if (aValue == null) return;
            alt.setAliasId(aValue.toString());
            break;
          }
          // Other columns return before the event, so nothing is repainted.
          default: return;
       }
       fireTableRowsUpdated(rowIndex,rowIndex);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
       // Every cell reports editable, including the placeholder row; setValueAt drops edits it
       // cannot apply.
       return true;
    }

    public Class getColumnClass(int columnIndex)
    {
       if (columnIndex >= 0 && columnIndex < _colLabels.size())
       {
          return String.class;
       }
       return null;
    }

    public int getColumnCount()
    {
       return _colLabels.size();
    }

    public int getRowCount()
    {
       int size = _altList.size();
       // An empty list still reports one row so the table shows a blank placeholder, which
       // getValueAt fills with UNDEFINED.
       if (size < 1) return 1;
       return size;
    }

    public String getColumnName (int col)
    {
       if (col >= 0 && col < _colLabels.size())
       {
          return _colLabels.elementAt(col).toString();
       }
       return UNDEFINED;
    }

    public Object getValueAt(int row, int col)
    {
       // Cells outside the list or the labels render as UNDEFINED instead of throwing.
       if (row >= 0 && col >= 0 && row < _altList.size() && col < _colLabels.size())
       {
          Alternative alt = (Alternative) _altList.get(row);
          switch (col)
          {
             case (SYSTEM_IDX): return alt.getAgencyId();
             case (ID_IDX): return alt.getAliasId();
             default: return UNDEFINED;
          }
       }
       return UNDEFINED;
    }

    public String getRowName(int row)
    {
       return UNDEFINED;
    }

    public Alternative getRowObject(int row)
    {
       if (row >= 0 && row < _altList.size())
       {
          return (Alternative) _altList.get(row);
       }
       return null;
    }

    public int getRowNum(Object obj)
    {
       // Matches with equals and returns -1 when the object is not a row.
       return _altList.indexOf(obj);
    }
    
    public List getAlternatives()
    {
    	// Read-only view of the live list, so it reflects later rebuilds.
    	return Collections.unmodifiableList(_altList);
    }

    public void buildModel()
    {
       	// Rows always start empty; with no location the table shows only the placeholder row.
       	_altList.clear();
       	if (_loc != null)
       	{
	       Map altMap = _loc.getAlternativeMap();
	       // The filtered TreeMap is keyed by agency id, so the result is ordered by agency id and
	       // two matches sharing an agency id keep only the later one. For example, filter {"abc"}
	       // gives width 1 and keeps each alternative whose agency id equals "abc" ignoring case.
	       if ((_filter != null) && (altMap.size() > 0))
	       {
	           // keep only the alternatives matching the filter in any of the filtered columns
	           Map filtered = new TreeMap();
	           // Caps the number of filter entries read at the column count, so surplus entries
	           // are never read.
	           int width = (_filter.length <= this.getColumnCount()) ? _filter.length
	                         : this.getColumnCount();
	           Iterator iter = altMap.keySet().iterator();
	           while (iter.hasNext())
	           {
		          boolean matched = false;
		           Alternative alt = (Alternative)iter.next();
		           for (int jj=0;!matched && jj < width;++jj)
		           {
		              String filter = _filter[jj].toString();
		              String col = null;
		              switch (jj)
		              {
		              case 0: col = alt.getAgencyId(); break;
		              case 1: col = alt.getAliasId(); break;
		              // Positions past the alias column have no field to match and are skipped.
		              default: continue;
		              }
		              if (filter.equalsIgnoreCase(col))
		              {
		                 filtered.put(alt.getAgencyId(),alt);
		                 matched = true;
		              }
		           }
	           }
	           altMap = filtered;
	       }
	       else
	       {
	           Iterator iter = altMap.values().iterator();
	           while (iter.hasNext())
	           {               
	             Alternative alt = (Alternative)iter.next();
	             alt.getAgencyId();
	           }
	       }
	       
	       // Without a filter, rows follow the location map's own value order.
	       _altList.addAll(altMap.values());
       	}
       
       // A bare TableModelEvent tells listeners all data changed, so the view refreshes even when
       // the row count stays the same.
       fireTableChanged(new TableModelEvent(this));
    }

   public int findColumn(String columnName)
   {
      return _colLabels.indexOf(columnName);
   }

   /**
    * Refuses to append while the last row's agency id is the same object as Alternative.UNDEFINED
    * (compared with ==), or once the row count reaches Alternative.ALTERNATIVES.length; otherwise
    * a new empty Alternative is added.
    */
   public void addRow(Vector row)
   {
      // don't add another row while the last one is still undefined
      if (_altList.size() > 0)
      {
        Alternative alt = (Alternative)_altList.get(_altList.size()-1);

        if (alt.getAgencyId() == Alternative.UNDEFINED)
        {
        	return;
        }
      }
      
      if (_altList.size() >= Alternative.ALTERNATIVES.length) return;
      _altList.add(new Alternative());
      fireTableRowsInserted(_altList.size()-1,_altList.size()-1);
   }

   public void deleteRow(int index)
   {
      if (index < 0 || index >= _altList.size())
      {
            return;
      }
      Alternative alt = (Alternative) _altList.remove(index);
      if (alt != null)
      {
    	 alt.getAgencyId();
      }
      fireTableRowsDeleted(index,index);
   }

   public void clearAll()
   {
      if (_altList.size() < 1) return;
      // The last index is taken before clearing, because the size is zero afterwards; an empty
      // list fires nothing.
      int lastRow = _altList.size() -1;
      _altList.clear();
      fireTableRowsDeleted(0,lastRow);
   }

  protected void quickSortAltVector(Vector altVec)
  {
    if (_sortColumn < 0 || _sortColumn > 3) return;

    boolean sorted = true;
    String compareThis = null;
    String compareTo = null;

    // Linear pre-check: when every adjacent pair is already in order for the current direction,
    // the vector is left as it is and the quicksort is skipped.
    for (int ii=1; ii < altVec.size(); ii++)
    {
      if (_sortColumn == 0)
      {
        compareThis = ((Alternative)altVec.elementAt(ii)).getAgencyId();
        compareTo = ((Alternative)altVec.elementAt(ii-1)).getAgencyId();
      }
      else if (_sortColumn == 1)
      {
        compareThis = ((Alternative)altVec.elementAt(ii)).getAliasId();
        compareTo = ((Alternative)altVec.elementAt(ii-1)).getAliasId();
      }
      else if (_sortColumn == 2)
      {
        compareThis = ((Alternative)altVec.elementAt(ii)).getAliasPublicName();
        compareTo = ((Alternative)altVec.elementAt(ii-1)).getAliasPublicName();
      }
      else if (_sortColumn == 3)
      {
        compareThis = ((Alternative)altVec.elementAt(ii)).getAliasLongName();
        compareTo = ((Alternative)altVec.elementAt(ii-1)).getAliasLongName();
      }

      if (this.compare(compareThis, compareTo) < 0)
      {
        sorted = false;
        break;
      }
    }
    if (!sorted)
    {
      quickSort(0, altVec.size()-1, altVec);
    }

    return;
  }

  private int compare(String compareThis, String compareTo)
  {
    // Descending order negates String.compareTo, so equal strings still compare as 0.
    if (_sortType) return compareThis.compareTo(compareTo);

    return (-1*compareThis.compareTo(compareTo));
  }
                                                               
  /**
   * Partitions with the element at first as the pivot; the splitPoint argument is overwritten. For
   * example, ascending [C,A,D,B]: A and B are swapped into slots 1 and 2, giving [C,A,B,D], then
   * the pivot swaps with slot 2, giving [B,A,C,D], and 2 is returned.
   */
  private int split(int first, int last, int splitPoint, Vector altVec)
  {
     String value = null;
     String firstValue = null;
     if (_sortColumn == 0) 
     {
     	firstValue = ((Alternative)altVec.elementAt(first)).getAgencyId();
     }
     else if (_sortColumn == 1)
     {
     	firstValue = ((Alternative)altVec.elementAt(first)).getAliasId();
     }
     else if (_sortColumn == 2)
     {
     	firstValue = ((Alternative)altVec.elementAt(first)).getAliasPublicName();
     }
     else if (_sortColumn == 3)
     {
     	firstValue = ((Alternative)altVec.elementAt(first)).getAliasLongName();
     }

     splitPoint = first;

     // Elements that order before the pivot are gathered just after first, and splitPoint marks
     // the last of them.
     for (int ii=first+1; ii <= last; ii++)
     {
     	value = null;
     	if (_sortColumn == 0) value = ((Alternative)altVec.elementAt(ii)).getAgencyId();
     	if (_sortColumn == 1) value = ((Alternative)altVec.elementAt(ii)).getAliasId();
     	if (_sortColumn == 2) value = ((Alternative)altVec.elementAt(ii)).getAliasPublicName();
     	if (_sortColumn == 3) value = ((Alternative)altVec.elementAt(ii)).getAliasLongName();

     	if (this.compare(value, firstValue) < 0)
     	{
     		splitPoint++;
     		interchange(splitPoint, ii, altVec);
     	}
     }
     // Moves the pivot between the smaller elements and the rest, which is its final sorted
     // position.
     interchange(first, splitPoint, altVec);

     return splitPoint;
  }

  private void interchange(int firstIndex, int secondIndex, Vector altVec)
  {
     Object temp = altVec.elementAt(firstIndex);
     altVec.setElementAt(altVec.elementAt(secondIndex),firstIndex);
     altVec.setElementAt(temp, secondIndex);
  }

  /**
   * Ranges of zero or one element end the recursion; the pivot at splitPoint is left out of both
   * halves.
   */
  private void quickSort(int first, int last, Vector altVec)
  {
	   if (first < last)
	   {
	      int splitPoint = first;
	      splitPoint = split(first, last, splitPoint, altVec);
	      quickSort(first, splitPoint-1, altVec);
	      quickSort(splitPoint+1, last, altVec);
	   }
  }

}
