/*
 * A checked exception, declared by its throwers; each constructor hands message and cause to
 * Exception unchanged.
 */
package hec.lang;

/** Thrown when Import fails */
public class ImportException extends Exception
{
	public ImportException()
	{
		super();
	}

	public ImportException(String message)
	{
		super(message);
	}

	public ImportException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ImportException(Throwable cause)
	{
		super(cause);
	}
}
