package hec.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the servers' system settings file into the System properties, without
 * replacing any set on the command line. The file is named by the property
 * "system.properties.file", else it is system.properties in the properties directory.
 */
public final class SystemProperties
{
	private SystemProperties()
	{
	}

	public static void load()
	{
		String name = System.getProperty("system.properties.file");
		File f = name != null ? new File(name) : new File(HECProperties.getPropertiesDirectory(), "system.properties");
		if (!f.canRead())
			return;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f))
		{
			p.load(in);
		}
		catch (IOException e)
		{
			System.out.println("SystemProperties: error reading " + f + " " + e);
			return;
		}
		for (Map.Entry<Object, Object> e : p.entrySet())
			if (System.getProperty((String)e.getKey()) == null)
				System.setProperty((String)e.getKey(), (String)e.getValue());
	}
}
