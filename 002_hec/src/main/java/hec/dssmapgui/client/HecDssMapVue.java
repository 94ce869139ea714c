package hec.dssmapgui.client;

import hec.client.ClientApp;
import hec.client.LoginInfo;
import hec.client.SplashWindow;

/**
 * Client application for HEC-DSS MapVue.
 */
public class HecDssMapVue extends ClientApp
{
	final static String _versionNumber = "2.1.01";
	final static String _versionDate = "November 2009";
	public final static boolean DEBUG = true;
	
	String _recentDirectory = null;
	/**
	 * In standalone mode the server URL is cleared, so setAppServer receives null and the login's
	 * server URL is used only when networked.
	 */
	public HecDssMapVue(LoginInfo loginInfo)
	{
		super(loginInfo);
		_showConfirmOnExit = false;
		String stringURL = null;
		if(loginInfo.serverURL != null)
		{
			stringURL = loginInfo.serverURL;
		}
		boolean loggedIn = false;
		if(networked)
		{
			loggedIn = true;
		}
		else
		{
			stringURL = null;
			loggedIn = true;
		}
		
		if(!loggedIn)
		{
			networked = false;
			stringURL = null;
			System.out.println("User Failed Login Validation.. Setting StandAlone Mode..");
		}
		setAppServer(stringURL);
		
		/* store current dir */
		try
		{
			// The recent directory starts at the working directory and stays null if that property
			// cannot be read.
			_recentDirectory = System.getProperty("user.dir");
		} 
		catch(Exception e)
		{
			_recentDirectory = null;
		}
	}
	/**
	 * @return the _recentDirectory
	 */
	public String getRecentDirectory()
	{
		return _recentDirectory;
	}
	/**
	 * @param dir the recent Directory to set
	 */
	public void setRecentDirectory(String dir)
	{
		_recentDirectory = dir;
	}
	
	/**
	 * Name of the properties class used by this application.
	 */
	public String getPropertiesClassString()
	{
		return "hec.dssmapgui.client.HecDssMapVueProperties";
	}
	
	
	// the following strive for a more strongly typed accessors
	public static void setHecDssMapVueApp(HecDssMapVue app)
	{
		ClientApp.setApp(app);
	}
	public static HecDssMapVue hecDssMapVueApp()
	{
	    // This throws ClassCastException if some other ClientApp subclass was registered.
	    return (HecDssMapVue) ClientApp.app();
	}
	
	public static void setHecDssMapVueFrame(HecDssMapVueFrame frame)
	{
		ClientApp.setClientFrame(frame);
	}
	
	public static HecDssMapVueFrame hecDssMapVueFrame()
	{
	    return (HecDssMapVueFrame) ClientApp.frame();
	}
	
	/**
	 * load the directories from the property file
	 * string constants needs to be in sync with the 
	 * base class
	 */
	public void loadDirectories(String propClass)
	{
		// The propClass argument is ignored; this application's properties class is always passed
		// to the base class.
		super.loadDirectories("hec.dssmapgui.client.HecDssMapVueProperties");
	}

	/**
	 * save the directories to the property file
	 * string constants needs to be in sync with the 
	 * base class
	 */		
	public void saveDirectories(String appStartDir, String protectedDir, String workingDir, String forecastDir, int selectedDir, String propClass)
	{
		// The propClass argument is ignored here too, for the same reason.
		super.saveDirectories(appStartDir, protectedDir, workingDir, forecastDir, 
				selectedDir, "hec.dssmapgui.client.HecDssMapVueProperties");
	}
	
	/**
	 * main()
	 */
	public static void main(String[] args)
	{
		SplashWindow win = new SplashWindow("HEC-DSS MapVue", null, 5000, "Images/HecDssVueMed.png", null, 660, 380);
		LoginInfo loginInfo;
		String workspaceName = "";
		// Only a first argument of "networked" (any case) selects networked login; any other first
		// argument is a workspace name to open at the end.
		if(args.length > 0 && "networked".equalsIgnoreCase(args[0]))
		{
			boolean networked = true;
			loginInfo = ClientApp.getLoginInfo(" HEC-DSS MapVue ", networked, "HecDssMapVue");
		}
		else
		{
			if(args.length > 0)
			{
				workspaceName = args[0];
			}
			loginInfo = ClientApp.getLoginInfo("HEC-DSS MapVue", null, HecDssMapVue.class, false);
		}
		// The app is registered, then the frame, then the frame is bound to the app; both casting
		// accessors read what ClientApp holds, so both must be set first.
		setHecDssMapVueApp(new HecDssMapVue(loginInfo));
		setHecDssMapVueFrame(new HecDssMapVueFrame());
		hecDssMapVueFrame().setHecDssMapVueApp( hecDssMapVueApp() );
		hecDssMapVueFrame().setVersion(_versionNumber, _versionDate);
		hecDssMapVueFrame().setLocation(50,50);
		if(loginInfo.serverName!=null && loginInfo.serverName.length()>0)
		{
			hecDssMapVueApp().setServerDisplayName(loginInfo.serverName);
		}
		hecDssMapVueFrame().updateTitle();
		hecDssMapVueFrame().setVisible(true);

		// The workspace named on the command line opens only after the frame is visible.
		if(workspaceName.length() > 0)
		{
			hecDssMapVueApp().openWorkspace(workspaceName);
		}
	}

	/**
	 * The string used for packages relative to this client application.
	 */
	@Override
	public String getAppType()
	{
		return "dssmapgui";
	}
	
}
