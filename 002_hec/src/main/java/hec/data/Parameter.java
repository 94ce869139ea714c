package hec.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * A data parameter (Flow, Stage, Elev...), possibly with a sub parameter after a dash
 * (Flow-Out). Each known base parameter has an id and its units in the English and SI systems.
 */
public class Parameter implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final int PARAMID_UNDEFINED = -1;
  public static final int PARAMID_FLOW = 0;
  public static final int PARAMID_STAGE = 1;
  public static final int PARAMID_ELEV = 2;
  public static final int PARAMID_PRECIP = 3;
  public static final int PARAMID_STOR = 4;
  public static final int PARAMID_TEMP = 5;
  public static final int PARAMID_DISTANCE = 6;
  public static final int PARAMID_AREA = 7;
  public static final int PARAMID_PERCENT = 8;
  public static final int PARAMID_CURENCY = 9;
  public static final int PARAMID_SPEED = 10;
  public static final int PARAMID_DEPTH = 11;
  public static final int PARAMID_EVAP = 12;
  public static final int PARAMID_LENGTH = 13;
  public static final int PARAMID_WIDTH = 14;
  public static final int PARAMID_VOLUME = 15;
  public static final int PARAMID_COUNT = 16;
  public static final int PARAMID_POWER = 17;
  public static final int PARAMID_ENERGY = 18;
  public static final int PARAMID_PRES = 19;
  public static final int PARAMID_CODE = 20;
  public static final int PARAMID_TIME = 21;
  public static final int PARAMID_OPENING = 22;
  public static final int PARAMID_CONC = 23;
  public static final int PARAMID_RATIO = 24;

  /** name, English units, SI units, by id */
  private static final String[][] PARAMS = {
    {"Flow", "cfs", "cms"},
    {"Stage", "ft", "m"},
    {"Elev", "ft", "m"},
    {"Precip", "in", "mm"},
    {"Stor", "ac-ft", "m3"},
    {"Temp", "F", "C"},
    {"Dist", "mi", "km"},
    {"Area", "mi2", "km2"},
    {"%", "%", "%"},
    {"Currency", "$", "$"},
    {"Speed", "mph", "kph"},
    {"Depth", "in", "mm"},
    {"Evap", "in", "mm"},
    {"Length", "ft", "m"},
    {"Width", "ft", "m"},
    {"Volume", "ac-ft", "m3"},
    {"Count", "unit", "unit"},
    {"Power", "MW", "MW"},
    {"Energy", "MWh", "MWh"},
    {"Pres", "in-hg", "kPa"},
    {"Code", "n/a", "n/a"},
    {"Time", "hr", "hr"},
    {"Opening", "ft", "m"},
    {"Conc", "mg/l", "mg/l"},
    {"Ratio", "n/a", "n/a"},
  };

  /** other names of base parameters, and the id they stand for */
  private static final Object[][] ALIASES = {
    {"Elevation", PARAMID_ELEV}, {"Precipitation", PARAMID_PRECIP}, {"Storage", PARAMID_STOR},
    {"Temperature", PARAMID_TEMP}, {"Distance", PARAMID_DISTANCE}, {"Percent", PARAMID_PERCENT},
    {"$", PARAMID_CURENCY}, {"Evaporation", PARAMID_EVAP}, {"Pressure", PARAMID_PRES},
    {"Discharge", PARAMID_FLOW}, {"Vol", PARAMID_VOLUME}, {"Concentration", PARAMID_CONC},
  };

  private String _baseParameter;
  private String _subParameter;
  private int _parameterId = PARAMID_UNDEFINED;

  public Parameter()
  {
  }

  /**
   * @param parameter base parameter, optionally followed by "-" and a sub parameter
   * @throws DataSetIllegalArgumentException if the base parameter is not known
   */
  public Parameter(String parameter) throws DataSetIllegalArgumentException
  {
    setParameter(parameter);
  }

  /**
   * @throws DataSetIllegalArgumentException if the base parameter is not known
   */
  public void setParameter(String parameter) throws DataSetIllegalArgumentException
  {
    if (parameter == null)
    {
      throw new DataSetIllegalArgumentException("Parameter is null");
    }
    String base = parameter.trim();
    String sub = null;
    int dash = base.indexOf('-');
    if (dash > 0)
    {
      sub = base.substring(dash + 1);
      base = base.substring(0, dash);
    }
    int id = findId(base);
    if (id == PARAMID_UNDEFINED)
    {
      throw new DataSetIllegalArgumentException("Unknown parameter: " + parameter);
    }
    _parameterId = id;
    _baseParameter = PARAMS[id][0];
    _subParameter = sub;
  }

  /** Sets the parameter from its base and sub-parameter (base-sub). */
  public void setParameter(String base, String sub) throws DataSetIllegalArgumentException
  {
    setParameter(sub == null || sub.length() == 0 ? base : base + "-" + sub);
  }

  private static int findId(String base)
  {
    if (base == null)
    {
      return PARAMID_UNDEFINED;
    }
    String b = base.trim();
    for (int i = 0; i < PARAMS.length; i++)
    {
      if (PARAMS[i][0].equalsIgnoreCase(b))
      {
        return i;
      }
    }
    for (Object[] alias : ALIASES)
    {
      if (((String) alias[0]).equalsIgnoreCase(b))
      {
        return ((Integer) alias[1]).intValue();
      }
    }
    return PARAMID_UNDEFINED;
  }

  public int getParameterId()
  {
    return _parameterId;
  }

  public String getBaseParameter()
  {
    return _baseParameter;
  }

  public String getSubParameter()
  {
    return _subParameter;
  }

  /**
   * @return the parameter's default (English) units, or null for a parameter that isn't known
   */
  public Units getUnits()
  {
    return _parameterId == PARAMID_UNDEFINED ? null : new Units(PARAMS[_parameterId][Units.ENGLISH_ID]);
  }

  /**
   * @return the full parameter, base and sub parameter joined by "-"
   */
  public String getParameter()
  {
    if (_baseParameter == null)
    {
      return null;
    }
    return _subParameter == null || _subParameter.isEmpty() ? _baseParameter : _baseParameter + "-" + _subParameter;
  }

  @Override
  public String toString()
  {
    String p = getParameter();
    return p == null ? "" : p;
  }

  /**
   * @return the parameter of the id
   * @throws DataSetIllegalArgumentException for an unknown id
   */
  public static Parameter getParameter(int parameterId) throws DataSetIllegalArgumentException
  {
    checkId(parameterId);
    return new Parameter(PARAMS[parameterId][0]);
  }

  private static void checkId(int parameterId) throws DataSetIllegalArgumentException
  {
    if (parameterId < 0 || parameterId >= PARAMS.length)
    {
      throw new DataSetIllegalArgumentException("Unknown parameter id: " + parameterId);
    }
  }

  /**
   * @return the name of the parameter with this id, or "" for an unknown id
   */
  public static String getParamString(int parameterId)
  {
    if (parameterId < 0 || parameterId >= PARAMS.length)
    {
      return "";
    }
    return PARAMS[parameterId][0];
  }

  /**
   * @return the units of the parameter in the unit system (1 English, 2 SI); "" for an unknown
   * parameter or unit system (callers don't expect an exception here)
   */
  public static String getUnitsStringForSystem(int parameterId, int unitSystem)
  {
    if (parameterId < 0 || parameterId >= PARAMS.length || !Units.isValidUnitsSystem(unitSystem))
    {
      return "";
    }
    return PARAMS[parameterId][unitSystem];
  }

  /**
   * @return the units of the named parameter in the unit system (1 English, 2 SI)
   */
  public static String getUnitsStringForSystem(String parameter, int unitSystem)
  {
    try
    {
      return getUnitsStringForSystem(new Parameter(parameter).getParameterId(), unitSystem);
    }
    catch (DataSetIllegalArgumentException e)
    {
      return "";
    }
  }

  /**
   * @return the English units of the parameter
   */
  public static String getUnitsForParameter(Parameter parameter) throws DataSetIllegalArgumentException
  {
    return getUnitsStringForSystem(parameter.getParameterId(), Units.ENGLISH_ID);
  }

  /**
   * @return true if the base of the parameter name is not a known parameter
   */
  public static boolean isNotValid(String parameter)
  {
    if (parameter == null)
    {
      return true;
    }
    String base = parameter.trim();
    int dash = base.indexOf('-');
    if (dash > 0)
    {
      base = base.substring(0, dash);
    }
    return findId(base) == PARAMID_UNDEFINED;
  }

  /**
   * @return the names of the known base parameters
   */
  public static String[] getAvailableParameters()
  {
    String[] names = new String[PARAMS.length];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = PARAMS[i][0];
    }
    return names;
  }

  @Override
  public boolean equals(Object obj)
  {
    return obj instanceof Parameter && toString().equalsIgnoreCase(obj.toString());
  }

  @Override
  public int hashCode()
  {
    return toString().toLowerCase(Locale.ROOT).hashCode();
  }
}
