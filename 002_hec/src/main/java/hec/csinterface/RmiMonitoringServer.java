package hec.csinterface;

/**
 * RmiMonitoringServer.
 */
public interface RmiMonitoringServer extends java.rmi.Remote{
}
