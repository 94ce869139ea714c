/*
 * Extends RmiWorkspace with a time window that callers can read and replace; both calls may throw
 * RemoteException.
 */
package hec.dssmapgui;

import hec.csinterface.RmiWorkspace;
import hec.model.TimeWindow;

import java.rmi.RemoteException;

public interface HecDssMapVueRmiWorkspace extends RmiWorkspace
{
    public TimeWindow getTimeWindow() throws RemoteException;

    public void setTimeWindow(TimeWindow tw) throws RemoteException;

}
