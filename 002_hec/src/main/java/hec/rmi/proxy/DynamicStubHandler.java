package hec.rmi.proxy;

/**
 * Sets up a server process to hand out dynamic (java.lang.reflect.Proxy)
 * stubs, so that no generated stub classes are needed. The JDK does this for
 * every class without a generated stub; java.rmi.server.ignoreStubClasses is
 * left alone, since setting it would also drop the skeleton of a registry this
 * VM starts, and clients could no longer look anything up in it.
 */
public final class DynamicStubHandler
{
	private static boolean _initialized = false;

	private DynamicStubHandler()
	{
	}

	public static synchronized void init()
	{
		_initialized = true;
	}
}
