/*
 * Follows a Swing table of time series rows and reports, through observer notifications, which
 * span of times is scrolled into view and which row is selected. A setData call stores the table
 * and column and loads the times array from the table model or the given object. It also registers
 * this object once each on the vertical scroll bar, the selection model and the table model.
 * Scroll events run getScrollSettings, which maps the first and last visible rows to times and
 * notifies "Table Scroll" only on a change. Selection events notify "Row Selection Changed", and
 * table changes reload the times.
 */
package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

	/**
	 * @class ScrollViewData
	 * Tracks the visible and selected rows of a time series table
	 */
	public class ScrollViewData extends G2dData implements G2dObject,
	AdjustmentListener,ListSelectionListener,TableModelListener {
	/**
	 * Holds one integer time per row, cloned from the model, so edits to the model's array show up
	 * here only after updateTimes runs again.
	 */
	public int[] times;
	
	public double ydata[];
	public double ymin,ymax;    // range
	public int numberValues;    // number of times
	public double[] xdataOrg;
	public double[] ydataOrg;
	
	int _xAxisType = 0;
	int _yAxisType = 0;


	/**
	 * These are the first and last visible rows from the previous scroll check, compared on each
	 * call to detect a change; both are -1 before the first call.
	 */
	int _lastRow = -1;
	int _firstRow = -1;
	int _selectedRow = -1;
	int _icolumn = -1;
	/**
	 * This buffer is static, so every instance shares the two slots that adjustmentValueChanged
	 * fills with the visible time range.
	 */
	static double[] _tvals = new double[2];

	boolean _plotXvsY = false;

	boolean _loaded = false;
	JScrollBar _scrollBar = null;
	JTable _table = null;
	ListSelectionModel _lsm = null;
    G2dObject _g2dObject = null;

	public ScrollViewData() {
		this.name = "ScrollView Data";
		this.yunits = "yunits";
	    this.xunits = "min";
	}

    public void setData(JTable table, JScrollPane sp, int icol, 
        double ymin, double ymax, 
        String xUnits, String yUnits, int yparamid) {

        _icolumn = icol;
        _table = table;
        xunits = xUnits;
        yunits = yUnits;

        setYParameterId(yparamid);

        updateTimes();

        _scrollBar = sp.getVerticalScrollBar();
        // Removing before adding keeps a repeated setData from registering the same listener
        // twice; the same pattern follows for the selection and table models.
        _scrollBar.removeAdjustmentListener(this);
        _scrollBar.addAdjustmentListener(this);

        _lsm = _table.getSelectionModel();
        _lsm.removeListSelectionListener(this);
        _lsm.addListSelectionListener(this);

        TableModel tm = _table.getModel();
        tm.removeTableModelListener(this);
        tm.addTableModelListener(this);


        this.ymin = ymin;
        this.ymax = ymax;
        this.bounds = null; // force cached bounds to be updated
        setChanged();
        notifyObservers("reset data");

    }

    public void setData(JTable table, JScrollPane sp, int icol, 
        double ymin, double ymax, G2dObject g2dObject) {

        // When the object is non-null, its axis names, parameter id and GMT offset are used;
        // otherwise placeholder units and id -1 are passed on.
        _g2dObject = g2dObject;
        String xUnits = "xunits";
        String yUnits = "yunits";
        int yparamid = -1;
        if(_g2dObject != null){
            xUnits = g2dObject.getXAxisName();
            yUnits = g2dObject.getYAxisName();
            yparamid = g2dObject.getYParameterId();
            this.setGmtOffset(g2dObject.getGmtOffset());
        }

        setData(table, sp, icol, ymin, ymax, xUnits, yUnits, yparamid);

    }

    public void setData(JTable table, JScrollPane sp, int icol, 
        String xUnits, String yUnits, int yparamid) {

        _icolumn = icol;
        _table = table;
        xunits = xUnits;
        yunits = yUnits;

        setYParameterId(yparamid);

        updateTimes();

        _scrollBar = sp.getVerticalScrollBar();
        _scrollBar.removeAdjustmentListener(this);
        _scrollBar.addAdjustmentListener(this);

        _lsm = _table.getSelectionModel();
        _lsm.removeListSelectionListener(this);
        _lsm.addListSelectionListener(this);

        TableModel tm = _table.getModel();
        tm.removeTableModelListener(this);
        tm.addTableModelListener(this);

        ymin = ymin;
        ymax = ymax;
        this.bounds = null; // force cached bounds to be updated
        setChanged();
        notifyObservers("reset data");

    }
    public void setData(JTable table, JScrollPane sp, int icol, G2dObject g2dObject) {

        _g2dObject = g2dObject;
        String xUnits = "xunits";
        String yUnits = "yunits";
        int yparamid = -1;
        if(_g2dObject != null){
            xUnits = g2dObject.getXAxisName();
            yUnits = g2dObject.getYAxisName();
            yparamid = g2dObject.getYParameterId();
            this.setGmtOffset(g2dObject.getGmtOffset());
        }

        setData(table, sp, icol, xUnits, yUnits, yparamid);

    }

	/**
	 * Fills val with the times of the first and last visible rows. Returns true when either row
	 * index or the count of times differs from the last call. Returns false and leaves val
	 * untouched when there is no table or no rows.
	 */
	public boolean getScrollSettings(double[] val) {

		// return false if table not yet available
		if (_table == null) {
			return false;
		}
		
		int nrows = _table.getRowCount();

		if (nrows < 1) {
			return false;
		}

		// determine the first and last visible rows of the table
		Rectangle rectv = _table.getVisibleRect();
		Point upperleft = rectv.getLocation();
		int firstRow = _table.rowAtPoint(upperleft);
		// Uses the last pixel row inside the visible rectangle, so a row that only starts below
		// the view is not counted.
		Point lowerleft = new Point(rectv.x,rectv.y+rectv.height - 1);
		int lastRow = _table.rowAtPoint(lowerleft);
		
		int numValOld = numberValues;
		
		numberValues = times.length;
		
		// The last row is clamped to the table size and to the times length, and never falls
		// before the first row. For example, 50 rows but 40 times, with rows 30 to 49 visible,
		// gives rows 30 to 39.
		if (lastRow >= nrows) {
			lastRow = nrows-1;
		}
		if (lastRow >= numberValues) {
			lastRow = numberValues -1;
		}
		if (lastRow < firstRow) {
			lastRow = firstRow;
		}
		val[0] = times[firstRow];
		val[1] = times[lastRow];
		
		int numberVisibleRows = lastRow - firstRow +1;
		
		// When every row is visible, both ends take the first time, giving a zero-width range.
		if (numberVisibleRows == nrows) {
			val[0] = times[firstRow];
			val[1] = times[firstRow];
		}

		boolean changed = false;
		
		if (firstRow != _firstRow) {
			_firstRow = firstRow;
			changed = true;
		}
		if (lastRow != _lastRow) {
			_lastRow = lastRow;
			changed = true;
		}

		if (numValOld != numberValues) {
			changed = true;
		}
		
		return changed;

	}
    /**
     * Takes times from the table model when it is a VerifyTSDataSetBase, otherwise from the stored
     * object. If neither qualifies, or the model returns null, the previous times array is kept.
     */
    private void updateTimes(){
		VerifyTSDataSetBase model = null;
		if (_table.getModel() instanceof VerifyTSDataSetBase){
			model = (VerifyTSDataSetBase)_table.getModel();
		} else if(_g2dObject instanceof VerifyTSDataSetBase){
			model = (VerifyTSDataSetBase)_g2dObject;
		} else {
			return;
		}
		int[] itimes = model.getTimes();
		if(itimes !=null ){
			times = itimes.clone();
		}

		numberValues = times.length;
    }
	public String getXAxisName() {
		return "Minutes";
	}

	public String getYAxisName() {
		return yunits;
	}

	public int getXAxisType() {
		return 1;
	}

	public int getYAxisType() {
		return 0;
	}

	public void setXAxisType(int xAxis) {
		_xAxisType = xAxis;
	}

	public void setYAxisType(int yAxis) {
		_yAxisType = yAxis;
	}

	public int getYParameterId() {
		return -1;
	}

	public int getUnitSystem() {
		return 0;
	}

	public void load() {
	}

	public void unload() {
	}

	public WorldRect getBounds() {
		return null;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Observers are notified only when the visible row span or the count of times changed
		// since the last check.
		boolean changed = getScrollSettings(_tvals);
		if (!changed) {
			return;
		}

		setChanged();
		notifyObservers("Table Scroll");
		clearChanged();
		
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips events while the selection is still adjusting, and reports only when the lowest
		// selected index differs from the stored one. For example, growing a selection from row 4
		// to rows 4 through 7 keeps minimum 4 and sends nothing.
		if (!e.getValueIsAdjusting() && e.getFirstIndex() != -1)  {
			if (e.getFirstIndex() < 0) {
				return;
			}
			int firstRow = _lsm.getMinSelectionIndex();
			if (_selectedRow  == firstRow) {
				return;
			}
			_selectedRow = firstRow;
			setChanged();
			notifyObservers("Row Selection Changed");
			clearChanged();
		} else  {
			return;
		}
	}
	public void tableChanged(TableModelEvent e) {
		// Times are reloaded only when the tracked column or all columns change, or rows are inserted or deleted.
		if (e.getColumn() == _icolumn || e.getColumn() == TableModelEvent.ALL_COLUMNS || e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
            updateTimes();

		}
	}
	/**
	 * Returns the time of the selected row, or Integer.MIN_VALUE when there is no table, nothing
	 * is selected, or the stored row is at or past the current row count.
	 */
	public int getRowSelection() {
        if(_table == null )
            return Integer.MIN_VALUE;
        int nrows = _table.getRowCount();
		int selectedRow = _selectedRow;
		if (selectedRow < 0){
            return Integer.MIN_VALUE;
        }
		if (selectedRow >=  nrows){
            return Integer.MIN_VALUE;
        }
		return times[_selectedRow];
	}

}
