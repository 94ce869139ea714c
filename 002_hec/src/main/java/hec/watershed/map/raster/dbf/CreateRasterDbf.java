/*
 * Lets the user build or edit a map file that links a raster map (.smrmp or .asc) and its cell
 * size units to a DBF file, with an ID field and an optional description field. The menu items
 * call newMap, openMap, saveMap, saveAsMap and exit. A listener on the DBF path field reloads the
 * field-name choices whenever the path text changes. Saving first validates the form, then writes
 * through RasterDbfMap.createFile; only a successful Save As records the new file path and title
 * in _mapFilePath and the window title. Open reads an .rdbf file back into the same controls.
 */
package hec.watershed.map.raster.dbf;

import hec.appInterface.AppDaddy;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.io.RmiFileDialog;
import hec.io.dbf.DBFHeader;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.map.MapObjectFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import rma.util.RMASort;

public class CreateRasterDbf extends RmaJDialog implements DocumentListener
{
	/**
	 * Path of the map file being edited; null or blank means no file yet, so Save falls through to
	 * Save As.
	 */
	String _mapFilePath;
	RmiFileChooserField _rasterFilenameTextField;
	RmaJComboBox _rasterCellSizeUnitsComboBox;
	RmiFileChooserField _dbfFilenameTextField;
	RmaJComboBox _dbfIdFieldComboBox;
	RmaJComboBox _dbfDescFieldComboBox;
	Frame _parent;
	/**
	 * Each menu item is wired through this listener with the name of a method on this dialog, so
	 * renaming newMap, openMap, saveMap, saveAsMap or exit breaks the menu.
	 */
	ReflectMultiListener _listener = new ReflectMultiListener();
	RasterDbfMap _map;

	public static final String BASE_TITLE = "Raster Dbf Editor";

	public CreateRasterDbf(Frame parent, boolean modal)
	{
		// The component-building and menu calls must come before the path and filter setup below,
		// because the chooser fields are created in buildComponents.
		super(parent, modal);
		_parent = parent;
		setDefaultSize(600, 225);
		setLocation(50, 50);
		setTitle(BASE_TITLE);

		buildComponents();
		buildMenus();

		_rasterFilenameTextField.setDefaultPath(
			    AppDaddy.getWorkspace().getWorkspacePath() +
			    "/maps");
		// Both the raster and DBF choosers start in the workspace's maps folder and filter by
		// extension.
		Vector smrmpFilters = new Vector(1);
		smrmpFilters.add("*.smrmp");
                smrmpFilters.add("*.asc");
		_rasterFilenameTextField.setFilters(smrmpFilters);
		
		_dbfFilenameTextField.setDefaultPath(
			    AppDaddy.getWorkspace().getWorkspacePath() +
			    "/maps");
		Vector dbfFilters = new Vector(1);
		dbfFilters.add("*.dbf");
		_dbfFilenameTextField.setFilters(dbfFilters);
		
		// The listener is attached last so the setup above does not trigger a DBF field reload.
		_dbfFilenameTextField.getDocument().addDocumentListener(this);
		
	}

	/**
	 * Lays out five rows in a two-column grid, each with a label in column 0 and an input in
	 * column 1. Only the last input has weighty set, so it takes the extra vertical space and
	 * keeps the rows above packed at the top.
	 */
	private void buildComponents()
	{
		getContentPane().setLayout(new GridBagLayout());

		//raster file name.
		JLabel label = new JLabel("Raster Map:");
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		getContentPane().add(label, gbc);

		_rasterFilenameTextField = new RmiFileChooserField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_rasterFilenameTextField, gbc);
		
		//raster cell size units.
		label = new JLabel("Raster Map Cell Size Units:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		getContentPane().add(label, gbc);

		_rasterCellSizeUnitsComboBox = new RmaJComboBox(
			RasterDbfMap.VALID_CELL_SIZE_UNITS);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_rasterCellSizeUnitsComboBox, gbc);
		
		//dbf file name.
		label = new JLabel("DBF File:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.WEST;
		getContentPane().add(label, gbc);

		_dbfFilenameTextField = new RmiFileChooserField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_dbfFilenameTextField, gbc);
		
		// dbf id field name
		label = new JLabel("DBF ID Field:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(label, gbc);

		_dbfIdFieldComboBox = new RmaJComboBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_dbfIdFieldComboBox, gbc);
		
		//dbf desc field name
		label = new JLabel("DBF Desc Field (optional):");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(label, gbc);

		_dbfDescFieldComboBox = new RmaJComboBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_dbfDescFieldComboBox, gbc);
	}

	/**
	 * Builds a single File menu with New, Open, Save, Save As and Exit, each bound to a method
	 * through _listener.
	 */
	private void buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);

		JMenuItem menuItem;
		menuItem = new JMenuItem("New", KeyEvent.VK_N);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
			java.awt.Event.CTRL_MASK, false));
		menuItem.addActionListener(_listener.add(this, menuItem, "newMap"));
		menu.add(menuItem);

		menuItem = new JMenuItem("Open", KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_O, java.awt.Event.CTRL_MASK, false));
		menuItem.addActionListener(_listener.add(this, menuItem, "openMap"));
		menu.add(menuItem);

		menuItem = new JMenuItem("Save", KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_S, java.awt.Event.CTRL_MASK, false));
		menuItem.addActionListener(_listener.add(this, menuItem, "saveMap"));
		menu.add(menuItem);

		menuItem = new JMenuItem("Save As", KeyEvent.VK_A);
		menuItem.addActionListener(_listener.add(this, menuItem, "saveAsMap"));
		menu.add(menuItem);

		menuItem = new JMenuItem("Exit", KeyEvent.VK_X);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
			KeyEvent.VK_Q, java.awt.Event.CTRL_MASK, false));
		menuItem.addActionListener(_listener.add(this, menuItem, "exit"));
		menu.add(menuItem);

		setJMenuBar(menuBar);
	}
    
    /**
     * Gives notification that there was an insert into the document.
     * 
     * @param e the document event
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        // The three document callbacks all reload the field names, so every keystroke or replaced
        // path in the DBF field re-reads the file's header.
        fillDbfFields();
    }

	/**
     * Gives notification that a portion of the document has been removed.
     * 
     * @param e the document event
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        fillDbfFields();
    }

    /**
     * Gives notification that an attribute or set of attributes changed.
     * @param e the document event
     */
	@Override
	public void changedUpdate(DocumentEvent e) {
        fillDbfFields();
	}
    
    /**
     * Reads the field names from the DBF file at the current path and loads them into both field
     * combo boxes. Any path not ending in .dbf empties both boxes. The file is opened through the
     * workspace, its header's field descriptors are turned into strings and sorted, and a blank
     * entry is added at the front when the first sorted name is not already blank. That blank
     * entry is what lets the optional description field be left empty. Any exception, including
     * one from get(0) on a file with no fields, is only printed, and the boxes keep whatever
     * models they had.
     */
    protected void fillDbfFields()
    {
        try {
            String filepath = _dbfFilenameTextField.getText();
            
            if (!filepath.endsWith(".dbf")) {
                _dbfIdFieldComboBox.setModel(new DefaultComboBoxModel());
                _dbfDescFieldComboBox.setModel(new DefaultComboBoxModel());
                return;
            }
            DbfIdentifier requestId = new DbfIdentifier(filepath);

            DbfIdentifier dbfId = (DbfIdentifier) 
                AppDaddy.getWorkspace().openFile(requestId, false);
            DbfFile dbfFile = dbfId.getDbfFile();

            DBFHeader dbfHeader = dbfFile.getHeader();
            List fieldDescriptors = dbfHeader.getFieldDescriptors();
            // The extra capacity leaves room for the blank entry inserted below.
            Vector fieldNames = new Vector(fieldDescriptors.size() + 1);
            for (int ii = 0; ii < fieldDescriptors.size(); ii++) {
                fieldNames.add(fieldDescriptors.get(ii).toString());
            }
            
            RMASort.quickSort(fieldNames);
            
            if (!fieldNames.get(0).toString().trim().equals("")) {
                fieldNames.add(0,""); //add blank field name.
            }
            // Each box gets its own model, so selecting in one does not change the other.
            _dbfIdFieldComboBox.setModel(new DefaultComboBoxModel(fieldNames));
            _dbfDescFieldComboBox.setModel(new DefaultComboBoxModel(fieldNames));

        } catch (Exception e) {
            System.out.println("Error populating DBF Fields. " + e);
        }
        
    }

	/**
	 * Clears the form back to an unsaved state with no file path and the base title.
	 */
	public void newMap()
	{
		_mapFilePath = null;

		setTitle(BASE_TITLE);

		_rasterFilenameTextField.setText("");
		_rasterCellSizeUnitsComboBox.setSelectedIndex(0);
		// Clearing this text fires removeUpdate, which empties the field boxes; the explicit
		// clears below also cover the case where the text was already empty and no event fires.
		_dbfFilenameTextField.setText("");
		_dbfIdFieldComboBox.setModel(new DefaultComboBoxModel());
		_dbfDescFieldComboBox.setModel(new DefaultComboBoxModel());
	}

	/**
	 * Prompts for an .rdbf file and copies the map's settings into the form. It stops quietly if
	 * the dialog is cancelled, no identifier or open file comes back, or the factory does not
	 * return a RasterDbfMap. If the header fails to load, the error is printed and the form is
	 * left unchanged.
	 */
	public void openMap()
	{
		String startDir =
			AppDaddy.getWorkspace().getWorkspacePath() +
			"/maps";

		Vector fileMask = new Vector(1);
		fileMask.add("*.rdbf");

		RmiFileDialog dialog =
			new RmiFileDialog(this, true, startDir, fileMask);

		dialog.setOpenTitle();
		dialog.setVisible(true);

		if(dialog.isCanceled()){return;}
		Identifier requestId = dialog.getIdentifier();
		if(requestId != null)
		{
			Identifier openFileId =
			    AppDaddy.getWorkspace().openFile(requestId, false);
			if(openFileId != null)
			{
				Object obj = MapObjectFactory.newMapObject(
					AppDaddy.getWorkspace(), openFileId);
				if(!(obj instanceof RasterDbfMap)) {return;}
				RasterDbfMap map = (RasterDbfMap)obj;

				try {
					map.loadHeader();
				} catch (Exception e) {
					System.out.println("Exception loading map header. " + e);
					return;
				}
				_mapFilePath = openFileId.getPath();
				setTitle("Raster Dbf Editor - " + _mapFilePath);
				_rasterFilenameTextField.setText(map.getRasterMapPath());
				_rasterCellSizeUnitsComboBox.setSelectedItem(map.getCellSizeUnits());
				// Setting the DBF path runs fillDbfFields at once through the document listener,
				// which replaces the field-box models. That is why the ID and description
				// selections must come after this line; set earlier, they would be lost.
				_dbfFilenameTextField.setText(map.getDbfPath());
    
                String dbfIdFieldName = map.getDbfIdFieldName();
                if (dbfIdFieldName != null) {
                    _dbfIdFieldComboBox.setSelectedItem(
                        dbfIdFieldName);
                }
    
                String dbfDescFieldName = map.getDbfDescFieldName();
                if (dbfDescFieldName != null) {
    				_dbfDescFieldComboBox.setSelectedItem(
                        dbfDescFieldName);
                }
			}
		}
	}
	
	/**
	 * Checks the inputs in a fixed order: raster path set and ending .smrmp or .asc, DBF path set
	 * and ending .dbf, and a non-blank ID field selected. The first failure posts its message and
	 * returns false.
	 */
	protected boolean isDataValid()
	{
		String rasterFilePath = _rasterFilenameTextField.getText();
		if (rasterFilePath == null || rasterFilePath.trim().length() == 0) {
			RMAIO.postError(this, "Raster Map is not defined.");
			return false;
		}
		if (!rasterFilePath.endsWith(".smrmp") && !rasterFilePath.endsWith(".asc")) {
			RMAIO.postError(this, "Raster Map does not end with the extension, '.smrmp'.");
			return false;
		}
		
		String dbfFilePath = _dbfFilenameTextField.getText();
		if (dbfFilePath == null || dbfFilePath.trim().length() == 0) {
			RMAIO.postError(this, "DBF file is not defined.");
			return false;
		}
		if (!dbfFilePath.endsWith(".dbf")) {
			RMAIO.postError(this, "DBF file does not end with the extension, '.dbf'.");
			return false;
		}
		
		Object dbfIdField = _dbfIdFieldComboBox.getSelectedItem();
		// The blank entry added by fillDbfFields counts as not defined here.
		if (dbfIdField == null || dbfIdField.toString().trim().length() == 0) {
			RMAIO.postError(this, "DBF ID field is not defined.");
			return false;
		}
		
		return true;
	}

	/**
	 * Validates first. With no stored path it delegates to saveAsMap, which validates again.
	 * Otherwise it reopens the current file through the workspace and rewrites it.
	 */
	public boolean saveMap()
	{
		if (!isDataValid()) { return false; }

		// get the full path for this file on this workstation.
		if(_mapFilePath == null || _mapFilePath.trim().length() == 0) {
			return saveAsMap();
		}
		Identifier requestId = new Identifier(_mapFilePath);
		Identifier openId =
		    AppDaddy.getWorkspace().openFile(requestId, false);
		return saveMap(openId);
	}

	/**
	 * Writes the form's values into the given file. Callers validate first, so the ID selection is
	 * non-null here. A blank description selection is passed on as an empty string; null is passed
	 * only when nothing at all is selected.
	 */
	protected boolean saveMap(Identifier fileId)
	{
		HecFile mapFile = fileId.getFile();
		String rasterFilePath = _rasterFilenameTextField.getText();
		String dbfFilePath = _dbfFilenameTextField.getText();
		String dbfIdFieldName = _dbfIdFieldComboBox.getSelectedItem().toString();
		Object dbfDescField = _dbfDescFieldComboBox.getSelectedItem();
		String dbfDescFieldName = null;
		String cellSizeUnits = 
			_rasterCellSizeUnitsComboBox.getSelectedItem().toString();
		if (dbfDescField != null) {
			dbfDescFieldName = dbfDescField.toString();
		}
		// Write errors are printed and shown, and false is returned so callers leave the map path
		// unchanged.
		try {
			RasterDbfMap.createFile(AppDaddy.getWorkspace(), mapFile, 
				rasterFilePath, cellSizeUnits, dbfFilePath, dbfIdFieldName, 
				dbfDescFieldName);

			return true;
		} catch (Exception e) {
			System.out.println("Error saving map. " + e);
			RMAIO.postError(this, "Error saving map. " + e);
			return false;
		}
	}

	/**
	 * Prompts for a target, adds .rdbf if the chosen name lacks it, and opens the file through the
	 * workspace or, when openFile returns null, creates it. Only a successful write updates
	 * _mapFilePath and the title, so a failed Save As leaves the previous file in place as the
	 * save target.
	 */
	public boolean saveAsMap()
	{
		if (!isDataValid()) { return false; }

		String startDir =
			AppDaddy.getWorkspace().getWorkspacePath() +
			"/maps";

		Vector fileMask = new Vector(1);
		fileMask.add("*.rdbf");

		RmiFileDialog dialog =
			new RmiFileDialog(this, true, startDir, fileMask);

		dialog.setSaveTitle();
		dialog.setVisible(true);

		if(dialog.isCanceled()){return false;}
		Identifier requestId = dialog.getIdentifier();
		if(!requestId.getPath().endsWith(".rdbf")) {
			requestId.setPath(requestId.getPath() + ".rdbf");
		}

		Identifier fileId =
			AppDaddy.getWorkspace().openFile(requestId, false);
		if(fileId == null) {
			// create new
			fileId =
		    	AppDaddy.getWorkspace().createFile(requestId);
		}

		if(saveMap(fileId))
		{
			_mapFilePath = fileId.getPath();
			setTitle("Raster Dbf Editor - " + _mapFilePath);
			return true;
		}

		return false;
	}
	/**
	 * Only hides the dialog; the form contents stay in place.
	 */
	public void exit()
	{
		setVisible(false);
	}

	/**
	 * Shows the editor over a bare Frame. Because the dialog is modal, setVisible blocks until the
	 * dialog is hidden.
	 */
	public static void runStaticTest()
	{
		Frame frame = new Frame();
		frame.setLocation(100, 100);
		CreateRasterDbf dialog = new CreateRasterDbf(frame, true);
		dialog.pack();
		dialog.setVisible(true);
	}

	
}
