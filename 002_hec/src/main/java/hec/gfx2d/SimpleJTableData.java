package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.heclib.util.HecTime;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A curve read from two columns of a table: x values (numbers, or times
 * for a time axis, type 1) against y values. Blank or unreadable cells
 * are left undefined, so they make gaps. It is drawn by SimpleJTableGlyph,
 * which reloads it when the table changes.
 */
public class SimpleJTableData extends G2dData
{
  /** x values of each curve */
  public double[][] xdata;
  /** y values of each curve */
  public double[][] ydata;
  /** the number of rows of each curve */
  public int[] _rowData;
  public RmaJTable _table;
  public int _xCol = -1;
  public int _yCol = -1;
  protected int _xAxisType = 0;

  public SimpleJTableData()
  {
    name = "Table Data";
  }

  public void setXAxisType(int type) { _xAxisType = type; }
  public int getXAxisType() { return _xAxisType; }

  public String getXAxisName() { return xunits; }
  public String getYAxisName() { return yunits; }

  public int getCurveCount()
  {
    return ydata == null ? 0 : ydata.length;
  }

  public String getCurveName(int i)
  {
    if(_table != null && _yCol >= 0 && _yCol < _table.getColumnCount())
      return _table.getColumnName(_yCol);
    return name;
  }

  /** Reads the curve from the columns of the table; a null table or negative column leaves no data. */
  public void setData(RmaJTable tbl, int xCol, int yCol)
  {
    _table = tbl;
    _xCol = xCol;
    _yCol = yCol;
    bounds = null;
    if(tbl == null || xCol < 0 || yCol < 0)
    {
      xdata = null;
      ydata = null;
      _rowData = null;
    }
    else
    {
      int n = tbl.getRowCount();
      xdata = new double[1][n];
      ydata = new double[1][n];
      for(int i = 0; i < n; i++)
      {
        xdata[0][i] = cellValue(tbl.getCell(i, xCol), _xAxisType == Axis.TIME || _xAxisType == Axis.SEASONAL);
        ydata[0][i] = cellValue(tbl.getCell(i, yCol), false);
      }
      _rowData = new int[] {n};
    }
    setChanged();
    notifyObservers(DATA_CHANGED);
  }

  /** @return the number in the cell (a time in minutes if asked), undefined when there is none */
  static double cellValue(Object cell, boolean time)
  {
    if(cell == null || cell.toString().trim().length() == 0)
      return RMAConst.UNDEFINED_DOUBLE;
    if(cell instanceof Number)
      return ((Number)cell).doubleValue();
    if(time)
    {
      HecTime t = new HecTime();
      if(t.set(cell.toString().trim()) != 0 || !t.isDefined())
        return RMAConst.UNDEFINED_DOUBLE;
      return t.value();
    }
    return RMAIO.parseDouble(cell.toString().trim(), RMAConst.UNDEFINED_DOUBLE);
  }

  public WorldRect getBounds()
  {
    if(bounds != null || xdata == null)
      return bounds == null ? null : new WorldRect(bounds);
    WorldRect r = null;
    for(int c = 0; c < xdata.length; c++)
    {
      for(int i = 0; i < _rowData[c]; i++)
      {
        double x = xdata[c][i], y = ydata[c][i];
        if(!RMAConst.isValidValue(x) || !RMAConst.isValidValue(y))
          continue;
        if(r == null)
          r = new WorldRect(x, y, x, y);
        else
          r.union(new WorldRect(x, y, x, y));
      }
    }
    bounds = r;
    return r == null ? null : new WorldRect(r);
  }

  /** @return the data point with x nearest pt's x, null when there is none */
  public WorldPt getNearestDataPt(WorldPt pt)
  {
    WorldPt best = null;
    double d = Double.MAX_VALUE;
    for(int c = 0; xdata != null && c < xdata.length; c++)
    {
      for(int i = 0; i < _rowData[c]; i++)
      {
        if(!RMAConst.isValidValue(xdata[c][i]) || !RMAConst.isValidValue(ydata[c][i]))
          continue;
        double e = Math.abs(xdata[c][i] - pt.e);
        if(e < d)
        {
          d = e;
          best = new WorldPt(xdata[c][i], ydata[c][i]);
        }
      }
    }
    return best;
  }
}
