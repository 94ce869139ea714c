/*
 * Reads and writes time series in one DSS file through a single HecTimeSeries handle, which is
 * opened lazily, reused for every pathname and released by done or by a change of file name. Reads
 * set a time window in wall-clock time, then turn the record's HEC times into epoch milliseconds
 * and wrap them in a DataSetTx. Writes do the reverse, replacing the container's times with
 * wall-clock minutes of the chosen zone. Read failures surface as DSSTimeSeriesReadException or
 * its no-data subclass, while write status codes are returned to the caller.
 */
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads and writes data sets in a DSS file. DSS times are wall-clock times of a time zone: the
 * override zone when given, else the zone passed, else the zone the record names, else UTC.
 */
public class DSSTimeSeries
{
  /**
   * Static, so one level is shared by every instance.
   */
  private static int _messageLevel = 2;
  private String _dssFileName;
  private HecTimeSeries _hts;

  public static int getMessageLevel()
  {
    return _messageLevel;
  }

  public static void setMessageLevel(int level)
  {
    _messageLevel = level;
  }

  public void setDSSFileName(String dssFileName)
  {
    // Releases the handle on the old file so the next file() call opens the new one.
    done();
    _dssFileName = dssFileName;
  }

  /** Releases the file. */
  public void done()
  {
    if (_hts != null)
    {
      _hts.done();
      _hts = null;
    }
  }

  private HecTimeSeries file(String pathname)
  {
    // The handle is created on first use and kept; each call only changes the pathname it points
    // at.
    if (_hts == null)
    {
      _hts = new HecTimeSeries();
      _hts.setDSSFileName(_dssFileName);
    }
    _hts.setPathname(pathname);
    return _hts;
  }

  public static String getDSSType(Parameter parameter, ParameterType parameterType)
  {
    // The DSS type comes only from parameterType; parameter plays no part.
    return parameterType.getDssType();
  }

  public static String getDefaultPathname(DataSetTxTemplate template)
  {
    DescriptionTx d = template.getDescriptionTx();
    // The pathname is built from the time series id and the interval in minutes.
    return DSSPathname.tsIdToPathname(d.toString(), d.getInterval().getMinutes());
  }

  public static String getDefaultPathname(DataSetTx data)
  {
    DescriptionTx d = data.getDescriptionTx();
    return DSSPathname.tsIdToPathname(d.toString(), d.getInterval().getMinutes());
  }

  /** The description of a pathname holding data of dssType (or of like's type), in like's office. */
  public static DescriptionTx getDefaultDescription(String pathname, String dssType, DescriptionTx like)
      throws DataSetIllegalArgumentException
  {
    // The type is dssType when given, else like's type, else null.
    String type = dssType != null ? dssType : like != null ? like.getParameterType().getDssType() : null;
    // The office is like's office, or null when like is null.
    return new DescriptionTx(like == null ? null : like.getOfficeId(), DSSPathname.pathnameToTsId(pathname, type));
  }

  /**
   * Precedence is override, then tz, then the record's zone id, then UTC; for example, with both
   * zones null and record zone "US/Pacific", US/Pacific is used.
   */
  private static TimeZone zone(TimeZone tz, TimeZone tzOverride, String recordZone)
  {
    if (tzOverride != null)
      return tzOverride;
    if (tz != null)
      return tz;
    return TimeZone.getTimeZone(recordZone != null ? recordZone : "UTC");
  }

  private static HecTime wallClock(long millis, TimeZone zone)
  {
    HecTime t = new HecTime();
    t.setTimeInMillis(millis, Calendar.getInstance(zone));
    return t;
  }

  public DataSetTx read(String pathname, long startTime, long endTime, TimeZone tz, TimeZone tzOverride)
      throws DSSTimeSeriesReadException, DataSetIllegalArgumentException, DataSetTxException,
      UtcIntervalOffsetMismatchException
  {
    return read(pathname, null, startTime, endTime, tz, tzOverride);
  }

  /** Reads the values in [startTime, endTime] (milliseconds) under desc (or the pathname's own description). */
  public DataSetTx read(String pathname, DescriptionTx desc, long startTime, long endTime, TimeZone tz,
      TimeZone tzOverride) throws DSSTimeSeriesReadException, DataSetIllegalArgumentException, DataSetTxException,
      UtcIntervalOffsetMismatchException
  {
    // No record zone is known yet, so with both zones null the window is set in UTC.
    TimeZone zone = zone(tz, tzOverride, null);
    HecTimeSeries hts = file(pathname);
    hts.setTimeWindow(wallClock(startTime, zone), wallClock(endTime, zone));
    TimeSeriesContainer tsc = new TimeSeriesContainer();
    // A nonzero read status and an empty record both throw the no-data exception, which callers of
    // read failures also catch since it extends the read exception.
    if (hts.read(tsc, false) != 0 || tsc.numberValues == 0)
      throw new DSSTimeSeriesNoDataFoundException("No data for " + pathname + " in " + _dssFileName);
    // Chosen again now that the record's zone is known; this changes the result only when tz and
    // tzOverride are both null.
    zone = zone(tz, tzOverride, tsc.timeZoneID);
    long[] times = new long[tsc.numberValues];
    HecTime t = new HecTime();
    for (int i = 0; i < times.length; i++)
    {
      t.set(tsc.times[i]);
      times[i] = t.getTimeInMillis(zone);
    }
    // The caller's description is copied so the returned set does not share it.
    DescriptionTx d = desc != null ? new DescriptionTx(desc) : getDefaultDescription(pathname, tsc.type, null);
    try
    {
      // The DataSetTx constructor rejects mismatched counts and non-ascending times; that is
      // rewrapped below as a read exception that keeps the cause.
      return new DataSetTx(d, times, tsc.values, new Units(tsc.units),
          tsc.quality == null ? null : new QualityTx(tsc.quality));
    }
    catch (DataSetTxIllegalArgumentException e)
    {
      throw new DSSTimeSeriesReadException("Bad data in " + pathname, e);
    }
  }

  public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone tz, TimeZone tzOverride)
      throws DSSTimeSeriesReadException, DataSetIllegalArgumentException, DataSetTxException,
      UtcIntervalOffsetMismatchException
  {
    return readAndChangeUnits(template, tz, tzOverride, getDefaultPathname(template));
  }

  /** Reads the template's window from pathname and converts to the template's units. */
  public DataSetTx readAndChangeUnits(DataSetTxTemplate template, TimeZone tz, TimeZone tzOverride, String pathname)
      throws DSSTimeSeriesReadException, DataSetIllegalArgumentException, DataSetTxException,
      UtcIntervalOffsetMismatchException
  {
    // The window is the template's start and end, inclusive, in milliseconds.
    DataSetTx data = read(pathname, template.getDescriptionTx(), template.getStartTime(), template.getEndTime(), tz, tzOverride);
    try
    {
      // A failed unit conversion becomes a read exception carrying the same message.
      data.changeUnits(template.getUnits());
    }
    catch (UnitsConversionException e)
    {
      throw new DSSTimeSeriesReadException(e.getMessage(), e);
    }
    return data;
  }

  public int write(DataSetTx data, TimeZone tz) throws DataSetIllegalArgumentException, DataSetTxException
  {
    return write(data, tz, getDefaultPathname(data));
  }

  public int write(DataSetTx data, TimeZone tz, String pathname) throws DataSetIllegalArgumentException, DataSetTxException
  {
    return write(data, tz, pathname, null);
  }

  /**
   * Writes the set under pathname with its times as wall-clock times of tz. The data provider, when
   * given, is kept as the record's supplemental information. Returns the status of the write (0 good).
   */
  public int write(DataSetTx data, TimeZone tz, String pathname, String dataProvider)
      throws DataSetIllegalArgumentException, DataSetTxException
  {
    // Rejecting an empty set here keeps times[0] below from failing.
    if (data.getNumberValues() == 0)
      throw new DataSetIllegalArgumentException("Nothing to write to " + pathname);
    // Writes take no override, so a null tz means UTC.
    TimeZone zone = zone(tz, null, null);
    TimeSeriesContainer tsc = data.getTimeSeriesContainer();
    long[] times = data.getTimes();
    for (int i = 0; i < times.length; i++)
      tsc.times[i] = wallClock(times[i], zone).value();
    tsc.startTime = tsc.times[0];
    tsc.endTime = tsc.times[times.length - 1];
    tsc.fullName = pathname;
    // Overwrites the UTC zone id that getTimeSeriesContainer sets, so the record names the zone
    // its times are in.
    tsc.timeZoneID = zone.getID();
    tsc.timeZoneRawOffset = zone.getRawOffset();
    if (dataProvider != null)
      tsc.supplementalInfo = dataProvider;
    // The status of the write is returned, not thrown; a nonzero value is left for the caller to
    // check.
    return file(pathname).write(tsc);
  }
}
