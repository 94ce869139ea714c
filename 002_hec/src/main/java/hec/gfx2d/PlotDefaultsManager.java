package hec.gfx2d;

/**
 * Holds the plot defaults in use (none until an application sets them)
 * and names the file each component class's defaults are kept in.
 */
public class PlotDefaultsManager
{
  private static PlotDefaults _defaults;

  private PlotDefaultsManager()
  {
  }

  public static synchronized PlotDefaults getDefaults()
  {
    return _defaults;
  }

  public static synchronized void setDefaults(PlotDefaults d)
  {
    _defaults = d;
  }

  /** @return the defaults file of the component class: its simple name with ".defaults" */
  public static String getFileName(Class plotCompClass)
  {
    return plotCompClass == null ? null : plotCompClass.getSimpleName() + ".defaults";
  }

  /** Puts the defaults in use on the component's fields. */
  public static void applyDefaults(Object comp)
  {
    PlotDefaults d = getDefaults();
    if(d instanceof AbstractPlotDefaults)
      ((AbstractPlotDefaults)d).applyDefaults(comp);
  }
}
