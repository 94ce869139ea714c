package hec.admin;

import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.JButton;

import rma.swing.RmaJDialog;

/**
 * Base of the server information dialogs: the content pane is laid out on a GridBagLayout, and
 * subclasses add their fields and the OK button in buildControls (calling super first); the
 * dialog is then packed to them.
 * Enter presses OK, Escape closes.
 */
public class InfoJDialog extends RmaJDialog
{
	protected JButton okButton;

	public InfoJDialog(Frame parent)
	{
		super(parent, false);
		buildControls();
		pack();
		setLocationRelativeTo(parent);
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		okButton = new JButton("OK");
		getRootPane().setDefaultButton(okButton);
	}

	protected void enterPressed()
	{
		okButton.doClick();
	}

	protected void closeDialog()
	{
		setVisible(false);
		dispose();
	}
}
