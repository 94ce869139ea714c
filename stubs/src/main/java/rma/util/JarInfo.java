package rma.util;

import java.io.Serializable;

/**
 * Stands in for the outside library's rma.util.JarInfo: the name, version and build date of one
 * jar file, as a client and a server compare them.
 */
public class JarInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The jar's file name, without its directory. */
	public String jarName;
	/** The jar's Implementation-Version, or null. */
	public String jarVersion;
	/** The jar's Build-Date, or null. */
	public String jarDate;

	public JarInfo(String name, String version, String date)
	{
		jarName = name;
		jarVersion = version;
		jarDate = date;
	}

	@Override
	public String toString()
	{
		return jarName + " " + jarVersion + " " + jarDate;
	}
}
