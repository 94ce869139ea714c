package hec.model;

/**
 * Where a compute's messages go (the user's progress display, the log).
 */
public interface MessagePrinter
{
	public void printMessage(String msg);

	public void printErrorMessage(String msg);

	public void printWarningMessage(String msg);

	public void printLogMessage(String msg);
}
