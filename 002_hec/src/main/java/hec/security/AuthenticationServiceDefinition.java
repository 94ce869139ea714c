package hec.security;

import java.io.Serializable;
import java.util.Properties;

/**
 * Which authentication service the login server uses, and its settings.
 */
public class AuthenticationServiceDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _type;
	private final Properties _props = new Properties();

	/**
	 * @param type an AuthenticationType name
	 */
	public AuthenticationServiceDefinition(String type)
	{
		_type = type;
	}

	public String getAuthenticationServiceType()
	{
		return _type;
	}

	public void putProperty(String key, String value)
	{
		if (value == null)
			_props.remove(key);
		else
			_props.setProperty(key, value);
	}

	public String getProperty(String key)
	{
		return _props.getProperty(key);
	}
}
