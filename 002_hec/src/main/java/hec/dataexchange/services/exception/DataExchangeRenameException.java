/*
 * Checked exception for rename failures; its three constructors take a message, a cause or both,
 * as with the other exceptions.
 */
package hec.dataexchange.services.exception;

public class DataExchangeRenameException extends Exception
{
  private static final long serialVersionUID = 1L;

  public DataExchangeRenameException(String message)
  {
    super(message);
  }

  public DataExchangeRenameException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataExchangeRenameException(Throwable cause)
  {
    super(cause);
  }
}
