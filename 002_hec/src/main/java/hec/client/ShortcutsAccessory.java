/*
 * Reads the shortcut list from one newline-separated preferences string when built, and save
 * rewrites that whole string after each Add or Remove. Selecting an entry moves the chooser: a
 * directory becomes its current folder, any other path its selected file.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * File chooser accessory holding the user's shortcut folders (kept in the user's preferences
 * under the name given): a click moves the chooser there, Add keeps the chooser's folder (or
 * chosen file, where file shortcuts are allowed), Remove drops one.
 */
public class ShortcutsAccessory extends JPanel
{
	private final JFileChooser _chooser;
	private final Preferences _prefs;
	private final DefaultListModel<String> _model = new DefaultListModel<String>();
	private final JList<String> _list = new JList<String>(_model);
	private boolean _fileShortcutAllowed = true;

	public ShortcutsAccessory(JFileChooser chooser, String name)
	{
		super(new BorderLayout());
		_chooser = chooser;
		// Each name gets its own node under shortcuts, so choosers built with different names keep
		// separate lists.
		_prefs = Preferences.userNodeForPackage(ShortcutsAccessory.class).node("shortcuts").node(name);
		// An unset key gives "", and save ends the string with a newline; both yield empty pieces,
		// which are skipped.
		for(String s : _prefs.get("paths", "").split("\n"))
		{
			if(!s.isEmpty())
			{
				_model.addElement(s);
			}
		}
		_list.addListSelectionListener(e -> {
			String s = _list.getSelectedValue();
			// Intermediate events while the selection is still changing are ignored.
			if(!e.getValueIsAdjusting() && s != null)
			{
				File f = new File(s);
				// A path that no longer exists is not a directory, so it is set as the selected
				// file.
				if(f.isDirectory())
				{
					_chooser.setCurrentDirectory(f);
				}
				else
				{
					_chooser.setSelectedFile(f);
				}
			}
		});
		JButton add = new JButton("Add");
		add.addActionListener(e -> add());
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			if(_list.getSelectedIndex() >= 0)
			{
				_model.remove(_list.getSelectedIndex());
				save();
			}
		});
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		buttons.add(add);
		buttons.add(remove);
		setBorder(BorderFactory.createTitledBorder("Shortcuts"));
		add(new JScrollPane(_list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(170, 200));
	}

	/** @param allowed false to keep only folders as shortcuts */
	public void setFileShortcutAllowed(boolean allowed)
	{
		_fileShortcutAllowed = allowed;
	}

	private void add()
	{
		File f = _chooser.getSelectedFile();
		// With no selected file, or a file while file shortcuts are off, the chooser's current
		// folder is kept instead.
		if(f == null || (!_fileShortcutAllowed && !f.isDirectory()))
		{
			f = _chooser.getCurrentDirectory();
		}
		// Duplicates are found by comparing path strings, so one folder reached by two different
		// paths can be kept twice.
		if(f != null && !_model.contains(f.getPath()))
		{
			_model.addElement(f.getPath());
			save();
		}
	}

	private void save()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < _model.size(); i++)
		{
			sb.append(_model.get(i)).append('\n');
		}
		_prefs.put("paths", sb.toString());
	}
}
