package hec.gfx2d;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.geometry.Axis;
import hec.geometry.WorldRect;

import java.util.Observable;

/**
 * Base class for data objects drawn in a plot. It keeps the names,
 * units, parameters, unit system and visibility common to all data
 * objects, and notifies its Observers (the glyphs) of changes.
 */
public abstract class G2dData extends Observable implements G2dObject
{
  /** the notification sent when the data change */
  public static final String DATA_CHANGED = "DATA_CHANGED";
  /** true to show data in the display unit system of the plot */
  protected static boolean _useDisplayUnits = true;

  public String name = "";
  public String xunits = "";
  public String yunits = "";
  /** cached bounds; subclasses compute them and clear them when data change */
  protected WorldRect bounds = null;
  protected int _xParameterId = -1;
  protected int _yParameterId = -1;
  protected int _unitSystem = 0;
  protected int _gmtOffset = 0;
  protected boolean _visible = true;
  protected boolean _swapXY = false;
  protected String _lineStyleName = null;

  public static void setUseDisplayUnits(boolean state)
  {
    _useDisplayUnits = state;
  }

  public static boolean useDisplayUnits()
  {
    return _useDisplayUnits;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String n)
  {
    name = n;
  }

  public String getYUnits()
  {
    return yunits;
  }

  public String getXAxisName()
  {
    return xunits;
  }

  public String getYAxisName()
  {
    return yunits;
  }

  public int getXAxisType()
  {
    return Axis.LINEAR;
  }

  public int getYAxisType()
  {
    return Axis.LINEAR;
  }

  public void load()
  {
  }

  public void unload()
  {
  }

  public int getCurveCount()
  {
    return 1;
  }

  public int getXParameterId()
  {
    return _xParameterId;
  }

  public void setXParameterId(int id)
  {
    _xParameterId = id;
  }

  public int getYParameterId()
  {
    return _yParameterId;
  }

  public void setYParameterId(int id)
  {
    _yParameterId = id;
  }

  public int getUnitSystem()
  {
    return _unitSystem;
  }

  public void setUnitSystem(int system)
  {
    _unitSystem = system;
  }

  /** Takes the y parameter id and the unit system from the data's parameter name and units (-1 / 0 when unknown). */
  protected void setYParameter(String parameter, String units)
  {
    try
    {
      _yParameterId = Parameter.isNotValid(parameter) ? -1 : new Parameter(parameter).getParameterId();
    }
    catch(DataSetIllegalArgumentException e)
    {
      _yParameterId = -1;
    }
    _unitSystem = Units.getUnitSystemForUnits(units);
  }

  public int getGmtOffset()
  {
    return _gmtOffset;
  }

  public void setGmtOffset(int hours)
  {
    _gmtOffset = hours;
  }

  public boolean isVisible()
  {
    return _visible;
  }

  public void setVisible(boolean state)
  {
    if(_visible == state)
      return;
    _visible = state;
    setChanged();
    notifyObservers(DATA_CHANGED);
  }

  public boolean canSwapXYValues()
  {
    return false;
  }

  public boolean swapXYValues()
  {
    return _swapXY;
  }

  public void setSwapXYValues(boolean swap)
  {
    if(!canSwapXYValues() || swap == _swapXY)
      return;
    _swapXY = swap;
    bounds = null;
    setChanged();
    notifyObservers(DATA_CHANGED);
  }

  public String getLineStyleName()
  {
    return _lineStyleName;
  }

  public abstract WorldRect getBounds();

  public String toString()
  {
    return name;
  }
}
