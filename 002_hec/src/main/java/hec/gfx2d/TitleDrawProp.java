package hec.gfx2d;

/**
 * How the title of a plot draws: a larger, bold, centered G2dLabel.
 */
public class TitleDrawProp extends G2dLabelDrawProp
{
  public TitleDrawProp()
  {
    fontSize = 16;
    maxFontSize = 30;
    fontStyle = java.awt.Font.BOLD;
    align = G2dLabel.ALIGN_CENTER;
  }
}
