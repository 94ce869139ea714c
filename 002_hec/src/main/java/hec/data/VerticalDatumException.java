package hec.data;

/**
 * Thrown by the data classes when a data set, its parameter, units, datum or interval can't be used.
 */
public class VerticalDatumException extends DataSetException
{
  private static final long serialVersionUID = 1L;

  public VerticalDatumException()
  {
    super();
  }

  public VerticalDatumException(String message)
  {
    super(message);
  }

  public VerticalDatumException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public VerticalDatumException(Throwable cause)
  {
    super(cause);
  }
}
