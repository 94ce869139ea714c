package hec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Small static helpers used by the status clients: lenient number parsing, sleeping,
 * wild-card matching of message-server client ids and the UTC time stamp of messages.
 */
public class Util
{
	/** Format of the UTCTime stamp carried by status messages. */
	public static final String MSG_TIME_SEC_FORMAT = "ddMMMyyyy HH:mm:ss";

	/**
	 * Parses s as an int; a null, blank or malformed string gives defaultValue.
	 */
	public static int parseInt(String s, int defaultValue)
	{
		if (s == null) return defaultValue;
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Sleeps the current thread for the given milliseconds; an interrupt ends the wait early
	 * and keeps the thread's interrupt flag set.
	 */
	public static void waitMillis(int millis)
	{
		try
		{
			Thread.sleep(Math.max(0, millis));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * True when name matches mask, where '*' in the mask stands for any run of characters and
	 * '?' for one character.
	 */
	public static boolean matchesMask(String name, String mask, boolean caseSensitive)
	{
		if (name == null || mask == null) return false;
		if (!caseSensitive)
		{
			name = name.toUpperCase();
			mask = mask.toUpperCase();
		}
		return matches(name, 0, mask, 0);
	}

	private static boolean matches(String s, int si, String m, int mi)
	{
		while (mi < m.length())
		{
			char c = m.charAt(mi);
			if (c == '*')
			{
				for (int k = si; k <= s.length(); k++)
				{
					if (matches(s, k, m, mi + 1)) return true;
				}
				return false;
			}
			if (si >= s.length() || (c != '?' && c != s.charAt(si))) return false;
			si++;
			mi++;
		}
		return si == s.length();
	}

	/**
	 * A new formatter for message time stamps, in UTC.
	 */
	public static SimpleDateFormat getSdfMsgTimeSecObj()
	{
		SimpleDateFormat sdf = new SimpleDateFormat(MSG_TIME_SEC_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf;
	}

	/**
	 * The current time as a message time stamp, in UTC.
	 */
	public static String msgTimeSecUTC()
	{
		return getSdfMsgTimeSecObj().format(new Date());
	}
}
