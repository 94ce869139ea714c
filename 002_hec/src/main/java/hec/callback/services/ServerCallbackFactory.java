package hec.callback.services;

/**
 * ServerCallbackFactory.
 */
public class ServerCallbackFactory {
}
