package hec.dataui.rating.awt;

import java.util.TimeZone;

/**
 * This class maintains a common TimeZone for all ratings and shifts.
 */
public class RatingTimeZone
{
	/** The time zone to use for ratings */
	static TimeZone m_timeZone = null;

	/**
	 * Returns the time zone used for ratings
	 * @return the shared rating time zone
	 */
	public static TimeZone getRatingTimeZone()
	{
		// Created on the first call and reused, so all callers share one UTC instance.
		if (m_timeZone == null)
		{
			m_timeZone = TimeZone.getTimeZone("UTC");
		}
		return m_timeZone;
	}
}
