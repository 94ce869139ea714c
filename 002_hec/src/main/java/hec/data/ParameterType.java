package hec.data;

import java.io.Serializable;

/**
 * The parameter type part of a time series id: how a value stands for its time: Inst
 * (instantaneous), Ave (average), Min, Max, Total (accumulated over the duration) or Const.
 */
public class ParameterType implements Serializable
{
  private static final long serialVersionUID = 1L;

  static final String[] NAMES = {"Inst", "Ave", "Min", "Max", "Total", "Const"};
  /** the DSS data types of the names */
  static final String[] DSS_TYPES = {"INST-VAL", "PER-AVER", "PER-MIN", "PER-MAX", "PER-CUM", "CONST"};

  private final int _index;

  public ParameterType(String name) throws DataSetIllegalArgumentException
  {
    _index = Interval.indexOf(NAMES, name, "parameter type");
  }

  /** @return the parameter type names, for choosing one */
  public static String[] getAvailableParameterTypes()
  {
    return NAMES.clone();
  }

  /** @return the DSS data type of this parameter type, e.g. PER-AVER for Ave */
  public String getDssType()
  {
    return DSS_TYPES[_index];
  }

  public boolean isInstantaneous()
  {
    return _index == 0;
  }

  public boolean isAverage()
  {
    return _index == 1;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ParameterType && ((ParameterType) o)._index == _index;
  }

  @Override
  public int hashCode()
  {
    return _index;
  }

  @Override
  public String toString()
  {
    return NAMES[_index];
  }
}
