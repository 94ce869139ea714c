/*
 * Draws a time-series thumbnail icon on top of the inherited plot icon, adding a border and a
 * thicker frame when selected. Y limits come from each data set name's thumbnail min/max. addData
 * keeps each curve's color tied to its data set's position in the names list as data arrive.
 */
package hec.dssmapgui.client;

import hec.gfx2d.PlotIcon;
import hec.heclib.util.ColorBase;
import hec.heclib.util.HecDouble;
import hec.io.TimeSeriesContainer;
import hec.model.TsDataSetName;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

public class ThumbnailPlot extends PlotIcon {

  Vector _originalCurveColors = null;

  public ThumbnailPlot() {
    
  }
  
  public ThumbnailPlot(int cumulativeInterval, int accumulationType)
  {
    super.setCumulative(cumulativeInterval, accumulationType);
  }

  public void setTsDataSetNames(Vector names) {
    super.setTsDataSetNames(names);

    // Each name whose thumbnail min or max is defined resets the Y limits, so the last such name
    // in the vector decides them.
    for (int i = 0; i < names.size(); i++) {
      TsDataSetName dsn = (TsDataSetName) names.elementAt(i);
      HecDouble min = new HecDouble();
      HecDouble max = new HecDouble();
      dsn.getThumbnailMinMax(min,max);
      if (min.isDefined() || max.isDefined()) {
        setYLimits(min.value(), max.value());
      }
    }
  }

  // Override so we can draw selected border
  public void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    g.setColor(_borderColor);
    g.drawRect(x, y, getIconWidth(), getIconHeight());

    // When selected, rectangles at 0, 1 and 2 pixels outside the icon bounds are drawn, giving a
    // frame 3 pixels thick.
    if (_selected) {
      g.setColor(_borderColor);
      g.drawLine(x, y + getIconHeight(), x + getIconWidth(),
                 y + getIconHeight());
      g.drawLine(x + getIconWidth(), y, x + getIconWidth(),
                 y + getIconHeight());
      g.drawLine(x, y, x, y + getIconHeight());
      g.drawLine(x, y, x + getIconWidth(), y);

      g.drawLine(x - 1, y + getIconHeight() + 1,
                 x + getIconWidth() + 1,
                 y + getIconHeight() + 1);
      g.drawLine(x + getIconWidth() + 1, y - 1,
                 x + getIconWidth() + 1, y + getIconHeight() + 1);
      g.drawLine(x - 1, y - 1, x - 1, y + getIconHeight() + 1);
      g.drawLine(x - 1, y - 1, x + getIconWidth() + 1,
                 y - 1);

      g.drawLine(x - 2, y + getIconHeight() + 2,
                 x + getIconWidth() + 2,
                 y + getIconHeight() + 2);
      g.drawLine(x + getIconWidth() + 2, y - 2,
                 x + getIconWidth() + 2, y + getIconHeight() + 2);
      g.drawLine(x - 2, y - 2, x - 2, y + getIconHeight() + 2);
      g.drawLine(x - 2, y - 2, x + getIconWidth() + 2, y - 2);

    }

  }

  public void addData(TimeSeriesContainer tsContainer) {
    // The colors present on the first call are copied once and reused afterwards, so later changes
    // to _curveColors don't alter this snapshot.
    if(_originalCurveColors == null) {
      _originalCurveColors = new Vector();
      for(int i = 0; i < _curveColors.size(); i++) {
        _originalCurveColors.addElement((Color)_curveColors.elementAt(i));
      }
    }
    for(int i = 0; i < _dataSetNames.size(); i++) {
      String name = (String)_dataSetNames.elementAt(i);
      // Names match by substring on the container's full name. The color originally at the name's
      // index i goes to the slot numbered by the current count of _yData entries, overwriting it
      // or appending. With names [A, B] and B's data arriving first, slot 0 gets B's original
      // color.
      if(name.indexOf(tsContainer.fullName) > -1) {
        int numb = 0;
        if(_yData != null)
          numb = _yData.size();
        if(i < _originalCurveColors.size()) {
          Color color = (Color)_originalCurveColors.elementAt(i);
          if(_curveColors.size() > numb)
            _curveColors.setElementAt(color, numb);
          else
            _curveColors.addElement(color);
        }
      }
    }
    super.addData(tsContainer);
  }

  public void setColorSettings(String settings) {
    Vector params = new Vector();
    Vector colors = new Vector();
    // Only the parsed colors are applied; the parsed values are discarded.
    ColorBase.parseSettingsString(settings, params, colors, false);
    setColors(colors);
  }
  
}
