package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.WorldPt;
import hec.geometry.WorldRect;
import hec.heclib.util.HecTime;

import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The G2dSimpleJTableSeasonalData class supports maps
 * of single valued seasonal x-y data (e.g. a seasonal rating table).
*/
public class SimpleJTableSeasonalData extends G2dData implements G2dObject {
  /**
   * Stored for y cells that fail to parse, and used as the "no default computed" flag in setData.
   * getBounds ignores it for y.
   */
  public static final double UNDEF_DBL = -901.1;    // Undefined double value identifier
  public double[] xdata;                            // Array of X data
  public double[] ydata;                            // Array of Y data
  public int _rows = 0;                             // number of data rows
  public int _startRow = 0;                         // the minimum row for the dataset
  int _yRows;                                       // the number of y rows
  int _xRows;                                       // the number of x rows
  int _xAxisType = 0;                               // the type of data on the x axis
  int _yAxisType = 0;                               // the type of data on the y axis
  /**
   * Default public constructor
   */
  public SimpleJTableSeasonalData() {
    name = "Simple Table Seasonal Data";
    xunits = "xunits";
    yunits = "yunits";
    // A 100-point sine sample so the object has data before setData. x runs from 0 in steps of
    // PI/20 (about 0.157) up to about 15.55, and y = 5 sin x.
    xdata = new double[100];
    ydata = new double[100];
    for ( int i = 0; i < 100; i++) {
      xdata[i] = Math.PI*(double)i/20.;
      ydata[i] = 5.*Math.sin(xdata[i]);
    }
  }

  /**
   * Returns the associated x axis name
   *
   * @return name of the x axis
   */
  public String getXAxisName() {
    return xunits;
  }

  /**
   * Returns the associated y axis name
   *
   * @return name of the y axis
   */
  public String getYAxisName() {
    return yunits;
  }

  /**
   * Sets the type of the data along the x axis.
   *
   * @param xAxis the type of axes the data is to be displayed for
   */
  public void setXAxisType(int xAxis)
  {
    _xAxisType = xAxis;
  }

  /**
   * Returns the type of x axes data being displayed
   *
   * @return the type of the x axis data
   */
  public int getXAxisType()
  {
    return _xAxisType;
  }
  /**
   * Sets the type of the data along the y axis.
   *
   * @param yAxis the axis the data is to be displayed for
   */
  public void setYAxisType(int yAxis)
  {
    _yAxisType = yAxis;
  }

  /**
   * Returns the type of y axes data being displayed
   *
   * @return the type of the y axis data
   */
  public int getYAxisType()
  {
    return _yAxisType;
  }
  /**
   * Sets the object's data using data from the passed table.
   *
   * @param tbl the table from which to get the data
   * @param xCol the x parameter column
   * @param yCol the y parameter column
   */
  public void setData(RmaJTable tbl,int[] xCol,int[] yCol)
  {
    // Flags shared by both fills. Index 0 is set when a Jan 1 start point is prepended, index 1
    // when a Dec 31 end point is appended. x is filled first, so the y fill sees the flags and
    // reserves slot 0 to match.
    boolean[] defaultValues = new boolean[2];
    if ( tbl != null )
    {
      double defValue = UNDEF_DBL;


      xdata = new double[tbl.getRowCount() + 2];
      ydata = new double[tbl.getRowCount() + 2];

      _xRows = fillData(tbl,xdata,xCol,_xAxisType,false,defaultValues);

      _yRows = fillData(tbl,ydata,yCol,_yAxisType,true,defaultValues);
      if ( defaultValues[1] )
      {
        // Interpolates y across the year wrap, between the last real point (xdata[_xRows-2]) and
        // the first real point. For example, a last y of 10, a first y of 20, 1 day to year end
        // and 3 days from year start give 10 + 10*1/4 = 12.5.
        defValue = getDefYValue(ydata[_yRows-1],
                                (defaultValues[0]? ydata[1] : ydata[0]),
                                xdata[_xRows-1],
                                (defaultValues[1] ? xdata[_xRows-2] : xdata[_xRows-1]),
                                (defaultValues[0] ? xdata[1] : xdata[0]),
                                xdata[0]);
        // The same value goes at both ends, so the seasonal curve starts and ends at one level.
        ydata[_yRows++] =  defValue;
        if ( defaultValues[0] ) ydata[0] = defValue;
      }
      // With only a start default, the call passes the same x twice. That makes b = 0, so slot 0
      // simply gets the last y.
      if ( defaultValues[0] )
      {
        if ( defValue != UNDEF_DBL )
          ydata[0] = defValue;
        else
          ydata[0] = defValue = getDefYValue(ydata[_yRows-1],
                                       ydata[1],xdata[_xRows-1]
                                       ,xdata[_xRows-1],xdata[1],xdata[0]);
      }

      // Uses the shorter count so drawing and bounds never index past either series.
      _rows = _yRows < _xRows ? _yRows : _xRows;
    }
    else {
      xdata = null;
      ydata = null;
      _rows = _xRows = _yRows = 0;
    }
    // Dropping bounds forces getBounds to rescan the new data.
    bounds = null;
    setChanged();
    notifyObservers("reset data");
    clearChanged();
  }
  /**
   * Sets the object's data using data from the passed table.
   * The axes don't have to be ordered regular, regular then time then arbitrary
   * so the argument names must be appropriate for what's on the axes.
   * @param tbl the table from which to get the data
   * @param xCol the column of x data, if it is a time, it is the date column
   * @param yCol the column of y data, if there is a date it is the date column
   */
  public void setData(RmaJTable tbl,int xCol,int yCol)
  {
    boolean[] defaultValues = new boolean[2];
    if ( tbl != null )
    {

      xdata = new double[tbl.getRowCount() + 2];
      ydata = new double[tbl.getRowCount() + 2];


      // Fill order depends on the x axis type. The second fill sees the first fill's
      // defaultValues[0] and skips slot 0, which keeps x and y aligned.
      if ( _xAxisType == Axis.TIME || _xAxisType == Axis.SEASONAL ) {

        _xRows = fillData(tbl,xdata,xCol,_xAxisType,defaultValues);
        _yRows = fillData(tbl,ydata,yCol,_yAxisType,defaultValues);
      }
      else {
        _yRows = fillData(tbl,ydata,yCol,_yAxisType,defaultValues);
        _xRows = fillData(tbl,xdata,xCol,_xAxisType,defaultValues);
      }
      _rows = _yRows < _xRows ? _yRows : _xRows;
    }
    else {
      xdata = null;
      ydata = null;
      _rows = _xRows = _yRows = 0;
    }
    bounds = null;
    setChanged();
    notifyObservers("reset data");
    clearChanged();
  }

  /**
   * Sets the x data based on the column index and the data as a double
   *
   * @param xPos the column to set
   * @param data the new data
   */
  public void setXDataElement(int xPos,double data)
  {
    // Indices at or past the end are ignored.
    if ( xPos >= xdata.length )
      return;
    xdata[xPos] = data;
   }

  /**
   * Sets the y data based on the column index and the data as a double
   *
   * @param yPos the column to set
   * @param data the new data
   */
  public void setYDataElement(int yPos,double data)
  {
    if ( yPos >= ydata.length )
      return;
    ydata[yPos] = data;
  }
  /**
   * Sets the starting row to read from
   *
   * @param row the minimum row to read from
   */
  public void setStartRow(int row)
  {
    _startRow = row;
  }
  /**
   * Returns the starting row from which to read
   *
   * @return the minimum row to read from
   */
  public int getStartRow()
  {
    return _startRow;
  }

  /**
   * Fills the data array from the table using a single column reference.
   *
   * @param tbl the table model from which to get the data
   * @param dataArray the double array in which to load the data
   * @param col the x or y column to get the data
   * @param axisType the type of data located along the axis (irregular, regular, time etc.)
   *
   * @return number of rows of data in the table
   */
  int fillData(RmaJTable tbl,double[] dataArray,int col,int axisType,boolean[] defaultValues)
  {
    // Values start at index 0, or index 1 after a prepended or
    // reserved start slot.
    int rows = 0;
    HecTime ht = null;
    double defValue = UNDEF_DBL;


    // axis types 1 and 2 hold time values
    if  ((axisType == Axis.TIME || axisType == Axis.SEASONAL ))
    {
      // The row at _startRow decides whether a start default is needed.
      ht = new HecTime();
      // parse out the dates...
      Object dataObj = tbl.getCell(_startRow,col);
      try
      {
        // Integer text is taken as an HecTime value. A result of Integer.MIN_VALUE, or a
        // NumberFormatException, sends the text to ht.set as a date string.
        int t  = RMAIO.parseInt(dataObj.toString());
        if ( t == Integer.MIN_VALUE ) {
          ht.set(dataObj.toString());
        }
        else
          ht.set(t);

      }
      catch(NumberFormatException nfe)
      {
        ht.set(dataObj.toString());
      }

      // if not starting with a January 1, add a default date...
      if ( ht.month() != 1 || ht.day() != 1 || ht.hour() != 0 || ht.minute() != 0)
      {
        ht.set("01Jan 0000");
        defaultValues[0] = true;
        dataArray[rows++] = ht.value();
      }
    }
    else if ( defaultValues[0] )
    {
      rows++;
    }

    for (int i = _startRow; i< tbl.getRowCount(); i++)
    {
      try
      {
        // get row info...
        Object dataObj = tbl.getCell(i,col);
        // Blank cells take no slot, so the array is compacted and rows counts only non-blank
        // cells.
        if ( dataObj.toString().trim().equals("") )
          continue;

        if ( (axisType != Axis.TIME) && (axisType != Axis.SEASONAL) ) {

          dataArray[rows++] = RMAIO.parseDouble(dataObj);
        }
        else {    // PARSE TIME

          try
          {
            int t  = RMAIO.parseInt(dataObj.toString());
            if ( t == Integer.MIN_VALUE )
            {
              ht.set(dataObj.toString());
            }
            else
              ht.set(t);
          }
          catch(NumberFormatException nfe)
          {
            ht.set(dataObj.toString());
          }

          dataArray[rows++] = ht.value();
        }


      }
      catch (Exception e) {
        // A failing row is printed and dropped, so it takes no slot.
        System.out.println("ouch. " + e);
      }
    }

    // add a default ending date if the last date is not December 31

    if ( (axisType == Axis.TIME) || (axisType == Axis.SEASONAL) )
    {
      // The stored value is read back through an int cast to test for a Dec 31 end.
      ht.set((int) dataArray[rows - 1]);
      if (ht.month() != 12 || ht.day() != 31 || ht.hour() != 24 || ht.minute() != 0)
      {
        ht.set("31Dec 2400");
        defaultValues[1] = true;
        dataArray[rows++] = ht.value();
      }
    }
    return rows;
  }
  /**
   * Fills the data array from the table. If the axis data is time, then the adjusted columns are passed as an
   * array otherwise it is just the single column reference
   *
   * @param tbl the table model from which to get the data
   * @param dataArray the double array in which to load the data
   * @param col the x or y column to get the data
   * @param axisType the type of data located along the axis (irregular, regular, time etc.)
   *
   * @return number of rows of data in the table
   */
  int fillData(RmaJTable tbl,double[] dataArray,int[] col,int axisType,boolean isX,boolean[] defaultValues)
  {
    Object dataObj = null;
    double defValue = UNDEF_DBL;


    int rows = 0;
    HecTime ht = null;

    if ( (axisType == Axis.TIME) || (axisType == Axis.SEASONAL) )
    {
      ht = new HecTime();
      // parse out the dates...
      dataObj = tbl.getCell(_startRow,col[0]);
      for (int colIdx = 1; colIdx < col.length; colIdx++ )
      {
        // Multiple columns are joined with single spaces, so "01Mar" and "1200" become "01Mar
        // 1200".
        dataObj = dataObj.toString() + " " + tbl.getCell(_startRow,col[colIdx]).toString();
      }
      try
      {
        int t  = RMAIO.parseInt(dataObj.toString());
        if ( t == Integer.MIN_VALUE ) {
          ht.set(dataObj.toString());
        }
        else
          ht.set(t);

      }
      catch(NumberFormatException nfe)
      {
        ht.set(dataObj.toString());
      }

      // if not starting with a January 1, add a default date...
      if ( ht.month() != 1 || ht.day() != 1 || ht.hour() != 0 || ht.minute() != 0)
      {
        // Any start other than exactly Jan 1 00:00 prepends a "01Jan 0000" point in slot 0 and
        // raises defaultValues[0].
        ht.set("01Jan 0000");
        defaultValues[0] = true;
        dataArray[rows++] = ht.value();
      }
    }
    else if ( defaultValues[0] )
    {
      // On a non-time axis, slot 0 is reserved when the other axis already prepended a start
      // point.
      rows++;
    }

    for (int i = _startRow; i< tbl.getRowCount(); i++)
    {
      try
      {
        // get row info...
        dataObj = tbl.getCell(i,col[0]);
        for (int colIdx = 1; colIdx < col.length; colIdx++)
        {
          dataObj = dataObj.toString() + " " + tbl.getCell(i,col[colIdx]).toString();
        }
        if ( dataObj.toString().trim().equals("") )
          continue;

        if ( (axisType != Axis.TIME) && (axisType != Axis.SEASONAL) )
        {
          // Unparsable numbers become UNDEF_DBL and still take a slot, so this row stays aligned
          // with the other axis.
          double dbl = RMAIO.parseDouble(dataObj.toString(),
                                      UNDEF_DBL);
          dataArray[rows++] = dbl;
        }
        else
        {    // PARSE TIME
          try
          {
            int t  = RMAIO.parseInt(dataObj.toString());
            if ( t == Integer.MIN_VALUE )
            {
              ht.set(dataObj.toString());
            }
            else
              ht.set(t);
          }
          catch(NumberFormatException nfe)
          {
            ht.set(dataObj.toString());
          }

          dataArray[rows++] = ht.value();

        }


      }
      catch (Exception e) {
        System.out.println("ouch2. " + e);
      }
    }

    // add a default ending date if the last date is not December 31

    if ( (axisType == Axis.TIME) || (axisType == Axis.SEASONAL) ) {
      ht.set((int)dataArray[rows-1]);
      // A "31Dec 2400" point is appended unless the last value is exactly Dec 31, hour 24, minute
      // 0.
      if ( ( ht.month() != 12 ) ||
           ( ht.day() != 31 ) ||
           ( ht.hour() != 24 ) ||
           ( ht.minute() != 0) )
      {
        ht.set("31Dec 2400");
        defaultValues[1] = true;
        dataArray[rows++] = ht.value();
      }
    }
    return rows;
  }

  /**
   * Loads data if necessary
   */
  public void load() {}

  /**
   * Unloads data
   */
  public void unload() {}

  /**
   * Returns the bounds for the object
   *
   * @return bounds for the object
   */
  public WorldRect getBounds() {
    if ((xdata == null) || (ydata == null))
      return null;


    // Cached until setData clears it. Seeded from index 0; x is tested only for validity, while y
    // also skips UNDEF_DBL.
    if ((bounds == null)) {
      bounds = new WorldRect(xdata[0], ydata[0], xdata[0], ydata[0]);
      for (int i=1; i < _rows; i++) {
        if(RMAConst.isValidValue(xdata[i]))
        {
          if (bounds.w > xdata[i])
            bounds.w = xdata[i];
          else if (bounds.e < xdata[i])
            bounds.e = xdata[i];
        }
        if(RMAConst.isValidValue(ydata[i]) && ydata[i] != UNDEF_DBL) {
          if (bounds.s > ydata[i])
            bounds.s = ydata[i];
          if (bounds.n < ydata[i])
            bounds.n = ydata[i];
        }
      }
    }
    return bounds;
  }

  /**
   * Returns the y value that corrosponds to the default x value
   * based on the previous value.
   * @param pYlast the value of y from the previous year.
   * @param pYfirst the value of y from the first year.
   * @param pXend the value of x from the previous year.
   * @param pXlast the value of x from the previous year.
   * @param pXfirst the value of x from the first year.
   * @param pXstart the default x value.
   *
   */
  private double getDefYValue(double pYlast,
                              double pYfirst,
                              double pXend,

                              double pXlast,
                              double pXfirst,

                              double pXstart)
  {
    // yLast + (yFirst - yLast) * b / (b + c). Here b is the gap from the last real x to the year
    // end, and c is the gap from the year start to the first real x.
    double a = pYfirst - pYlast;
    double b = pXend - pXlast;
    double c = pXfirst -pXstart;

    return (pYlast + ((a*b)/(b+c)));
  }
  /**
   * Returns the nearest data point given the WorldPt in data coordinates
   *
   * @param pt the point representing a data point
   * @return WorldPt the nearest real data point on the Map
   */
  public WorldPt getNearestDataPt(WorldPt pt) {
    // Linear scan over _xRows points. An exact hit returns the query point itself, and on equal
    // distances the earlier point wins.
    if (_xRows == 0)
      return null;
    double y2 = -1.0;
    double x2 = -1.0;
    double y1 = -1.0;
    double x1 = -1.0;


    double dist = java.lang.Double.POSITIVE_INFINITY;
    WorldPt closestPt = null;
    double tmp;
      // Find the nearest data location and return it.

    for (int z = 0; z < _xRows; z++) {

      if (closestPt == null)
        closestPt = new WorldPt(xdata[0], ydata[0]);
      x1 = xdata[z];
      y1 = ydata[z];
      double dx = pt.e - x1, dy = pt.n - y1;
      if (dx == 0.0 && dy == 0.0)
        return pt;
      else {
        if ( ( tmp = Math.sqrt(dx * dx + dy * dy) ) < dist) {
          dist = tmp;
          closestPt.init(x1, y1);
        }
      }
    }
    return closestPt;
  }
}
