package hec.client;

/**
 * Told when a run (a compute or a workspace open on a server) has finished.
 */
public interface RunObserver
{
	/** @param result what the run returned, null if nothing */
	void runComplete(Object result);
}
