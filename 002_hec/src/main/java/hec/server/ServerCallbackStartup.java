package hec.server;

/**
 * ServerCallbackStartup.
 */
public class ServerCallbackStartup {
}
