package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import rma.util.RmaDrawConst;

/**
 * How a G2dLabel draws: its text (lines split on newlines), font and
 * font scaling limits, rotation and alignment, icon, background fill and
 * border.
 */
public class G2dLabelDrawProp implements Serializable, Cloneable
{
  public String text = "";
  public Font font = null;
  public String fontFamily = "Dialog";
  public int fontStyle = Font.PLAIN;
  public int fontSize = 12;
  public int tinyFontSize = 6;
  public int minFontSize = 8;
  public int maxFontSize = 24;
  public boolean useFontScaling = true;
  /** G2dLabel.ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT */
  public int align = G2dLabel.ALIGN_CENTER;
  /** 0, 90, 180 or 270 degrees */
  public int rotation = G2dLabel.ROTATE_0;
  /** pixels between lines and around the text */
  public int space = 2;
  public Color textColor = Color.black;
  /** for a title (G2dTitle): false hides it, so it neither paints nor takes room */
  public boolean drawTitle = true;
  public String iconPath = "";
  public boolean drawBackground = false;
  public Color backgroundColor = Color.white;
  public int fillPattern = RmaDrawConst.FILL_SOLID;
  /** the opacity of the background fill, 0 to 100 */
  public int transparency = 100;
  public boolean drawBorder = false;
  public Color borderColor = Color.black;
  public float borderWeight = 1f;
  public float[] borderStyle = null;

  /** @return the opacity of the background, 0 to 1 */
  public float getAlphaComposite()
  {
    return Math.max(0, Math.min(100, transparency)) / 100f;
  }

  public boolean useFontScaling()
  {
    return useFontScaling;
  }

  public G2dLabelDrawProp getClone()
  {
    try
    {
      return (G2dLabelDrawProp)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
