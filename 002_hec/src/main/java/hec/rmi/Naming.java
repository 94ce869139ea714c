package hec.rmi;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;

/**
 * Looks up and binds servers in an RMI registry by URL, as java.rmi.Naming
 * does ("rmi://host:port/name", "//host:port/name" or "name").
 * <p>
 * The registry is the JDK's own. Binding on this machine when no registry
 * answers on the port starts one in this VM. Port defaults to 8089.
 */
public final class Naming
{
	public static final int DEFAULT_PORT = 8089;

	/** registries this VM started, by port */
	private static final Hashtable _localRegistries = new Hashtable();

	private Naming()
	{
	}

	/** the parts of a registry URL */
	private static final class Url
	{
		String host;
		int port = DEFAULT_PORT;
		String name;
	}

	private static Url parse(String url) throws MalformedURLException
	{
		if (url == null)
			throw new MalformedURLException("null url");
		String s = url.trim();
		if (s.regionMatches(true, 0, "rmi:", 0, 4))
			s = s.substring(4);
		Url u = new Url();
		if (s.startsWith("//"))
		{
			s = s.substring(2);
			int slash = s.indexOf('/');
			String hostPort = slash < 0 ? s : s.substring(0, slash);
			u.name = slash < 0 ? "" : s.substring(slash + 1);
			int colon = hostPort.lastIndexOf(':');
			if (colon >= 0)
			{
				String p = hostPort.substring(colon + 1);
				hostPort = hostPort.substring(0, colon);
				if (p.length() > 0)
				{
					try
					{
						u.port = Integer.parseInt(p);
					}
					catch (NumberFormatException e)
					{
						throw new MalformedURLException("invalid port in " + url);
					}
				}
			}
			u.host = hostPort.length() == 0 ? null : hostPort;
		}
		else
		{
			if (s.startsWith("/"))
				s = s.substring(1);
			u.name = s;
		}
		return u;
	}

	private static Registry getRegistry(Url u) throws RemoteException
	{
		return LocateRegistry.getRegistry(u.host, u.port);
	}

	private static boolean isThisHost(String host)
	{
		if (host == null || host.equalsIgnoreCase("localhost"))
			return true;
		try
		{
			InetAddress addr = InetAddress.getByName(host);
			return addr.isLoopbackAddress() || addr.isAnyLocalAddress()
				|| addr.equals(InetAddress.getLocalHost());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Starts a registry on the port in this VM, if this VM has none there yet.
	 */
	public static synchronized Registry createRegistry(int port) throws RemoteException
	{
		Registry reg = (Registry)_localRegistries.get(Integer.valueOf(port));
		if (reg == null)
		{
			reg = LocateRegistry.createRegistry(port);
			_localRegistries.put(Integer.valueOf(port), reg);
			System.out.println("Naming: started RMI registry on port " + port);
		}
		return reg;
	}

	public static Remote lookup(String url) throws NotBoundException, MalformedURLException, RemoteException
	{
		Url u = parse(url);
		if (u.name == null || u.name.length() == 0)
			throw new MalformedURLException("no name in " + url);
		return getRegistry(u).lookup(u.name);
	}

	public static void bind(String url, Remote obj) throws AlreadyBoundException, MalformedURLException, RemoteException
	{
		Url u = parse(url);
		try
		{
			getRegistry(u).bind(u.name, obj);
		}
		catch (ConnectException e)
		{
			if (!isThisHost(u.host))
				throw e;
			createRegistry(u.port).bind(u.name, obj);
		}
	}

	public static void rebind(String url, Remote obj) throws MalformedURLException, RemoteException
	{
		Url u = parse(url);
		try
		{
			getRegistry(u).rebind(u.name, obj);
		}
		catch (ConnectException e)
		{
			if (!isThisHost(u.host))
				throw e;
			createRegistry(u.port).rebind(u.name, obj);
		}
	}

	public static void unbind(String url) throws NotBoundException, MalformedURLException, RemoteException
	{
		Url u = parse(url);
		getRegistry(u).unbind(u.name);
	}

	/**
	 * Lists the URLs of the names bound in the registry the URL names.
	 */
	public static String[] list(String url) throws MalformedURLException, RemoteException
	{
		Url u = parse(url);
		String[] names = getRegistry(u).list();
		String prefix = "//" + (u.host == null ? "" : u.host) + ":" + u.port + "/";
		String[] urls = new String[names.length];
		for (int i = 0; i < names.length; i++)
			urls[i] = prefix + names[i];
		return urls;
	}
}
