package hec.server;

/**
 * Tells ControllableServerListeners of a change in a server's running state.
 */
public class ControllableServerEvent implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public enum EventType { PAUSE, RESUME, SHUTDOWN_INITIATED, SHUTTING_DOWN }

	private final EventType _type;
	/** seconds until the server goes down, for SHUTTING_DOWN */
	private int _delay;

	public ControllableServerEvent(EventType type)
	{
		_type = type;
	}

	public void setDelay(int seconds)
	{
		_delay = seconds;
	}

	public String toString()
	{
		return "ControllableServerEvent[" + _type + (_type == EventType.SHUTTING_DOWN ? " in " + _delay + "s" : "") + "]";
	}
}
