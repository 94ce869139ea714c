package hec.lang;

/**
 * Where the application is installed: the directory named by its home variable, a
 * system property or else environment variable (CWMS_HOME unless the property
 * "hec.appHomeVariable" names another).
 */
public class ApplicationProperties
{
	public static String getAppHomeVariable()
	{
		return System.getProperty("hec.appHomeVariable", "CWMS_HOME");
	}

	/** The application's home directory, or null when the variable is not set */
	public static String getAppHome()
	{
		String var = getAppHomeVariable();
		String home = System.getProperty(var);
		return home != null ? home : System.getenv(var);
	}
}
