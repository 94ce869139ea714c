/*
 * Extends the simple line properties panel with fill controls: a None/Below/Above radio group, a
 * fill color combo and a fill pattern combo. buildControls places these beneath the superclass's
 * weight row. addListeners wires them so that the radios turn the color and pattern controls on or
 * off, the color recolors the pattern previews, and each change repaints the shared sample panel.
 * Callers read and write the settings as a fill type code (0 none, 1 above, 2 below), a Color and
 * an Integer pattern code.
 */
package hec.gfx2d.components;

import hec.gfx2d.G2dFillPatternRenderer;
import hec.gfx2d.SimpleLinePropertiesPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.table.RmaColorRenderer;

// Similar to SimpleLinePropertiesPanel but also
// adds the ability to choose a fill color/pattern/type (above/below/none)
public class LinePropertiesPanel extends SimpleLinePropertiesPanel
{
  /**
   * Radios choosing the fill type; they share one ButtonGroup, so at most one is selected, and
   * None starts selected.
   */
  private RmaJRadioButton _lineFillAboveRadio, _lineFillBelowRadio, _lineFillNoneRadio;
  /**
   * Fill color; its selection also sets the color the pattern renderer draws with.
   */
  private RmaJColorComboBox _lineFillColorCombo;
  private RmaJComboBox _lineFillPatternCombo;
  /**
   * Labels enabled and disabled together with their combos by fillRadioAction.
   */
  private JLabel _lineFillColorLabel,_lineFillPatternLabel;

  public LinePropertiesPanel(String checkBoxLabel)
  {
    super(checkBoxLabel);
  }

  @Override
  protected void buildControls(String checkboxLabel)
  {
    // The superclass builds its controls first, so its layout and weight widgets exist before
    // their constraints are read here.
    super.buildControls(checkboxLabel);
    // change layout constraints of the weight controls
    // to avoid alignment problems
    GridBagLayout gbl = (GridBagLayout)getLayout();
    // getConstraints returns a copy, so each edited copy is written back with setConstraints; zero
    // vertical weight keeps the weight row from taking spare height, which goes to the fill
    // pattern row instead.
    GridBagConstraints gbc = gbl.getConstraints(jWeightCombo);
    gbc.weighty = 0;
    gbl.setConstraints(jWeightCombo,gbc);
    gbc = gbl.getConstraints(weightLabel);
    gbc.weighty = 0;
    gbl.setConstraints(weightLabel,gbc);

    setBorder(BorderFactory.createTitledBorder("Line"));

    JPanel fillPanel = new JPanel(new GridBagLayout());

    // A fresh constraints object drops the weight controls' settings; GridBagLayout stores a copy
    // on add, so reusing gbc for later components does not alter ones already added.
    gbc = new GridBagConstraints();
    // Put the fill panel right after the width combo panel
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;

    add(fillPanel,gbc);

    // The label and radios go in the nested fillPanel at its row 0, columns 0 to 3, so they sit on
    // one line.
    JLabel label = new JLabel("Fill:");
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,10,0,5);

    fillPanel.add(label,gbc);

    _lineFillNoneRadio = new RmaJRadioButton("None",true);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;

    fillPanel.add(_lineFillNoneRadio,gbc);
    _lineFillBelowRadio = new RmaJRadioButton("Below");
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;

    fillPanel.add(_lineFillBelowRadio,gbc);
    _lineFillAboveRadio = new RmaJRadioButton("Above");
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;

    fillPanel.add(_lineFillAboveRadio,gbc);
    // The color and pattern rows go on the outer panel at rows 5 and 6, under the fill panel at
    // row 4, with a larger left inset so they appear indented.
    _lineFillColorLabel = new JLabel("Fill Color:");
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,25,0,5);

    add(_lineFillColorLabel,gbc);

    _lineFillColorCombo = new RmaJColorComboBox();
    _lineFillColorCombo.setModifiable(true);
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;

    add(_lineFillColorCombo,gbc);
    _lineFillPatternLabel = new JLabel("Fill Pattern:");
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5,25,0,5);

    add(_lineFillPatternLabel,gbc);

    _lineFillPatternCombo = new RmaJComboBox();
    _lineFillPatternCombo.setModifiable(true);
    gbc.gridx = 1;
    gbc.gridy = 6;
    // Only this row gets weightx and weighty of 1, so it absorbs spare width and height and keeps
    // the rows above packed to the top.
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;

    add(_lineFillPatternCombo,gbc);

    // Grouping makes the radios mutually exclusive, which getFillType relies on.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_lineFillAboveRadio);
    bg.add(_lineFillNoneRadio);
    bg.add(_lineFillBelowRadio);

    // Fill data into the pattern combo
    ComboBoxModel comboModel = new DefaultComboBoxModel(
        new Object[] {new Integer(0),
            new Integer(1),
            new Integer(2),
            new Integer(4),
            new Integer(3),
            new Integer(5),
            new Integer(6)});

    // Items are Integer pattern codes in this display order; setFillPattern and getFillPattern
    // match and return them by value, and G2dFillPatternRenderer renders each code.
    _lineFillPatternCombo.setModel(comboModel);
    _lineFillPatternCombo.setRenderer(new G2dFillPatternRenderer());

    // Run once so the color and pattern controls start disabled, matching the preselected None
    // radio.
    fillRadioAction();
  }

  protected void addListeners()
  {
    super.addListeners();
    // One listener serves all three radios, since any choice only changes whether the fill
    // controls are enabled.
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fillRadioAction();
      }
    };
    _lineFillAboveRadio.addActionListener(al);
    _lineFillNoneRadio.addActionListener(al);
    _lineFillBelowRadio.addActionListener(al);

    _lineFillColorCombo.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            updateFillPatternCombo();
          }
        });

    _lineFillPatternCombo.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            updateSamplePanel();
          }
        });
  }

  protected void updateFillPatternCombo()
  {
    // Passes the chosen fill color to the pattern renderer so the pattern previews draw in it,
    // then repaints the sample; the cast holds because buildControls installs a
    // G2dFillPatternRenderer.
    Color clr = _lineFillColorCombo.getSelectedColor();
    ((G2dFillPatternRenderer)_lineFillPatternCombo.getRenderer()).setColor(clr);
    updateSamplePanel();
  }

  protected void fillRadioAction()
  {
    // Fill controls are enabled only when the panel is enabled and a fill other than None is
    // chosen. Checking isEnabled on the None radio lets setComponentsEnabled(false) keep them off.
    // For example, an enabled panel with Below selected gives true, while None selected or a
    // disabled panel gives false.
    boolean enabled = _lineFillNoneRadio.isEnabled() && !_lineFillNoneRadio.isSelected();
    _lineFillColorCombo.setEnabled(enabled);
    _lineFillPatternCombo.setEnabled(enabled);
    _lineFillColorLabel.setEnabled(enabled);
    _lineFillPatternLabel.setEnabled(enabled);
    updateSamplePanel();
  }

  protected void updateSamplePanel()
  {
    // The null check lets this run while no sample panel is set.
    if (_samplePanel != null)
      _samplePanel.repaint();
  }

  public void setComponentsEnabled(boolean enabled)
  {
    super.setComponentsEnabled(enabled);
    _lineFillAboveRadio.setEnabled(enabled);
    _lineFillBelowRadio.setEnabled(enabled);
    _lineFillNoneRadio.setEnabled(enabled);
    _lineFillColorCombo.setEnabled(enabled);
    _lineFillPatternCombo.setEnabled(enabled);
    _lineFillColorLabel.setEnabled(enabled);
    _lineFillPatternLabel.setEnabled(enabled);
    // Corrects the blanket enable above, so with None selected the fill color and pattern controls
    // end up disabled even when enabled is true.
    fillRadioAction();
  }

  public void setFillColor(Color fillColor)
  {
    // The renderer is recolored too, so pattern previews match the new fill color.
    _lineFillColorCombo.setSelectedColor(fillColor);
    ((G2dFillPatternRenderer)_lineFillPatternCombo.getRenderer()).setColor(fillColor);
  }

  public Color getFillColor()
  {
    return _lineFillColorCombo.getSelectedColor();
  }

  public void setFillType(int fillType)
  {
    // doClick selects the radio and fires its action listeners, so fillRadioAction updates the
    // enabled state as if the user clicked; codes other than 0, 1 and 2 leave the selection
    // unchanged.
    switch(fillType)

    {
      case 0:
        _lineFillNoneRadio.doClick();
        break;
      case 1:
        _lineFillAboveRadio.doClick();
        break;
      case 2:
        _lineFillBelowRadio.doClick();
        break;
    }
  }

  public int getFillType()
  {
    // Below is tested before Above; with neither selected the result is 0, the None code.
    if (_lineFillBelowRadio.isSelected())
      return 2;

    if (_lineFillAboveRadio.isSelected())
      return 1;

    return 0;
  }

  public void setFillPattern(int fillPattern)
  {
    // Wrapping the code in an Integer lets it equal the matching item in the model.
    _lineFillPatternCombo.setSelectedItem(new Integer(fillPattern));
  }

  public int getFillPattern()
  {
    // The unboxing throws NullPointerException if no item is selected.
    return ((Integer)_lineFillPatternCombo.getSelectedItem()).intValue();
  }

  public void clearPanel()
  {
    super.clearPanel();
    // Restores defaults: no fill, blue fill color and the first pattern in the list, code 0.
    _lineFillNoneRadio.setSelected(true);
    _lineFillColorCombo.setSelectedColor(Color.blue);
    _lineFillPatternCombo.setSelectedIndex(0);
  }

  public void setRenderColorNames(boolean b)
  {
    // Passes the flag to the superclass and to the fill color renderer so both color lists show or
    // hide color names together.
    super.setRendererColorNames(b);
    ((RmaColorRenderer)_lineFillColorCombo.getRenderer()).setRenderColorName(b);
  }
}
