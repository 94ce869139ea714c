/*
 * Builds a titled "Point" group of controls for drawing point symbols: a draw-points check box, a
 * symbol style combo, line and fill color combos and a size spin box, laid out in a nested
 * GridBagLayout panel. The constructor stores a sample panel, builds the controls and then
 * attaches listeners. Each control change is routed through actionPerformed to a handler that
 * updates the style combo's symbol renderer and repaints the sample. Each color combo carries an
 * extra "Custom" entry whose selection opens a modal color chooser and stores the result into that
 * entry.
 */
package hec.gfx2d.components;

import hec.gfx2d.G2dSymbolRenderer;
import hec.gfx2d.Symbol;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaIntegerJSpinBox;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;

/**
 SimplePointPropertiesPanel sets point symbol properties
 */

public class SimplePointPropertiesPanel extends G2dDefaultJPanel implements
    ComponentPanel, ActionListener
{

  /**
   * @param samplePanel sample panel
   */
  public SimplePointPropertiesPanel(JComponent samplePanel)
  {
    // The field initializers, including both custom color entries, have already run here, so
    // buildControls can add those entries to the combos.
    super(new GridBagLayout());
    _samplePanel = samplePanel;
    // Controls must exist before addListeners attaches to them.
    buildControls();
    addListeners();
  }

  /**  This method builds the controls for this panel.
   */
  protected void buildControls()
  {
    // The check box panel starts selected, so points are drawn by default.
    checkBoxPanel = new CheckBoxPanel("Draw Points");
    checkBoxPanel.setSelected(true);

    pointStyleLabel = new JLabel("Style:");
    pointStylePanel = new JPanel(new GridBagLayout());
    pointFillColorLabel = new JLabel("Fill Color:");
    pointLineColorLabel = new JLabel("Line Color:");
    pointStyleCombo = new RmaJComboBox();
    pointStyleCombo.setModifiable(true);
    pointFillColorCombo = new RmaJColorComboBox();
    pointFillColorCombo.setModifiable(true);
    pointLineColorCombo = new RmaJColorComboBox();
    pointLineColorCombo.setModifiable(true);
    pointSizeLabel = new JLabel("Size:");
    // Size is limited to 1 through 45 and starts at 10.
    sizeSpinBox = new RmaIntegerJSpinBox();
    sizeSpinBox.setMaximum(45);
    sizeSpinBox.setMinimum(1);
    sizeSpinBox.setValue(10);
    // The check box spans both columns at row 0; label and control pairs follow at rows 2 to 5,
    // labels in column 0 with a larger left inset and controls in column 1.
    pointStylePanel.add(checkBoxPanel, new GridBagConstraints(0, 0, 2, 1, 0, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5), 0, 0));

    pointStylePanel.add(pointStyleLabel, new GridBagConstraints(0, 2, 1, 1, 0,
        0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15,
        0, 0), 0, 0));

    pointStylePanel.add(pointStyleCombo, new GridBagConstraints(1, 2, 1, 1, 1,
        0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 5), 0, 0));

    pointStylePanel.add(pointLineColorLabel, new GridBagConstraints(0, 3, 1, 1,
        0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
        15, 0, 0), 0, 0));

    pointStylePanel.add(pointLineColorCombo, new GridBagConstraints(1, 3, 1, 1,
        1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 5), 0, 0));

    pointStylePanel.add(pointFillColorLabel, new GridBagConstraints(0, 4, 1, 1,
        0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
        15, 0, 0), 0, 0));

    pointStylePanel.add(pointFillColorCombo, new GridBagConstraints(1, 4, 1, 1,
        1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 5), 0, 0));

    pointStylePanel.add(pointSizeLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 0,
        0), 0, 0));

    // The internal horizontal padding of 15 widens the spin box, which does not fill its cell.
    pointStylePanel.add(sizeSpinBox, new GridBagConstraints(1, 5, 1, 1, 1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5), 15, 0));

    // Style items are the Integers 0 up to numSymbols() minus 1; with five symbols the model holds
    // 0, 1, 2, 3, 4, and the selected one is what getSymbolType returns.
    Integer[] symbolTypes = new Integer[Symbol.numSymbols()];
    for (int i = 0; i < Symbol.numSymbols(); i++)
    {
      symbolTypes[i] = new Integer(i);
    }
    DefaultComboBoxModel comboModel = new DefaultComboBoxModel(symbolTypes);
    pointStyleCombo.setModel(comboModel);
    // The renderer starts with blue for both colors; the fill and line color handlers and setters
    // later replace its foreground and background.
    pointStyleCombo.setRenderer(new G2dSymbolRenderer(Color.blue, Color.blue));
    // Each color combo gets its own custom entry, an array holding a Color and a name, which the
    // change handlers find by reference.
    pointFillColorCombo.addItem(pFillCustomColor);
    pointLineColorCombo.addItem(pLineCustomColor);

    pointStylePanel.setBorder(new TitledBorder("Point"));
    add(pointStylePanel, new GridBagConstraints(1, 0, 1, 4, 1.0, 1.0,
        GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));

  }

  /**
   Called by constructor, adds listeners to components on this panel
   */
  protected void addListeners()
  {
    // Route component events to actionPerformed
    sizeSpinBox.addActionListener(this);
    pointFillColorCombo.addActionListener(this);
    pointLineColorCombo.addActionListener(this);
    pointStyleCombo.addActionListener(this);
    // Typed keys also repaint the sample, not only action events.
    sizeSpinBox.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        _samplePanel.repaint();
      }
    });
    checkBoxPanel.addComponentPanel(this);
  }

  /**
   * Action performed event handler
   * @param e
   * Handles the actionPerformed events dispatched from the
   * GUI components on this panel
   */
  public void actionPerformed(ActionEvent e)
  {
    // The handler is chosen by comparing the event source by identity with each control; events
    // from other sources are ignored.
    Object o = e.getSource();

    if (o == pointLineColorCombo)
    {
      pointLineColorComboChanged();
    }
    else if (o == pointFillColorCombo)
    {
      pointFillColorComboChanged();
    }
    else if (o == pointStyleCombo)
    {
      pointStyleComboChanged();
    }
    else if (o == sizeSpinBox)
    {
      sizeSpinBoxChanged();
    }
  }

  private void pointStyleComboChanged()
  {
    _samplePanel.repaint();
  }

  private void sizeSpinBoxChanged()
  {
    _samplePanel.repaint();
  }

  public void setSelected(boolean selected)
  {
    checkBoxPanel.setSelected(selected);
  }

  public boolean isSelected()
  {
    return checkBoxPanel.isSelected();
  }

  private void pointFillColorComboChanged()
  {
    // Color combo items are Object arrays whose slot 0 holds the Color; a null selection is
    // ignored.
    Object[] item = (Object[])pointFillColorCombo.getSelectedItem();
    if (item == null) return;
    // The dialog is modal, so setVisible blocks until it closes. On OK the listener writes the
    // chosen color into the custom entry's slot 0 before the renderer reads it below. On cancel
    // the entry keeps its previous color, white at first.
    if (item == pFillCustomColor)
    {
      Dialog dlg = JColorChooser.createDialog(this, "Choose A Color", true,
          getColorChooser(), new pointFillCustomColorOKListener(), null);
      dlg.setVisible(true);
    }
    ((G2dSymbolRenderer)pointStyleCombo.getRenderer()).setForegroundColor((Color)item[0]);
    // Repainting the style combo shows its symbols in the fill color just set as the renderer's
    // foreground.
    pointStyleCombo.repaint();
    _samplePanel.repaint();
  }

  private void pointLineColorComboChanged()
  {
    // Same flow as the fill handler, but the line color becomes the renderer's background color.
    Object[] item = (Object[])pointLineColorCombo.getSelectedItem();
    if (item == null) return;
    if (item == pLineCustomColor)
    {
      Dialog dlg = JColorChooser.createDialog(this, "Choose A Color", true,
          getColorChooser(), new pointLineCustomColorOKListener(), null);
      dlg.setVisible(true);
    }
    ((G2dSymbolRenderer)pointStyleCombo.getRenderer()).setBackgroundColor((Color)item[0]);
    pointStyleCombo.repaint();
    _samplePanel.repaint();
  }

  public void setComponentsEnabled(boolean enabled)
  {
    // The check box panel is not touched here and stays enabled.
    pointStyleCombo.setEnabled(enabled);
    pointFillColorCombo.setEnabled(enabled);
    pointLineColorCombo.setEnabled(enabled);
    pointStyleLabel.setEnabled(enabled);
    pointFillColorLabel.setEnabled(enabled);
    pointLineColorLabel.setEnabled(enabled);
    pointSizeLabel.setEnabled(enabled);
    sizeSpinBox.setEnabled(enabled);
  }

  public int getPointSize()
  {
    return sizeSpinBox.getValue();
  }

  public void setPointSize(int symbolSize)
  {
    sizeSpinBox.setValue(symbolSize);
  }

  /**
   * Returns the same value as getPointStyle.
   */
  public int getSymbolType()
  {
    return ((Integer)pointStyleCombo.getSelectedItem()).intValue();
  }

  public Color getPointFillColor()
  {
    // Slot 0 of the selected entry holds the Color; this throws if nothing is selected, and for
    // the custom entry it returns the last color chosen, or white.
    return (Color)((Object[])pointFillColorCombo.getSelectedItem())[0];
  }

  public Color getPointLineColor()
  {
    return (Color)((Object[])pointLineColorCombo.getSelectedItem())[0];
  }

  public int getPointStyle()
  {
    return ((Integer)pointStyleCombo.getSelectedItem()).intValue();
  }

  public void setPointStyle(int symbolType)
  {
    // Matches by Integer value; valid codes run from 0 up to numSymbols() minus 1.
    pointStyleCombo.setSelectedItem(new Integer(symbolType));
  }

  public void setPointLineColor(Color pointLineColor)
  {
    // selectColorItem picks the combo entry, and the renderer is set directly so the style
    // previews use this line color.
    selectColorItem(pointLineColorCombo, pointLineColor);
    ((G2dSymbolRenderer)pointStyleCombo.getRenderer()).setBackgroundColor(pointLineColor);
  }

  public void setPointFillColor(Color pointFillColor)
  {
    selectColorItem(pointFillColorCombo, pointFillColor);
    ((G2dSymbolRenderer)pointStyleCombo.getRenderer()).setForegroundColor(pointFillColor);
  }

  public void setCheckBoxVisible(boolean visible)
  {
    checkBoxPanel.setVisible(visible);
  }

  /**
   Stores the chosen custom point fill color
   */

  class pointFillCustomColorOKListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Writes into the custom entry array in place, so the combo's existing Custom item now
      // carries the chosen color without being replaced.
      pFillCustomColor[0] = getColorChooser().getColor();
      pointFillColorCombo.repaint();
      repaint();
    }
  }

  /**
   Stores the chosen custom point line color
   */

  class pointLineCustomColorOKListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Same in-place update for the line color's custom entry.
      pLineCustomColor[0] = getColorChooser().getColor();
      pointLineColorCombo.repaint();
      repaint();
    }
  }

  private CheckBoxPanel checkBoxPanel;
  protected JPanel pointStylePanel;
  private JLabel pointStyleLabel;
  private JLabel pointFillColorLabel;
  private JLabel pointLineColorLabel;
  private RmaJComboBox pointStyleCombo;
  private RmaJColorComboBox pointFillColorCombo;
  private RmaJColorComboBox pointLineColorCombo;
  private JLabel pointSizeLabel;
  private RmaIntegerJSpinBox sizeSpinBox;
  /**
   * Slot 0 is the color, white until a custom color is chosen, and slot 1 is the name; the two
   * arrays are separate objects, so each combo's reference check matches only its own entry.
   */
  Object[] pLineCustomColor = new Object[]
      {java.awt.Color.white, "Custom"};
  Object[] pFillCustomColor = new Object[]
      {java.awt.Color.white, "Custom"};
  /**
   * Repainted on each change without a null check, so a sample panel must be supplied.
   */
  private JComponent _samplePanel;
}
