package hec.properties;

/**
 * The map viewer's own display settings (time window kind, relative and specific time window,
 * icon update interval), kept on the client.
 */
public class HecDssMapVueProperties extends HECProperties
{
	public static final String FILE_NAME = "HecDssMapVue.properties";

	public HecDssMapVueProperties()
	{
		super(FILE_NAME);
	}
}
