package hec.msgsystem;

import hec.csinterface.MessageHandler;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Passes a server's messages on to the message handlers of its clients: to the
 * client the message names, or, if it names none, to every client. Messages
 * no client takes are printed.
 */
public class RmiMessageHandlerImpl
{
	/** client message handlers, by client URL */
	private final Hashtable _clientHandlers = new Hashtable();

	public void setClientMsgHandler(String clientUrl, MessageHandler handler)
	{
		if (clientUrl == null)
			return;
		if (handler == null)
			_clientHandlers.remove(clientUrl);
		else
			_clientHandlers.put(clientUrl, handler);
	}

	public void errMsg(Msg msg)
	{
		deliver(msg, false);
	}

	public void errMsgBox(Msg msg)
	{
		deliver(msg, true);
	}

	private void deliver(Msg msg, boolean box)
	{
		boolean sent = false;
		Iterator it = new Hashtable(_clientHandlers).entrySet().iterator();
		while (it.hasNext())
		{
			java.util.Map.Entry e = (java.util.Map.Entry)it.next();
			if (msg.getDestination() != null && !msg.getDestination().equals(e.getKey()))
				continue;
			try
			{
				MessageHandler h = (MessageHandler)e.getValue();
				if (box)
					h.errMsgBox(msg);
				else
					h.errMsg(msg);
				sent = true;
			}
			catch (RemoteException re)
			{
				// the client has gone
				_clientHandlers.remove(e.getKey());
			}
		}
		if (!sent)
			System.out.println(msg);
	}
}
