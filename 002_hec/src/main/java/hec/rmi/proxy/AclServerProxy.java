package hec.rmi.proxy;

import hec.csinterface.RmiLogin;
import hec.lang.UserId;
import hec.login.RemoteServerEnum;
import hec.model.UserLoginStatus;
import hec.rmi.Naming;
import hec.security.AclFile;
import hec.security.UserGroupList;
import hec.server.AclServer;
import hec.server.PortableRmiObject;
import hec.server.UserManagementExceptionList;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Server side proxy that checks each remote call against the server's access
 * control list (the AclFile named by AclServer.getAclFileName()) before
 * passing it on. Calls the server lets anyone make are passed on unchecked.
 * <p>
 * The caller is known by the id its calls carry (hec.rmi.server.CallerIdSocketFactory):
 * the user logged in under that id, with the user types the login server's user data gives
 * that user; a caller that has not logged in is no user. A refused call throws java.rmi.AccessException.
 */
public class AclServerProxy implements InvocationHandler
{
	private final Remote _server;
	private final AclServer _aclServer;
	private AclFile _aclFile;
	/** the login server asked for callers' users and user types (another server's) */
	private RmiLogin _loginServer;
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
		_aclFile = new AclFile(name);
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
	 * Tells whether the caller may make the named call: a call the server lets anyone
	 * make, a call the list leaves open, or one whose entry names the caller's user or
	 * one of that user's types.
	 * @param callerId the id the caller's calls carry (hec.rmi.server.CallerIdSocketFactory)
	 */
	public boolean isAllowed(String cmd, String callerId)
	{
		if (_aclServer.allowsUnsecuredCmd(cmd))
			return true;
		AclFile acl = getAclFile();
		if (acl == null || acl.isAllowed(cmd, null, null))
			return true;
		String user = getUserName(callerId);
		return acl.isAllowed(cmd, user, getUserTypes(user));
	}

	/**
	 * The user a caller id names: the user logged in under it when the login server gave
	 * it, else none (an account named like a user is not that user before it logs in).
	 */
	private String getUserName(String callerId)
	{
		RmiLogin login = getLoginServer();
		try
		{
			for (Object o : login == null ? new Vector() : login.getLoggedInUsersInfo())
			{
				UserLoginStatus uls = (UserLoginStatus)o;
				if (uls.userId != null && uls.userId.equals(callerId))
					return uls.getLoginName();
			}
		}
		catch (RemoteException e)
		{
			_loginServer = null;
		}
		return null;
	}

	/**
	 * The user's types in the login server's user data; none for a user it doesn't know.
	 */
	private List getUserTypes(String user)
	{
		List types = new ArrayList();
		RmiLogin login = getLoginServer();
		if (login == null || user == null)
			return types;
		try
		{
			UserGroupList groups = login.getUserPrivilegeGroups(user);
			for (String office : groups.getGroupOfficeIdSet())
				types.addAll(groups.getGroups(office));
		}
		catch (UserManagementExceptionList e)
		{
			// not a user of the login server
		}
		catch (RemoteException e)
		{
			_loginServer = null;
		}
		return types;
	}

	/**
	 * The login server: this server itself, or the one in this server's registry.
	 */
	private RmiLogin getLoginServer()
	{
		if (_aclServer instanceof RmiLogin)
			return (RmiLogin)_aclServer;
		if (_loginServer == null && _aclServer instanceof PortableRmiObject)
		{
			try
			{
				Remote remote = Naming.lookup(((PortableRmiObject)_aclServer).getUrl()
					+ RemoteServerEnum.getLoginManager().getRemoteName());
				if (remote instanceof RmiLogin)
					_loginServer = (RmiLogin)remote;
			}
			catch (Exception e)
			{
				System.out.println("AclServerProxy: no login server for user types " + e);
			}
		}
		return _loginServer;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String cmd = method.getName();
		String user = UserId.getUserId();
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
