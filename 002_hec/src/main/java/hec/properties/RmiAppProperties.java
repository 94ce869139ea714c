package hec.properties;

/**
 * Settings of an application server, in a file named for its application type.
 */
public class RmiAppProperties extends HECProperties
{
	public RmiAppProperties(String appType)
	{
		super("server" + java.io.File.separator + appType + ".properties");
	}
}
