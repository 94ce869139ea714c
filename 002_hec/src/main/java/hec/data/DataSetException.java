package hec.data;

/**
 * Thrown by the data classes when a data set, its parameter, units, datum or interval can't be used.
 */
public class DataSetException extends Exception
{
  private static final long serialVersionUID = 1L;

  public DataSetException()
  {
    super();
  }

  public DataSetException(String message)
  {
    super(message);
  }

  public DataSetException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetException(Throwable cause)
  {
    super(cause);
  }
}
