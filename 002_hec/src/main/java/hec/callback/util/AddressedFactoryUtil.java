package hec.callback.util;

import hec.callback.services.AddressedFactory;


/**
 * Starts callback factories on the first free port from a starting port.
 */
public final class AddressedFactoryUtil
{
	/** how many ports after the starting one are tried */
	public static final int PORT_TRIES = 20;

	private AddressedFactoryUtil()
	{
	}

	/**
	 * @return true if the factory was started
	 */
	public static boolean startFactory(int startingPort, String host, String authKey, AddressedFactory factory)
	{
		if (factory == null)
			return false;
		IllegalStateException last = null;
		for (int port = startingPort; port < startingPort + PORT_TRIES; port++)
		{
			try
			{
				factory.startup(new DefaultAddressing(host, port, authKey));
				return true;
			}
			catch (IllegalStateException e)
			{
				last = e;
			}
		}
		System.out.println("AddressedFactoryUtil: can't start " + factory + " from port " + startingPort + ": " + last);
		return false;
	}
}
