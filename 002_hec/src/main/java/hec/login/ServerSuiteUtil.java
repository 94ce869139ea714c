/*
 * Gives the application one static entry point to a login "server suite" and its connected
 * services. The first ServerSuiteFactory registered under a lookup path is cached, and most
 * accessors go factory, then current ServerSuite, then delegate. They return null, or FAILED for
 * the state, when either link is missing. Preferences keep the last user and a numbered list of
 * server strings. RMI probing maps live server names found at a host and port, and a TLS request
 * reads a credential cookie from the login endpoint.
 */
package hec.login;

import hec.appInterface.FileOpener;
import hec.client.ClientServerInfo;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.ServerCheck;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.login.data.ServerInfo;
import hec.login.data.ServerInfoPanel;
import hec.login.data.ServerLoginState;
import hec.login.impl.ServerSuiteImpl;
import hec.model.LoginListenerContainer;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.UserProfile;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * ServerSuite method invokers
 */
public class ServerSuiteUtil
{
	/**
	 * Icon held for the whole JVM; only setIconImage writes it and getImageIcon reads it, so it is
	 * null until set.
	 */
	static Image _image = null;
	/**
	 * Cached factory; stays null while no service is registered, in which case every getFactory
	 * call repeats the lookup.
	 */
	private static ServerSuiteFactory _theServerSuiteFactory = null;


	/**
	 * Returns the cached factory or looks one up under the fixed path, caching the first hit; with
	 * no registered service it returns null and every caller then skips its work.
	 */
	private static ServerSuiteFactory getFactory()
	{
		if(_theServerSuiteFactory != null)
			return _theServerSuiteFactory;

		Lookup lookup = Lookups.forPath("hec/login/ServerSuiteFactory");
		Collection<? extends ServerSuiteFactory> services = lookup.lookupAll(ServerSuiteFactory.class);		
		Iterator<? extends ServerSuiteFactory> itr = services.iterator();
		// Only the first service the lookup yields is used; any further registrations are ignored.
		if(itr.hasNext())
		{
			ServerSuiteFactory factory = itr.next();
			_theServerSuiteFactory = factory;
		}
		
		return _theServerSuiteFactory;
	}
	
	/**
	 * Brings up ServerSuite Login panel
	 * 
	 * @param appName Application Name appears on Server Suite Panel
	 */
	static public void login(String appName, ServerInfo sInfo, List<ServerInfo> serverList)
	{
		// Defaults useLocal to true; the chain of overloads then also defaults localOnCancel and
		// bLoginDlg to true.
		login(appName, sInfo, serverList, true);
	}

	/**
	 * Brings up ServerSuite Login panel
	 * 
	 * @param appName Application Name appears on Server Suite Panel
	 */
	static public void login(String appName, ServerInfo sInfo, List<ServerInfo> serverList, boolean useLocal)
	{
		login(appName, sInfo, serverList, useLocal, true);
	}

	/**
	 * Brings up ServerSuite Login panel
	 * 
	 * @param appName Application Name appears on Server Suite Panel
	 * @param localOnCancel flag whether a Clcoal Login would be used for cancel vs error.
	 */
	static public void login(String appName, ServerInfo sInfo, List<ServerInfo> serverList, boolean useLocal, boolean localOnCancel)
	{
		login(appName, sInfo, serverList, useLocal, localOnCancel, true);
	}

	/**
	 * Brings up ServerSuite Login panel
	 * 
	 * @param appName Application Name appears on Server Suite Panel
	 * @param localOnCancel flag whether a Clcoal Login would be used for cancel vs error.
	 */
	static public void login(String appName, ServerInfo sInfo, List<ServerInfo> serverList, boolean useLocal, boolean localOnCancel, boolean bLoginDlg)
	{
		Lookup lookup = Lookups.forPath("hec/login/ServerSuiteFactory");		
		lookup.lookupAll(ServerSuiteFactory.class);

		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance(appName, sInfo);

			if (serverSuite != null)
			{
				// An existing suite that is already LOGGED_IN makes the call a no-op; any other
				// state, ACL included, triggers a new login through the factory.
				if(serverSuite.getState() != ServerLoginState.LOGGED_IN)
				{
					factory.login(appName, sInfo, serverList, useLocal, localOnCancel, bLoginDlg);
				}
			}
			else
			{
				// Only when no suite instance exists is a null sInfo replaced by a default
				// ServerInfo; the branch above passes sInfo on as given, null included.
				if(sInfo == null)
					sInfo = new ServerInfo();
				factory.login(appName, sInfo, serverList, useLocal, localOnCancel, bLoginDlg);
			}
		}
	}

	/**
	 * Shorthand with no server list; useLocal, localOnCancel and bLoginDlg all end up true through
	 * the overload chain.
	 */
	static public void login(String appName, ServerInfo sInfo)
	{
		login(appName, sInfo, null, true);
	}

	/**
	 * logoff
	 * 
	 * @param appName 
	 */
	static public void logoff(String appName)
	{

		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			// Uses the no-argument getInstance, so appName does not pick which suite is logged
			// off. The factory is reset only after a suite existed and was logged off.
			ServerSuite serverSuite = factory.getInstance();
			if(serverSuite != null)
			{
				serverSuite.logoff();
				factory.reset();
			}
		}
	}
	/**
	 * @return true if connected to a server
	 */
	static public boolean isConnected()
	{
		ServerLoginState state = getState();
		// ACL counts as connected alongside LOGGED_IN; with no factory or suite getState yields
		// FAILED, so this returns false.
		return (state == ServerLoginState.LOGGED_IN) || (state == ServerLoginState.ACL);
	}

	/**
	 * @return CWMS home of the current server suite
	 */
	static public String getCWMSHome()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getCWMSHome();
			}
		}
		return null;		
	}


	/**
	 * @return User Profile
	 */
	static public UserProfile getUserProfile()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if(serverSuite != null)
				return serverSuite.getUserProfile();
		}
		return null;
	}

	static public ServerInfo getServer()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if(serverSuite != null)
				return serverSuite.getServer();
		}
		return null;
	}
	/**
	 * Set Server Suite Listener
	 * 
	 * @param listener Changes in login state come back through this listener
	 */
	static public void addListener(ServerSuiteListener listener)
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			factory.addListener(listener);
		}
	}

	static public void removeListener(ServerSuiteListener listener)
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			factory.removeListener(listener);
		}
	}

	/**
	 * Builds a fresh DbConnection for the "db-dbi" plugin with the security login shown and
	 * multi-server mode. It reuses a factory ConnectionFactory already holds for it, otherwise
	 * creates one, and needs no login from this class.
	 */
	static public DataAccessFactory getUnconnectedDataAccessFactory()
	{
		DataAccessFactory dataAccessFactory = null;
		String dbPlugin = "db-dbi";
		DbConnection dbConnection = new DbConnection(dbPlugin);
		dbConnection.setShowSecurityLogin(true);
		dbConnection.setSecurityClassName("wcds.dbi.client.ServerSuiteDbiClientSecurityImpl");
		dbConnection.setSingleServerMode(false);


		try
		{
			dataAccessFactory = ConnectionFactory.getInstance(dbConnection);
			// A null from getInstance means no factory is registered yet for this connection, so a
			// new one is created instead.
			if (dataAccessFactory == null)
			{
				dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
			}

		}
		catch (DbPluginNotFoundException e)
		{
			// Both failures are logged under the ServerSuiteImpl logger name and leave the result
			// null; a missing plugin is logged only at FINE.
			Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
			logger.log(Level.FINE, "db-dbi plugin not found", e);
		}
		catch (InvalidDbConnectionException e)
		{
			Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
			logger.log(Level.SEVERE, "Invalid database connection info", e);
		}
		return dataAccessFactory;
	}

	/**
	 * @return Data Access Factory
	 */
	static public DataAccessFactory getDataAccessFactory()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if(serverSuite != null)
			{
				return serverSuite.getDataAccessFactory();
			}
		}
		return null;
	}

	/**
	 * @return File Manager
	 */
	static public RmiFileManager getFileManager()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getFileManager();
			}
		}
		return null;
	}

	/**
	 * @return Scheduler
	 */
	static public RMIScheduler getScheduler()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getScheduler();
			}
		}

		return null;
	}

	/**
	 * @return File Opener
	 */
	static public FileOpener getRemoteFileOpener()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getRemoteFileOpener();
			}
		}
		return null;
	}

	static public DSSManager getDssManager()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getDSSManager();
			}
		}
		return null;		
	}

	static public ServerLoginState getState()
	{
		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			ServerSuite serverSuite = factory.getInstance();
			if (serverSuite != null)
			{
				return serverSuite.getState();
			}
		}
		// FAILED doubles as "no factory or no suite", so callers cannot tell that apart from a
		// real failed login.
		return ServerLoginState.FAILED;		
	}

	static public String getLastUser()
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);
		// Falls back to the OS user name, or to an empty string when that property is absent, if
		// no user was ever saved.
		String userName = System.getProperty("user.name", "");
		return preference.get("client.LastLoginUser", userName);
	}

	static public void setLastUser(String user)
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);
		preference.put("client.LastLoginUser", user);
	}

	static public String getLastLoginServerUrl()
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);

		return preference.get("client.LastServer", "");
	}

	static public void setLastLoginServerUrl(ServerInfo server)
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);

		// Stored form is display name then "//host:port/", e.g. name "Main", host "srv", port 1099
		// gives "Main//srv:1099/".
		String svName = server.getDisplayName();
		svName += "//" + server.getHost() + ":" + server.getPort() + "/";
		preference.put("client.LastServer", svName);
	}
	
	static public String[] getLastLoginServerUrls()
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);
		
		// The count lives in the package node while the entries live in the "servers" child node;
		// count 2 reads keys server.RMIServer0 and server.RMIServer1.
		int numberOfServers = preference.getInt("numberOfServers", 0);
		String[] server = new String[numberOfServers];
		
		boolean nodeExists = false;
		try 
		{
			nodeExists = preference.nodeExists("servers");
		} 
		catch (BackingStoreException e) 
		{
			Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
			logger.log(Level.FINE, "node 'server not found", e);
		}
		// If the child node is absent, or its check threw, the array keeps its length but every
		// entry stays null rather than "".
		if(nodeExists)
		{
			Preferences serverNode = preference.node("servers");
			for(int ii = 0; ii < numberOfServers; ii++)
			{
				String key = "server.RMIServer"+Integer.toString(ii);
				server[ii] = serverNode.get(key, "");
			}
		}				
		return server;
	}
	
	static public void setLastLoginServerUrls(List<ServerInfo> serverList)
	{
		Preferences preference = Preferences.userNodeForPackage(ServerSuiteUtil.class);
		
		int i = 0;
		// The count is written first and bounds later reads, so keys beyond a shorter new list
		// stay stored but are never returned by getLastLoginServerUrls.
		preference.putInt("numberOfServers", serverList.size());
		Preferences serverNode = preference.node("servers");
		for(ServerInfo svInfo : serverList)
		{
			String svName = svInfo.getDisplayName();
			// Same "name//host:port/" format as setLastLoginServerUrl, indexed from 0 in list
			// order.
			svName += "//" + svInfo.getHost() + ":" + svInfo.getPort() + "/";
			String key = "server.RMIServer"+Integer.toString(i);			
			serverNode.put(key, svName);
			++i;
		}
		
	}
    
	public static ServerInfoPanel getServerInfoPage()
	{
		return new ServerInfoPanel();
	}
    
	/**
	 * Lists the RMI names bound at the host and port, then probes each one. Names whose remote
	 * passes isAlive are keyed by the last path segment. Login servers also add their listener
	 * URLs under the same key scheme, and an empty map means the listing failed or found nothing
	 * usable.
	 */
	public static Map<String, ClientServerInfo> lookupServers(ServerInfo serverInfo)
	{
		Map<String, ClientServerInfo> serverMap = new HashMap<>();
		StringBuilder sb = new StringBuilder();
		sb.append("//");
		sb.append(serverInfo.getHost());
		sb.append(":");
		sb.append(serverInfo.getPort());
		// Registry URL has no trailing slash, e.g. host "srv" and port 1099 give "//srv:1099".
		String serverUrl = sb.toString();

		// this will take a while (or wait for time out)
		String[] names = null;
		try {
		    names = Naming.list(serverUrl);
		} catch (RemoteException | MalformedURLException e1) {
		    Logger logger = Logger.getLogger(ServerSuiteUtil.class.getName());
			logger.log(Level.WARNING, "login server lookup failed", e1);
		}
		// Listing failure was already logged as a warning; the caller just gets an empty map.
		if (names == null) {
			return serverMap;
		}
		List<String> nameList = new ArrayList<>();
		for(String name : names)
		{
			nameList.add(name);
		}
		
		// Exception display is switched off while probing and the previous setting is restored in
		// the finally block, even if probing throws.
		boolean bDis = NotifyUserProxy.getDisplayExceptions();
		NotifyUserProxy.setDisplayExceptions(false);
		try{
            for(String name : nameList) 
			{
                Remote remote = null;
				try {
					remote = Naming.lookup(name);
                    // Only ServerCheck remotes that answer isAlive are added. A failed lookup or
                    // liveness call skips the rest of this name, including the RmiLogin step
                    // below.
                    if(remote instanceof ServerCheck)
					{
                        ((ServerCheck)remote).isAlive();
						// require lookup use name without common prefix/postfix since
						// this is the most often useage.
						ClientServerInfo clientInfo = new ClientServerInfo(name);
						// Key is the last "/" segment, e.g. "//srv:1099/CWMS/Login" gives "Login".
						// A later name with the same segment overwrites the earlier entry.
						String[] strSplit = name.split("/");
						String strName = strSplit[strSplit.length-1];
						serverMap.put(strName, clientInfo);
					}
				} catch (Throwable e) {
					// unreachable or dead server, skip it
					continue;
				}

                // Runs for any RmiLogin remote even if it is not a ServerCheck, which then
                // contributes only its listener URLs. Those use the same key rule and can
                // overwrite entries added above.
                if (remote instanceof RmiLogin) {
                    RmiLogin loginServer = (RmiLogin)remote;
                    try {
                        int listenerCount = loginServer.getLoginListenerUrlCount();
                        for (int i = 0; i < listenerCount; i++) {
                            LoginListenerContainer loginListener = loginServer.getLoginListenerUrl(i);
							String strUrl = loginListener.url;
							ClientServerInfo clientInfo = new ClientServerInfo(strUrl);
							String[] strSplit = strUrl.split("/");
							String strName = strSplit[strSplit.length-1];
							serverMap.put(strName, clientInfo);
                        }
					} catch (NoClassDefFoundError ncderror) {
					    Logger logger = Logger.getLogger(ServerSuiteUtil.class.getName());
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "Login server returned a server class that is not necessarily needed by the client.", ncderror);
						else
							logger.log(Level.INFO, "Login server returned a server class that is not necessarily needed by the client: "+ ncderror.getMessage());
					} catch (Throwable e) {
						Logger logger = Logger.getLogger(ServerSuiteUtil.class.getName());
						logger.log(Level.WARNING, "login server listener lookup failed", e);
					}
				}
            }
        } 
		finally 
		{
            NotifyUserProxy.setDisplayExceptions(bDis);
        }
		return serverMap;
	}

	public static void setIconImage(Image image)
	{
		_image = image;
	}
	
	public static Image getImageIcon()
	{
		return _image;
	}
	
	/**
	 * Null when no factory is registered or the factory holds no instance.
	 */
	public static ServerSuite getServerSuite()
	{
		ServerSuite serverSuite = null;

		ServerSuiteFactory factory = getFactory();
		if (factory != null)
		{
			serverSuite = factory.getInstance();
		}
		return serverSuite;
	}
	
	/**
	 * Contacts the login endpoint over TLS with a client key manager and a trust store named by a
	 * system property. It returns the value of the "UserCredential" cookie from the response, or
	 * null on any missing piece or failure.
	 */
	public static String getCACUserProfile(ServerInfo selectedServer) {
	                
	        // Without this property, or if the file does not exist, the method logs a severe
	        // message and returns null without connecting.
	        final String TRUSTSTORE_LOCATION = System.getProperty("javax.net.ssl.cwms.trustStore");
	                
	        Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
	                
	        String urlString = "https://" + selectedServer.getHost() + ":" + (selectedServer.getPort()-1) + "/login";
	        if (TRUSTSTORE_LOCATION != null && Files.exists(Paths.get(TRUSTSTORE_LOCATION))) {
	                try
	                {
	                        KeyStore ts = KeyStore.getInstance("JKS");
	                        try (FileInputStream fp = new FileInputStream(TRUSTSTORE_LOCATION)) {
	                                ts.load(fp, null);
	                        }
	                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	                        tmf.init(ts);
	                        SSLContext sc = SSLContext.getInstance("TLS");
	                        
	                        // A single CACKeyManager supplies the client certificate; if it cannot
	                        // be built the method returns null before any connection is made.
	                        KeyManager[] cmr = new KeyManager[1];
	                                try {
	                                        cmr[0] = new CACKeyManager();
	                                } catch (KeyStoreException kse) {
	                                        logger.severe("Unable to initialize keystore");
	                                        return null;
	                                }
	                        // A null SecureRandom makes SSLContext use its default source.
	                        sc.init(cmr,tmf.getTrustManagers(), null);
	                        
	                        SSLSocketFactory sslsocketfactory = sc.getSocketFactory();
	                        URL url = new URL(urlString);
	                        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
	                        // The custom socket factory must be set before getHeaderFields, which
	                        // is what actually sends the request.
	                        con.setSSLSocketFactory(sslsocketfactory);
	                        if (con != null) {
	                                // A response with no Set-Cookie header skips straight to
	                                // returning null.
	                                List<String> cookies = con.getHeaderFields().get("Set-Cookie");
	                                
	                                if (cookies != null) {
	                                        for (String cookie : cookies) {
	                                                logger.log(Level.FINER, "Found cookie:", cookie);
	                                                List<HttpCookie> hkl = HttpCookie.parse(cookie);
	                                                for (HttpCookie hk : hkl) {
	                                                        logger.log(Level.FINER, "Cookie Name:" + hk.getName() );
	                                                        // The first cookie named "UserCredential" wins; the
	                                                        // name match is case-sensitive.
	                                                        if (hk.getName().equals("UserCredential")) {
	                                                                return hk.getValue();
	                                                        }
	                                                }
	                                        }
	                                }       
	                        } 
	                        return null;
	                } catch (MalformedURLException me) {
	                        logger.log(Level.SEVERE, "Invalid Credentials:" + me.getMessage());
	                        
	                } catch (IOException ioe) {
	                        logger.log(Level.SEVERE, "Invalid Credentials:" + ioe.getMessage());

	                } catch (Exception e) {
	                        logger.severe("Invalid Credentials:" + e.getMessage());
	                }
	        }
	        else {
	                logger.severe("Can not find truststore file\n");
	        }
	        return null;
	}

}
