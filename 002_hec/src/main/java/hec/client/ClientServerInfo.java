/*
 * Parses a string shaped display//host:port/server into the inherited display name, host, port and
 * extra column, and rebuilds a URL with the server part appended.
 */
package hec.client;

import hec.login.data.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientServerInfo extends ServerInfo
{

	@SuppressWarnings("javadoc")
	final public String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
	@SuppressWarnings("javadoc")
	final public Pattern parsingPattern = Pattern.compile(parsingRegexp);
	
	
	
	public ClientServerInfo()
	{
		super();
	}
	
	public ClientServerInfo(String combinedString)
	{
		parseString(combinedString);
	}
	
	
	private void parseString(String combinedString)
	{
		Matcher m = parsingPattern.matcher(combinedString);

		// On a failed match one trailing slash is added and matching is retried, so "//host:1099"
		// gives an empty server name; a second failure returns without setting any field.
		if (! m.matches() || m.groupCount() != 4)
		{
			// try again, maybe this is a server without a server name in the url
			combinedString = combinedString + "/";
			m = parsingPattern.matcher(combinedString);
			
			if (m.matches() && m.groupCount() == 4)
			// ok , now we're good, continue on
			{
				
			}
			else
				return;
		}
		
		String displayName = m.group(1);
		String host = m.group(2);
		String port = m.group(3);
		String serverName = m.group(4);
		
		// For "//host:1099/srv" the empty prefix becomes the display name "host:1099".
		if (displayName == null || displayName.isEmpty())
			displayName = host + ":" + port;
		
		setDisplayName(displayName);
		setHost(host);
		setPort(port);
		setExtraColumn1(serverName);
		
	}
	
	public String getUrl()
	{
		String url = super.getUrl();
		StringBuilder sb = new StringBuilder(url);
		sb.append("/");
		sb.append(getExtraColumn1());
		
		return sb.toString();
	}

}
