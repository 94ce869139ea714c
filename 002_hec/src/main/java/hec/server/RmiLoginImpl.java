/*
 * Runs the login server: it authenticates users through a pluggable authentication service and
 * gives each successful login a user id, a profile with permissions and a per-session callback
 * service. The sessions live in one shared UserInfo table. Sessions leave that table through
 * logout, forced clearing, or a timer that drops clients whose last heartbeat is older than the
 * heartbeat interval; those removals queue a notice for a background thread that informs
 * registered login listeners. Administrative calls add, update, lock and delete password entries
 * and pass events to user-management listeners, while an access log records each login outcome.
 * The constructor must finish first, because it sets the base directory, authentication service,
 * user type files, timer, logout thread and log that the other methods read.
 */
package hec.server;

import hec.admin.LoginServerStatus;
import hec.admin.StatusObject;
import hec.callback.services.Addressing;
import hec.callback.services.ServerCallbackFactory;
import hec.callback.services.ServerCallbackService;
import hec.callback.util.CallbackLookupUtil;
import hec.callback.util.DefaultAddressing;
import hec.csinterface.LoginCallback;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.LogPrintWriter;
import hec.lang.Action;
import hec.lang.HecSecurityManager;
import hec.lang.LoginException;
import hec.lang.UserId;
import hec.lang.UserIdKey;
import hec.message.StatusReportingServer;
import hec.model.LoginListenerContainer;
import hec.model.UserInfo;
import hec.model.UserLoginInfo;
import hec.model.UserLoginStatus;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.rmi.proxy.ReconnectProxy;
import hec.security.ApplicationPermission;
import hec.security.ApplicationPermissionCollection;
import hec.security.AuthenticationService;
import hec.security.AuthenticationServiceConfiguration;
import hec.security.AuthenticationServiceDefinition;
import hec.security.AuthenticationServiceException;
import hec.security.AuthenticationType;
import hec.security.ClientAppUserTypesFile;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;
import hec.security.PasswordGenerator;
import hec.security.UserAuthenticationRequest;
import hec.security.UserGroupList;
import hec.security.UserProfile;
import hec.security.UserTypeEntry;
import hec.security.UserTypeFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.MarshalledObject;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.services.GlobalServiceLoader;
import rma.util.RMAIO;
import rma.util.RmaBaseXmlUtilities;

/**
 * One object plays every role declared here: remote login service, permission checker through
 * checkServerPermission, and user-management agent through the password entry methods. All of
 * these roles share the same session table and authentication service.
 */
public class RmiLoginImpl extends StatusReportingServer
	implements RmiLogin, Unreferenced, AclServer, UserManagementAgent {

	private static final long serialVersionUID = -2463563919123402378L;
	public static final Logger logger = Logger.getLogger(RmiLoginImpl.class.getName());

	/**
	 * Name of the system property whose value initEncryptionType matches against the
	 * EncryptionType constants.
	 */
	private static final String ENCRYPT_PROP = "loginServer.encryptionType";
	
	private static final String CLEAR_TEXT_AUTH_TYPE_STR = "cleartext";

	/**
	 * These strings fill the last, reason column of access log lines written by writeUtmp;
	 * UNKNOWN_USER marks a name for which the authentication service found no password entry.
	 */
	private final static String UNKNOWN_USER = "Unknown user";

	private final static String INVALID_LOGIN = "Invalid Login";
	private final static String INVALID_PASSWORD = "Invalid Password";
	private final static String NULL_PASSWORD = "Invalid Password";
	
	private final static String SUCCESSFUL_LOGIN = "Success";

	/**
	 * Separates the fields of an access log line; writeUtmp also puts it after the last field,
	 * before the newline.
	 */
	private static final String UTMP_SEPARATOR = "|";
	
	/**
	 * Subfolder of the base directory that holds one folder per user; login and addPasswordEntry
	 * build default user directories from it.
	 */
	private static final String USERDIR = "/users/";

    /**
     * Location of the authentication service settings; getAuthenticationServiceConfiguration
     * expands the variable with RMAIO.parsePathName, and a missing or unreadable file there falls
     * back to the default configuration.
     */
    String AUTHENTICATION_SERVICE_CONFIGURATION_FILE_PATH =
    	"$CWMS_HOME/config/authentication-service-configuration.xml";

	/**
	 * Table of live sessions, one UserLoginInfo per user id handed out by login; the timer task,
	 * logout, clearUser, the status methods and the listener replay all read or change it.
	 */
	private UserInfo _users;
	/**
	 * Name of the state file; _myId starts from it, and init replaces that with the Identifier the
	 * file manager returns.
	 */
	private transient String _fileName = "LoginServer.state";

	/**
	 * Returned by getName, so it is both the registry name that rebindServer records and the owner
	 * name passed to the file manager.
	 */
	transient String _rmiObjName = "LoginServer";
	transient Identifier _myId = new Identifier(_fileName);
	transient RmiApp _appServer;

	/**
	 * Static, so it is shared by all instances; setServer fills it and startServer rebinds through
	 * it, so setServer has to run before startServer.
	 */
	protected transient static PortableRmiObject _server;

	private transient String _inetaddr;
	public transient String stringUrl;

	private transient RmiAppImpl _RmiAppImpl;

	/** whether we are connected to the network or not 
	 */
	transient boolean networked = true;

	/**
	 * list of objects (or client machines) that have registered themselves
	 * with the current server.
	 */
	protected transient Vector _remoteObjects = new Vector();

	/** wrapper for <code>RmiFileManager</code>
	 */
	public transient RemoteWrapper fmWrapper;

	/**
	 * Authenticates users and stores password entries; initAuthServices picks it from the service
	 * loader and replaces it on reload. It stays null when no loaded service handles the
	 * configured type.
	 */
	private AuthenticationService _authenticationService;
	
	/**
	 * Maps user type names to permission collections for getPermissions; reload swaps in a freshly
	 * read file.
	 */
	private UserTypeFile      _userTypeFile;
	private ClientAppUserTypesFile _appUserTypes;
	/**
	 * Value of the home directory system property, read in the constructor; the process exits when
	 * the property is missing.
	 */
	String _baseDir = null;
	
	/**
	 * Decides how login decodes its byte arrays; set from the encryption property, and VERSION_KEY
	 * when the property is unset or matches no constant.
	 */
	private EncryptionType _encryptionType;

	/**
	 * number of unknown login attempts
	 */
	private int _unknownUserCnt;
	/**
	 * what the failed login attempts were for
	 */
	private Vector _unknownUserHistory =  new Vector(); // of UnknownUserItems


	/** time of last successful login
	 */
	private long _lastLoginTime;

	/**
	 * Counts successful logins since start; getStatus and getStatusObject report it.
	 */
	private int _totalLogins = 0;


	/**
	 * maximum invalid login attempts before the login server locks out the
	 * user
	 */
	private static int _maxInvalidLoginAttempts = 3;
	
	/**
	 * sleep time in seconds for non-locked user after invalid login.
	 */
	private static int _invalidSleepCnt = 1;

	/** timer that checks for disconnected users
	 */
	Timer _timer;

	/**
	 * number of minutes between each clientAlive check
	 */
	private long _heartBeatTime = 15;

	/**
	 * One LoginHistory per user id, holding the full name and the application; this class only
	 * adds entries and marks them on logout, and never removes them, so getLoginHistory also
	 * reports past sessions.
	 */
	private Hashtable _loginHistory = new Hashtable();

	/** thread that notifies listeners of logged out users
	 */
	private LogoutThread _logoutThread;

	/** list of LoginListeners to notify when users log in or out
	 */
	private Vector _loginListeners = new Vector();

	/**
	 * Daily access log under the login server directory; while it is null, writeUtmp prints to
	 * standard output instead.
	 */
	private LogPrintWriter _utmpLog;

	/**
	 * Receivers of password entry events; fireEvent calls them one after another, and the set
	 * ignores a listener that is added twice.
	 */
	private Set<UserManagementListener> _userManagementListeners = new HashSet<>();

	/**
	 * Thread pool for fireEvent, created on first use by getExecutorService.
	 */
	private ExecutorService executor;

	/**
	 * constructor
	 */
	public RmiLoginImpl(int port)
	throws RemoteException {

		// The superclass receives the port; getRmiPort later supplies it for the registry URL and
		// the callback port.
		super(port);

		// Installs the RMI security manager only when none is set, so an existing manager stays in
		// place.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new HECRMISecurityManager());
		}

		// Looks up the file manager first; this also sets stringUrl, which rebindServer and
		// startServer rely on.
		fileManager();

		// Everything below that reads files needs the base directory, so a missing property ends
		// the process here.
		_baseDir = System.getProperty("CWMS_HOME");
		if (_baseDir == null) {
			System.out.println("RmiLoginImpl:ERROR Failed to find 'CWMS_HOME' property");
			System.exit(1);
		}

		String heartBeat;
		// The heartbeat minutes can be overridden, with the current value of 15 passed to
		// RMAIO.parseInt as the default.
		if( (heartBeat = System.getProperty("LoginServer.clientHeartbeat")) != null) {
			_heartBeatTime = RMAIO.parseInt( heartBeat, (int)_heartBeatTime );
		}


		// Builds the system name from the short host name plus the port: a host named alpha.beta
		// on port 1099 gives alpha.1099. If the local host lookup fails, the name stays .1099.
		String hostId = "."+port;
		try {
			InetAddress iaddr = InetAddress.getLocalHost();
			String hostname = iaddr.getHostName();
			int idx = hostname.indexOf(".");
			if (idx>-1) {
				hostname = hostname.substring(0, idx);
			}
			hostId = hostname+"."+port;
		} catch (Exception e) {
			System.out.println("RmiLoginImpl: Error getting LocalHost IP address " + e);
		}

		// The session table is named after that host id; saveState writes the name on its first
		// line.
		_users = new UserInfo(hostId);

		// The encryption type and the authentication service must both be set before any login;
		// initAuthServices also needs _baseDir for the BASE_DIR property.
		initEncryptionType();
	
		initAuthServices();

		// Read the user types
		_userTypeFile = new UserTypeFile(_baseDir);

		// Read the user types assigned to client applications
		_appUserTypes = new ClientAppUserTypesFile(_baseDir);

		//
		// start timer that removes users who stopped checking in
		//
		if (_timer == null) {
                    // Daemon timer, so it never keeps the JVM alive. The task catches every
                    // Throwable because an exception that escapes a TimerTask cancels the timer
                    // and would stop all later checks.
                    _timer = new Timer("pingUsersTimer", true/* isDaemon */);
                    TimerTask task = new TimerTask() {
                            @Override
                        public void run() {
				try {
                                    removeDisconnectedUsers();
				} catch (Throwable t) {
                                    logger.log(Level.SEVERE, "Error removing disconnected users.", t);
				}
                            }
                    };

                    // The first check runs two minutes after start, then once per heartbeat
                    // period. With the default 15 minutes the period is 15*60*1000 = 900000 ms,
                    // the same span isUserDisconnected uses as its timeout.
                    long delay = 2 * 60L * 1000L; // Delay 2 minutes.
                    long period = (_heartBeatTime * 60L) * 1000L;
                    _timer.scheduleAtFixedRate(task, delay, period);
                }

		// The lockout and sleep settings come from integer system properties and keep their static
		// defaults of 3 attempts and 1 second when the properties are absent.
		_maxInvalidLoginAttempts = Integer.getInteger("LoginServer.maxInvalidLoginAttempts", _maxInvalidLoginAttempts).intValue();
		_invalidSleepCnt = Integer.getInteger("LoginServer.invalidSleepCnt", _invalidSleepCnt).intValue();

		// The logout notifier must exist before any session can be cleared, because
		// fireUserLoggedOut locks on this thread object.
		_logoutThread = new LogoutThread();
		_logoutThread.start();

		// Opens the access log and records a startup line before any login can be logged.
		String utmpDir = RMAIO.parsePathName(getLoginServerDirectory());
		_utmpLog = new LogPrintWriter(utmpDir, "accessLog", "dy", false, false);
		writeUtmp("LoginServer", "LoginServer", "LocalHost", "Startup", "");

		// unsecured commands
		_unsecuredCmdTable.put("login", "login");
		// Each command is put into the inherited unsecured table under its own name as both key
		// and value; the list covers login and the queries a client makes around it.
		_unsecuredCmdTable.put("getAuthenticationServiceType", "getAuthenticationServiceType");
		_unsecuredCmdTable.put("getEncryptionType", "getEncryptionType");
		_unsecuredCmdTable.put("getVersionStamp", "getVersionStamp");
		_unsecuredCmdTable.put("getLoginListenerUrls","getLoginListenerUrls");
		_unsecuredCmdTable.put("getLoginListenerUrlCount","getLoginListenerUrlCount"); 
		_unsecuredCmdTable.put("getLoginListenerUrl","getLoginListenerUrl");

		// Holds the registry URLs this server is bound under; rebindServer appends to it.
		_registeredWithLoginServers = new Vector(1);

		// Reads back the listeners saved by an earlier run, so they get login and logout notices
		// without registering again.
		loadLoginListeners();
	}
	
	/**
	 * Matches the property against each constant's toString exactly, case included; an empty,
	 * missing or unmatched value leaves VERSION_KEY. reload calls this again, so a changed
	 * property takes effect there.
	 */
	private void initEncryptionType() {
		String encryptType = System.getProperty(ENCRYPT_PROP);
        EncryptionType encryptionType = EncryptionType.VERSION_KEY;

        if (encryptType != null && !encryptType.isEmpty()) {
            EncryptionType[] values = EncryptionType.values();
            for (EncryptionType type : values) {
                if (type.toString().equals(encryptType)) {
                    encryptionType = type;
                    break;
                }
            }
        }
        
        _encryptionType = encryptionType;		
	}
	
	/**
	 * Reads the configuration, using the default on error, and takes the type named in its
	 * definition. It then walks the service loader and keeps the first service that claims that
	 * type and initializes without error. A service whose initialization throws is logged and the
	 * next one is tried. The type string must match an AuthenticationType constant name, because
	 * valueOf throws for any other string.
	 */
	private void initAuthServices() {
		// Cleared first, so a reload that finds no usable service leaves none rather than keeping
		// the previous one.
		_authenticationService = null;
		

		// get the type from the authentication configuration
		// If we don't have the configuration then use the default configuration
		AuthenticationServiceConfiguration authServicesConfiguration = null;
        try {
        	authServicesConfiguration = getAuthenticationServiceConfiguration();
        } catch (AuthenticationServiceException e1) {
        	if (logger.isLoggable(Level.FINE)) {
        		logger.log(Level.WARNING, "Unable to load authentication services configuration file, using default.", e1);
        	}else {
        		logger.log(Level.WARNING, "Unable to load authentication services configuration file, using default.");
        	}
        	authServicesConfiguration = AuthenticationServiceConfiguration.getDefault();
        }
        
        // get an instance of a authentication service
        ServiceLoader<AuthenticationService> serviceLoader =
                GlobalServiceLoader.getInstance().getServiceLoader(AuthenticationService.class);

        AuthenticationServiceDefinition authenticationServiceDefinition = authServicesConfiguration.getAuthenticationServiceDefinition();
        String authenticationServiceType = authenticationServiceDefinition.getAuthenticationServiceType();
       
        logger.log(Level.INFO, "Login server using "+authenticationServiceType+" service to authenticate users.");
        AuthenticationType authenticationType = AuthenticationType.valueOf(authenticationServiceType);
        // BASE_DIR goes into the definition before any service is initialized with it.
        addLoginServerParameters(authenticationServiceDefinition);

        // we need to configure the serivce
        for (AuthenticationService authenticationService : serviceLoader) {

        	if (!(authenticationService.isAuthenticationFor(authenticationType)))
        		continue;
        	
        	try {
        		authenticationService.initializeService(authenticationServiceDefinition);
        		_authenticationService = authenticationService;
        		break;
        	} catch ( AuthenticationServiceException e) {
        		logger.log(Level.SEVERE, "Error initializing authentication service", e);
        	}
        }   
	}

    private void addLoginServerParameters(AuthenticationServiceDefinition authenticationServiceDefinition) {
        authenticationServiceDefinition.putProperty("BASE_DIR", _baseDir);
    }
    
	/**
     * Gets the authentication service configuration from file. If the configuration file can not be read this method
     * will return a default AuthenticationServiceConfiguration.
     * 
     * @return the configuration read from the filesystem
     */

    private AuthenticationServiceConfiguration getAuthenticationServiceConfiguration() throws AuthenticationServiceException {
        String absPath = RMAIO.parsePathName(AUTHENTICATION_SERVICE_CONFIGURATION_FILE_PATH);

        File configFile = new File(absPath);

        AuthenticationServiceConfiguration configuration;
        // An absent or unreadable file is not an error: it gives the default configuration and a
        // warning. Only a readable file that fails to parse throws, and initAuthServices also
        // turns that into the default.
        if (!configFile.canRead()) {
                configuration = AuthenticationServiceConfiguration.getDefault();
                logger.log(Level.WARNING,
                                "Unable to read authentication configuration file, " + configFile
                                                + ", using default authentication service.");
        } else {
                Element elem;
                try {
                	BufferedReader bufferedReader = new BufferedReader(new FileReader(configFile));
                        elem = RmaBaseXmlUtilities.buildElement(bufferedReader);
                } catch (Exception e) {
                        throw new AuthenticationServiceException(
                                        "Error reading authentication service configuration file", e);
                }
                configuration = new AuthenticationServiceConfiguration(elem);
        }
        return configuration;
    }      

	@Override
	public List<PasswordEntry> getPaswordEntries(String officeId) throws RemoteException {
		return _authenticationService.getPasswordEntries(officeId);
	}

	private PasswordEntry getPasswordEntry(String userName) {
		return _authenticationService.getPasswordEntry(userName);
	}

	/**
	 * what directory to write the list of users that have logged in and out
	 * of the system.
	 */
	protected String getLoginServerDirectory() {
		// Protected, so a subclass can log to another folder; the constructor expands the variable
		// with RMAIO.parsePathName.
		return "$CWMS_HOME/dated/logs/loginServer";
	}


	@Override
	protected  void rebindServer() {
		String noSpaceName = getName().replace(' ', '_');
		_registeredWithLoginServers.add(stringUrl+noSpaceName);

		super.rebindServer();
	}




	/**
	 * init
	 */
	private void init()
	throws RemoteException {

		try {
			// Asks the file manager for the state file identifier; with no file manager, getId
			// returns null and _myId becomes null.
			_myId = this.getId(_myId);
		}
		catch (RemoteException re) {
			System.out.println("failed to get Identifier for state file " + re);
		}

		// Makes sure the shared users folder exists; an existing directory returns early, and
		// mkdirs also creates any missing parent folders.
		File f = new File(_baseDir+USERDIR + "CWMS" + "/");
		if (f.exists() && f.isDirectory()) {
			return;
		}
		f.mkdirs();
	}

	/**
	 * 	returns the type of the authentication service in use
	 */
	@Override	
	public AuthenticationType getAuthenticationServiceType() {
		return _authenticationService.getAuthenticationType();
	}

	@Override
	public EncryptionType getEncryptionType() {
		return _encryptionType;
	}

	@Override
	public Vector<String> getAvailableAuthenticationServiceLogins(String officeID) throws RemoteException {
		Vector<String> retval = new Vector<String>();

		// Copies the service's list into a new Vector, the return type of the remote method.
		List<String> availableLogins = _authenticationService.getAvailableLogins(officeID);
		retval.addAll(availableLogins);

		return retval;
	}
	


	@Override
	public String[] getVersionStamp()
	throws RemoteException {
		return RMAIO.getVersionStamp();
	}


	/**
	 * adds an user to the list of logged in users.
	 * @param userName name of the user
	 * @param password  password
	 * @return  the user's profile, or null if the login failed
	 * @exception  <code>LoginException</code>
	 */

	@Override
	public UserProfile login(byte[] userName, byte[] password,String app)
	throws LoginException {

		String userNameStr = null;
		String passwordStr = null;
		// Decoding depends on the configured type: CLEAR_TEXT turns the bytes into strings with
		// the platform charset, PUBLIC_KEY is refused with an exception, and VERSION_KEY or any
		// other value decrypts both arrays through PasswordGenerator.
		switch(_encryptionType) {
		case CLEAR_TEXT:
			userNameStr = new String(userName);
			passwordStr = new String(password);
			break;

		case PUBLIC_KEY:
			// not implemented yet.
			throw new UnsupportedOperationException("Public Key Cryptography Not Supported");

		case VERSION_KEY:
		default:							
			try {
				// A user name that cannot be decrypted counts as an unknown login and ends with
				// null rather than an exception, so the caller sees only a failed login.
				userNameStr = PasswordGenerator.getDecryptedPassword(userName);
			}
			catch (Exception e) {
				String host = getCallingClientHost();
				_unknownUserCnt++;
				System.out.println("Failed to decript login from " + getCallingClientHost());
				writeUtmp("unknown", app, host, "DecryptError", INVALID_LOGIN);
				return null;
			}
			// A null password passes only when the calling user matches the OS account that runs
			// the server; anyone else gets a LoginException after the attempt is logged.
			if (password != null) {
				try {
					passwordStr = PasswordGenerator.getDecryptedPassword(password);
				}
				catch (Exception e) {
					String host = getCallingClientHost();
					System.out.println("Failed to decript password from " + getCallingClientHost());
					writeUtmp(userNameStr, app, host, "DecryptError", INVALID_PASSWORD);
					return null;
				}						
			}
			else {
				if (!isSystemUserLoggingIn()) {
					String host = getCallingClientHost();
					writeUtmp(userNameStr, app, host, "Null Password", NULL_PASSWORD);
					throw new LoginException("Null Password recieved.");
				}
			}
		}
		UserProfile userProfile = null;
		try {
			// Hands the decoded strings to the string overload and turns service errors into a
			// LoginException, keeping the cause.
			userProfile = login(userNameStr, passwordStr, app);
		} catch (AuthenticationServiceException e) {
			logger.log(Level.FINE, "User authentication failure", e);
			throw new LoginException("User authentication failure", e);
		}
		return userProfile;
	}

	/**
	 * Compares the user id of the current call, from UserId.getUserId, with the user.name of this
	 * server process; when they are equal, login proceeds with a null password.
	 */
	public boolean isSystemUserLoggingIn() {
		String callingUser = UserId.getUserId();	// this is is the userName.
		System.out.println("isSystemUserLoggingIn:callingUser="+callingUser+" system user="+  System.getProperty("user.name"));
		return callingUser.equals(System.getProperty("user.name"));
	}
	/**
	 * Rejects the call while the server is paused, then authenticates the user. On success it adds
	 * a session, creates its callback service and builds the profile. It then records history and
	 * log lines, starts cleanup of older sessions and notifies listeners. A null or empty name
	 * returns null without any log line. A failed attempt returns null, or throws a LoginException
	 * when the failure count reaches a lockout multiple.
	 */
	public UserProfile login(String userName, String password, String app)
	throws LoginException, AuthenticationServiceException {
		// A paused server rejects logins with an unchecked exception rather than a LoginException.
		if( _paused ) {
			throw new RuntimeException("Login Server is Paused");
		}

		if (userName==null || userName.equals("")) {
			return null;
		}

		String host = getCallingClientHost();

		System.out.println("login attempt for user="+userName+" app="+app);

		UserAuthenticationRequest authRequest = new UserAuthenticationRequest(
				userName, password);
		// The request object carries both results: whether the user authenticated, and the
		// password entry found, which is null for an unknown name.
		authenticateUser(authRequest);
		PasswordEntry pe = authRequest.getPasswordEntry();
		if (!authRequest.isAuthenticated()) {
			System.out.println("User validatation failed for "+userName);
			_unknownUserCnt++;
			_unknownUserHistory.add(new UnknownUserItem(userName, app,
					System.currentTimeMillis(), host));
			// An unknown name returns null at once, with no sleep and no lockout check.
			if (pe==null) {
				writeUtmp(userName, app, host, "Failed", UNKNOWN_USER);
				return null;
			}
			writeUtmp(userName, app, host, "Failed", INVALID_PASSWORD);
			// Lockout works on multiples of the limit. With the default 3, failure counts 3, 6 and
			// 9 throw a LoginException, and counts 6 and 12, the multiples of 6, also raise an
			// information message. A count of 0 never locks out.
			if (pe.getLoginFailureCnt()>0
					&& (pe.getLoginFailureCnt()%_maxInvalidLoginAttempts)==0) {
				if (pe.getLoginFailureCnt()%(_maxInvalidLoginAttempts*2)==0)
					addInformationMessage(getStatusReportingName()+"Excessive Login Attempts for User "+userName+ " from Client Host "+host);
				throw new LoginException("Too Many Invalid Login Attempts for "+userName);
			}
			// let's sleep to make it harder to crack passwords
			try {
				// The delay grows within each block of attempts. With 3 attempts and 1 second,
				// count 1 sleeps 0 ms, count 2 sleeps 1000 ms, count 4 sleeps 0 ms again and count
				// 5 sleeps 1000 ms.
				Thread.sleep(((pe.getLoginFailureCnt()-1)%_maxInvalidLoginAttempts)*_invalidSleepCnt*1000);
			}
			catch (Exception e) {
				System.out.println("Exception during sleeping "+e);
			}
			return null;
		}
		else if (pe.getUserDir()==null || pe.getUserDir().length()<1) {
                        // An entry without a user directory gets the base directory, /users/ and
                        // the login name.
                        pe.setUserDir(_baseDir + USERDIR+pe.getUserName());
		}

        // Get ID for user
        String userId = _users.addUser(userName, app);

        // Setup callback stuff
        ServerCallbackService serverCallbackService = null;
        Addressing callbackServerAddressing = null;
        // If the host name cannot be found, the error is logged and the login continues without a
        // callback address, and no callback is registered for this session.
        try {
        	serverCallbackService = createCallbackServerforUser(userId);
        	callbackServerAddressing = serverCallbackService.getCallbackServerAddressing();
        }catch (UnknownHostException e) {
        	if (logger.isLoggable(Level.CONFIG)) {
        		logger.log(Level.SEVERE, "Unable to determine hostname for server. Error is: " + e.getMessage());
        	}else {
        		logger.log(Level.SEVERE, "Unable to determine hostname for server.", e);
        	}
        }

		UserProfile profile = getUserProfile(pe, userId, callbackServerAddressing);
		// The profile key is stored with the session so that notifyLoginListener can send it to
		// listeners that register later.
		_users.setKeyForUser(userId, profile.getKey());

		if (serverCallbackService != null)
			registerCallback(userId, serverCallbackService);

		System.out.println("Returning Id "+userId+" for user "+userName);
		// The counters and history change only after the profile exists, so a failed attempt never
		// touches them.
		_lastLoginTime = System.currentTimeMillis();
		_totalLogins++;

		_loginHistory.put(userId, new LoginHistory(userId, profile
				.getUserFullName(), app));

		writeUtmp(userId, app, host, "Logged In", SUCCESSFUL_LOGIN);
		// Cleanup and listener notices come last, so they see the new session already in the
		// table.
		cleanPriorUserLogins(userName, userId);
		fireUserLoggedIn(userId, profile);

		return profile;
	}

	/**
	 * Asks the shared factory for a callback service tied to one session id; when the factory is
	 * null, the result is null.
	 */
	private ServerCallbackService createCallbackServerforUser(String uniqueClientUserId) throws UnknownHostException {
		ServerCallbackService serverCallbackService = null;

		ServerCallbackFactory serverCallbackFactory = getServerCallbackFactory();
        if (serverCallbackFactory != null) {
        	serverCallbackService = serverCallbackFactory.getInstance(_serverCallbackFactoryAddressing, uniqueClientUserId);
        }         
		return serverCallbackService;
	}
	
    /**
     * Set once by getServerCallbackFactory and read each time a session's callback service is
     * created.
     */
    private Addressing _serverCallbackFactoryAddressing = null;
    private ServerCallbackFactory _serverCallbackFactory = null;

    /**
     * Starts one callback factory for the whole server on first use, under this object's lock, so
     * concurrent logins share it. The port is the RMI port plus the next port offset, unless the
     * integer property CallbackFactory sets it; for port 1099 and an offset of 1 it starts on 1100
     * at the local host address, with no authentication key. Later calls return the cached
     * factory.
     */
    private synchronized ServerCallbackFactory getServerCallbackFactory() throws UnknownHostException {
        if (_serverCallbackFactory == null) {
            CallbackLookupUtil<ServerCallbackFactory> callbackLookupUtil =
                    new CallbackLookupUtil<ServerCallbackFactory>(ServerCallbackFactory.class);
            ServerCallbackFactory serverCallbackFactory = callbackLookupUtil.findInstance("hec/callback");
            
        	InetAddress localhost = InetAddress.getLocalHost();
        	String host = localhost.getHostAddress();
        	
        	int calculatedPort = this.getRmiPort()+this.getNextPortOffset();
        	int startingPort = Integer.getInteger("CallbackFactory", calculatedPort);

            Serializable authenticationKey = null;

            Addressing serverAddressing = new DefaultAddressing(host, startingPort, authenticationKey);

            serverCallbackFactory.startup(serverAddressing);

            _serverCallbackFactoryAddressing = serverAddressing;
            _serverCallbackFactory = serverCallbackFactory;
        }
        return _serverCallbackFactory;
    }

	/**
	 * clean up any previous instances of this given user login.
	 * @param userName
	 * @param currentUserId
	 */
	protected void cleanPriorUserLogins(String userName, String currentUserId) {
		if (userName == null || currentUserId == null){
			return;
		}
		// Cleanup runs on its own thread, so login returns at once. The thread skips the current
		// id and clears only the user's other sessions that have missed their heartbeat window, so
		// a second live client stays logged in.
		List clientsForUser = _users.getClientsForUser(userName);
		if (clientsForUser.size()>0) {
			System.out.println("cleanPriorUserLogins:user "+userName+" has "+clientsForUser.size()+" clients open.");
			CleanUserThread cleanUserThread = new CleanUserThread(userName, currentUserId,
					clientsForUser);
			cleanUserThread.start();
		}
	}

	/**
	 * wrapper to get the client host without the exception.
	 */
	private String getCallingClientHost() {
		try {
			// Outside an RMI call, getClientHost throws ServerNotActiveException, so local callers
			// are logged as Unknown.
			return getClientHost();
		}
		catch (ServerNotActiveException se) {
			return "Unknown";
		}
	}


	/** get all users with too many failed login attempts.
	 */
	@Override	
	public Vector getLockedUsers(String officeId) throws RemoteException {
		// Lists the entries whose failure count is above the limit: with a limit of 3, a count of
		// 4 is listed and a count of 3 is not.
		List<PasswordEntry> entries = _authenticationService.getPasswordEntries(officeId);
		Vector<PasswordEntry> lockedUsers = new Vector<PasswordEntry>();
		for (PasswordEntry entry : entries) {
			if (entry.getLoginFailureCnt() > _maxInvalidLoginAttempts) {
				lockedUsers.add(entry);
			}
		}
		return lockedUsers;
	}

	/** maximum login attempts for a user
	 */
	@Override
	public int getMaxInvalidLoginAttempt() {
		return _maxInvalidLoginAttempts;
	}

	/**
	 * resets a user's failure count and removes  them from the
	 * locked users list
	 */
	@Override
	public boolean resetUser(PasswordEntry pe)
	throws RemoteException {

		String host = "unknown";
		try {
			host = getClientHost();
		}
		catch (Exception e) {}
		String userName = pe.getUserName();

		System.out.println("resetUser: resetting login failure count for user "+userName+" request from host "+host+" user="+UserId.getUserId());

		// The entry passed in only supplies the name; the reset applies to the entry the service
		// holds, and false means the service knows no such user.
		pe = getPasswordEntry(userName);
		if (pe != null) {
			pe.resetLoginFailureCnt();
			return true;
		}

		return false;
	}

	/**
	 * removes a user from the logged in list.
	 * @param  userId  the id obtained from <code>login</code>
	 */
	@Override
	public boolean clearUser(String userId) {
		return clearUserPrivate(userId);
	}

	/**
	 * removes a user from the logged in list.
	 * @param  userId  the id obtained from <code>login</code>
	 */
	private boolean clearUserPrivate(String userId) {

		if (userId==null || userId.equals("")) {
			return false;
		}

		String userName = _users.findUserName(userId);
		if (userName==null) {
			userName = userId;
		}

		// Only a session that was actually removed unlocks files, notifies listeners and logs a
		// Forced Logoff; an unknown id is logged and returns false.
		if (_users.removeUser(userId)) {
			System.out.println("clearUser: telling FileManager to unlock all files for "+userId);
			RmiFileManager fm = getFileManager();
			if (fm != null) {
				try {
					// Releases every file lock the file manager holds for this session id, so a
					// dropped client does not keep files locked.
					fm.unlockAll(userId);
				}
				catch (RemoteException re) {
					System.out.println("clearUser: ERROR RMI error with FileManager unlocking all files for "+userId+" Error "+re);
				}
			}
			else {
				System.out.println("clearUser:WARNING null FileManager. Failed to unlock files for "+userId);
			}
			fireUserLoggedOut(userId);
			
			LoginHistory lh = (LoginHistory)_loginHistory.get(userId);
			if (lh!=null) {
				// Clearing passes true to logOut here, while a voluntary logout passes false.
				lh.logOut(true);
				writeUtmp(userId, lh.application, getCallingClientHost(), "Forced Logoff", SUCCESSFUL_LOGIN);
			}
			else {
				writeUtmp(userId, "Unknown", getCallingClientHost(), "Forced Logoff", SUCCESSFUL_LOGIN);
			}

			System.out.println("logged user "+userId+ " out");

			return true;
		}
		else {
			System.out.println("clearUser: failed to remove user "+userId+" from user list");
		}

		return false;
	}


	/**
	 * lets the user manually disconnect
	 */
	@Override
	public boolean logout(String userId, String password) {

		if (userId==null || userId.equals("")) {
			return false;
		}

		// Get user name from info
		String userName = _users.findUserName(userId);
		if (userName==null) {
			System.out.println("logout: failed to get user for userId" + userId);
			writeUtmp(userId, "Unknown", getCallingClientHost(), "Logout Failed", "Unknown UserId");
			return false;
		}

		UserAuthenticationRequest authenticationRequest = new UserAuthenticationRequest(
				userName, password);
		// The request is flagged with setStoredPasswordAccepted(true), which login does not set;
		// the password is still checked before the session is removed.
		authenticationRequest.setStoredPasswordAccepted(true);
		try {
			authenticateUser(authenticationRequest);
			
			// The service's own logout runs whenever authenticateUser returns normally, before the
			// result is checked below; an exception from either call is logged at FINE, and the
			// check below still decides the outcome.
			if (_authenticationService != null)
				_authenticationService.logout(authenticationRequest);
		} catch (AuthenticationServiceException e) {
			logger.log(Level.FINE, "Error logging out user.", e);
		}

		if (!authenticationRequest.isAuthenticated()) {
			System.out.println("logout:User validatation failed for "+userName);
			writeUtmp(userName, "Unknown", getCallingClientHost(), "Logout Failed", "Invalid UserName/password");
			return false;
		}

		// The session is removed only after the password check passes; a false return at that
		// point means the id was already gone from the table.
		if (_users.removeUser(userId)) {
			System.out.println("logged user "+userId+ " out");
			LoginHistory lh = (LoginHistory)_loginHistory.get(userId);
			if (lh!=null) {
				lh.logOut(false);
			}
			fireUserLoggedOut(userId);
			writeUtmp(userId, lh != null ? lh.application : "Unknown", getCallingClientHost(), "Logged Out", SUCCESSFUL_LOGIN);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * sets a user's <code>ServerCallbackService</code>
	 */
	public boolean registerCallback(String userId, ServerCallbackService serverCallbackService) {
		// Empty ids are rejected here; the table decides whether the id belongs to a session.
		if (userId==null || userId.length()==0) {
			return false;
		}
		
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,"registerCallback:got "+serverCallbackService+" for "+userId);
		}

		boolean success =  _users.setCallbackForUser(userId, serverCallbackService);

		return success;
	}

	/**
	 * sets a user's callback url
	 */

	@Override
	@Deprecated
	public boolean registerUrl(String userId, String url) {
		// Rejects a null id, or an id equal to the url; any other pair goes to the table, and its
		// result is returned.
		if (userId==null || userId.equals(url)) {
			return false;
		}

		boolean success =  _users.setUrlForUser(userId, url);

		return success;
	}


	/** whether the user is logged in or not
	 */

	@Override
	public boolean isLoggedIn(String userId) {

		if (userId==null || userId.equals("")) {
			return false;
		}

		return _users.isLoggedIn(userId);
	}

	/**
	 * returns the callback service associated with the User Id
	 *
	 */
	public ServerCallbackService getCallbackForUserId( String userId) {

		if (userId==null || userId.length()==0) {
			return null;
		}

		ServerCallbackService rval;
		rval =  _users.getCallbackForUser(userId);
		return rval;
	}

	/**
	 * returns the fully qualified url for the callback object associated
	 * with the User Id
	 *
	 */

	@Override
	@Deprecated
	public String  getUrlForUser( String userId)
	{
		String rval;

		if (userId==null || userId.equals("")) {
			return null;
		}

		rval =  _users.getUrlForUser(userId);

		return rval;
	}


	/**
	 * saves the contents of the object state to the given file
	 * @param id   Identifier of the state file
	 */
	private synchronized boolean saveState(Identifier id) {

		// Writes a System Name header line, a blank line and then the ASCII serialization of the
		// session table. The method is synchronized, so two saves cannot interleave in one file.
		HecFile file = id.getFile();

		// get buffered writer
		System.out.println("saving "+file.getPath());

		try {
			BufferedWriter out = file.getBufferedWriter();
			if (out==null) {
				System.out.println("RmiLoginImpl.saveState: failed to get bufferedWriter");
				return false;
			}

			out.write("System Name=" + _users.getName());
			out.newLine();
			out.newLine();
			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			ser.serializeObject(_users);
			out.flush();
			out.close();
			file.close();
			return true;
		}
		catch (IOException e) {
			logger.log(Level.INFO, "Failed to open file "+_fileName, e);
		}

		return false;
	}

	/**
	 * load the logged in user state from file.
	 * @param id   Identifier of the state file
	 * @return true if the state is loaded false otherwise.
	 */
	public boolean loadState(Identifier id) {
		if (id == null) {
			return false;
		}

		HecFile file = id.getFile();

		logger.log(Level.INFO, "loading " + file.getPath());

		if (file.exists()) {
			try {

				BufferedReader input = file.getBufferedReader();
				HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
				// Deserializes into the existing _users object in place rather than creating a new
				// table.
				deser.deserializeObject(_users);
				input.close();
			} catch (FileNotFoundException e2) {
				logger.log(Level.WARNING, "Failed to find file " + id.getPath(), e2);
				return false;
			} catch (IOException e) {
				logger.log(Level.WARNING, "Failed to open file " + id.getPath(), e);
				return false;
			} catch (Exception e) {
				logger
						.log(Level.WARNING,
								"Caught exception " + e.toString() + " on file " + id.getPath(), e);
				return false;
			}
			logger.log(Level.INFO, "loaded file " + id.getPath() + " successfully");
			// Returns true only when the file exists and reads without any exception; every
			// failure is logged and returns false.
			return true;
		} else {
			logger.log(Level.WARNING, "file " + id.getPath() + " doesn't exist");
		}

		return false;
	}

	/**
	 * returns the class name for this object
	 */
	@Override
	public String getName() {
		return _rmiObjName;
	}

	/**
	 * returns the <code>RmiFileManager</code> object from the registry.
	 *
	 */

	@Override
	public RmiFileManager getFileManager()	{
		// Retries the registry lookup when no wrapper exists or its remote is gone, so a file
		// manager that comes up later is found; null means the lookup failed again.
		if (fmWrapper == null || fmWrapper.getRemote() == null) {
			fileManager();
		}
		if (fmWrapper == null)
			return null;
		return (RmiFileManager) fmWrapper.getRemote();
	}

	/**
	 * gets the <code>RmiFileManager</code> object from the registry.
	 *
	 */

	private void fileManager()
	{

		// Always points at the registry on the local host at this server's port; a lookup failure
		// is only logged and leaves fmWrapper as it was.
		stringUrl = "rmi://localhost:" + getRmiPort() + "/";
		// get a new RmiFileManager
		try {
			RmiFileManager fmi = (RmiFileManager) Naming.lookup(stringUrl
					+ "FileManager");
			fmWrapper = new RemoteWrapper(fmi);
			fmWrapper.setExported(true);
		}
		catch(Exception e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.WARNING, "Can't find filemanager at "
						+ stringUrl + "FileManager", e);
			}
			else {
				logger.log(Level.WARNING, "Can't find filemanager at "
					+ stringUrl + "FileManager");
			}
		}
	}


	public void startServer() {
		try {
			// init runs first, so the state file id and the users folder exist before the server
			// is bound; any failure is logged, not thrown.
			init();
			_server.rebindServer(stringUrl);

		} catch (Exception e) {
			logger.log(Level.WARNING, "Exception getting server name", e);
		}

	}

	/**
	 * checks the UserLoginInfo object<code>uli</code>.  Returns true if
	 * a user has not checked in when he was supposed to. False otherwise.
	 */
	private boolean isUserDisconnected(UserLoginInfo uli) {
		boolean disconnected = false;

		long lastCheckInTime = uli.getLastCheckInTime();
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - lastCheckInTime;
		
		// With the default 15 minutes the limit is 900000 ms: a last check-in 16 minutes ago,
		// 960000 ms, counts as disconnected, and exactly 15 minutes does not.
		long MAX_DIFF_TIME = (_heartBeatTime * 60)*1000;

		if (diff > MAX_DIFF_TIME) {
			disconnected = true;
		}

		return disconnected;
	}

	/**
	 * removes  all users who have timed out waiting for them to check in.
	 */
	private void removeDisconnectedUsers() {
		UserLoginInfo uli = null;

		Vector users = _users.getUserList();

		// Walks from the end so that, if getUserList returns the live list, removals by
		// clearUserPrivate do not shift entries not yet visited.
		for (int i=users.size()-1; i>=0; i--)	{
			uli = (UserLoginInfo) users.get(i);
			if (isUserDisconnected(uli)) {
				clearUserPrivate(uli.getUserId());
			}
		}


	}

	/**
	 * returns  PaswordEntry for associated user
	 */
	private PasswordEntry authenticateUser(UserAuthenticationRequest authenticationRequest) throws AuthenticationServiceException {
		return _authenticationService.authenticateUser(authenticationRequest);
	}

	/**
	 * Opens the existing state file under this server's name and creates it when openFile returns
	 * null; with no file manager it prints a note and returns null.
	 */
	private Identifier getId(Identifier id)
	throws RemoteException {
		Identifier id2 = null; // to be returned
		if (fmWrapper != null && fmWrapper.getRemote() != null) {
			id2 = ((RmiFileManager) fmWrapper.getRemote()).openFile(
					_rmiObjName, id);
			if (id2 == null)
				id2 = ((RmiFileManager) fmWrapper.getRemote()).newFile(
						_rmiObjName, id);
			return id2;
		}
		System.out.println("RmiLoginImpl.getId: no file manager");
		return null;
	}

	/*
	 * sets the server object and passes it the file manager reference.
	 */
	protected void setServer(PortableRmiObject server) {
		// The server object gets the same file manager wrapper, so both use one lookup.
		_server = server;
		_server.setFileManager(fmWrapper);
	}

	@Override
	public String[] getLoggedInUsers()
	{
		return _users.getLoggedInUsers();
	}

	@Override
	public Vector getLoggedInUsersInfo()
	throws RemoteException {
		return getLoggedInUsersInfoPrivate();
	}
	/**
	 * get the logged in user info for all logged in user
	 */
	private Vector getLoggedInUsersInfoPrivate()
	{
		UserLoginInfo uli;

		Vector v = _users.getUserList();
		int size = v.size();
		Vector retVec = new Vector(size);

		UserLoginStatus uls;
		PasswordEntry entry;

		// Copies each session into a UserLoginStatus snapshot. The callback is set only when the
		// session has a callback service, and the failure count keeps its default when no entry
		// exists for the login name.
		for (int i=0; i <size; i++) {
			uli = (UserLoginInfo) v.get(i);
			uls = new UserLoginStatus();
			uls.appName = uli._application;
			uls.userId = uli._userId;
			uls.url = uli._url;
			uls.loginTime = uli._loginTime;
			if (uli.getServerCallbackService()!=null) {
				uls.callback = uli.getServerCallbackService().getCallback();
			}
			entry = getPasswordEntry(uls.getLoginName());
			if (entry!=null) {
				uls.loginFailureCnt = entry.getLoginFailureCnt();
			}
			uls.userName = getUserFullName(uls.userId);
			retVec.add(uls);
		}

		return retVec;
	}

	@Override	
	@Deprecated
	public String[] getLoggedInURLs() {
		return _users.getLoggedInURLs();
	}



	/**
	 * returns a <code>UserProfile</code> for the given pe and id
	 */
	private UserProfile getUserProfile(PasswordEntry pe, String userId, Addressing callbackServerAddress) {
		if(pe==null) {
			return null;
		}
		// Permissions are taken from the entry's user types at the moment the profile is built.
		ApplicationPermissionCollection[] permissions = getPermissions(pe);
		return new UserProfile(pe, userId, permissions, callbackServerAddress);
	}


	/**
	 * returns an array of <code>ApplicationPermissionCollection</code>
	 */
	private ApplicationPermissionCollection[] getPermissions(PasswordEntry pe) {
		if (pe == null) {
			return null;
		}

		Vector userTypes = pe.getUserTypeNames();

		int size = userTypes.size();
		// The array has one slot per user type name in the entry, in the same order. A name
		// missing from the user type file leaves a null slot, so types a and b with only b defined
		// give [null, permissions of b], and callers must allow null elements.
		ApplicationPermissionCollection[] permissions = new ApplicationPermissionCollection[size];
		UserTypeEntry ute;

		for (int i = 0; i < size; i++) {
			ute = _userTypeFile.getUserType(userTypes.get(i).toString());
			if (ute != null) {
				permissions[i] = ute.getPermissions();
			}
		}

		return permissions;
	}


	@Override
	public boolean shutdown(int shutDownType, int waitSeconds)
	{
		String host = "unknown";
		try {
			// Host and caller are looked up only for the log line; the inherited shutdown does the
			// work, and true is returned regardless.
			host = getClientHost();
		}
		catch (Exception e) {}

		logger.log(Level.INFO, getName()+" told to shutDown in "+waitSeconds+" seconds from host "+host+" user "+ UserId.getUserId());
		shutdown(waitSeconds);
		return true;
	}


	/**
	 * returns a status string for the object
	 */
	@Override
	public String getStatusString(int statusType)
	{
		if( _shuttingDown)
			return "Shutting Down";

		// Singular only for exactly one user: 1 gives 1 User, while 0 and 2 give 0 Users and 2
		// Users.
		int unum = _users.size();
		String users = " Users";
		if( unum == 1)
			users = " User";
		return  "" + unum + users;
	}


	/**
	 * pauses or resumes the server
	 */
	@Override
	public boolean  setPaused(boolean pause) {

		// Pausing or resuming during shutdown is refused with false. Otherwise the flag changes
		// and a pause or resume event fires, even if the server was already in that state.
		if (_shuttingDown) {
			return false;
		}

		_paused  = pause;
		if (pause == true)
			super.firePauseEvent();
		else
			super.fireResumeEvent();

		return true;
	}

	/**
	 * get detailed reporting status
	 */
	@Override
	public StringBuffer getStatus(StringBuffer sb)
	{
		if (sb==null) {
			sb = new StringBuffer();
		}

		// Builds key=value pairs split by semicolons, such as Started=...;Total Logins=2;Active
		// Clients=1;... . Before any login, Last Login Time shows the epoch, because
		// _lastLoginTime is still 0.
		sb.append("Started=");
		sb.append(getControllableServerStartTime());
		sb.append(";");
		sb.append("Total Logins=");
		sb.append(_totalLogins);
		sb.append(";");
		Vector v = getLoggedInUsersInfoPrivate();
		sb.append("Active Clients=");
		if (v!=null) {
			sb.append(v.size());
		}
		else {
			sb.append("unknown");
		}
		sb.append(";");
		sb.append("Number of Unknown Login Attempts=");
		sb.append(_unknownUserCnt);
		sb.append(";");
		sb.append("Number of failed Login Attempts=");
		sb.append(getLoginFailures());
		sb.append(";");
		sb.append("Last Login Time=");
		sb.append(new Date(_lastLoginTime));

		return sb;
	}

	/** number of failed login attempts
         */
	private int getLoginFailures() {
		int loginFailureCount = _authenticationService.getLoginFailureCount();
		
		
		return loginFailureCount;
	}

	@Override
	public boolean isPaused() {
		return _paused;
	}

	/**
	 * return Status Object (not rmi objects) of this object
	 */
	@Override
	public StatusObject getStatusObject(int statusType) {
		// Gathers counts, user lists and times into a LoginServerStatus; the owner is the OS
		// account running the server, and the status also carries this server object.
		LoginServerStatus lss = new LoginServerStatus();
		lss.setStatusType(statusType);
		lss.setUserList( getLoggedInUsers());
		lss.setUnknownUserCnt(_unknownUserCnt);
		lss.setUnknownUserList(_unknownUserHistory);
		lss.setStartTime(getControllableServerStartTime());
		lss.setOwner(System.getProperty("user.name"));
		lss.setLastLoginTime(new Date(_lastLoginTime).toString());
		lss.setTotalLogins(_totalLogins);
		lss.setLoginServer(this);

		return lss;
	}

	/**
	 * change password
	 */
	@Override
	public boolean changePassword( String userName, String password)
	{
		// A null name, a null password or no authentication service all give false; otherwise the
		// service's result is returned.
		if (userName==null || password==null) {
			return false;
		}

		if( _authenticationService == null)
			return false;

		return _authenticationService.changePassword(userName,password);
	}

	/**
	 * returns the list of user type entries
	 */
	@Override
	public List<UserTypeEntry> getUserTypeFileList() {
        // Returns an empty list rather than null when no user type file was read.
        if (_userTypeFile == null) {
            return new ArrayList<>();
        }
        return _userTypeFile.getEntries();
	}
	/**
	 * returns the list of user type entries for display.
	 */
	@Override
	public List<UserTypeEntry> getDisplayUserTypeFileList() {
        if (_userTypeFile == null) {
            return new ArrayList<>();
        }
        return _userTypeFile.getDisplayEntries();
	}

	@Override
	public void addUserManagementListener(UserManagementListener listener) {
		_userManagementListeners.add(listener);
	}

	@Override
	public void removeUserManagementListener(UserManagementListener listener) {
		_userManagementListeners.remove(listener);
	}

    /**
     * Runs each user-management listener through the thread pool but waits on each Future before
     * submitting the next, so listeners run one at a time on pool threads, with the caller's user
     * id passed along. Each UserManagementException from a listener is collected, and they are
     * thrown together once the loop ends. Other failures are dropped, and an interrupt ends the
     * loop early while still throwing whatever was collected.
     */
    private void fireEvent(UserManagementEvent event) throws UserManagementExceptionList {
    	// Read here, on the calling thread, and handed to each callable.
    	String callingUserId = UserId.getUserId();

    	UserManagementExceptionList userManagementExceptionList = null;
    	ExecutorService executorService = getExecutorService();

		List<Future<Void>> futureList = new ArrayList<Future<Void>>();
		for (UserManagementListener listener : _userManagementListeners) {

			UserManagementEventCallable call = new UserManagementEventCallable(listener, event,
					callingUserId);

			Future<Void> submit = executorService.submit(call);
			futureList.add(submit);

			try {
				submit.get();
			} catch (InterruptedException e) {
				break;
				// quit
			} catch (ExecutionException e) {
				Throwable t = e.getCause();
				if (t instanceof UserManagementException) {
					if (userManagementExceptionList == null) {
						userManagementExceptionList = new UserManagementExceptionList(
								(UserManagementException) t);
					} else {
						userManagementExceptionList.add((UserManagementException) t);
					}
				}
			}
		}
    	if (userManagementExceptionList != null) {
    		throw userManagementExceptionList;
    	}
    }

    private ExecutorService getExecutorService() {
		// Created on first use and kept; a cached pool reuses idle threads from one event to the
		// next.
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
    	return executor;
	}

	/**
	 * add a password entry
	 */
	@Override
	public int addPasswordEntry(PasswordEntry pe, String profile, String officeID)
	throws UserManagementExceptionList, RemoteException
	{
		// A null entry returns 1; any other value comes from the service, and only 0 goes on to
		// create the folder and fire the event.
		if (pe==null) {
			return 1;
		}

		int rv = _authenticationService.addPasswordEntry(pe, officeID);
		if (rv == 0) {
			String userDir;
			if (pe.getUserDir()!=null && pe.getUserDir().length()>0) {
				userDir = pe.getUserDir();
			}
			else {
				// The default folder is the base directory, /users/, the name and a slash; the
				// name abc gives <base>/users/abc/.
				userDir = _baseDir + USERDIR + pe.getUserName()+"/";
			}

			// Make new directory
			RmiFileManager fm = getFileManager();
			Identifier id = new Identifier(userDir);
			// Without a file manager the entry stays added, but no folder is made and no profile
			// is copied.
			if (fm == null) {
				logger.log(Level.WARNING, "addPasswordEntry: No FileManager to create user directory");
			}
			else {
				try {
					fm.newFile(_rmiObjName, id);
				}
				catch (RemoteException re) {
					logger.log(Level.WARNING, "addPasswordEntry: RMI Error with FileManager creating "+id.getPath(), re);
				}
			}

			// Copy in any files specified by the profile
			if (profile != null && fm != null) {
				// Profiles are folders under the profiles directory of the shared users folder,
				// the same ones getProfiles lists; the whole folder is copied into the new user's
				// folder.
				Identifier profileId = new Identifier(_baseDir + USERDIR + "CWMS" + "/profiles/"+profile);
				try {
					if (!fm.copyDirectory(profileId, id)) {
						logger.log(Level.WARNING, "addPasswordEntry: failed to copy profile "+profile+" to user's directory");
					}
				}
				catch (RemoteException re) {
					logger.log(Level.WARNING, "addPasswordEntry: RMI Error coping profile "+profile, re);
				}
			}
			
			PasswordEntryAddedEvent event = new PasswordEntryAddedEvent(pe);
			// Listener failures surface as a UserManagementExceptionList after the entry has
			// already been added, so that exception does not mean the add was undone.
			fireEvent(event);
		}

		return rv;
	}

	/**
	 * delete a password entry
	 */
	@Override
	public int deletePasswordEntry( PasswordEntry pe)
	throws UserManagementExceptionList, RemoteException {

		if (pe==null) {
			return 1;
		}

		String userName = pe.getUserName();
		
		// Refuses with 5 while any session of this name is logged in, checking every id the table
		// holds for the name; nothing is deleted in that case.
		String[] userIds = _users.findUserIds(userName); // get all user ids assigned to this userName
		for (int i=0; i<userIds.length; i++) {
			if (isLoggedIn(userIds[i])) {
				logger.log(Level.INFO, "User "+userName+" still logged in as "+userIds[i]);
				return 5;
			}
		}

		// synch on _authenticationService so that no one can add a
		// password entry in the middle of deleting or deleting in
		// the middle of adding a user.
		synchronized( _authenticationService ) {
			
			System.out.println("deleting user "+userName+" from the system");
			PasswordEntry deletePasswordEntry = _authenticationService.deletePasswordEntry(pe);
			PasswordEntryDeletedEvent event = new PasswordEntryDeletedEvent(deletePasswordEntry);
			fireEvent(event);
		}
		// Returns 0 whenever the name had no live session, whatever the service returned for the
		// entry.
		return 0;
	}


	/**
	 * Locks a user account
	 */
	@Override
	public boolean lockUser(String userName)
	throws UserManagementExceptionList {
		if (userName == null) {
			return false;
		}
		
		boolean tf = _authenticationService.lockUser(userName);	
		if (tf) {
			PasswordEntry pe = getPasswordEntry(userName); //new password entry
			// No previous entry is sent, so listeners receive null as the old value and the entry
			// read after locking as the new one.
			PasswordEntryUpdatedEvent event = new PasswordEntryUpdatedEvent(null, pe);
			fireEvent(event);
		}
		return tf;
	}

	/**
	 * Unlocks a user account
	 */
	@Override
	public boolean unlockUser(String userName)
	throws UserManagementExceptionList {
		if (userName == null) {
			return false;
		}

		boolean tf = _authenticationService.unlockUser(userName);
		if (tf) {
			// As with locking, the event carries null as the old entry and the entry read after
			// unlocking as the new one.
			PasswordEntryUpdatedEvent event = new PasswordEntryUpdatedEvent(null,
					_authenticationService.getPasswordEntry(userName));
			fireEvent(event);
		}

		return tf;
	}

	/**
	 * modify a password entry
	 */
	@Override
	public int updatePasswordEntry(PasswordEntry newEntry, String officeID) throws UserManagementExceptionList, RemoteException{
		if (newEntry==null) {
			return 1;
		}

		// The old entry is read before the update so the event can carry both states; the event
		// fires only when the service returns 0.
		PasswordEntry oldEntry = _authenticationService.getPasswordEntry(newEntry.getUserName());
		int rv = _authenticationService.updatePasswordEntry(newEntry, officeID);

		if (rv == 0) {
			PasswordEntryUpdatedEvent event = new PasswordEntryUpdatedEvent(oldEntry, newEntry);
			fireEvent(event);
		}

		return rv;
	}

	/**
	 * reload the authentication service, encryption type and user type files
	 */
	@Override
	public void reload()
	{
		// The property is read only to check that it is set; the new user type files are then read
		// from its current value.
		String baseDir = System.getProperty("CWMS_HOME");
		if (baseDir == null) {
			logger.log(Level.WARNING, "reload: Failed to find 'CWMS_HOME' property");
			return;
		}

		// Resets authenticator
		initAuthServices();

		initEncryptionType();

		// Each file is replaced by a newly read one while holding the lock of the old object.
		synchronized(_userTypeFile) {
			UserTypeFile utf = new UserTypeFile(baseDir);
			_userTypeFile = utf;
		}

		synchronized(_appUserTypes) {
			ClientAppUserTypesFile cautf = new ClientAppUserTypesFile(baseDir);
			_appUserTypes = cautf;
		}
	}

	/**
	 * returne list of user type for a given application in vector
	 *
	 */
	@Override
	public Vector getUserTypesForApp(String app)
	{
		// A null app, or no loaded file, gives null rather than an empty vector.
		if (app==null) {
			return null;
		}
		if (_appUserTypes == null) {
			return null;
		}

		return _appUserTypes.getUserTypesForApp(app);

	}

	/**
	 * return user's full name 
	 */
	@Override
	public String getUserFullName(String userId) {
		String retval = _authenticationService.getUserFullName(userId);
		
		return retval;
	}
	
	
	/**
	 * returns the base directory for Directory
	 */
	@Override
	public String getBaseDirectory()
	{
		return _baseDir;
	}

	/**
	 * called by the rmi subsystem when no clients reference this object.
	 * Only logs the call.
	 */
	@Override
	public void unreferenced()
	{
		logger.log(Level.CONFIG, "RmiLoginImpl.unreferenced:");
	}

	/**
	 * return vector containing name of profiles
	 */

	@Override
	public Vector getProfiles() {
		// Only subdirectory names are returned: plain files in the profiles folder are ignored,
		// and a missing folder gives an empty vector.
		Vector v = new Vector();

		File f = new File(_baseDir + "/users/"+"CWMS"+"/profiles");
		if (!f.exists() || !f.isDirectory()) {
			return v;
		}

		File [] profiles = f.listFiles();

		if (profiles == null || profiles.length == 0) {
			return v;
		}

		for (int i=0; i<profiles.length; i++) {
			if (profiles[i].isDirectory()) {
				v.add(profiles[i].getName());
			}
		}

		return v;
	}

	/**
	 * return users login history
	 */
	@Override
	public Hashtable getLoginHistory() {
		return _loginHistory;
	}

	@Override
	public void postAction(String clientType, Action action, Object optArg) {
		logger.log(Level.INFO, "postAction: clientType="+clientType+" action="+action);

		final String clientType_ = clientType;
		final Action action_ = action;
		final Object optArg_ = optArg;

		// Read on the calling thread, before the worker starts, and used to skip the sender's own
		// session.
		final String fromUserId = UserId.getUserId();

		// Delivery runs on a new thread, so postAction returns at once. A session receives the
		// action when its application name equals clientType ignoring case, or when clientType is
		// all in any case.
		Thread t = new Thread() {
			@Override
			public void run() {
				// get a list of app/urls
				Vector v = getLoggedInUsersInfoPrivate();	// of UserLoginStatus
				if (v == null || v.size() == 0) {
					return;
				}

				UserLoginStatus uls;
				LoginCallback callback;
				for (int i = 0; i < v.size(); i++) {
					uls = (UserLoginStatus) v.get(i);
					if (!uls.userId.equals(fromUserId)
							&& (uls.appName.equalsIgnoreCase(clientType_) || "all".equalsIgnoreCase(clientType_))) {
						callback = uls.callback;
						logger.log(Level.INFO, "postAction: posting to "
								+ uls.getUrl());
						postActionToCallback(callback, action_, optArg_);
					}
				}
			}
		};

		t.start();
	}


	/**
	 * post action to callback
	 */

	private void postActionToCallback(LoginCallback callback, Action action, Object arg) {
		// Sessions without a callback are skipped, and a failing callback is only logged, so
		// delivery to the other sessions goes on.
		if (callback == null) {
			return;
		}

		try {
			callback.postAction(action, arg);
		} catch (Exception e) {
			logger.log(Level.WARNING, "postActionToUrl: Exception posting action to "
					+ callback, e);
		}
	}

	@Override
	public List getUnknownLoginHistory() {
		return _unknownUserHistory;
	}

	/**
	 * notifies the <code>RmiLoginListener</code> of all logged in users.
	 */

	protected void notifyLoginListener(RmiLoginListener listener)
	{
		UserLoginInfo info;
		Vector v = _users.getUserList();
		UserIdKey uiKey = null;
		PasswordEntry pe;
		ApplicationPermissionCollection[] appPerms;

		// Replays every current session to one listener with its key and permissions; the first
		// RMI error stops the replay, and later sessions are not sent to that listener.
		for (int i=0; i< v.size(); i++) {
			info = (UserLoginInfo) v.get(i);
			pe = _authenticationService.getPasswordEntry(info.getUserName());
			appPerms = getPermissions(pe);

			uiKey = new UserIdKey(info.getUserId(), info.getKey(), appPerms);

			try {
				listener.userLoggedIn(uiKey);
			}
			catch (RemoteException re) {
				logger.log(Level.WARNING, "notifyLoginListener: RMI Error contacting RmiLoginListener", re);
				break;
			}
		}
	}

	protected void fireUserLoggedIn( String userId, UserProfile profile)
	{
		// The inherited userLoggedIn is told first, then each registered listener.
		UserIdKey uikey = new UserIdKey(userId, profile.getKey(), profile.getPermissions());
		userLoggedIn(uikey);

		LoginListenerContainer listener;

		// Iterates from the end so that remove(i) does not shift entries not yet visited; null
		// containers and listeners that throw RemoteException are dropped from the list.
		for (int i = _loginListeners.size()-1; i >= 0; i--) {
			listener = (LoginListenerContainer) _loginListeners.get(i);
			if (listener == null || listener.listener == null) {
				_loginListeners.remove(i);
				continue;
			}

			try {
				listener.listener.userLoggedIn(uikey);
			}
			catch (RemoteException re) {
				logger.log(Level.WARNING, "fireUserLoggedIn: RMI Error notifing "+listener.url, re);
				_loginListeners.remove(i);
			}
		}
	}
	protected void fireUserLoggedOut( String userId)
	{
		// Queues the id and wakes the logout thread, both under the thread's monitor, which run
		// also uses for its wait; the caller never waits on remote listeners.
		synchronized (_logoutThread) {
			_logoutThread.addUser(userId);
			_logoutThread.notify();
		}
	}
	/**
	 * add a <code>RmiLoginListener</code> object to the list
	 */
	@Override
	public void addRmiLoginListener(RmiLoginListener listener) {

		if (listener == null) {
			return;
		}

		// The container supplies the listener's url; a listener without one is ignored, since urls
		// are how listeners are matched and replaced.
		LoginListenerContainer newLl = new LoginListenerContainer(listener);

		if (newLl.url == null) {
			return;
		}

		synchronized(_loginListeners) {
			// Any listener already registered under the same url is replaced, so a client that
			// registers again is not notified twice.
			for (int i = _loginListeners.size()-1; i >= 0; i--) {
				LoginListenerContainer ll = (LoginListenerContainer) _loginListeners.get(i);
				if (ll.url.equals(newLl.url)) {
					_loginListeners.remove(i);
				}
			}
	
			_loginListeners.add(newLl);
		}

		// The list is saved before the replay, so the file is current even if notifying the new
		// listener fails.
		saveLoginListeners();

		// notify
		notifyLoginListener(listener);
	}

	/**
	 * gets the name of the file where saved <code>RmiLoginListeners</code>
	 * are stored.
	 */
	private String getLoginListenerFilename() {
		return RMAIO.parsePathName("$CWMS_HOME/dated/logs/caviServers/loginServer.callbacks");
	}

	/**
	 * load rmi login listeners from file
	 */

	private void loadLoginListeners() {
		ObjectInputStream in = null;
		String fileName = getLoginListenerFilename();
		
		int objectsRead = 0;

		// A missing file only logs a warning, so the first start runs with no saved listeners.
		try {
			in = new ObjectInputStream(new FileInputStream(fileName));
		}
		catch (IOException ioe) {
			logger.log(Level.WARNING, "loadLoginListeners: Error opening file "+fileName, ioe);
			return;
		}

		try {
			Object obj;

			// Reads until the stream ends; ObjectInputStream signals the end with EOFException,
			// which is the normal exit and logs the count. Only MarshalledObjects that hold a
			// LoginListenerContainer are kept.
			while ((obj = in.readObject()) != null) {
				if (obj instanceof MarshalledObject) {
					MarshalledObject mo = (MarshalledObject)obj;
					obj = mo.get(); // now it is the LoginListenerContainer
					if (obj instanceof LoginListenerContainer) {
						_loginListeners.add(mo.get());
						objectsRead++;
					}
				}
			}
		}
		catch (EOFException eof) {
			logger.log(Level.INFO, "loadLoginListeners: loaded " + objectsRead + " stubs");
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "loadLoginListeners: Error reading file "+fileName
					+" Read "+objectsRead, e);
		}

		try {
			if (in!=null) {
				in.close();
			}
		}
		catch (IOException ioe) {
			logger.log(Level.FINEST, "Error closing input stream.", ioe);
		}

		return;
	}

	/**
	 * save the list of loginListeners to a file for reload.
	 */
	private void saveLoginListeners() {
		synchronized(_loginListeners) {
			ObjectOutputStream out = null;
			String fileName = getLoginListenerFilename();

			// Creates the parent folders before the file is opened.
			File f = new File(fileName).getParentFile();
			f.mkdirs();

			try {
				out = new ObjectOutputStream(new FileOutputStream(fileName));
			}
			catch (IOException ioe) {
				System.out.println("saveLoginListeners: Error opening file "+fileName+" Error:"+ioe);
				return;
			}

			LoginListenerContainer ll;
			boolean anError = false;

			for (int i = 0; i < _loginListeners.size(); i++) {
				ll = (LoginListenerContainer) _loginListeners.get(i);
				// File managers and application servers are not saved; other listeners are wrapped
				// in MarshalledObject, which loadLoginListeners unwraps.
				if ((ll.listener instanceof RmiFileManager) || (ll.listener instanceof RmiApp)) {
					continue;
				}
				try {
					out.writeObject(new MarshalledObject(ll));
				}
				catch (IOException ioe) {
					System.out.println("saveLoginListeners: Error writing to "+fileName+" Error:"+ioe);
					anError = true;
					break;
				}
			}

			try {
				if (out != null) {
					out.flush();
					out.close();
				}

				// After a write error the file is deleted, so the next start does not load a
				// partial list.
				if (anError == true) {
					(new File(fileName)).delete();
				}
			}
			catch (IOException ioe) {
				System.out.println("saveLoginListeners: Error closing file "+fileName+" Error:"+ioe);
			}

			return;
		}
	}

	/**
	 * removes a <code>RmiLoginListener</code> object from the list
	 */
	@Override
	public void removeRmiLoginListener(RmiLoginListener listener) {
		if (listener == null) {
			return;
		}

		String url=null;

		try {
			// Listeners are matched by url, so the remote listener must answer getServerUrl; an
			// RMI error leaves the list unchanged.
			url = listener.getServerUrl();
		}
		catch (RemoteException re) {
			System.out.println("removeRmiLoginListener: RMI Error getting URL for RmiLoginListener "+re);
			return;
		}

		LoginListenerContainer ll;

		// start at front because shouldn't be at back.
		for (int i = 0; i<_loginListeners.size(); i++) {
			ll = (LoginListenerContainer) _loginListeners.get(i);
			// Only the first match is removed, and the list is saved afterwards whether or not
			// anything matched.
			if (url.equals(ll.url)) {
				_loginListeners.remove(i);
				break;
			}
		}

		saveLoginListeners();
	}



	/**
	 * writes login info to server dir
	 */
	private void writeUtmp(String user, String app, String host,
			String action, String why) {

		// The startup call gives a line like <date>|LoginServer|LoginServer|LocalHost|Startup|| :
		// date, user, app, host, action and reason, each followed by the separator.
		StringBuffer buf = new StringBuffer(100);

		buf.append(new Date().toString());
		buf.append(UTMP_SEPARATOR);
		buf.append(user);
		buf.append(UTMP_SEPARATOR);
		buf.append(app);
		buf.append(UTMP_SEPARATOR);
		buf.append(host);
		buf.append(UTMP_SEPARATOR);
		buf.append(action);
		buf.append(UTMP_SEPARATOR);
		buf.append(why);
		buf.append(UTMP_SEPARATOR);
		buf.append("\n");

		String msg = buf.toString();

		if (_utmpLog == null) {
			System.out.println(msg);
		}
		else {
			_utmpLog.write(msg);
			// Flushed after every line, so the log is current if the process stops.
			_utmpLog.flush();
		}
	}

	/*
	 * Override to provide proxies.
	 */
	@Override
	protected Remote getClientSideProxies(Remote remote) {
		// Wraps the stub twice: first in a ReconnectProxy bound to the server URL, then in a
		// NotifyUserProxy, so client calls reach NotifyUserProxy first. If building the reconnect
		// layer fails, the error is printed and only the notify layer is added.
		Remote server = super.getClientSideProxies(remote);
		try {
			String url = getUrl();
			System.out.println(url);
			server = (RmiLogin) Proxy.newProxyInstance(server.getClass()
					.getClassLoader(), new Class[] { RmiLogin.class },
					new ReconnectProxy(server, getServerUrl()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		server = (RmiLogin) Proxy.newProxyInstance(server.getClass().getClassLoader(), new Class[] {RmiLogin.class},
				new NotifyUserProxy(server,
						"Unable to communicate with LoginServer "));
		return server;
	}
	
	@Override
	protected  Remote getServerSideProxies(ClassLoader cl) {
		Remote server = super.getServerSideProxies(cl);
		
		// The AclServerProxy is stored in the inherited _aclServerProxy field and given this
		// object as its AclServer.
		_aclServerProxy = new AclServerProxy(server, this);
		server = (RmiLogin) Proxy.newProxyInstance(cl,
				new Class[] { RmiLogin.class },
				_aclServerProxy);
		return server;
	}
	
	@Override
	public boolean checkServerPermission(UserIdKey userIdKey, String cmd)  {
		// The inherited check must pass first; after that, login is allowed for any non-null key
		// and command.
		if (!super.checkServerPermission(userIdKey, cmd)) {
			return false;
		}
		
		if (userIdKey==null || cmd==null) {
			return false;
		}
		
		if (cmd.equals("login")) {
			return true;
		}
	
		String user = RMAIO.userNameFromUserId(userIdKey.userId);
		PasswordEntry pe = _authenticationService.getPasswordEntry(user);
		ApplicationPermissionCollection[] apc = getPermissions(pe);
	
		// Starts at 4, so commands that need no application permission pass.
		int ok = 4;
		
		// User administration commands need level 4 or more on ServerAdmin.usersTab, and other
		// commands listed in _adminCmdTable need it on ServerAdmin.serverTab; any result below 4
		// denies. A user with no entry gets null permissions from getPermissions.
		if( cmd.equals("resetUser") || cmd.equals("clearUser")
				||      cmd.equals("addPasswordEntry")
				||      cmd.equals("deletePasswordEntry")
				||      cmd.equals("updatePasswordEntry")   ) {
			ApplicationPermission ap = new ApplicationPermission("ServerAdmin.usersTab",
					4);
			ok = HecSecurityManager.checkPermission(ap, apc);
		}
		else if(_adminCmdTable.get(cmd) != null)
		{
			ApplicationPermission ap = new ApplicationPermission("ServerAdmin.serverTab",
					4);
			ok = HecSecurityManager.checkPermission(ap, apc);
		}
		
		if (ok < 4) {
			return false;
		}
		
		return true;
	}	

	@Override
	public String getAclFileName() {
		// The LoginServer.aclFile property overrides the default path.
		String s = System.getProperty("LoginServer.aclFile");
		if (s!=null) {
			return s;
		}

		return "$CWMS_HOME/config/acl/LoginServer.acl";
	}

	@Override
	public int getLoginListenerUrlCount() {
		return _loginListeners.size();
	}

	@Override
	public LoginListenerContainer getLoginListenerUrl(int idx) {
		LoginListenerContainer listener;
		synchronized (_loginListeners) {
			// An index past the end gives null instead of an exception, while a negative index
			// still throws from Vector.get.
			if (idx < _loginListeners.size())
				listener = (LoginListenerContainer) _loginListeners.get(idx);
			else
				listener = null;
			_loginListeners.notify();
		}

		return listener;
	}

	@Override
	public List getLoginListenerUrls() {
		List list = new ArrayList();

		// Builds a new list, so callers cannot change the registered list through it.
		for (int i = 0; i < _loginListeners.size(); i++) {
			list.add(_loginListeners.get(i));
		}

		return list;
	}

	/**
	 * Thread to notify user's logged out. We are not waiting from RMI to return
	 * so we have this thread do it in the background.
	 */
	public class LogoutThread extends Thread {
		/**
		 * Queue of logged-out ids; addUser adds to it and run clears it, both while holding this
		 * thread's monitor.
		 */
		private Vector _users = new Vector();

		public LogoutThread() {
			super("Logout Notification Thread");
			// A daemon thread, so it never keeps the JVM running.
			setDaemon(true);
			setPriority(3);
		}

		public synchronized void addUser(String userId) {
			// Logout keys carry -1 as the key and no permissions.
			_users.add(new UserIdKey(userId, -1L,null));
		}

		@Override
		public void run() {
			UserIdKey userIdKey;
			LoginListenerContainer listener;

			// Each pass tells the inherited userLoggedOut and every listener about each queued id,
			// dropping listeners that fail. It then clears the queue and waits for the next notify
			// from fireUserLoggedOut.
			while (true) {
				for (int j = 0; j < _users.size(); j++) {
					userIdKey = (UserIdKey) _users.get(j);

					userLoggedOut(userIdKey);

					for (int i = _loginListeners.size() - 1; i >= 0; i--) {

						listener = (LoginListenerContainer) _loginListeners.get(i);
						if (listener == null || listener.listener == null) {
							_loginListeners.remove(i);
							continue;
						}

						try {
							listener.listener.userLoggedOut(userIdKey);
						} catch (RemoteException re) {
							System.out.println("fireUserLoggedOut: RMI Error " + re);
							_loginListeners.remove(i);
						}
					}
				}

				synchronized (this) {
					_users.clear();

					if (_users.size() == 0) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
				} // sync
			} // while
		}
	}
	/**
	 * A little thread to clean up user logins that might have been dropped
	 * by earlier clients.
	 */
	private class CleanUserThread extends Thread {
		private List _clients;
		private String _userName;
		private String _currentUserId;

		public CleanUserThread(String userName, String currentUserId, List clientsForUser) {
			super("Clean User Thread for "+userName);
			_userName = userName;
			_clients = clientsForUser;
			_currentUserId = currentUserId;
		}

		@Override
		public void run() {
			UserLoginInfo info;
			// Works on the list captured at login time, not on a fresh read of the table.
			for (int i=0; i<_clients.size(); i++) {
				info = (UserLoginInfo) _clients.get(i);
				if (!info.getUserId().equals(_currentUserId)) {
					if (isUserDisconnected(info)) {
						clearUserPrivate(info.getUserId());
					}
				}
			}
		}

	}

	@Override
	public UserGroupList getUserPrivilegeGroups(String username) throws RemoteException, UserManagementExceptionList {
		
		return _authenticationService.getUserGroupList(username);
	}

	@Override
	public void postMessage(String destinationUserId, String sourceUserId, String sourceUserUrl,
			String msg, int messageType) throws RemoteException {

		// Looks up the destination session's callback service and forwards the message through it.
		ServerCallbackService destinationServerCallbackService = getCallbackForUserId( destinationUserId );
		destinationServerCallbackService.postMessage(sourceUserId, sourceUserUrl, msg, messageType );
	}

	@Override
	public void setClientAlive() {
		// The caller's own id identifies the session. The time stamped here is what
		// isUserDisconnected compares against, so a client must call this more often than the
		// heartbeat period to stay logged in.
		String userId = UserId.getUserId();
		
		// Mark that this client is alive by adding the current timestamp to the UserLoginInfo.
		UserLoginInfo userLoginInfo = _users.getUserLoginInfo(userId);
		userLoginInfo.setLastCheckInTime();
	}

	@Override
	public byte[] getSerivceUserCredentials() throws RemoteException {
		return _authenticationService.getServiceUserCredentials();
	}
}
