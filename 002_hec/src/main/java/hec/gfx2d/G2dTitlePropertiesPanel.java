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

  javax.swing.JCheckBox _draw = row(null, new javax.swing.JCheckBox("Show title"));

  @Override
  public void fillPanel()
  {
    if(_data != null)
      _draw.setSelected(_data.drawTitle);
    super.fillPanel();
  }

  @Override
  public boolean savePanel()
  {
    if(_data != null)
      _data.drawTitle = _draw.isSelected();
    return super.savePanel();
  }
}
