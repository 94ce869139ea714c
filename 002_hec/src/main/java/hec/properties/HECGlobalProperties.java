package hec.properties;

/**
 * Settings shared by every application on this machine.
 */
public class HECGlobalProperties extends HECProperties
{
	public static final String FILE_NAME = "hec.global.properties";

	public HECGlobalProperties()
	{
		super(FILE_NAME);
	}
}
