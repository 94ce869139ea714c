package hec.dssgui.options;

import hec.importExport.shef.ShefParamEditor;
import hec.importExport.shef.ShefParameterFileEditor;
import hec.importExport.shef.ShefSensorFileEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;

/**
 * Options panel for three SHEF file paths: ShefParm, sensor and parameter. Each path is stored in
 * Preferences under its key and falls back to a default built from the application directory.
 */
public class ShefPanel extends DefaultJPanel {
	// - preferences key/value - shefParmFile
	protected String _shefParmFile;
	protected String _shefParmFileKey = "ShefParmFile";
	protected String _shefParmFileDefault;
	// - flag indicating shefparm file needs saving
	protected boolean _shefParmFileDirty = false;
	
	// - preferences key - sensorFile
	protected String _shefSensorFile;
	protected String _shefSensorFileKey = "ShefSensorFile";
	protected String _shefSensorFileDefault;
	// - flag indicating shef sensor file needs saving
	protected boolean _shefSensorFileDirty = false;
	
	protected String _shefParameterFile;
	protected String _shefParameterFileKey = "ShefParameterFile";
	protected String _shefParameterFileDefault;
	// - flag indicating shef parameter file needs saving
	protected boolean _shefParameterFileDirty = false;
	
	protected Preferences _preferences;
	FilePanel shefparmPanel;
	FilePanel shefSensorPanel;
	FilePanel shefParameterPanel;

	/**
	 * -------------------------------------------------------------------------
	 * getShefParmFile()
	 *  <DD>returns a String representing the value of _shefParmFile field.
	 *      Returns the default if the key for this field has not been set.</DD>
	 *
	 * @return String
	 */
	public String getShefParmFile() {
		// Reads Preferences on every call rather than the _shefParmFile field, which only changes
		// in load() and saveShefParmFile().
		return _preferences.get( _shefParmFileKey, _shefParmFileDefault );
	}

	/**
	 * -------------------------------------------------------------------------
	 * getShefSensorFile()
	 *  <DD>returns a String representing the full name of the Shef Sensor file.
	 *      Returns the default if the key for this field has not been set.</DD>
	 *
	 * @return String
	 */
	public String getShefSensorFile() {
		return _preferences.get( _shefSensorFileKey, _shefSensorFileDefault );
	}
	
	public String getShefParameterFile() {
		return _preferences.get( _shefParameterFileKey, _shefParameterFileDefault );
	}

	/**
	 * -------------------------------------------------------------------------
	 * ShefPanel()
	 * @param preferences
	 * @param appDirectory
	 */
	public ShefPanel( Preferences preferences, String appDirectory ) {
		_preferences = preferences;
		// The directory is joined with no separator, so appDirectory must end with one, e.g.
		// "C:/app/" gives "C:/app/SHEFPARM".
		_shefParmFileDefault = appDirectory + "SHEFPARM";
		_shefSensorFileDefault = appDirectory + "shfdsss";
		_shefParameterFileDefault = appDirectory + "shfdssp";
		this.setLayout(new GridBagLayout());
		Insets insets = new Insets(5, 5, 0, 0);
		// - shef parm file
		shefparmPanel = new FilePanel(this, 0,
			"ShefParm File:", getShefParmFile() );
		// - shef sensor file
		shefSensorPanel = new FilePanel(this, 1, "Sensor File:" ,
			getShefSensorFile() );
		// - shef parameter file
		shefParameterPanel = new FilePanel(this, 2, "Parameter File:" ,
				getShefParameterFile() );
		// - filler label
		JLabel l = new JLabel(" ");
		// Filler in row 3 takes all spare height (weighty 1), which keeps the file rows at the top
		// and the button row at the bottom.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; 
		gbc.gridy = 3;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = insets;
		this.add(l, gbc);
		// - create default button
		JPanel p = new JPanel(new GridBagLayout());
		// The button row is row 4, below the filler, and spans the full width so the button can
		// sit at the east edge.
		gbc = new GridBagConstraints();
		gbc.gridx = 0; 
		gbc.gridy = 4;
		gbc.gridwidth = 6;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 3, 5);
		this.add(p, gbc);
		JButton defaultButton = new JButton("Defaults");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		p.add(defaultButton, gbc);
		// - add defaultButton listener
		defaultButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				defaults();
			}
		});
		// - add shef parm file listener
		shefparmPanel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the "edit" command opens an editor; other commands from the file panel are
				// ignored here.
				if (e.getActionCommand().equals("edit")) {
					// The editor opens the path held in Preferences, not the text now in the
					// panel, so a renamed but unsaved path still opens the old file.
					editShefParmFile(getShefParmFile());
				}
			}
		});
		// - add shef sensor file listener
		shefSensorPanel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("edit")) {
					editSensorFile(getShefSensorFile());
				}
			}
		});
		// - add shef parameter file listener
		shefParameterPanel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("edit")) {
					editParameterFile(getShefParameterFile());
				}
			}
		});
	}

	/**
	 * Reloads all three paths from Preferences into the fields and panels, and clears the local
	 * dirty flags.
	 */
	protected void load() {
		_shefParmFile = getShefParmFile();
		_shefParmFileDirty = false;
		_shefSensorFile = getShefSensorFile();
		_shefSensorFileDirty = false;
		_shefParameterFile = getShefParameterFile();
		_shefParameterFileDirty = false;
		shefparmPanel.setFileName( _shefParmFile );
		shefSensorPanel.setFileName( _shefSensorFile );
		shefParameterPanel.setFileName(_shefParameterFile);
	}

	/**
	 * Only the text in the panels changes here; nothing reaches Preferences until savePanel()
	 * stores each panel that reports dirty.
	 */
	public void defaults() {
		// - set the file names back to the defaults
		shefparmPanel.setFileName( _shefParmFileDefault );
		shefSensorPanel.setFileName( _shefSensorFileDefault );
		shefParameterPanel.setFileName(_shefParameterFileDefault);
	}

	/**
	 * Each path is written only when its own panel reports dirty. The result is always true.
	 */
	@Override
	public boolean savePanel() {
		// - check to see whether the shef parm file needs saving...
		if (shefparmPanel.dirty()) {
			saveShefParmFile();
		}
		// - check to see whether the shef sensor file needs saving...
		if (shefSensorPanel.dirty()) {
			saveShefSensorFile();
		}
		// - check to see whether the shef parameter file needs saving...
		if (shefParameterPanel.dirty()) {
			saveShefParameterFile();
		}
		return true;
	}
	
	/**
	 * -------------------------------------------------------------------------
	 * saveShefParmFile()
	 *  <DD>Saves shefParmFile field to the preferences file</DD>
	 *
	 * @return void
	 */
	protected void saveShefParmFile() {
		// - get the shef parm file name
		_shefParmFile = shefparmPanel.getFileName();
		// - save it
		_preferences.put( _shefParmFileKey, _shefParmFile );
		_shefParmFileDirty = false;
	}

	/**
	 * -------------------------------------------------------------------------
	 * saveShefSensorFile()
	 *  <DD>Save shef sensor file name to preferences file.</DD>
	 *
	 * @return void
	 */
	protected void saveShefSensorFile() {
		// - get the shef sensor file name
		_shefSensorFile = shefSensorPanel.getFileName();
		// - save it
		_preferences.put(_shefSensorFileKey, _shefSensorFile);
		_shefSensorFileDirty = false;
	}
	
	protected void saveShefParameterFile() {
		// - get the shef parameter file name
		_shefParameterFile = shefParameterPanel.getFileName();
		// - save it
		_preferences.put(_shefParameterFileKey, _shefParameterFile);
		_shefParameterFileDirty = false;
	}
	/**
	 * @param fileName
	 */
	protected void editShefParmFile(String fileName) {
		File file = new File(fileName);
		ShefParamEditor editor = new ShefParamEditor(file);
		editor.setVisible(true);
	}
	/**
	 * -------------------------------------------------------------------------
	 * editSensorFile()
	 *  <DD>Edit the shef sensor file.</DD>
	 *
	 * @param fileName
	 * @return void
	 */
	protected void editSensorFile( String fileName ) {
		// The file is not checked for existence before the editor gets it.
		File file = new File( fileName );
		ShefSensorFileEditor editor = new ShefSensorFileEditor(file);
		editor.setTitle( "SHEF Sensor File   " + fileName);
		editor.setVisible(true);
	}
	
	protected void editParameterFile( String fileName ) {
		File file = new File( fileName );
		ShefParameterFileEditor editor = new ShefParameterFileEditor(file);
		editor.setTitle( "SHEF Parameter File   " + fileName);
		editor.setVisible(true);
	}
}
