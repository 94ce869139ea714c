package hec.io;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;

/**
 * A modal dialog for choosing the workspace's files (or a directory) to open or save, giving them
 * as Identifiers. The file masks are "*.ext" strings or file filters (RMAFilenameFilter).
 */
public class RmiFileDialog extends JDialog
{
	private final JFileChooser _chooser = new JFileChooser();
	private boolean _canceled = true;
	private Identifier[] _identifiers = new Identifier[0];

	public RmiFileDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildComponents();
	}

	public RmiFileDialog(Frame owner, boolean modal, String startDir, List fileMask)
	{
		this(owner, modal);
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	public RmiFileDialog(Dialog owner, boolean modal, String startDir, List fileMask)
	{
		super(owner, modal);
		buildComponents();
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	private void buildComponents()
	{
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_chooser, BorderLayout.CENTER);
		_chooser.addActionListener(e -> {
			_canceled = !JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
			File[] files = _chooser.isMultiSelectionEnabled() ? _chooser.getSelectedFiles()
					: _chooser.getSelectedFile() == null ? new File[0] : new File[] {_chooser.getSelectedFile()};
			_identifiers = new Identifier[_canceled ? 0 : files.length];
			for (int i = 0; i < _identifiers.length; i++)
			{
				_identifiers[i] = new Identifier(files[i].getPath().replace('\\', '/'));
			}
			setVisible(false);
		});
		setOpenTitle();
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void setOpenTitle()
	{
		setTitle("Open");
		_chooser.setDialogType(JFileChooser.OPEN_DIALOG);
	}

	public void setSaveTitle()
	{
		setTitle("Save As");
		_chooser.setDialogType(JFileChooser.SAVE_DIALOG);
	}

	/**
	 * Has a directory chosen rather than a file.
	 */
	public void setOpenDirectory()
	{
		setTitle("Choose Directory");
		_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	public void setStartDir(String dir)
	{
		if (dir != null)
		{
			_chooser.setCurrentDirectory(new File(dir));
		}
	}

	/**
	 * @param fileMask "*.ext" strings or FileFilters; the first is selected
	 */
	public void setFileMask(List fileMask)
	{
		_chooser.resetChoosableFileFilters();
		if (fileMask == null || fileMask.isEmpty())
		{
			return;
		}
		_chooser.setAcceptAllFileFilterUsed(false);
		for (Object o : fileMask)
		{
			_chooser.addChoosableFileFilter(o instanceof FileFilter ? (FileFilter) o
					: new RMAFilenameFilter(o.toString(), o.toString()));
		}
		_chooser.setFileFilter(_chooser.getChoosableFileFilters()[0]);
	}

	public void setMultipleSelectionAllowed(boolean allowed)
	{
		_chooser.setMultiSelectionEnabled(allowed);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			_identifiers = new Identifier[0];
			_chooser.rescanCurrentDirectory();
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the file chosen, or null
	 */
	public Identifier getIdentifier()
	{
		return _identifiers.length == 0 ? null : _identifiers[0];
	}

	/**
	 * @return the files chosen (several when multiple selection is allowed)
	 */
	public Identifier[] getIdentifierList()
	{
		return _identifiers.clone();
	}
}
