/*
 * A checked exception that callers must declare or catch; constructors pass message and cause
 * straight to Exception.
 */
package hec.lang;

/** Thrown when Export fails */
public class ExportException extends Exception
{
	public ExportException()
	{
		super();
	}

	public ExportException(String message)
	{
		super(message);
	}

	public ExportException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ExportException(Throwable cause)
	{
		super(cause);
	}
}
