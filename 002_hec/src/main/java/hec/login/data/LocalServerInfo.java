package hec.login.data;

/**
 * The "server" of a client that runs without servers: files are read on this machine, so it
 * has no host, port or url.
 */
public class LocalServerInfo extends ServerInfo
{
	public LocalServerInfo(String displayName)
	{
		setDisplayName(displayName);
	}

	@Override
	public String getTooltip()
	{
		return getDisplayName() + ": work on this computer without servers";
	}

	/**
	 * @return the display name followed by "/", which the login dialog recognises as local
	 */
	@Override
	public String toSerializeString()
	{
		return getDisplayName() + "/";
	}
}
