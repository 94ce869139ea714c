/*
 * A java.lang.reflect.Proxy handler that passes each call to the wrapped server and prints its
 * name and time in milliseconds, or the time and the exception when the server's method throws.
 */
package hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

/**
 * Client side proxy that prints each call to a server, its time and outcome.
 */
public class LogProxy implements InvocationHandler, Serializable
{
	private static final long serialVersionUID = 1L;
	private final Remote _server;

	public LogProxy(Remote server)
	{
		_server = server;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		long start = System.currentTimeMillis();
		try
		{
			Object result = method.invoke(_server, args);
			System.out.println("LogProxy: " + method.getName() + " took "
				+ (System.currentTimeMillis() - start) + " ms");
			return result;
		}
		catch (InvocationTargetException ite)
		{
			System.out.println("LogProxy: " + method.getName() + " failed after "
				+ (System.currentTimeMillis() - start) + " ms: " + ite.getTargetException());
			// The server's own exception is rethrown, not the reflection wrapper, so callers see
			// what they would without the proxy.
			throw ite.getTargetException();
		}
	}
}
