package hec.csinterface;

import hec.msgsystem.Msg;

import java.rmi.RemoteException;

/**
 * A client's handler of messages sent to it by a server.
 */
public interface MessageHandler extends java.rmi.Remote
{
	/** shows the message to the user */
	public void errMsgBox(Msg msg) throws RemoteException;

	/** logs the message */
	public void errMsg(Msg msg) throws RemoteException;
}
