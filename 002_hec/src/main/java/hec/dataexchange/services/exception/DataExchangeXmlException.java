/*
 * Checked exception thrown where a configuration part can't be read from XML, copied, or built by
 * a registered factory.
 */
package hec.dataexchange.services.exception;

public class DataExchangeXmlException extends Exception
{
  private static final long serialVersionUID = 1L;

  public DataExchangeXmlException(String message)
  {
    super(message);
  }

  public DataExchangeXmlException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataExchangeXmlException(Throwable cause)
  {
    super(cause);
  }
}
