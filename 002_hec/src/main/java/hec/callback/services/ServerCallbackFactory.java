/*
 * Wraps the callback service that findInstance returns for a user id in a ServerCallbackService
 * view, so the login server can reach that user's client through it. Its methods pass straight
 * through to the service; only ping runs elsewhere, on a pool of threads that all views of this
 * factory share. The ping's Future completes only when the client answers, so a slow client stalls
 * only that Future and not the caller.
 */
package hec.callback.services;

import hec.callback.services.generic.ServerFactory;
import hec.csinterface.LoginCallback;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The login server's factory of callbacks to its users' clients: one service a
 * user id, to which the user's client connects its LoginCallback.
 */
public class ServerCallbackFactory extends ServerFactory<LoginCallback>
{
	/**
	 * The threads are daemons, so pings still waiting do not keep the JVM running; the cached pool
	 * reuses idle threads and adds one for each further ping running at the same time.
	 */
	private final ExecutorService _pinger = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "callback ping");
		t.setDaemon(true);
		return t;
	});

	public ServerCallbackFactory(String path)
	{
		super(path, LoginCallback.class);
	}

	/**
	 * @param addressing where this factory serves
	 * @return the service for the user's callback
	 */
	public ServerCallbackService getInstance(Addressing addressing, String userId)
	{
		final Service s = (Service)findInstance(userId);
		return new ServerCallbackService()
		{
			public Addressing getCallbackServerAddressing()
			{
				// A null addressing falls back to the factory's own.
				return addressing != null ? addressing : getAddressing();
			}

			public String getUrl()
			{
				// String.valueOf turns a null URL into the text "null" rather than returning null.
				return String.valueOf(s.getUrl());
			}

			public LoginCallback getCallback()
			{
				return (LoginCallback)s.getCallback(0);
			}

			public void postMessage(String fromUser, String fromUrl, String msg, int msgType) throws RemoteException
			{
				s.getProxy().postMessage(fromUser, fromUrl, msg, msgType);
			}

			public Future<Boolean> ping()
			{
				return _pinger.submit(new Callable<Boolean>()
				{
					public Boolean call() throws Exception
					{
						// Callback slot 0 holds the client's connected callback; an empty slot
						// fails the Future with a RemoteException.
						Remote cb = s.getCallback(0);
						if (cb == null)
							throw new RemoteException("no callback connected for " + s.getId());
						cb.hashCode();
						((LoginCallback)cb).postSystemMessage(null, -1);
						// This is reached only after postSystemMessage(null, -1) returns; any
						// exception it throws fails the Future instead.
						return Boolean.TRUE;
					}
				});
			}

			public void shutdown()
			{
				s.shutdown();
			}

			public String toString()
			{
				return String.valueOf(s.getUrl());
			}
		};
	}
}
