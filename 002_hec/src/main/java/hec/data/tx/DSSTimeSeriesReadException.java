/*
 * Reports a failed DSS read or bad data read from a DSS record, such as a unit conversion failure
 * or values that fail DataSetTx checks.
 */
package hec.data.tx;

public class DSSTimeSeriesReadException extends hec.data.DataSetException
{
  private static final long serialVersionUID = 1L;

  public DSSTimeSeriesReadException(String message)
  {
    super(message);
  }

  public DSSTimeSeriesReadException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DSSTimeSeriesReadException(Throwable cause)
  {
    super(cause);
  }
}
