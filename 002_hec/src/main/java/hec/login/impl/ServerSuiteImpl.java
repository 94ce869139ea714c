/*
 * Manages one user's session with a remote RMI login server and hands out remote services found
 * through it. The login overloads build an RMI URL from host, port and the login manager's remote
 * name, look the server up, authenticate through doLogin, record the resulting UserProfile in the
 * global UserId and the last-profile store, and start a client check-in service. State lives in
 * the _status field, and transitions are broadcast to a static listener list that all instances
 * share. The service getters work only while _status is LOGGED_IN or ACL. They scan the login
 * server's registered listeners and cache the first match, and some fall back to a direct Naming
 * lookup; logoff drops the cached references and returns the state to LOGGED_OFF.
 */
package hec.login.impl;

import hec.appInterface.FileOpener;
import hec.callback.services.ClientCallbackService;
import hec.client.ClientLoginCallbackImpl;
import hec.client.ClientServerInfo;
import hec.client.LoginJDialog;
import hec.client2.ClientCheckInService;
import hec.client2.LoginUtil;
import hec.csinterface.ControllableServer;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbPluginNotFoundException;
import hec.db.InvalidDbConnectionException;
import hec.dssgui.FileManagerOpener;
import hec.lang.LoginException;
import hec.lang.UserId;
import hec.login.RemoteServerEnum;
import hec.login.ServerSuite;
import hec.login.ServerSuiteFactory;
import hec.login.ServerSuiteListener;
import hec.login.ServerSuiteStatus;
import hec.login.ServerSuiteUtil;
import hec.login.data.LocalServerInfo;
import hec.login.data.RemoteLoginDialog;
import hec.login.data.ServerInfo;
import hec.login.data.ServerLoginState;
import hec.model.LoginListenerContainer;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.DefaultLoginSecurity;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.awt.Frame;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * An instance has no server until the constructor, login or a caller supplies ServerInfo; until
 * then updateStatus returns at once and the service getters stay gated by the LOGGED_OFF state.
 */
public class ServerSuiteImpl implements ServerSuite
{

    /**
     * Remote login manager stub, set by updateStatus or a remote login and nulled by logoff; every
     * service getter dereferences it once the state gate passes, so the gate assumes it is
     * non-null in LOGGED_IN and ACL.
     */
    private RmiLogin _loginServer = null;
    private String _appName;
    private UserProfile _userProfile;
    private ServerInfo _serverInfo;
    /**
     * Starts at LOGGED_OFF; login, updateStatus and logoff compare the new state with this value
     * and notify listeners only when it actually differs.
     */
    private ServerLoginState _status = ServerLoginState.LOGGED_OFF;
    /**
     * Lazily filled caches for remote services; each getter keeps the first match it finds until
     * logoff clears it.
     */
    private FileManagerOpener _fileOpener = null;
    private RmiFileManager _fileManager = null;
    private RMIScheduler _scheduler = null;
    private DSSManager _dssManager = null;
    /**
     * Owned by this suite: logoff closes it and removes its connection from ConnectionFactory
     * before dropping the reference.
     */
    private DataAccessFactory _dataAccessFactory = null;
    /**
     * Started only after a full password login reaches LOGGED_IN, and stopped in logoff.
     */
    private ClientCheckInService _clientCheckInService;
    /**
     * Static, so every suite's transitions reach every registered listener; each ServerSuiteStatus
     * is built with the source suite so listeners can tell suites apart.
     */
    private static List<ServerSuiteListener> _listenerList = new ArrayList<ServerSuiteListener>();

    public ServerSuiteImpl()
    {

    }

    /**
     * The stored ServerInfo supplies host and port to updateStatus, the no-argument login and the
     * Naming fallbacks in the service getters.
     */
    public ServerSuiteImpl(ServerInfo serverInfo)
    {
        _serverInfo = serverInfo;
    }


    @Override
    public ServerInfo getServer()
    {
        return _serverInfo;
    }

    @Override
    public void notifyListener()
    {
        // Re-announces the current state without changing it, always giving CANCELED as the
        // previous state; with _status LOGGED_IN, listeners receive CANCELED to LOGGED_IN.
        ServerSuiteStatus serverStatus = new ServerSuiteStatus(this, ServerLoginState.CANCELED, _status);
        for (ServerSuiteListener listener : _listenerList)
        {
            listener.serverStateChanged(serverStatus);
        }
    }

    /**
     * <p>
     * Logic to update the ServerSuite status.  Checks the login server for the
     * last user and marks this suite as logged in if that user is logged in there.
     * </p>
     */
    @Override
    public void updateStatus()
    {
        // Incomplete server info makes this a silent no-op, with no lookup and no event.
        if (_serverInfo == null)
        {
            return;
        }
        if (_serverInfo.getHost() == null || _serverInfo.getPort() == null)
        {
            return;
        }

        ServerSuiteStatus serverStatus = null;
        // With host "srv" and port 1099 the URL becomes "//srv:1099/" followed by the login
        // manager's registered name, the same form login builds.
        String url = "//" + _serverInfo.getHost() + ":" + _serverInfo.getPort();
        url += "/" + RemoteServerEnum.getLoginManager().getRemoteName();

        try
        {
            Remote remote = Naming.lookup(url);
            if (remote instanceof RmiLogin)
            {
                // This is the profile saved by the last successful login, so the check is tied to
                // whoever logged in most recently on this machine.
                UserProfile up = DefaultLoginSecurity.getLastUserProfile();
                RmiLogin loginServer = (RmiLogin)remote;

                // check whether the last user is logged in on the server
                String[] users = loginServer.getLoggedInUsers();
                // Each logged-in user name is compared with the stored profile's user id, and only
                // a match sets LOGGED_IN; with no match _status is left as it was, so this method
                // never moves a suite toward logged off.
                for (String user : users)
                {
                    if (!user.equals(up.getUserId()))
                    {
                        continue;
                    }

                    _userProfile = up;
                    ServerLoginState status = ServerLoginState.LOGGED_IN;
                    // The event object is created only on a real transition, which keeps the later
                    // broadcast from firing for a suite that was already logged in.
                    if (_status != status)
                    {
                        serverStatus = new ServerSuiteStatus(this, _status, status);
                        _status = status;
                    }
                    break;
                }

                // The stub is kept even when the last user was not found on the server, so the
                // getters can use it once the state later allows.
                _loginServer = loginServer;
            }
        }
        catch(MalformedURLException | RemoteException | NotBoundException ex)
        {
            // On any lookup or remote failure the state and listeners are left untouched.
            return; // can't connect
        }

        // Listeners are called only after the remote work finishes, and only when the state
        // changed above.
        if (serverStatus != null)
        {
            for (ServerSuiteListener listener : _listenerList)
            {
                listener.serverStateChanged(serverStatus);
            }
        }
    }

    /**
     * <p>
     * Login user to the server.  This method is only implemented for 
     * remote logins using the last used username and password. 
     * </p>
     */
    @Override
    public void login()
    {
        // Local server infos get no effect here: no state change and no event.
        if(_serverInfo instanceof LocalServerInfo)
        {
            // login is only used for remote server logins
            return;
        }
        
        // Replays the stored user name and password against the stored server and app name, so a
        // prior login must have set _userProfile; a null factory means no factory is told which
        // suite changed.
        login(null, _serverInfo, _appName, _userProfile.getUserName().toCharArray(), _userProfile.getPassword().toCharArray());
    }

    @Override
    public void login(ServerSuiteFactory factory, ServerInfo serverInfo, String appName, char[] userId, char[] passwd)
    {
        // Each early return below leaves status at whatever value was reached, and the finally
        // block publishes it if it differs from _status; a failed lookup from LOGGED_OFF gives
        // listeners LOGGED_OFF to FAILED.
        ServerLoginState status = ServerLoginState.FAILED;

        try
        {
            // A null server returns with FAILED, which the finally block still reports.
            if (serverInfo == null)
            {
                return;
            }
            
            // A local server records its info and app name and becomes LOCAL when a user id is
            // given, then falls into the host and port checks. Without host or port it returns
            // there and LOCAL is published. With both it goes on into the remote login.
            if(serverInfo instanceof LocalServerInfo)
            {
                _serverInfo = serverInfo;
                _appName = appName;
                
                if(userId.length > 0) {
                    status = ServerLoginState.LOCAL;
                }
            }

            if (serverInfo.getHost() == null)
            {
                return;

            }
            if (serverInfo.getPort() == null)
            {
                return;

            }

            String url = "//" + serverInfo.getHost() + ":" + serverInfo.getPort();
            url += "/" + RemoteServerEnum.getLoginManager().getRemoteName();

            // Clearing the stub makes every call do a fresh RMI lookup instead of reusing one from
            // updateStatus or an earlier login.
            _loginServer = null;
            if (_loginServer == null)
            {
                try
                {
                    // rmi lookup to get the server
                    Remote remote = Naming.lookup(url);
                    // An object bound under that name that is not an RmiLogin leaves the stub
                    // null, and the method returns with FAILED.
                    if (remote instanceof RmiLogin)
                    {
                        _loginServer = (RmiLogin)remote;
                    }

                    if (_loginServer == null)
                    {
                        return;
                    }
                }
                catch (Exception e)
                {
                    Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                    logger.log(Level.WARNING, "login server lookup failed", e);
                    return;
                }
            }

            try
            {
                // doLogin returns an empty new profile when the server's isLoggedIn check
                // succeeds, the server's login result when that check throws and a password
                // exists, and null otherwise.
                _userProfile = doLogin(_loginServer, appName, userId, passwd);
            }
            catch (LoginException le)
            {
                Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                logger.log(Level.WARNING, "Login failure", le);
                return;
            }
            catch (RemoteException re)
            {
                Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                logger.log(Level.WARNING, "Error logging into login server: " + url + "\n", re);
                return;
            }

            if (_userProfile == null)
            {
                // A null result with a null password is treated as a quiet failure; only a failure
                // with a supplied password is logged.
                if (passwd != null)
                {
                    Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                    logger.log(Level.WARNING, "Error logging into login server: No User Profile returned!");
                }
                return;
            }

            // The global user id is rebuilt from the new profile before that profile is saved as
            // the last user, which updateStatus reads later.
            UserId.buildUserId(true);
            UserId.reset();
            UserId.setUserId(_userProfile.getUserId(), _userProfile.getKey());
            DefaultLoginSecurity.setLastUserProfile(_userProfile);

            // Server and app name are recorded only after authentication succeeds, so the
            // no-argument login replays known-good values.
            _serverInfo = serverInfo;
            _appName = appName;

            // A profile without a password ends as ACL. This skips the check-in service, but ACL
            // still passes the gate in the service getters.
            if (_userProfile.getPassword() == null)
            {
                status = ServerLoginState.ACL;
                return;
            }

            // The check-in service is started against the same login server stub before the state
            // becomes LOGGED_IN.
            _clientCheckInService = LoginUtil.getClientCheckInService(_loginServer);
            _clientCheckInService.startCheckInService();
            status = ServerLoginState.LOGGED_IN;
        }
        finally
        {
            // This runs for every exit path above, including the early returns, so each login
            // attempt yields at most one event.
            if (_status != status)
            {
                // let the factory know which suite changed state
                if (factory != null && factory instanceof ServerSuiteFactoryImpl)
                {
                    ((ServerSuiteFactoryImpl)factory)._serverSuite = this;
                }
                // The event is built before _status is overwritten so it carries both the old and
                // the new state.
                ServerSuiteStatus serverStatus = new ServerSuiteStatus(this, _status, status);
                _status = status;
                for (ServerSuiteListener listener : _listenerList)
                {
                    listener.serverStateChanged(serverStatus);
                }
            }
        }
    }

    /**
     * Pairs the user name with the given callback service in a new ClientLoginCallbackImpl.
     */
    private ClientLoginCallbackImpl createCallback(String userName,
            ClientCallbackService createClientCallbackService)
    {
        ClientLoginCallbackImpl loginCallback = new ClientLoginCallbackImpl(userName,
                createClientCallbackService);

        return loginCallback;
    }

    /**
     * Returns null when loginServer is null. The credentials are encoded first, so encoding and
     * version-check failures surface before any login attempt.
     */
    private UserProfile doLogin(RmiLogin loginServer, String appName,
            char[] name, char[] passField) throws RemoteException, LoginException
    {
        UserProfile userProfile = null;

        byte[] nameBytes, passBytes;

        if (loginServer != null)
        {
            loginServer.getAuthenticationServiceType();
            EncryptionType encType = loginServer.getEncryptionType();

            // CLEAR_TEXT sends the platform-default byte encoding of the raw strings; every other
            // type encrypts both name and password with PasswordGenerator keyed by the server's
            // version stamp.
            switch (encType)
            {
                case CLEAR_TEXT:
                    nameBytes = new String(name).getBytes();
                    if (passField != null)
                    {
                        passBytes = new String(passField).getBytes();
                    }
                    else
                    {
                        passBytes = null;
                    }
                    break;
                default:
                    String[] versionStamp;
                    String[] localVersionStamp = RMAIO.getVersionStamp();
                    // A local build whose first version stamp entry starts with "dev" only reads
                    // the server version; any other build goes through LoginJDialog.checkVersion.
                    if (localVersionStamp != null && localVersionStamp.length > 0 && localVersionStamp[0].startsWith("dev"))
                    {
                        versionStamp = LoginJDialog.getServerVersion(loginServer);
                    }
                    else
                    {
                        versionStamp = LoginJDialog.checkVersion(loginServer);
                    }
                    if (passField != null)
                    {
                        passBytes = PasswordGenerator.getEncryptedPassword(new String(passField), versionStamp);
                    }
                    else
                    {
                        passBytes = null;
                    }
                    // The user name is encrypted with the same routine and version stamp as the
                    // password.
                    nameBytes = PasswordGenerator.getEncryptedPassword(new String(name), versionStamp);
            }

            Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
            StringBuilder sb = new StringBuilder();
            String serverInfoString = "";
            if(_serverInfo != null)
            {
                serverInfoString = _serverInfo.toString();
            }
            sb.append("User: {0} logging into: {1} under app: {2}");
            // The placeholders are filled positionally from the array of name, server description
            // and app name; the password is not part of the message.
            logger.log(Level.FINE,
                sb.toString(),
                new String[]
                {
                    new String(name), serverInfoString, appName
                });

            // bAcled stays true only if the isLoggedIn probe returns without throwing, which
            // yields an empty profile and skips the password login.
            boolean bAcled = true;
            boolean bDis = NotifyUserProxy.getDisplayExceptions();
            // Exception popups are turned off around the probe, and the finally block restores the
            // caller's setting even when the probe throws.
            NotifyUserProxy.setDisplayExceptions(false);
            try
            {
                loginServer.isLoggedIn(new String(name));
                userProfile = new UserProfile();
            }
            catch (Exception e)
            {
                bAcled = false;
            }
            finally
            {
                NotifyUserProxy.setDisplayExceptions(bDis);
            }

            // A real login call is made only when the probe failed and a password was supplied;
            // with a null password the method returns null.
            if (!bAcled && passBytes != null)
            {
                userProfile = loginServer.login(nameBytes, passBytes, appName);
            }

        }
        return userProfile;
    }

    @Override
    public void logoff()
    {
        // A full teardown happens only from LOGGED_IN with a profile. From ACL, LOCAL or FAILED
        // only the closing LOGGED_OFF event below is sent, so ACL gives listeners ACL to
        // LOGGED_OFF and leaves cached services and the stub in place.
        if (_status == ServerLoginState.LOGGED_IN)
        {
            if (_userProfile != null)
            {
                // notify listeners
                ServerSuiteStatus serverStatus = new ServerSuiteStatus(this, _status, ServerLoginState.LOGGING_OFF);
                // LOGGING_OFF is broadcast before the remote logout, so listeners act while the
                // stub and cached services still exist.
                _status = ServerLoginState.LOGGING_OFF;
                for (ServerSuiteListener listener : _listenerList)
                {
                    listener.serverStateChanged(serverStatus);
                }

                if (_loginServer != null)
                {
                    try
                    {
                        // Logout failures of any kind are logged at FINE and do not stop the local
                        // teardown.
                        _loginServer.logout(_userProfile.getUserId(),
                                _userProfile.getPassword());
                    }
                    catch (RemoteException e)
                    {
                        Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                        logger.log(Level.FINE, "Error logging off", e);
                    }
                    catch (Exception e)
                    {
                        Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                        logger.log(Level.FINE, "Error logging off", e);
                    }
                }
                if (_clientCheckInService != null)
                {
                    _clientCheckInService.stopCheckInService();
                }

                _loginServer = null;
                _fileOpener = null;
                _fileManager = null;
                _dssManager = null;

                if (_dataAccessFactory != null)
                {
                    // The factory is closed before its connection is removed from the
                    // ConnectionFactory registry; a failed removal is only logged.
                    _dataAccessFactory.close();
                    try
                    {
                        ConnectionFactory.removeInstance(_dataAccessFactory.getDbConnection());
                    } catch (Exception e)
                    {
                        Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                        logger.log(Level.FINE, "Error logging off", e);

                    }
                }
                _dataAccessFactory = null;

                // Undoes the setUserId made during login.
                UserId.reset();
                
            }

        }

        // After a teardown _status is LOGGING_OFF, so this block then always fires and gives
        // LOGGING_OFF to LOGGED_OFF; a suite already LOGGED_OFF sends nothing.
        if (_status != ServerLoginState.LOGGED_OFF)
        {
            // notify listeners
            ServerSuiteStatus serverStatus = new ServerSuiteStatus(this, _status, ServerLoginState.LOGGED_OFF);
            _status = ServerLoginState.LOGGED_OFF;
            for (ServerSuiteListener listener : _listenerList)
            {
                listener.serverStateChanged(serverStatus);
            }
        }
    }

    /**
     * Retrieves the current state of the ServerSuite.
     * 
     * @return  the state of the Server
     */
    @Override
    public ServerLoginState getState()
    {
        return _status;
    }

    @Override
    public String getCWMSHome()
    {
        // Returns an empty string when there is no login server stub or the remote call fails;
        // otherwise returns whatever the server reports for CWMS_HOME.
        String strHome = "";
        if (_loginServer != null)
        {
            try
            {
                strHome = _loginServer.getServerProperty("CWMS_HOME");
            }
            catch (RemoteException e)
            {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.WARNING, "Error getting CWMS_HOME.", e);
            }
        }

        return strHome;
    }

    @Override
    public RmiFileManager getFileManager()
    {
        // The same gate guards every service getter: only LOGGED_IN and ACL sessions are assumed
        // to hold a login server stub.
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            return null;
        }

        if (_fileManager == null)
        {
            try
            {
                Set validurls = new HashSet();
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                // Listener entries are read by index from 0 to count minus one; an error on one
                // entry is swallowed so the scan continues, and the first RmiFileManager found
                // ends it.
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {
                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        if (listener.listener instanceof RmiFileManager)
                        {
                            {
                                RmiFileManager fm = (RmiFileManager)listener.listener;
                                _fileManager = fm;
                                break;
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            catch (RemoteException re)
            {
                // A failure to read the listener count leaves the cache unset, so null is returned
                // and the next call tries again.
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.WARNING, "Error getting remote File Manager.", re);
            }
        }

        return _fileManager;
    }

    @Override
    public RMIScheduler getScheduler()
    {
        Logger logger = Logger.getLogger(this.getClass().getName());
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            logger.log(Level.FINE, "Not logged into network");
            return null;
        }

        // Once found, the scheduler is reused on later calls without consulting the login server
        // again.
        if (_scheduler == null)
        {
            try
            {
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                logger.log(Level.FINE, Integer.toString(listenerCount) + " Servers reported by Login Server.");
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {
                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        logger.log(Level.FINE, listener.url + " is listening.");
                        // The first listener that is an RMIScheduler is cached; any failure
                        // reading an entry is logged at FINE and the scan moves on.
                        if (listener.listener instanceof RMIScheduler)
                        {
                            {
                                RMIScheduler fm = (RMIScheduler)listener.listener;
                                _scheduler = fm;
                                logger.log(Level.FINE, "Success: RMIScheduler found: " + _scheduler.getClass().getName());
                                break;
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        logger.log(Level.FINE, "Error getting login listener: ", t);
                    }
                }

                // When no registered listener is a scheduler, the method falls back to a direct
                // lookup on the login server's own host and port.
                if (_scheduler == null)
                {
                    String loginServerUrl = "//" + _serverInfo.getHost() + ":" + _serverInfo.getPort();
                    loginServerUrl += "/" + RemoteServerEnum.getLoginManager().getRemoteName();

                    logger.log(Level.FINE, "Error getting remote RMIScheduler. Not registered with Login Server.");
                    // do a direct Naming lookup

                    String url = "//" + _serverInfo.getHost() + ":"
                            + _serverInfo.getPort();
                    // The fallback URL uses the scheduler's registered remote name in place of the
                    // login manager's name.
                    url += "/" + RemoteServerEnum.RMI_SCHEDULER.getRemoteName();

                    try
                    {
                        Remote rmiScheduler = Naming.lookup(url);
                        if (rmiScheduler != null)
                        {
                            // A bound object of the wrong type is only logged, so the cache stays
                            // null and a later call repeats the scan and the lookup.
                            if (rmiScheduler instanceof RMIScheduler)
                            {
                                _scheduler = (RMIScheduler)rmiScheduler;
                                logger.log(Level.FINE, "RMIScheduler found by Naming.");
                            }
                            else
                            {
                                logger.log(Level.FINE, "Naming lookup successful but class is: " + rmiScheduler.getClass().getName());
                                logger.log(Level.FINE, "expecting: " + RMIScheduler.class.getName());
                            }
                        }
                        else
                        {
                            logger.log(Level.FINE, "Naming lookup failed for:" + url);
                        }
                    }
                    catch (MalformedURLException e)
                    {
                        logger.log(Level.WARNING, url + "is malformed.", e);

                    }
                    catch (NotBoundException e)
                    {
                        logger.log(Level.WARNING, url + "is not bound.", e);

                    }
                }
            }
            catch (RemoteException re)
            {
                // A remote failure in the listener scan ends the search, including the Naming
                // fallback, and returns whatever was cached.
                logger.log(Level.WARNING, "Error getting remote scheduler.", re);
            }

        }

        return _scheduler;
    }

    @Override
    public FileOpener getRemoteFileOpener()
    {
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            return null;
        }

        if (_fileOpener == null)
        {

            try
            {
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {
                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        if (listener.listener instanceof RmiFileManager)
                        {
                            {
                                RmiFileManager fm = (RmiFileManager)listener.listener;
                                // The opener is tagged with the local operating system user from
                                // the user.name property, not the login profile's user.
                                String user = System.getProperty("user.name");
                                _fileOpener = new FileManagerOpener(fm, user);
                                break;
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            catch (RemoteException re)
            {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.WARNING, "Error getting remote File Opener.", re);
            }
        }

        // Null when not logged in, when no RmiFileManager is registered, or when the scan failed.
        return _fileOpener;

    }

    @Override
    public DataAccessFactory getDataAccessFactory()
    {
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            return null;
        }

        if (_dataAccessFactory == null)
        {

            String strUrl = null;
            try
            {
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {

                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        // The database handler is found by URL suffix rather than by type, and the
                        // first URL ending in "DbiHandler" becomes the database URL.
                        if (listener.url.endsWith("DbiHandler"))
                        {
                            strUrl = listener.url;
                            break;
                        }

                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
            catch (RemoteException re)
            {
                Logger logger = Logger.getLogger(this.getClass().getName());
                logger.log(Level.WARNING, "Error getting remote File Manager.", re);
            }

            // With no handler registered nothing is cached, so a later call scans again.
            if (strUrl == null)
            {
                return null;
            }

            String _dbPlugin = "db-dbi";
            DbConnection dbonnection = new DbConnection(_dbPlugin);
            // The security login prompt is enabled only for a LOGGED_IN session, not for ACL.
            dbonnection.setShowSecurityLogin(_status == ServerLoginState.LOGGED_IN);
            dbonnection.setSecurityClassName("wcds.dbi.client.DbiClientSecurityImpl");
            dbonnection.setSingleServerMode(true);
            dbonnection.setAssignDefaultUserKey(true);
            dbonnection.setDatabaseUrl(strUrl);
            try
            {
                // The factory comes from ConnectionFactory and is connected only if it is not
                // connected already.
                _dataAccessFactory = ConnectionFactory.newInstance(dbonnection);
                if (!_dataAccessFactory.isConnected())
                {
                    try
                    {
                        _dataAccessFactory.connect();

                    }
                    catch (DbConnectionException e)
                    {
                        Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                        logger.log(Level.FINE, "connect to DBI failed ", e);
                        // A failed connect closes the factory and removes its registry entry
                        // before clearing the field, so the next call starts over with a new
                        // instance.
                        _dataAccessFactory.close();
                        ConnectionFactory.removeInstance(dbonnection);
                        _dataAccessFactory = null;
                        return null;
                    }
                }
            }
            catch (DbPluginNotFoundException e4)
            {
                Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                logger.log(Level.FINE, "connect to DBI failed ", e4);
            }
            catch (InvalidDbConnectionException e4)
            {
                Logger logger = Logger.getLogger(ServerSuiteImpl.class.getName());
                logger.log(Level.FINE, "connect to DBI failed ", e4);
                // An invalid connection returns null straight away, leaving the field as
                // newInstance left it.
                return null;
            }
        }

        return _dataAccessFactory;

    }

    @Override
    public DSSManager getDSSManager()
    {
        Logger logger = Logger.getLogger(this.getClass().getName());
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            logger.log(Level.FINE, "Not logged into network");

            return null;
        }

        // Uses the same scan, cache and Naming fallback as getScheduler, with an extra check of
        // the manager's registration.
        if (_dssManager == null)
        {
            try
            {
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                logger.log(Level.FINE, Integer.toString(listenerCount) + " Servers reported by Login Server.");
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {
                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        logger.log(Level.FINE, listener.url + " is listening.");
                        // The first listener that is a DSSManager is cached; per-entry errors are
                        // logged at FINE and skipped.
                        if (listener.listener instanceof DSSManager)
                        {
                            {
                                DSSManager fm = (DSSManager)listener.listener;
                                _dssManager = fm;
                                logger.log(Level.FINE, "Success: DssManager found: " + _dssManager.getClass().getName());
                                break;
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        logger = Logger.getLogger(this.getClass().getName());
                        logger.log(Level.FINE, "Error getting login listener: ", t);
                    }
                }

                if (_dssManager == null)
                {
                    // This URL is built only so it can be compared with the login server URLs the
                    // DSS manager reports.
                    String loginServerUrl = "//" + _serverInfo.getHost() + ":" + _serverInfo.getPort();
                    loginServerUrl += "/" + RemoteServerEnum.getLoginManager().getRemoteName();

                    logger.log(Level.WARNING, "Error getting remote DssFileManager. Not registered with Login Server.");
                    // do a direct Naming lookup

                    String url = "//" + _serverInfo.getHost() + ":"
                            + _serverInfo.getPort();
                    // The direct lookup uses the login server's host and port with the DSS file
                    // manager's remote name.
                    url += "/" + RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName();

                    try
                    {
                        Remote dssManager = Naming.lookup(url);
                        if (dssManager != null)
                        {
                            if (dssManager instanceof DSSManager)
                            {
                                // The manager is cached before the registration check, so it is
                                // returned even if the check below fails.
                                _dssManager = (DSSManager)dssManager;
                                logger.log(Level.FINE, "DssFileManager found but potentially not authenticated.");
                                // A null list means the manager reports no login servers at all,
                                // which is logged at FINE.
                                List serverList = _dssManager.getLoginServerUrlsRegisteredWith();
                                if (serverList != null)
                                {
                                    boolean bFound = false;
                                    for (int i1 = 0; i1 < serverList.size(); i1++)
                                    {
                                        String server = serverList.get(i1).toString();
                                        // Each reported URL is looked up by Naming, so a
                                        // NotBoundException, MalformedURLException or
                                        // RemoteException here jumps to the catches below while
                                        // the cached manager is kept.
                                        Object obj = Naming.lookup(server);
                                        // bFound is set, and the warnings logged, when a reported
                                        // URL equals this suite's login server URL; other URLs are
                                        // logged at FINE.
                                        if (server.equals(loginServerUrl))
                                        {
                                            bFound = true;
                                            logger.log(Level.WARNING, "Registration mismatch!");
                                            logger.log(Level.WARNING, "DssFileManager reports being registered to " + server);
                                            logger.log(Level.WARNING, server + " is not reporting DssFileManager as registered.");
                                        }
                                        else
                                        {
                                            logger.log(Level.FINE, "DssFileManager is registered with: " + server);
                                        }
                                    }
                                    // When no reported URL matched, a warning names the login
                                    // server stub.
                                    if (!bFound)
                                    {
                                        logger.log(Level.WARNING, "DssFileManager is not registered to " + _loginServer.toString());
                                    }
                                }
                                else
                                {
                                    logger.log(Level.FINE, "DssFileManager is not registered with any Login Server");
                                }
                            }
                            else
                            {
                                logger.log(Level.FINE, "Naming lookup successful but class is: " + dssManager.getClass().getName());
                                logger.log(Level.FINE, "expecting: " + DSSManager.class.getName());
                            }
                        }
                        else
                        {
                            logger.log(Level.WARNING, "Naming lookup failed for:" + url);
                        }
                    }
                    catch (MalformedURLException e)
                    {
                        logger.log(Level.WARNING, url + "is malformed.", e);

                    }
                    catch (NotBoundException e)
                    {
                        logger.log(Level.WARNING, url + "is not bound.", e);

                    }
                }
            }
            catch (RemoteException re)
            {
                // A remote failure in the scan skips the fallback and returns whatever was cached.
                logger.log(Level.WARNING, "Error getting remote DssFileManager.", re);
            }

        }

        return _dssManager;
    }

    /**
     * Returns the user profile. 
     * 
     * @return user profile
     */
    @Override
    public UserProfile getUserProfile()
    {
        return _userProfile;
    }
    
    /**
     * Sets the user's login state.
     * 
     * @param loginState - the user's login state (e.g. LOGGED_IN, LOGGED_OFF, etc.)
     */
    @Override
    public void setLoginState(ServerLoginState loginState)
    {
        // Sets the state directly without notifying listeners, and so also opens or closes the
        // gate the service getters check.
        _status = loginState;
    }
    
    /** 
     * Prompts the user to log in to a remote login server.
     * 
     * @param appName - the name of the application
     * @param serverInfo - the server info
     */
    @Override
    public void login(String appName, ServerInfo serverInfo) {
        // A LOGGED_IN suite never shows the dialog; other states, including ACL and LOCAL, do.
        if (_status == ServerLoginState.LOGGED_IN) {
            // already logged in
            return;
        }
        
        // get user and server
        String user = ServerSuiteUtil.getLastUser();

        // set up for dialog
        String[] server = ServerSuiteUtil.getLastLoginServerUrls();

        List<ServerInfo> serverInfoList = new ArrayList<>();
        // Each stored server URL becomes a ClientServerInfo choice in the dialog.
        for (String pS : server) {
            ServerInfo prefServerInfo = new ClientServerInfo(pS);
            serverInfoList.add(prefServerInfo);
        }

        String prefServer = ServerSuiteUtil.getLastLoginServerUrl();
        // The last server used becomes the dialog's preselected choice.
        ClientServerInfo prefServerInfo = new ClientServerInfo(prefServer);

        // get a window parent for the dialog
        Frame[] frames = Frame.getFrames();

        Frame theWindow = null;
        // The first active frame is used as the dialog parent; with none active the parent stays
        // null.
        for (Frame frame : frames) {
            if (frame.isActive()) {
                theWindow = frame;
                break;
            }
        }

        // prompt user for the login server
        RemoteLoginDialog loginDlg = new RemoteLoginDialog(theWindow, this);
        loginDlg.setAppName(appName);
        loginDlg.setUsername(user);
        loginDlg.setServers(serverInfoList, prefServerInfo);
        loginDlg.setVisible(true);

        // After setVisible returns, the dialog's username and selected server are saved as the
        // last user and last server for the next prompt.
        ServerSuiteUtil.setLastUser(loginDlg.getUsername());
        ServerSuiteUtil.setLastLoginServerUrl(loginDlg.getSelectedServer());
    } 
    
    public static void addListener(ServerSuiteListener listener)
    {
        // The list is created at declaration, so this null check only matters if it were later set
        // to null; duplicates are allowed, and a listener added twice gets each event twice.
        if (_listenerList == null)
        {
            _listenerList = new ArrayList<ServerSuiteListener>();
        }
        _listenerList.add(listener);
    }
    
    /**
     * Removes specified ServerSuiteListener from the list of 
     * active listeners.
     * 
     * @param listener the listener to remove
     */
    public static void removeListener(ServerSuiteListener listener)
    {
        if (_listenerList != null)
        {
            // ArrayList.remove takes out only the first matching entry, so a listener added twice
            // must be removed twice.
            _listenerList.remove(listener);
        }
    }

    /**
     * Unlike the typed getters, nothing is cached here: each call scans the login server's
     * listeners again and may repeat the Naming fallback.
     */
    @Override
    public <T extends ControllableServer> T getServerInstance(Class<T> clazz, String serverName, Integer portOffsetFromLoginServer)
    {
        T retval = null;
        Logger logger = Logger.getLogger(this.getClass().getName());
        if (_status != ServerLoginState.LOGGED_IN && _status != ServerLoginState.ACL)
        {
            logger.log(Level.FINE, "Not logged into network");
        }
        else
        {
            // A null offset is treated as zero, so the fallback then uses the login server's own
            // port.
            if (portOffsetFromLoginServer == null)
            {
                portOffsetFromLoginServer = 0;
            }
            try
            {
                int listenerCount = _loginServer.getLoginListenerUrlCount();
                logger.log(Level.FINE, Integer.toString(listenerCount) + " Servers reported by Login Server.");
                for (int i = 0; i < listenerCount; i++)
                {
                    try
                    {
                        LoginListenerContainer listener = _loginServer.getLoginListenerUrl(i);
                        logger.log(Level.FINE, listener.url + " is listening.");
                        // The first listener that is an instance of the requested class wins;
                        // errors reading an entry are logged at FINE and the scan continues.
                        if (clazz.isInstance(listener.listener))
                        {
                            {
                                retval = (T)listener.listener;
                                logger.log(Level.FINE, "Success: " + serverName + " found: " + retval.getClass().getName());
                                break;
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        logger.log(Level.FINE, "Error getting login listener: ", t);
                    }
                }

                if (retval == null)
                {
                    String loginServerUrl = "//" + _serverInfo.getHost() + ":" + _serverInfo.getPort();
                    loginServerUrl += "/" + RemoteServerEnum.getLoginManager().getRemoteName();

                    logger.log(Level.FINE, "Error getting remote RMIScheduler. Not registered with Login Server.");
                    // do a direct Naming lookup

                    String url = "//" + _serverInfo.getHost() + ":"
                            + (_serverInfo.getPort() + portOffsetFromLoginServer);
                    url += "/" + serverName;

                    try
                    {
                        Remote remote = Naming.lookup(url);
                        if (remote != null)
                        {
                            // A bound object of another type is only logged, and null is returned.
                            if (clazz.isInstance(remote))
                            {
                                retval = (T)remote;
                                logger.log(Level.FINE, serverName + " found by Naming.");
                            }
                            else
                            {
                                logger.log(Level.FINE, serverName + " lookup successful but class is: " + remote.getClass().getName());
                                logger.log(Level.FINE, "expecting: " + clazz.getName());
                            }
                        }
                        else
                        {
                            logger.log(Level.FINE, serverName + " lookup failed for:" + url);
                        }
                    }
                    catch (MalformedURLException e)
                    {
                        logger.log(Level.WARNING, url + "is malformed.", e);

                    }
                    catch (NotBoundException e)
                    {
                        logger.log(Level.WARNING, url + "is not bound.", e);

                    }
                }
            }
            catch (RemoteException re)
            {
                // Remote failures while looking up ValidateTransform are logged at FINE; those for
                // every other server name are logged at WARNING.
                if(serverName.equalsIgnoreCase("ValidateTransform"))
                {
                    logger.log(Level.FINE, "Error getting " + serverName + ".", re);    
                }
                else   
                {
                    logger.log(Level.WARNING, "Error getting " + serverName + ".", re);
                }
            }

        }

        // Null when the session is not LOGGED_IN or ACL, when nothing matched, or when the lookup
        // failed.
        return retval;
    }

}
