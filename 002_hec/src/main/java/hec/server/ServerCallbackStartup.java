package hec.server;

import hec.callback.services.AddressedFactory;
import hec.callback.services.generic.ServerFactory;
import hec.callback.util.AddressedFactoryUtil;
import hec.callback.util.CallbackLookupUtil;

/**
 * Finds and starts a server's factory of callbacks of type T, on the first
 * free port from the server's registry port plus its next port offset
 * (property "FactoryPort" overrides).
 */
public class ServerCallbackStartup<T>
{
	private final PortableRmiObject _server;

	public ServerCallbackStartup(PortableRmiObject server)
	{
		_server = server;
	}

	/**
	 * @return the started factory for the callback path, or null if none is listed
	 */
	public ServerFactory<T> getNotifierFactory(String path)
	{
		ServerFactory<T> factory = (ServerFactory<T>)CallbackLookupUtil.findInstance(path, ServerFactory.class);
		if (factory instanceof AddressedFactory)
		{
			int port = Integer.getInteger("FactoryPort", _server.getRmiPort() + _server.getNextPortOffset()).intValue();
			AddressedFactoryUtil.startFactory(port, _server.getHost(), null, factory);
		}
		return factory;
	}
}
