/*
 * Background, border and grid settings a Viewport reads each time it paints; by default a white
 * background, a black border and light gray major grid lines with no minor grid.
 */
package hec.gfx2d;

import java.awt.Color;
import java.io.Serializable;

/**
 * How a Viewport draws its background, border and grid lines.
 */
public class ViewportDrawProp implements Serializable, Cloneable
{
  public Color backgroundColor = Color.white;
  public boolean drawBorder = true;
  public Color borderColor = Color.black;
  public boolean drawMajorGrid = true;
  public boolean drawMinorGrid = false;
  public Color majorGridColor = new Color(200, 200, 200);
  public Color minorGridColor = new Color(230, 230, 230);

  /**
   * Field-by-field copy from Object.clone, so the copy and the original share the same Color
   * objects.
   */
  public ViewportDrawProp getClone()
  {
    try
    {
      return (ViewportDrawProp)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
