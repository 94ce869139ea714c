package hec.dssmapgui.client;

import hec.gfx2d.ColorBarIcon;
import hec.heclib.util.ColorBase;
import hec.heclib.util.ObjectContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 *
 * The ColorBarBase class implements basic functionality for drawing colors
 * on a box or a rectangle.
 * Different color bars will be built upon this class tailored to a particular
 * type of data.
 */
public class ColorBarBase extends ColorBarIcon
{

  protected String _colorSettings = null;
  protected double[] _colorValues = null;
  protected Color[] _colorsArray = null;

  public ColorBarBase()
  {
  }

  /**
   * The border is drawn after the superclass paint so it sits on top; selection adds a second
   * rectangle one pixel outside it.
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    super.paintIcon(c, g, x, y);
    g.setColor(_borderColor);
    g.drawRect(x, y, getIconWidth(), getIconHeight());
    if (_selected)
    {
      g.setColor(_borderColor);
      g.drawRect(x - 1, y - 1, getIconWidth() + 2, getIconHeight() + 2);
    }
  }

  
  /**
   * A null argument is stored as an empty string, so getColorSettings returns non-null after any
   * parse. Both arrays are replaced together from the same string.
   */
  protected void parseColorSettings(String settings)
  {
    if (settings != null)
    {
      _colorSettings = settings;
    }
    else
    {
      _colorSettings = "";
    }
    ObjectContainer colors = new ObjectContainer();
    ObjectContainer values = new ObjectContainer();
    getColorValueArray(_colorSettings, values, colors);
    _colorValues = (double[]) values.object;
    _colorsArray = (Color[]) colors.object;
  }

  /** Takes color settings in the form of Red, 300, Blue, 3000 and fills in
   * the colorValues and colors arrays
   *
   * If there are fewer colors than color values, then the last color
   * is repeated.
   * If there are fewer color values than colors, then the last color
   * value is repeated.
   *
   */
  public static void getColorValueArray(String settings, ObjectContainer values, ObjectContainer colors)
  {
    if(settings == null)
    {
      settings = "";
    }
    String delimiter = ",";
    StringTokenizer st = new StringTokenizer(settings, delimiter);
    // The array length is half the token count, rounded up; "Red,300,Blue,3000,Green" has 5
    // tokens, so len is 3.
    int numb = st.countTokens();
    int len = numb / 2;
    if ((len * 2) != numb)
    {
      len++;
    }
    double[] colorValues = new double[len];
    Color[] colorsArray = new Color[len];
    int ncolor = 0;
    int nvalue = 0;
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      // Each token is tried as a color name first and parsed as a number only if that fails. A
      // token that is neither is dropped, which leaves a default slot.
      Color color = getColor(token);
      if (color != null)
      {
        if (ncolor < len)
        {
          colorsArray[ncolor++] = color;
        }
      }
      else
      {
        try
        {
          double value = Double.valueOf(token).doubleValue();
          if (nvalue < len)
          {
            colorValues[nvalue++] = value;
          }
        }
        catch (Exception ex)
        {
        }
      }
    }

    //take care of not defining enough values or colors
    if (ncolor < len && ncolor > 0)
    {
      // Only the one slot after the last parsed entry is filled; any later slots keep their
      // defaults.
      colorsArray[ncolor] = colorsArray[ncolor - 1];
    }

    if (nvalue < len && nvalue > 0)
    {
      colorValues[nvalue] = colorValues[nvalue - 1];
    }

    values.object = colorValues;
    colors.object = colorsArray;
  }

  @Override
public String getColorSettings()
  {
    return _colorSettings;
  }

  /**
   * getColorValueArray treats a null result as meaning the token is numeric.
   */
  public static Color getColor(String name)
  {
    return ColorBase.getColorFromName(name);
  }

}
