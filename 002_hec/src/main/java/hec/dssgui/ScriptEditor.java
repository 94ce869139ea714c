/*
 * A script editor dialog for a ListSelection window. It adds a "HecDssVue" folder under the
 * "Scripts" tree node and selects it. It then applies the text colours, font, tab size, location
 * and size that the window stores, and the save overrides write changed settings back to the
 * window. Script files are named from the module's folder path plus the converted script name and
 * ".py". importScript clears the form and loads a chosen file's text. Running a script is handed
 * to the window when there is one, else to the base editor.
 */
package hec.dssgui;

import hec.script.AbstractScriptEditor;
import hec.script.FolderNode;
import hec.script.ScriptIdentifier;
import hec.script.ScriptManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ScriptEditor extends AbstractScriptEditor {
	
	/**
	 * Cached shared manager, fetched on first use.
	 */
	ScriptManagerImpl _scriptManager;
	/**
	 * Created by fillFolderNodes; it must already be non-null when the constructor builds its tree
	 * path.
	 */
	FolderNode _dssVueNode;
	ListSelection _parent;
	public ScriptEditor(Frame parent, boolean modal) {
		super(parent, modal);		
		setTitle("Script Editor");
		// The parent must be a ListSelection: any other frame fails this cast, and every settings
		// read below uses _parent.
		_parent = (ListSelection)parent;
		TreePath path = new TreePath(_dssVueNode.getPath());
		tree.setSelectionPath(path);		
		fillGroupCombo();		
		expandTree( true );
		
		_displayScriptInMenu.setVisible ( true );
		_displayScriptInMenu.setToolTipText("Activates HEC-DSSVue's script menu and adds this script to the menu");
		
		// Allow the background of the edit pane to be set
		_bgColorBtn.setVisible(true);
		_displayScript.setText("Display Script on Toolbar");
		_displayScript.setToolTipText("Whether this script is displayed on DSSVue's toolbar");
		String str = null;
		Color color = null;
		Font font = null;
		// A stored colour string is parsed into an int for Color; when none is stored, the
		// look-and-feel text area colour is used.
		str = _parent.getScriptEditorForegroundColor();
		if ( str == null )
		{
			color = UIManager.getColor("TextArea.foreground");
		}
		else
		{
			color = new Color(RMAIO.parseInt(str));
		}
		// Foreground and, below, background and font go to both the script and description text
		// areas.
		if ( color != null) {
			_scriptText.setForeground(color);
			_descriptionText.setForeground(color);
		}
		str = _parent.getScriptEditorBackgroundColor();
		if ( str == null )
		{
			color = UIManager.getColor("TextArea.background");
		}
		else
		{
			color = new Color(RMAIO.parseInt(str));
		}
		if ( color != null) {
			_scriptText.setBackground(color);
			_descriptionText.setBackground(color);
		}
		// Font.decode reads strings such as "Monospaced-PLAIN-12".
		str = _parent.getScriptEditorFont();
		if ( str == null )
		{
			font = UIManager.getFont("TextField.font");
		}
		else
		{
			font = Font.decode(str);
		}
		if ( font != null ) {
			_scriptText.setFont(font);
			_descriptionText.setFont(font);
		}
		// Tab size applies only to the script text.
		_scriptText.setTabSize(_parent.getScriptEditorTabSize());
		
		// Location and size are applied only when the window has stored values.
		Point p = _parent.getscriptBrowserLocation();
		if ( p != null ) {
			this.setLocation(p);
		}
		
		Dimension d = _parent.getscriptBrowserSize();
		if ( d != null ) {
			setSize ( d );
		}	
		_groupCombo.setVisible(true);
		_groupLabel.setVisible(true);
		_newGroupMenu.setVisible ( true );
		_deleteGroupMenu.setVisible ( true );
	}
	
	@Override
    protected void fillFolderNodes () {
		_dssVueNode = new FolderNode("HecDssVue");
		// The "Scripts" node must exist in the tree model; after adding the folder, the model is
		// told of the insert so the tree redraws.
		DefaultMutableTreeNode root = ((ScriptTreeModel)tree.getModel()).findNode("Scripts");
		root.add(_dssVueNode);	
		((ScriptTreeModel)tree.getModel()).nodesWereInserted(root, new int[]{0});
	}

	@Override
    protected String getFileName(String name ){
		// A null name gives a null file name.
		if ( name == null ) return name;
		// E.g. module path "C:\s" and a converted name "flow" give "C:/s/flow.py", since the
		// slashes are normalized after joining.
		String path = getScriptManager().getPathFromTreePath(getModulePath());
		String dir = path.concat("/");
		dir = dir.concat(RMAIO.userNameToFileName(name)).concat(".py");
		dir = dir.replace('\\', '/');
		msgOut("se:getFileName:name=" + name + " path=" + dir);
		return dir;
	}
	
	@Override
    protected ScriptManager getScriptManager() {
		if (_scriptManager == null) {
	      _scriptManager = ScriptManagerImpl.getInstance();
		}
		return _scriptManager;
	}
	
	@Override
    public void importScript() {	  		
      JFileChooser chooser = 
       new JFileChooser(System.getProperty("user.dir"));      
      chooser.setAcceptAllFileFilterUsed(true);
      chooser.setFileFilter(new RMAFilenameFilter("py", "JPython Scripts"));
      // When the dialog is not approved, or no file is chosen, the import stops.
      if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        return;
      File file = chooser.getSelectedFile();
      
      // No file was chosen
      if (file == null) 
        return;
	  
      // Clear the form
      newScript();
      
      try
      {
         BufferedReader reader = new BufferedReader(new FileReader(file));
         
         // Read in script text
         _scriptText.read(reader,null);
         reader.close();
         
         // Strip off the extension and path and use it as label and name.
         String name = RMAIO.getFileNameNoExtension(file.getPath());
         // The file name without extension becomes both label and script name.
         _labelDisplayText.setText(name);
		 _scriptNameText.setText(name);
		 _labelDisplayText.requestFocus();
      }
      catch ( IOException ioe)
      {
		 // A read error is only printed; the form keeps whatever was loaded.
		 System.out.println("se:importScript: IO Error reading " + file.getPath() + " error:" + ioe);
      }
	}
	@Override
    protected boolean lockScriptFile ( boolean lock, String path ) {
       	// No locking is done; every lock or unlock request reports success.
       	return true;
	}
	
	@Override
    protected void selectScript( TreePath path ) {
	}
	
	@Override
    protected String getScriptId(TreePath tpath) {		
		if ( tpath == null) return null;
		// The script id is the text of the last node in the path.
		return tpath.getLastPathComponent().toString();
		
	}

	@Override
	protected void saveForegroundColor(String color) {
		// Each save override stores the setting in the parent window, where the constructor reads
		// it next time.
		_parent.setScriptEditorForegroundColor(color);
	}
	@Override
	protected void saveBackgroundColor(String color) {
		_parent.setScriptEditorBackgroundColor(color);
	}
	@Override
	protected void saveFont(String font) {
		_parent.setScriptEditorFont(font);
	}

	@Override
	protected void saveSizeAndLocation() {
		// Size and location are stored together.
		_parent.setScriptBrowserSizeAndLocation ( this.getSize (), this.getLocation () );		
	}

	@Override
	protected void saveTabSize(int tabsize) {
		_parent.setScriptEditorTabSize(tabsize);
		
	}
	

	@Override
	public boolean runScript(ScriptIdentifier id) {
		// The parent window runs the script; the base editor runs it only without a parent.
		if (_parent != null) {
			return _parent.runScript(id);
		}
		else {
			return super.runScript(id);
		}
	}

	@Override
    protected void setEditPanelEnabled(boolean enabled)
	{
		// The background colour button is enabled and disabled together with the edit panel.
		_bgColorBtn.setEnabled(enabled);
		super.setEditPanelEnabled(enabled);
	}
}
