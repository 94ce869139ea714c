package hec.server;

import hec.csinterface.RmiFileManager;
import hec.rmi.Naming;
import hec.rmi.server.CallerIdSocketFactory;
import hec.rmi.server.PortRange;

import java.net.InetAddress;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * Base class of the servers. An object of this class works in the same VM as
 * its caller until it is exported; rebindServer exports it and binds it by name
 * in the RMI registry at the server's URL (//host:rmiPort/).
 * <p>
 * The object that is exported is the one getServerSideProxies returns (the
 * server itself, or a proxy around it, e.g. an ACL check). The reference bound
 * in the registry and handed to clients is the one getClientSideProxies makes
 * from its stub.
 */
public class PortableRmiObject extends RemoteServer
{
	private static final long serialVersionUID = -3155946223415216707L;

	/** default registry port */
	public static final int DEFAULT_RMI_PORT = 8089;
	/** port new objects are exported on (0 = any free port) */
	protected static int _staticBindPort = 0;

	protected String name;
	protected String stringUrl;
	protected boolean networked = false;
	/** the port of the RMI registry this server binds in (subclasses read it as port) */
	protected int port = DEFAULT_RMI_PORT;
	protected int _bindPort = _staticBindPort;
	protected transient Vector _remoteObjects = new Vector();
	protected transient RemoteWrapper _fmWrapper;
	protected transient RMIClientSocketFactory csf = CallerIdSocketFactory.INSTANCE;
	protected transient RMIServerSocketFactory ssf = CallerIdSocketFactory.INSTANCE;
	protected transient int _portOffset = 0;

	/** the object exported (this or its server side proxy) */
	private transient Remote _exported;
	/** the reference handed to clients */
	private transient Remote _clientRef;
	/** the stub of the exported object */
	private transient Remote _stub;

	public PortableRmiObject() throws RemoteException
	{
		this(Integer.getInteger("RMIRegistryPort", DEFAULT_RMI_PORT).intValue());
	}

	/**
	 * @param rmiPort the port of the RMI registry this server binds in
	 */
	public PortableRmiObject(int rmiPort) throws RemoteException
	{
		super();
		port = rmiPort > 0 ? rmiPort : Integer.getInteger("RMIRegistryPort", DEFAULT_RMI_PORT).intValue();
	}

	/**
	 * Sets the port objects made from now on are exported on.
	 */
	public static void setStaticBindPort(int port)
	{
		_staticBindPort = port;
	}

	/**
	 * Stops an exported object from accepting calls.
	 */
	public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException
	{
		if (obj instanceof PortableRmiObject)
		{
			PortableRmiObject pro = (PortableRmiObject)obj;
			if (pro._exported != null && pro._exported != obj)
			{
				boolean ok = UnicastRemoteObject.unexportObject(pro._exported, force);
				pro._exported = null;
				pro._clientRef = null;
				pro._stub = null;
				return ok;
			}
			pro._exported = null;
			pro._clientRef = null;
			pro._stub = null;
		}
		return UnicastRemoteObject.unexportObject(obj, force);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String n)
	{
		name = n;
	}

	public boolean getNetworked()
	{
		return networked;
	}

	public void setNetworked(boolean b)
	{
		networked = b;
	}

	public int getRmiPort()
	{
		return port;
	}

	public void setRmiPort(int port)
	{
		this.port = port;
	}

	public int getBindPort()
	{
		return _bindPort;
	}

	public void setBindPort(int port)
	{
		_bindPort = port;
	}

	/**
	 * The offset from the registry port of the next port this server hands out.
	 */
	public int getNextPortOffset()
	{
		return ++_portOffset;
	}

	/**
	 * The host name clients reach this server by: java.rmi.server.hostname, else localhost.
	 */
	public String getHost()
	{
		String host = System.getProperty("java.rmi.server.hostname");
		if (host == null || host.length() == 0)
		{
			try
			{
				host = InetAddress.getLoopbackAddress().getHostAddress();
			}
			catch (Exception e)
			{
				host = "localhost";
			}
		}
		return host;
	}

	/**
	 * The registry URL this server is (or will be) bound under, ending with "/".
	 */
	public String getUrl() throws RemoteException
	{
		if (stringUrl == null)
			return "//" + getHost() + ":" + getRmiPort() + "/";
		return stringUrl;
	}

	public void setUrl(String url)
	{
		stringUrl = url;
	}

	public void setFileManager(RemoteWrapper fmWrapper)
	{
		_fmWrapper = fmWrapper;
	}

	/**
	 * The file manager this server uses, or null if it has none.
	 */
	public RmiFileManager getFileManager() throws RemoteException
	{
		return _fmWrapper == null ? null : (RmiFileManager)_fmWrapper.getRemote();
	}

	public Vector getRemoteObjects() throws RemoteException
	{
		return _remoteObjects;
	}

	/**
	 * Keeps a wrapper of an object this server hands out; exports the object
	 * if this server is networked.
	 */
	public void addRemoteWrapper(RemoteWrapper wrapper)
	{
		addRemoteWrapper(wrapper, csf, ssf);
	}

	public void addRemoteWrapper(RemoteWrapper wrapper, RMIClientSocketFactory cf, RMIServerSocketFactory sf)
	{
		if (wrapper == null)
			return;
		if (!_remoteObjects.contains(wrapper))
			_remoteObjects.addElement(wrapper);
		if (networked)
		{
			try
			{
				if (wrapper.getBindPort() <= 0)
					wrapper.setBindPort(getBindPort());
				wrapper.export(cf, sf);
			}
			catch (RemoteException e)
			{
				System.out.println(getName() + " addRemoteWrapper: failed to export " + wrapper + " " + e);
			}
		}
	}

	public void removeRemoteWrapper(RemoteWrapper wrapper)
	{
		if (wrapper == null)
			return;
		_remoteObjects.remove(wrapper);
		wrapper.unexport();
	}

	/**
	 * Returns the object to export: this server, or proxies around it.
	 */
	protected Remote getServerSideProxies(ClassLoader cl)
	{
		return this;
	}

	/**
	 * Returns the reference handed to clients, made from the exported stub.
	 */
	protected Remote getClientSideProxies(Remote remote)
	{
		return remote;
	}

	/**
	 * Exports this server so that it can be called remotely.
	 */
	public synchronized void exportServer() throws RemoteException
	{
		if (_exported != null)
			return;
		Remote server = getServerSideProxies(getClass().getClassLoader());
		int port = getBindPort();
		if (port <= 0)
			port = PortRange.nextPort();
		Remote stub;
		if (csf == null && ssf == null)
			stub = UnicastRemoteObject.exportObject(server, port);
		else
			stub = UnicastRemoteObject.exportObject(server, port, csf, ssf);
		_exported = server;
		_stub = stub;
		networked = true;
		stringUrl = getUrl(); // the registry its name is (un)bound in
		_clientRef = getClientSideProxies(stub);
	}

	/**
	 * Once exported, this server is written to a remote caller (e.g. as a listener it
	 * registers) as the stub of the object exported for it.
	 */
	protected Object writeReplace()
	{
		return _stub != null ? _stub : this;
	}

	/**
	 * Stops this server from accepting remote calls.
	 */
	public synchronized void unexportServer()
	{
		try
		{
			unexportObject(this, true);
		}
		catch (NoSuchObjectException e)
		{
			// was not exported
		}
	}

	/**
	 * The reference clients call: the client side proxies of the stub once
	 * exported, else this object.
	 */
	public Remote getClientReference()
	{
		return _clientRef != null ? _clientRef : this;
	}

	/**
	 * A wrapper of this server's client reference.
	 */
	public RemoteWrapper getRemoteReference()
	{
		RemoteWrapper wrapper = new RemoteWrapper(this);
		if (_clientRef != null)
			wrapper.setExported(true);
		wrapper._remote = getClientReference();
		wrapper._exported = _clientRef != null;
		wrapper.setName(getName());
		return wrapper;
	}

	/**
	 * Exports this server and binds it by name at the given registry URL.
	 */
	public void rebindServer(String url)
	{
		stringUrl = url;
		rebindServer();
	}

	/**
	 * Exports this server and binds it by name at its registry URL.
	 */
	protected void rebindServer()
	{
		try
		{
			exportServer();
			String url = getUrl();
			Naming.rebind(url + getName(), getClientReference());
			System.out.println(getName() + " bound at " + url + getName());
		}
		catch (Exception e)
		{
			System.out.println(getName() + " rebindServer: failed to bind at " + stringUrl + " " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Removes this server's name from the registry.
	 */
	public void unbindServer()
	{
		try
		{
			Naming.unbind(getUrl() + getName());
		}
		catch (Exception e)
		{
			System.out.println(getName() + " unbindServer: " + e);
		}
	}
}
