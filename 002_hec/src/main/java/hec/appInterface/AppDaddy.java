package hec.appInterface;

/**
 * Holds the running application so any part of the program can reach its frame and
 * workspace.
 */
public class AppDaddy
{
	private static Application _app;

	private AppDaddy()
	{
	}

	public static void setApp(Application app)
	{
		_app = app;
	}

	/** @return the running application, or null before one is set */
	public static Application getApp()
	{
		return _app;
	}

	/** @return the application's frame, or null if no application is set */
	public static ApplicationFrame getFrame()
	{
		return _app == null ? null : _app.getFrame();
	}

	/** @return the application's workspace, or null if no application is set */
	public static Workspace getWorkspace()
	{
		return _app == null ? null : _app.getWorkspace();
	}
}
