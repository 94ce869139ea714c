/*
 * A DataSetTxException for a series that holds no values; handlers of DataSetTxException catch it
 * too.
 */
package hec.data.tx;

public class DataSetTxEmptyException extends DataSetTxException
{
  private static final long serialVersionUID = 1L;

  public DataSetTxEmptyException(String message)
  {
    super(message);
  }

  public DataSetTxEmptyException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetTxEmptyException(Throwable cause)
  {
    super(cause);
  }
}
