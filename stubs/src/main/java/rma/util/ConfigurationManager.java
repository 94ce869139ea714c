package rma.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stands in for the outside library's rma.util.ConfigurationManager: the program's configuration
 * strings (for example its help topic ids), read once from a properties resource on the class
 * path.
 */
public class ConfigurationManager
{
	private static final Properties _props = new Properties();

	private ConfigurationManager()
	{
	}

	/**
	 * Reads the configuration.
	 * @param resourceDir the class path folder of the files, e.g. "hec/dssgui/".
	 * @param propertiesFile the properties file in that folder.
	 * @param helpSetFile the program's help set file in that folder (the program opens it itself).
	 */
	public static synchronized void initialize(String resourceDir, String propertiesFile, String helpSetFile)
	{
		String dir = resourceDir == null ? "" : resourceDir;
		if (dir.length() > 0 && !dir.endsWith("/"))
		{
			dir += "/";
		}
		InputStream in = ConfigurationManager.class.getClassLoader().getResourceAsStream(dir + propertiesFile);
		if (in == null)
		{
			System.out.println("ConfigurationManager: no " + dir + propertiesFile + " on the class path");
			return;
		}
		try
		{
			_props.load(in);
			in.close();
		}
		catch (IOException e)
		{
			System.out.println("ConfigurationManager: can't read " + dir + propertiesFile + ": " + e);
		}
	}

	/**
	 * @return the configuration string of key, or defaultValue when there is none.
	 */
	public static synchronized String getString(String key, String defaultValue)
	{
		return key == null ? defaultValue : _props.getProperty(key, defaultValue);
	}

}
