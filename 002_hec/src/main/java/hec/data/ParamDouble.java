package hec.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A double value with its parameter id, unit system (1 English, 2 SI) and number of decimal
 * places shown.
 */
public class ParamDouble implements Serializable, Cloneable
{
  private static final long serialVersionUID = 1L;

  public static final double UNDEFINED = -3.4028234663852886E38;

  private double _value = UNDEFINED;
  private int _parameterId = Parameter.PARAMID_UNDEFINED;
  private int _unitSystem = Units.UNDEFINED_ID;
  private int _precision = -1;

  public ParamDouble()
  {
  }

  public ParamDouble(double value, int parameterId)
  {
    _value = value;
    _parameterId = parameterId;
  }

  public ParamDouble(double value, int parameterId, int unitSystem)
  {
    this(value, parameterId);
    _unitSystem = unitSystem;
  }

  public ParamDouble(double value, int parameterId, int unitSystem, int precision)
  {
    this(value, parameterId, unitSystem);
    _precision = precision;
  }

  public double getValue()
  {
    return _value;
  }

  /** Sets the value; its decimal places (0.01 has two, 30.0 none) become the precision. */
  public void setValue(double value)
  {
    _value = value;
    if (!Double.isNaN(value) && !Double.isInfinite(value))
    {
      _precision = Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }
  }

  /**
   * Sets the value from text; blank or unreadable text makes it undefined. The number of decimal
   * places typed becomes the precision.
   */
  public void setValue(String text)
  {
    if (text == null || text.trim().isEmpty())
    {
      _value = UNDEFINED;
      return;
    }
    String t = text.trim().replace(",", "");
    try
    {
      _value = Double.parseDouble(t);
      int dot = t.indexOf('.');
      if (dot >= 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0)
      {
        _precision = t.length() - dot - 1;
      }
    }
    catch (NumberFormatException e)
    {
      _value = UNDEFINED;
    }
  }

  public boolean isDefined()
  {
    return _value != UNDEFINED && !Double.isNaN(_value);
  }

  /**
   * Multiplies a defined value by the factor.
   */
  public void scaleValue(double factor)
  {
    if (isDefined())
    {
      _value *= factor;
    }
  }

  public int getParameterId()
  {
    return _parameterId;
  }

  public void setParameterId(int parameterId)
  {
    _parameterId = parameterId;
  }

  public int getUnitSystem()
  {
    return _unitSystem;
  }

  public void setUnitSystem(int unitSystem)
  {
    _unitSystem = unitSystem;
  }

  public int getPrecision()
  {
    return _precision;
  }

  public void setPrecision(int precision)
  {
    _precision = precision;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * @return the value with its precision's decimal places, or "" when undefined
   */
  @Override
  public String toString()
  {
    if (!isDefined())
    {
      return "";
    }
    if (_precision < 0 || Double.isInfinite(_value))
    {
      return Double.toString(_value);
    }
    return new BigDecimal(_value).setScale(_precision, RoundingMode.HALF_UP).toPlainString();
  }
}
