package hec.csinterface;

/**
 * MessageHandler.
 */
public interface MessageHandler extends java.rmi.Remote{
}
