/*
 * An unchecked exception, so callers need not declare it; each constructor passes its message and
 * cause unchanged to RuntimeException.
 */
package hec.lang;

/** Thrown when DeserializeObject fails */
public class DeserializeObjectException extends RuntimeException
{
	public DeserializeObjectException()
	{
		super();
	}

	public DeserializeObjectException(String message)
	{
		super(message);
	}

	public DeserializeObjectException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DeserializeObjectException(Throwable cause)
	{
		super(cause);
	}
}
