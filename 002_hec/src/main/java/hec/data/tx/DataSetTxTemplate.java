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

  private final DescriptionTx _descriptionTx;
  private long _startTime = Long.MIN_VALUE;
  private long _endTime = Long.MAX_VALUE;
  private Units _units;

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

  public void setOfficeId(String officeId)
  {
    _descriptionTx.setOfficeId(officeId);
  }

  public String toString()
  {
    return _descriptionTx + " [" + _startTime + ", " + _endTime + "]";
  }
}
