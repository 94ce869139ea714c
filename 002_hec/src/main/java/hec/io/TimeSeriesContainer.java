package hec.io;

/**
 * Holds one time series: times in minutes from the epoch (day 0 = 31 Dec 1899), values, optional
 * quality flags and the series' name, units, type and interval.
 */
public class TimeSeriesContainer extends DataContainer
{
  private static final long serialVersionUID = 1L;

  /** times, int minutes from the epoch */
  public int[] times;
  /** values, UNDEFINED_DOUBLE where missing */
  public double[] values;
  /** quality flags, or null */
  public int[] quality;
  /** number of values held */
  public int numberValues;
  /** units of the values, "" when not set */
  public String units = "";
  /** data type, e.g. INST-VAL, PER-AVER, PER-CUM, INST-CUM; "" when not set */
  public String type = "";
  /** interval in minutes, 0 for irregular data */
  public int interval;
  /** first and last time of the series */
  public int startTime;
  public int endTime;
  /** parameter part of the name */
  public String parameter;
  /** sub parameter, for parameters of the form base-sub */
  public String subParameter;
  /** time zone of the times */
  public String timeZoneID;
  public int timeZoneRawOffset;
  /** number of decimal places, -1 when not set */
  public int precision = -1;
  /** whether the values are kept as doubles */
  public boolean storedAsdoubles;
  /** whether the data is to be stored compressed */
  public boolean compressData;

  public TimeSeriesContainer()
  {
  }

  /**
   * Copies the fields held here into the given container; arrays are copied, not shared.
   */
  @Override
  public void clone(DataContainer dc)
  {
    super.clone(dc);
    if (!(dc instanceof TimeSeriesContainer))
    {
      return;
    }
    TimeSeriesContainer tsc = (TimeSeriesContainer) dc;
    tsc.times = times == null ? null : times.clone();
    tsc.values = values == null ? null : values.clone();
    tsc.quality = quality == null ? null : quality.clone();
    tsc.numberValues = numberValues;
    tsc.units = units;
    tsc.type = type;
    tsc.interval = interval;
    tsc.startTime = startTime;
    tsc.endTime = endTime;
    tsc.parameter = parameter;
    tsc.subParameter = subParameter;
    tsc.timeZoneID = timeZoneID;
    tsc.timeZoneRawOffset = timeZoneRawOffset;
    tsc.precision = precision;
    tsc.storedAsdoubles = storedAsdoubles;
    tsc.compressData = compressData;
  }

  public String getParameterName()
  {
    return parameter;
  }
  /**
   * @return the short name: location, parameter and version (pathname parts B, C and F) joined by
   *         blanks, or the full name where it is not a pathname
   */
  public String getShortName()
  {
    String b = location;
    String c = parameter;
    String f = version;
    if (b == null && c == null && f == null && fullName != null && fullName.startsWith("/"))
    {
      String[] parts = fullName.split("/", -1);
      if (parts.length >= 7)
      {
        b = parts[2];
        c = parts[3];
        f = parts[6];
      }
    }
    if (b == null && c == null && f == null)
    {
      return fullName;
    }
    StringBuilder sb = new StringBuilder();
    for (String part : new String[] {b, c, f})
    {
      if (part != null && part.length() > 0)
      {
        if (sb.length() > 0)
        {
          sb.append(' ');
        }
        sb.append(part);
      }
    }
    return sb.toString();
  }

  /**
   * Drops every missing (undefined) value, with its time and quality, and recounts the values.
   */
  public void removeAllMissing()
  {
    if (values == null)
    {
      return;
    }
    int n = Math.min(numberValues > 0 ? numberValues : values.length, values.length);
    int count = 0;
    for (int i = 0; i < n; i++)
    {
      if (!isMissing(values[i]))
      {
        count++;
      }
    }
    double[] v = new double[count];
    int[] t = times == null ? null : new int[count];
    int[] q = quality == null ? null : new int[count];
    int k = 0;
    for (int i = 0; i < n; i++)
    {
      if (isMissing(values[i]))
      {
        continue;
      }
      v[k] = values[i];
      if (t != null && i < times.length)
      {
        t[k] = times[i];
      }
      if (q != null && i < quality.length)
      {
        q[k] = quality[i];
      }
      k++;
    }
    values = v;
    times = t;
    quality = q;
    numberValues = count;
    if (t != null && count > 0)
    {
      startTime = t[0];
      endTime = t[count - 1];
    }
  }

  /**
   * @return true for the undefined value (or anything at or below -Float.MAX_VALUE) and NaN
   */
  public static boolean isMissing(double value)
  {
    return Double.isNaN(value) || value <= UNDEFINED_DOUBLE;
  }

  public void setCompressData(boolean compress)
  {
    compressData = compress;
  }

  public boolean compressData()
  {
    return compressData;
  }
}
