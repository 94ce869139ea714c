package hec.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.ApplicationFrame;
import hec.appInterface.Workspace;
import hec.client2.LoginUtil;
import hec.csinterface.RmiApp;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.msgsystem.Msg;
import hec.properties.HECProperties;
import hec.rmi.Naming;
import hec.security.ApplicationPermission;
import hec.security.ApplicationPermissionCollection;
import hec.security.UserProfile;
import hec.server.RemoteWrapper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The client application: one a program, reached from anywhere through the static app(),
 * frame() and Workspace(). It holds the logged-in user, the application server (a remote
 * RmiApp when networked, an in-process one when working without servers), the properties and
 * the directories, and opens, creates and saves workspaces.
 */
public class ClientApp implements Application
{
	/** the name the login dialog gives the choice of working without servers */
	private static final String STANDALONE = "Local";
	private static final String KEY_SERVERS = "client.servers";
	private static final String KEY_SERVER = "client.server";
	private static final String KEY_USER = "client.user";

	private static ClientApp _app;
	private static HecClientFrame _frame;
	private static ClientWorkspace _workspace;

	public boolean networked;
	protected boolean _showConfirmOnExit = true;
	protected LoginInfo _loginInfo;
	protected RmiApp _appServer;
	protected String _serverDisplayName;
	private HECProperties _properties;
	private String _appStartDir;
	private String _protectedDir;
	private String _workingDir;
	private String _forecastDir;
	private int _selectedDir;

	public ClientApp(LoginInfo loginInfo)
	{
		_loginInfo = loginInfo;
		networked = loginInfo.networked;
		AppDaddy.setApp(this);
		loadDirectories(getPropertiesClassString());
	}

	// ---- the running application ----

	public static ClientApp app()
	{
		return _app;
	}

	public static void setApp(ClientApp app)
	{
		_app = app;
		AppDaddy.setApp(app);
	}

	public static HecClientFrame frame()
	{
		return _frame;
	}

	public static void setClientFrame(HecClientFrame frame)
	{
		_frame = frame;
		if(_app != null && _app._loginInfo != null && _app._loginInfo.loginCallback != null)
		{
			_app._loginInfo.loginCallback.setFrame(frame);
		}
	}

	public static ClientWorkspace Workspace()
	{
		return _workspace;
	}

	public static void setWorkspace(ClientWorkspace workspace)
	{
		_workspace = workspace;
	}

	/** @return the server name that stands for working without servers */
	public static String getStandaloneString()
	{
		return STANDALONE;
	}

	/** @return the running application's cache mode (ClientCache), standalone without one */
	public static int getCacheMode()
	{
		return _app == null || _app._loginInfo == null ? ClientCache.STANDALONE : _app._loginInfo.cacheMode;
	}

	// ---- logging in ----

	/**
	 * Logs a user in for application appName.
	 * @param networked true to offer the servers; false works without them, as the user of this
	 *                  computer
	 */
	public static LoginInfo getLoginInfo(String title, boolean networked, String appName)
	{
		return getLoginInfo(title, null, appName, networked);
	}

	/**
	 * @param runAppPermission the permission a user needs to run the program, null for none
	 * @param appClass         the application; its package keeps the servers last used
	 */
	public static LoginInfo getLoginInfo(String title, String runAppPermission, Class<?> appClass, boolean networked)
	{
		return getLoginInfo(title, runAppPermission, appClass.getName(), networked);
	}

	private static LoginInfo getLoginInfo(String title, String runAppPermission, String appName, boolean networked)
	{
		LoginInfo info = new LoginInfo();
		if(!networked)
		{
			info.userProfile = localProfile(System.getProperty("user.name"));
			info.cacheMode = ClientCache.STANDALONE;
			// the local user holds every permission, as the login dialog grants a networked user his
			if(hec.lang.HecSecurityManager.getSecurityManager() == null)
			{
				new hec.lang.HecSecurityManager(info.userProfile.getPermissions());
			}
			return info;
		}
		Preferences prefs = Preferences.userNodeForPackage(ClientApp.class).node(appName.replace('.', '_'));
		LoginJDialog dlg = new LoginJDialog(title.trim() + " Login");
		dlg.setRunAppPermission(runAppPermission);
		dlg.setServers(splitServers(prefs.get(KEY_SERVERS, defaultServers())));
		dlg.setSelectedServer(prefs.get(KEY_SERVER, ""));
		dlg.setUsername(prefs.get(KEY_USER, System.getProperty("user.name")));
		dlg.setVisible(true);
		if(dlg.isCanceled())
		{
			System.exit(0);
		}
		prefs.put(KEY_SERVERS, String.join("\n", dlg.getServerStrings()));
		if(dlg.getSelectedServerName() != null)
		{
			prefs.put(KEY_SERVER, dlg.getSelectedServerName());
		}
		prefs.put(KEY_USER, dlg.getUsername());
		info.serverName = dlg.getSelectedServerName();
		info.cacheMode = dlg.getCacheMode();
		info.networked = !dlg.getStandAlone();
		info.serverURL = info.networked ? dlg.getSelectedServerUrl() : null;
		info.userProfile = dlg.getUserProfile();
		dlg.dispose();
		if(info.networked && info.userProfile != null && dlg._loginServer != null)
		{
			startSession(info, dlg._loginServer);
		}
		return info;
	}

	/** Starts a networked login's session, as a server suite's login does: the user's id on this program's calls, the check-in and the login callback. */
	static void startSession(LoginInfo info, RmiLogin loginServer)
	{
		UserProfile p = info.userProfile;
		UserId.setUserId(p.getUserId(), p.getKey());
		info.loginServer = loginServer;
		info.checkInService = LoginUtil.getClientCheckInService(loginServer);
		info.checkInService.startCheckInService();
		info.loginCallback = new ClientLoginCallbackImpl(p.getUserId(), LoginUtil.getClientCallbackService(p));
	}

	/** Ends a networked login's session: stops the check-in, disconnects the callback and logs the user out. */
	public void logout()
	{
		LoginInfo info = _loginInfo;
		if(info == null || info.loginServer == null)
		{
			return;
		}
		info.checkInService.stopCheckInService();
		info.loginCallback.shutdown();
		try
		{
			info.loginServer.logout(info.userProfile.getUserId(), info.userProfile.getPassword());
		}
		catch(RemoteException e)
		{
			System.out.println("logout: " + e);
		}
		info.loginServer = null;
	}

	/** The server offered first: the application server on this machine (hec.client.serverHost). */
	private static String defaultServers()
	{
		return "Server//" + System.getProperty("hec.client.serverHost", "localhost") + ":"
			+ System.getProperty("hec.client.serverPort", "8089") + "/"
			+ System.getProperty("hec.client.serverName", "HecDssMapVueServer");
	}

	private static String[] splitServers(String s)
	{
		List<String> l = new ArrayList<String>();
		for(String line : s.split("\n"))
		{
			if(line.trim().length() > 0)
			{
				l.add(line.trim());
			}
		}
		return l.toArray(new String[0]);
	}

	/**
	 * @return the profile of a user working without servers: all permissions, on this computer only
	 */
	public static UserProfile localProfile(String user)
	{
		ApplicationPermissionCollection apc = new ApplicationPermissionCollection();
		apc.add(ApplicationPermission.ALL_PERMISSION);
		return new UserProfile(user, "", user, new ApplicationPermissionCollection[] { apc });
	}

	public static LoginInfo getLoginInfo()
	{
		return _app == null ? null : _app._loginInfo;
	}

	// ---- the application server ----

	/**
	 * Connects to the application server at url, or, with a null url, starts the application's
	 * own server in this program (class named by hec.client.localServer, else the app's
	 * package's server.&lt;Name&gt;RmiAppImpl, else hec.server.RmiAppImpl).
	 */
	public void setAppServer(String url)
	{
		try
		{
			if(url != null)
			{
				_appServer = (RmiApp) Naming.lookup(url);
				networked = true;
				return;
			}
			networked = false;
			String cls = System.getProperty("hec.client.localServer");
			if(cls == null)
			{
				String name = getClass().getName();
				cls = name.replace(".client.", ".server.") + "RmiAppImpl";
			}
			Class<?> c;
			try
			{
				c = Class.forName(cls);
			}
			catch(ClassNotFoundException e)
			{
				c = Class.forName("hec.server.RmiAppImpl");
			}
			_appServer = (RmiApp) c.getConstructor(int.class).newInstance(0);
		}
		catch(Exception e)
		{
			errMsgBox(new Msg("Can't reach the application server " + (url == null ? "(local)" : url) + ": " + e, Msg.ERROR));
		}
	}

	public RmiApp getAppServer()
	{
		return _appServer;
	}

	public void setServerDisplayName(String name)
	{
		_serverDisplayName = name;
	}

	/** @return the server's file manager, or null if it has none */
	public RemoteWrapper getFileManager()
	{
		try
		{
			return _appServer == null ? null : new RemoteWrapper(_appServer.getFileManager());
		}
		catch(Exception e)
		{
			System.out.println("getFileManager: " + e);
			return null;
		}
	}

	/** @return the database access of the server suite logged in to, connected, or null */
	public hec.db.DataAccessFactory getDataAccessFactory() throws hec.db.DbException
	{
		hec.db.DataAccessFactory factory = hec.login.ServerSuiteUtil.getDataAccessFactory();
		if (factory != null)
		{
			factory.connect();
		}
		return factory;
	}

	public Vector getWatershedLocations(boolean fixDirsFromProps)
	{
		try
		{
			return _appServer == null ? new Vector() : _appServer.getWatershedLocations(fixDirsFromProps);
		}
		catch(Exception e)
		{
			postError("Can't read the workspace locations: " + e, "Error");
			return new Vector();
		}
	}

	@Override
	public boolean isNetworked()
	{
		return networked;
	}

	// ---- user ----

	@Override
	public String getUser()
	{
		UserProfile p = _loginInfo == null ? null : _loginInfo.userProfile;
		return p == null ? System.getProperty("user.name") : p.getUserName();
	}

	/** @return the user name of userId: the logged-in user's name for its id, else the id */
	public String getUserFromUserId(String userId)
	{
		UserProfile p = _loginInfo == null ? null : _loginInfo.userProfile;
		return p != null && userId != null && userId.equals(p.getUserId()) ? p.getUserName() : userId;
	}

	// ---- properties and directories ----

	/** @return the class of this application's properties (a HECProperties) */
	public String getPropertiesClassString()
	{
		return null;
	}

	public HECProperties getProperties()
	{
		if(_properties == null)
		{
			String cls = getPropertiesClassString();
			try
			{
				_properties = cls == null ? new HECProperties("hec.client.properties")
					: (HECProperties) Class.forName(cls).getDeclaredConstructor().newInstance();
			}
			catch(ReflectiveOperationException e)
			{
				_properties = new HECProperties("hec.client.properties");
			}
			_properties.loadProperties();
		}
		return _properties;
	}

	@Override
	public String getApplicationProperty(String key)
	{
		return getProperties().getProp(key);
	}

	/** Reads the start, protected, working and forecast directories from the properties. */
	public void loadDirectories(String propClass)
	{
		HECProperties p = getProperties();
		String home = System.getProperty("user.dir");
		_appStartDir = p.getProp("client.appStartDir", home);
		_protectedDir = p.getProp("client.protectedDir", home);
		_workingDir = p.getProp("client.workingDir", home);
		_forecastDir = p.getProp("client.forecastDir", home);
		try
		{
			_selectedDir = Integer.parseInt(p.getProp("client.selectedDir", "0"));
		}
		catch(NumberFormatException e)
		{
			_selectedDir = 0;
		}
	}

	public void saveDirectories(String appStartDir, String protectedDir, String workingDir, String forecastDir, int selectedDir, String propClass)
	{
		_appStartDir = appStartDir;
		_protectedDir = protectedDir;
		_workingDir = workingDir;
		_forecastDir = forecastDir;
		_selectedDir = selectedDir;
		HECProperties p = getProperties();
		p.setProp("client.appStartDir", appStartDir);
		p.setProp("client.protectedDir", protectedDir);
		p.setProp("client.workingDir", workingDir);
		p.setProp("client.forecastDir", forecastDir);
		p.setProp("client.selectedDir", Integer.toString(selectedDir));
		p.saveProperties();
	}

	public String getAppStartDir()
	{
		return _appStartDir;
	}

	@Override
	public String getWorkingDir()
	{
		return _workingDir;
	}

	/** @return the directory new workspaces go in: the selected one of working, protected, forecast */
	public String getBaseWkspDirectory()
	{
		switch(_selectedDir)
		{
			case 1:
				return _protectedDir;
			case 2:
				return _forecastDir;
			default:
				return _workingDir;
		}
	}

	/** @return where DSS file lists start: the workspace's directory, else the working one */
	public String getDssListDefaultDir()
	{
		return _workspace != null ? _workspace.getWorkspacePath() : _workingDir;
	}

	/** @return the DSS file simulation results go in: the workspace's "simulation.dss" */
	public String getSimulationDSSFilename()
	{
		return getDssListDefaultDir() + File.separator + "simulation.dss";
	}

	public TimeZone getClientTimeZone()
	{
		String id = getProperties().getProp("client.timeZone");
		return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
	}

	@Override
	public int getClientUnitSystem()
	{
		return _workspace == null ? Units.ENGLISH_ID : _workspace.getUnitSystem();
	}

	/** @return defaults every watershed starts from: properties "watershed.default.KEY" */
	public Map getWatershedDefaultsMap()
	{
		Map<String, String> m = new HashMap<String, String>();
		for(Object k : getProperties().createProperties(new java.util.Properties()).keySet())
		{
			String key = k.toString();
			if(key.startsWith("watershed.default."))
			{
				m.put(key.substring(18), getProperties().getProp(key));
			}
		}
		return m;
	}

	/**
	 * @return the tool bar actions added to the mode, made from the Action classes listed
	 *         (comma separated) under property "modeClassName.toolBarActions"; null if none
	 */
	public Action[] getModeToolBarActions(String modeClassName)
	{
		String list = getProperties().getProp(modeClassName + ".toolBarActions");
		if(list == null || list.trim().isEmpty())
		{
			return null;
		}
		List<Action> actions = new ArrayList<Action>();
		for(String cls : list.split(","))
		{
			try
			{
				actions.add((Action) Class.forName(cls.trim()).getDeclaredConstructor().newInstance());
			}
			catch(ReflectiveOperationException | ClassCastException e)
			{
				System.out.println("getModeToolBarActions: can't make " + cls + " " + e);
			}
		}
		return actions.toArray(new Action[0]);
	}

	@Override
	public String getAppType()
	{
		return "client";
	}

	@Override
	public ApplicationFrame getFrame()
	{
		return _frame;
	}

	@Override
	public Workspace getWorkspace()
	{
		return _workspace;
	}

	@Override
	public Identifier downLoadParameterFile()
	{
		return null;
	}

	@Override
	public Identifier downLoadUnitsFile()
	{
		return null;
	}

	// ---- messages ----

	public void errMsgBox(Msg msg)
	{
		int type = msg.getLevel() == Msg.ERROR ? JOptionPane.ERROR_MESSAGE
			: msg.getLevel() == Msg.WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
		System.out.println(msg.getText());
		if(!java.awt.GraphicsEnvironment.isHeadless())
		{
			JOptionPane.showMessageDialog(_frame, msg.getText(), type == JOptionPane.ERROR_MESSAGE ? "Error" : "Message", type);
		}
	}

	@Override
	public void postError(String msg, String title)
	{
		System.out.println(title + ": " + msg);
		if(!java.awt.GraphicsEnvironment.isHeadless())
		{
			JOptionPane.showMessageDialog(_frame, msg, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void postWarning(String msg, String title)
	{
		System.out.println(title + ": " + msg);
		if(!java.awt.GraphicsEnvironment.isHeadless())
		{
			JOptionPane.showMessageDialog(_frame, msg, title, JOptionPane.WARNING_MESSAGE);
		}
	}

	// ---- workspaces ----

	/** Asks for a workspace file and opens it. @return true if one was opened */
	public boolean openWorkspace()
	{
		JFileChooser chooser = new JFileChooser(getBaseWkspDirectory());
		chooser.setDialogTitle("Open Workspace");
		chooser.setFileFilter(new FileNameExtensionFilter("Workspace files", "conf", "wksp"));
		if(chooser.showOpenDialog(_frame) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		return openWorkspace(chooser.getSelectedFile().getPath());
	}

	/**
	 * Opens the workspace whose file is path (on the server when networked), shows its progress
	 * and makes it the current one.
	 * @return true if it was opened
	 */
	public boolean openWorkspace(String path)
	{
		if(_appServer == null)
		{
			postError("No application server to open " + path, "Open Workspace");
			return false;
		}
		Identifier id = new Identifier(path.replace('\\', '/'));
		id.setName(rma.util.RMAIO.getFileNameNoExtension(path));
		ClientWorkspace before = _workspace;
		try
		{
			RmiProgressImpl progress = new RmiProgressImpl(_frame);
			String site = null;
			if(networked)
			{
				String[] sites = _appServer.getBindingSites();
				site = sites != null && sites.length > 0 ? sites[0] : null;
			}
			// A local open hands the server its progress window, where it reports a missing workspace.
			progress.openWorkspace(id, site, !networked, _appServer, networked ? null : new RemoteWrapper(progress));
			progress.makeCall(true);
		}
		catch(Exception e)
		{
			postError("Can't open workspace " + path + ": " + e, "Open Workspace");
			return false;
		}
		return _workspace != null && _workspace != before;
	}

	/** Asks for the name, place, units and time zone of a new workspace and creates it. */
	public boolean newWorkspace()
	{
		if(_appServer == null)
		{
			return false;
		}
		NewWorkspaceDlg dlg = new NewWorkspaceDlg(_frame, true);
		dlg.setWatershedLocations(getWatershedLocations(true));
		dlg.setVisible(true);
		if(dlg.isCanceled())
		{
			return false;
		}
		Identifier id = new Identifier();
		id.setName(dlg.getName());
		id.setDescription(dlg.getDescription());
		try
		{
			RmiWorkspace w = _appServer.newWorkspace(getUser(), id, dlg.getWatershedLocation(),
				dlg.getUnitSystemId(), dlg.getGmtOffset());
			if(w == null)
			{
				return false;
			}
			if(_frame != null && _workspace != null && !_frame.closeWorkspace())
			{
				return false;
			}
			setWorkspace(new ClientWorkspace(this, w));
			return true;
		}
		catch(Exception e)
		{
			postError("Can't create workspace " + dlg.getName() + ": " + e, "New Workspace");
			return false;
		}
	}

	/** Saves the current workspace and its managers. */
	public boolean saveWorkspace()
	{
		return _workspace != null && _workspace.save();
	}
}
