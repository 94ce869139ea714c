/*
 * Mirrors the label fields of one G2dMarkerProperties in Swing controls: setData stores the
 * object, fillPanel copies its values into the controls and savePanel copies them back. The
 * controls sit in an inner GridBag panel, with captions in column 0 and editors in column 1.
 */
package hec.gfx2d;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaJColorComboBox;

/**
 * Edits the label of a marker line (G2dMarkerProperties): whether it is drawn, its text, color,
 * position above or below the line and its alignment along it. The fields sit in rows 0 to 4 of
 * jLabelPanel; subclasses add their own rows below.
 */
public class G2dLineLabelPropertiesPanel extends JPanel
{
  /** Sides of a marker box a label can be anchored to. */
  public static class AnchorPosition
  {
    public static final String[] LABELS = {"North", "South", "East", "West"};
  }

  protected JPanel jLabelPanel = new JPanel(new GridBagLayout());
  protected JCheckBox jDrawLabelCheckBox = new JCheckBox("Draw label");
  protected JTextField jLabelField = new JTextField(20);
  protected RmaJColorComboBox jColorComboBox = new RmaJColorComboBox();
  protected JComboBox jPositionComboBox = new JComboBox(LabelLayoutConstants.LABEL_POS_NAMES);
  protected JComboBox jAlignmentComboBox = new JComboBox(LabelLayoutConstants.LABEL_ALIGN_NAMES);
  protected G2dMarkerProperties _properties;

  public G2dLineLabelPropertiesPanel()
  {
    super(new GridBagLayout());
    // The outer panel holds only jLabelPanel, stretched both ways with weights 1.0, so subclass
    // rows added to jLabelPanel share that space.
    add(jLabelPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The check box spans both columns because it carries its own text and needs no caption.
    jLabelPanel.add(jDrawLabelCheckBox, row(0, 0, 2));
    addRow(1, "Label:", jLabelField);
    addRow(2, "Color:", jColorComboBox);
    addRow(3, "Position:", jPositionComboBox);
    addRow(4, "Alignment:", jAlignmentComboBox);
  }

  private static GridBagConstraints row(int x, int y, int width)
  {
    // Column 0 (captions) takes no spare width and keeps its size. Any other column takes all
    // spare width and stretches horizontally. Each cell has a 5-pixel gap above and at its sides.
    return new GridBagConstraints(x, y, width, 1, x == 0 ? 0.0 : 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                  x == 0 ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL,
                                  new Insets(5, 5, 0, 5), 0, 0);
  }

  private void addRow(int y, String label, java.awt.Component c)
  {
    jLabelPanel.add(new JLabel(label), row(0, y, 1));
    jLabelPanel.add(c, row(1, y, 1));
  }

  public void setData(G2dMarkerProperties properties)
  {
    _properties = properties;
  }

  public void fillPanel()
  {
    // Without properties, the controls keep what they already show.
    if(_properties == null)
      return;
    jDrawLabelCheckBox.setSelected(_properties.drawLabel);
    jLabelField.setText(_properties.label);
    jColorComboBox.setSelectedColor(_properties.labelColor);
    // The index is clamped to 0..2 so that a stored value out of range still selects an item: -1
    // gives 0 and 5 gives 2.
    jPositionComboBox.setSelectedIndex(Math.max(0, Math.min(_properties.labelPosition, 2)));
    jAlignmentComboBox.setSelectedIndex(Math.max(0, Math.min(_properties.labelAlignment, 2)));
  }

  /** Writes the fields into the properties set with setData. */
  public boolean savePanel()
  {
    // With no properties there is nothing to write, yet success is still reported.
    if(_properties == null)
      return true;
    _properties.drawLabel = jDrawLabelCheckBox.isSelected();
    _properties.label = jLabelField.getText();
    // A null color from the combo box leaves the stored color as it was.
    if(jColorComboBox.getSelectedColor() != null)
      _properties.labelColor = jColorComboBox.getSelectedColor();
    // The selected index is stored as it stands, without the clamping that fillPanel applies.
    _properties.labelPosition = jPositionComboBox.getSelectedIndex();
    _properties.labelAlignment = jAlignmentComboBox.getSelectedIndex();
    return true;
  }
}
