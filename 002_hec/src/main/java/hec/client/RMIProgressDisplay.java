package hec.client;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

/**
 * Where the progress of a server call is shown: a dialog, or a file when there is no window.
 * startRun runs the call set with setRmiCall.
 */
public interface RMIProgressDisplay
{
	void setRmiCall(Runnable call);

	/** Runs the call; with wait true, returns once it has finished. */
	void startRun(boolean wait);

	void workComplete();

	void setProgress(int progress);

	void setProgressFactor(int factor);

	void setNumberTasks(int numberTasks);

	void setTaskNumber(int taskNumber);

	void printMessage(String message);

	void printLogMessage(String message);

	void printStatus(String status);

	void printErrorMessage(String message);

	void printWarningMessage(String message);

	void printTableRow(boolean isHeader, String tableRow);

	void printSeparator();

	void setLineAttributes(HtmlAttributes attributes);

	void setComputeCanceledCallback(RMIComputeCanceledCallback callback);

	void setCanceledComputeFinished(boolean status);

	/** The colors are names or #rrggbb. */
	void setBackground(String color);

	void setWarningColor(String color);

	void setErrorColor(String color);

	void setTextColor(String color);
}
