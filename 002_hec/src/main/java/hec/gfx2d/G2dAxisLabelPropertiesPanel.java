package hec.gfx2d;

/**
 * The label tab of the axis properties dialog: the text and font of the axis label.
 */
public class G2dAxisLabelPropertiesPanel extends G2dFontPropertiesPanel
{
  public G2dAxisLabelPropertiesPanel()
  {
    setName("Label");
  }
}
