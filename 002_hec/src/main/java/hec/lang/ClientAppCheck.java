package hec.lang;

import java.lang.reflect.Method;

/**
 * Tells whether a client application (hec.client.ClientApp) is running, without
 * the calling code needing the client classes.
 */
public class ClientAppCheck
{
	private ClientAppCheck()
	{
	}

	private static Object getApp()
	{
		try {
			Class c = Class.forName("hec.client.ClientApp");
			Method m = c.getMethod("app");
			return m.invoke(null);
		}
		catch (Throwable t) {
			return null;
		}
	}

	/** True when a client application has been started */
	public static boolean haveClientApp()
	{
		return getApp() != null;
	}

	/** True when the running client application works through a server */
	public static boolean isNetworked()
	{
		Object app = getApp();
		if (app == null) {
			return false;
		}
		try {
			Method m = app.getClass().getMethod("isNetworked");
			Object v = m.invoke(app);
			return v instanceof Boolean && ((Boolean)v).booleanValue();
		}
		catch (Throwable t) {
			return false;
		}
	}
}
