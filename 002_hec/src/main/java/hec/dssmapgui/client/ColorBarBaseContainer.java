/*
 * Holds a Vector of ColorBarBase bars and makes them act as one plot icon, forwarding sizes, x
 * limits, selection, color settings and data to each bar in list order. Bars are stacked
 * vertically when painted and measured, so list order is top-to-bottom order. Data set names are
 * given to bars by index. Each incoming time series goes to the bars whose data set name matches
 * its path, while the superclass receives every series. Color settings can be pushed as one shared
 * string or as a Vector with one string per bar.
 */
package hec.dssmapgui.client;

import hec.gfx2d.PlotIconBase;
import hec.heclib.dss.DSSPathAndFilename;
import hec.io.TimeSeriesContainer;
import hec.map.LocalRect;
import hec.model.TsDataSetName;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * A ColorBarBaseContainer is a container for ColorBars so that a General
 * ColorBarBase can be instantiated to contain more than one ColorBar.
 */
public class ColorBarBaseContainer extends PlotIconBase
{
  /**
   * Last color setting string applied; setColorSettings(String) stores it trimmed, and
   * setTsDataSetNames overwrites it for each data set, so it ends up holding the last data set's
   * choice, which may be null.
   */
  protected String _colorSettings = null;

  /**
   * Child bars in display order, top to bottom; index i pairs with the i-th data set name, and
   * every element is cast to ColorBarBase.
   */
  Vector colorBars = new Vector();

  public ColorBarBaseContainer()
  {
  }

  public void ColorBarBaseContainer(int numberColorBars)
  {
    setNumberOfColorBars(numberColorBars);
  }

  public void ColorBarBaseContainer(Vector dataSetNames)
  {
    setDataSetNames(dataSetNames);
  }

  public void setNumberOfColorBars(int numberColorBars)
  {
  }

  @Override
  public void setDataSetNames(Vector dataSetNames)
  {
    super.setDataSetNames(dataSetNames);
    setNumberOfColorBars(dataSetNames.size());
    // Bars are looked up by position up to dataSetNames.size(), so setNumberOfColorBars must leave
    // at least that many bars in colorBars, or elementAt throws ArrayIndexOutOfBoundsException.
    for(int i = 0; i < dataSetNames.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setDataSetName((String)dataSetNames.elementAt(i));

    }
  }

  @Override
  public void setColorSettings(String settings)
  {
    // settings must be non-null because trim is called on it; every bar then gets the same trimmed
    // string.
    _colorSettings = settings.trim();
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setColorSettings(_colorSettings);
    }
  }

  public Vector getColorSettingsVector()
  {
    Vector colorSettings = new Vector();
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorSettings.add(colorBar.getColorSettings());
    }
    return colorSettings;
  }

  @Override
  public String getColorSettings()
  {
    // Only the first bar's settings are reported; a QualityColorBar reports its full set through
    // getAllColorSettings, and an empty container yields an empty string rather than null.
    if(colorBars.size() > 0)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(0);
      if(colorBar instanceof QualityColorBar)
      {
        return ((QualityColorBar) colorBar).getAllColorSettings();
      }
      else
      {
        return colorBar.getColorSettings();
      }
    }
    else
    {
      return "";
    }
  }

  /**
   * Clear out any data - everything is gone so nothing is drawn
   * until new data is added.
   */
  @Override
  public void clearData()
  {
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.clearData();
    }
    super.clearData();
  }

  /**
   * Clear out any data and initialize with the given ts container.
   */
  @Override
  public void setData(TimeSeriesContainer tsContainer)
  {
    // Every bar's data and the superclass data are cleared before addData, so the addData loop
    // updates the matching bars and the superclass receives this container.
    clearData();
    addData(tsContainer);
  }

  @Override
  public void setSize(Dimension dim)
  {
    super.setSize(dim);
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setSize(dim);
    }
  }

  @Override
  public void setXLimits(int minX, int maxX)
  {
    super.setXLimits(minX, maxX);
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setXLimits(minX, maxX);
    }
  }

  @Override
  public void setXLimits(double minX, double maxX)
  {
    super.setXLimits(minX, maxX);
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setXLimits(minX, maxX);
    }
  }

  @Override
  public void setSelected(boolean selected)
  {
    _selected = selected;
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setSelected(selected);
    }
  }

  @Override
  public int getIconHeight()
  {
    int height = 0;
    // Total height is the sum of the stacked bars, e.g. bars of 10 and 12 give 22; when the sum is
    // 0 (no bars, or all zero height) the superclass height is used instead.
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      height += colorBar.getIconHeight();
    }
    if(height == 0)
    {
      height = super.getIconHeight();
    }
    return height;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // Each bar is painted at a running y offset, so bars of heights 10 and 12 starting at y=50 are
    // drawn at 50 and 60; the container draws nothing of its own.
    int adjustedY = y;
    for(int i = 0; i < colorBars.size(); i++)
    {
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.paintIcon(c, g, x, adjustedY);
      adjustedY += colorBar.getIconHeight();
    }
  }

  @Override
  public LocalRect getRectangle()
  {
    int w = getIconWidth();
    // Takes the superclass height h as one bar's height, centres a box on the origin, then extends
    // the bottom by h per extra bar; e.g. w=20, h=10 and three bars give l=-10, r=10, t=-5, b=25.
    int h = super.getIconHeight();

    LocalRect rect = new LocalRect();
    rect.l = -(w / 2);
    rect.r = w + rect.l;
    rect.t = -(h / 2);
    rect.b = h + rect.t;

    if(colorBars.size() > 1)
    {
      rect.b += h * (colorBars.size() - 1);

    }
    return rect;
  }


  @Override
  public void addData(TimeSeriesContainer tsContainer)
  {
    boolean found = false;
    for(int i = 0; i < colorBars.size(); i++)
    {
      found = false;
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      //is this colorBar's tscontainer the one just added?
      String name = colorBar.getDataSetName();
      if(name != null && name.length() > 0)
      {
        name = RMAIO.parsePathName(name);
        // Bars without a data set name never match. A file name longer than 4 characters means the
        // series is compared as a DSS path plus file through isSameName; otherwise only the full
        // path name is compared, ignoring case. fileName must be non-null here.
        if(tsContainer.fileName.length() > 4)
        {
          DSSPathAndFilename path = new DSSPathAndFilename(tsContainer.fullName);
          path.setFilename(tsContainer.fileName);
          found = path.isSameName(name, false);
        }
        else
        {
          found = name.equalsIgnoreCase(tsContainer.fullName);
        }
      }
      if(found)
      {
        colorBar.setData(tsContainer);
      }
    }
    // The superclass receives every container, matched or not.
    super.addData(tsContainer);
  }

  public void setColorSettings(Vector colorSettings)
  {
    // An empty Vector changes nothing; a Vector whose size equals the bar count is applied
    // pair-wise, and any other size applies its first string to every bar.
    if(colorSettings.size() > 0)
    {
      if(colorSettings.size() == colorBars.size())
      {
        for(int i = 0; i < colorBars.size(); i++)
        {
          ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
          colorBar.setColorSettings((String)colorSettings.elementAt(i));
        }
      }
      else //just set the colorbars to the first color setting string in the vector
      {
        for(int i = 0; i < colorBars.size(); i++)
        {
          ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
          colorBar.setColorSettings((String)colorSettings.elementAt(0));
        }
      }
    }
  }

  @Override
  public void setTsDataSetNames(Vector dsNames)
  {
    super.setTsDataSetNames(dsNames);
    setNumberOfColorBars(dsNames.size());
    // The loop is bounded by the superclass name list but also indexes dsNames and colorBars, so
    // all three need at least that many entries.
    for(int i = 0; i < _dataSetNames.size(); i++)
    {
      TsDataSetName dsn = (TsDataSetName) dsNames.elementAt(i);
      ColorBarBase colorBar = (ColorBarBase)colorBars.elementAt(i);
      colorBar.setDataSetName((String)_dataSetNames.elementAt(i));
      // A negative _cumulativeInterval selects the plain threshold colors, otherwise the
      // cumulative ones; a null choice leaves that bar's existing settings unchanged.
      if(_cumulativeInterval < 0)
      {
        _colorSettings = dsn.thresholdColors;
      }
      else
      {
        _colorSettings = dsn.cumulativeThresholdColors;
      }
      if(_colorSettings != null)
      {
        colorBar.setColorSettings(_colorSettings);
      }
    }
  }

}
