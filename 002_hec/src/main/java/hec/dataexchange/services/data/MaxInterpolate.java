package hec.dataexchange.services.data;

import java.io.Serializable;

/**
 * The longest gap filled by interpolation, counted in intervals or in minutes.
 */
public class MaxInterpolate implements Serializable
{
  private static final long serialVersionUID = 1L;

  public enum InterpolateType
  {
    intervals, minutes
  }

  private final InterpolateType _type;
  private final int _value;

  public MaxInterpolate(InterpolateType type, int value)
  {
    _type = type;
    _value = value;
  }

  public InterpolateType getType()
  {
    return _type;
  }

  public int getValue()
  {
    return _value;
  }
}
