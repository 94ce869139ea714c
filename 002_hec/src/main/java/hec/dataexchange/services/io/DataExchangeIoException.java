/*
 * Checked exception for failed exchanges, such as a BatchProcess without a configuration, with a
 * reversed window or with no data access object.
 */
package hec.dataexchange.services.io;

public class DataExchangeIoException extends Exception
{
  private static final long serialVersionUID = 1L;

  public DataExchangeIoException(String message)
  {
    super(message);
  }

  public DataExchangeIoException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataExchangeIoException(Throwable cause)
  {
    super(cause);
  }
}
