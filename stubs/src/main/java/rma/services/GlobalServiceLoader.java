package rma.services;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * Stands in for the outside library's rma.services.GlobalServiceLoader: one shared
 * java.util.ServiceLoader per service type, reading the JDK's registration files
 * META-INF/services/&lt;type&gt; through the context class loader.
 */
public class GlobalServiceLoader
{
	private static final GlobalServiceLoader INSTANCE = new GlobalServiceLoader();

	private final Map<Class<?>, ServiceLoader<?>> _loaders = new HashMap<>();

	private GlobalServiceLoader()
	{
	}

	/**
	 * @return the shared loader.
	 */
	public static GlobalServiceLoader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the service loader of type, made on the first call.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <S> ServiceLoader<S> getServiceLoader(Class<S> type)
	{
		ServiceLoader<S> loader = (ServiceLoader<S>) _loaders.get(type);
		if (loader == null)
		{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			loader = ServiceLoader.load(type, cl != null ? cl : type.getClassLoader());
			_loaders.put(type, loader);
		}
		return loader;
	}
}
