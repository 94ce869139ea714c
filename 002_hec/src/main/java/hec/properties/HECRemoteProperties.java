package hec.properties;

/**
 * Settings of a client's displays of server data, kept under the properties directory.
 */
public class HECRemoteProperties extends HECProperties
{
	public HECRemoteProperties(String fileName)
	{
		super(fileName);
	}
}
