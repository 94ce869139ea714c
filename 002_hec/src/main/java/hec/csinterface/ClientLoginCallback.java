package hec.csinterface;

import java.awt.Color;
import java.rmi.RemoteException;

/**
 * A client's login callback that also shows alarms and data stream status.
 */
public interface ClientLoginCallback extends LoginCallback
{
	public void postAlarmMessage(String msg, Color foreground, Color background) throws RemoteException;

	public void postDataStreamStatus(String dsId, String status, Color color) throws RemoteException;
}
