package hec.security;

/**
 * Thrown when an authentication service can't be set up or can't answer.
 */
public class AuthenticationServiceException extends Exception
{
	public AuthenticationServiceException(String msg)
	{
		super(msg);
	}

	public AuthenticationServiceException(String msg, Exception cause)
	{
		super(msg, cause);
	}
}
