/*
 * Shows a file manager's state in a non-modal dialog: a start time label, a debug level label and
 * a read-only table of open files with their users. The InfoJDialog constructor calls
 * buildControls before this constructor's body runs, so the labels and the table model exist
 * before the OK listener is added or any setter is called. Callers push values in through
 * setStartTime, setDebugLevel and setFileList. setFileList sorts the files and turns each value
 * into a user summary through users.
 */
package hec.admin;

import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileManager;
import hec.server.RemoteWrapper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a file manager's start time, debug level and the files it has open with who uses
 * them.
 */
public class FileManagerInfoJDialog extends InfoJDialog
{
	private JLabel _startLabel;
	private JLabel _debugLabel;
	private DefaultTableModel _files;
	private RmiFileManager _fm;

	public FileManagerInfoJDialog(Frame parent)
	{
		super(parent);
		okButton.addActionListener(e -> closeDialog());
		pack();
		// The superclass has already packed, so this re-packs, fixes the size at 520 by 400 and
		// re-centres, because the new size moves the dialog off centre.
		setSize(520, 400);
		setLocationRelativeTo(parent);
	}

	@Override
	protected void buildControls()
	{
		super.buildControls();
		setTitle("File Manager Information");
		_startLabel = new JLabel("Started: ");
		_debugLabel = new JLabel("Debug Level: ");
		_files = new DefaultTableModel(new Object[] { "File", "Users" }, 0)
		{
			@Override
			public boolean isCellEditable(int r, int c)
			{
				// The table only displays values, so no cell can be edited.
				return false;
			}
		};
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// RELATIVE with gridx 0 stacks each added component in one column below the one before it.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.weightx = 1;
		getContentPane().add(_startLabel, gbc);
		getContentPane().add(_debugLabel, gbc);
		gbc.fill = GridBagConstraints.BOTH;
		// Only the table has vertical weight, so it alone takes any extra height when the dialog
		// grows.
		gbc.weighty = 1;
		getContentPane().add(new JScrollPane(new JTable(_files)), gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(okButton, gbc);
	}

	public void setFileManager(RmiFileManager fm)
	{
		_fm = fm;
	}

	public void setStartTime(String startTime)
	{
		_startLabel.setText("Started: " + startTime);
	}

	public void setDebugLevel(int level)
	{
		_debugLabel.setText("Debug Level: " + level);
	}

	/** @param table the open files: path to what the manager keeps for it (its users) */
	public void setFileList(Hashtable table)
	{
		// Rows are cleared first so a refresh replaces the list, and a null table leaves it empty.
		_files.setRowCount(0);
		if(table == null)
		{
			return;
		}
		// Copying into a TreeMap lists the files in their keys' natural order, so the keys must be
		// mutually comparable or the copy throws ClassCastException.
		for(Map.Entry<?, ?> e : new TreeMap<Object, Object>(table).entrySet())
		{
			_files.addRow(new Object[] { e.getKey(), users(e.getValue()) });
		}
	}

	/** @return the users of an open file (and who write locks it), asked of the file */
	private static Object users(Object wrapper)
	{
		// Only a RemoteWrapper around an RmiFile gets a summary. Any other value, including null,
		// is returned as is and shown by its toString.
		Object file = wrapper instanceof RemoteWrapper ? ((RemoteWrapper)wrapper).getRemote() : null;
		if(!(file instanceof RmiFile))
		{
			return wrapper;
		}
		try
		{
			String lockedBy = ((RmiFile)file).getLockedBy();
			// For example, a ref count of 2 and lock holder "admin" give "2 locked by admin", and
			// with no lock the result is just "2".
			return ((RmiFile)file).getRefCount() + (lockedBy == null ? "" : " locked by " + lockedBy);
		}
		catch(RemoteException re)
		{
			// If the file can't be reached, its raw value is shown rather than failing the whole
			// list.
			return wrapper;
		}
	}
}
