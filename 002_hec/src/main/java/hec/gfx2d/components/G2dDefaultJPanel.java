package hec.gfx2d.components;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JColorChooser;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJColorComboBox;

/**
 * A properties panel with one color chooser shared by its custom color choices.
 */
public class G2dDefaultJPanel extends DefaultJPanel
{
  private JColorChooser _colorChooser;

  public G2dDefaultJPanel(LayoutManager layout)
  {
    super(layout);
  }

  /**
   * Selects the item of the combo showing color c (items are colors or {color, name} pairs); a
   * color it lacks is added.
   */
  protected void selectColorItem(RmaJColorComboBox combo, Color c)
  {
    for(int i = 0; i < combo.getItemCount(); i++)
    {
      Object o = combo.getItemAt(i);
      Object color = o instanceof Object[] && ((Object[])o).length > 0 ? ((Object[])o)[0] : o;
      if(color != null && color.equals(c))
      {
        combo.setSelectedIndex(i);
        return;
      }
    }
    combo.setSelectedColor(c);
  }

  public JColorChooser getColorChooser()
  {
    if(_colorChooser == null)
      _colorChooser = new JColorChooser();
    return _colorChooser;
  }
}
