package hec.callback.services.generic;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

/**
 * The client's side of a kind of callback: connects a callback object to the
 * server's service whose handle ("//host:port/name#id") the server gave.
 */
public class ClientFactory<T>
{
	/**
	 * Exports the callback (if it isn't yet) and connects it to the service.
	 */
	public ClientService<T> getInstance(Serializable handle, final T callback, Class<T> type) throws RemoteException
	{
		String h = String.valueOf(handle);
		int hash = h.lastIndexOf('#');
		if (!h.startsWith("//") || hash < 0)
			throw new RemoteException("bad callback handle " + h);
		final String id = h.substring(hash + 1);
		String addr = h.substring(2, hash);
		int slash = addr.indexOf('/');
		String hostPort = addr.substring(0, slash);
		String name = addr.substring(slash + 1);
		int colon = hostPort.lastIndexOf(':');
		final ServerFactory.Hub hub;
		try
		{
			hub = (ServerFactory.Hub)LocateRegistry.getRegistry(hostPort.substring(0, colon),
				Integer.parseInt(hostPort.substring(colon + 1))).lookup(name);
		}
		catch (java.rmi.NotBoundException e)
		{
			throw new RemoteException("no callback service " + name + " at " + hostPort, e);
		}
		final Remote impl = (Remote)callback;
		Remote stub;
		boolean exported = false;
		try
		{
			stub = UnicastRemoteObject.exportObject(impl, 0);
			exported = true;
		}
		catch (ExportException e)
		{
			// exported already
			stub = RemoteObject.toStub(impl);
		}
		hub.connect(id, stub, null);
		final boolean unexport = exported;
		return new ClientService<T>()
		{
			public void shutdown()
			{
				try
				{
					hub.disconnect(id);
				}
				catch (RemoteException e)
				{
					// the server has gone
				}
				if (unexport)
				{
					try
					{
						UnicastRemoteObject.unexportObject(impl, true);
					}
					catch (NoSuchObjectException e)
					{
					}
				}
			}
		};
	}
}
