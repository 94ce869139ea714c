package hec.gfx2d;

/**
 * How an axis label draws; an axis label is a G2dLabel, rotated on the
 * vertical axes.
 */
public class AxisLabelDrawProp extends G2dLabelDrawProp
{
  public AxisLabelDrawProp()
  {
    fontSize = 12;
    fontStyle = java.awt.Font.BOLD;
  }
}
