package hec.lang;

import java.util.Hashtable;

/**
 * Named debug flags. A flag's level is set by setDebugFlag, or at start from the
 * system property "hec.debug.FLAG" (an integer; a flag given without a level is 1).
 * A flag is on when its level is above zero.
 */
public class Logger
{
	private static final Hashtable _flags = new Hashtable();

	private Logger()
	{
	}

	/** Sets the level of a debug flag; 0 turns it off */
	public static synchronized void setDebugFlag(String flag, int level)
	{
		if (flag == null) {
			return;
		}
		_flags.put(flag, Integer.valueOf(level));
	}

	/** The level of a debug flag, 0 when not set */
	public static synchronized int getDebugLevel(String flag)
	{
		if (flag == null) {
			return 0;
		}
		Integer level = (Integer)_flags.get(flag);
		if (level == null) {
			level = Integer.valueOf(0);
			String prop = System.getProperty("hec.debug." + flag);
			if (prop != null) {
				try {
					level = Integer.valueOf(prop.trim().length() == 0 ? 1 : Integer.parseInt(prop.trim()));
				}
				catch (NumberFormatException e) {
					level = Integer.valueOf(1);
				}
			}
			_flags.put(flag, level);
		}
		return level.intValue();
	}

	/** True when the flag is on */
	public static boolean canDebug(String flag)
	{
		return getDebugLevel(flag) > 0;
	}

	/** True when the flag's level is at least the given level */
	public static boolean checkFlag(String flag, int level)
	{
		int current = getDebugLevel(flag);
		return current > 0 && current >= level;
	}
}
