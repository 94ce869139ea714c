/*
 * Routes login-session callbacks from the server into the client's main window when that window is
 * a HecClientFrame. Alarm text goes to the frame's alarm area. A user message goes to the open
 * message window, or else appears in an OK/Reply popup. With any other frame type, alarms are
 * dropped and messages fall back to the inherited handling. Data stream status pushes are ignored.
 */
package hec.client;

import hec.callback.services.ClientCallbackService;
import hec.csinterface.ClientLoginCallback;
import hec.rmi.client.LoginCallbackImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaJDialog;

public class ClientLoginCallbackImpl extends LoginCallbackImpl implements ClientLoginCallback
{

	public ClientLoginCallbackImpl(String uid, ClientCallbackService callbackService)
	{
		super(uid, callbackService);
	}

	@Override
	public void postAlarmMessage(String msg, Color foreground, Color background)
	{
		JFrame frame = getFrame();
		if(frame instanceof HecClientFrame)
		{
			HecClientFrame hcf = (HecClientFrame)frame;
			hcf.setAlarmMessage(msg, foreground, background);
		}

	}

	@Override
	public void postDataStreamStatus(String dsId, String status, Color color)
	{
	}

	@Override
	public void postMessage(final String fromUser, final String fromUrl, final String msg, final int msgType) throws RemoteException
	{
		// Only HecClientFrame offers the message-window accessors used below, so any other frame
		// type gets the superclass behaviour.
		Frame frame = getFrame();
		if(!(frame instanceof HecClientFrame))
		{
			super.postMessage(fromUser, fromUrl, msg, msgType);
			return;
		}
		final String from=fromUser;
		final String message=msg;
		final int type = msgType;
		final HecClientFrame hcf = (HecClientFrame)frame;
		// The callback may arrive on a remote-call thread, so all Swing work is queued onto the
		// event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run()
			{
				if(hcf.isMsgWindowVisible())
				{
					SendMessageWindow msgWindow = hcf.getMsgWindow();
					if(msgWindow != null)
						msgWindow.postMessage(from, message);
				}
				else
				{
					Object[] opts = new Object[] {"OK", "Reply" };
					Component parent=hcf;
					// When a modal dialog is open, it becomes the popup's parent instead of the
					// frame.
					JDialog dialog = RmaJDialog.getModalDialog();
					if(dialog != null)parent = dialog;
					// msgType is passed through as the JOptionPane message type, which selects the
					// icon.
					int selection = JOptionPane.showOptionDialog(parent, message, "Message from "+from,
						JOptionPane.YES_NO_OPTION, type,
						null, opts, opts[0]);
					// Index 1 is Reply, while OK gives 0 and closing gives -1, and both of those
					// just dismiss. Reply opens the message window for the sender, then seeds it
					// with the received text.
					if(selection == 1)
					{
						hcf.msgMenu_Action(from);
						SendMessageWindow msgWindow = hcf.getMsgWindow();
						if(msgWindow != null)
							msgWindow.postMessage(from, message);
					}
				}
			}});

	}

}
