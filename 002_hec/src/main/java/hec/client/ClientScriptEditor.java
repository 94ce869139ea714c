/*
 * Shows and edits the scripts of the shared script manager under a single folder node in the
 * editor's tree, and keeps the editor's look and window bounds in the user's preferences. The
 * superclass drives the dialog and calls back here to build the folder nodes, name script files,
 * identify scripts and save settings. The constructor reads the stored settings back once, after
 * the superclass has built the widgets, using the current widget values as defaults when nothing
 * is stored. Import reads a local .py file into a new script.
 */
package hec.client;

import hec.dssgui.ScriptManagerImpl;
import hec.dssgui.ScriptTreeModel;
import hec.script.AbstractScriptEditor;
import hec.script.FolderNode;
import hec.script.ScriptManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * The script editor of the client frame (HecClientFrame.scriptEditor): the scripts of the
 * script manager the modes' script panels run, with the editor's colours, font, tab size and
 * bounds kept in the user's preferences.
 */
public class ClientScriptEditor extends AbstractScriptEditor
{
	private final Preferences _prefs = Preferences.userNodeForPackage(ClientScriptEditor.class).node("scriptEditor");
	private FolderNode _folder;

	public ClientScriptEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Script Editor");
		// _folder is assigned only in fillFolderNodes, so that method must have run before this
		// line; because the field has no initializer, a value set during super() is kept.
		tree.setSelectionPath(new TreePath(_folder.getPath()));
		fillGroupCombo();
		expandTree(true);
		String fg = _prefs.get("foreground", null), bg = _prefs.get("background", null), font = _prefs.get("font", null);
		if (fg != null)
		{
			// Colours are stored as the strings passed to saveForegroundColor/saveBackgroundColor
			// and parsed back into an int RGB value here.
			_scriptText.setForeground(new Color(RMAIO.parseInt(fg)));
		}
		if (bg != null)
		{
			_scriptText.setBackground(new Color(RMAIO.parseInt(bg)));
		}
		if (font != null)
		{
			_scriptText.setFont(Font.decode(font));
		}
		// Each setting falls back to the widget's current value, so a first run without stored
		// preferences keeps the superclass defaults.
		_scriptText.setTabSize(_prefs.getInt("tabSize", _scriptText.getTabSize()));
		setBounds(_prefs.getInt("x", getX()), _prefs.getInt("y", getY()), _prefs.getInt("w", getWidth()), _prefs.getInt("h", getHeight()));
	}

	@Override
	protected void fillFolderNodes()
	{
		_folder = new FolderNode(ScriptManagerImpl.DSS_VUE);
		DefaultMutableTreeNode root = ((ScriptTreeModel) tree.getModel()).findNode("Scripts");
		// Hangs the folder under the tree's "Scripts" node; nodesWereInserted reports it as child
		// 0 so the tree view redraws.
		root.add(_folder);
		((ScriptTreeModel) tree.getModel()).nodesWereInserted(root, new int[] { 0 });
	}

	@Override
	protected String getFileName(String name)
	{
		return name == null ? null : (getScriptManager().getPathFromTreePath(getModulePath()) + "/"
			+ RMAIO.userNameToFileName(name) + ".py").replace('\\', '/');
	}

	@Override
	protected ScriptManager getScriptManager()
	{
		return ScriptManagerImpl.getInstance();
	}

	@Override
	public void importScript()
	{
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setFileFilter(new RMAFilenameFilter("py", "JPython Scripts"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		// Starts a fresh script before loading the text, so the imported text never overwrites the
		// script that was open; on a read failure that fresh script stays empty.
		newScript();
		try
		{
			_scriptText.setText(new String(Files.readAllBytes(file.toPath())));
			String name = RMAIO.getFileNameNoExtension(file.getPath());
			_labelDisplayText.setText(name);
			_scriptNameText.setText(name);
		}
		catch (IOException e)
		{
			msgOut("importScript: can't read " + file + ": " + e);
		}
	}

	@Override
	protected boolean lockScriptFile(boolean lock, String path)
	{
		// Reports every lock or unlock as granted without touching the file.
		return true;
	}

	@Override
	protected void selectScript(TreePath path)
	{
	}

	@Override
	protected String getScriptId(TreePath path)
	{
		// Identifies a script by the string form of the last node on the path, or null when there
		// is no path.
		return path == null ? null : path.getLastPathComponent().toString();
	}

	@Override
	protected void saveForegroundColor(String color)
	{
		_prefs.put("foreground", color);
	}

	@Override
	protected void saveBackgroundColor(String color)
	{
		_prefs.put("background", color);
	}

	@Override
	protected void saveFont(String font)
	{
		_prefs.put("font", font);
	}

	@Override
	protected void saveSizeAndLocation()
	{
		_prefs.putInt("x", getX());
		_prefs.putInt("y", getY());
		_prefs.putInt("w", getWidth());
		_prefs.putInt("h", getHeight());
	}

	@Override
	protected void saveTabSize(int tabSize)
	{
		_prefs.putInt("tabSize", tabSize);
	}
}
