package hec.model;

/**
 * UserInterface.
 */
public interface UserInterface {
	void printMessage(String s);

	void printErrorMessage(String s);

	void printWarningMessage(String s);

	/** shows s in the status line */
	void printStatus(String s);

	/** sets the progress of a running job, 0 to 100 */
	void setProgress(int i);

	/** @return true if the user asked to stop the running job */
	boolean isCanceled();

	/** called when a compute ends */
	void computeComplete();
}
