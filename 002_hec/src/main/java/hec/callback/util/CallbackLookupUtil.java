package hec.callback.util;

import hec.callback.services.ServerCallbackFactory;
import hec.callback.services.generic.ClientFactory;
import hec.callback.services.generic.ServerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Finds the callback factory for a callback path ("hec/rmiprogress"). The
 * paths and the remote interface each calls back on are listed in the
 * resource hec/callback/callbacks.properties.
 */
public class CallbackLookupUtil<T>
{
	private static Properties _paths;
	private final Class<T> _type;

	public CallbackLookupUtil(Class<T> type)
	{
		_type = type;
	}

	public T findInstance(String path)
	{
		return _type.cast(findInstance(path, _type));
	}

	private static synchronized Properties paths()
	{
		if (_paths == null)
		{
			_paths = new Properties();
			try (InputStream in = CallbackLookupUtil.class.getResourceAsStream("/hec/callback/callbacks.properties"))
			{
				if (in != null)
					_paths.load(in);
			}
			catch (IOException e)
			{
				System.out.println("CallbackLookupUtil: can't read callbacks.properties " + e);
			}
		}
		return _paths;
	}

	/**
	 * @param type ServerFactory, ClientFactory or ServerCallbackFactory
	 * @return a new factory of the type for the path, or null if the path is not listed
	 */
	public static Object findInstance(String path, Class type)
	{
		String iface = paths().getProperty(path);
		if (iface == null)
			return null;
		Class cbType;
		try
		{
			cbType = Class.forName(iface);
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("CallbackLookupUtil: no class " + iface + " for " + path);
			return null;
		}
		if (type == ServerCallbackFactory.class)
			return new ServerCallbackFactory(path);
		if (type == ServerFactory.class)
			return new ServerFactory(path, cbType);
		if (type == ClientFactory.class)
			return new ClientFactory();
		return null;
	}
}
