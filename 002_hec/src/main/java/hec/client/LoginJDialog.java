/*
 * Drives a login dialog that either accepts a local, standalone session or, for a networked
 * choice, checks the remote application server and logs the user in through a login server found
 * by RMI lookup, then checks a run permission. setServers turns serialized server strings into
 * ServerInfo entries, adding a local entry at index 0 when none was given. The selected entry
 * decides standalone versus network mode. On the network path actionPerformedLogin calls
 * checkAppServer, which compares jar versions through checkJars, then logUserIn. The profile's
 * permissions go into the shared HecSecurityManager, which is made read-only before the dialog
 * closes.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiLogin;
import hec.lang.HecSecurityManager;
import hec.lang.LoginException;
import hec.login.data.LocalServerInfo;
import hec.login.data.ServerInfo;
import hec.rmi.Naming;
import hec.security.ApplicationPermission;
import hec.security.ApplicationPermissionCollection;
import hec.security.UserProfile;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.swing.JarVersionDialog;
import rma.util.JarInfo;
import rma.util.JarVersion;
import rma.util.RMAIO;

public class LoginJDialog
	extends ClientLoginDialog
	implements LoginIfc
{
	/**
	 * Local jar list, rebuilt each time the dialog is shown; checkJars reads it, so it is null
	 * until setVisible(true) has run once.
	 */
	JarVersion _jv;

	/**
	 * Binding name that logUserIn appends to the base of the selected server's URL to find the
	 * login server.
	 */
	public final static String LOGINSERVER = "LoginServer";
	public final static String FILE_MANAGER = "FileManager";

	/**
	 * Permission name the logged-in profile must hold; the security manager checks it after login.
	 */
	private String _runAppPermission;
	int _toFrontCnt = 0;
	/**
	 * When false, a login with a standalone or cached selection is rejected before any server
	 * contact.
	 */
	private boolean _standAloneAllowed = true;
	/**
	 * Static, so it applies to every dialog instance; when false, checkAppServer skips the server
	 * lookup and the jar check.
	 */
	private static boolean _needsAppServer = true;

	/**
	 * Construct a login dialog and apply the look and feel.
	 */
	public LoginJDialog()
	{
		super();
		hec.client.LookAndFeel.setLookAndFeel();
	}

	/**
	 * Construct a login dialog with a title string.
	 */
	public LoginJDialog(String sTitle)
	{
		this();
		setTitle(sTitle);
	}

	public void setStandAloneAllowed(boolean bValue)
	{
		_standAloneAllowed = bValue;
	}

	public boolean getStandAloneAllowed()
	{
		return _standAloneAllowed;
	}

	public boolean getStandAlone()
	{
		// True for the three cache modes that need no live server; since the override of
		// getCacheMode already reports STANDALONE for a server named "local" in any case, that
		// selection is also true.
		int cMode = getCacheMode();
		if(cMode == ClientCache.STANDALONE)
			return true;
		else if(cMode == ClientCache.CACHED_NO_NETWORK)
			return true;
		else if(cMode == ClientCache.CACHED_DBI_NETWORKED)
			return true;

		ServerInfo serverInfo = getSelectedServer();
		if(serverInfo != null && serverInfo.getDisplayName().equalsIgnoreCase("local"))
		{
			return true;
		}
		return false;
	}

	public void setStandAlone(boolean standAlone)
	{
		// Acts only when asked for standalone, selecting index 0, which holds the added local
		// entry when setServers found none in its input; passing false changes nothing.
		if(standAlone && jComboBoxServer.getItemCount() > 0)
		{
			jComboBoxServer.setSelectedIndex(0);
		}
	}

	public int getCacheMode()
	{
		// A selected server named "local", compared ignoring case, forces STANDALONE; otherwise
		// the base class decides.
		ServerInfo serverInfo = getSelectedServer();
		if(serverInfo != null && serverInfo.getDisplayName().equalsIgnoreCase("local"))
			return ClientCache.STANDALONE;
		return super.getCacheMode();
	}

	public void setRunAppPermission(String perm)
	{
		_runAppPermission = perm;
	}

	public UserProfile getUserProfile()
	{
		// In standalone mode with no profile yet, builds one from the typed credentials that
		// grants ALL_PERMISSION; later calls return that same cached profile. In network mode it
		// returns whatever logUserIn stored, which may be null.
		if(getStandAlone() && _userProfile == null)
		{
			ApplicationPermissionCollection[] permissions = new ApplicationPermissionCollection[1];
			ApplicationPermissionCollection apc = new ApplicationPermissionCollection();
			apc.add(ApplicationPermission.ALL_PERMISSION);
			permissions[0] = apc;
			_userProfile = new UserProfile(getUsername(), getPassword(), "", permissions);
		}
		return _userProfile;
	}

	/**
	 * Set server location strings
	 * @param serverStrings the serialized server strings
	 */
	public void setServers(String[] serverStrings)
	{
		// A null array leaves the form unchanged.
		if(serverStrings == null)
			return;

		List<ServerInfo> serverInfoList = new ArrayList<ServerInfo>();
		String off = ClientApp.getStandaloneString();
		boolean found = false;
		// Strings starting with "Standalone" or with the standalone string plus "/" become local
		// entries; all others are parsed as cache servers. For example, input ["Standalone", s]
		// gives [local Standalone, cache s], and no extra local entry is added.
		for(int ii = 0; ii < serverStrings.length; ii++)
		{
			ServerInfo serverInfo;
			if(serverStrings[ii].startsWith("Standalone"))
			{
				found = true;
				serverInfo = new LocalServerInfo("Standalone");
			}
			else if(serverStrings[ii].startsWith(off + "/"))
			{
				found = true;
				serverInfo = new LocalServerInfo(off);
			}
			else
				serverInfo = new ClientCacheServerInfo(serverStrings[ii]);
			serverInfoList.add(serverInfo);
		}
		// Put local at top of list if not already there.
		if(!found)
		{
			LocalServerInfo serverInfo = new LocalServerInfo(off);
			serverInfoList.add(0, serverInfo);
		}

		fillForm(serverInfoList);
	}

	/*
	 * Handles the login button event.
	 */
	@Override
	protected void actionPerformedLogin(ActionEvent e)
	{
		// Rejects a standalone or cached selection when standalone use is disallowed, before
		// contacting any server.
		if(!getStandAloneAllowed() && getStandAlone())
		{
			displayMsgDialog(null, "Standalone mode not allowed in " + getTitle(),
				"Invalid Server Choice", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// standalone servers not validated
		if(getStandAlone() && getCacheMode() != ClientCache.CACHED_DBI_NETWORKED)
		{
			// skip this
		}
		else
		{
			// Network path, which includes CACHED_DBI_NETWORKED even though that mode counts as
			// standalone: check the application server, then log in. Each failure restores the
			// cursor and leaves the dialog open for another try.
			addStatus("Checking network server...");
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ServerInfo sInfo = getSelectedServer();
			String url = sInfo.getUrl();
			if(!checkAppServer(url))
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			// The finally block restores the default cursor even if logUserIn throws an unchecked
			// exception.
			try
			{
				addStatus("Validating login...");
				_userProfile = logUserIn();
			}
			finally
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			// logUserIn has already told the user why the profile is null.
			if(_userProfile == null)
			{
				return;
			}
		}
		// In standalone mode this creates the all-permission profile; in network mode it returns
		// the profile just stored.
		UserProfile profile = getUserProfile();

		// Installs the profile's permissions into the shared security manager, creating one on the
		// first login; the check below goes through getSecurityManager again.
		HecSecurityManager hsm = HecSecurityManager.getSecurityManager();
		if(hsm == null)
			hsm = new HecSecurityManager(profile.getPermissions());
		else
			hsm.setPermissions(profile.getPermissions());

		// If the profile lacks _runAppPermission, the user is told and logged out of the login
		// server if one was contacted, and the dialog stays open.
		if(!HecSecurityManager.getSecurityManager().checkPermission(_runAppPermission))
		{
			System.out.println("User not authorized to run " + getTitle());
			displayMsgDialog(null, "User not authorized to run " + getTitle(), "Authorization Error",
				JOptionPane.ERROR_MESSAGE);
			// Drop the user ...
			if(_loginServer != null)
			{
				// logout user
				String name = profile.getUserId();
				String pass = profile.getPassword();
				try
				{
					_loginServer.logout(name, pass);
				}
				catch(RemoteException re)
				{
					System.out.println("failed to logout " + name + " error " + re);
				}
			}
			return;
		}
		// The permissions are frozen only after the check passes, and then the dialog closes.
		HecSecurityManager.getSecurityManager().setReadOnly();
		setVisible(false);
		dispose();
	}

	@Override
	protected void actionPerformedCancel(ActionEvent e)
	{
		cancelDialog();
	}

	@Override
	protected void actionPerformedSetup(ActionEvent e)
	{
		// The setup dialog is created once and reused, and each opening refills it from the
		// current server list. _errorDialogOpen stays true while setVisible runs, so enterPressed
		// ignores Enter in this dialog meanwhile.
		if(_loginSetup == null)
		{
			_loginSetup = new ClientLoginSetup(this, this, "Login Server Setup", true);
			_loginSetup.fillForm(_serverInfoList, ClientCacheServerInfo.class);
			_errorDialogOpen = true;
			_loginSetup.setVisible(true);
			_errorDialogOpen = false;
		}
		else
		{
			_errorDialogOpen = true;
			_loginSetup.fillForm(_serverInfoList, ClientCacheServerInfo.class);
			_loginSetup.setVisible(true);
			_loginSetup.toFront();
			_errorDialogOpen = false;
		}
	}

	private boolean checkAppServer(String fullURL)
	{
		// Returns whether login may go on. A disabled lookup gives true. A null URL, a null lookup
		// result or any exception other than ServerException gives an error and false. A jar
		// mismatch gives false after the jar dialog. A ServerException shows an error but gives
		// true.
		if(!_needsAppServer)
			return true;

		if(fullURL == null)
		{

			displayMsgDialog(null, "Network server: can not be empty in network mode.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try
		{
			RmiApp r = (RmiApp) Naming.lookup(fullURL);
			if(r == null)
			{
				displayMsgDialog(null, "Can't locate Application server: " + fullURL, "Error",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The server's jar table, keyed by jar name, which checkJars compares against ours.
			Hashtable appjars = r.getJarVersions();
			// Check for jar mismatches with the server; a mismatch blocks the login
			boolean jarMismatch = checkJars(appjars, "CaviServer");
			if(!jarMismatch)
				return true;
			else
			{
				return false;
			}
		}
		catch(ServerException ue)
		{
			// The server was reached, so the error is reported and the login continues
			Throwable t = ue.getCause();
			// Unwraps one level so the message shows the underlying cause.
			if(t instanceof UnmarshalException)
				t = t.getCause();
			System.out.println("checkAppServer:UnmarshalException " + t);
			displayMsgDialog(t, "Error communicating with " + fullURL + "\n" + t, "Error",
				JOptionPane.ERROR_MESSAGE);
			return true;
		}
		catch(Exception e)
		{
			displayMsgDialog(e, "Can't locate Application server: " + fullURL, "Error",
				JOptionPane.ERROR_MESSAGE);
			System.out.println("checkAppServer: Exception: " + e);
			e.printStackTrace();
			return false;
		}

	}

	private UserProfile logUserIn()
	{
		ServerInfo sInfo = getSelectedServer();
		if(sInfo == null)
			return null;
		String fullURL = sInfo.getUrl();
		if(fullURL == null)
			return null;
		// Keeps the selected URL up to and including its last "/" and appends LOGINSERVER, so
		// "a/b/App" becomes "a/b/LoginServer", and a URL with no "/" gives just "LoginServer".
		fullURL = fullURL.substring(0, fullURL.lastIndexOf('/') + 1);
		fullURL = fullURL + LOGINSERVER;
		// The looked-up stub is cached in _loginServer and reused on later attempts, even if
		// another server is selected afterwards.
		if(_loginServer == null)
		{
			try
			{
				_loginServer = (RmiLogin) Naming.lookup(fullURL);
				if(_loginServer == null)
				{
					displayMsgDialog(null, "Can't locate login server: " + fullURL, "Error",
						JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			catch(Exception e)
			{
				displayMsgDialog(e, "Can't locate login server: " + fullURL, "Error", JOptionPane.ERROR_MESSAGE);
				System.out.println("Exception: " + e);
				return null;
			}
		}

		UserProfile userProfile = null;
		try
		{
			// The application name is the title with " Login" removed, so a title "X Login" gives
			// "X".
			String appName = RMAIO.replace(getTitle(), " Login", "");
			userProfile = doLogin(appName);
			// A null profile means wrong credentials. A profile reporting failed attempts since
			// the last login still succeeds, after an informational notice.
			if(userProfile == null)
				displayMsgDialog(
					null,
					"The Login or Password is incorrect. Please reenter your Login and/or Password."
						+ "\nLetters must be typed using the correct case."
						+ " Make sure that Caps Lock is not accidentally on.",
					"Login Failed", JOptionPane.INFORMATION_MESSAGE);
			else if(userProfile.getInvalidLoginAttempts() > 0)
			{
				displayMsgDialog(null, "There have been " + userProfile.getInvalidLoginAttempts()
					+ " unsuccessful login attempts since your last login", "Information",
					JOptionPane.INFORMATION_MESSAGE);
			}

		}
		catch(LoginException le)
		{
			// A LoginException is only logged, with no dialog, and yields null.
			Logger logger = Logger.getLogger(LoginJDialog.class.getName());
			logger.log(Level.WARNING, "Login failure", le);
			userProfile = null;
		}
		catch(RemoteException re)
		{
			System.out.println("Caught RemoteException on logging in " + re);
			displayMsgDialog(re, "Error logging into login server: " + fullURL + "\n" + re.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
			userProfile = null;
		}
		return userProfile;
	}

	public void setVisible(boolean b)
	{
		// Showing the dialog packs it and rebuilds the local jar list first, so checkJars has _jv
		// during any login from this dialog.
		if(b)
		{
			pack();
			checkJarVersions();
		}
		super.setVisible(b);
	}

	public void addNotify()
	{
		// The size is read before the peer exists. Then, once only, the window grows by its insets
		// and each content-pane child shifts by the left and top insets. For example, with a left
		// inset of 4 and a top inset of 30, a child at (10,10) moves to (14,40).
		Dimension size = getSize();
		super.addNotify();
		if(fComponentsAdjusted)
			return;

		setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);

		Component[] components = getContentPane().getComponents();
		for(int i = 0; i < components.length; i++)
		{
			Point location = components[i].getLocation();
			location.translate(getInsets().left, getInsets().top);
			components[i].setLocation(location);
		}

		fComponentsAdjusted = true;
	}

	/**
	 * Set after the first inset adjustment, so a later addNotify does not shift the children
	 * again.
	 */
	boolean fComponentsAdjusted = false;

	void checkJarVersions()
	{
		_jv = new JarVersion(true);
	}

	@Override
	protected void enterPressed()
	{
		// Enter is ignored while a child dialog opened here is showing. Otherwise it triggers
		// whichever of Login or Cancel is the default button, with a null event.
		if(_errorDialogOpen)
			return;

		if(jButtonLogin.isDefaultButton())
			actionPerformedLogin(null);
		else if(jButtonCancel.isDefaultButton())
			actionPerformedCancel(null);
	}

	public boolean checkJars(Hashtable jarsList, String server)
	{
		// Returns true only when a mismatch was found and shown. It returns false when the
		// no-check system property is set to any value, when the server sent no list, or when all
		// comparable jars match.
		if(System.getProperty(JarVersion.NO_JAR_CHECK_PROP) != null)
			return false;

		boolean misMatch = false;
		if(jarsList == null)
		{
			System.out.println("No jar list for " + server);
			return false;
		}
		Hashtable ourJars = _jv.getJarsList();
		String msg2 = "\n";
		System.out.println("checkJars: have " + ourJars.size() + " of our jars to check");
		// Check that we have the same jar versions as the server
		Enumeration e = ourJars.elements();
		while(e.hasMoreElements())
		{
			JarInfo jarInfo = (JarInfo) e.nextElement();
			String jarName = jarInfo.jarName;
			String ourVersion = jarInfo.jarVersion;
			JarInfo ji = (JarInfo) jarsList.get(jarName);
			if(ji == null)
			{
				System.out.println("checkJars:failed to find " + jarName + " for server " + server);
				continue;
			}
			String thierVersion = ji.jarVersion;

			String ourDate = jarInfo.jarDate;
			String theirDate = ((JarInfo) jarsList.get(jarName)).jarDate;

			// Jars with incomplete version information are not compared
			if(ourVersion == null || thierVersion == null || ourDate == null || theirDate == null)
			{
				continue;
			}
			if(!ourVersion.equals(thierVersion) || !ourDate.equals(theirDate))
			{
				misMatch = true;
				msg2 = msg2 + jarName + "\n";
			}
		}

		if(misMatch)
		{
			String msg = "Jar mismatch with " + server + " : ";
			System.out.println(msg);
			System.out.println(msg2);
			String msg3 = "Shutdown application and download latest jars from server.";
			// The dialog shows both jar tables, and the flag keeps Enter from acting on this login
			// dialog while it is open.
			JarVersionDialog jvd = new JarVersionDialog(this, true, msg);
			jvd.setJars(ourJars, jarsList);
			jvd.setMsg(msg + msg2 + msg3);
			_errorDialogOpen = true;
			jvd.setVisible(true);
			_errorDialogOpen = false;
			return true;
		}
		return misMatch;
	}

	public static void setNeedsAppServer(boolean needsAppServer)
	{
		_needsAppServer = needsAppServer;
	}

	public void setSelectedServer(String serverString)
	{
		// Selects the first entry whose display name equals the string exactly, with case
		// counting; no match, or a null string, leaves the selection unchanged.
		for(int ii = 0; ii < _serverInfoList.size(); ii++)
		{
			ServerInfo serverInfo = _serverInfoList.get(ii);
			if(serverInfo != null)
			{
				String name = serverInfo.getDisplayName();
				if(name != null && name.equals(serverString))
				{
					setSelectedServer(serverInfo);
					return;
				}
			}
		}

	}

	public String getSelectedServerUrl()
	{
		ServerInfo selectedServer = getSelectedServer();
		if(selectedServer == null)
			return null;
		return selectedServer.getUrl();
	}

	public String getSelectedServerName()
	{
		ServerInfo selectedServer = getSelectedServer();
		if(selectedServer == null)
			return null;
		return selectedServer.getDisplayName();
	}

	public String getSelectedServerString()
	{
		ServerInfo selectedServer = getSelectedServer();
		if(selectedServer == null)
			return null;
		return selectedServer.toSerializeString();
	}

	public String[] getServerStrings()
	{
		List<String> serverStringsList = new ArrayList<String>();

		List<ServerInfo> servers = getServers();
		for(int ii = 0; ii < servers.size(); ii++)
		{
			ServerInfo serverInfo = servers.get(ii);
			// Local entries are skipped, so only the other servers are serialized.
			if(serverInfo instanceof LocalServerInfo)//if its local skip
				continue;
			String serializeString = serverInfo.toSerializeString();
			serverStringsList.add(serializeString);
		}
		String[] stringArray = new String[serverStringsList.size()];
		return serverStringsList.toArray(stringArray);
	}
}
