package hec.data;

import java.io.Serializable;

/**
 * One part of an interval offset: a number of years ('Y'), months ('M'), days ('D'), hours ('h'),
 * minutes ('m') or seconds ('s'). Integer.MAX_VALUE stands for a part not given.
 */
public class IntervalOffsetPart implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final int _digits;
  private final char _type;

  public IntervalOffsetPart(int digits, char type)
  {
    _digits = digits;
    _type = type;
  }

  public int getDigits()
  {
    return _digits;
  }

  public char getType()
  {
    return _type;
  }

  /** @return the seconds of this part, 0 when not given; months are 30 days, years 365 */
  public int getSeconds()
  {
    if (_digits == Integer.MAX_VALUE)
    {
      return 0;
    }
    return _digits * IntervalOffset.secondsOf(_type);
  }

  @Override
  public String toString()
  {
    return _digits + String.valueOf(_type);
  }
}
