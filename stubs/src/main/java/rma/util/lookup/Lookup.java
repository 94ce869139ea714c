package rma.util.lookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the outside library's rma.util.lookup.Lookup: finds the implementations of a type
 * that are registered in plain registration files on the class path.
 *
 * <p>Registration file format. The default lookup ({@link #getDefault()}) reads every resource
 * named <code>META-INF/services/&lt;binary name of the type&gt;</code> (for a nested type the
 * name holds '$', e.g. <code>hec.efm.plot.LinkedColorLookup$LinkedKeywordComparator</code>).
 * A lookup for a path ({@link Lookups#forPath(String)}) reads every resource named
 * <code>META-INF/lookup/&lt;path&gt;/&lt;binary name of the type&gt;</code>. Each line of such a
 * file names one implementing class by its binary name; blank lines and text after '#' are
 * ignored. Each class needs a public no-argument constructor; one instance of it is made per
 * lookup and kept. Implementations come in file order, the files in class path order; a class
 * named twice is taken once. A class that can't be loaded or made is reported and skipped.
 * The main code ships these files in 002_hec/src/main/resources and 001_hec/src/main/resources.
 */
public abstract class Lookup
{
	private static Lookup _default;

	/**
	 * @return the lookup of the implementations registered under META-INF/services.
	 */
	public static synchronized Lookup getDefault()
	{
		if (_default == null)
		{
			_default = new RegistrationLookup("META-INF/services/");
		}
		return _default;
	}

	/**
	 * @return the first instance of type this lookup holds, or null when there is none.
	 */
	public <T> T lookup(Class<T> type)
	{
		Collection<? extends T> all = lookupAll(type);
		return all.isEmpty() ? null : all.iterator().next();
	}

	/**
	 * @return every instance of type this lookup holds, in registration order.
	 */
	public abstract <T> Collection<? extends T> lookupAll(Class<T> type);

	/**
	 * A lookup over the registration files under one resource folder.
	 */
	static class RegistrationLookup extends Lookup
	{
		private final String _folder;
		private final Map<Class<?>, List<Object>> _instances = new LinkedHashMap<>();

		RegistrationLookup(String folder)
		{
			_folder = folder;
		}

		@Override
		public synchronized <T> Collection<? extends T> lookupAll(Class<T> type)
		{
			List<Object> list = _instances.get(type);
			if (list == null)
			{
				list = new ArrayList<>();
				ClassLoader loader = classLoader();
				for (String name : readRegistrations(loader, _folder + type.getName()))
				{
					try
					{
						Class<?> cls = Class.forName(name, true, loader);
						if (type.isAssignableFrom(cls))
						{
							list.add(cls.getDeclaredConstructor().newInstance());
						}
						else
						{
							System.out.println("Lookup: " + name + " is not a " + type.getName());
						}
					}
					catch (ReflectiveOperationException | LinkageError e)
					{
						System.out.println("Lookup: can't make " + name + ": " + e);
					}
				}
				_instances.put(type, list);
			}
			List<T> result = new ArrayList<>(list.size());
			for (Object obj : list)
			{
				result.add(type.cast(obj));
			}
			return Collections.unmodifiableList(result);
		}
	}

	static ClassLoader classLoader()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : Lookup.class.getClassLoader();
	}

	/**
	 * Reads the class names of every registration file of the given resource name, in class path
	 * order, each name once.
	 */
	public static List<String> readRegistrations(ClassLoader loader, String resourceName)
	{
		List<String> names = new ArrayList<>();
		try
		{
			Enumeration<URL> urls = loader.getResources(resourceName);
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				try (BufferedReader in = new BufferedReader(
					new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)))
				{
					String line;
					while ((line = in.readLine()) != null)
					{
						int idx = line.indexOf('#');
						if (idx >= 0)
						{
							line = line.substring(0, idx);
						}
						line = line.trim();
						if (line.length() > 0 && !names.contains(line))
						{
							names.add(line);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Lookup: can't read " + resourceName + ": " + e);
		}
		return names;
	}
}
