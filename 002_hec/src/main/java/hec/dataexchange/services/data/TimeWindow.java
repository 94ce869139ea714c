/*
 * Holds an optional start and end time in milliseconds. The public getters throw
 * IllegalTimeException for a bound that is not set, while the package-level start() and end()
 * return null instead.
 */
package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.IllegalTimeException;

import java.io.Serializable;

/**
 * The window of a set or mapping, in milliseconds; a bound not yet given can't be read.
 */
public class TimeWindow implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Null means not set; the setters take primitive longs, so they can set a bound but never clear
   * it.
   */
  private Long _startTime;
  private Long _endTime;

  public TimeWindow()
  {
  }

  public TimeWindow(Long startTime, Long endTime)
  {
    _startTime = startTime;
    _endTime = endTime;
  }

  public long getStartTime() throws IllegalTimeException
  {
    if (_startTime == null)
      throw new IllegalTimeException("No start time");
    return _startTime;
  }

  public void setStartTime(long startTime)
  {
    _startTime = startTime;
  }

  public long getEndTime() throws IllegalTimeException
  {
    if (_endTime == null)
      throw new IllegalTimeException("No end time");
    return _endTime;
  }

  public void setEndTime(long endTime)
  {
    _endTime = endTime;
  }

  /**
   * Lets code in this package test for an unset bound without catching an exception.
   */
  Long start()
  {
    return _startTime;
  }

  Long end()
  {
    return _endTime;
  }
}
