package hec.server;

import java.rmi.RemoteException;

/**
 * Starts the script scheduler server (RMISchedulerImpl), which runs scheduled jobs.
 */
public class RmiScriptScheduler extends RMIProxyServer
{
	public RmiScriptScheduler(int bindPort) throws RemoteException
	{
		super("hec.server.RMISchedulerImpl", null, null, bindPort);
	}
}
