/*
 * A labeled check box that enables or disables the controls of each registered ComponentPanel.
 * Every change of the box, whether by the user or through setSelected, is passed on to all of the
 * panels.
 */
package hec.gfx2d.components;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A check box that enables the controls of the component panels added
 * to it while it is checked.
 */
public class CheckBoxPanel extends JPanel implements ItemListener
{
  protected JCheckBox _checkBox;
  protected List<ComponentPanel> _panels = new ArrayList<ComponentPanel>();

  public CheckBoxPanel(String text)
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    _checkBox = new JCheckBox(text);
    _checkBox.addItemListener(this);
    add(_checkBox);
  }

  public void addComponentPanel(ComponentPanel p)
  {
    _panels.add(p);
    // A panel added later starts in step with the box's current state.
    p.setComponentsEnabled(isSelected());
  }

  public void setSelected(boolean b)
  {
    _checkBox.setSelected(b);
    for(ComponentPanel p : _panels)
      p.setComponentsEnabled(b);
  }

  public boolean isSelected()
  {
    return _checkBox.isSelected();
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Reads the box state instead of the event, so selecting and deselecting take the same path.
    for(ComponentPanel p : _panels)
      p.setComponentsEnabled(isSelected());
  }
}
