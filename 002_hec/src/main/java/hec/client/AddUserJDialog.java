/*
 * Collects a new user's details: build lays out the fields, setLoginServer fills the profile list
 * and keeps the office, and OK checks the input before closing. Callers show the dialog, check
 * isCanceled, then read getPasswordEntry and getProfile.
 */
package hec.client;

import hec.csinterface.RmiLogin;
import hec.security.PasswordEntry;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Asks for a new user's login name, full name, password and profile. The profiles are the
 * login server's; with no server (creating a user rather than adding one) the profile is typed.
 */
public class AddUserJDialog extends RmaJDialog
{
	private final JTextField _loginName = new JTextField(20);
	private final JTextField _fullName = new JTextField(20);
	private final JPasswordField _password = new JPasswordField(20);
	private final JPasswordField _confirm = new JPasswordField(20);
	private final JComboBox<Object> _profile = new JComboBox<Object>();
	/**
	 * Starts true and only ok() clears it, so closing the window by any other means counts as a
	 * cancel.
	 */
	private boolean _canceled = true;
	private String _officeId;

	public AddUserJDialog(Frame parent, boolean modal)
	{
		super(parent, "Add User", modal);
		build();
	}

	public AddUserJDialog(Dialog parent, boolean modal)
	{
		super(parent, "Add User", modal);
		build();
	}

	private void build()
	{
		// The combo is editable so that a profile can be typed when there is no server list.
		_profile.setEditable(true);
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Login Name:"));
		fields.add(_loginName);
		fields.add(new JLabel("Full Name:"));
		fields.add(_fullName);
		fields.add(new JLabel("Password:"));
		fields.add(_password);
		fields.add(new JLabel("Confirm Password:"));
		fields.add(_confirm);
		fields.add(new JLabel("Profile:"));
		fields.add(_profile);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> ok());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		// This comes after pack so the dialog's size is known when it is placed relative to its
		// owner.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Offers the login server's profiles.
	 * @param login null when the user is created rather than added
	 */
	public void setLoginServer(RmiLogin login, String officeId)
	{
		_officeId = officeId;
		// Emptying the list first keeps repeated calls from adding duplicates. With a null login
		// the list stays empty and the profile can only be typed.
		_profile.removeAllItems();
		if(login != null)
		{
			try
			{
				Vector profiles = login.getProfiles();
				if(profiles != null)
				{
					for(Object p : profiles)
					{
						_profile.addItem(p);
					}
				}
			}
			catch(Exception e)
			{
				// A failure here leaves the list empty, and the dialog stays usable with a typed
				// profile.
				System.out.println("AddUserJDialog: can't read profiles " + e);
			}
		}
	}

	private void ok()
	{
		// The login name must be non-blank after trimming, but the full name may be empty.
		if(_loginName.getText().trim().isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Enter a login name.", "Add User", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Arrays.equals compares the char arrays, so two empty fields match and an empty password
		// is accepted.
		if(!Arrays.equals(_password.getPassword(), _confirm.getPassword()))
		{
			JOptionPane.showMessageDialog(this, "The passwords differ.", "Add User", JOptionPane.ERROR_MESSAGE);
			return;
		}
		_canceled = false;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** @return the entry for the user typed in */
	public PasswordEntry getPasswordEntry()
	{
		// The login name is trimmed as ok() checked it, but the password is used as typed.
		PasswordEntry pe = new PasswordEntry(_loginName.getText().trim(), new String(_password.getPassword()));
		pe.setUserFullName(_fullName.getText().trim());
		// The office is whatever setLoginServer was given, or null if it was never called.
		pe.setOfficeId(_officeId);
		return pe;
	}

	/** @return the profile chosen, or null */
	public String getProfile()
	{
		Object p = _profile.getSelectedItem();
		// A blank or whitespace-only profile gives null. Otherwise the text is returned untrimmed.
		return p == null || p.toString().trim().isEmpty() ? null : p.toString();
	}
}
