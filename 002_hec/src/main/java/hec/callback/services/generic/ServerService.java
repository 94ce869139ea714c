package hec.callback.services.generic;

import java.io.Serializable;

/**
 * The server's end of one client's callback: a handle the client connects
 * with, and a proxy through which the server calls the client.
 */
public interface ServerService<T>
{
	/** @return the handle to give the client */
	public Serializable getUrl();

	/** @return the client's callback (waits a while for the client to connect) */
	public T getProxy();

	public void shutdown();
}
