package hec.callback.services.generic;

/**
 * The client's end of a callback connection.
 */
public interface ClientService<T>
{
	/** stops the server calling back */
	public void shutdown();
}
