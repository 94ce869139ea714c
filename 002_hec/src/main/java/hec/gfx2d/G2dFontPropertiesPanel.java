/*
 * Edits one G2dLabelDrawProp through a column of controls. setData keeps the object and loads it
 * with fillPanel, and savePanel writes the controls back into that same object. Until save, the
 * data object is untouched; getLabelText and setLabelText work on the text area only. Both
 * fillPanel and savePanel clear the modified flag.
 */
package hec.gfx2d;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the text and font of a label (G2dLabelDrawProp): text, font
 * family, style and size, color, scaling and alignment.
 */
public class G2dFontPropertiesPanel extends G2dFormPanel
{
  protected G2dLabelDrawProp _data;
  /**
   * Each field initializer calls row(), so the controls stack top to bottom in the order the
   * fields are declared.
   */
  JTextArea _text = row("Text", new JTextArea(3, 20));
  JComboBox _family = row("Font", new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
  JCheckBox _bold = row(null, new JCheckBox("Bold"));
  JCheckBox _italic = row(null, new JCheckBox("Italic"));
  JSpinner _size = row("Size", new JSpinner(new SpinnerNumberModel(12, 4, 96, 1)));
  JCheckBox _scale = row(null, new JCheckBox("Scale with the plot"));
  ColorButton _color = row("Text color", new ColorButton());
  JComboBox _align = row("Alignment", new JComboBox(LabelLayoutConstants.LABEL_ALIGN_NAMES));

  public G2dFontPropertiesPanel()
  {
    super("Text");
  }

  public void setData(G2dLabelDrawProp p)
  {
    _data = p;
    fillPanel();
  }

  public G2dLabelDrawProp getData()
  {
    return _data;
  }

  public String getLabelText()
  {
    return _text.getText();
  }

  public void setLabelText(String s)
  {
    _text.setText(s);
  }

  public void fillPanel()
  {
    if(_data == null)
      return;
    _text.setText(_data.text);
    _family.setSelectedItem(_data.fontFamily);
    _bold.setSelected((_data.fontStyle & Font.BOLD) != 0);
    _italic.setSelected((_data.fontStyle & Font.ITALIC) != 0);
    _size.setValue(_data.fontSize);
    _scale.setSelected(_data.useFontScaling);
    _color.setColor(_data.textColor);
    // The stored alignment is clamped to indexes 0 to 2, so 5 selects 2 and -1 selects 0.
    _align.setSelectedIndex(Math.max(0, Math.min(2, _data.align)));
    setModified(false);
  }

  public boolean savePanel()
  {
    // With no data there is nothing to write, and saving still reports success.
    if(_data == null)
      return true;
    _data.text = _text.getText();
    // When no family is selected, the stored family is kept.
    if(_family.getSelectedItem() != null)
      _data.fontFamily = _family.getSelectedItem().toString();
    // The style is rebuilt from the two boxes; with both checked it is Font.BOLD | Font.ITALIC.
    _data.fontStyle = (_bold.isSelected() ? Font.BOLD : 0) | (_italic.isSelected() ? Font.ITALIC : 0);
    _data.fontSize = (Integer)_size.getValue();
    _data.useFontScaling = _scale.isSelected();
    _data.textColor = _color.getColor();
    _data.align = _align.getSelectedIndex();
    // The font object is dropped because it may no longer match the saved family, style and size.
    _data.font = null;
    setModified(false);
    return true;
  }
}
