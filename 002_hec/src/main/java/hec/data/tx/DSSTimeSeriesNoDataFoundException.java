/*
 * Thrown by DSSTimeSeries.read when the read status is nonzero or the record holds no values;
 * handlers of read failures catch it as well.
 */
package hec.data.tx;

public class DSSTimeSeriesNoDataFoundException extends DSSTimeSeriesReadException
{
  private static final long serialVersionUID = 1L;

  public DSSTimeSeriesNoDataFoundException(String message)
  {
    super(message);
  }

  public DSSTimeSeriesNoDataFoundException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DSSTimeSeriesNoDataFoundException(Throwable cause)
  {
    super(cause);
  }
}
