package hec.server;

/**
 * RMIProxyServer.
 */
public class RMIProxyServer {
}
