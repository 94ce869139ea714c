/*
 * A Swing action that logs a user into the RMI login server named by a ServerInfo and keeps the
 * resulting UserProfile. Callers set the user, password, application name and server info, trigger
 * the action, then read isSuccessful, getUserProfile or getLoginServer. logUserIn finds the remote
 * login object, and doLogin encodes the credentials according to the encryption type the server
 * reports. Failures are logged and give a null profile instead of an exception.
 */
package hec.login.data;

import hec.client.ClientLoginDialog;
import hec.csinterface.RmiLogin;
import hec.lang.LoginException;
import hec.rmi.Naming;
import hec.rmi.proxy.NotifyUserProxy;
import hec.security.EncryptionType;
import hec.security.PasswordGenerator;
import hec.security.UserProfile;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class ServerLoginAction extends AbstractAction {

	private String _username;
	private String _password;
	private ServerInfo _serverInfo;
	private UserProfile _userProfile;
	private String _appName;
	private RmiLogin _loginServer;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each call replaces the stored profile, so a failed attempt clears an earlier success.
		_userProfile = logUserIn();

	}

	public UserProfile getUserProfile() {
		return _userProfile;
	}

	public void setAppName(String appName) {
		_appName = appName;
	}

	public String getAppName() {
		return _appName;
	}

	public void setUser(String username) {
		_username = username;
	}
	public String getUser() {
		return _username;
	}

	public void setPassword(String password) {
		_password = password;
	}
	public String getPassword() {
		return _password;
	}

	public void setServerInfo(ServerInfo serverInfo) {
		_serverInfo = serverInfo;
	}
	public ServerInfo getServerInfo() {
		return _serverInfo;
	}

	public RmiLogin getLoginServer() {
		return _loginServer;
	}

	
	public boolean isSuccessful() {
		return _userProfile != null;
	}

	/**
	 * Log into server
	 * @return User profile if successful or null
	 */
	private UserProfile logUserIn() {
		if (_serverInfo == null) {
			return null;
		}

		// The login server URL is read from the server info's first extra column; a null value
		// ends the attempt before any lookup.
		String loginServerUrl = _serverInfo.getExtraColumn1();
		if (loginServerUrl == null) {
			return null;
		}

		Logger logger = Logger.getLogger(ServerLoginAction.class.getName());

		// Cleared first, so getLoginServer returns null after a failed lookup instead of a server
		// found earlier.
		_loginServer = null;
		try {
			_loginServer = (RmiLogin) Naming.lookup(loginServerUrl);
			if (_loginServer == null) {
				logger.warning("Can't locate login server: " + loginServerUrl);
				return null;
			}
		}
		catch (Exception e) {
			logger.warning("Can't locate login server: " + loginServerUrl);
			return null;
		}
		UserProfile userProfile = null;
		try {
			// A LoginException is logged at fine and leaves the profile null. A RemoteException,
			// including a version mismatch thrown by doLogin, is logged as a warning and also
			// gives null.
			userProfile = doLogin(_appName, _loginServer);
			if (userProfile == null) {
				logger.warning("The Login or Password is incorrect. Please reenter your Login and/or Password.\n" + "Letters must be typed using the correct case. Make sure that Caps Lock is not accidentally on.");
			}
			else {
				String user = userProfile.getUserName();
				logger.info("User: " + user + " logged into: " + _serverInfo.getDisplayName() + " login server");
			}
		}
		catch (LoginException le) {
			logger.fine(le.getMessage());
		}
		catch (RemoteException re) {
			logger.fine("Caught RemoteException on logging in " + re);
			logger.warning("Error logging into login server: " + loginServerUrl + "\n" + re.getMessage());
			return null;
		}

		return userProfile;
	}

	protected UserProfile doLogin(String appName, RmiLogin rmiLogin) throws RemoteException, LoginException {
		UserProfile userProfile;

		// The encryption type picks the path. VERSION_KEY checks versions, then encrypts both name
		// and password with the key from getServerVersion. CLEAR_TEXT sends the raw bytes, which
		// need a non-null username and password. Any other type returns null without calling
		// login.
		EncryptionType encryptionType = rmiLogin.getEncryptionType();
		rmiLogin.getAuthenticationServiceType();

		if (encryptionType.equals(EncryptionType.VERSION_KEY)) {
			// detect client version
			String localVersionStamp[] = null;
			String remoteVersionStamp[] = null;
			try {

				// ask version but don't display exceptions to the user.
				NotifyUserProxy.setDisplayExceptions(false);
				// Exception display is off only for the version request and is turned back on
				// after it, whether or not the request succeeds.
				remoteVersionStamp = rmiLogin.getVersionStamp();
			}
			catch (RemoteException e) {
				// version not available from the server, eat the exception
				remoteVersionStamp = new String[1];
				remoteVersionStamp[0] = "Version not available ";
			}
			// allow exceptions to be thrown back again
			NotifyUserProxy.setDisplayExceptions(true);

			// get local version
			localVersionStamp = RMAIO.getVersionStamp();

			// they're not the same, get out of here
			if (localVersionStamp == null || !remoteVersionStamp[0].equals(localVersionStamp[0])) {
				throw new RemoteException("Version mismatch: Remote version is: " + remoteVersionStamp[0] + " Local version is: "
						+ (localVersionStamp == null ? null : localVersionStamp[0]));
			}
		}

		if (encryptionType.equals(EncryptionType.VERSION_KEY)) {
			String[] key = ClientLoginDialog.getServerVersion(rmiLogin);
			byte[] pass = PasswordGenerator.getEncryptedPassword(_password, key);

			byte[] ename = PasswordGenerator.getEncryptedPassword(_username, key);
			userProfile = rmiLogin.login(ename, pass, appName);
		}
		else if (encryptionType.equals(EncryptionType.CLEAR_TEXT)) {
			// getBytes uses the platform default charset.
			userProfile = rmiLogin.login(_username.getBytes(), _password.getBytes(), appName);
		}
		else {
			userProfile = null;
		}
		return userProfile;
	}


}
