package hec.callback.services;

/**
 * A callback factory that serves at an address; it must be started there
 * before clients can connect their callbacks.
 */
public interface AddressedFactory
{
	/** starts serving at the address; throws IllegalStateException if the address can't be used */
	public void startup(Addressing addressing);

	/** @return where it serves, or null if not started */
	public Addressing getAddressing();
}
