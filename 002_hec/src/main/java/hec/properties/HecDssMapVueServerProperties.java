package hec.properties;

/**
 * The map viewer server's settings.
 */
public class HecDssMapVueServerProperties extends HECProperties
{
	public static final String FILE_NAME = "HecDssMapVueServer.properties";

	public HecDssMapVueServerProperties()
	{
		super(FILE_NAME);
	}
}
