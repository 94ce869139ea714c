package hec.data.usgsRating;

/**
 * The rating failure of the stream-rating classes; the same as {@link hec.data.RatingException}.
 */
public class RatingException extends hec.data.RatingException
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
