package hec.data;

/**
 * Thrown when a rating can't be read, stored or used.
 */
public class RatingException extends Exception
{
  private static final long serialVersionUID = 1L;

  public RatingException(String message)
  {
    super(message);
  }

  public RatingException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public RatingException(Throwable cause)
  {
    super(cause);
  }
}
