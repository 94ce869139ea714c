package hec.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A set of settings kept in a properties file. A relative file name is taken
 * under the properties directory (property "hec.properties.directory", by
 * default ".hec" in the user's home). The file is read on first use; when it
 * doesn't exist the settings start from createProperties. setProp saves at once.
 */
public class HECProperties
{
	protected String _fileName;
	protected Properties properties;

	public HECProperties(String fileName)
	{
		_fileName = fileName;
	}

	public static String getPropertiesDirectory()
	{
		return System.getProperty("hec.properties.directory",
			System.getProperty("user.home") + File.separator + ".hec");
	}

	public File getFile()
	{
		File f = new File(_fileName);
		return f.isAbsolute() ? f : new File(getPropertiesDirectory(), _fileName);
	}

	/**
	 * Fills in the defaults of a new settings file; returns the properties.
	 */
	public Properties createProperties(Properties props)
	{
		return props;
	}

	public synchronized void loadProperties()
	{
		Properties p = new Properties();
		File f = getFile();
		if (f.canRead())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
			catch (IOException e)
			{
				System.out.println(getClass().getName() + ": error reading " + f + " " + e);
			}
		}
		else
		{
			Properties created = createProperties(p);
			if (created != null)
				p = created;
		}
		properties = p;
	}

	public synchronized void saveProperties()
	{
		if (properties == null)
			loadProperties();
		File f = getFile();
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f))
		{
			properties.store(out, getClass().getName());
		}
		catch (IOException e)
		{
			System.out.println(getClass().getName() + ": error writing " + f + " " + e);
		}
	}

	public synchronized String getProp(String key)
	{
		if (properties == null)
			loadProperties();
		return properties.getProperty(key);
	}

	public String getProp(String key, String defaultValue)
	{
		String v = getProp(key);
		return v == null ? defaultValue : v;
	}

	/**
	 * Sets (or, for a null value, removes) a setting and saves the file.
	 */
	public synchronized void setProp(String key, String value)
	{
		if (properties == null)
			loadProperties();
		if (value == null)
			properties.remove(key);
		else
			properties.setProperty(key, value);
		saveProperties();
	}
}
