package hec.ui;

/**
 * Receives progress messages from a long-running task.
 */
public interface ProgressListener
{
	void progress(String message);
}
