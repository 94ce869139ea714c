/*
 * Logs users in and out, manages their password entries, profiles, groups and locks, and keeps
 * login history and the URLs of logged-in clients. It carries messages and actions to those
 * clients and receives keep-alive check-ins from them. Login listeners, including any
 * ControllableServer through its RmiLoginListener type, register here. Every call can fail with
 * RemoteException, and the user management changes can also throw UserManagementExceptionList.
 */
package hec.csinterface;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLoginListener;
import hec.lang.Action;
import hec.lang.LoginException;
import hec.model.LoginListenerContainer;
import hec.security.AuthenticationServiceException;
import hec.security.AuthenticationType;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;
import hec.security.UserGroupList;
import hec.security.UserProfile;
import hec.security.UserTypeEntry;
import hec.server.UserManagementExceptionList;
import hec.server.UserManagementListener;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Remote interface of the RmiLogin server object.
 */
public interface RmiLogin extends ControllableServer
{
	/**
	 * Indexed access, meant to run idx from 0 up to getLoginListenerUrlCount() minus one;
	 * getLoginListenerUrls returns them all as one list.
	 */
	public LoginListenerContainer getLoginListenerUrl(int idx) throws RemoteException;
	public int getLoginListenerUrlCount() throws RemoteException;
	public AuthenticationType getAuthenticationServiceType() throws RemoteException;
	public EncryptionType getEncryptionType() throws RemoteException;
	/**
	 * Two login overloads: names as bytes or as strings. Only the string form can also throw
	 * AuthenticationServiceException. Both return a UserProfile.
	 */
	public UserProfile login(byte[] userName, byte[] password,String app) throws RemoteException, LoginException;
	public UserProfile login(String userName, String password, String app) throws RemoteException, LoginException, AuthenticationServiceException;
	public Vector getLoggedInUsersInfo() throws RemoteException;
	public boolean isLoggedIn(String userId) throws RemoteException;
	public int addPasswordEntry(PasswordEntry pe, String profile, String officeID) throws RemoteException, UserManagementExceptionList;
	/**
	 * Returns the password entries for the office ID as a List.
	 */
	public List<PasswordEntry> getPaswordEntries(String officeId) throws RemoteException;
	public String[] getVersionStamp() throws RemoteException;
	/**
	 * Takes any RmiLoginListener, and ControllableServer extends that type, so a file manager or
	 * app server can register here.
	 */
	public void addRmiLoginListener(RmiLoginListener listener) throws RemoteException;
	public boolean changePassword(String userName, String password) throws RemoteException;
	/**
	 * Returns an int, as addPasswordEntry and updatePasswordEntry do.
	 */
	public int deletePasswordEntry(PasswordEntry pe) throws RemoteException, UserManagementExceptionList;
	public String[] getLoggedInUsers() throws RemoteException;
	public boolean logout(String userId, String password) throws RemoteException;
	public void removeRmiLoginListener(RmiLoginListener listener) throws RemoteException;
	public boolean resetUser(PasswordEntry pe) throws RemoteException;
	public Vector<String> getAvailableAuthenticationServiceLogins(String officeID) throws RemoteException;
	public Vector getLockedUsers(String officeId) throws RemoteException;
	public int getMaxInvalidLoginAttempt() throws RemoteException;
	public boolean clearUser(String userId) throws RemoteException;
	/**
	 * Stores a URL for the user, and getUrlForUser reads it back.
	 */
	public boolean registerUrl(String userId, String url) throws RemoteException;
	public String getUrlForUser(String userId) throws RemoteException;
	public RmiFileManager getFileManager() throws RemoteException;
	public String[] getLoggedInURLs() throws RemoteException;
	public StringBuffer getStatus(StringBuffer sb) throws RemoteException;
	public List<UserTypeEntry> getUserTypeFileList() throws RemoteException;
	public List<UserTypeEntry> getDisplayUserTypeFileList() throws RemoteException;
	public void addUserManagementListener(UserManagementListener listener) throws RemoteException;
	public void removeUserManagementListener(UserManagementListener listener) throws RemoteException;
	public boolean lockUser(String userName) throws RemoteException, UserManagementExceptionList;
	public boolean unlockUser(String userName) throws RemoteException, UserManagementExceptionList;
	public int updatePasswordEntry(PasswordEntry newEntry, String officeID) throws RemoteException, UserManagementExceptionList;
	public void reload() throws RemoteException;
	public Vector getUserTypesForApp(String app) throws RemoteException;
	public String getUserFullName(String userId) throws RemoteException;
	public String getBaseDirectory() throws RemoteException;
	public Vector getProfiles() throws RemoteException;
	public Hashtable getLoginHistory() throws RemoteException;
	/**
	 * Takes a client type, while LoginCallback.postAction has no such argument; optArg is passed
	 * on as the action's optional argument.
	 */
	public void postAction(String clientType, Action action, Object optArg) throws RemoteException;
	public List getUnknownLoginHistory() throws RemoteException;
	public List getLoginListenerUrls() throws RemoteException;
	public UserGroupList getUserPrivilegeGroups(String username) throws RemoteException, UserManagementExceptionList;
	/**
	 * Addressed to one destination user. LoginCallback.postMessage delivers the same source user,
	 * source URL, text and message type.
	 */
	public void postMessage(String destinationUserId, String sourceUserId, String sourceUserUrl, String msg, int messageType) throws RemoteException;
	/**
	 * ClientCheckInService calls this from a daemon timer, once at start and then every period.
	 * LoginUtil sets the period to the hec.client.checkInMinutes property times 60000 ms, with at
	 * least 1 minute. For example, the default of 1 gives 60000 ms, and a property of 0 is raised
	 * to 1. A failed call is printed and the timer goes on.
	 */
	public void setClientAlive() throws RemoteException;
	/**
	 * Returns the credentials as a byte array.
	 */
	public byte[] getSerivceUserCredentials() throws RemoteException;
}

