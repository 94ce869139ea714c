package hec.io;

import hec.data.VerticalDatumException;
import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * Names one DSS record: the file, the pathname, and what a read of it is to cover (a time window
 * as text or as start and end times, values before and after it), with the units, type, time zone
 * and vertical datum info of the data and the time the record was last updated.
 */
public class DSSIdentifier implements Serializable
{
  private static final long serialVersionUID = 1L;

  protected String _fileName;
  protected String _dssPath;
  protected String _timeWindow;
  protected HecTime _startTime;
  protected HecTime _endTime;
  protected boolean _readPrevious;
  protected boolean _readSubsequent;
  protected String _units;
  protected String _type;
  protected String _timeZoneID;
  protected long _updateTime = Long.MIN_VALUE;
  protected String _verticalDatumInfo;

  public DSSIdentifier()
  {
  }

  /**
   * @param fileName the DSS file
   */
  public DSSIdentifier(String fileName)
  {
    _fileName = fileName;
  }

  public DSSIdentifier(String fileName, String dssPath)
  {
    _fileName = fileName;
    _dssPath = dssPath;
  }

  /**
   * Copies another identifier.
   */
  public DSSIdentifier(DSSIdentifier id)
  {
    if (id != null)
    {
      _fileName = id._fileName;
      _dssPath = id._dssPath;
      _timeWindow = id._timeWindow;
      _startTime = id._startTime;
      _endTime = id._endTime;
      _readPrevious = id._readPrevious;
      _readSubsequent = id._readSubsequent;
      _units = id._units;
      _type = id._type;
      _timeZoneID = id._timeZoneID;
      _updateTime = id._updateTime;
      _verticalDatumInfo = id._verticalDatumInfo;
    }
  }

  public String getFileName()
  {
    return _fileName;
  }

  public void setFileName(String fileName)
  {
    _fileName = fileName;
  }

  public String getDSSPath()
  {
    return _dssPath;
  }

  public void setDSSPath(String dssPath)
  {
    _dssPath = dssPath;
  }

  /**
   * Sets the time window as text (e.g. "01JAN2000 0100 02JAN2000 2400"); start and end times are
   * cleared.
   */
  public void setTimeWindow(String timeWindow)
  {
    _timeWindow = timeWindow;
    _startTime = null;
    _endTime = null;
  }

  /**
   * Sets the time window by its start and end times.
   */
  public void setTimeWindow(HecTime startTime, HecTime endTime)
  {
    _startTime = startTime;
    _endTime = endTime;
    _timeWindow = startTime != null && endTime != null ? startTime.toString() + " " + endTime.toString() : null;
  }

  public String getTimeWindow()
  {
    return _timeWindow;
  }

  public HecTime getStartTime()
  {
    return _startTime;
  }

  public void setStartTime(HecTime startTime)
  {
    _startTime = startTime;
  }

  public HecTime getEndTime()
  {
    return _endTime;
  }

  public void setEndTime(HecTime endTime)
  {
    _endTime = endTime;
  }

  public boolean getReadPrevious()
  {
    return _readPrevious;
  }

  public boolean getReadSubsequent()
  {
    return _readSubsequent;
  }

  public String getUnits()
  {
    return _units;
  }

  public void setUnits(String units)
  {
    _units = units;
  }

  public String getType()
  {
    return _type;
  }

  public void setType(String type)
  {
    _type = type;
  }

  public String getTimeZoneID()
  {
    return _timeZoneID;
  }

  public void setTimeZoneID(String timeZoneID)
  {
    _timeZoneID = timeZoneID;
  }

  /**
   * @return the record's last update time in milliseconds, Long.MIN_VALUE when not known
   */
  public long getUpdateTime()
  {
    return _updateTime;
  }

  public void setUpdateTime(long updateTime)
  {
    _updateTime = updateTime;
  }

  public String getVerticalDatumInfo()
  {
    return _verticalDatumInfo;
  }

  /**
   * @throws VerticalDatumException if the xml is not vertical datum info
   */
  public void setVerticalDatumInfo(String xml) throws VerticalDatumException
  {
    if (xml != null)
    {
      new VerticalDatumInfo().parse(xml);
    }
    _verticalDatumInfo = xml;
  }

  @Override
  public String toString()
  {
    return _fileName + ":" + _dssPath;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof DSSIdentifier))
    {
      return false;
    }
    DSSIdentifier id = (DSSIdentifier) obj;
    return same(_fileName, id._fileName) && same(_dssPath, id._dssPath);
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode()
  {
    return (_fileName == null ? 0 : _fileName.hashCode()) * 31 + (_dssPath == null ? 0 : _dssPath.hashCode());
  }
}
