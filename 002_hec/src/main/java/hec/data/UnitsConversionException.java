package hec.data;

/**
 * Thrown by the data classes when a data set, its parameter, units, datum or interval can't be used.
 */
public class UnitsConversionException extends DataSetException
{
  private static final long serialVersionUID = 1L;

  public UnitsConversionException()
  {
    super();
  }

  public UnitsConversionException(String message)
  {
    super(message);
  }

  public UnitsConversionException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public UnitsConversionException(Throwable cause)
  {
    super(cause);
  }
}
