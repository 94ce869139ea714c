/*
 * Holds the settings for drawing axis tics: flags for which tics and tic labels show, tic lengths,
 * colors, the major tic label font family, style and sizes, and a separate minor tic font. Callers
 * read the public fields directly and reach the protected font values through the accessors.
 */
package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * How AxisTics draw: which tics and tic labels show, tic lengths (in
 * points, scaled to the device), colors and the tic label fonts.
 */
public class AxisTicsDrawProp implements Serializable, Cloneable
{
  public boolean drawMajorTics = true;
  public boolean drawMinorTics = true;
  public boolean drawMajorTicLabels = true;
  public boolean drawMinorTicLabels = false;
  public int majorTicLength = 8;
  public int minorTicLength = 4;
  public Color axisTicColor = Color.black;
  public Color minorTicLabelColor = Color.darkGray;
  protected String _majorTicFontFamily = "Dialog";
  protected int _majorTicFontStyle = Font.PLAIN;
  protected int _majorTicFontSize = 10;
  protected int _majorTicTinyFontSize = 6;
  protected int _majorTicMinFontSize = 8;
  protected int _majorTicMaxFontSize = 14;
  protected Font _minorTicFont = new Font("Dialog", Font.PLAIN, 9);

  public boolean showMajorTics() { return drawMajorTics; }
  /**
   * True when either kind of label shows; with the defaults (major on, minor off) it returns true.
   */
  public boolean showTicLabels() { return drawMajorTicLabels || drawMinorTicLabels; }
  public String getMajorTicFontFamily() { return _majorTicFontFamily; }
  public int getMajorTicFontStyle() { return _majorTicFontStyle; }
  public int getMajorTicFontSize() { return _majorTicFontSize; }
  public void setMajorTicFontSize(int s) { _majorTicFontSize = s; }
  public int getMajorTicTinyFontSize() { return _majorTicTinyFontSize; }
  public void setMajorTicTinyFontSize(int s) { _majorTicTinyFontSize = s; }
  public int getMajorTicMinFontSize() { return _majorTicMinFontSize; }
  public void setMajorTicMinFontSize(int s) { _majorTicMinFontSize = s; }
  public int getMajorTicMaxFontSize() { return _majorTicMaxFontSize; }
  public void setMajorTicMaxFontSize(int s) { _majorTicMaxFontSize = s; }
  public Font getMinorTicFont() { return _minorTicFont; }

  public AxisTicsDrawProp getClone()
  {
    try
    {
      // Object.clone copies each field's value, so the copy shares the Color, Font and family
      // String objects with this one.
      return (AxisTicsDrawProp)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      // Only reached if the class stops implementing Cloneable; wrapping the exception lets
      // callers skip a try block.
      throw new IllegalStateException(e);
    }
  }
}
