/*
 * A DataSetException subtype whose three constructors pass a message, a cause or both unchanged to
 * the superclass.
 */
package hec.data.tx;

public class UtcIntervalOffsetMismatchException extends hec.data.DataSetException
{
  private static final long serialVersionUID = 1L;

  public UtcIntervalOffsetMismatchException(String message)
  {
    super(message);
  }

  public UtcIntervalOffsetMismatchException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public UtcIntervalOffsetMismatchException(Throwable cause)
  {
    super(cause);
  }
}
