package hec.message;

/**
 * Thrown when the message server can't be reached.
 */
public class MessageServerConnectException extends Exception
{
	public MessageServerConnectException(String msg)
	{
		super(msg);
	}
}
