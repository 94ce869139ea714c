package hec.lang;

/**
 * Compute time steps: a count of increments, the increment being minutes (1), hours (2)
 * or days (3), as HecTime's granularities. Shown as "15 Minutes", "1 Hour", "1 Day".
 */
public class TimeStep
{
	public static final int MINUTE_INCREMENT = 1;
	public static final int HOUR_INCREMENT = 2;
	public static final int DAY_INCREMENT = 3;

	/** The time steps offered, shortest first */
	public static final String[] TIME_STEP_STRINGS = {"1 Minute", "2 Minutes", "3 Minutes",
		"4 Minutes", "5 Minutes", "6 Minutes", "10 Minutes", "12 Minutes", "15 Minutes",
		"20 Minutes", "30 Minutes", "1 Hour", "2 Hours", "3 Hours", "4 Hours", "6 Hours",
		"8 Hours", "12 Hours", "1 Day"};

	private static final String[] NAMES = {"Minute", "Hour", "Day"};

	/** "1 Hour", "15 Minutes"... for a count and increment */
	public static String getTimeStepString(int timeStep, int increment)
	{
		if (increment < MINUTE_INCREMENT || increment > DAY_INCREMENT)
		{
			return "";
		}
		return timeStep + " " + NAMES[increment - 1] + (timeStep == 1 ? "" : "s");
	}

	/** The count of a time step string ("15 Minutes" gives 15), or 0 */
	public static int getTimeStep(String timeStep)
	{
		if (timeStep == null)
		{
			return 0;
		}
		String[] s = timeStep.trim().split("\\s+");
		try
		{
			return Integer.parseInt(s[0]);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The increment of a time step string ("15 Minutes" gives 1), or 0 */
	public static int getTimeIncrement(String timeStep)
	{
		String s = timeStep == null ? "" : timeStep.toUpperCase();
		if (s.indexOf("MIN") >= 0)
		{
			return MINUTE_INCREMENT;
		}
		if (s.indexOf("HOUR") >= 0)
		{
			return HOUR_INCREMENT;
		}
		if (s.indexOf("DAY") >= 0)
		{
			return DAY_INCREMENT;
		}
		return 0;
	}

	/** The minutes of a time step */
	public static int getTimeStepMinutes(int timeStep, int increment)
	{
		switch (increment)
		{
			case HOUR_INCREMENT: return timeStep * 60;
			case DAY_INCREMENT: return timeStep * 1440;
			default: return timeStep;
		}
	}
}
