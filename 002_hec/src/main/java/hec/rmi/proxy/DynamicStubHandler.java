package hec.rmi.proxy;

/**
 * Sets up a server process to hand out dynamic (java.lang.reflect.Proxy)
 * stubs, so that no generated stub classes are needed.
 */
public final class DynamicStubHandler
{
	private static boolean _initialized = false;

	private DynamicStubHandler()
	{
	}

	public static synchronized void init()
	{
		if (_initialized)
			return;
		if (System.getProperty("java.rmi.server.ignoreStubClasses") == null)
			System.setProperty("java.rmi.server.ignoreStubClasses", "true");
		_initialized = true;
	}
}
