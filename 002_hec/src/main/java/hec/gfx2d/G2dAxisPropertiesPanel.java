/*
 * Edits one AxisTicsDrawProp in place. setData stores the object and fills the form from it, and
 * savePanel writes the form back into that same object. Every field is built through row, which
 * returns the component it is given so the field can keep it.
 */
package hec.gfx2d;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits AxisTicsDrawProp: which tics and tic labels show, tic lengths,
 * tic color and font size.
 */
public class G2dAxisPropertiesPanel extends G2dFormPanel
{
  protected AxisTicsDrawProp _data;
  JCheckBox _major = row(null, new JCheckBox("Major tics"));
  JCheckBox _majorLabels = row(null, new JCheckBox("Major tic labels"));
  JCheckBox _minor = row(null, new JCheckBox("Minor tics"));
  JCheckBox _minorLabels = row(null, new JCheckBox("Minor tic labels"));
  JSpinner _majorLength = row("Major tic length", new JSpinner(new SpinnerNumberModel(8, 0, 50, 1)));
  JSpinner _minorLength = row("Minor tic length", new JSpinner(new SpinnerNumberModel(4, 0, 50, 1)));
  /**
   * The range 4..72 starts at 10, the same default as AxisTicsDrawProp's major tic font size.
   */
  JSpinner _fontSize = row("Label font size", new JSpinner(new SpinnerNumberModel(10, 4, 72, 1)));
  ColorButton _color = row("Tic color", new ColorButton());

  public G2dAxisPropertiesPanel()
  {
    super("Tics");
  }

  public void setData(AxisTicsDrawProp p)
  {
    _data = p;
    fillPanel();
  }

  public AxisTicsDrawProp getData()
  {
    return _data;
  }

  public void fillPanel()
  {
    // With no data the form keeps whatever it last showed.
    if(_data == null)
      return;
    _major.setSelected(_data.drawMajorTics);
    _majorLabels.setSelected(_data.drawMajorTicLabels);
    _minor.setSelected(_data.drawMinorTics);
    _minorLabels.setSelected(_data.drawMinorTicLabels);
    _majorLength.setValue(_data.majorTicLength);
    _minorLength.setValue(_data.minorTicLength);
    _fontSize.setValue(_data.getMajorTicFontSize());
    _color.setColor(_data.axisTicColor);
    // Marks the form unmodified so that loading values is not taken as a user edit.
    setModified(false);
  }

  public boolean savePanel()
  {
    // Nothing to save counts as success.
    if(_data == null)
      return true;
    _data.drawMajorTics = _major.isSelected();
    _data.drawMajorTicLabels = _majorLabels.isSelected();
    _data.drawMinorTics = _minor.isSelected();
    _data.drawMinorTicLabels = _minorLabels.isSelected();
    // The spinner models were built from int values, so their values come back as Integer.
    _data.majorTicLength = (Integer)_majorLength.getValue();
    _data.minorTicLength = (Integer)_minorLength.getValue();
    // Only the major tic font size is edited; the tiny, minimum and maximum sizes stay as they
    // were.
    _data.setMajorTicFontSize((Integer)_fontSize.getValue());
    _data.axisTicColor = _color.getColor();
    setModified(false);
    return true;
  }
}
