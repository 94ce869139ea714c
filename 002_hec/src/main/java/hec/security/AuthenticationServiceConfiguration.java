/*
 * Builds the AuthenticationServiceDefinition the login server uses in one of three ways: from a
 * given definition, from a JDOM element, or as the password-file default. The element may be the
 * authentication-service element itself or its parent. Its type attribute is required, and each
 * property child becomes a definition property.
 */
package hec.security;

import java.util.Iterator;

import org.jdom.Element;

/**
 * The login server's authentication configuration, read from XML:
 * <pre>
 * &lt;authentication-service-configuration&gt;
 *   &lt;authentication-service type="PASSWORD_FILE"&gt;
 *     &lt;property name="..." value="..."/&gt;
 *   &lt;/authentication-service&gt;
 * &lt;/authentication-service-configuration&gt;
 * </pre>
 * The default uses the login server's own password file.
 */
public class AuthenticationServiceConfiguration
{
	private final AuthenticationServiceDefinition _definition;

	public AuthenticationServiceConfiguration(AuthenticationServiceDefinition definition)
	{
		_definition = definition;
	}

	public AuthenticationServiceConfiguration(Element root) throws AuthenticationServiceException
	{
		// Only the first authentication-service child is read. A null root ends in the
		// missing-type exception below.
		Element svc = root == null ? null
			: ("authentication-service".equals(root.getName()) ? root : root.getChild("authentication-service"));
		String type = svc == null ? null : svc.getAttributeValue("type");
		if (type == null)
			throw new AuthenticationServiceException("no authentication-service type in configuration");
		_definition = new AuthenticationServiceDefinition(type.trim());
		for (Iterator it = svc.getChildren("property").iterator(); it.hasNext();)
		{
			Element p = (Element)it.next();
			// A property with no value attribute leaves its key unset, because putProperty removes
			// keys that are given a null value.
			_definition.putProperty(p.getAttributeValue("name"), p.getAttributeValue("value"));
		}
	}

	public static AuthenticationServiceConfiguration getDefault()
	{
		// No BASE_DIR is set here, so the password-file service's initializeService throws until a
		// BASE_DIR property is added.
		return new AuthenticationServiceConfiguration(new AuthenticationServiceDefinition(AuthenticationType.PASSWORD_FILE.name()));
	}

	public AuthenticationServiceDefinition getAuthenticationServiceDefinition()
	{
		return _definition;
	}
}
