/*
 * Shows a login server's state in a non-modal dialog: a start time label, a list of logged in
 * users, and a count label above a list of unknown users. The superclass constructor calls
 * buildControls, which creates the labels and both list models before this constructor adds the OK
 * listener and resizes. The start time, unknown count and unknown list are pushed in by the
 * caller, and the count label is set separately from the list. fillForm instead pulls the logged
 * in users from the RmiLogin given to setLoginServer, so setLoginServer must be called first or
 * that list stays empty.
 */
package hec.admin;

import hec.csinterface.RmiLogin;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Shows a login server's start time, the users logged in and the unknown users that tried to.
 */
public class LoginServerInfoJDialog extends InfoJDialog
{
	private JLabel _startLabel;
	private JLabel _unknownLabel;
	private DefaultListModel<Object> _users; // made in buildControls, which the super constructor calls
	private DefaultListModel<Object> _unknown;
	private RmiLogin _login;

	public LoginServerInfoJDialog(Frame parent)
	{
		super(parent);
		okButton.addActionListener(e -> closeDialog());
		pack();
		// The dialog is re-packed after the superclass pack, fixed at 420 by 420 and re-centred
		// for the new size.
		setSize(420, 420);
		setLocationRelativeTo(parent);
	}

	@Override
	protected void buildControls()
	{
		super.buildControls();
		setTitle("Login Server Information");
		_users = new DefaultListModel<Object>();
		_unknown = new DefaultListModel<Object>();
		_startLabel = new JLabel("Started: ");
		_unknownLabel = new JLabel("Unknown Users: 0");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.weightx = 1;
		getContentPane().add(_startLabel, gbc);
		getContentPane().add(new JLabel("Logged In Users:"), gbc);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		getContentPane().add(new JScrollPane(new JList<Object>(_users)), gbc);
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_unknownLabel, gbc);
		gbc.fill = GridBagConstraints.BOTH;
		// The users list has weight 1 and the unknown list 0.5, so extra height goes mostly to the
		// logged in users.
		gbc.weighty = 0.5;
		getContentPane().add(new JScrollPane(new JList<Object>(_unknown)), gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(okButton, gbc);
	}

	public void setLoginServer(RmiLogin login)
	{
		_login = login;
	}

	/** Lists the users logged in to the login server. */
	public void fillForm()
	{
		// The list is cleared before the null check, so with no login server set it is left empty.
		_users.clear();
		if(_login == null)
		{
			return;
		}
		try
		{
			String[] users = _login.getLoggedInUsers();
			// A null array from the server leaves the list empty instead of throwing.
			if(users != null)
			{
				for(String u : users)
				{
					_users.addElement(u);
				}
			}
		}
		catch(RemoteException e)
		{
			// The remote call fails before anything is added, so the error text becomes the list's
			// only entry.
			_users.addElement("Can't reach the login server: " + e.getMessage());
		}
	}

	public void setStartTime(String startTime)
	{
		_startLabel.setText("Started: " + startTime);
	}

	public void setUnknownUserCnt(int count)
	{
		_unknownLabel.setText("Unknown Users: " + count);
	}

	public void setUnknownUserList(List unknownUsers)
	{
		// Replaces the previous contents, and a null list leaves it empty. Elements are added as
		// given and shown by their toString.
		_unknown.clear();
		if(unknownUsers != null)
		{
			for(Object o : unknownUsers)
			{
				_unknown.addElement(o);
			}
		}
	}
}
