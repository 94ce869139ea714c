/*
 * Declares the drawing settings a reservoir display reads and changes: colours for the reach
 * outline and fill, the dam and the triangle; reach and minimum dam widths; the name font; flags
 * for drawing the name and the polygon; and save. The widths are read as double but set as int.
 */
package hec.watershed.client;

import java.awt.Color;
import java.awt.Font;

public interface ResDrawPropData
{
  public Color getReachOutlineColor();
  public double getMinDamWidth();
  public Color getDamColor();
  public Font getNameFont();
  public Color getTriangleFillColor();
  public Color getTriangleOutlineColor();
  public double getReachWidth();
  public Color getReachFillColor();
  public boolean isDrawName();
  public boolean isDrawRPolygon();
  public void setTriangleFillColor(Color c);
  public void setReachOutlineColor(Color c);
  public void setReachFillColor(Color c);
  public void setDamColor(Color c);
  public void setDrawName(boolean b);
  public void setDrawRPolygon(boolean b);
  public void setMinDamWidth(int i);
  public void setReachWidth(int i);
  public void setNameFont(Font f);
  public void setTriangleOutlineColor(Color c);
  public void save();
}
