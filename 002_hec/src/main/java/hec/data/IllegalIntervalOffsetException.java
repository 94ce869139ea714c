package hec.data;

/**
 * Thrown by the data classes when a data set, its parameter, units, datum or interval can't be used.
 */
public class IllegalIntervalOffsetException extends DataSetException
{
  private static final long serialVersionUID = 1L;

  public IllegalIntervalOffsetException()
  {
    super();
  }

  public IllegalIntervalOffsetException(String message)
  {
    super(message);
  }

  public IllegalIntervalOffsetException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public IllegalIntervalOffsetException(Throwable cause)
  {
    super(cause);
  }
}
