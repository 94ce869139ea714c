/*
 * A form bound to one ScaleProperties object. setData stores it, and fillPanel copies each
 * property into its check box or text field. savePanel writes the controls back in the same pairs.
 * Both clear the modified flag, so only later edits count. refresh reloads from the object and
 * drops unsaved edits. A null object makes both calls do nothing.
 */
package hec.gfx2d;

import hec.geometry.ScaleProperties;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Edits the ScaleProperties of an axis: limits and view limits (each
 * automatic or given), tic intervals (computed or given), direction and
 * swapping x and y.
 */
public class ScalePropertiesPanel extends G2dFormPanel
{
  protected ScaleProperties _data;
  /**
   * Each control is passed to row with its caption, null for the check boxes that carry their own
   * text. The field initializers run in declaration order, before the constructor body.
   */
  JCheckBox _autoMin = row(null, new JCheckBox("Automatic minimum"));
  JTextField _min = row("Minimum", new JTextField(10));
  JCheckBox _autoMax = row(null, new JCheckBox("Automatic maximum"));
  JTextField _max = row("Maximum", new JTextField(10));
  JCheckBox _autoViewMin = row(null, new JCheckBox("Automatic view minimum"));
  JTextField _viewMin = row("View minimum", new JTextField(10));
  JCheckBox _autoViewMax = row(null, new JCheckBox("Automatic view maximum"));
  JTextField _viewMax = row("View maximum", new JTextField(10));
  JCheckBox _autoMajor = row(null, new JCheckBox("Compute major tic interval"));
  JTextField _major = row("Major tic interval", new JTextField(10));
  JCheckBox _autoMinor = row(null, new JCheckBox("Compute minor tic interval"));
  JTextField _minor = row("Minor tic interval", new JTextField(10));
  JCheckBox _reversed = row(null, new JCheckBox("Reversed"));
  JCheckBox _swap = row(null, new JCheckBox("Swap X and Y"));

  public ScalePropertiesPanel()
  {
    super("Scale");
  }

  public void setData(ScaleProperties p)
  {
    _data = p;
    fillPanel();
  }

  public ScaleProperties getData()
  {
    return _data;
  }

  /** Shows the data again. */
  public void refresh()
  {
    fillPanel();
  }

  public void fillPanel()
  {
    if(_data == null)
      return;
    _autoMin.setSelected(_data.isAutomaticMin());
    _min.setText(Double.toString(_data.getMinScaleValue()));
    _autoMax.setSelected(_data.isAutomaticMax());
    _max.setText(Double.toString(_data.getMaxScaleValue()));
    _autoViewMin.setSelected(_data.isAutomaticViewMin());
    // The view fields show and save the actual scale values, which are kept apart from the minimum
    // and maximum above.
    _viewMin.setText(Double.toString(_data.getActualMinScaleValue()));
    _autoViewMax.setSelected(_data.isAutomaticViewMax());
    _viewMax.setText(Double.toString(_data.getActualMaxScaleValue()));
    _autoMajor.setSelected(_data.isAutoComputeMajorTics());
    _major.setText(Double.toString(_data.getMajorTicInterval()));
    _autoMinor.setSelected(_data.isAutoComputeMinorTics());
    _minor.setText(Double.toString(_data.getMinorTicInterval()));
    _reversed.setSelected(_data.isReversed());
    _swap.setSelected(_data.swapXYAxis());
    // The swap box still shows the current setting but cannot be changed when the scale cannot
    // swap axes.
    _swap.setEnabled(_data.canSwapXYAxis());
    setModified(false);
  }

  public boolean savePanel()
  {
    if(_data == null)
      return true;
    _data.setAutomaticMin(_autoMin.isSelected());
    // Each text field is parsed with the property's current value passed along as its second
    // argument.
    _data.setMinScaleValue(parse(_min, _data.getMinScaleValue()));
    _data.setAutomaticMax(_autoMax.isSelected());
    _data.setMaxScaleValue(parse(_max, _data.getMaxScaleValue()));
    _data.setAutomaticViewMin(_autoViewMin.isSelected());
    _data.setActualMinScaleValue(parse(_viewMin, _data.getActualMinScaleValue()));
    _data.setAutomaticViewMax(_autoViewMax.isSelected());
    _data.setActualMaxScaleValue(parse(_viewMax, _data.getActualMaxScaleValue()));
    _data.setAutoComputeMajorTics(_autoMajor.isSelected());
    _data.setMajorTicInterval(parse(_major, _data.getMajorTicInterval()));
    _data.setAutoComputeMinorTics(_autoMinor.isSelected());
    _data.setMinorTicInterval(parse(_minor, _data.getMinorTicInterval()));
    _data.setReversed(_reversed.isSelected());
    // Swapping is stored only on AxisProp data, by setting its field directly; for any other
    // ScaleProperties the swap box is not saved.
    if(_data instanceof hec.geometry.AxisProp)
      ((hec.geometry.AxisProp)_data).swapAxis = _swap.isSelected();
    setModified(false);
    // Reports success both when data was written and when there was no data.
    return true;
  }
}
