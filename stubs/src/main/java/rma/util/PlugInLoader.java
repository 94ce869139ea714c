package rma.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rma.util.lookup.Lookup;

/**
 * Stands in for the outside library's rma.util.PlugInLoader: starts the plug-ins registered under
 * a key by calling each one's static main(Object[]) with the arguments the program hands over.
 *
 * <p>Registration file format: every resource named <code>META-INF/plugins/&lt;key&gt;</code> on
 * the class path (the main code ships its own in 002_hec/src/main/resources and
 * 001_hec/src/main/resources; a plug-in jar added to the class path may ship more). Each line
 * names one plug-in class by its binary name; blank lines and text after '#' are ignored. The
 * plug-ins start in file order, the files in class path order; a class named twice starts once.
 * A plug-in that can't be loaded, has no static main(Object[]), or throws is reported and the
 * next one still starts.
 */
public class PlugInLoader
{
	/** The folder of the registration files. */
	public static final String REGISTRATION_FOLDER = "META-INF/plugins/";

	private PlugInLoader()
	{
	}

	/**
	 * Starts the plug-ins registered under key, in registration order.
	 * @return the number of plug-ins started.
	 */
	public static int loadPlugIns(String key, Object[] args)
	{
		return loadPlugIns(key, args, null);
	}

	/**
	 * Starts the plug-ins registered under key; order, when given, orders them by class name.
	 * @return the number of plug-ins started.
	 */
	public static int loadPlugIns(String key, Object[] args, Comparator<String> order)
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
		{
			loader = PlugInLoader.class.getClassLoader();
		}
		List<String> names = new ArrayList<>(Lookup.readRegistrations(loader, REGISTRATION_FOLDER + key));
		if (order != null)
		{
			names.sort(order);
		}
		int started = 0;
		for (String name : names)
		{
			try
			{
				Class<?> cls = Class.forName(name, true, loader);
				Method main = cls.getMethod("main", Object[].class);
				if (!Modifier.isStatic(main.getModifiers()))
				{
					System.out.println("PlugInLoader: main(Object[]) of " + name + " is not static");
					continue;
				}
				main.invoke(null, new Object[] { args });
				started++;
			}
			catch (InvocationTargetException e)
			{
				System.out.println("PlugInLoader: plug-in " + name + " failed:");
				e.getTargetException().printStackTrace(System.out);
			}
			catch (ReflectiveOperationException | LinkageError e)
			{
				System.out.println("PlugInLoader: can't start plug-in " + name + ": " + e);
			}
		}
		return started;
	}
}
