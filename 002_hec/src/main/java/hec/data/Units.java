package hec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Units of measure: the known units with their aliases, their unit system (1 English, 2 SI, 0 for
 * units that belong to both or neither) and the conversions between units of one dimension.
 * An instance holds one units string.
 */
public class Units implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** unit system not known, or units that belong to both systems */
  public static final int UNDEFINED_ID = 0;
  /** English unit system */
  public static final int ENGLISH_ID = 1;
  /** SI (metric) unit system */
  public static final int SI_ID = 2;

  /** value of a missing number; it is never converted */
  public static final double UNDEFINED = -3.4028234663852886E38;

  /** one known unit: value in base units = (value + offset) * factor */
  private static final class Unit
  {
    final String name;
    final String dimension;
    final double factor;
    final double offset;
    final int system;

    Unit(String name, String dimension, double factor, double offset, int system)
    {
      this.name = name;
      this.dimension = dimension;
      this.factor = factor;
      this.offset = offset;
      this.system = system;
    }
  }

  private static final List<Unit> UNITS = new ArrayList<>();
  private static final Map<String, Unit> BY_ALIAS = new HashMap<>();

  private static void add(String dimension, double factor, double offset, int system, String name,
    String... aliases)
  {
    Unit u = new Unit(name, dimension, factor, offset, system);
    UNITS.add(u);
    BY_ALIAS.put(name.toLowerCase(Locale.ROOT), u);
    for (String a : aliases)
    {
      BY_ALIAS.put(a.toLowerCase(Locale.ROOT), u);
    }
  }

  static
  {
    add("length", 0.3048, 0, ENGLISH_ID, "ft", "feet", "foot");
    add("length", 0.0254, 0, ENGLISH_ID, "in", "inch", "inches");
    add("length", 0.9144, 0, ENGLISH_ID, "yd", "yard", "yards");
    add("length", 1609.344, 0, ENGLISH_ID, "mi", "mile", "miles");
    add("length", 1.0, 0, SI_ID, "m", "meter", "meters", "metre", "metres");
    add("length", 0.01, 0, SI_ID, "cm", "centimeter", "centimeters");
    add("length", 0.001, 0, SI_ID, "mm", "millimeter", "millimeters");
    add("length", 1000.0, 0, SI_ID, "km", "kilometer", "kilometers");
    add("area", 0.09290304, 0, ENGLISH_ID, "ft2", "sq ft", "sqft");
    add("area", 4046.8564224, 0, ENGLISH_ID, "acre", "ac", "acres");
    add("area", 2589988.110336, 0, ENGLISH_ID, "mi2", "sq mi", "sq. mi", "sqmi", "square miles");
    add("area", 1.0, 0, SI_ID, "m2", "sq m", "sqm");
    add("area", 10000.0, 0, SI_ID, "ha", "hectare", "hectares");
    add("area", 1.0e6, 0, SI_ID, "km2", "sq km", "sqkm");
    add("volume", 0.028316846592, 0, ENGLISH_ID, "ft3", "cu ft", "cubic feet");
    add("volume", 0.003785411784, 0, ENGLISH_ID, "gal", "gallon", "gallons");
    add("volume", 1233.48183754752, 0, ENGLISH_ID, "ac-ft", "acre-ft", "af", "acft", "acre-feet");
    add("volume", 1233481.83754752, 0, ENGLISH_ID, "kaf", "1000 ac-ft");
    add("volume", 1.0, 0, SI_ID, "m3", "cu m", "cubic meters");
    add("volume", 1000.0, 0, SI_ID, "1000 m3", "1000m3", "tcm");
    add("volume", 1.0e6, 0, SI_ID, "mcm", "1000000 m3");
    add("flow", 0.028316846592, 0, ENGLISH_ID, "cfs", "ft3/s", "ft3/sec", "cu ft/s");
    add("flow", 28.316846592, 0, ENGLISH_ID, "kcfs", "1000 cfs");
    add("flow", 0.0438126363888, 0, ENGLISH_ID, "mgd");
    add("flow", 6.30901964e-5, 0, ENGLISH_ID, "gpm");
    add("flow", 1.0, 0, SI_ID, "cms", "m3/s", "m3/sec", "cumecs");
    add("flow", 1000.0, 0, SI_ID, "kcms", "1000 cms");
    add("speed", 0.44704, 0, ENGLISH_ID, "mph", "mi/hr");
    add("speed", 0.3048, 0, ENGLISH_ID, "ft/s", "fps", "ft/sec");
    add("speed", 0.514444444444, 0, ENGLISH_ID, "knot", "knots", "kt");
    add("speed", 1.0, 0, SI_ID, "m/s", "mps", "m/sec");
    add("speed", 1.0 / 3.6, 0, SI_ID, "kph", "km/hr", "km/h");
    add("rate", 0.0254 / 3600.0, 0, ENGLISH_ID, "in/hr", "in/hour");
    add("rate", 0.0254 / 86400.0, 0, ENGLISH_ID, "in/day");
    add("rate", 0.001 / 3600.0, 0, SI_ID, "mm/hr", "mm/hour");
    add("rate", 0.001 / 86400.0, 0, SI_ID, "mm/day");
    add("temperature", 5.0 / 9.0, 459.67, ENGLISH_ID, "F", "deg f", "degf", "fahrenheit");
    add("temperature", 1.0, 273.15, SI_ID, "C", "deg c", "degc", "celsius");
    add("temperature", 1.0, 0, SI_ID, "K", "kelvin");
    add("mass", 0.45359237, 0, ENGLISH_ID, "lb", "lbs", "pound", "pounds");
    add("mass", 907.18474, 0, ENGLISH_ID, "ton", "tons");
    add("mass", 1.0, 0, SI_ID, "kg", "kilogram", "kilograms");
    add("mass", 1000.0, 0, SI_ID, "tonne", "tonnes", "mt");
    add("pressure", 6894.757293168, 0, ENGLISH_ID, "psi", "lb/in2");
    add("pressure", 3386.389, 0, ENGLISH_ID, "in-hg", "inhg");
    add("pressure", 1000.0, 0, SI_ID, "kPa");
    add("pressure", 100.0, 0, SI_ID, "mb", "mbar", "hpa");
    add("power", 1000.0, 0, UNDEFINED_ID, "kW");
    add("power", 1.0e6, 0, UNDEFINED_ID, "MW");
    add("energy", 3.6e6, 0, UNDEFINED_ID, "kWh");
    add("energy", 3.6e9, 0, UNDEFINED_ID, "MWh");
    add("time", 1.0, 0, UNDEFINED_ID, "sec", "s", "seconds");
    add("time", 60.0, 0, UNDEFINED_ID, "min", "minutes");
    add("time", 3600.0, 0, UNDEFINED_ID, "hr", "hours", "hour");
    add("time", 86400.0, 0, UNDEFINED_ID, "day", "days");
    add("ratio", 0.01, 0, UNDEFINED_ID, "%", "percent", "pct");
    add("ratio", 1.0, 0, UNDEFINED_ID, "n/a", "none", "unitless");
    add("currency", 1.0, 0, UNDEFINED_ID, "$", "dollars", "usd");
    add("count", 1.0, 0, UNDEFINED_ID, "unit", "units", "count");
    add("concentration", 1.0, 0, UNDEFINED_ID, "mg/l", "ppm");
  }

  private String _units;

  public Units()
  {
  }

  public Units(String units)
  {
    _units = units;
  }

  public String getUnits()
  {
    return _units;
  }

  public void setUnits(String units)
  {
    _units = units;
  }

  @Override
  public String toString()
  {
    return _units == null ? "" : _units;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof Units))
    {
      return false;
    }
    return toString().equals(obj.toString());
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }

  private static Unit find(String units)
  {
    if (units == null)
    {
      return null;
    }
    return BY_ALIAS.get(units.trim().toLowerCase(Locale.ROOT));
  }

  private static Unit need(String units) throws UnitsConversionException
  {
    Unit u = find(units);
    if (u == null)
    {
      throw new UnitsConversionException("Unknown units: " + units);
    }
    return u;
  }

  /**
   * @return the standard name of the units an alias stands for, or null if it is not known
   */
  public static String getUnitsForAlias(String alias)
  {
    Unit u = find(alias);
    return u == null ? null : u.name;
  }

  /**
   * @return 1 for English units, 2 for SI units, 0 if the units are unknown or in both systems
   */
  public static int getUnitSystemForUnits(String units)
  {
    Unit u = find(units);
    return u == null ? UNDEFINED_ID : u.system;
  }

  public static boolean isValidUnitsSystem(int unitSystem)
  {
    return unitSystem == ENGLISH_ID || unitSystem == SI_ID;
  }

  /**
   * @return true if both units are known and measure the same thing
   */
  public static boolean canConvertBetweenUnits(String fromUnits, String toUnits)
  {
    Unit f = find(fromUnits);
    Unit t = find(toUnits);
    return f != null && t != null && f.dimension.equals(t.dimension);
  }

  /**
   * @return the names of all known units
   */
  public static String[] getAvailableUnits()
  {
    String[] names = new String[UNITS.size()];
    for (int i = 0; i < names.length; i++)
    {
      names[i] = UNITS.get(i).name;
    }
    return names;
  }

  /**
   * @return the factor a value in fromUnits is multiplied by to give toUnits (offsets, as for
   *         temperatures, not included)
   */
  public static double getScalarFactor(String fromUnits, String toUnits) throws UnitsConversionException
  {
    Unit f = need(fromUnits);
    Unit t = need(toUnits);
    check(f, t);
    return f.factor / t.factor;
  }

  private static void check(Unit f, Unit t) throws UnitsConversionException
  {
    if (!f.dimension.equals(t.dimension))
    {
      throw new UnitsConversionException("Cannot convert " + f.name + " (" + f.dimension + ") to " + t.name
        + " (" + t.dimension + ")");
    }
  }

  private static double convert(double value, Unit f, Unit t)
  {
    if (value == UNDEFINED || Double.isNaN(value) || f == t)
    {
      return value;
    }
    return (value + f.offset) * f.factor / t.factor - t.offset;
  }

  /**
   * Converts a value; a missing value stays missing.
   */
  public static double convertUnits(double value, String fromUnits, String toUnits) throws UnitsConversionException
  {
    Unit f = need(fromUnits);
    Unit t = need(toUnits);
    check(f, t);
    return convert(value, f, t);
  }

  /**
   * Converts the values in place; missing values stay missing.
   */
  public static void convertUnits(double[] values, String fromUnits, String toUnits) throws UnitsConversionException
  {
    Unit f = need(fromUnits);
    Unit t = need(toUnits);
    check(f, t);
    if (values == null)
    {
      return;
    }
    for (int i = 0; i < values.length; i++)
    {
      values[i] = convert(values[i], f, t);
    }
  }

  /**
   * Converts a value of a parameter from one unit system to the other, in the parameter's units of
   * each system.
   */
  public static double convertUnits(double value, int parameterId, int fromUnitSystem, int toUnitSystem)
    throws UnitsConversionException
  {
    if (fromUnitSystem == toUnitSystem)
    {
      return value;
    }
    String from = Parameter.getUnitsStringForSystem(parameterId, fromUnitSystem);
    String to = Parameter.getUnitsStringForSystem(parameterId, toUnitSystem);
    if (from.isEmpty() || to.isEmpty())
    {
      throw new UnitsConversionException("Unknown parameter " + parameterId + " or unit system");
    }
    return convertUnits(value, from, to);
  }

  /**
   * @return a new ParamDouble with the value converted; parameter, unit system and precision copied
   */
  public static ParamDouble convertUnits(ParamDouble pd, String fromUnits, String toUnits) throws UnitsConversionException
  {
    ParamDouble result = new ParamDouble(pd.getValue(), pd.getParameterId(), pd.getUnitSystem(), pd.getPrecision());
    result.setValue(convertUnits(pd.getValue(), fromUnits, toUnits));
    return result;
  }

  /**
   * @return a new ParamDouble with the value converted to the other unit system, which it then carries
   */
  public static ParamDouble convertUnits(ParamDouble pd, int fromUnitSystem, int toUnitSystem)
    throws UnitsConversionException
  {
    double v = convertUnits(pd.getValue(), pd.getParameterId(), fromUnitSystem, toUnitSystem);
    return new ParamDouble(v, pd.getParameterId(), toUnitSystem, pd.getPrecision());
  }
}
