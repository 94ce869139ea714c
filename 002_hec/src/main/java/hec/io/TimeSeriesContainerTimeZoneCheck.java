package hec.io;

import java.awt.GraphicsEnvironment;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Checks that time series shown together are in one time zone, and warns the user when not.
 */
public class TimeSeriesContainerTimeZoneCheck
{
	private TimeSeriesContainerTimeZoneCheck()
	{
	}

	/**
	 * @param containers TimeSeriesContainers (other objects are passed over)
	 * @return true if the series with a time zone all have the same one; otherwise the user is
	 *         warned and false is returned
	 */
	public static boolean checkTimezone(Collection containers)
	{
		Set<String> zones = new LinkedHashSet<>();
		for (Object o : containers)
		{
			if (o instanceof TimeSeriesContainer && ((TimeSeriesContainer) o).timeZoneID != null
					&& ((TimeSeriesContainer) o).timeZoneID.length() > 0)
			{
				zones.add(((TimeSeriesContainer) o).timeZoneID);
			}
		}
		if (zones.size() <= 1)
		{
			return true;
		}
		String message = "The data sets are in different time zones " + zones
				+ ".\nTheir times are shown as stored, without conversion.";
		System.out.println("checkTimezone: " + message);
		if (!GraphicsEnvironment.isHeadless())
		{
			JOptionPane.showMessageDialog(null, message, "Time Zones", JOptionPane.WARNING_MESSAGE);
		}
		return false;
	}
}
