/*
 * Base of this package's derive, empty and illegal-argument data set exceptions, itself a
 * DataSetException.
 */
package hec.data.tx;

public class DataSetTxException extends hec.data.DataSetException
{
  private static final long serialVersionUID = 1L;

  public DataSetTxException(String message)
  {
    super(message);
  }

  public DataSetTxException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetTxException(Throwable cause)
  {
    super(cause);
  }
}
