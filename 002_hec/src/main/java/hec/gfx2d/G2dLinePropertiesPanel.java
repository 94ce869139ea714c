/*
 * Edits one G2dLineProperties through form rows built by G2dFormPanel: setData stores the object
 * and loads the controls at once, and savePanel writes the controls back through the setters. Both
 * end with setModified(false), so after a load or a save the form counts as unchanged.
 */
package hec.gfx2d;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the G2dLineProperties of a curve: the line (shown, color,
 * width, style, steps), the point symbols and the fill.
 */
public class G2dLinePropertiesPanel extends G2dFormPanel
{
  protected G2dLineProperties _data;
  /**
   * Each field is passed to row with a caption, or with null for check boxes that carry their own
   * text. The initializers run in declaration order.
   */
  JCheckBox _drawLine = row(null, new JCheckBox("Draw line"));
  ColorButton _lineColor = row("Line color", new ColorButton());
  JSpinner _lineWidth = row("Line width", new JSpinner(new SpinnerNumberModel(1.0, 0.0, 20.0, 0.5)));
  JComboBox _lineStyle = row("Line style", new JComboBox(G2dLineProperties.STYLE_NAMES));
  JCheckBox _step = row(null, new JCheckBox("Step"));
  JCheckBox _drawPoints = row(null, new JCheckBox("Draw points"));
  JComboBox _symbol = row("Symbol", new JComboBox(Symbol.NAMES));
  JSpinner _symbolSize = row("Symbol size", new JSpinner(new SpinnerNumberModel(5.0, 1.0, 50.0, 1.0)));
  ColorButton _pointFill = row("Symbol fill", new ColorButton());
  ColorButton _pointLine = row("Symbol outline", new ColorButton());
  JComboBox _fillType = row("Fill", new JComboBox(G2dLineProperties.FILL_NAMES));
  ColorButton _fillColor = row("Fill color", new ColorButton());

  public G2dLinePropertiesPanel()
  {
    // The field initializers, and so their row calls, run only after this super call returns.
    super("Line");
  }

  public void setData(G2dLineProperties p)
  {
    _data = p;
    fillPanel();
  }

  public G2dLineProperties getData()
  {
    return _data;
  }

  public void fillPanel()
  {
    // With no data, the controls keep their values and the modified flag is left alone.
    if(_data == null)
      return;
    _drawLine.setSelected(_data.drawLine());
    _lineColor.setColor(_data.getLineColor());
    _lineWidth.setValue((double)_data.getLineWidth());
    _lineStyle.setSelectedItem(G2dLineProperties.lookupStyleName(_data.getLinePattern()));
    _step.setSelected(_data.getLineStepStyle() == G2dLineProperties.STEP_STYLE);
    _drawPoints.setSelected(_data.drawPoints());
    // The symbol index is clamped to the list: with numSymbols() of 10, a type of 12 shows 9 and
    // -1 shows 0.
    _symbol.setSelectedIndex(Math.max(0, Math.min(Symbol.numSymbols() - 1, _data.getSymbolType())));
    _symbolSize.setValue((double)_data.getSymbolSize());
    _pointFill.setColor(_data.getPointFillColor());
    _pointLine.setColor(_data.getPointLineColor());
    // Fill types outside 0..2 show as the nearest end of the list.
    _fillType.setSelectedIndex(Math.max(0, Math.min(2, _data.getFillType())));
    _fillColor.setColor(_data.getFillColor());
    setModified(false);
  }

  public boolean savePanel()
  {
    if(_data == null)
      return true;
    _data.setDrawLine(_drawLine.isSelected());
    _data.setLineColor(_lineColor.getColor());
    _data.setLineWidth(((Number)_lineWidth.getValue()).floatValue());
    // Solid maps back to a null pattern.
    _data.setLinePattern(G2dLineProperties.lookupStyle((String)_lineStyle.getSelectedItem()));
    // Only the check box decides, so any step style other than STEP_STYLE is saved as
    // LINEAR_STYLE.
    _data.setLineStepStyle(_step.isSelected() ? G2dLineProperties.STEP_STYLE : G2dLineProperties.LINEAR_STYLE);
    _data.setDrawPoints(_drawPoints.isSelected());
    _data.setSymbolType(_symbol.getSelectedIndex());
    _data.setSymbolSize(((Number)_symbolSize.getValue()).floatValue());
    _data.setSymbolFillColor(_pointFill.getColor());
    _data.setSymbolLineColor(_pointLine.getColor());
    _data.setFillType(_fillType.getSelectedIndex());
    _data.setFillColor(_fillColor.getColor());
    setModified(false);
    return true;
  }
}
