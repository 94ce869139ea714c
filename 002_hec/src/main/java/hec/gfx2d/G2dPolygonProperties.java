package hec.gfx2d;

import java.awt.Color;
import java.io.Serializable;

import rma.util.RmaDrawConst;

/**
 * How a polygon draws: its background fill (color and pattern) and outline.
 */
public class G2dPolygonProperties implements Serializable
{
  public boolean drawBackground = true;
  public Color backgroundColor = Color.lightGray;
  public int backgroundFill = RmaDrawConst.FILL_SOLID;
  public boolean drawOutline = false;
  public Color outlineColor = Color.black;

  public void setBackgroundColor(Color c) { backgroundColor = c; }
  public Color getBackgroundColor() { return backgroundColor; }
  /** @param pattern an RmaDrawConst fill pattern */
  public void setBackgroundFill(int pattern) { backgroundFill = pattern; }
}
