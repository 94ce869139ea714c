package hec.client;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDialog;

/**
 * Tells who holds locks on a file the user could not lock: each locker, the lock it holds
 * (asked of the file manager when one is set) and whether it is this user.
 */
public class FileLockInfoJDialog extends RmaJDialog
{
	private final JLabel _fileLabel = new JLabel(" ");
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] { "User", "Lock" }, 0)
	{
		@Override
		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	};
	private RmiFileManager _fm;
	private String _userId;

	public FileLockInfoJDialog(Frame parent)
	{
		super(parent, "File Lock Information", true);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		getContentPane().add(_fileLabel, BorderLayout.NORTH);
		JTable table = new JTable(_model);
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(360, 120));
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(parent);
	}

	public void setFileManager(RmiFileManager fm)
	{
		_fm = fm;
	}

	/** @param userId this user, marked in the list */
	public void setUserId(String userId)
	{
		_userId = userId;
	}

	/**
	 * @param lockers the ids of the users holding locks on the file, null if unknown
	 */
	public void fillForm(Identifier id, Vector lockers)
	{
		_fileLabel.setText("File: " + (id == null ? "" : id.getPath()));
		_model.setRowCount(0);
		if(lockers == null || lockers.isEmpty())
		{
			_model.addRow(new Object[] { "(not known)", "" });
			return;
		}
		for(Object o : lockers)
		{
			String user = String.valueOf(o);
			String lock = "";
			if(_fm != null && id != null)
			{
				try
				{
					lock = lockName(_fm.getLocked(user, id));
				}
				catch(Exception e)
				{
					lock = "?";
				}
			}
			_model.addRow(new Object[] { user.equals(_userId) ? user + " (you)" : user, lock });
		}
	}

	private static String lockName(int type)
	{
		switch(type)
		{
			case 0:
				return "Open";
			case 3:
				return "Read";
			case 4:
				return "Write";
			case 6:
				return "Edit";
			default:
				return "Type " + type;
		}
	}
}
