/*
 * Thrown when a template has no description or ends before it starts, or when times, values and
 * qualities differ in count or times do not ascend.
 */
package hec.data.tx;

public class DataSetTxIllegalArgumentException extends DataSetTxException
{
  private static final long serialVersionUID = 1L;

  public DataSetTxIllegalArgumentException(String message)
  {
    super(message);
  }

  public DataSetTxIllegalArgumentException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetTxIllegalArgumentException(Throwable cause)
  {
    super(cause);
  }
}
