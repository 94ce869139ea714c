package hec.rmi.proxy;

import hec.security.AclFile;
import hec.server.AclServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.rmi.Remote;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;

/**
 * Server side proxy that checks each remote call against the server's access
 * control list (the AclFile named by AclServer.getAclFileName()) before
 * passing it on. Calls the server lets anyone make are passed on unchecked.
 * <p>
 * The caller is the user named by the call's first argument when that is a
 * String (the servers' calls take the user first), else the calling host.
 * A refused call throws java.rmi.AccessException.
 */
public class AclServerProxy implements InvocationHandler
{
	private final Remote _server;
	private final AclServer _aclServer;
	private AclFile _aclFile;
	private boolean _debug = false;

	public AclServerProxy(Remote server, AclServer aclServer)
	{
		_server = server;
		_aclServer = aclServer;
		reloadAclFile();
	}

	public synchronized AclFile getAclFile()
	{
		return _aclFile;
	}

	/**
	 * Replaces the list and saves it to the server's ACL file.
	 */
	public synchronized boolean setAclFile(AclFile aclFile)
	{
		if (aclFile == null)
			return false;
		String name = _aclServer.getAclFileName();
		if (name != null && !aclFile.save(name))
			return false;
		_aclFile = aclFile;
		return true;
	}

	/**
	 * Reads the list again from the server's ACL file.
	 */
	public synchronized boolean reloadAclFile()
	{
		String name = _aclServer.getAclFileName();
		AclFile file = new AclFile(name);
		_aclFile = file;
		return true;
	}

	public void setDebug(boolean debug)
	{
		_debug = debug;
	}

	public boolean isDebugOn()
	{
		return _debug;
	}

	/**
	 * Tells whether the user may make the named call.
	 */
	public boolean isAllowed(String cmd, String user)
	{
		if (_aclServer.allowsUnsecuredCmd(cmd))
			return true;
		AclFile acl = getAclFile();
		return acl == null || acl.isAllowed(cmd, user, null);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String cmd = method.getName();
		String user = null;
		if (args != null && args.length > 0 && args[0] instanceof String
			&& method.getParameterTypes()[0] == String.class)
		{
			user = (String)args[0];
		}
		else
		{
			try
			{
				user = RemoteServer.getClientHost();
			}
			catch (ServerNotActiveException e)
			{
				user = null;
			}
		}
		boolean ok = isAllowed(cmd, user);
		if (_debug)
			System.out.println("AclServerProxy: " + cmd + " by " + user + (ok ? " allowed" : " refused"));
		if (!ok)
			throw new AccessException(cmd + " not permitted for " + user);
		try
		{
			return method.invoke(_server, args);
		}
		catch (InvocationTargetException ite)
		{
			throw ite.getTargetException();
		}
	}
}
