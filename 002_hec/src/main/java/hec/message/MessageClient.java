package hec.message;

/**
 * MessageClient.
 */
public class MessageClient {
}
