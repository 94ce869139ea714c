/*
 * Declares a Java RMI remote interface for reporting on a compute: progress and task numbers,
 * error, warning, status and log messages, separators, table rows and HTML line attributes, its
 * result, a cancel callback and a canceled-compute-finished flag.
 */
package hec.csinterface;

import hec.lang.HtmlAttributes;
import java.rmi.RemoteException;

/**
 * Remote interface of the RmiProgress server object.
 */
public interface RmiProgress extends java.rmi.Remote
{
	public void setProgress(int progress) throws RemoteException;
	public void printErrorMessage(String message) throws RemoteException;
	public void printMessage(String message) throws RemoteException;
	public void printWarningMessage(String message) throws RemoteException;
	public void printStatus(String status) throws RemoteException;
	public void printLogMessage(String message) throws RemoteException;
	public void printSeparator() throws RemoteException;
	public void printTableRow(boolean isHeader, String tableRow) throws RemoteException;
	/**
	 * The result crosses the RMI boundary, so it must be serializable or an exported remote
	 * object, or the call fails with a RemoteException subclass.
	 */
	public void runComplete(Object result) throws RemoteException;
	public void setCanceledComputeFinished(boolean status) throws RemoteException;
	public void setComputeCanceledCallback(hec.csinterface.RMIComputeCanceledCallback computeCanceledCallback) throws RemoteException;
	public void setTaskNumber(int taskNumber) throws RemoteException;
	public void setLineAttributes(HtmlAttributes htmlAttributes) throws RemoteException;
}
