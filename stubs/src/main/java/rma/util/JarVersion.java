package rma.util;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stands in for the outside library's rma.util.JarVersion: lists the jars on the class path with
 * the Implementation-Version and Build-Date of each one's manifest, so a client can check that
 * it runs the same jars as its server.
 */
public class JarVersion
{
	/** The system property that, when set, turns the jar check off. */
	public static final String NO_JAR_CHECK_PROP = "NoJarCheck";

	private final Hashtable<String, JarInfo> _jars = new Hashtable<>();

	/**
	 * Reads the jars of the class path.
	 * @param print true to print each jar found.
	 */
	public JarVersion(boolean print)
	{
		String cp = System.getProperty("java.class.path", "");
		for (String entry : cp.split(File.pathSeparator))
		{
			if (!entry.toLowerCase().endsWith(".jar"))
			{
				continue;
			}
			File file = new File(entry);
			if (!file.isFile())
			{
				continue;
			}
			String version = null;
			String date = null;
			try (JarFile jar = new JarFile(file))
			{
				Manifest mf = jar.getManifest();
				if (mf != null)
				{
					Attributes attr = mf.getMainAttributes();
					version = attr.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
					date = attr.getValue("Build-Date");
				}
			}
			catch (IOException e)
			{
				System.out.println("JarVersion: can't read " + file + ": " + e);
			}
			JarInfo info = new JarInfo(file.getName(), version, date);
			_jars.put(info.jarName, info);
			if (print)
			{
				System.out.println("JarVersion: " + info);
			}
		}
	}

	/**
	 * @return the jars, keyed by file name.
	 */
	public Hashtable<String, JarInfo> getJarsList()
	{
		return _jars;
	}
}
