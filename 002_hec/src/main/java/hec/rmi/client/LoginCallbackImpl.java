package hec.rmi.client;

import hec.callback.services.ClientCallbackService;
import hec.csinterface.LoginCallback;
import hec.lang.Action;

import javax.swing.JFrame;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A client's login callback: shows the messages the login server and other
 * users send. It connects itself through the callback service, if given one.
 * System messages with a negative type are the server checking the client is there.
 */
public class LoginCallbackImpl implements LoginCallback
{
	protected final String _uid;
	protected final ClientCallbackService _callbackService;
	private JFrame _frame;

	public LoginCallbackImpl(String uid, ClientCallbackService callbackService)
	{
		_uid = uid;
		_callbackService = callbackService;
		if (callbackService != null)
		{
			try
			{
				callbackService.connect(uid, this);
			}
			catch (RemoteException e)
			{
				System.out.println("LoginCallbackImpl: can't connect callback for " + uid + " " + e);
			}
		}
	}

	public void setFrame(JFrame frame)
	{
		_frame = frame;
	}

	/** @return the frame messages are shown over, or null */
	public JFrame getFrame()
	{
		return _frame;
	}

	public void postMessage(String fromUser, String fromUrl, String msg, int msgType) throws RemoteException
	{
		show("Message from " + fromUser, msg, msgType);
	}

	public void postSystemMessage(String msg, int msgType)
	{
		if (msgType < 0 || msg == null)
			return;
		show("System Message", msg, msgType);
	}

	public void postAction(Action action, Object arg)
	{
		System.out.println("LoginCallbackImpl: action " + action + (arg == null ? "" : " " + arg));
	}

	private void show(final String title, final String msg, final int msgType)
	{
		System.out.println(title + ": " + msg);
		if (java.awt.GraphicsEnvironment.isHeadless())
			return;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(getFrame(), msg, title,
					msgType == 1 ? JOptionPane.ERROR_MESSAGE : msgType == 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	public void shutdown()
	{
		if (_callbackService != null)
			_callbackService.shutdown();
	}
}
