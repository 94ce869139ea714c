/*
 * Draws each curve of a SimpleJTableData as line segments and builds tooltips from the nearest
 * data point. draw rebuilds the line array when the curve count changes, registers itself once as
 * a listener on the table, then splits each curve into runs of valid points. These runs are
 * collected in the shared xarray/yarray buffers and passed to that curve's line. A table change
 * reloads the data on the Swing event thread and repaints the viewport.
 */
package hec.gfx2d;

import hec.data.DataSetException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.Axis;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *
 * This class is used for displaying tables...  The class
 * draws the tables as simple line charts
 *
*/
public class SimpleJTableGlyph extends G2dGlyph implements TableChangeListener {

  SimpleJTableData _obj; // data object for the glyph
  /**
   * Scratch buffers that every curve reuses during draw; their 10000 capacity is why draw flushes
   * a run once it reaches 10000 points.
   */
  double[] xarray = new double[10000];
  double[] yarray = new double[10000];

  /**
   * Cleared by the first draw that finds a table, so the listener is added only once per glyph.
   */
  protected boolean _firstDraw = true;
  /**
   * Public constructor
   *
   * @param view the Viewport the glyph lives in
   * @param map the SimpleJTableData object under the glyph
   * @param scl the scale system for displaying the data object
   */
  public SimpleJTableGlyph(Viewport view, SimpleJTableData map, Scale scl) {
    super(view, map, scl);
    _obj = map;
  }

  /**
   * Builds the Lines in the LineArray
   */
  protected void buildLineArray() {
    super.buildLineArray();
    for (int i = 0; (_g2dObject != null ) && (i < _g2dObject.getCurveCount()); i++)
    {
      // Assumes the data object is a SimpleJTableData; each line's label is set to the curve name
      // it was just given.
      _lineArray[i].setName(((SimpleJTableData)_g2dObject).getCurveName(i));
      _lineArray[i].setLineLabel(_lineArray[i].getName());
    }
  }


  /**
   * Draws the simple table
   * @param g the Graphics context
   */
  public void draw(Graphics g) {
    // Rebuilding when the curve count differs keeps _lineArray[j] in range for every curve indexed
    // below.
    if ( ( _lineArray == null ) ||
         ( _lineArray.length != _obj.getCurveCount() ) ) {
      buildLineArray();
    }

    int imax;
    int ioff = 0;
    if ( (_obj.xdata != null) && (_obj.ydata != null) ) {
      // _rowData holds the point count of each curve; without it there is nothing to draw.
      if ( _obj._rowData == null )
        return;

      if ((_firstDraw) && (_obj._table != null))
      {
        _obj._table.addTableChangeListener(this);
        _firstDraw = false;
      }
      Rectangle rect = getVisibleRect();

      // clear out the previous lines...
      int i;
      for (i = 0; i<_lineArray.length; i++) {
        _lineArray[i].clearLineData();
      }
      int number = 0;
      int xDataIndex = 0;
      int yDataIndex = 0;
      for (int j = 0; j < _obj.getCurveCount(); j++) {
        // Curves beyond the number of x or y arrays reuse the last array; e.g. three curves with
        // one x array all read xdata[0].
        xDataIndex = (j < _obj.xdata.length) ? j : _obj.xdata.length -1 ;
        yDataIndex = (j < _obj.ydata.length) ? j : _obj.ydata.length -1 ;

        number = 0;
        for (i=0; i < _obj._rowData[j]; i++) {

          double dx = _obj.xdata[xDataIndex][i];
          double dy = _obj.ydata[yDataIndex][i];

          // invalid or undefined values leave gaps in lines
          if ( RMAConst.isValidValue(dx) && (RMAConst.isValidValue(dy)) ) {

            xarray[number] = dx;
            yarray[number] = dy;
            number++;
          }
          else {  // undef space in line - if number > 0, draw a polyline
            // An invalid point ends the current run, which is flushed as its own segment so a gap
            // shows; y values 1, invalid, 3 give segments [1] and [3].
            if ( number > 0 ) {

              _lineArray[j].addLineData(xarray, yarray, number);
              number = 0;
            }
          }
          // A full buffer is flushed so the next write starts at index 0; the next segment then
          // begins after this one, and the two are not joined.
          if ( number >= 10000 ) {
            _lineArray[j].addLineData(xarray, yarray, number);
            number = 0;
          }

        }  // end for the number of points in the curve

        // Flushes the last run, which no invalid point closed.
        if ( number > 0 ) {
          _lineArray[j].addLineData(xarray, yarray, number);
        }

      } // end for the number of curves

      for (i=0; i < _obj.getCurveCount(); i++ ) {
        _lineArray[i].drawLine(g, rect);
      }
    }
  }

  /**
   * getToolTipText() mouse event listener
   *
   * @param e the mouse event
   * @return tooltip string
   */
  public String getToolTipText(MouseEvent e) {
    if (e == null)
      return null;
    LocalPt pt = new LocalPt(e.getX(), e.getY());
    if (_line.contains(pt)) {
      LocalPt rpt = _line.getNearestDataPt(pt);
      if (rpt != null) {
        // The nearest line pixel is turned into world coordinates and then snapped to a real data
        // point.
        double xval = _scale.x2e(rpt.x);
        double yval = _scale.y2n(rpt.y);
        WorldPt wp = new WorldPt(xval,yval);
        wp = _obj.getNearestDataPt(wp);
        if ( wp == null )
          return null;

        try
        {
          // Units are converted only when the parameter and both unit systems are known, and x
          // only off a time axis; if conversion throws, xval/yval keep the scale-derived values
          // rather than the snapped point.
          if ( _obj.getYParameterId() != Parameter.PARAMID_UNDEFINED &&
               _obj.getUnitSystem() != 0 &&
               _scale.getDisplayUnitSystem() != 0 )
          {
            yval = Units.convertUnits(wp.n,_obj.getYParameterId(),
                                      _obj.getUnitSystem(),
                                      _scale.getDisplayUnitSystem());

            if ( _obj.getXAxisType() != Axis.TIME &&
                 _obj.getXParameterId() != Parameter.PARAMID_UNDEFINED )
            {
              xval = Units.convertUnits(wp.e,_obj.getXParameterId(),_obj.getUnitSystem(),_scale.getDisplayUnitSystem());
            }
          }
          else
          {
            yval = wp.n;
            xval = wp.e;
          }
        }
        catch(DataSetException exp)
        {

        }
        if ( _obj.getXAxisType() != Axis.TIME )
        {
          return new String("[" + RMAIO.setPrecision2(xval,2) + "," +
                            Double.toString(yval) + "]");
        }
        else    // TIME AXIS
        {
          int dataHourOffset = _obj.getGmtOffset();
          TimeZone dispTimeZone = _scale.getDisplayTimeZone();
          HecTime hTime = new HecTime();
          hTime.set((int)wp.e);
          if ( RMAConst.isValidValue(dataHourOffset) && dispTimeZone != null )
          {
            int diff;
            // Raw offset in milliseconds divided by 3600000 gives hours, plus one during daylight
            // time; data offset -8 against display -5 in daylight gives diff -4, moving the time
            // forward.
            int dispHourOffset = dispTimeZone.getRawOffset()/3600000;
            if ( dispTimeZone.inDaylightTime(hTime.getJavaDate(0)) )
              dispHourOffset++;

            diff = dataHourOffset - dispHourOffset;

            hTime.subtract(diff*60);
          }
          String yvalstr = RMAIO.setPrecision2(yval, 2);

          return new String("[" + hTime.dateAndTime()  + " ," +
                            yvalstr +
                            "]");
        }

      }
    }
    return null;
  }

  public void tableDataChanged(TableUpdateEvent event)
  {
    if ( _obj._table != null ) {
      // The reload is deferred to the Swing event thread and re-reads the table with the stored
      // columns before repainting.
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run()
          {
            _obj.setData(_obj._table,_obj._xCol,_obj._yCol);
            _viewport.paintGfx();
          }
        }
      );
    }
  }


}
