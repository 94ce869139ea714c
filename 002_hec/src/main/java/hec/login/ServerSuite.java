package hec.login;

import hec.appInterface.FileOpener;
import hec.csinterface.ControllableServer;
import hec.csinterface.DSSManager;
import hec.csinterface.RMIScheduler;
import hec.csinterface.RmiFileManager;
import hec.db.DataAccessFactory;
import hec.login.data.ServerInfo;
import hec.login.data.ServerLoginState;
import hec.security.UserProfile;

/**
 *  Interface which provides the contract for an object to be a suite of objects
 *  that provide services from a remote server. When used on the client side,
 *  the objects that implement the suite establish a connection to the "server" and
 *  provide the services from a local reference to those objects.  When used on
 * the server side, these objects are used locally and provide the services to the
 * connected clients.
 */
public interface ServerSuite {
	public static final String CLIENT = "";
  /**
   * login to a new state.
   * @param factory
   * @param server
   * @param userId
   * @param password
   * @param cacDigits
   */
  void login(ServerSuiteFactory factory, ServerInfo server, String userId, char[] password, char[] cacDigits);

  /**
   * login to the given server using the given CWMS home.
   * @param cwms_home
   * @param server
   */
  void login(String cwms_home, ServerInfo server);

  /**
   * perform a simple login. Used if the information required to log in is already in the login state object.
   */
  void login();

  /**
   * Log off the server.
   */
  void logoff();

  /**
   * Set the login state explicitly.
   * @param state
   */
  void setLoginState(ServerLoginState state);

  /**
   * Notify listeners of a state change.
   */
  void notifyListener();
  /**
   * Get the server info associated with a login state.
   * @return the server info.
   */
  ServerInfo getServer();

  /**
   * Force any listeners on the suite to be updated on the current state.
   */
  void updateStatus();

  /**
   * Get the user profile associated with the current login state.
   * @return the user profile.
   */
  UserProfile getUserProfile();

  /**
   * Get the current login state for this server suite.
   * @return ServerLoginState
   */
  ServerLoginState getState();


  /**
   * Get the CWMS home associated with this suite.
   * @return CWMS home path.
   */
  String getCWMSHome();

  /**
   * Get the remote file manager associated with this client.
   * @return remote file manager
   */
  RmiFileManager getFileManager();

  /**
   * Get the remote file explorer for the server associated with this suite.
   * @return remote file opener
   */
  FileOpener getRemoteFileOpener();

  /**
   * Get the data access factory associated with this suite.
   * @return Data Access Factory
   */
  DataAccessFactory getDataAccessFactory();

  /**
   * Get the dss manager associated with this suite.
   * @return DSSManager.
   */
  DSSManager getDSSManager();

  /**
   * Get the remote scheduler associated with this suite.
   * @return Remote scheduler.
   */
  RMIScheduler getScheduler();

  /**
   * get a server instance associated with this suite.
   * @param type
   * @param serverName
   * @param startupReply
   * @return controllable server
   */
  public <T extends ControllableServer> T getServerInstance(Class<T> type, String serverName, Integer startupReply);
}
