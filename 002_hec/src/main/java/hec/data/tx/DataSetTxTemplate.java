package hec.data.tx;

import hec.data.Units;

import java.io.Serializable;

/**
 * What to read of a time series: its description, the time window (milliseconds, inclusive) and the
 * units wanted (null or undefined for the stored units).
 */
public class DataSetTxTemplate implements Serializable
{
  private static final long serialVersionUID = 1L;

  protected DescriptionTx _descriptionTx;
  private long _startTime = Long.MIN_VALUE;
  private long _endTime = Long.MAX_VALUE;
  protected Units _units;
  private int _maxGapIntervals;
  private int _maxGapMinutes;

  /** For data sets: the description and units without checks. */
  protected DataSetTxTemplate(DescriptionTx descriptionTx, Units units)
  {
    _descriptionTx = descriptionTx;
    _units = units;
  }

  /** All the values of the series. */
  public DataSetTxTemplate(DescriptionTx descriptionTx) throws DataSetTxIllegalArgumentException
  {
    this(descriptionTx, Long.MIN_VALUE, Long.MAX_VALUE, null);
  }

  public DataSetTxTemplate(DescriptionTx descriptionTx, long startTime, long endTime)
      throws DataSetTxIllegalArgumentException
  {
    this(descriptionTx, startTime, endTime, null);
  }

  public DataSetTxTemplate(DescriptionTx descriptionTx, long startTime, long endTime, Units units)
      throws DataSetTxIllegalArgumentException
  {
    if (descriptionTx == null)
    {
      throw new DataSetTxIllegalArgumentException("No description");
    }
    if (endTime < startTime)
    {
      throw new DataSetTxIllegalArgumentException("End time before start time for " + descriptionTx);
    }
    _descriptionTx = descriptionTx;
    _startTime = startTime;
    _endTime = endTime;
    _units = units;
  }

  public DescriptionTx getDescriptionTx()
  {
    return _descriptionTx;
  }

  public long getStartTime()
  {
    return _startTime;
  }

  public void setStartTime(long startTime)
  {
    _startTime = startTime;
  }

  public long getEndTime()
  {
    return _endTime;
  }

  public void setEndTime(long endTime)
  {
    _endTime = endTime;
  }

  public Units getUnits()
  {
    return _units;
  }

  /** The longest run of missing values, in intervals, that deriving may fill by interpolation. */
  public void setMaxTimeGapDefinedByIntervals(int intervals)
  {
    _maxGapIntervals = intervals;
    _maxGapMinutes = 0;
  }

  /** The longest gap, in minutes, that deriving may fill by interpolation. */
  public void setMaxTimeGapDefinedByMinutes(int minutes)
  {
    _maxGapMinutes = minutes;
    _maxGapIntervals = 0;
  }

  /** The longest gap deriving may fill, in minutes, for values the given minutes apart. */
  public int getMaxTimeGapMinutes(int intervalMinutes)
  {
    return _maxGapMinutes > 0 ? _maxGapMinutes : _maxGapIntervals * intervalMinutes;
  }

  public void setOfficeId(String officeId)
  {
    _descriptionTx.setOfficeId(officeId);
  }

  public String toString()
  {
    return _descriptionTx + " [" + _startTime + ", " + _endTime + "]";
  }
}
