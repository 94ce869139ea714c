/*
 * Presents the data sets of a CatalogTx as a sortable, filterable Swing table with one row per
 * DataSetTxTemplate. Columns below 6 come from a DescriptionTxColumnModel built on each row's
 * description, and columns 6 and 7 show start and end time. buildModel rebuilds the row array by
 * filtering, sorting and copying. It runs on setCatalog, setFilter, setSortColumn and on an
 * observer update carrying a DbCatalog. A header click picks the sort column, and a repeat click
 * on the same column flips the direction.
 */
package hec.dataui.tx;

import hec.data.tx.CatalogTx;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.heclib.util.HecTime;
import hec.lang.DbCatalog;

import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJTable;

public class DescriptionTxTableModel extends AbstractTableModel implements Observer
{

    protected RmaJTable _table = null;

    protected CatalogTx _tsCat = null;

    protected java.util.Vector _colLabels = new java.util.Vector();

    /**
     * Current rows in display order, replaced as a whole by each buildModel call; row indexes
     * passed to the table refer to this array.
     */
    protected DataSetTxTemplate[] _tsdsArray = null;

    // holds the values to filter by
    protected Object[] _filter = null;

    // sort order (true = ascending, false = descending)
    protected boolean _sortType = true;

    // column to sort on
    protected int _sortColumn = Integer.MIN_VALUE;

    /**
     * Kept in a field so finalize can detach the same listener instance from the header.
     */
    protected java.awt.event.MouseAdapter _sortMouseAdapter = null;

    public DescriptionTxTableModel(RmaJTable table, CatalogTx tsCat)
    {
	super();
	// Builds the rows before _table is assigned, so buildModel must tolerate a null _table here;
	// _colLabels at this point is still the empty initial vector.
	setCatalog(tsCat);
	_colLabels = new java.util.Vector();

	// column labels for model
	for (int ii = 0; ii < DescriptionTxColumnModel.getNumColumns(); ii++)
	{
	    _colLabels.addElement(DescriptionTxColumnModel.getColumnLabel(ii));
	}

	// The two time labels follow the description labels; getValueAt, filtering and sorting treat
	// model indexes 6 and 7 as these columns.
	_colLabels.addElement(new String("Start Time"));
	_colLabels.addElement(new String("End Time"));

	_table = table;
	_table.setColumnSelectionAllowed(false);
	_table.setRowSelectionAllowed(true);
	_table.setCellSelectionEnabled(false);
	_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	_sortMouseAdapter = new java.awt.event.MouseAdapter()
	    {
		public void mouseClicked(java.awt.event.MouseEvent e)
		{
		    javax.swing.table.TableColumnModel columnModel = _table.getColumnModel();
		    // The x position gives a view column, which is converted to a model index because the
		    // user may have reordered columns; clicks outside any column give -1 and are ignored.
		    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
		    int column = _table.convertColumnIndexToModel(viewColumn);
		    if (e.getClickCount() == 1 && column != -1)
		    {
			setSortColumn(column);
		    }
		}
	    };

	_table.getTableHeader().addMouseListener(_sortMouseAdapter);

	// Installed last, after the header listener, so the table starts showing the rows built
	// earlier.
	_table.setModel(this);

    }

    /**
     * Entry jj of the filter is compared with column jj of each row, so the filter is positional
     * rather than a single search term.
     */
    public void setFilter(Object[] filter)
    {
	_filter = filter;
	buildModel();
    }

    public void setSortColumn(int col)
    {
	// Clicking the same column twice toggles ascending/descending; a different column always
	// restarts ascending.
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
    }

    public void update(Observable o, Object arg)
    {
	// Only notifications whose argument is a DbCatalog trigger a rebuild; other or null arguments
	// leave the rows unchanged.
	if (arg != null && arg instanceof DbCatalog)
	{
	    buildModel();
	}
    }

    protected void finalize() throws Throwable
    {
	// Detaches the header listener so the table no longer holds this model through the anonymous
	// adapter.
	_table.getTableHeader().removeMouseListener(_sortMouseAdapter);
	_sortMouseAdapter = null;
	_table = null;
	super.finalize();
    }

    public void setCatalog(CatalogTx tsCat)
    {
	_tsCat = tsCat;
	buildModel();
    }

    public void buildModel()
    {
	Collection c = _tsCat.values();
	Iterator i = c.iterator();
	Vector filtered = new Vector();

	if (_filter != null)
	{
	    // Extra filter entries beyond the column count are ignored; e.g. a 10-entry filter with 8
	    // columns tests only entries 0 to 7.
	    int width = _filter.length <= getColumnCount() ? _filter.length : getColumnCount();
	    // One HecTime is reused for every row, since only its formatted text is read right after
	    // each set.
	    HecTime hectime = new HecTime();
	    while (i.hasNext())
	    {
		DataSetTxTemplate tsds = (DataSetTxTemplate) i.next();

		DescriptionTxColumnModel m = new DescriptionTxColumnModel(tsds.getDescriptionTx());

		for (int jj = 0; jj < width; jj++)
		{
		    String filter = _filter[jj].toString();
		    String col = null;
		    if (jj < 6)
			col = m.getColumn(jj).toString();
		    else if (jj == 6)
		    {
			// Long.MIN_VALUE marks a missing time and becomes an empty string, so an empty filter
			// entry matches rows with no start time.
			if (tsds.getStartTime() == Long.MIN_VALUE)
			{
			    col = "";
			}
			else
			{
			    hectime.setTimeInMillis(tsds.getStartTime());
			    col = hectime.dateAndTime().toString();
			}
		    }
		    else if (jj == 7)
		    {
			if (tsds.getEndTime() == Long.MIN_VALUE)
			{
			    col = "";
			}
			else
			{
			    hectime.setTimeInMillis(tsds.getEndTime());
			    col = hectime.dateAndTime().toString();
			}

		    }

		    // A row is kept when any single column equals its filter entry ignoring case. For
		    // example, filter {"a", "x"} keeps a row whose column 0 is "A" even if column 1 is
		    // "y".
		    if (filter.equalsIgnoreCase(col))
		    {
			filtered.addElement(tsds);
			// Stops testing further columns so a row matching several entries is added once.
			break;
		    }
		}
	    }
	}
	else
	{
	    while (i.hasNext())
	    {
		filtered.addElement(i.next());
	    }
	}

	// Sorting happens on the filtered vector before it is copied into the array the table reads.
	quickSortTsdsVector(filtered);
	_tsdsArray = new DataSetTxTemplate[filtered.size()];
	filtered.copyInto(_tsdsArray);

	// A TableModelEvent with only a source tells listeners that every row and the structure may
	// have changed.
	fireTableChanged(new TableModelEvent(this));
	if (_table != null) _table.repaint();
    }

    protected void quickSortTsdsVector(Vector tsdsVec)
    {
	// sort
	if (_sortColumn < 0 || _sortColumn > 7)
	{
	    return; // no valid sort column
	}

	// check to see if it's already sorted
	boolean sorted = true;
	HecTime hectime = new HecTime();
	String compareThis = null, compareTo = null;
	// Scans adjacent pairs with the current direction; if no pair is out of order, the quicksort
	// is skipped.
	for (int ii = 1; ii < tsdsVec.size(); ii++)
	{
	    // Values are compared as strings; for the time columns that means the text from
	    // dateAndTime, not the millisecond values.
	    if (_sortColumn < 6)
            {
		DescriptionTxColumnModel dThis = 
                    new DescriptionTxColumnModel(((DataSetTx) tsdsVec.elementAt(ii)).getDescriptionTx());
		compareThis = dThis.getColumn(_sortColumn).toString();
		
		DescriptionTxColumnModel dTo = 
                    new DescriptionTxColumnModel(((DataSetTx) tsdsVec.elementAt(ii - 1)).getDescriptionTx());
		compareTo = dTo.getColumn(_sortColumn).toString();
	    }
	    else if (_sortColumn == 6)
	    {
		if (((DataSetTx) tsdsVec.elementAt(ii)).getStartTime() ==
                    Long.MIN_VALUE)
		{
		    compareThis = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii)).
                                            getStartTime());
		    compareThis = hectime.dateAndTime().toString();
		}

		if (((DataSetTx) tsdsVec.elementAt(ii - 1)).getStartTime() ==
                    Long.MIN_VALUE)
		{
		    compareTo = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii - 1)).
                                            getStartTime());
		    compareTo = hectime.dateAndTime().toString();
		}
	    }
	    else if (_sortColumn == 7)
	    {
		if (((DataSetTx) tsdsVec.elementAt(ii)).getEndTime() ==
                    Long.MIN_VALUE)
		{
		    compareThis = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii)).
                                            getEndTime());
		    compareThis = hectime.dateAndTime().toString();
		}

		if (((DataSetTx) tsdsVec.elementAt(ii - 1)).getEndTime() ==
                    Long.MIN_VALUE)
		{
		    compareTo = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii - 1)).
                                            getEndTime());
		    compareTo = hectime.dateAndTime().toString();
		}
            }
	    if (compare(compareThis, compareTo) < 0)
	    {
		sorted = false;
		break;
	    }
	}

	if (!sorted)
	{
	    quickSort(0, tsdsVec.size() - 1, tsdsVec);
	}
    }

    /**
     * Descending order is produced by negating the string comparison. For example, "a" against "b"
     * gives a negative result ascending and a positive one descending.
     */
    private int compare(String compareThis, String compareTo)
    {
	if (_sortType)
	{
	    return compareThis.compareTo(compareTo);
	}
	else
	{
	    return -1 * compareThis.compareTo(compareTo);
	}
    }

    /**
     * Partitions tsdsVec between first and last, inclusive, around the element at first and
     * returns that pivot's final index. The splitPoint argument is overwritten. For example, texts
     * [c,a,d,b] ascending swap to [c,a,b,d], and the final swap gives [b,a,c,d], returning 2.
     */
    private int split(int first, int last, int splitPoint, Vector tsdsVec)
    {
	int ii;
	HecTime hectime = new HecTime();
	String firstText = null;
	if (_sortColumn < 6)
	{
	    DescriptionTxColumnModel m = new DescriptionTxColumnModel(((DataSetTx) tsdsVec.elementAt(first)).getDescriptionTx());
	    firstText = m.getColumn(_sortColumn).toString();
	}
	else if (_sortColumn == 6)
	{
	    if (((DataSetTx) tsdsVec.elementAt(first)).getStartTime() ==
                Long.MIN_VALUE)
	    {
		firstText = "";
	    }
	    else
	    {
		hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(first)).
                                        getStartTime());
		firstText = hectime.dateAndTime().toString();
	    }
	}
	else if (_sortColumn == 7)
	{
	    if (((DataSetTx) tsdsVec.elementAt(first)).getEndTime() ==
                Long.MIN_VALUE)
	    {
		firstText = "";
	    }
	    else
	    {
		hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(first)).
                                        getEndTime());
		firstText = hectime.dateAndTime().toString();
	    }
        }

	splitPoint = first;
	for (ii = first + 1; ii <= last; ii++)
	{
            String text = null;
	    if (_sortColumn < 6)
	    {
		DescriptionTxColumnModel m = new DescriptionTxColumnModel(((DataSetTx) tsdsVec.elementAt(ii)).getDescriptionTx());
		text = m.getColumn(_sortColumn).toString();
	    }
	    else if (_sortColumn == 6)
	    {
		if (((DataSetTx) tsdsVec.elementAt(ii)).getStartTime() ==
                    Long.MIN_VALUE)
		{
		    text = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii)).
                                            getStartTime());
		    text = hectime.dateAndTime().toString();
                }
            }
	    else if (_sortColumn == 7)
	    {
		if (((DataSetTx) tsdsVec.elementAt(ii)).getEndTime() ==
                    Long.MIN_VALUE)
		{
		    text = "";
		}
		else
		{
		    hectime.setTimeInMillis(((DataSetTx) tsdsVec.elementAt(ii)).
                                            getEndTime());
		    text = hectime.dateAndTime().toString();
		}
	    }
	    // Elements ordered before the pivot are moved into the growing block just after first;
	    // equal ones stay to the right.
	    if (compare(text, firstText) < 0)
	    {
		splitPoint++;
		interchange(splitPoint, ii, tsdsVec);
	    }
	}

	// Puts the pivot between the smaller block and the rest, its sorted position.
	interchange(first, splitPoint, tsdsVec);
	return splitPoint;
    }

    private void interchange(int from, int to, java.util.Vector tsdsVec)
    {
	Object temp;

	temp = tsdsVec.elementAt(from);
	tsdsVec.setElementAt(tsdsVec.elementAt(to), from);
	tsdsVec.setElementAt(temp, to);
    }

    /**
     * Recursive quicksort over the inclusive range; a range of zero or one element needs no work.
     */
    private void quickSort(int first, int last, Vector tsdsVec)
    {
	int splitPoint;

	if (first < last)
	{
	    splitPoint = first;
	    splitPoint = split(first, last, splitPoint, tsdsVec);
	    quickSort(first, splitPoint - 1, tsdsVec);
	    quickSort(splitPoint + 1, last, tsdsVec);
	}
    }

    // *****************************************************
    // * TableModel methods
    // *****************************************************

    public int findColumn(String columnName)
    {
	// Matches the full label text and returns -1 when no label is equal.
	return _colLabels.indexOf(columnName);
    }

    public Class getColumnClass(int columnIndex)
    {
	// Every column is a String.class
	if (columnIndex >= 0 && columnIndex < _colLabels.size())
	{
	    // Time columns also report String, even though getValueAt returns the dateAndTime result
	    // for them.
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
	// Never null after construction, because the constructor's setCatalog call runs buildModel.
	return _tsdsArray.length;
    }

    public String getColumnName(int col)
    {
	if (col >= 0 && col < _colLabels.size())
	{
	    return _colLabels.elementAt(col).toString();
	}
	return new String("");
    }

    public Object getValueAt(int row, int col)
    {
	if (row < 0 || col < 0)
	{
	    return new String("");
	}
	// Out-of-range cells yield an empty string instead of an exception.
	if (row >= _tsdsArray.length || col >= _colLabels.size())
	{
	    return new String("");
	}

	if (col >= 0 && col < 6)
	{
	    DescriptionTxColumnModel m = 
                new DescriptionTxColumnModel(_tsdsArray[row].getDescriptionTx());
	    // A new column model is built for each cell request, so values always reflect the row's
	    // current description.
	    return m.getColumn(col);
	}
        else if (col == 6)
	{
	    if (_tsdsArray[row].getStartTime() == Long.MIN_VALUE)
	    {
		return "";
	    }

	    HecTime hectime = new HecTime();
	    hectime.setTimeInMillis(_tsdsArray[row].getStartTime());

	    // Returns the dateAndTime result itself; the table renders its text.
	    return hectime.dateAndTime();
	}
        else if (col == 7)
	{
	    if (_tsdsArray[row].getEndTime() == Long.MIN_VALUE)
	    {
		return "";
	    }

	    HecTime hectime = new HecTime();
	    hectime.setTimeInMillis(_tsdsArray[row].getEndTime());

	    return hectime.dateAndTime();
	}

	return new String("");
    }

    public String getRowName(int row)
    {
	return new String("");
    }

    /**
     * Returns null for rows outside the current array, such as -1 when nothing is selected.
     */
    public DataSetTxTemplate getRowObject(int row)
    {
	if (row < 0 || row >= _tsdsArray.length)
	{
	    return null;
	}

	return _tsdsArray[row];
    }

    /**
     * Finds a row by equal description rather than by object identity, so a different data set
     * with the same description maps to that row. Returns Integer.MIN_VALUE for null,
     * non-DataSetTx input or no match.
     */
    public int getRowNum(Object obj)
    {
	if (obj == null || !(obj instanceof DataSetTx))
	{
	    return Integer.MIN_VALUE;
	}

	DataSetTx tsds = (DataSetTx) obj;
	for (int ii = 0; ii < _tsdsArray.length; ii++)
	{
	    if (_tsdsArray[ii].getDescriptionTx().equals(tsds.getDescriptionTx()))
	    {
		return ii;
	    }
	}

	return Integer.MIN_VALUE;
    }
}
