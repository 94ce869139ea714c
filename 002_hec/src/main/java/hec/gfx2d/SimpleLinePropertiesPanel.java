/*
 * Lays out a check box row across two columns, then a label and combo box row each for line color,
 * weight and style. The panel registers itself with its CheckBoxPanel as a component panel, and
 * setComponentsEnabled switches the label and combo of every row on or off. Any change in the
 * three combos repaints the sample panel, if one was set. The setters load a curve's line settings
 * into the controls, and clearPanel resets them.
 */
package hec.gfx2d;

import hec.gfx2d.components.CheckBoxPanel;
import hec.gfx2d.components.ComponentPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;

/**
 * The line part of a curve's properties: a "draw line" check box that
 * enables the line color, weight (width) and style choices, showing the
 * choice on the sample panel if one is given.
 */
public class SimpleLinePropertiesPanel extends DefaultJPanel implements ComponentPanel
{
  /**
   * These are Float objects, so setLineWeight boxes its float to match one of them; a weight not
   * in this list, such as 2.5, matches no item.
   */
  static final Float[] WEIGHTS = {0.5f, 1f, 1.5f, 2f, 3f, 4f, 6f, 8f};
  protected CheckBoxPanel checkBoxPanel;
  protected JLabel colorLabel, weightLabel, styleLabel;
  protected RmaJColorComboBox jColorCombo;
  protected RmaJComboBox jWeightCombo, jStyleCombo;
  protected JComponent _samplePanel;

  public SimpleLinePropertiesPanel(String checkBoxLabel)
  {
    super(new GridBagLayout());
    buildControls(checkBoxLabel);
    addListeners();
  }

  protected void buildControls(String checkBoxLabel)
  {
    checkBoxPanel = new CheckBoxPanel(checkBoxLabel);
    colorLabel = new JLabel("Color:");
    weightLabel = new JLabel("Weight:");
    styleLabel = new JLabel("Style:");
    jColorCombo = new RmaJColorComboBox();
    jWeightCombo = new RmaJComboBox(WEIGHTS);
    jStyleCombo = new RmaJComboBox(G2dLineProperties.STYLE_NAMES);
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(5, 5, 0, 5);
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridx = 0;
    gc.gridy = 0;
    // The check box row spans both columns; gridwidth goes back to 1 for the rows below it.
    gc.gridwidth = 2;
    add(checkBoxPanel, gc);
    gc.gridwidth = 1;
    JComponent[][] rows = {{colorLabel, jColorCombo}, {weightLabel, jWeightCombo}, {styleLabel, jStyleCombo}};
    // Row i sits at gridy i + 1, under the check box; labels keep their size, while the combos
    // take all the extra width.
    for(int i = 0; i < rows.length; i++)
    {
      gc.gridy = i + 1;
      gc.gridx = 0;
      gc.weightx = 0;
      gc.fill = GridBagConstraints.NONE;
      add(rows[i][0], gc);
      gc.gridx = 1;
      gc.weightx = 1;
      gc.fill = GridBagConstraints.HORIZONTAL;
      add(rows[i][1], gc);
    }
    // The line starts out drawn.
    checkBoxPanel.setSelected(true);
    checkBoxPanel.addComponentPanel(this);
  }

  protected void addListeners()
  {
    ActionListener l = new ActionListener()
    {
      // All three combos share this one listener.
      public void actionPerformed(ActionEvent e) { updateSamplePanel(); }
    };
    jColorCombo.addActionListener(l);
    jWeightCombo.addActionListener(l);
    jStyleCombo.addActionListener(l);
  }

  public void setSamplePanel(JComponent p)
  {
    _samplePanel = p;
  }

  protected void updateSamplePanel()
  {
    // With no sample panel set, a change repaints nothing.
    if(_samplePanel != null)
      _samplePanel.repaint();
  }

  public void setComponentsEnabled(boolean enabled)
  {
    colorLabel.setEnabled(enabled);
    weightLabel.setEnabled(enabled);
    styleLabel.setEnabled(enabled);
    jColorCombo.setEnabled(enabled);
    jWeightCombo.setEnabled(enabled);
    jStyleCombo.setEnabled(enabled);
  }

  public boolean isSelected() { return checkBoxPanel.isSelected(); }
  public void setSelected(boolean b) { checkBoxPanel.setSelected(b); }
  public Color getLineColor() { return jColorCombo.getSelectedColor(); }
  public void setLineColor(Color c) { jColorCombo.setSelectedColor(c); }
  public void setLineWeight(float w) { jWeightCombo.setSelectedItem(w); }
  public void setLineStyle(float[] pattern) { jStyleCombo.setSelectedItem(G2dLineProperties.lookupStyleName(pattern)); }

  /** Back to a drawn, black, one point, solid line. */
  public void clearPanel()
  {
    setSelected(true);
    setLineColor(Color.black);
    setLineWeight(1f);
    setLineStyle(null);
  }

  /** Shows the color names beside the swatches, or not. */
  public void setRendererColorNames(boolean b)
  {
    // Only an RmaColorRenderer can show color names; any other renderer is left as it is, though
    // the combo still repaints.
    if(jColorCombo.getRenderer() instanceof rma.swing.table.RmaColorRenderer)
      ((rma.swing.table.RmaColorRenderer)jColorCombo.getRenderer()).setRenderColorName(b);
    jColorCombo.repaint();
  }
}
