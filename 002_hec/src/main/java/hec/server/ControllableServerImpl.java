package hec.server;

import hec.admin.StatusObject;
import hec.csinterface.ControllableServer;
import hec.csinterface.ControllableServerListener;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.io.LogPrintStream;
import hec.lang.HecSecurityManager;
import hec.lang.UserIdKey;
import hec.rmi.Naming;
import hec.rmi.proxy.AclServerProxy;
import hec.security.AclFile;
import hec.security.ApplicationPermission;
import hec.security.KeyPairFactory;

import java.io.PrintStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.JarInfo;
import rma.util.JarVersion;
import rma.util.RMAIO;

/**
 * Implementation for the ControllableServer interface.
 * Allows an Server object to be lightly controlled by some client.
 **/
public abstract class ControllableServerImpl
       extends PortableRmiObject
       implements ControllableServer, RmiLoginListener{
   private String _startTime;
   protected volatile boolean _shuttingDown = false; // set to true when server is in the process of going down.
   protected volatile boolean _paused = false;
   protected LogPrintStream _logFileStream;
   // hashtable of logged in users.
   protected Hashtable _loggedInUsers = new Hashtable();  // key is userId, value is UserIdKey
   protected List _registeredWithLoginServers = null; // List of LoginServer URLs this server is registered with.
   protected transient JarVersion _jars;
   protected transient boolean _startedFromMain = true;
   protected Map _adminCmdTable;
   protected Map _unsecuredCmdTable = new HashMap(); // commands that don't need to be passed through the authorizer
   protected AclServerProxy _aclServerProxy;
   protected List _loginUrls;  // the cached login urls for this server in case they change while operating.
   protected int _maxValidateUserCnt = 3;
   private Set<ControllableServerListener> controllableListenerSet;
   private ExecutorService eventExecutor;
   
   private KeyPair _keypair;
   
   /**
    * Create a new ControllableServerImpl object.
    *
    * @exception java.rmi.RemoteException
    */
   public ControllableServerImpl()
          throws RemoteException
   {
       super();
       _startTime = new java.util.Date().toString();
       setupAdminCmdList();
       initKeyPair();
   }

   /**
    * Create a new ControllableServerImpl object on the registry port given.
    *
    * @exception java.rmi.RemoteException
    */
   public ControllableServerImpl(int rmiPort)
          throws RemoteException
   {
       super(rmiPort);
       _startTime = new java.util.Date().toString();
       setupAdminCmdList();
       initKeyPair();
   }
   
   
   
   /*
    * Generates the public/private key pair used to encrypt server request data. 
    */
   private void initKeyPair()
   {
	   try{
		   _keypair = KeyPairFactory.generateKeyPair();
	   }
	   catch(GeneralSecurityException e)	   
	   {
		   Logger logger = Logger.getLogger(ControllableServerImpl.class.getName());
		   String err = "Error generating public private key pair for encrypted server communications.";
		   if(logger.isLoggable(Level.FINE))
			   logger.log(Level.FINE, err, e);
			else
				logger.warning(err + " Error is: " + e.getMessage());   
	   }
   }

   public boolean isAlive() throws RemoteException
   {
      return true;
   }
   
   public PublicKey getPublicKey()
   {
	   if(_keypair != null)
		   return _keypair.getPublic();
	   return null;
   }
   
   protected PrivateKey getPrivateKey()
   {
	   if(_keypair != null)
		   return _keypair.getPrivate();
	   return null;
   }
   
   
   
   private void setupAdminCmdList() {
      if (_adminCmdTable != null) {
         return;
      }
      Map map = new HashMap();
      map.put("shutdown", "shutdown");
      map.put("setPaused", "setPaused");
      // note case matters
      map.put("setAclFile", "setAclFile");
      map.put("getAclFile", "getAclFile");
      map.put("reloadAclFile", "releadAclFile");
      _adminCmdTable = Collections.unmodifiableMap(map);

      _unsecuredCmdTable.put("getJarVersions", "getJarVersions");
      _unsecuredCmdTable.put("isAlive","isAlive");
      _unsecuredCmdTable.put("getLoginServerUrlsRegisteredWith","getLoginServerUrlsRegisteredWith");
   }
   
   /**
    * Get the time the server was started.
    *
    * @return String representation of the time the server was started.
    */
   public String getControllableServerStartTime() {
      return _startTime;
   }

   /**
    * Get a list of the threads currently running within the process hosting the
    * server object. The strings returned will contain multiple lines of data with
    * the following format:
    *      Name:<name>
    *       Priority:<priority>
    *       Group:<group>
    *       Alive:<alive>
    *       Daemon:<daemon>
    *       Interrupted:<interuped>
    * This method implements the RMI interface.
    *
    * @return A string array where each element contains the data for one running thread.
    */
   public String[] threadStatus()
          throws RemoteException {
      // find the root thread grp for the VM
      ThreadGroup root_group = null;
      ThreadGroup parent =Thread.currentThread().getThreadGroup().getParent();
      while (parent != null) {
         root_group = parent;
         parent = parent.getParent();
      }
      if (root_group == null) {
         System.out.println("threadStatus: null ThreadGroup parent");
         return null;
      }

      //get the thread count and the list of threads; threads that end
      //in the meantime leave null slots in the array
      int cnt = root_group.activeCount();
      Thread[] threads = new Thread[cnt];
      root_group.enumerate(threads, true);

      //create the list of strings representing static state of the running threads.
      String[] threadInfo = new String[cnt];
      for (int i = 0; i < threads.length; i++) {
         Thread thread = threads[i];
         if (thread != null) {
            threadInfo[i] = "Name:" + thread.getName() + "\n";
            threadInfo[i] += " Priority:" + thread.getPriority() + "\n";
            threadInfo[i] += " Group:" + (thread.getThreadGroup() != null
                    ? thread.getThreadGroup().getName() : "none") + "\n";
            threadInfo[i] += " Alive:" + thread.isAlive() + "\n";
            threadInfo[i] += " Daemon:" + thread.isDaemon() + "\n";
            threadInfo[i] += " Interrupted:" + thread.isInterrupted() + "\n";
         }
      }
      return threadInfo;
   }

   public boolean shutdown(int shutDownType, int delaySeconds)
          throws RemoteException {
       return false;
   }

   public String getStatusString(int statusType)
          throws RemoteException {
       return "unknown";
   }

   public StatusObject getStatusObject(int statusType)
          throws RemoteException {
       return null;
   }

   /**
    * Tell the server to stop responding to user requests. When paused, the server is still running
    * maintenance threads and able to respond to priviledged users.
    * @param pause true to pause the server, false to resume it.
    * @return true if this server implementation supports pausing, false otherwise.
    * @throws java.rmi.RemoteException
    */
   public boolean setPaused(boolean pause) throws RemoteException {
	   _paused = pause;
	   if(pause)
		   firePauseEvent();
	   else
		   fireResumeEvent();
      return true;
   }

   /**
    * Query the server to see if it considers itself paused. A paused server may still
    * be running maintenance threads and responding to priviledged users.
    * @return true if the server is currently paused, false otherwise.
    */
   public boolean isPaused() {
      return _paused;
   }

   /**
    * Get the debug level for the whole server, or -1 if the server cannot
    * respond to a single debug value for the whole server.
    * @return An integer level or -1 if no single debug value is available.
    * @throws java.rmi.RemoteException
    */
   public int getDebugLevel() throws RemoteException {
      return -1;
   }

   /**
    * Set the debug value for the whole server.
    * @param level The new debug level for the whole server. 
    * @return true if the debug level was supported by the server and
    * has been set, false otherwise.
    * @throws java.rmi.RemoteException
    */
   public boolean setDebugLevel(int level) throws RemoteException {
      return false;
   }

   public boolean setDebugLevel(String key, int level) {
      System.out.println("set debug flag " + key + " to " + level);
      hec.lang.Logger.setDebugFlag(key, level);
      if ("AclFile".equals(key) && _aclServerProxy != null) {
         _aclServerProxy.setDebug(level >= 9);
      }
      return true;
   }

   public int getDebugLevel(String key) {
      if (key == null) {
         return -1;
      }
      return hec.lang.Logger.getDebugLevel(key);
   }

   /**
    * Used to shutdown a server from within the process. Do not expect
    * extra permissions or accept user input as that may break down.
    * This method is only intended to be called internally as a back door.
    *
    * @param waitSeconds Number of seconds to wait before shutting down.
    * The actual work of unbinding and exiting will be executed in a separate thread.
    */
   protected void shutdown(int waitSeconds) {
      fireShuttingDownEvent(waitSeconds);

      _shuttingDown = true;
      _paused = true;
      if (waitSeconds < 0) {
         waitSeconds = 10;
      }
      final int fWaitSeconds = waitSeconds;
      Thread t = new Thread(new Runnable() {

         public void run() {
            try {
               Thread.currentThread().sleep(fWaitSeconds * 1000);
            }
            catch (InterruptedException e) {
            }
            if (_registeredWithLoginServers != null) {
               // deregister from the login servers.
               deregisterLoginListener();
            }

            try {
               System.out.println(getName() + " shutdown: shutting down");
               unbindServer();
            }
            catch (Exception e) {
            }
            try {
               PortableRmiObject.unexportObject(ControllableServerImpl.this, true);
            }
            catch (Exception e) {
            }
            if (_startedFromMain) {
               System.exit(0);
            }
         }
      });
      t.start();
   }

   public void setStartedFromMain(boolean startedFromMain) {
      _startedFromMain = startedFromMain;
   }

   public boolean isStartedFromMain() {
      return _startedFromMain;
   }

   /**
    * If not -noSystemOutRedirect, send System.out and System.err to log files.
    * Nothing will happen if the java command line flag noSystemOutRedirect has
    * been set.
    * <p/>
    * Log file directory (default is "dated/logs") will be looked up at "logfile.directory",
    * <p/>Log file timeCycle (default is "dy") will be looked up at the java property "logfile.timeCycle"
    */
   public void setupLogfile(String defaultName) {

      if (Boolean.getBoolean("noSystemOutRedirect")) {
         return;
      }
      String logdir = System.getProperty("logfile.directory", "dated/logs");
      logdir = RMAIO.parsePathName(logdir);

      String logName = defaultName;
      try {
         String serverName = getName();
         logName = System.getProperty("logfile.fileName", serverName);
      }
      catch (Exception e) {
      }
      String logTimeCycle = System.getProperty("logfile.timeCycle", "dy");
      boolean useUTC = Boolean.getBoolean("logfile.useUTC");

      System.out.println("setupLogfile(): dir=" + logdir
              + " name=" + logName
              + " cycle=" + logTimeCycle);
      _logFileStream = new LogPrintStream(logdir, logName, logTimeCycle,
              !useUTC, false);
      PrintStream ps = new PrintStream(_logFileStream);
      PrintStream out = new RmiUserPrintStream(ps);
      System.setOut(out);
      System.setErr(out);
   }

   /**
    * Get the RMA jars and the implementation versions of their contained packages.
    * @return A HashTable of Strings and JarInfo objects keyed by jar file name.
    */
   public Hashtable<String, JarInfo> getJarVersions() {
      if (_jars == null) {
         _jars = new JarVersion(false);
      }
      return _jars.getJarsList();
   }



   public long[] getMemoryUsage()
   {
      Runtime r = Runtime.getRuntime();
      long[] memInfo = new long[2];
      memInfo[0] = r.freeMemory();
      memInfo[1] = r.totalMemory();
      return memInfo;
   }

   /**
    * Get a specific VM property from the server.
    * @param propName
    * @return the value of the VM property on the server or null if not defineded.
    * @throws java.rmi.RemoteException
    */
   public String getServerProperty(String propName) throws RemoteException {
      if (propName == null) {
         return null;
      }
      return System.getProperty(propName);
   }

   /**
    * Get a list of VM properties.
    * @return A properties object containing the properties of the VM hosting this server.
    * @throws java.rmi.RemoteException
    */
   public Properties getServerProperties() throws RemoteException {
      return System.getProperties();
   }

   /**
    * Handle a fired login message from RmiLogins (login servers).
    * Insert the userId into _loggedInUsers hashtable.
    * @param userIdKey The UserIdKey object to track users from now on.
    */
   public void userLoggedIn(UserIdKey userIdKey) {
      if (userIdKey == null) {
         return;
      }
      System.out.println(getName() + " userLoggedIn: added user " + userIdKey.userId);
      _loggedInUsers.put(userIdKey.userId, userIdKey);
   }

   /**
    * Handle a fired logout message from RmiLogins (login servers).
    * Remove the userId from the _loggedInUsers hashtable.
    * @param userIdKey The UserIdKey object to stop tracking users.
    */
   public void userLoggedOut(UserIdKey userIdKey) {
      if (userIdKey == null) {
         return;
      }
      System.out.println(getName() + " userLoggedOut: removed user " + userIdKey.userId);
      _loggedInUsers.remove(userIdKey.userId);
   }

   public List getKnownLoggedInUsers() {
      Set set = _loggedInUsers.keySet();
      Vector v = new Vector();
      Iterator iter = set.iterator();
      while (iter.hasNext()) {
         v.add(iter.next());
      }
      return v;
   }

   public UserIdKey isValidUserId(String userId, long sessionId) {
      return isValidUserId(userId,sessionId,0);
   }
   
   /**
    * Check to see if a userId tag is knows to the server.
    * <p>If we have not registered with any login servers yet, register with the cached login server URLs.
    * <p>If the lookup on this userId fails, see if we can add any more listeners.
    * <p>Look up the userId in the list of known userIds logged in via a LoginServer.
    * @param userId The userId passed in by the client to this Server.
    * @param sessionId The session key the client passed in with the userId.
    * @param cnt - number of times this method has recursed
    * @return The UserIdKey if it is valid, null if it is not.
    */
   private UserIdKey isValidUserId(String userId,long sessionId, int cnt) {
      if (cnt > _maxValidateUserCnt) {
         return null;
      }
      // see if we are registered with any loginServers
      if (_registeredWithLoginServers == null) {
         if (_loginUrls == null) {
            return null;
         }
         System.out.println(getName() + " isValidUserId: not registered with LoginServer ");
         registerLoginListeners(_loginUrls);
      }

      if (_aclServerProxy != null && _aclServerProxy.isDebugOn()) {
            System.out.println(getName() + " isValidUserId: checking user " + userId);
      }

      if (userId == null) {
         return null;
      }
      // do the lookup into the list of known userId's we have logged in.
      UserIdKey uidKey = (UserIdKey) _loggedInUsers.get(userId);
      if (uidKey == null) {
         System.out.println(getName() + " isValidUserId: no entry found for " + userId);
         // try adding any new login server listeners.
         if (needToRegisterWithLoginServers()) {
            cnt++;
            return isValidUserId(userId,sessionId,cnt);
         }
         return null;
      }
      if (uidKey.key == sessionId) {
         return uidKey;
      }
      System.out.println(getName() + " isValidUserId: invalid key for userId " + userId);
      return null;
   }

   /**
    * Get the List of Urls for login servers only that this server has registered with
    * for user login tracking.
    * @return the List of Url's that this server has successfully registered itself with,
    * or null if it has not registered with any yet.
    */
   public List getLoginServerUrlsRegisteredWith() {
      return _registeredWithLoginServers;
   }

   /**
    * Check the list of servers returned from getLoginServerUrls()
    * against the ones we're registered with internally. If we are not registered with all of them,
    * register with the missing ones. This method is
    * called from the isValidUserId() method above, after the lookup into the _loggedInUsers hashtable failed.
    *
    * @return true if we need to register with any loginServers, false otherwise.
    */
   protected boolean needToRegisterWithLoginServers() {
      List loginUrls = getLoginServerUrls();
      if (((loginUrls != null)
              && (_registeredWithLoginServers != null))
              || ((loginUrls != null)
              && (_registeredWithLoginServers == null))) {
         System.out.println(getName() + " needToRegisterWithLoginServers: _loginUrls=" + loginUrls
                 +" registered Urls=" + _registeredWithLoginServers);
         if (_registeredWithLoginServers == null ||
               !_registeredWithLoginServers.containsAll(loginUrls)) {
            List missingLoginUrls = new ArrayList(loginUrls.size());
            missingLoginUrls.addAll(loginUrls);
            if (_registeredWithLoginServers != null) {
               missingLoginUrls.removeAll(_registeredWithLoginServers);
            }
            registerLoginListeners(missingLoginUrls);
            return true;
         }
      }
      return false;
   }

   /**
    * Force the server to reregister the login servers.
    */
   public void reregisterLoginListeners() {
      System.out.println(getName() + " reregisterLoginListeners:reregistering with login servers...");
      deregisterLoginListener();
      registerLoginListeners(getLoginServerUrls());
   }
   /**
    * Get the physical locations of the LoginServer on the local host.
    * This is used to register as a user logged in/out listener with the LoginServer(s).
    * This is a Template method and should be overridden if there could be multiple LoginServers to register with,
    * or if the location of the LoginServer could be determined from an external source.
    * @return A List of LoginServer URLs, or null if this server's URL is unknown.
    */
   protected List getLoginServerUrls() {
      String url = null;
      try {
         url = getUrl();
         if (url == null) {
            return null;
         }
         // split off the last part of the url and replace it with LoginServer
         int idx = url.lastIndexOf("/");
         if (idx > -1) {
            url = url.substring(0, idx + 1);
         }
         else {
            url = url.concat("/");
         }
         url = url.concat("LoginServer");
      }
      catch (RemoteException e) {
      }
      List list = new ArrayList(1);
      list.add(url);
      return list;
   }

   /**
    * Deregister from the first login server that accepts the removal.
    */
   protected void deregisterLoginListener() {
      List loginUrls = getLoginServerUrls();
      if (loginUrls == null) {
         System.out.println(getName() + " deregisterLoginListener: failed to get LoginServer URL");
         return;
      }
      Remote remote = null;
      if (_registeredWithLoginServers == null) {
         return;
      }
      // remove the loginServer from the list.
      synchronized (_registeredWithLoginServers){
         for (int i = 0; i < loginUrls.size(); i++) {
            String loginUrl = (String) loginUrls.get(i);
            try {
               remote = Naming.lookup(loginUrl);
            }
            catch (Exception e) {
               System.out.println(getName() + " deregisterLoginListener: LoginServer " + loginUrl
                     + " not available ");
               return;
            }
            if (!(remote instanceof RmiLogin)) {
               System.out.println(getName() + " deregisterLoginListener: ERROR " + loginUrl
                     + " isn't an RmiLogin Server");
               return;
            }
            else {
               try {
                  RmiLogin loginServer = (RmiLogin) remote;
                  loginServer.removeRmiLoginListener(this);
                  System.out.println(getName() + " reregisterLoginListeners: deregistering with " + loginUrl);
                  _registeredWithLoginServers.remove(loginUrl);
                  return;
               }
               catch (Exception e) {
                  System.out.println(getName() + " deregisterLoginListener: ERROR registering with LoginServer " + e);
               }
            }         
         }
      }
   }

   /**
    * For an networked, RMI server to register with the Login Server.
    * Do not call multiple times.
    */
   public void registerLoginListener() {
      if (!getNetworked()) {
         System.out.println(getName() + " registerLoginListener: not networked");
         return;
      }

      if (_registeredWithLoginServers != null) {
         System.out.println(getName() + " registerLoginListener: already registered");
         return;
      }
      _loginUrls = getLoginServerUrls();
      if (_loginUrls == null || _loginUrls.size() < 1) {
         System.out.println(getName() + " registerLoginListener: failed to get LoginServers URL");
         return;
      }
      registerLoginListeners(_loginUrls);
   }


   protected void registerLoginListeners(List loginUrls) {
      for (int i = 0; i < loginUrls.size(); i++) {
         String loginUrl = (String) loginUrls.get(i);
         registerLoginListener(loginUrl,false);
      }
   }

   protected void registerLoginListener(String loginUrl) {
      registerLoginListener(loginUrl,true);
   }
      /**
    * Register this server against the provided LoginServer resource as a login listener.
    * The lookup and registration are retried a limited number of times.
    * @param loginUrl  The full RMI url to the LoginServer to register with.
    * @param threaded true to do the registration in a separate thread, false to do it in the calling thread.
    */
   protected void registerLoginListener(String loginUrl,boolean threaded) {
      int cnt = 3;
      if(threaded) cnt = 5;
      final int retryCnt = cnt;
      final String loginUrl1 = loginUrl;
      Runnable registerRunner = new Runnable() {
         public void run() {
            Remote remote = null;
            for (int i = retryCnt; i >= 0; i--) {
               System.out.println(getName() + " registerLoginListener: looking up loginServer " + loginUrl1);
               try {
                  remote = Naming.lookup(loginUrl1);
               }
               catch (Exception e) {
                  System.out.println(getName() + " registerLoginListener: LoginServer " + loginUrl1
                        + " not available ");
                  try {
                     Thread.sleep(3 * i * 1000); // wait 3 seconds per remaining retry
                  }
                  catch (InterruptedException e1) {
                  }
                  continue;
               }
               if (!(remote instanceof RmiLogin)) {
                  System.out.println(getName() + " registerLoginListener: ERROR " + loginUrl1
                        + " isn't an RmiLogin Server");
               }
               else {
                  try {
                     RmiLogin loginServer = (RmiLogin) remote;
                     // tell the Login Server we want to become a Logout listener.
                     loginServer.addRmiLoginListener(ControllableServerImpl.this);
                     synchronized (ControllableServerImpl.this) {
                        if (_registeredWithLoginServers == null) {
                           _registeredWithLoginServers = new Vector();
                        }
                     }
                     _registeredWithLoginServers.add(loginUrl1);
                     System.out.println(getName() + " registerLoginListener: registered with LoginServer " + loginUrl1);
                     return;
                  }
                  catch (Exception e) {
                     System.out.println(getName() + " registerLoginListener: ERROR registering with LoginServer " + e);
                  }
               }

            }
         }
      };
      if(threaded){
         Thread t = new Thread(registerRunner, getName() + " Register Login Listener Thread " + loginUrl1);
         t.start();
      }
      else {
         registerRunner.run();
      }
   }

   /**
    * Do whatever the ServerPermission class normally checks, except handle
    * administrative commands in a class specific way. This method was written
    * in order to turn off the securityManager for this implementation, while
    * still protecting administrator level access commands to the server.
    * @param userIdKey The userIdKey of the user making the call.
    * @param cmd The command they are trying to execute.
    */
   public boolean checkServerPermission(UserIdKey userIdKey, String cmd) {
      // context (operation) is the cmd
      if (_adminCmdTable.get(cmd) != null) {
         if (userIdKey == null) {
            return false;
         }
         return checkPermission(userIdKey.userId, "ServerAdmin.serverTab", 4);
      }
      return true;
   }


   /**
    * Look up a userId to see if he has a certain permission or greater level of permission.
    * @param userId The userId of the user to lookup.
    * @param permission The permission name string.
    * @param level The permission level to check.
    * @return true if the user has this level permission otherwise false.
    */
   protected boolean checkPermission(String userId, String permission, int level) {
      UserIdKey userIdKey = (UserIdKey) _loggedInUsers.get(userId);
      if (userIdKey == null) {
         return false;
      }
      // create a fabricated application permission using the given info
      ApplicationPermission ap = new ApplicationPermission(permission, level);
      int ok = HecSecurityManager.checkPermission(ap, userIdKey.permissions);
      return (ok >= level);
   }

   /**
    * Tell whether this server has integrated the AclServerProxy.
    * @return true if this server has this capability, otherwise false.
    */
   public boolean isAclServer() {
      return (this instanceof AclServer) && (_aclServerProxy != null);
   }

   /**
    * Get the ApplicationPermission (Acl) file from this server.
    * @return the current ApplicationPermissions file or null if not supported by this server.
    */
   public AclFile getAclFile() {
      if (_aclServerProxy != null) {
         return _aclServerProxy.getAclFile();
      }
      return null;
   }

   public boolean setAclFile(AclFile aclFile) {
      if (_aclServerProxy != null) {
         return _aclServerProxy.setAclFile(aclFile);
      }
      return false;
   }

   public boolean reloadAclFile() {
      if (_aclServerProxy != null) {
         return _aclServerProxy.reloadAclFile();
      }
      return false;
   }

   /**
    * Check to see if a named command is explicitly allowed to be executed without
    * being filtered through the Acl stuff. This mechanism is intended to
    * handle all getters and allow them to execute without digging into the
    * appPerm file.
    * @param cmd name of cmd to check
    */
   public boolean allowsUnsecuredCmd(String cmd) {
      return _unsecuredCmdTable.get(cmd) != null;
   }

   /**
    * Rebind the server to the RMI registry
    * and register again for user logout monitoring.
    */
   protected void rebindServer() {
      super.rebindServer();
      registerLoginListener();
   }

   /**
    * Get a URL that the server can be contacted with, including its name.
    * @return the String url of the server including its name.
    * @throws java.rmi.RemoteException
    */
   public String getServerUrl() throws RemoteException {
      return getUrl() + getName();
   }

   /**
    * Add a listener for events which cause the server to change state eg, shutdown or pause.
    * This implementation fires PAUSE, RESUME, SHUTDOWN_INITIATED and SHUTTING_DOWN events.
    * @param listener The listener to add to the listener collection.
    */
   @Override
   public void addControllableServerListener(ControllableServerListener listener){  
	   if(controllableListenerSet == null)
		   controllableListenerSet = new HashSet<ControllableServerListener>();
	   controllableListenerSet.add(listener);
   }
   
   /**
    * Remove a listener from the controllable server listener collection.
    * @param listener the listener to remove from the listener collection.
    */
   @Override
   public void removeControllableServerListener(ControllableServerListener listener){
	   if(controllableListenerSet != null)
		   controllableListenerSet.remove(listener);
   }
   
   /**
    * Fire a paused event.
    */
   protected void firePauseEvent(){
	   ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.PAUSE);
	   fireEvent(event);
   }
   
   /**
    * Fire a resume event.
    */
   protected void fireResumeEvent(){
	   ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.RESUME);
	   fireEvent(event);
   }
   
   /**
    * Fire a shutdown initiated event.
    */
   protected void fireShutdownInitiatedEvent()
   {
	   ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.SHUTDOWN_INITIATED);
	   fireEvent(event);
   }
   
   /**
    * Fire a shutting down event. 
    * @param waitSeconds The delay in the shutdown process where the event was fired from.
    */
   protected void fireShuttingDownEvent(int waitSeconds){
	   ControllableServerEvent event = new ControllableServerEvent(ControllableServerEvent.EventType.SHUTTING_DOWN);
	   event.setDelay(waitSeconds);
	   fireEvent(event);
   }
   
   private void fireEvent(final ControllableServerEvent event){
	   if(controllableListenerSet == null)
		   return;
	   
	   if(eventExecutor == null)
		   eventExecutor = Executors.newSingleThreadExecutor();
	   
	   for (final ControllableServerListener controllableServerListener : controllableListenerSet) {
		   Runnable eventRunnable = new Runnable(){

			@Override
			public void run() {
				try{
					controllableServerListener.fireEvent(event);
				}
				catch(Throwable t){
					Logger logger = Logger.getLogger(this.getClass().getName());
					logger.log(Level.FINER,"Error broadcasting controllable server event",t);
				}
			}
		   };
		   eventExecutor.submit(eventRunnable);
	   }
   }
}
