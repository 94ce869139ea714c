package hec.csinterface;

import hec.io.HecFile;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A server that watches other servers.
 */
public interface RmiMonitoringServer extends ControllableServer
{
	/** @return a file capturing the state of the named servers */
	public HecFile generateCaptureFile(List<String> servers) throws RemoteException;
}
