package hec.gfx2d;

import hec.data.DataSetException;
import hec.data.Units;
import hec.geometry.LocalPt;
import hec.geometry.Scale;
import hec.geometry.WorldPt;
import hec.heclib.util.HecTime;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 *
 * This class is used for displaying tables...  The class
 * draws the tables as simple line charts
 *
*/
public class SimpleJTableSeasonalGlyph extends G2dGlyph {

  SimpleJTableSeasonalData _obj; // data object for the glyph

  /**
   * Public constructor
   *
   * @param view the Viewport the glyph lives in
   * @param map the SimpleJTableSeasonalData object under the glyph
   * @param scl the scale system for displaying the data object
   */
  public SimpleJTableSeasonalGlyph(Viewport view, SimpleJTableSeasonalData map, Scale scl) {
    super(view, map, scl);
    _obj = map;
  }

  /**
   * Draws the simple table seasonal data
   * @param g the Graphics context
   */
  public void draw(Graphics g) {

    int imax;
    int ioff = 0;
    if ( (_obj.xdata != null) && (_obj.ydata != null) ) {

      Rectangle rect = getVisibleRect();
      // Each run is copied from index 0, so these buffers hold one run at a time.
      double[] xarray = new double[10000];
      double[] yarray = new double[10000];
      int i;
      // draw each run of valid points as its own line, skipping invalid points
      for (; ioff < _obj._rows; ioff += i) {
        imax = 0;
        for (i=0; i + ioff < _obj._rows; i++) {
          if ( (!RMAConst.isValidValue(_obj.xdata[i + ioff])) ||
               (!RMAConst.isValidValue(_obj.ydata[i + ioff])) ) {
            // Counting past the invalid point makes ioff skip it. For example, with 5 rows and row
            // 2 invalid, rows 0-1 are drawn and the next run starts at row 3.
            i++;
            break;
          }
          xarray[i] = _obj.xdata[i + ioff];
          yarray[i] = _obj.ydata[i + ioff];
          imax++;
        }
        _line.setLineData(xarray, yarray, imax);
        _line.drawLine(g, rect);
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
        // Axis 0 maps pixel x and axis 1 maps pixel y back to world values.
        double xval = _scale.getAxis(0).l2w(rpt.x);
        double yval = _scale.getAxis(1).l2w(rpt.y);
        WorldPt wp = new WorldPt(xval,yval);
        wp = _obj.getNearestDataPt(wp);
        if ( wp == null )
          return null;

        HecTime hTime = new HecTime();
        // x is taken as an HecTime integer. The last four characters of the date text are replaced
        // by the time of day.
        hTime.set((int)wp.e);
        String date = hTime.date(4);
        date = date.substring(0,date.length()-4) + " " + hTime.time();
        try
        {
          double yVal = Units.convertUnits(wp.n,_obj.getYParameterId(),
                                     _obj.getUnitSystem(),
                                     _scale.getDisplayUnitSystem());
          return new String("[" + date + " ," +
                                   RMAIO.setPrecision2(yVal,2) + "]");
        }
        catch(DataSetException exp)
        {
          // When conversion fails, the raw y of the nearest point is shown.
          return new String("[" + date + " ," +
                                    RMAIO.setPrecision2(wp.n,2) + "]");
        }

      }
    }
    return null;
  }



}
