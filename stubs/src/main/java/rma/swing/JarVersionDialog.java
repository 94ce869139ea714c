// Stand-in for the rma.swing library, which can't be had: a dialog comparing the versions of this program's jars with a server's.
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import rma.util.JarInfo;

/**
 * Shows a message over a table of jars: for each jar name in either list, the version and date here
 * and on the server, mismatching rows marked. Closed with its Close button.
 */
public class JarVersionDialog extends RmaJDialog
{
	private final JTextArea _msg = new JTextArea(4, 50);
	private final DefaultTableModel _model = new DefaultTableModel(
			new String[] { "", "Jar", "Our Version", "Our Date", "Server Version", "Server Date" }, 0)
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public JarVersionDialog(Window owner, boolean modal, String message)
	{
		super(owner);
		setTitle("Jar Versions");
		setModal(modal);
		_msg.setEditable(false);
		_msg.setLineWrap(true);
		_msg.setWrapStyleWord(true);
		setMsg(message);
		ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.CLOSE);
		buttons.addCmdPanelListener(e -> setVisible(false));
		getContentPane().add(new JScrollPane(_msg), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(_model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(700, 450);
		setLocationRelativeTo(owner);
	}

	public void setMsg(String message)
	{
		_msg.setText(message);
	}

	/** Lists the jars of ours and theirs (jar name to JarInfo), a mismatch marked with "*". */
	public void setJars(Hashtable ours, Hashtable theirs)
	{
		_model.setRowCount(0);
		TreeSet<Object> names = new TreeSet<>(ours.keySet());
		names.addAll(theirs.keySet());
		for (Object name : names)
		{
			JarInfo a = (JarInfo) ours.get(name);
			JarInfo b = (JarInfo) theirs.get(name);
			String av = a == null ? null : a.jarVersion;
			String ad = a == null ? null : a.jarDate;
			String bv = b == null ? null : b.jarVersion;
			String bd = b == null ? null : b.jarDate;
			boolean same = av != null && av.equals(bv) && ad != null && ad.equals(bd);
			_model.addRow(new Object[] { same ? "" : "*", name, av, ad, bv, bd });
		}
	}
}
