package hec.gfx2d;

import java.io.BufferedWriter;
import java.util.Map;

/**
 * The user's default settings of plot components (line properties,
 * label, tic and legend draw properties ...), kept as "Class.field" keys
 * with text values, loaded per component class.
 */
public interface PlotDefaults
{
  /** Loads the defaults of the component class. @return false if there is no place to load from */
  public boolean loadPlotComponentDefaults(Class plotCompClass);
  /** @return the defaults by "SimpleClassName.field" */
  public Map getDefaultsTable();
  /** @return the writer the defaults of the class are saved with, or null */
  public BufferedWriter getBufferedWriter(Class plotCompClass);
}
