/*
 * Binds a label's background and border settings to a form of Swing controls. setData attaches a
 * G2dLabelDrawProp and copies its values into the controls, and savePanel writes the controls back
 * into that same object. Both calls finish by clearing the modified flag, and both skip all work
 * while no data is attached.
 */
package hec.gfx2d;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.util.RmaDrawConst;

/**
 * Edits the background and border of a label (G2dLabelDrawProp).
 */
public class G2dPatternPropertiesPanel extends G2dFormPanel
{
  protected G2dLabelDrawProp _data;
  /**
   * These initializers run in declaration order after super("Pattern") has returned, and each
   * field keeps the value that row returns.
   */
  JCheckBox _background = row(null, new JCheckBox("Fill background"));
  ColorButton _bgColor = row("Background color", new ColorButton());
  JComboBox _pattern = row("Fill pattern", new JComboBox(RmaDrawConst.FILL_PATTERN_NAMES));
  /**
   * All of this model's numbers are ints, so getValue yields an Integer, which savePanel relies on
   * when it casts.
   */
  JSpinner _opacity = row("Opacity (%)", new JSpinner(new SpinnerNumberModel(100, 0, 100, 5)));
  JCheckBox _border = row(null, new JCheckBox("Draw border"));
  ColorButton _borderColor = row("Border color", new ColorButton());
  JComboBox _borderStyle = row("Border style", new JComboBox(G2dLineProperties.STYLE_NAMES));
  /**
   * A double model, which is why fillPanel widens the float weight to double before setting it.
   */
  JSpinner _borderWeight = row("Border weight", new JSpinner(new SpinnerNumberModel(1.0, 0.0, 20.0, 0.5)));

  public G2dPatternPropertiesPanel()
  {
    super("Pattern");
  }

  public void setData(G2dLabelDrawProp p)
  {
    _data = p;
    fillPanel();
  }

  public void fillPanel()
  {
    if(_data == null)
      return;
    _background.setSelected(_data.drawBackground);
    _bgColor.setColor(_data.backgroundColor);
    // Clamps the stored pattern into the list's index range, so setSelectedIndex never gets an
    // invalid index: -1 becomes 0, and anything past the end becomes the last index.
    _pattern.setSelectedIndex(Math.max(0, Math.min(RmaDrawConst.FILL_PATTERN_NAMES.length - 1, _data.fillPattern)));
    _opacity.setValue(_data.transparency);
    _border.setSelected(_data.drawBorder);
    _borderColor.setColor(_data.borderColor);
    _borderStyle.setSelectedItem(G2dLineProperties.lookupStyleName(_data.borderStyle));
    _borderWeight.setValue((double)_data.borderWeight);
    setModified(false);
  }

  public boolean savePanel()
  {
    // With nothing attached there is nothing to save, so it reports success.
    if(_data == null)
      return true;
    _data.drawBackground = _background.isSelected();
    _data.backgroundColor = _bgColor.getColor();
    _data.fillPattern = _pattern.getSelectedIndex();
    _data.transparency = (Integer)_opacity.getValue();
    _data.drawBorder = _border.isSelected();
    _data.borderColor = _borderColor.getColor();
    _data.borderStyle = G2dLineProperties.lookupStyle((String)_borderStyle.getSelectedItem());
    // Narrows the spinner's double back to the float field, so 2.5 is stored as 2.5f.
    _data.borderWeight = ((Number)_borderWeight.getValue()).floatValue();
    setModified(false);
    return true;
  }
}
