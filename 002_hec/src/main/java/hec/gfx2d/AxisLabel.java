package hec.gfx2d;

import hec.data.Units;
import hec.geometry.Axis;

import java.util.Observable;

/**
 * The label of an axis: the axis label (or name) and the display units,
 * drawn rotated along a vertical axis. It follows label changes of the axis.
 */
public class AxisLabel extends G2dLabel
{
  protected Axis _axis;

  public AxisLabel(G2dPanel p, Axis axis, int rotation)
  {
    super(p, ALIGN_CENTER, rotation);
    AxisLabelDrawProp prop = new AxisLabelDrawProp();
    PlotDefaultsManager.applyDefaults(prop);
    setProperties(prop);
    _drawProp.rotation = rotation;
    _axis = axis;
    if(axis != null)
      axis.addObserver(this);
    setText(labelText());
  }

  public Axis getAxis()
  {
    return _axis;
  }

  /** @return the axis label if set, else its name and display units */
  protected String labelText()
  {
    if(_axis == null)
      return "";
    String s = _axis.getLabel();
    if(s != null && s.contains("%S"))   // the units placeholder: the units of the display (or data) unit system
      s = s.replace("%S", _axis.getDisplayUnitsString(Units.isValidUnitsSystem(_axis.getDisplayUnitSystem())
                                                      ? _axis.getDisplayUnitSystem() : _axis.getDataUnitSystem()));
    if(s != null && s.length() > 0)
      return s;
    return _axis.getName() == null ? "" : _axis.getName();
  }

  public void update(Observable o, Object arg)
  {
    if(o == _axis)
    {
      String s = labelText();
      if(!s.equals(getText()))
      {
        setText(s);
        revalidate();
      }
    }
    super.update(o, arg);
  }
}
