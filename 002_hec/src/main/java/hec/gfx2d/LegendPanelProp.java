package hec.gfx2d;

import java.awt.Color;
import java.io.Serializable;

/**
 * How and where a plot's legend shows.
 */
public class LegendPanelProp implements Serializable, Cloneable
{
  public static final String RIGHT = "Right";
  public static final String BOTTOM = "Bottom";
  public static final String LEFT = "Left";
  public static final String TOP = "Top";

  /** Right, Bottom, Left or Top of the viewports */
  public String legendPosition = BOTTOM;
  public boolean visible = true;
  public Color backgroundColor = Color.white;

  public LegendPanelProp getClone()
  {
    try
    {
      return (LegendPanelProp)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
