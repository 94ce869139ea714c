/*
 * Reports a failure writing a DSS time series; it extends DataSetException directly, so handlers
 * of read exceptions don't catch it.
 */
package hec.data.tx;

public class DSSTimeSeriesWriteException extends hec.data.DataSetException
{
  private static final long serialVersionUID = 1L;

  public DSSTimeSeriesWriteException(String message)
  {
    super(message);
  }

  public DSSTimeSeriesWriteException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DSSTimeSeriesWriteException(Throwable cause)
  {
    super(cause);
  }
}
