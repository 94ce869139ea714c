// Stand-in for the database interface (DBI) server of the server suite, which can't be had: it only
// registers with a login server as the login listener "//host:port/DbiHandler", which tells the
// clients' server suite that a database is served; the clients then reach the database of the
// setting hec.db.url through hec.db (see hec.db.DbConnection.getJdbcUrl).
package hec.db.server;

import hec.csinterface.ControllableServerListener;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.lang.UserIdKey;
import hec.rmi.Naming;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class DbiHandler implements RmiLoginListener
{
	private final String _url;

	DbiHandler(String url)
	{
		_url = url;
	}

	/** Usage: DbiHandler //host:port (the login server's registry; this binds //host:port/DbiHandler there). */
	public static void main(String[] args) throws Exception
	{
		String base = args.length > 0 ? args[0] : "//127.0.0.1:" + Naming.DEFAULT_PORT;
		DbiHandler handler = new DbiHandler(base + "/DbiHandler");
		RmiLoginListener stub = (RmiLoginListener) UnicastRemoteObject.exportObject(handler, 0);
		Naming.rebind(handler._url, stub);
		((RmiLogin) Naming.lookup(base + "/LoginServer")).addRmiLoginListener(stub);
		System.out.println("DbiHandler bound at " + handler._url + ", registered with the login server");
	}

	public String getServerUrl()
	{
		return _url;
	}

	public void userLoggedIn(UserIdKey userIdKey)
	{
	}

	public void userLoggedOut(UserIdKey userIdKey)
	{
	}

	public void addControllableServerListener(ControllableServerListener listener)
	{
	}

	public void removeControllableServerListener(ControllableServerListener listener)
	{
	}
}
