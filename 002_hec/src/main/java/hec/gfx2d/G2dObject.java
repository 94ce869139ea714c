package hec.gfx2d;

import hec.geometry.WorldRect;

/**
 * A data object that can be drawn in a Viewport by a G2dGlyph: it
 * names its axes, tells their types (hec.geometry.Axis.LINEAR, TIME ...)
 * and gives the world bounds of its data.
 */
public interface G2dObject
{
  /** @return the name of the object, shown in legends */
  public String getName();
  /** @return the name of the x axis the object is plotted against */
  public String getXAxisName();
  /** @return the name of the y axis the object is plotted against */
  public String getYAxisName();
  /** @return the type of the x axis (Axis.LINEAR, Axis.TIME ...) */
  public int getXAxisType();
  /** @return the type of the y axis */
  public int getYAxisType();
  /** Loads the object's data, if it is not yet in memory. */
  public void load();
  /** Releases the object's data. */
  public void unload();
  /** @return the world extents of the data, or null when there is none */
  public WorldRect getBounds();
  /** @return the number of curves the object holds */
  public int getCurveCount();
  public int getXParameterId();
  public int getYParameterId();
  /** @return the unit system of the data (0 for the data's own units) */
  public int getUnitSystem();
  /** @return the hours the data's times are offset from GMT */
  public int getGmtOffset();
  /** @return true if the x and y values may be swapped */
  public boolean canSwapXYValues();
  /** @return true while the x and y values are swapped */
  public boolean swapXYValues();
  public void setSwapXYValues(boolean swap);
  /** @return the name of the line style (data type) for the object, or null */
  public String getLineStyleName();
}
