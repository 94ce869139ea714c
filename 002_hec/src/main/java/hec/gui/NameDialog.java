package hec.gui;

import hec.lang.NamedType;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.Document;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;

/**
 * Modal dialog asking for a name and a description. getName/setName work on the name field.
 * OK is refused while the name is blank or equals (ignoring case) one of the existing names.
 * The content pane is a GridBagLayout: name in row 0, description in row 1, an auxiliary panel
 * in row 2 and the buttons in row 4, so subclasses may put their own controls in row 3.
 */
public class NameDialog extends RmaJDialog
{
	protected JLabel _nameLabel;
	protected RmaJTextField _nameField;
	protected JLabel _descLabel;
	protected RmaJDescriptionField _descField;
	protected JPanel _auxPanel;
	protected ButtonCmdPanel _cmdPanel;
	protected boolean _canceled = true;
	protected List<String> _existingNames = new ArrayList<String>();

	public NameDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildNameControls();
	}

	public NameDialog(Dialog parent, boolean modal)
	{
		super(parent, modal);
		buildNameControls();
	}

	public NameDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		buildNameControls();
	}

	public NameDialog(Dialog parent, String title, boolean modal)
	{
		super(parent, title, modal);
		buildNameControls();
	}

	private void buildNameControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_nameLabel = new JLabel("Name:");
		_nameField = new RmaJTextField();
		_descLabel = new JLabel("Description:");
		_descField = new RmaJDescriptionField();
		addRow(_nameLabel, _nameField, 0);
		addRow(_descLabel, _descField, 1);

		_auxPanel = new JPanel(new java.awt.BorderLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		getContentPane().add(_auxPanel, gbc);

		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK + ButtonCmdPanel.CANCEL);
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK)
				{
					okAction();
				}
				else
				{
					_canceled = true;
					setVisible(false);
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
		getRootPane().setDefaultButton(_cmdPanel.getButton(ButtonCmdPanel.OK));
		setSize(400, 170);
		setLocationRelativeTo(getOwner());
	}

	private void addRow(JLabel label, RmaJTextField field, int row)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(label, gbc);
		label.setLabelFor(field);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 0, 0, 5);
		getContentPane().add(field, gbc);
	}

	/**
	 * Accepts the entry when the name is filled in and not taken.
	 */
	protected void okAction()
	{
		String name = getName().trim();
		if (name.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Please enter a name.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		for (String existing : _existingNames)
		{
			if (name.equalsIgnoreCase(existing))
			{
				JOptionPane.showMessageDialog(this, name + " is already used, enter a unique name.",
						"Name Conflict", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		_canceled = false;
		setVisible(false);
	}

	/**
	 * Clears the canceled state when the dialog is shown, so a dialog shown again starts afresh.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			_nameField.requestFocusInWindow();
		}
		super.setVisible(visible);
	}

	/** True when the dialog was closed other than by an accepted OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The text of the name field. */
	public String getName()
	{
		return _nameField == null ? super.getName() : _nameField.getText();
	}

	public void setName(String name)
	{
		if (_nameField == null)
			super.setName(name);
		else
			_nameField.setText(name);
	}

	public String getDescription()
	{
		return _descField.getText();
	}

	public void setDescription(String desc)
	{
		_descField.setText(desc);
	}

	public void setDescriptionVisible(boolean visible)
	{
		_descLabel.setVisible(visible);
		_descField.setVisible(visible);
	}

	public void setNameLabel(String label)
	{
		_nameLabel.setText(label);
	}

	/**
	 * Puts a document (e.g. one limiting the characters allowed) in the name field, keeping the
	 * text typed so far.
	 */
	public void setNameFieldDocument(Document doc)
	{
		String text = _nameField.getText();
		_nameField.setDocument(doc);
		_nameField.setText(text);
	}

	/**
	 * The names the new name may not take: strings, or named objects whose names are used.
	 */
	public void setExistingNames(List names)
	{
		_existingNames = new ArrayList<String>();
		if (names == null) return;
		for (Object o : names)
		{
			if (o instanceof NamedType)
				_existingNames.add(((NamedType) o).getName());
			else if (o != null)
				_existingNames.add(o.toString());
		}
	}

	/**
	 * Shows a panel of extra controls below the description; replaces any earlier one.
	 */
	public void setAccessoryPanel(JPanel panel)
	{
		_auxPanel.removeAll();
		if (panel != null) _auxPanel.add(panel);
		pack();
		setSize(Math.max(getWidth(), 400), getHeight());
	}

	/**
	 * Adds a panel of extra controls below the description, after any added before.
	 */
	public void addAuxilaryPanel(JPanel panel)
	{
		if (panel == null) return;
		_auxPanel.setLayout(new javax.swing.BoxLayout(_auxPanel, javax.swing.BoxLayout.Y_AXIS));
		_auxPanel.add(panel);
		pack();
		setSize(Math.max(getWidth(), 400), getHeight());
	}
}
