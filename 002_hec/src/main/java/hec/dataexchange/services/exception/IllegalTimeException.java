/*
 * Checked exception thrown by the TimeWindow getters when the bound asked for has not been set.
 */
package hec.dataexchange.services.exception;

public class IllegalTimeException extends Exception
{
  private static final long serialVersionUID = 1L;

  public IllegalTimeException(String message)
  {
    super(message);
  }

  public IllegalTimeException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public IllegalTimeException(Throwable cause)
  {
    super(cause);
  }
}
