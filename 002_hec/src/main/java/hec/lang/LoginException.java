/*
 * Checked, so callers must catch or declare it; message and cause go unchanged to Exception.
 */
package hec.lang;

/** Thrown when Login fails */
public class LoginException extends Exception
{
	public LoginException()
	{
		super();
	}

	public LoginException(String message)
	{
		super(message);
	}

	public LoginException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public LoginException(Throwable cause)
	{
		super(cause);
	}
}
