package hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Client side proxy that tells the user when a call to a server fails with a
 * RemoteException, then passes the exception on to the caller.
 */
public class NotifyUserProxy implements InvocationHandler, Serializable
{
	private static final long serialVersionUID = 1L;
	private static boolean _displayExceptions = true;

	private final Remote _server;
	private final String _message;

	public NotifyUserProxy(Remote server, String message)
	{
		_server = server;
		_message = message;
	}

	/**
	 * Turns telling the user about failed calls on or off (for this VM).
	 */
	public static void setDisplayExceptions(boolean display)
	{
		_displayExceptions = display;
	}

	public static boolean getDisplayExceptions()
	{
		return _displayExceptions;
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
			if (t instanceof RemoteException && _displayExceptions)
				notifyUser(method, (RemoteException)t);
			throw t;
		}
	}

	protected void notifyUser(Method method, RemoteException e)
	{
		String msg = _message + "\n" + method.getName() + ": " + e.getMessage();
		System.out.println(msg);
		if (!java.awt.GraphicsEnvironment.isHeadless() && Boolean.getBoolean("NotifyUserProxy.showDialog"))
		{
			javax.swing.JOptionPane.showMessageDialog(null, msg, "Server Error",
				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
}
