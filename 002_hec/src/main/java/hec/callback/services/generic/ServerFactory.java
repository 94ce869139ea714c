package hec.callback.services.generic;

import hec.callback.services.AddressedFactory;
import hec.callback.services.Addressing;
import hec.rmi.Naming;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's side of a kind of callback (a callback path and the remote
 * interface T the server calls). Started at an address, it binds a hub in the
 * RMI registry there; a client given a service's handle
 * ("//host:port/callback/path#id") connects its callback to the hub, and the
 * server calls it through the service's proxy.
 */
public class ServerFactory<T> implements AddressedFactory
{
	/** the remote end clients connect their callbacks to */
	public interface Hub extends Remote
	{
		public void connect(String id, Remote callback, Serializable authKey) throws RemoteException;

		public void disconnect(String id) throws RemoteException;
	}

	/** seconds getProxy's calls wait for the client to connect (property "callback.connectSeconds") */
	public static final int CONNECT_SECONDS = Integer.getInteger("callback.connectSeconds", 30).intValue();

	protected final String _path;
	protected final Class<T> _type;
	protected final Map<String, Service> _services = new ConcurrentHashMap<String, Service>();
	private Addressing _addressing;
	private Remote _hub;

	public ServerFactory(String path, Class<T> type)
	{
		_path = path;
		_type = type;
	}

	public String getBindName()
	{
		return "callback/" + _path;
	}

	/**
	 * @throws IllegalStateException if the factory can't be bound at the addressing's port
	 */
	public synchronized void startup(Addressing addressing)
	{
		if (_addressing != null)
			return;
		HubImpl hub = new HubImpl();
		try
		{
			Remote stub = UnicastRemoteObject.exportObject(hub, 0);
			Registry reg;
			try
			{
				reg = Naming.createRegistry(addressing.getPort());
			}
			catch (ExportException e)
			{
				// a registry of another VM has the port
				reg = LocateRegistry.getRegistry(addressing.getHost(), addressing.getPort());
			}
			reg.rebind(getBindName(), stub);
		}
		catch (RemoteException e)
		{
			try
			{
				UnicastRemoteObject.unexportObject(hub, true);
			}
			catch (java.rmi.NoSuchObjectException ne)
			{
				// was not exported
			}
			throw new IllegalStateException("can't start callback factory at " + addressing, e);
		}
		_hub = hub;
		_addressing = addressing;
	}

	public Addressing getAddressing()
	{
		return _addressing;
	}

	private String handle(String id)
	{
		Addressing a = _addressing;
		return (a == null ? "//localhost:0/" : "//" + a.getHost() + ":" + a.getPort() + "/") + getBindName() + "#" + id;
	}

	/**
	 * @return a new service, for a client to connect to with its handle
	 */
	public ServerService<T> newInstance()
	{
		return findInstance(UUID.randomUUID().toString());
	}

	/**
	 * @param handle a service's handle (or id)
	 * @return the service, made if this factory has none by that id
	 */
	public ServerService<T> findInstance(Serializable handle)
	{
		String h = String.valueOf(handle);
		String id = h.substring(h.lastIndexOf('#') + 1);
		Service s = _services.get(id);
		if (s == null)
		{
			Service made = new Service(id);
			s = _services.putIfAbsent(id, made);
			if (s == null)
				s = made;
		}
		return s;
	}

	public void shutdown()
	{
		_services.clear();
		try
		{
			if (_hub != null)
				UnicastRemoteObject.unexportObject(_hub, true);
		}
		catch (NoSuchObjectException e)
		{
		}
		_hub = null;
		_addressing = null;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "[" + _path + "]";
	}

	private class HubImpl implements Hub
	{
		public void connect(String id, Remote callback, Serializable authKey) throws RemoteException
		{
			Serializable key = _addressing == null ? null : _addressing.getAuthenticationKey();
			if (key != null && !key.equals(authKey))
				throw new java.rmi.AccessException("wrong key for callback " + id);
			if (!_type.isInstance(callback))
				throw new RemoteException("callback " + id + " is not a " + _type.getName());
			((Service)findInstance(id)).connected(callback);
		}

		public void disconnect(String id)
		{
			Service s = _services.get(id);
			if (s != null)
				s.connected(null);
		}
	}

	/** one client's callback */
	protected class Service implements ServerService<T>, InvocationHandler
	{
		private final String _id;
		private Remote _callback;
		private T _proxy;

		Service(String id)
		{
			_id = id;
		}

		public String getId()
		{
			return _id;
		}

		synchronized void connected(Remote callback)
		{
			_callback = callback;
			notifyAll();
		}

		public synchronized Remote getCallback(long waitMillis)
		{
			long end = System.currentTimeMillis() + waitMillis;
			while (_callback == null && System.currentTimeMillis() < end)
			{
				try
				{
					wait(Math.max(1, end - System.currentTimeMillis()));
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
			return _callback;
		}

		public Serializable getUrl()
		{
			return handle(_id);
		}

		public synchronized T getProxy()
		{
			if (_proxy == null)
				_proxy = _type.cast(Proxy.newProxyInstance(_type.getClassLoader(), new Class[] { _type }, this));
			return _proxy;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
		{
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
					: m.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : "callback " + _id;
			Remote cb = getCallback(CONNECT_SECONDS * 1000L);
			if (cb == null)
				throw new RemoteException("no client connected to callback " + _id);
			try
			{
				return m.invoke(cb, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
		}

		public void shutdown()
		{
			_services.remove(_id);
			connected(null);
		}

		public String toString()
		{
			return String.valueOf(getUrl());
		}
	}
}
