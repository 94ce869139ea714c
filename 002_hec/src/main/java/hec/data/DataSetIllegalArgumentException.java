package hec.data;

/**
 * Thrown by the data classes when a data set, its parameter, units, datum or interval can't be used.
 */
public class DataSetIllegalArgumentException extends DataSetException
{
  private static final long serialVersionUID = 1L;

  public DataSetIllegalArgumentException()
  {
    super();
  }

  public DataSetIllegalArgumentException(String message)
  {
    super(message);
  }

  public DataSetIllegalArgumentException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DataSetIllegalArgumentException(Throwable cause)
  {
    super(cause);
  }
}
