/*
 * A window of buttons that run Python scripts for a ListSelection window. It gets its scripts from
 * the shared ScriptManagerImpl instance. New and edited scripts go through one ScriptEditor, which
 * is created on first use, registered as a listener, and then reused. Running is handed to the
 * parent window. When the window is hidden, its location and size are written to Preferences, so
 * setPreferences must be called before the first setVisible(false).
 */
package hec.dssgui;

import hec.script.AbstractScriptButtonFrame;
import hec.script.ScriptIdentifier;
import hec.script.ScriptJButton;
import hec.script.ScriptManager;

import java.awt.Dimension;
import java.awt.Point;
import java.util.prefs.Preferences;

import javax.swing.JButton;

/** 
 * The ScriptButtonFrame is a JFrame that contains buttons which
 * execute Python scripts.  The buttons are maintained by the 
 * ScriptManager object.
 */

public class ScriptButtonFrame extends AbstractScriptButtonFrame {

    protected ScriptEditor _editorFrame;
    protected ScriptManagerImpl _scriptManager;
    protected ListSelection     _listSelection;
    /**
     * Root under which each button group stores its bounds; must be set before the window is
     * hidden.
     */
    private Preferences _preferences;
	/**
	 * Constructor for ScriptButtonFrame.
	 * 
	 */
	public ScriptButtonFrame(ListSelection parent) {
		super(parent);
		_listSelection = parent;
	}

	/**
	 * Constructor for ScriptButtonFrame.
	 * 
	 */
	public ScriptButtonFrame(ListSelection parent, String groupName) {
		super(parent, groupName);
		_listSelection = parent;
	}
	
	@Override
    protected boolean isNetworked() { return false; }
	
	@Override
    protected String getScriptableName(){return "HecDssVue";}
	
	@Override
    protected ScriptManager getScriptManager() {
		// Fetched once and cached for later calls.
		if (_scriptManager == null) {
	      _scriptManager = ScriptManagerImpl.getInstance();
		}
		return _scriptManager;
	}

	  
	/** 
	 * Creates a new script from the editor
	 */  
	@Override
    protected void newScript() {	  
	   // The editor and its listener registration happen only once; later calls reuse the same
	   // editor.
	   if (_editorFrame == null) {
	       _editorFrame = new ScriptEditor(_listSelection, true);
		  _editorFrame.addScriptEventListener(this);
	   }
	   _editorFrame.clearForm();
	   // Selects the module node "ClientModule:" plus the scriptable name, so the new script lands
	   // under that module.
	   _editorFrame.setSelectedNode("ClientModule:" + getScriptableName(), "Current Watershed");
	   _editorFrame.setVisible(true);
	   
	   getContentPane().repaint();
	   updateScriptButtons();
	}
	  
	/** 
	 * Edits an existing script
	 */  
	@Override
    protected void editScript() {
	   // The selected script is the root pane's default button, which is cast to ScriptJButton;
	   // with no default button nothing happens.
	   JButton button = getRootPane().getDefaultButton();
	   if (button == null) return;
	   ScriptJButton sb = (ScriptJButton)button;
	   ScriptIdentifier si = sb.getScriptIdentifier();
	   
	   if (_editorFrame == null) {
	       _editorFrame = new ScriptEditor(_listSelection, true);
		  _editorFrame.addScriptEventListener(this);
	   }
	   _editorFrame.clearForm();
	   
	   // With no identifier the form stays cleared, as for a new script.
	   if ( si != null) 
	      _editorFrame.setSelectedNode(si);
	   _editorFrame.setVisible(true);
	   
	   getContentPane().repaint();
	   updateScriptButtons();
	}  
	
	@Override
    protected boolean runScript(ScriptIdentifier id){
		return _listSelection.runScript(id);
	}
	

	@Override
	public void setVisible(boolean visible) {
		// Persist ourselves to the Preferences when hiding
		if (!visible) {
			// One node per group, e.g. group "Main" stores x, y, width and height under
			// "ScriptButtonFrame-Main".
			Preferences sbfPrefs = _preferences.node("ScriptButtonFrame-" + getGroupName());
			
			Point p = getLocation();
			Dimension size = getSize();
			
			sbfPrefs.putInt("x", p.x);
			sbfPrefs.putInt("y", p.y);
			sbfPrefs.putInt("width", size.width);
			sbfPrefs.putInt("height", size.height);
			
		}
		// The bounds are read before the window is hidden.
		super.setVisible(visible);
	}

	public void setPreferences(Preferences preferences) {
		_preferences  = preferences;
		
	}
}
