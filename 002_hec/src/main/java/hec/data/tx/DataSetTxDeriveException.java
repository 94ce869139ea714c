/*
 * Thrown by DataSetTx.derive when the template's parameter differs from the parameter of the set
 * being derived.
 */
package hec.data.tx;

public class DataSetTxDeriveException extends DataSetTxException
{
  private static final long serialVersionUID = 1L;

  public DataSetTxDeriveException(String message)
  {
    super(message);
  }

  public DataSetTxDeriveException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetTxDeriveException(Throwable cause)
  {
    super(cause);
  }
}
