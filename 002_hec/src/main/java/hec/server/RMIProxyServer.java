package hec.server;

import hec.message.StatusReportingServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

/**
 * Starts a server object of a named class: makes it (with the registry port, if
 * it has a constructor taking one), names it, exports it on the bind port and
 * binds it in the registry at this machine's URL. A StatusReportingServer is
 * connected to the message server, if one is set, and reports its status on the
 * interval the given property names (minutes).
 */
public class RMIProxyServer extends RMIServer
{
	protected String _implClassName;

	/**
	 * @param implClassName  the server object's class
	 * @param statusPropName property holding the status reporting interval, or null for none
	 * @param rmiObjName     the name to bind under, or null to keep the object's own
	 * @param bindPort       the port to export on (0 = any)
	 */
	public RMIProxyServer(String implClassName, String statusPropName, String rmiObjName, int bindPort)
		throws RemoteException
	{
		super();
		_implClassName = implClassName;
		PortableRmiObject impl = createServer(implClassName);
		if (rmiObjName != null)
			impl.setName(rmiObjName);
		if (bindPort > 0)
			impl.setBindPort(bindPort);
		setServer(impl);
		StatusReportingServer srs = impl instanceof StatusReportingServer ? (StatusReportingServer)impl : null;
		if (srs != null && srs.isMessageServerUrlDefined())
			connectToMessageServer(srs);
		startServer();
		if (statusPropName != null)
			startStatusReporting(srs, statusPropName);
	}

	/**
	 * Makes the server object: by its (int registryPort) constructor if it has one, else its no-argument one.
	 */
	protected PortableRmiObject createServer(String implClassName) throws RemoteException
	{
		try
		{
			Class cls = Class.forName(implClassName);
			Constructor ctor;
			try
			{
				ctor = cls.getConstructor(new Class[] { int.class });
				return (PortableRmiObject)ctor.newInstance(new Object[] { Integer.valueOf(port) });
			}
			catch (NoSuchMethodException e)
			{
				return (PortableRmiObject)cls.newInstance();
			}
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getTargetException();
			if (t instanceof RemoteException)
				throw (RemoteException)t;
			throw new RemoteException("failed to create " + implClassName, t);
		}
		catch (Exception e)
		{
			throw new RemoteException("failed to create " + implClassName, e);
		}
	}
}
