package hec.server;

/**
 * Thrown by a user management listener that refuses or fails a change to a user.
 */
public class UserManagementException extends Exception
{
	public UserManagementException(String msg)
	{
		super(msg);
	}

	public UserManagementException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
