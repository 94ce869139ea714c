/*
 * Edits a two-column table of event name and grid path, read from and written to a group file
 * through the workspace as one tab-separated line a row. Open replaces the rows and remembers the
 * file's path. Save writes to that path and asks for one only when none is remembered. Add Grid
 * offers .asc files and names the new row after the file without its extension.
 */
package hec.map.inundation;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.Identifier;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaJDialog;
import rma.util.RMAIO;

/**
 * Edits an inundation group: the named inundation grids (one per event) that together make an
 * inundation layer. The group is a text file in the workspace, one "name TAB grid path" line a
 * grid, opened and saved through the workspace.
 */
public class InundationGroupEditor extends RmaJDialog
{
	/**
	 * Group files are filtered on this extension, and a saved name gets it appended when it is
	 * missing.
	 */
	public static final String EXTENSION = "ing";

	private final DefaultTableModel _model = new DefaultTableModel(new Object[] { "Event", "Inundation Grid" }, 0);
	private final JTable _table = new JTable(_model);
	private String _path;

	public InundationGroupEditor(Frame parent, boolean modal)
	{
		super(parent, "Inundation Group Editor", modal);
		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		addButton(buttons, "Open...", () -> open());
		addButton(buttons, "Add Grid...", () -> addGrid());
		addButton(buttons, "Remove", () -> {
			int row = _table.getSelectedRow();
			if (row >= 0)
				_model.removeRow(row);
		});
		addButton(buttons, "Save...", () -> save());
		addButton(buttons, "Close", () -> setVisible(false));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(600, 300);
		setLocationRelativeTo(parent);
	}

	private static void addButton(JPanel panel, String text, Runnable r)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> r.run());
		panel.add(b);
	}

	private String choose(String ext, boolean save)
	{
		Workspace ws = AppDaddy.getWorkspace();
		JFileChooser chooser = new JFileChooser(ws == null ? null : ws.getWorkspacePath() + "/maps");
		chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("*." + ext, ext));
		int opt = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		if (opt != JFileChooser.APPROVE_OPTION)
			return null;
		String path = chooser.getSelectedFile().getAbsolutePath();
		// Only a save gets the extension added, so "grids" becomes "grids.ing"; a file chosen to
		// open is returned as picked.
		return save && !path.endsWith("." + ext) ? path + "." + ext : path;
	}

	private void addGrid()
	{
		String path = choose("asc", false);
		if (path != null)
			_model.addRow(new Object[] { RMAIO.removeFileExtension(new java.io.File(path).getName()), path });
	}

	/** reads a group file into the table */
	private void open()
	{
		String path = choose(EXTENSION, false);
		Workspace ws = AppDaddy.getWorkspace();
		if (path == null || ws == null)
			return;
		Identifier id = ws.openFile(new Identifier(path), false);
		if (id == null || id.getFile() == null)
		{
			RMAIO.postError(this, "Can't open " + path);
			return;
		}
		// The rows are cleared only once the file has opened, so a failed open keeps the current
		// table.
		_model.setRowCount(0);
		try (BufferedReader in = id.getFile().getBufferedReader())
		{
			for (String line; in != null && (line = in.readLine()) != null;)
			{
				int tab = line.indexOf('\t');
				// Lines with no tab, or with a tab first, are skipped. Everything after the first
				// tab becomes the path.
				if (tab > 0)
					_model.addRow(new Object[] { line.substring(0, tab), line.substring(tab + 1) });
			}
			// After a read error, the rows read so far stay in the table and the path and title
			// keep their earlier values.
			_path = path;
			setTitle("Inundation Group Editor - " + path);
		}
		catch (IOException e)
		{
			RMAIO.postError(this, "Can't read " + path + ": " + e.getMessage());
		}
	}

	/** writes the table to a group file */
	private void save()
	{
		// Ends an active cell edit so the value being typed reaches the model before it is
		// written.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		// Once a group has been opened or saved, Save overwrites that file without asking.
		String path = _path != null ? _path : choose(EXTENSION, true);
		Workspace ws = AppDaddy.getWorkspace();
		if (path == null || ws == null)
			return;
		Identifier id = ws.createFile(new Identifier(path));
		if (id == null || id.getFile() == null)
		{
			RMAIO.postError(this, "Can't create " + path);
			return;
		}
		try (BufferedWriter out = id.getFile().getBufferedWriter())
		{
			for (int i = 0; i < _model.getRowCount(); i++)
				out.write(_model.getValueAt(i, 0) + "\t" + _model.getValueAt(i, 1) + "\n");
			// The path is remembered only after all rows were written.
			_path = path;
		}
		catch (IOException | RuntimeException e)
		{
			RMAIO.postError(this, "Can't write " + path + ": " + e.getMessage());
		}
	}
}
