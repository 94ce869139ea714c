package hec.rmi.server;

/**
 * The range of ports a server process exports its objects on.
 * <p>
 * The range is read from the system property "&lt;prefix&gt;.portRange"
 * (e.g. "FileManager.portRange=9100-9199"), the prefix being the server's
 * name set by setPrefix. Without a range, objects are exported on any free
 * port (0).
 */
public final class PortRange
{
	private static String _prefix = "";
	private static int _min = 0;
	private static int _max = 0;
	private static int _next = 0;

	private PortRange()
	{
	}

	/**
	 * Sets the name the port range property is read under.
	 */
	public static synchronized void setPrefix(String prefix)
	{
		_prefix = prefix == null ? "" : prefix;
		_min = _max = _next = 0;
		String range = System.getProperty(_prefix + ".portRange");
		if (range == null)
			return;
		int dash = range.indexOf('-');
		try
		{
			if (dash < 0)
			{
				_min = _max = Integer.parseInt(range.trim());
			}
			else
			{
				_min = Integer.parseInt(range.substring(0, dash).trim());
				_max = Integer.parseInt(range.substring(dash + 1).trim());
			}
			_next = _min;
		}
		catch (NumberFormatException e)
		{
			System.out.println("PortRange: invalid " + _prefix + ".portRange " + range);
			_min = _max = _next = 0;
		}
	}

	public static String getPrefix()
	{
		return _prefix;
	}

	/**
	 * The next port to export an object on, or 0 (any free port) when no range is set
	 * or the range is used up.
	 */
	public static synchronized int nextPort()
	{
		if (_min <= 0 || _next > _max)
			return 0;
		return _next++;
	}
}
