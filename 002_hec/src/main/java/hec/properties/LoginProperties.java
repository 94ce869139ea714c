package hec.properties;

/**
 * A client's login settings (last user, server, look and feel).
 */
public class LoginProperties extends HECProperties
{
	public static final String FILE_NAME = "login.properties";

	public LoginProperties()
	{
		super(FILE_NAME);
	}
}
