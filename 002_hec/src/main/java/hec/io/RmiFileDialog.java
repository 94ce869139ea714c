package hec.io;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hec.appInterface.FileOpener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import rma.util.RMAFilenameFilter;

/**
 * A modal dialog for choosing the workspace's files (or a directory) to open or save, giving them
 * as Identifiers. The file masks are "*.ext" strings or file filters (RMAFilenameFilter). Files are
 * those of this machine, unless a FileOpener is set and the dialog is not local: then the folders
 * and drives listed are those the FileOpener (the server) gives.
 */
public class RmiFileDialog extends JDialog
{
	private final JFileChooser _chooser = new JFileChooser();
	private boolean _canceled = true;
	private Identifier[] _identifiers = new Identifier[0];
	private FileOpener _fileOpener;
	private boolean _local = true;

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

	/**
	 * @param local true for the files of this machine, false for those of the file opener
	 */
	public RmiFileDialog(Frame owner, boolean modal, String startDir, List fileMask, boolean local)
	{
		this(owner, modal, startDir, fileMask);
		setLocal(local);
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

	/** lists the folders through the file opener when the dialog is not local */
	public void setFileOpener(FileOpener fileOpener)
	{
		_fileOpener = fileOpener;
		updateView();
	}

	public void setLocal(boolean local)
	{
		_local = local;
		updateView();
	}

	private void updateView()
	{
		File dir = _chooser.getCurrentDirectory();
		_chooser.setFileSystemView(_fileOpener != null && !_local ? new OpenerView(_fileOpener, dir)
				: FileSystemView.getFileSystemView());
		_chooser.setCurrentDirectory(dir);
	}

	/** the file name offered in the current folder */
	public void setDefaultFilename(String name)
	{
		_chooser.setSelectedFile(new File(_chooser.getCurrentDirectory(), name));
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

	/** a file the file opener listed, directory or not */
	private static class ListedFile extends File
	{
		private final boolean _dir;

		ListedFile(String path, boolean dir)
		{
			super(path);
			_dir = dir;
		}

		@Override
		public boolean isDirectory()
		{
			return _dir;
		}

		@Override
		public boolean isFile()
		{
			return !_dir;
		}

		@Override
		public boolean exists()
		{
			return true;
		}
	}

	/** the folders and drives a FileOpener lists */
	private static class OpenerView extends FileSystemView
	{
		private final FileOpener _opener;
		private final File _home;

		OpenerView(FileOpener opener, File home)
		{
			_opener = opener;
			_home = home == null ? null : new ListedFile(home.getPath(), true);
		}

		private static File[] toFiles(List ids)
		{
			List<File> files = new ArrayList<>();
			if (ids != null)
			{
				for (Object o : ids)
				{
					Identifier id = (Identifier) o;
					files.add(new ListedFile(id.getPath(), id.isDirectory()));
				}
			}
			return files.toArray(new File[files.size()]);
		}

		@Override
		public File[] getFiles(File dir, boolean useFileHiding)
		{
			return toFiles(_opener.getFileList(dir.getPath().replace('\\', '/'), "*"));
		}

		@Override
		public File[] getRoots()
		{
			File[] roots = toFiles(_opener.getDriveList());
			return roots.length > 0 ? roots : new File[] {new ListedFile("/", true)};
		}

		@Override
		public boolean isRoot(File f)
		{
			return f.getParent() == null;
		}

		@Override
		public File getParentDirectory(File dir)
		{
			return dir == null || dir.getParent() == null ? null : new ListedFile(dir.getParent(), true);
		}

		@Override
		public Boolean isTraversable(File f)
		{
			return f.isDirectory();
		}

		@Override
		public File createFileObject(String path)
		{
			return new ListedFile(path, false);
		}

		@Override
		public File getHomeDirectory()
		{
			return _home != null ? _home : getRoots()[0];
		}

		@Override
		public File getDefaultDirectory()
		{
			return getHomeDirectory();
		}

		@Override
		public File createNewFolder(File containingDir) throws IOException
		{
			throw new IOException("Folders can't be made here");
		}
	}
}
