package rma.util.lookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the outside library's rma.util.lookup.Lookups: makes lookups over a registration
 * path, or over a fixed set of objects. The registration file format is described in
 * {@link Lookup}.
 */
public class Lookups
{
	private static final Map<String, Lookup> _pathLookups = new HashMap<>();

	private Lookups()
	{
	}

	/**
	 * @return the lookup of the implementations registered in the files
	 * META-INF/lookup/&lt;path&gt;/&lt;type&gt; on the class path.
	 */
	public static synchronized Lookup forPath(String path)
	{
		String folder = "META-INF/lookup/" + path + (path.endsWith("/") ? "" : "/");
		Lookup lookup = _pathLookups.get(folder);
		if (lookup == null)
		{
			lookup = new Lookup.RegistrationLookup(folder);
			_pathLookups.put(folder, lookup);
		}
		return lookup;
	}

	/**
	 * @return a lookup that holds just the given objects.
	 */
	public static Lookup fixed(Object... objects)
	{
		final List<Object> list = new ArrayList<>(Arrays.asList(objects));
		return new Lookup()
		{
			@Override
			public <T> Collection<? extends T> lookupAll(Class<T> type)
			{
				List<T> result = new ArrayList<>();
				for (Object obj : list)
				{
					if (type.isInstance(obj))
					{
						result.add(type.cast(obj));
					}
				}
				return Collections.unmodifiableList(result);
			}
		};
	}
}
