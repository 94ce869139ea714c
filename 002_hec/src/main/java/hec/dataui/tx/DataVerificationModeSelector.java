/*
 * A modal dialog where the user chooses how validation data sets are gathered. In the "Icons" (ad
 * hoc) mode they come from the data sources passed in; in List mode they come from a list file
 * picked in a combo box. The dialog also sets options for which locations and quality flags to
 * display. The public constructors build the widgets, create an initial ValidationDataSourceList,
 * fill the combo from the file identifiers, restore saved preferences and then select a mode radio
 * button. That selection fires a change listener that either copies the map into the list or
 * enables the combo. After the modal dialog is hidden, callers check getCanceled and call
 * getDataSourceList, which either builds a fresh list from the chosen list file or normalizes the
 * ad hoc list. OK writes the choices back to Preferences; Cancel and closing the window only set
 * the canceled flag.
 */
package hec.dataui.tx;

import hec.appInterface.Application;
import hec.appInterface.Workspace;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Modal dialog whose result is read through the public accessors after it has been hidden.
 */
public class DataVerificationModeSelector extends RmaJDialog {
	private static final long serialVersionUID = 5142253137065247738L;
	
	/***************************************************************************
	* Constants
	***************************************************************************/	
	public static String _programName = "Select Data Validation Data Sets";


	/***************************************************************************
	* Fields
	***************************************************************************/
	private DataSourceList _dataSourceList		= null;			
	/**
	 * Entries may be Identifier objects, or any other object whose toString is a file path; null
	 * entries are skipped. A null vector means there are no list files to offer.
	 */
	Vector							_fileIdentifiers;
	JFrame _parent;
	/**
	 * Values are cast to DataSource in ad hoc mode; because it is a TreeMap, they are added in key
	 * order.
	 */
	TreeMap _dataSourcesMap = null;
	DataAccessFactory _dataAccessFactory;
	DssManagerBridge _dssManagerBridge;
	DssManagerBridge _dssRemoteManagerBridge;
	Preferences _preferences;
	private Workspace _wksp = null;
	/**
	 * May be null, in which case getDataSourceList falls back to ValidationStoreThreadUtil's
	 * default factory before building a list-mode list.
	 */
	IValidationStoreThreadFactory _validationThreadFactory = null;
	/**
	 * Filled by buildTransactionName before the first ValidationDataSourceList is created, and
	 * passed to every list built afterwards.
	 */
	String _transactionName = "";
	
	HecTime _startTime;
	HecTime _endTime;
	/**
	 * Set only by cancelPressed and never reset, so the dialog is meant to be shown once per
	 * instance.
	 */
	boolean _canceled = false;

	// Widgets
	ButtonGroup 		_listButtonGroup = null;		
	JRadioButton 		_adHocModeJRadioButton = null;		
	JRadioButton 		_listModeJRadioButton = null;		
	JComboBox 			_selectionList = null;	
	JCheckBox 			_showComparisons = null;
	ButtonGroup 		_displayButtonGroup = null;
	JRadioButton 		_displayAllLocs = null;		
	JRadioButton 		_displaySpecificLocs = null;		
	JCheckBox 			_showQuestionable = null;	
	JCheckBox 			_showMissing = null;	
	JCheckBox 			_showRejected = null;


	ReflectMultiListener _listener = new ReflectMultiListener();

	/***************************************************************************
	* Construction
	***************************************************************************/	
	private DataVerificationModeSelector(JFrame parent)
	{
		// true makes the dialog modal, so setVisible(true) blocks the caller until okPressed or
		// cancelPressed hides it.
		super(parent, true);
		_parent = parent;
		
		// Layout the dialog
		getContentPane().setLayout(new GridBagLayout());
		setLocation();
		setTitle(_programName);	
		
/*				-------------------
				Mode radio buttons
				-------------------		*/
		_listButtonGroup = new ButtonGroup();
		// The "Icons" button is the ad hoc mode, which builds the list from _dataSourcesMap.
		_adHocModeJRadioButton = new JRadioButton("Icons");
		_adHocModeJRadioButton.setMnemonic('A');
		_listButtonGroup.add(_adHocModeJRadioButton);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 0;	gbc.insets = RmaInsets.INSETS5500;	gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(_adHocModeJRadioButton, gbc);

		//-------------------
		_listModeJRadioButton = new JRadioButton("List");
		_listModeJRadioButton.setMnemonic('L');
		_listButtonGroup.add(_listModeJRadioButton);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 1;	gbc.insets = RmaInsets.INSETS5500;	gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(_listModeJRadioButton, gbc);

		//-------------------
		JLabel selListLabel = new JLabel("Selection List");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 2;	
		gbc.insets = RmaInsets.insets(5,10,0,0);	gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(selListLabel, gbc);

		_selectionList = new JComboBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;		gbc.gridy = 2;	gbc.weightx = 1.0;
		gbc.insets = RmaInsets.INSETS5555;	gbc.fill = GridBagConstraints.HORIZONTAL;	gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(_selectionList, gbc);

		//-------------------
		JPanel displayOptionsPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 4;	gbc.gridwidth = 2;	gbc.weightx = 1.0;	gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(10,5,5,5);	gbc.fill = GridBagConstraints.BOTH;	gbc.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(displayOptionsPanel, gbc);
		displayOptionsPanel.setBorder(new TitledBorder("Display Options"));

		_showComparisons = new JCheckBox("Show Comparisons");
		_showComparisons.setMnemonic('C');
		// Hidden, but its checked state is still restored from the "Show Comparisons" preference
		// in initToProperties.
		_showComparisons.setVisible(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 0;	gbc.insets = RmaInsets.INSETS5500; gbc.anchor = GridBagConstraints.NORTHWEST;
		displayOptionsPanel.add(_showComparisons, gbc);

		_displayButtonGroup = new ButtonGroup();
		_displayAllLocs = new JRadioButton("Display All Locations");
		_displayAllLocs.setMnemonic('D');
		_displayButtonGroup.add(_displayAllLocs);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 1;	gbc.insets = RmaInsets.INSETS5500; gbc.anchor = GridBagConstraints.NORTHWEST;
		displayOptionsPanel.add(_displayAllLocs, gbc);

		_displaySpecificLocs = new JRadioButton("Display Locations With Specific Quality Flags");
		_displaySpecificLocs.setMnemonic('F');		
		_displayButtonGroup.add(_displaySpecificLocs);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 2;	gbc.insets = RmaInsets.INSETS5500; gbc.anchor = GridBagConstraints.NORTHWEST;
		displayOptionsPanel.add(_displaySpecificLocs, gbc);


		JPanel showPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 3; gbc.gridwidth = 2;	gbc.weightx = 1.0;	gbc.weighty = 1.0;	
		gbc.insets = RmaInsets.insets(10,5,5,5);	gbc.fill = GridBagConstraints.VERTICAL;	gbc.anchor = GridBagConstraints.NORTHWEST;
		displayOptionsPanel.add(showPanel, gbc);

		_showQuestionable = new JCheckBox("Questionable");
		_showQuestionable.setMnemonic('Q');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 0;	gbc.insets = RmaInsets.INSETS5500; gbc.anchor = GridBagConstraints.NORTHWEST;
		showPanel.add(_showQuestionable, gbc);

		_showMissing = new JCheckBox("Missing");
		_showMissing.setMnemonic('M');
		gbc = new GridBagConstraints();
		gbc.gridx = 1;		gbc.gridy = 0;	gbc.insets = RmaInsets.INSETS5500; gbc.anchor = GridBagConstraints.NORTHWEST;
		showPanel.add(_showMissing, gbc);

		_showRejected = new JCheckBox("Rejected");	
		_showRejected.setMnemonic('R');		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 1;	gbc.insets = RmaInsets.INSETS5500; 
		gbc.weighty = 1.0;	gbc.anchor = GridBagConstraints.NORTHWEST;
		showPanel.add(_showRejected, gbc);


/*				-------------------
				Exit Buttons
				-------------------		*/
		// 12 = OK and Cancel buttons
		ButtonCmdPanel okApplyCancel = new ButtonCmdPanel(12);
		// Event ID 8 runs okPressed and ID 4 runs cancelPressed; any other ID from the panel is
		// ignored.
		okApplyCancel.addCmdPanelListener(
			new ButtonCmdPanelListener()   {
				public void buttonCmdActionPerformed(ActionEvent event) {
					int exitId = event.getID();
					if (exitId == 8) {
						okPressed();
					}
					else if (exitId == 4) {
						cancelPressed();
					}
				}
			});

		gbc = new GridBagConstraints();
		gbc.gridx = 0;		gbc.gridy = 5;	gbc.gridwidth = 2;
		gbc.insets = RmaInsets.INSETS5555;	gbc.fill = GridBagConstraints.BOTH;	gbc.anchor = GridBagConstraints.SOUTHWEST;
		getContentPane().add(okApplyCancel, gbc);

	}

	public DataVerificationModeSelector(JFrame parent, Application app,
			HecTime startTime, HecTime endTime, TreeMap dataSourcesMap, 
			Vector fileList, boolean listMode, IValidationStoreThreadFactory validationThreadFactory,
			DataAccessFactory dataAccessFactory, Preferences preferences, 
			DssManagerBridge managerBridge, DssManagerBridge remoteManagerBridge)
			throws DbException {
		// Delegates all setup to the shorter constructor, then stores the DSS bridges. The bridges
		// are used only when a list-mode list is built, so with the shorter constructor they stay
		// null.
		this(parent, app, startTime, endTime, dataSourcesMap, fileList, listMode,
				validationThreadFactory,dataAccessFactory,preferences);
		_dssManagerBridge = managerBridge;
		_dssRemoteManagerBridge = remoteManagerBridge;
	}
	
	public DataVerificationModeSelector(JFrame parent, Application app,
			HecTime startTime, HecTime endTime, TreeMap dataSourcesMap, 
			Vector fileList, boolean listMode, IValidationStoreThreadFactory validationThreadFactory,
			DataAccessFactory dataAccessFactory, Preferences preferences)
			throws DbException {
		// Builds every widget first, so the listeners and preference code below can assume the
		// fields are non-null.
		this(parent);
		_validationThreadFactory = validationThreadFactory;
		_preferences = preferences;
		_dataAccessFactory = dataAccessFactory;
		if(app != null){
			_wksp = app.getWorkspace();
		}
		_dataSourcesMap = dataSourcesMap;
		_fileIdentifiers = fileList;
		_startTime = startTime;
		_endTime = endTime;
		
		// Set the transaction name when a user is in
		// a standAlone mode or workspace is created
		buildTransactionName(app, _wksp);
		
		// get time zone for display
		TimeZone displayTimeZone = RmaJFrame.getTimeZone();
		
		_dataSourceList = new ValidationDataSourceList(startTime, endTime, displayTimeZone, dataAccessFactory, 
				 validationThreadFactory, preferences, _transactionName);
		// Listeners are attached before initToProperties and the final mode selection. The display
		// radio set from preferences therefore enables or disables the flag boxes, and the mode
		// radio set below triggers the initial fill.
		initListeners();


		fillSelectionList(); 
		initToProperties();	
		
		// The check comes after the widgets and list are built; it rejects the case where there
		// are neither file identifiers nor data sources.
		if((fileList == null || fileList.size() < 1) && (dataSourcesMap == null || dataSourcesMap.size() < 1))
			throw new IllegalArgumentException("Must have file identifiers or nodes.");
		
		// With only data sources, List mode is disabled; with only files, Icons mode is disabled;
		// with both, both stay enabled.
		if((dataSourcesMap != null && dataSourcesMap.size() >= 1) && (fileList == null || fileList.size() < 1)){
			_listModeJRadioButton.setEnabled(false);
		}
		else if(dataSourcesMap == null || dataSourcesMap.size() < 1)
		{
			_adHocModeJRadioButton.setEnabled(false);
		}
		
		// List mode is honoured only when the combo has at least one file name. For example,
		// listMode true with an empty file vector falls back to Icons.
		if(listMode && _selectionList.getItemCount() > 0){
			_listModeJRadioButton.setSelected(true);
		}
		else
			_adHocModeJRadioButton.setSelected(true);
	}
	
	// transaction name builder
	private String buildTransactionName(Application app, Workspace wksp)
	{
		// Produces "cavi-Validation Editor-<workspace title or standAlone>-<user>". For example, a
		// workspace titled Ops with user analyst gives "cavi-Validation Editor-Ops-analyst"; with
		// no app, the JVM's user.name property is used.
		StringBuffer sbTransactionName = new StringBuffer("cavi");
		sbTransactionName.append("-").append("Validation Editor");
		sbTransactionName.append("-");
		if(wksp != null){
			sbTransactionName.append(wksp.getTitleName());
		}
		else{
			sbTransactionName.append("standAlone");
		}
		sbTransactionName.append("-");
		if(app != null){
			sbTransactionName.append(app.getUser());
		}
		else{
			sbTransactionName.append(System.getProperty("user.name"));
		}
		
		_transactionName = sbTransactionName.toString();
		return _transactionName;
	}

	/***************************************************************************
	* Accessors
	***************************************************************************/	
	public DataSourceList getDataSourceList() {
		
		// List mode resolves the selected file name back to a path, opens it through the workspace
		// and builds a new list from it. On any failure it reports an error and returns null.
		if (_listModeJRadioButton.isSelected()){
			Identifier selectedListFileName = getListIdentifier(); 
			if (selectedListFileName == null) {
				RMAIO.postError(_parent, "List Mode was chosen without specifying a Pre-Selected List File.");
				return null;
			}
			if (_wksp == null) {
				RMAIO.postError(_parent, "List Mode requires an open workspace.");
				return null;
			}
			// Opening goes through the workspace, which is why a null workspace is rejected just
			// above.
			Identifier selectedList = _wksp.openFile(selectedListFileName, false);
			HecFile listFile = selectedList.getFile();
			try {
				
				TimeZone displayTz = RmaJFrame.getTimeZone();
				
				// fall back to the default store thread factory
				if(_validationThreadFactory == null){
					_validationThreadFactory = ValidationStoreThreadUtil.getValidationStoreThreadFactory();
				}
				// A wait cursor is shown on the owning frame's glass pane while the list is being
				// built.
				JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
				RootPaneContainer root  = (RootPaneContainer)frame.getRootPane().getTopLevelAncestor();
				root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				root.getGlassPane().setVisible(true);
				// Replaces the list created in the constructor, this time reading the chosen list
				// file and passing the DSS bridges.
				_dataSourceList = new ValidationDataSourceList(_startTime, _endTime, displayTz, _dataAccessFactory,
						_validationThreadFactory,_preferences,listFile, _transactionName, _dssManagerBridge, _dssRemoteManagerBridge);
				root.getGlassPane().setCursor(Cursor.getDefaultCursor());
			} catch (Exception e) {
				// Any exception from opening or reading the list is shown with its message, and
				// null is returned, so callers must handle a null result.
				RMAIO.postError(_parent, e.getMessage());
				return null;
			} 
		}
		else {
			JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
			RootPaneContainer root  = (RootPaneContainer)frame.getRootPane().getTopLevelAncestor();
			root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			root.getGlassPane().setVisible(true);
			// Ad hoc mode reuses the list that initAdHocModeDataSourceList filled from the map and
			// normalizes it in place.
			_dataSourceList.normalize();		
			root.getGlassPane().setCursor(Cursor.getDefaultCursor());
		}
		
		return _dataSourceList;
	}

	void initListModeDataSourceList() {
		
		// With no list files, the Icons button is clicked programmatically, which re-fires the
		// mode listener and fills the list from the map instead.
		if (_selectionList.getItemCount() < 1){
			_adHocModeJRadioButton.doClick();
			return;
		}
		_selectionList.setEnabled(true);
	}

	void initAdHocModeDataSourceList() {
		// Clears the list before re-adding every map value, so the repeated calls made by the
		// change listener do not duplicate entries.
		if (_dataSourcesMap != null && _dataSourcesMap.size() >= 1){
			_dataSourceList.clear();
			Set  keys = _dataSourcesMap.keySet();
			Iterator i = keys.iterator();
			while (i.hasNext()){
				DataSource ds = (DataSource)_dataSourcesMap.get(i.next());
				_dataSourceList.add(ds);							
			}	
			return;		
		}

		// With no data sources, List mode is selected instead. Together with
		// initListModeDataSourceList, this routes each mode to whichever source exists.
		_listModeJRadioButton.doClick();
	}		

	void initListeners() {
		// Swing ChangeListeners on buttons fire on many state changes (press, arm, rollover) and
		// not only on selection, so these init methods can run several times per click.
		ChangeListener modeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (_listModeJRadioButton.isSelected())
					initListModeDataSourceList();
				else
					if (_adHocModeJRadioButton.isSelected())
						initAdHocModeDataSourceList();
			}
		};
		_adHocModeJRadioButton.addChangeListener(modeListener);
		_listModeJRadioButton.addChangeListener(modeListener);

		ChangeListener displayListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The Questionable, Rejected and Missing boxes are enabled only while the
				// specific-flags display mode is selected.
				boolean tf = _displaySpecificLocs.isSelected();
				if (tf) {
					_showQuestionable.setEnabled(true);
					_showRejected.setEnabled(true);
					_showMissing.setEnabled(true);				
				} else {
					_showQuestionable.setEnabled(false);
					_showRejected.setEnabled(false);
					_showMissing.setEnabled(false);				
				}
			}
		};
		_displaySpecificLocs.addChangeListener(displayListener);
		_displayAllLocs.addChangeListener(displayListener);

		// Closing the window is treated exactly like Cancel, so getCanceled returns true
		// afterwards.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelPressed();
			}
		});

		registerEscapeKey(true);
		registerEnterKey(true);
	}

	void initToProperties() {

		String listname = null;
		if (_preferences != null) {
			// The selected list name is restored only when preferences exist; the key matches the
			// one written by saveProperties.
			listname = _preferences.get("Selection List", "");
		}
		if (listname != null) {
			_selectionList.setSelectedItem(listname);
		}
		String displayMode = null;
		if (_preferences  != null) {
			displayMode = _preferences.get("Display Mode", "Display All Locations");
		} 
		if (displayMode != null) {
			// A stored value that matches neither label leaves both display radios unselected. A
			// null value, which occurs only without preferences, selects the specific-flags mode.
			if (displayMode.equals("Display All Locations")) {
				_displayAllLocs.setSelected(true);
			} else if (displayMode.equals("Display Locations With Specific Quality Flags")) {
				_displaySpecificLocs.setSelected(true);
			}
		}
		else 
			_displaySpecificLocs.setSelected(true);
		
		// Without preferences, every checkbox starts checked.
		Boolean bShowC = true, bShowQ = true, bShowR = true, bShowM = true;
		if (_preferences  != null) {
			bShowC = _preferences.getBoolean("Show Comparisons", true);
			bShowQ = _preferences.getBoolean("Questionable", true);
			bShowR = _preferences.getBoolean("Rejected", true);
			bShowM = _preferences.getBoolean("Missing", true);		
		}
		_showComparisons.setSelected(bShowC);
		_showQuestionable.setSelected(bShowQ);
		_showMissing.setSelected(bShowM);
		_showRejected.setSelected(bShowR);
	}

	void saveProperties() {
		// The list name is stored only in List mode, so a session in Icons mode keeps the
		// previously saved list name.
		if (_listModeJRadioButton.isSelected()){
			Object o = _selectionList.getSelectedItem();
			if(o != null && _preferences != null) {
				_preferences.put("Selection List", o.toString());
			}
		}
		// The stored value is one of the two radio labels, which initToProperties compares against
		// on the next open.
		String value = getDisplay();
		if (_preferences != null) {
			_preferences.put("Display Mode", value);
			_preferences.putBoolean("Show Comparisons", true);
			_preferences.putBoolean("Questionable", _showQuestionable.isSelected());
			_preferences.putBoolean("Rejected", _showRejected.isSelected());
			_preferences.putBoolean("Missing", _showMissing.isSelected());

			try {
				// flush pushes the values to the backing store; a failure is only printed, and the
				// dialog still closes normally.
				_preferences.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
		
	}

	void fillSelectionList() {
		if (_fileIdentifiers == null) {
			return;
		}
		Object o  = null;
		// The combo shows bare file names, not full paths, sorted alphabetically by
		// RMASort.quickSort.
		Vector fileNames = new Vector(_fileIdentifiers.size());
		String path = null;
		for (int ii = 0; ii < _fileIdentifiers.size(); ++ii) {
			path = null;
			o = _fileIdentifiers.get(ii);
			if (o instanceof Identifier) {
				Identifier id = (Identifier)_fileIdentifiers.get(ii);
				path = id.getPath();	
			} else if (o != null){
				path = o.toString();
			}
			if (path != null) {
				// Two paths in different directories with the same file name produce two identical
				// combo entries; getListIdentifier resolves both to the first match.
				fileNames.add(RMAIO.getFileFromPath(path));
			}
		}
		RMASort.quickSort(fileNames);
		_selectionList.setModel(new DefaultComboBoxModel(fileNames));
	}

	public boolean getCanceled() {
		return _canceled;
	}

	/**
	 * Reverses fillSelectionList by scanning the identifiers for the first path whose file name
	 * equals the selected combo text. It returns a new Identifier built from that path, or null if
	 * nothing is selected or nothing matches.
	 */
	private Identifier getListIdentifier() {
		if (_fileIdentifiers == null) {
			return null;
		}

		Object o = _selectionList.getSelectedItem();
		if (o == null) {
			return null;
		}
		String filename = o.toString();
		String path = null;
		for (int ii = 0; ii < _fileIdentifiers.size(); ++ii) {
			path = null;
			o = _fileIdentifiers.get(ii);
			if (o instanceof Identifier) {
				Identifier id = (Identifier)_fileIdentifiers.get(ii);
				path = id.getPath();	
			} else if (o != null){
				path = o.toString();
			}
			// For example, if the selected entry is "x.lst" and the vector holds "/a/x.lst" then
			// "/b/x.lst", the result is an Identifier for "/a/x.lst".
			if (filename.equals(RMAIO.getFileFromPath(path))) {
				return new Identifier(path);
			}
		}
		return null;
	}

	/**
	 * Returns null when neither display radio is selected, which can happen after an unrecognised
	 * stored display mode.
	 */
	public String getDisplay() {
		if (_displayAllLocs.isSelected()) {
			return "Display All Locations";
		}
		if (_displaySpecificLocs.isSelected()) {
			return "Display Locations With Specific Quality Flags";
		}
		return null;
	}

	public void okPressed() {
		// Preferences are saved before hiding because hiding the modal dialog returns control to
		// the caller, which may read them at once.
		saveProperties();
		this.setVisible(false);
	}


	public void cancelPressed() {
		// Only the flag is set; getDataSourceList still works afterwards, so callers are expected
		// to check getCanceled first.
		_canceled = true;
		this.setVisible(false);
	}
}
