package hec.data.tx;

import hec.data.DataSetException;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * The values of one time series: times in milliseconds (ascending), values, their qualities (may be
 * null) and units, with the description of the series. As a template it asks for its own values.
 */
public class DataSetTx extends DataSetTxTemplate
{
  private static final long serialVersionUID = 1L;

  private long[] _times = new long[0];
  private double[] _values = new double[0];
  private QualityTx _quality;

  public DataSetTx(DescriptionTx descriptionTx, Units units)
  {
    super(descriptionTx, units);
  }

  public DataSetTx(DescriptionTx descriptionTx, long[] times, double[] values, Units units, QualityTx quality)
      throws DataSetTxIllegalArgumentException
  {
    this(descriptionTx, units);
    set(times, values, quality);
  }

  public DataSetTx(DataSetTx other)
  {
    super(new DescriptionTx(other._descriptionTx), other._units);
    _times = other._times.clone();
    _values = other._values.clone();
    _quality = other._quality == null ? null : new QualityTx(other._quality.getIntQuality());
  }

  /** A data set from a container whose full name is a time series id. */
  public DataSetTx(String officeId, TimeSeriesContainer tsc)
      throws DataSetIllegalArgumentException, DataSetTxIllegalArgumentException
  {
    this(new DescriptionTx(officeId, tsc.fullName), new Units(tsc.units));
    int n = tsc.values == null ? 0 : Math.min(tsc.numberValues, tsc.values.length);
    long[] times = new long[n];
    HecTime t = new HecTime();
    for (int i = 0; i < n; i++)
    {
      t.set(tsc.times[i]);
      times[i] = t.getTimeInMillis();
    }
    set(times, Arrays.copyOf(tsc.values, n), tsc.quality == null ? null : new QualityTx(Arrays.copyOf(tsc.quality, n)));
  }

  public void set(long[] times, double[] values, QualityTx quality) throws DataSetTxIllegalArgumentException
  {
    if (times.length != values.length || (quality != null && quality.getSize() != times.length))
    {
      throw new DataSetTxIllegalArgumentException("Times, values and qualities differ in number for " + _descriptionTx);
    }
    for (int i = 1; i < times.length; i++)
    {
      if (times[i] <= times[i - 1])
      {
        throw new DataSetTxIllegalArgumentException("Times not ascending in " + _descriptionTx);
      }
    }
    _times = times;
    _values = values;
    _quality = quality;
  }

  public long[] getTimes()
  {
    return _times;
  }

  /** The times in minutes of the HEC time scale. */
  public int[] getIntTimes()
  {
    int[] t = new int[_times.length];
    HecTime h = new HecTime();
    for (int i = 0; i < t.length; i++)
    {
      h.setTimeInMillis(_times[i]);
      t[i] = h.value();
    }
    return t;
  }

  public double[] getValues()
  {
    return _values;
  }

  public QualityTx getQualityTx()
  {
    return _quality;
  }

  /** Gives the set qualities of 0 (unscreened) where it has none. */
  public void addEmptyQualityTx()
  {
    if (_quality == null)
    {
      _quality = new QualityTx(_times.length);
    }
  }

  public int getNumberValues()
  {
    return _times.length;
  }

  public long getStartTime()
  {
    return _times.length == 0 ? Long.MIN_VALUE : _times[0];
  }

  public long getEndTime()
  {
    return _times.length == 0 ? Long.MIN_VALUE : _times[_times.length - 1];
  }

  private static boolean isMissing(double value, int[] quality, int i)
  {
    return TimeSeriesContainer.isMissing(value) || Double.isNaN(value)
        || (quality != null && QualityTx.isMissing_int(quality[i]));
  }

  private int[] quality()
  {
    return _quality == null ? null : _quality.getIntQuality();
  }

  public int getNumberValuesMissing()
  {
    int n = 0;
    for (int i = 0; i < _values.length; i++)
      if (isMissing(_values[i], quality(), i))
        n++;
    return n;
  }

  public int getNumberValuesQuestion()
  {
    return count(quality(), _values.length, QualityTx.QUESTION);
  }

  public int getNumberValuesReject()
  {
    return count(quality(), _values.length, QualityTx.REJECT);
  }

  private static int count(int[] quality, int n, int flag)
  {
    int c = 0;
    for (int i = 0; quality != null && i < n; i++)
      if ((quality[i] & flag) != 0)
        c++;
    return c;
  }

  public static int getNumberValuesMissing(TimeSeriesContainer tsc)
  {
    int n = 0;
    for (int i = 0; tsc != null && tsc.values != null && i < tsc.numberValues; i++)
      if (isMissing(tsc.values[i], tsc.quality, i))
        n++;
    return n;
  }

  public static int getNumberValuesQuestion(TimeSeriesContainer tsc)
  {
    return tsc == null ? 0 : count(tsc.quality, tsc.numberValues, QualityTx.QUESTION);
  }

  public static int getNumberValuesReject(TimeSeriesContainer tsc)
  {
    return tsc == null ? 0 : count(tsc.quality, tsc.numberValues, QualityTx.REJECT);
  }

  /** Converts the values to the given units. */
  public void changeUnits(Units units) throws UnitsConversionException
  {
    if (units == null || units.getUnits() == null || _units == null || units.equals(_units))
    {
      return;
    }
    double[] v = _values.clone();
    for (int i = 0; i < v.length; i++)
      if (!isMissing(v[i], null, i))
        v[i] = Units.convertUnits(v[i], _units.getUnits(), units.getUnits());
    _values = v;
    _units = units;
  }

  /** Converts the values to the units of the parameter in the unit system (Units.ENGLISH_ID or SI_ID). */
  public void changeUnitSystem(int unitSystem) throws DataSetTxException, UnitsConversionException, DataSetIllegalArgumentException
  {
    String units = Parameter.getUnitsStringForSystem(_descriptionTx.getParameter().getParameterId(), unitSystem);
    changeUnits(new Units(units));
  }

  /**
   * Makes this set what the template asks (of the same parameter): its description and units, only the values inside its
   * time window, and missing values filled by straight-line interpolation where the values around
   * them are no further apart than the template's largest gap.
   */
  public void derive(DataSetTxTemplate template)
      throws DataSetIllegalArgumentException, UnitsConversionException, DataSetTxDeriveException,
      UtcIntervalOffsetMismatchException
  {
    if (!template.getDescriptionTx().getParameter().equals(_descriptionTx.getParameter()))
      throw new DataSetTxDeriveException("Can't derive " + template.getDescriptionTx() + " from " + _descriptionTx);
    changeUnits(template.getUnits());
    _descriptionTx = new DescriptionTx(template.getDescriptionTx());
    List<Integer> keep = new ArrayList<Integer>();
    for (int i = 0; i < _times.length; i++)
      if (_times[i] >= template.getStartTime() && _times[i] <= template.getEndTime())
        keep.add(i);
    select(keep);
    long maxGap = template.getMaxTimeGapMinutes(_descriptionTx.getInterval().getMinutes()) * 60000L;
    int last = -1;
    for (int i = 0; i < _values.length && maxGap > 0; i++)
    {
      if (isMissing(_values[i], quality(), i))
        continue;
      if (last >= 0 && i - last > 1 && _times[i] - _times[last] <= maxGap)
      {
        addEmptyQualityTx();
        for (int k = last + 1; k < i; k++)
        {
          double f = (double) (_times[k] - _times[last]) / (_times[i] - _times[last]);
          _values[k] = _values[last] + f * (_values[i] - _values[last]);
          byte[] q = QualityTx.getBytes(QualityTx.setOkay_int(quality()[k]));
          QualityTx.setReplaceLinearInterpolation(q);
          quality()[k] = QualityTx.getInteger(q);
        }
      }
      last = i;
    }
  }

  private void select(List<Integer> keep)
  {
    long[] t = new long[keep.size()];
    double[] v = new double[keep.size()];
    int[] q = quality() == null ? null : new int[keep.size()];
    for (int j = 0; j < t.length; j++)
    {
      int i = keep.get(j);
      t[j] = _times[i];
      v[j] = _values[i];
      if (q != null)
        q[j] = quality()[i];
    }
    _times = t;
    _values = v;
    _quality = q == null ? null : new QualityTx(q);
  }

  /** Drops the missing values at the end. */
  public void trimTail()
  {
    int n = _values.length;
    while (n > 0 && isMissing(_values[n - 1], quality(), n - 1))
      n--;
    List<Integer> keep = new ArrayList<Integer>();
    for (int i = 0; i < n; i++)
      keep.add(i);
    select(keep);
  }

  /**
   * Merges other into this set. A value of other replaces the value of this set at a time within
   * toleranceMillis, unless the value here is protected and protection is not overridden, or
   * storeRule is {@link #DO_NOT_REPLACE}. With {@link #REPLACE_MISSING_VALUES_ONLY} only missing
   * values are replaced. Values at new times are added. versionCount is not used.
   */
  public void combine(DataSetTx other, int storeRule, boolean overrideProtection, long toleranceMillis, int versionCount)
      throws UnitsConversionException, DataSetTxException, DataSetIllegalArgumentException,
      UtcIntervalOffsetMismatchException
  {
    DataSetTx o = new DataSetTx(other);
    o.changeUnits(_units);
    int[] oq = o.quality();
    TreeMap<Long, Object[]> merged = new TreeMap<Long, Object[]>();
    for (int i = 0; i < _times.length; i++)
      merged.put(_times[i], new Object[] {_values[i], quality() == null ? 0 : quality()[i]});
    for (int i = 0; i < o._times.length; i++)
    {
      Long at = merged.floorKey(o._times[i] + toleranceMillis);
      if (at != null && o._times[i] - at > toleranceMillis)
        at = null;
      Object[] mine = at == null ? null : merged.get(at);
      Object[] theirs = {o._values[i], oq == null ? 0 : oq[i]};
      if (mine == null)
      {
        merged.put(o._times[i], theirs);
        continue;
      }
      int q = (Integer) mine[1];
      boolean locked = QualityTx.isProtected_int(q) && !overrideProtection;
      boolean replace = storeRule != DO_NOT_REPLACE
          && (storeRule != REPLACE_MISSING_VALUES_ONLY || isMissing((Double) mine[0], new int[] {q}, 0))
          && (storeRule != REPLACE_WITH_NON_MISSING || !isMissing(o._values[i], oq, i));
      if (replace && !locked)
        merged.put(at, theirs);
    }
    long[] t = new long[merged.size()];
    double[] v = new double[t.length];
    int[] q = new int[t.length];
    int j = 0;
    for (java.util.Map.Entry<Long, Object[]> e : merged.entrySet())
    {
      t[j] = e.getKey();
      v[j] = (Double) e.getValue()[0];
      q[j++] = (Integer) e.getValue()[1];
    }
    _times = t;
    _values = v;
    _quality = _quality == null && oq == null ? null : new QualityTx(q);
  }

  /** Store rules. */
  public static final int REPLACE_ALL = 0;
  public static final int DO_NOT_REPLACE = 1;
  public static final int REPLACE_MISSING_VALUES_ONLY = 2;
  public static final int REPLACE_WITH_NON_MISSING = 3;
  public static final int DELETE_INSERT = 4;

  /**
   * The values of this set that the shadow lacks or holds with another value or quality; null
   * when there are none.
   */
  public DataSetTx generateDifferences(DataSetTx shadow)
  {
    List<Integer> keep = new ArrayList<Integer>();
    for (int i = 0; i < _times.length; i++)
    {
      int k = shadow == null ? -1 : Arrays.binarySearch(shadow._times, _times[i]);
      boolean same = k >= 0 && Double.compare(shadow._values[k], _values[i]) == 0
          && (quality() == null ? 0 : quality()[i]) == (shadow.quality() == null ? 0 : shadow.quality()[k]);
      if (!same)
        keep.add(i);
    }
    if (keep.isEmpty())
      return null;
    DataSetTx diff = new DataSetTx(this);
    diff.select(keep);
    return diff;
  }

  /** The set as a container of the HEC time scale, named by the time series id. */
  public TimeSeriesContainer getTimeSeriesContainer()
  {
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    tsc.fullName = _descriptionTx.toString();
    tsc.fileName = "";  // a database series, not in a file
    tsc.location = _descriptionTx.getLocationID().toString();
    tsc.parameter = _descriptionTx.getParameter().toString();
    tsc.version = _descriptionTx.getVersion().toString();
    tsc.type = _descriptionTx.getParameterType().getDssType();
    tsc.interval = _descriptionTx.getInterval().getMinutes();
    tsc.units = _units == null ? null : _units.getUnits();
    tsc.times = getIntTimes();
    tsc.values = _values.clone();
    tsc.quality = quality() == null ? null : quality().clone();
    tsc.numberValues = _values.length;
    tsc.timeZoneID = "UTC";
    if (tsc.numberValues > 0)
    {
      tsc.startTime = tsc.times[0];
      tsc.endTime = tsc.times[tsc.numberValues - 1];
    }
    return tsc;
  }

  public String toString()
  {
    return _descriptionTx + " (" + _times.length + " values)";
  }
}
