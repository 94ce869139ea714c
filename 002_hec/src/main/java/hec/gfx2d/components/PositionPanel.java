package hec.gfx2d.components;

import hec.gfx2d.LabelLayoutConstants;
import hec.gfx2d.SamplePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/** A panel containing a combo box listing the available label positions.
 *
 */
public class PositionPanel extends JPanel
{
  private RmaJComboBox _positionCombo;
  private SamplePanel _samplePanel;

  /**
   * Listeners are added after the combo exists, since addListeners attaches to it.
   */
  public PositionPanel()
  {
    super(new GridBagLayout());
    buildControls();
    addListeners();
  }

  /** Called by constructor. This method builds the controls for this panel.
   */
  protected void buildControls()
  {
    GridBagConstraints gbc;

    JLabel label = new JLabel("Position:");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;

    add(label,gbc);

    _positionCombo = new RmaJComboBox(LabelLayoutConstants.LABEL_POS_NAMES);
    // Set before addListeners runs, so this default selection does not trigger a sample update.
    _positionCombo.setSelectedIndex(2);
    label.setLabelFor(_positionCombo);

    // Reset the constraints to prevent too much stretching of combos
    gbc.gridx = 1;
    gbc.gridy = 0;
    // With the label at weightx 1 and the combo at .01, the label takes about 99% of spare width
    // (1 / 1.01), keeping the combo at its preferred size.
    gbc.weightx = .01;
    gbc.weighty = .001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(_positionCombo,gbc);
  }

  /** Called by constructor. Repaints the sample panel when the position changes.
   *
   */
  protected void addListeners()
  {
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
          updateSamplePanel();
      }
    };
    _positionCombo.addActionListener(al);
  }

  protected void updateSamplePanel()
  {
    // Until setSamplePanel is called, position changes are not forwarded.
    if (_samplePanel == null)
      return;
    _samplePanel.setTextPosition(getLabelPosition());
    _samplePanel.repaint();
  }

  public String getLabelPosition()
  {
    // Returns the position name from LabelLayoutConstants.LABEL_POS_NAMES, not an index.
    return (String)_positionCombo.getSelectedItem();
  }

  /**
   * Set the sample glyph panel.
   * @param samplePanel a panel for displaying the sample glyph.
   */
  public void setSamplePanel(SamplePanel samplePanel)
  {
    // No repaint here; the sample panel gets the position on the next combo change.
    _samplePanel = samplePanel;
  }
}
