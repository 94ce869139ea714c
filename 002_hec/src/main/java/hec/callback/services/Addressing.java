package hec.callback.services;

/**
 * Where a callback factory can be reached: the host and registry port it
 * serves on, and the key a client must give, if any.
 */
public interface Addressing extends java.io.Serializable
{
	public String getHost();

	public int getPort();

	public java.io.Serializable getAuthenticationKey();
}
