/*
 * A NameDialog whose accessory row shows the file name RMAIO.userNameToFileName makes of the name;
 * the overridden setName keeps that row current and setFileNameVisible hides it.
 */
package hec.client;

import hec.gui.NameDialog;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.util.RMAIO;

/**
 * Asks for a new name and description of an object; optionally shows the file name the new
 * name gives.
 */
public class RenameDlg extends NameDialog
{
	private final JLabel _fileName = new JLabel();
	private final JPanel _filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public RenameDlg(Frame parent, boolean modal)
	{
		this(parent, "Rename", modal);
	}

	public RenameDlg(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		_filePanel.add(new JLabel("File Name:"));
		_filePanel.add(_fileName);
		setAccessoryPanel(_filePanel);
	}

	public void setFileNameVisible(boolean visible)
	{
		_filePanel.setVisible(visible);
	}

	@Override
	public void setName(String name)
	{
		super.setName(name);
		// If NameDialog's constructor calls setName, this class's fields aren't assigned yet, so
		// _fileName can be null here.
		if(_fileName != null)
			_fileName.setText(name == null ? "" : RMAIO.userNameToFileName(name));
	}

	public boolean getCanceled()
	{
		return isCanceled();
	}
}
