package hec.dataTable;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The table of one or more time series: a row for every time any of
 * them has (sorted), an ordinate column, the date and time in one or two
 * columns, then a value column (and a quality column, if asked) per series.
 * Times show in the global view time zone when one is set. Extra blank
 * rows (extendable tables) take new values at the series' interval.
 */
public class TimeSeriesDataModel extends AbstractTableModel
{
  private static TimeZone _globalViewTimeZone = null;

  protected Vector _dataColumns = new Vector();
  protected int[] _times = new int[0];
  protected boolean _showQuality = false;
  protected boolean _twoColumns = false;
  protected int _dateStyle = 4;
  protected int _extraRows = 0;
  protected boolean _editable = false;

  public static TimeZone getGlobalViewTimeZone() { return _globalViewTimeZone; }

  public TimeSeriesDataModel(List<TimeSeriesContainer> series, boolean showQuality)
  {
    _showQuality = showQuality;
    for(TimeSeriesContainer tsc : series)
      _dataColumns.add(new TimeSeriesColumnBase(tsc));
    rebuildRows();
  }

  public Vector getDataColumns() { return _dataColumns; }

  public void rebuildRows()
  {
    TreeSet<Integer> set = new TreeSet<Integer>();
    for(Object o : _dataColumns)
    {
      TimeSeriesContainer tsc = ((TimeSeriesColumnBase)o).getContainer();
      for(int i = 0; tsc.times != null && i < Math.min(tsc.numberValues, tsc.times.length); i++)
        set.add(tsc.times[i]);
    }
    _times = new int[set.size()];
    int k = 0;
    for(int t : set)
      _times[k++] = t;
    fireTableStructureChanged();
  }

  public void setDateTimeAsTwoColumns(boolean b) { _twoColumns = b; fireTableStructureChanged(); }
  public boolean getDateTimeAsTwoColumns() { return _twoColumns; }
  public void setDateStyle(int style) { _dateStyle = style; fireTableDataChanged(); }
  public void setExtraRows(int n) { _extraRows = Math.max(0, n); fireTableDataChanged(); }
  public void setEditable(boolean b) { _editable = b; }
  public boolean isEditable() { return _editable; }

  /** @return the number of columns before the data columns */
  public int getTimeColumns() { return _twoColumns ? 3 : 2; }
  int perSeries() { return _showQuality ? 2 : 1; }

  public int getRowCount() { return _times.length + _extraRows; }
  public int getColumnCount() { return getTimeColumns() + _dataColumns.size() * perSeries(); }

  public String getColumnName(int c)
  {
    if(c == 0) return "Ordinate";
    if(c < getTimeColumns())
      return _twoColumns ? (c == 1 ? "Date" : "Time") : "Date / Time";
    int k = (c - getTimeColumns()) / perSeries();
    TimeSeriesColumnBase col = (TimeSeriesColumnBase)_dataColumns.get(k);
    return (c - getTimeColumns()) % perSeries() == 1 ? "Quality" : col.getName();
  }

  /** @return the time of the row in minutes (for blank rows, following the last at the interval) */
  public int getTime(int row)
  {
    if(row < _times.length)
      return _times[row];
    int interval = 0;
    if(!_dataColumns.isEmpty())
      interval = ((TimeSeriesColumnBase)_dataColumns.get(0)).getContainer().interval;
    if(interval <= 0 && _times.length > 1)
      interval = _times[_times.length - 1] - _times[_times.length - 2];
    if(interval <= 0)
      interval = 60;
    int last = _times.length > 0 ? _times[_times.length - 1]
      : ((TimeSeriesColumnBase)_dataColumns.get(0)).getContainer().startTime - interval;
    return last + (row - _times.length + 1) * interval;
  }

  HecTime viewTime(int row)
  {
    HecTime t = new HecTime();
    t.set(getTime(row));
    if(_globalViewTimeZone != null && !_dataColumns.isEmpty())
    {
      String id = ((TimeSeriesColumnBase)_dataColumns.get(0)).getContainer().timeZoneID;
      if(id != null)
        HecTime.convertTimeZone(t, TimeZone.getTimeZone(id), _globalViewTimeZone);
    }
    return t;
  }

  public Object getValueAt(int row, int c)
  {
    if(c == 0)
      return row + 1;
    if(c < getTimeColumns())
    {
      HecTime t = viewTime(row);
      if(!_twoColumns)
        return t.dateAndTime(_dateStyle);
      return c == 1 ? t.date(_dateStyle) : t.time();
    }
    if(row >= _times.length)
      return null;
    int k = (c - getTimeColumns()) / perSeries();
    TimeSeriesColumnBase col = (TimeSeriesColumnBase)_dataColumns.get(k);
    // Object casts: an Integer/Double ?: would unbox, and a missing value (null) would throw
    return (c - getTimeColumns()) % perSeries() == 1 ? (Object)col.getQuality(_times[row]) : (Object)col.getValue(_times[row]);
  }

  public Class getColumnClass(int c)
  {
    if(c == 0) return Integer.class;
    if(c < getTimeColumns()) return String.class;
    return (c - getTimeColumns()) % perSeries() == 1 ? Integer.class : Double.class;
  }

  public boolean isCellEditable(int row, int c)
  {
    return _editable && c >= getTimeColumns() && (c - getTimeColumns()) % perSeries() == 0;
  }

  public void setValueAt(Object value, int row, int c)
  {
    if(!isCellEditable(row, c))
      return;
    Double v = null;
    if(value instanceof Number)
      v = ((Number)value).doubleValue();
    else if(value != null && value.toString().trim().length() > 0)
      v = Double.valueOf(value.toString().trim());
    int time = getTime(row);
    TimeSeriesColumnBase col = (TimeSeriesColumnBase)_dataColumns.get((c - getTimeColumns()) / perSeries());
    col.setValue(time, v);
    if(row >= _times.length)
    {
      int extra = _extraRows;
      rebuildRows();
      _extraRows = extra;
      fireTableDataChanged();
    }
    else
      fireTableCellUpdated(row, c);
  }

  /** @return the data column index (series) of a table column, -1 for the time columns */
  public int getSeriesIndex(int c)
  {
    return c < getTimeColumns() ? -1 : (c - getTimeColumns()) / perSeries();
  }
}
