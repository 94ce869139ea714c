package hec.rmi.proxy;

import hec.rmi.Naming;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;

/**
 * Client side proxy that, when the server it calls has gone (restarted or
 * re-exported), looks the server up again by its URL and repeats the call once.
 */
public class ReconnectProxy implements InvocationHandler, Serializable
{
	private static final long serialVersionUID = 1L;
	/** set while this thread repeats a call, so the looked-up chain does not reconnect again */
	private static final ThreadLocal<Boolean> _reconnecting = new ThreadLocal<Boolean>();

	private Remote _server;
	private final String _serverUrl;

	public ReconnectProxy(Remote server, String serverUrl)
	{
		_server = server;
		_serverUrl = serverUrl;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(_server, args);
		}
		catch (InvocationTargetException ite)
		{
			Throwable t = ite.getTargetException();
			if (!(t instanceof ConnectException || t instanceof ConnectIOException
				|| t instanceof NoSuchObjectException) || _serverUrl == null || _reconnecting.get() != null)
				throw t;
			Remote server;
			try
			{
				server = Naming.lookup(_serverUrl);
			}
			catch (Exception e)
			{
				throw t;
			}
			_server = server;
			_reconnecting.set(Boolean.TRUE);
			try
			{
				return method.invoke(_server, args);
			}
			catch (InvocationTargetException ite2)
			{
				throw ite2.getTargetException();
			}
			finally
			{
				_reconnecting.remove();
			}
		}
	}
}
