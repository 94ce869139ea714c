package hec.client;

/**
 * A server of the client login list together with the way the client caches its files. The
 * mode is kept after the server string behind a "|": "Name//host:port/Server|Cached".
 */
public class ClientCacheServerInfo extends ClientServerInfo
{
	private static final String MODE_SEPARATOR = "|";
	private ClientCache.CacheMode _cacheMode = ClientCache.CacheMode.NORMAL_CACHED;

	/** A server added in the login setup: it serves the client's application (hec.client.serverName). */
	public ClientCacheServerInfo()
	{
		super();
		setExtraColumn1(System.getProperty("hec.client.serverName", "HecDssMapVueServer"));
	}

	public ClientCacheServerInfo(String serializedString)
	{
		super(serverPart(serializedString));
		int idx = serializedString.lastIndexOf(MODE_SEPARATOR);
		if(idx >= 0)
		{
			setCacheMode(ClientCache.CacheMode.fromName(serializedString.substring(idx + 1)));
		}
	}

	private static String serverPart(String s)
	{
		int idx = s.lastIndexOf(MODE_SEPARATOR);
		return idx < 0 ? s : s.substring(0, idx);
	}

	public ClientCache.CacheMode getCacheMode()
	{
		return _cacheMode;
	}

	/** @param cacheMode the mode; null restores the normal cached mode */
	public void setCacheMode(ClientCache.CacheMode cacheMode)
	{
		_cacheMode = cacheMode == null ? ClientCache.CacheMode.NORMAL_CACHED : cacheMode;
	}

	@Override
	public String toSerializeString()
	{
		return super.toSerializeString() + MODE_SEPARATOR + _cacheMode.name();
	}
}
