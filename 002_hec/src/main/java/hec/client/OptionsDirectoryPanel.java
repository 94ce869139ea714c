/*
 * Fills a Name/Directory table from a server's watershed locations in fillForm and writes it back
 * to the global properties in savePanel. Add and Remove change only the table; nothing reaches the
 * properties until savePanel. fillForm must run first, since savePanel refuses to write while no
 * server has been given.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.model.WatershedLocation;
import hec.properties.HECGlobalProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the named directories (watershed locations) an application server keeps workspaces
 * in. They are the server's properties watershed.directory.count, watershed.directoryN and
 * watershed.directoryN.name, so they can be saved only for a server running in this program
 * (not one reached through an RMI proxy).
 */
public class OptionsDirectoryPanel extends JPanel
{
	private final DefaultTableModel _model = new DefaultTableModel(new Object[] { "Name", "Directory" }, 0);
	private final JTable _table = new JTable(_model);
	/**
	 * The server last passed to fillForm; savePanel checks it before writing anything.
	 */
	private RmiApp _app;

	public OptionsDirectoryPanel()
	{
		super(new BorderLayout());
		JButton add = new JButton("Add...");
		add.addActionListener(e -> {
			JFileChooser c = new JFileChooser();
			c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(c.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				// The name starts as the chosen folder's last path element, so a folder a/b/basin
				// gives the name "basin"; it can then be edited in the table.
				_model.addRow(new Object[] { c.getSelectedFile().getName(), c.getSelectedFile().getPath() });
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			// With no row selected getSelectedRow is -1, so nothing is removed.
			if(_table.getSelectedRow() >= 0)
			{
				_model.removeRow(_table.getSelectedRow());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(remove);
		add(new JScrollPane(_table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** Shows the locations of app. */
	public void fillForm(RmiApp app)
	{
		_app = app;
		// Rows are cleared before the null check, so a null app also empties the table instead of
		// leaving the previous server's rows.
		_model.setRowCount(0);
		if(app == null)
		{
			return;
		}
		try
		{
			Vector v = app.getWatershedLocations(false);
			for(Object o : v)
			{
				// An element of another type throws ClassCastException, which the catch below
				// shows as an error dialog; rows added before it stay in the table.
				WatershedLocation wl = (WatershedLocation) o;
				_model.addRow(new Object[] { wl.getName(), wl.getDirectory() });
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, "Can't read the locations: " + e, "Watershed Locations", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** @return true if the locations were saved */
	public boolean savePanel()
	{
		// Ends a cell edit still in progress so the typed value is in the model before the rows
		// are read.
		if(_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		// A dynamic proxy class is taken as a server reached remotely, whose properties this
		// program does not write.
		if(_app == null || java.lang.reflect.Proxy.isProxyClass(_app.getClass()))
		{
			JOptionPane.showMessageDialog(this, "The locations of a remote server are set on the server.",
				"Watershed Locations", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		HECGlobalProperties props = new HECGlobalProperties();
		// Existing properties are loaded first so keys this panel doesn't touch survive the save.
		props.loadProperties();
		int n = _model.getRowCount();
		// Rows get indices 0 to n-1, so two rows write count 2 plus watershed.directory0,
		// watershed.directory0.name, watershed.directory1 and watershed.directory1.name; keys with
		// higher indices from an earlier, longer list are left as they were.
		props.setProp("watershed.directory.count", Integer.toString(n));
		for(int i = 0; i < n; i++)
		{
			props.setProp("watershed.directory" + i + ".name", String.valueOf(_model.getValueAt(i, 0)));
			props.setProp("watershed.directory" + i, String.valueOf(_model.getValueAt(i, 1)));
		}
		props.saveProperties();
		return true;
	}
}
