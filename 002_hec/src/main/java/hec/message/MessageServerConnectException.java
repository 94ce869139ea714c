package hec.message;

/**
 * MessageServerConnectException.
 */
public class MessageServerConnectException extends Exception{
}
