package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringTokenizer;

import rma.util.RmaDrawConst;

/**
 * The drawing properties of an axis marker: a line across the plot at
 * markerValue on the x axis (drawOnAxis 0) or the y axis (drawOnAxis 1),
 * an optional fill on one side of it and an optional label.
 */
public class G2dMarkerProperties implements Serializable, Cloneable
{
  /** the world value the marker is drawn at */
  public double markerValue = 0.;
  /** 0 for a marker at an x value (a vertical line), 1 for one at a y value */
  public int drawOnAxis = 0;
  public boolean drawLine = true;
  public Color lineColor = Color.black;
  public float lineWidth = 1f;
  public float[] lineStylePattern = null;
  /** G2dLineProperties.FILL_NONE, FILL_BELOW or FILL_ABOVE */
  public int fillType = G2dLineProperties.FILL_NONE;
  public int fillPattern = RmaDrawConst.FILL_SOLID;
  public Color fillColor = Color.lightGray;
  public boolean drawLabel = false;
  public String label = "";
  public Font labelFont = new Font("Dialog", Font.PLAIN, 10);
  public Color labelColor = Color.black;
  public int labelPosition = LabelLayoutConstants.POS_ABOVE;
  public int labelAlignment = LabelLayoutConstants.ALIGN_LEFT;

  /**
   * @return the font described by fontString, written as "family,style,size"
   * (style a number or PLAIN/BOLD/ITALIC/BOLDITALIC); missing parts take Dialog, plain, 12.
   */
  public static Font string2font(String fontString)
  {
    String family = "Dialog";
    int style = Font.PLAIN, size = 12;
    if(fontString != null)
    {
      StringTokenizer st = new StringTokenizer(fontString, ",-");
      if(st.hasMoreTokens())
        family = st.nextToken().trim();
      if(st.hasMoreTokens())
      {
        String s = st.nextToken().trim().toUpperCase();
        if(s.equals("BOLD")) style = Font.BOLD;
        else if(s.equals("ITALIC")) style = Font.ITALIC;
        else if(s.equals("BOLDITALIC")) style = Font.BOLD | Font.ITALIC;
        else try { style = Integer.parseInt(s); } catch(NumberFormatException e) { }
      }
      if(st.hasMoreTokens())
      {
        try { size = Integer.parseInt(st.nextToken().trim()); } catch(NumberFormatException e) { }
      }
    }
    return new Font(family, style, size);
  }

  public G2dMarkerProperties clone()
  {
    try
    {
      return (G2dMarkerProperties)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public boolean equals(Object o)
  {
    if(!(o instanceof G2dMarkerProperties))
      return false;
    G2dMarkerProperties p = (G2dMarkerProperties)o;
    return markerValue == p.markerValue && drawOnAxis == p.drawOnAxis && drawLine == p.drawLine
      && Objects.equals(lineColor, p.lineColor) && lineWidth == p.lineWidth
      && Arrays.equals(lineStylePattern, p.lineStylePattern) && fillType == p.fillType
      && fillPattern == p.fillPattern && Objects.equals(fillColor, p.fillColor)
      && drawLabel == p.drawLabel && Objects.equals(label, p.label)
      && labelPosition == p.labelPosition && labelAlignment == p.labelAlignment;
  }

  public int hashCode()
  {
    return Objects.hash(markerValue, drawOnAxis, lineColor, label);
  }

  public Color getLineColor() { return lineColor; }
  public void setLineColor(Color c) { lineColor = c; }
  public float[] getLinePattern() { return lineStylePattern; }
  public float getLineWidth() { return lineWidth; }
  public void setLineWidth(float w) { lineWidth = w; }
  public int getFillType() { return fillType; }
  public void setFillType(int t) { fillType = t; }
  public int getFillPattern() { return fillPattern; }
  public void setFillPattern(int p) { fillPattern = p; }
  public Color getFillColor() { return fillColor; }
  public void setFillColor(Color c) { fillColor = c; }
  public boolean getDrawLabel() { return drawLabel; }
  public void setDrawLabel(boolean b) { drawLabel = b; }
  public String getLabel() { return label; }
  public void setLabel(String s) { label = s; }
  public int getLabelAlignment() { return labelAlignment; }
  public void setLabelAlignment(Integer a) { labelAlignment = a; }
  public int getLabelPosition() { return labelPosition; }
  public void setLabelPosition(Integer p) { labelPosition = p; }
}
