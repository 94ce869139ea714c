package hec.client;

/**
 * How a client keeps the files of a server workspace. The mode number is the CacheMode's
 * position; the login dialog uses 5 for a client with no server at all.
 */
public class ClientCache
{
	public static final int NOT_CACHED = 0;
	public static final int NORMAL_CACHED = 1;
	public static final int CACHED_NO_NETWORK = 2;
	public static final int CACHED_DBI_NETWORKED = 3;
	public static final int STANDALONE = 5;

	public enum CacheMode
	{
		NOT_CACHED("Not Cached", "Files are read from and written to the server directly"),
		NORMAL_CACHED("Cached", "Files are copied to this computer and kept in step with the server"),
		CACHED_NO_NETWORK("Cached, No Network", "Work on the copies on this computer only, without the server"),
		CACHED_DBI_NETWORKED("Cached, Database Networked", "Work on the copies on this computer; only the database is reached through the server");

		private final String _name;
		private final String _tooltip;

		CacheMode(String name, String tooltip)
		{
			_name = name;
			_tooltip = tooltip;
		}

		public String getName()
		{
			return _name;
		}

		public String getTooltip()
		{
			return _tooltip;
		}

		public int getMode()
		{
			return ordinal();
		}

		/** @return the mode named name (its display name or constant name), or null */
		public static CacheMode fromName(String name)
		{
			for(CacheMode m : values())
			{
				if(m._name.equalsIgnoreCase(name) || m.name().equalsIgnoreCase(name))
				{
					return m;
				}
			}
			return null;
		}

		@Override
		public String toString()
		{
			return _name;
		}
	}

	private ClientCache()
	{
	}
}
