package hec.gfx2d;

/**
 * The title tab of a plot's properties: the title's text and font.
 */
public class G2dTitlePropertiesPanel extends G2dFontPropertiesPanel
{
  public G2dTitlePropertiesPanel()
  {
    setName("Title");
  }
}
