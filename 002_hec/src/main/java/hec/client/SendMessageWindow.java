/*
 * Sends short text messages to other logged-in users through the login server and keeps a
 * timestamped history of the messages sent and received. The login server is looked up on first
 * use from the application server's URL, then cached and used both for the user list and for
 * sending. postMessage takes incoming messages: it records each one and points the To box at its
 * sender, so a reply goes back there.
 */
package hec.client;

import hec.csinterface.RmiLogin;
import hec.lang.UserId;
import hec.rmi.Naming;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Sends messages to the other users logged in to the login server and shows the messages
 * exchanged.
 */
public class SendMessageWindow extends JFrame
{
	private final HecClientFrame _frame;
	/**
	 * The box is editable, so a recipient missing from the list can be typed in.
	 */
	private final JComboBox<String> _toUser = new JComboBox<String>();
	private final JTextField _message = new JTextField(40);
	private final JTextArea _history = new JTextArea(12, 50);
	/**
	 * Stays null after a failed lookup, so each later call tries the lookup again.
	 */
	private RmiLogin _loginServer;

	public SendMessageWindow(HecClientFrame frame)
	{
		super("Messages");
		_frame = frame;
		_toUser.setEditable(true);
		_history.setEditable(false);
		JButton refresh = new JButton("Users");
		refresh.addActionListener(e -> fillUsers());
		JButton send = new JButton("Send");
		send.addActionListener(e -> send());
		_message.addActionListener(e -> send());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("To:"));
		top.add(_toUser);
		top.add(refresh);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(_message, BorderLayout.CENTER);
		bottom.add(send, BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_history), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(frame);
		// Fills the user list at once, which may contact the login server while the window is
		// being built.
		fillUsers();
	}

	/** @return the login server beside the application server, or null when there is none */
	private RmiLogin loginServer()
	{
		if(_loginServer == null)
		{
			LoginInfo li = ClientApp.getLoginInfo();
			if(li == null || li.serverURL == null)
			{
				return null;
			}
			// Keeps the URL up to its last slash and appends the login server name, so
			// "//host:1099/app" becomes "//host:1099/" + LOGINSERVER; a URL with no slash leaves
			// only the name.
			String url = li.serverURL.substring(0, li.serverURL.lastIndexOf('/') + 1) + LoginJDialog.LOGINSERVER;
			try
			{
				_loginServer = (RmiLogin) Naming.lookup(url);
			}
			catch(Exception e)
			{
				System.out.println("SendMessageWindow: can't reach " + url + " " + e);
			}
		}
		return _loginServer;
	}

	private void fillUsers()
	{
		// The selection is taken before the list is emptied and set again afterwards, so a refresh
		// doesn't lose the chosen recipient.
		Object selected = _toUser.getSelectedItem();
		_toUser.removeAllItems();
		RmiLogin login = loginServer();
		if(login != null)
		{
			try
			{
				for(String u : login.getLoggedInUsers())
				{
					_toUser.addItem(u);
				}
			}
			catch(Exception e)
			{
				System.out.println("SendMessageWindow: can't list users " + e);
			}
		}
		if(selected != null)
		{
			_toUser.setSelectedItem(selected);
		}
	}

	/** Selects the user messages go to (null leaves the choice). */
	public void setToUser(String user)
	{
		if(user != null)
		{
			_toUser.setSelectedItem(user);
		}
	}

	private void send()
	{
		String to = (String) _toUser.getSelectedItem();
		String msg = _message.getText().trim();
		if(to == null || to.isEmpty() || msg.isEmpty())
		{
			return;
		}
		RmiLogin login = loginServer();
		if(login == null)
		{
			JOptionPane.showMessageDialog(this, "Messages need a login server.", "Messages", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try
		{
			String from = UserId.getUserId(); // the login id, to which a reply goes
			login.postMessage(to, from, null, msg, JOptionPane.INFORMATION_MESSAGE);
			record("to " + to, msg);
			// The message is recorded and the field cleared only after postMessage returns, so a
			// failed send keeps the text for another try.
			_message.setText("");
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, "Can't send to " + to + ": " + e, "Messages", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Shows a message received from user from. */
	public void postMessage(String from, String message)
	{
		record("from " + from, message);
		setToUser(from);
	}

	private void record(String who, String message)
	{
		_history.append(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + who + ": " + message + "\n");
		// Moving the caret to the end scrolls the history to the newest line.
		_history.setCaretPosition(_history.getDocument().getLength());
	}
}
