package hec.login.impl;

import hec.login.ServerSuite;
import hec.login.ServerSuiteFactory;
import hec.login.ServerSuiteListener;
import hec.login.ServerSuiteUtil;
import hec.login.data.LocalServerInfo;
import hec.login.data.ServerInfo;
import hec.login.data.ServerLoginState;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes and keeps the server suites of the servers logged in to, one a server; the suite that
 * last changed state is the current one. Registered for ServerSuiteFactory's lookup
 * (META-INF/lookup/hec/login/ServerSuiteFactory).
 */
public class ServerSuiteFactoryImpl implements ServerSuiteFactory
{
    /** the current suite; a suite sets itself here when its login state changes */
    ServerSuite _serverSuite;
    private final Map<String, ServerSuite> _suites = new LinkedHashMap<String, ServerSuite>();

    private static String key(ServerInfo s)
    {
        return s instanceof LocalServerInfo ? "local" : s.getHost() + ":" + s.getPort();
    }

    @Override
    public synchronized ServerSuite getInstance(String appName, ServerInfo info)
    {
        return info == null ? _serverSuite : _suites.get(key(info));
    }

    @Override
    public synchronized ServerSuite getInstance()
    {
        return _serverSuite;
    }

    /**
     * Logs in to serverInfo: through the login dialog when loginDialog is true, else as the
     * user last logged in. A local server, or (with useLocal) a failed or cancelled remote
     * login, gives a local login.
     */
    @Override
    public void login(String appName, ServerInfo serverInfo, List<ServerInfo> accessList, boolean useLocal,
        boolean localOnCancel, boolean loginDialog)
    {
        if(serverInfo == null)  // again to the server of the current suite
            serverInfo = _serverSuite != null && _serverSuite.getServer() != null ? _serverSuite.getServer() : new ServerInfo();
        ServerSuiteImpl suite = (ServerSuiteImpl) get(serverInfo);
        if(suite == null)
        {
            add(serverInfo);
            suite = (ServerSuiteImpl) get(serverInfo);
        }
        char[] user = ServerSuiteUtil.getLastUser().toCharArray();
        if(!(serverInfo instanceof LocalServerInfo))
        {
            if(loginDialog)
            {
                suite.login(appName, serverInfo);
            }
            else
            {
                suite.login(this, serverInfo, appName, user, new char[0]);
            }
            // through the dialog only a checked password logs in; without it, the access list may know the caller
            boolean connected = suite.getState() == ServerLoginState.LOGGED_IN
                || (!loginDialog && suite.getState() == ServerLoginState.ACL);
            if(connected)
                _serverSuite = suite;  // the dialog logs the suite in without naming this factory
            if(connected || !useLocal || (suite.getState() == ServerLoginState.CANCELED && !localOnCancel))
            {
                return;
            }
            serverInfo = new LocalServerInfo("Local");
            add(serverInfo);
            suite = (ServerSuiteImpl) get(serverInfo);
        }
        suite.login(this, serverInfo, appName, user.length > 0 ? user : System.getProperty("user.name").toCharArray(), new char[0]);
    }

    @Override
    public synchronized void add(ServerInfo server)
    {
        if(!_suites.containsKey(key(server)))
        {
            _suites.put(key(server), new ServerSuiteImpl(server));
        }
    }

    @Override
    public synchronized ServerSuite get(ServerInfo server)
    {
        return server == null ? null : _suites.get(key(server));
    }

    @Override
    public void addListener(ServerSuiteListener listener)
    {
        ServerSuiteImpl.addListener(listener);
    }

    @Override
    public void removeListener(ServerSuiteListener listener)
    {
        ServerSuiteImpl.removeListener(listener);
    }

    @Override
    public synchronized void reset()
    {
        _serverSuite = null;
        _suites.clear();
    }
}
