/*
 * Builds a plot panel from two hourly series and a probability-flow paired curve. It checks that
 * they split into two viewports by x-axis type and that percent ordinates become fractions. It
 * then renders the panel and counts strongly blue pixels in the first viewport. The second test
 * checks the major tic for series spanning years and the year shown for an empty series.
 */
package hec.gfx2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hec.geometry.Axis;
import hec.geometry.TimeAxis;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Test;

/** Plotting two time series and a frequency curve lays them out and draws them. */
public class G2dPanelTest
{
  /**
   * Returns 24 points one hour apart from minute 60000000, with values from base to base + 23.
   */
  static TimeSeriesContainer series(String param, double base)
  {
    TimeSeriesContainer t = new TimeSeriesContainer();
    t.fullName = "/R/A/" + param + "//1HOUR/OBS/";
    t.parameter = param;
    t.units = "CFS";
    t.numberValues = 24;
    t.times = new int[24];
    t.values = new double[24];
    for(int i = 0; i < 24; i++)
    {
      t.times[i] = 60000000 + 60 * i;
      t.values[i] = base + i;
    }
    return t;
  }

  @Test
  public void plotGroupsByXAxisAndDrawsCurves()
  {
    PairedDataContainer pd = new PairedDataContainer();
    // The x ordinate 1 is expected back as a bound of .01, so the probabilities are scaled from
    // percent to fraction.
    pd.xparameter = "Probability";
    pd.yparameter = "FLOW";
    pd.xOrdinates = new double[] {1, 10, 50, 90};
    pd.yOrdinates = new double[][] {{900, 500, 200, 50}};
    pd.numberOrdinates = 4;
    pd.numberCurves = 1;
    G2dPanel panel = new G2dPanel();
    panel.buildComponents(Arrays.asList(new TimeSeriesDataSet(series("FLOW", 100)),
                                        new TimeSeriesDataSet(series("FLOW", 200)), new PairedDataSet(pd)));
    Viewport[] vps = panel.getViewports();
    // Both FLOW series share the time viewport as two glyphs, and the curve gets its own viewport.
    assertEquals(2, vps.length);
    assertEquals(2, vps[0].getGlyphVector().size());
    assertEquals(Axis.TIME, vps[0].getScale().getAxis(Axis.X_AXIS).getType());
    assertEquals(Axis.PROBABILITY, vps[1].getScale().getAxis(Axis.X_AXIS).getType());
    assertEquals(.01, ((PairedDataSet)panel.getPlotObjects().get(2)).getBounds().w, 1e-12);

    // The size is set before createImage so the image is drawn at 700 by 500.
    panel.setSize(700, 500);
    BufferedImage img = panel.createImage();
    java.awt.Rectangle r = vps[0].getBounds();
    int blue = 0;
    for(int x = r.x; x < r.x + r.width; x++)
      for(int y = r.y; y < r.y + r.height; y++)
      {
        java.awt.Color c = new java.awt.Color(img.getRGB(x, y));
        // Counts pixels that are clearly blue, with red and green low. More than 100 means a line
        // was drawn, not stray pixels.
        if(c.getBlue() > 200 && c.getRed() < 120 && c.getGreen() < 120)
          blue++;
      }
    assertTrue("the first FLOW curve is drawn in blue", blue > 100);
  }

  @Test
  public void timeAxisTicsYearsOfDataByTheYearAndShowsThisYearWithoutData()
  {
    TimeSeriesContainer years = series("FLOW", 100);
    for(int i = 0; i < 24; i++)
      years.times[i] = 60000000 + 120 * 1440 * i;
    G2dPanel panel = new G2dPanel();
    panel.buildComponents(Arrays.asList(new TimeSeriesDataSet(years)));
    // not the day the extents are rounded to (a grid line and tic every day)
    assertTrue(panel.getViewports()[0].getScale().getAxis(Axis.X_AXIS).getMajorTic() >= TimeAxis.YEAR);
    // An empty container is expected to give an axis whose minimum falls in the current year.
    panel.buildComponents(Arrays.asList(new TimeSeriesDataSet(new TimeSeriesContainer())));
    Axis empty = panel.getViewports()[0].getScale().getAxis(Axis.X_AXIS);
    assertEquals(new java.util.GregorianCalendar().get(Calendar.YEAR), TimeAxis.toCalendar(empty.getMin()).get(Calendar.YEAR));
  }
}
