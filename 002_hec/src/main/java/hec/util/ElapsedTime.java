package hec.util;

/**
 * Timing aid for debug output: tells how long since the clock was started and since the last
 * reading.
 */
public class ElapsedTime
{
	private static long _start = System.currentTimeMillis();
	private static long _last = _start;

	/**
	 * Describes the milliseconds since the clock started and since the previous call, e.g.
	 * "(elapsed 1520 ms, +20 ms)".
	 * @param sinceLast true to include the time since the previous call and mark this one
	 */
	public static synchronized String elapsedTimeDescription(boolean sinceLast)
	{
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("(elapsed ").append(now - _start).append(" ms");
		if (sinceLast)
		{
			sb.append(", +").append(now - _last).append(" ms");
			_last = now;
		}
		return sb.append(')').toString();
	}
}
