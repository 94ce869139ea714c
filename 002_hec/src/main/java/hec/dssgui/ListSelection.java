package hec.dssgui;

import hec.appInterface.FileOpener;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.dataTable.HecDataTableFrame;
import hec.dataui.cwmsRating.RatingContainerDataSourceList;
import hec.io.TextContainer;
import hec.dssgui.options.OptionsDialog;
import hec.efm.io.Console;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.HecDSSFileAccess;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.importExport.shef.Sheflib;
import hec.importExport.general.ImportTableEditor;
import hec.importExport.general.ImportWizard;
import hec.io.DataContainer;
import hec.io.GridContainer;
import hec.dssgui.grid.GridDataMapPanel;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GriddedData;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.script.Script;
import hec.script.ScriptManager;
import hec.script.ScriptIdentifier;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import rma.swing.FlatPanelButton;
import rma.util.PlugInLoader;

/**
 * The main window of the DSS viewer: the catalog of the open DSS files, the selection list, and
 * the menus that start every job (plot, tabulate, math, compare, search, groups, scripts, data
 * entry, utilities). Dialogs are made from it and report back to it.
 */
public class ListSelection extends JFrame implements Observer, TimeSeriesDataEditorListener<TimeSeriesContainer>
{
	public static boolean debug = false;
	public static Font _dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
	public static Font _dialogBold12 = new Font("Dialog", Font.BOLD, 12);
	protected static boolean _interactive = true;
	protected static boolean _scriptMode = false;
	protected static final int MAX_PAST_FILES = 8;
	/** True when this program runs on its own (false when another program opened the window) */
	public static boolean _standAlone = true;

	public CombinedDataManager _dataManager;
	public CombinedDataManager _secondDataManager;
	protected String _secondDataManagerName = "";
	public SelectionAndFilterPanel _selectionAndFilterPanel;
	public Preferences _preferences = Preferences.userRoot().node("hec/dssgui/ListSelection");
	public String _programName = "HEC-DSSVue";
	protected String _titleName = "";
	protected int _viewState;
	protected boolean _exitOnClose;
	protected boolean _allowRemote;
	protected String _directory;
	protected String _appDirectory;
	protected Vector _pastFilesAccessed = new Vector();
	protected Vector _objectList = new Vector();
	protected GroupManager _groupManager;
	protected CompareFiles _compareFiles;
	protected Console _console;
	protected ImportWizard _importWizard;
	protected String _dssLogFile;

	protected JMenuBar _menuBar = new JMenuBar();
	protected JMenu fileMenu = new JMenu("File");
	protected JMenu editMenu = new JMenu("Edit");
	protected JMenu viewMenu = new JMenu("View");
	protected JMenu displayMenu = new JMenu("Display");
	protected JMenu groupsMenu = new JMenu("Groups");
	protected JMenu dataEntryMenu = new JMenu("Data Entry");
	protected JMenu toolsMenu = new JMenu("Tools");
	protected JMenu advancedMenu = new JMenu("Advanced");
	protected JMenu helpMenu = new JMenu("Help");
	protected JMenuItem miNew, miOpenLocal, miClose, miPrint, miPrintPreview, miExit, miCompare,
		miSaveAs, miRename, miDelete, miUndelete, miSqueezeFile, miSupplementalInfo, miTextEntry,
		miPDDataEntry, miImportText, miImportShef, miRun, miDebug, miRecordInfo, miFileInfo,
		miSearch, miMath, miOptions, miCheckIntegrity;
	protected JRadioButtonMenuItem pathnameListCheckBox, pathnamePartsCheckBox,
		condensedCatalogCheckBox, noPathnamesCheckBox, unsortedListCheckBox;
	protected JToolBar jToolBar1 = new JToolBar();
	protected FlatPanelButton OpenOldTool;
	protected JLabel jLabelPathsFile = new JLabel(" ");
	protected JLabel jLabelFileSize = new JLabel(" ");
	protected JLabel jLabelFileReadOnly = new JLabel(" ");
	protected JLabel _statusField = new JLabel(" ");
	/** Shows the name of the open file (or database) */
	protected JLabel fileName = new JLabel(" ");
	/** The word for the records in messages ("Pathnames", or "Data sets" for a database) */
	protected String _pathnames = "Pathnames";
	protected boolean _remote;
	protected boolean _showErrorOnEmptyFile = true;
	protected JMenuItem miNewRemote, miOpenRemote, miLogOff, miExport, miCopyRecords, miCopyRecordsTo,
		miMergeFiles, miImportFiles, miImportImages, pathnameStringSearch, pathnamePartsSearch;
	protected JMenuItem[] miPastFile = new JMenuItem[0];
	/** Opens the past file named by an item's action command */
	protected ActionListener vueActionListener = e -> openDSSFile(e.getActionCommand());
	protected JMenu menuTimeZone = new JMenu("Time Zone");
	protected JRadioButtonMenuItem watershedTimeZoneItem = new JRadioButtonMenuItem("Watershed");
	/** 0 GMT, 1 local, 2 watershed */
	protected int _timeZoneEnum;
	protected TimeZone _timeZone;
	protected String _timeZoneId;
	/** 1 English, 2 SI, 3 as stored */
	protected int _unitSystem = 3;

	static {
		// grid records are shown on a map in a tab of their own
		GridInfoFrame.addTabClass(GridDataMapPanel.class, -1);
	}

	public ListSelection()
	{
		this("", SelectionAndFilterPanel.CONDENSED_CATALOG, true, true, false);
	}

	public ListSelection(String titleName, int mode, boolean exitOnClose, boolean clientServer)
	{
		this(titleName, mode, true, exitOnClose, clientServer);
	}

	/**
	 * @param titleName title, or "" for the program name
	 * @param mode the catalog view to start in (a SelectionAndFilterPanel table type)
	 * @param useTabs each open file gets a tab of its own
	 * @param exitOnClose closing the window ends the program
	 * @param clientServer remote (server) DSS files may be opened
	 */
	public ListSelection(String titleName, int mode, boolean useTabs, boolean exitOnClose,
		boolean clientServer)
	{
		_titleName = titleName == null ? "" : titleName;
		_exitOnClose = exitOnClose;
		_allowRemote = clientServer;
		_viewState = _preferences.getInt("ViewState", mode);
		_appDirectory = System.getProperty("user.home") + File.separator + ".hecdssvue" + File.separator;
		new File(_appDirectory).mkdirs();
		_directory = _preferences.get("Directory", System.getProperty("user.dir"));
		for (int i = 0; i < MAX_PAST_FILES; i++) {
			String name = _preferences.get("PastFile" + i, null);
			if (name != null && name.length() > 0)
				_pastFilesAccessed.add(name);
		}
		setTitle(_titleName.length() > 0 ? _titleName : _programName);
		_dataManager = createDataManager(false);
		_selectionAndFilterPanel = new SelectionAndFilterPanel(_viewState, false, useTabs, "",
			_preferences);
		_selectionAndFilterPanel.addObserver(this);
		_groupManager = new GroupManager(this, _appDirectory);
		try {
			_groupManager.load();
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
		_groupManager.addObserver(this);
		buildMenus();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jToolBar1, BorderLayout.NORTH);
		getContentPane().add(_selectionAndFilterPanel, BorderLayout.CENTER);
		JPanel status = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 2));
		status.add(jLabelPathsFile);
		status.add(jLabelFileSize);
		status.add(jLabelFileReadOnly);
		status.add(fileName, 0);
		// the messages (time window, copies) on a line of their own: beside a long file line they were wrapped out of sight
		JPanel statusLines = new JPanel(new BorderLayout());
		statusLines.setBorder(BorderFactory.createEtchedBorder());
		statusLines.add(status, BorderLayout.NORTH);
		_statusField.setBorder(BorderFactory.createEmptyBorder(0, 12, 2, 0));
		statusLines.add(_statusField, BorderLayout.SOUTH);
		getContentPane().add(statusLines, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitProgram();
			}
		});
		setSize(new Dimension(_preferences.getInt("Width", 820), _preferences.getInt("Height", 640)));
		PlugInLoader.loadPlugIns("HecDssVuePlugin", new Object[] {this});
	}

	/** @return a data manager for a local or a remote file */
	protected CombinedDataManager createDataManager(boolean remote)
	{
		return new CombinedDataManager(remote);
	}

	// ---------------------------------------------------------------- statics

	/** Sets whether the program runs a script, and whether messages may be shown in dialogs. */
	public static void setIsInteractive(boolean scriptMode, boolean interactive)
	{
		_scriptMode = scriptMode;
		_interactive = interactive;
	}

	public boolean isInteractive()
	{
		return _interactive;
	}

	/** @return the main DSS viewer window of this program, or null */
	public static ListSelection getMainWindow()
	{
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].getClass() == ListSelection.class)
				return (ListSelection) frames[i];
		}
		return null;
	}

	/**
	 * @return the given log file name, or a file called name.log in the user's program
	 * directory when none is given
	 */
	public static String getLogFileName(String name, String logFileName)
	{
		if (logFileName != null && logFileName.length() > 0)
			return logFileName;
		File dir = new File(System.getProperty("user.home"), ".hecdssvue");
		dir.mkdirs();
		return new File(dir, name + ".log").getPath();
	}

	public void debugOn()
	{
		debug = true;
	}

	public void setConsole(Console console)
	{
		_console = console;
	}

	/** Sends the DSS library's messages to a log file. */
	public void setDssLogFile(String logFile)
	{
		_dssLogFile = logFile;
		if (logFile != null && logFile.length() > 0)
			HecDSSFileAccess.zset("MLVL", "", debug ? 10 : 4);
	}

	public void setDirectory(String directory)
	{
		_directory = directory;
	}

	public String getDirectory()
	{
		return _directory;
	}

	// ---------------------------------------------------------------- menus

	protected JMenuItem item(JMenu menu, String name, char mnemonic, ActionListener listener)
	{
		JMenuItem mi = new JMenuItem(name);
		if (mnemonic != 0)
			mi.setMnemonic(mnemonic);
		mi.addActionListener(listener);
		menu.add(mi);
		return mi;
	}

	protected void buildMenus()
	{
		setJMenuBar(_menuBar);
		_menuBar.add(fileMenu);
		_menuBar.add(editMenu);
		_menuBar.add(viewMenu);
		_menuBar.add(displayMenu);
		_menuBar.add(groupsMenu);
		_menuBar.add(dataEntryMenu);
		_menuBar.add(toolsMenu);
		_menuBar.add(advancedMenu);
		_menuBar.add(helpMenu);

		miNew = item(fileMenu, "New...", 'N', e -> newDSSFile());
		miOpenLocal = item(fileMenu, "Open...", 'O', e -> openDSSFileDialog(true, "Open DSS File"));
		miOpenLocal.setAccelerator(KeyStroke.getKeyStroke("control O"));
		miClose = item(fileMenu, "Close", 'C', e -> closeAllFiles());
		fileMenu.addSeparator();
		miPrint = item(fileMenu, "Print Catalog...", 'P', e -> _selectionAndFilterPanel.printCatalog(false));
		miPrintPreview = item(fileMenu, "Print Preview...", 'v', e -> _selectionAndFilterPanel.printCatalog(true));
		fileMenu.addSeparator();
		miCompare = item(fileMenu, "Compare Files...", 'm', e -> compareFiles());
		miCopyRecords = item(fileMenu, "Copy Records to File...", 'y', e -> copyRecords(true));
		miCopyRecordsTo = miCopyRecords;
		miMergeFiles = item(fileMenu, "Merge Files...", 'g', e -> copyRecords(false));
		fileMenu.addSeparator();
		if (_allowRemote) {
			miNewRemote = new JMenuItem("New Remote...");
			miNewRemote.addActionListener(e -> openRemoteFile(false));
			miOpenRemote = new JMenuItem("Open Remote...");
			miOpenRemote.addActionListener(e -> openRemoteFile(true));
		}
		miExit = new JMenuItem("Exit");
		miExit.setMnemonic('x');
		miExit.addActionListener(e -> exitProgram());
		updateFileMenu();

		miSaveAs = item(editMenu, "Save As...", 'A', e -> saveAs());
		miRename = item(editMenu, "Rename Records...", 'R', e -> renameRecords());
		miDelete = item(editMenu, "Delete Records", 'D', e -> delete(false));
		miUndelete = item(editMenu, "Undelete Records...", 'U', e -> undelete());
		editMenu.addSeparator();
		item(editMenu, "Select All", 'S', e -> _selectionAndFilterPanel.selectAll());
		item(editMenu, "Clear Selection", 'C', e -> clearSelection());
		item(editMenu, "Select Records...", 'e', e -> selectRecords(""));
		pathnameStringSearch = item(editMenu, "Search by String...", 'g', e -> selectRecords(
			JOptionPane.showInputDialog(this, "Select pathnames containing:", "Search by String", JOptionPane.QUESTION_MESSAGE)));
		pathnamePartsSearch = item(editMenu, "Search by Parts...", 'p', e -> _selectionAndFilterPanel.setSearchByPartsMethod(true));
		item(editMenu, "Duplicate Records...", 'p', e -> duplicateRecords());
		editMenu.addSeparator();
		item(editMenu, "Tabular Edit...", 'T', e -> tabulate(true, false));
		item(editMenu, "Graphical Edit...", 'G', e -> graphicalEdit(readData(false, false, true)));

		ButtonGroup views = new ButtonGroup();
		pathnameListCheckBox = viewItem(views, "Pathname List", SelectionAndFilterPanel.PATHNAME_LIST);
		pathnamePartsCheckBox = viewItem(views, "Pathname Parts", SelectionAndFilterPanel.PATHNAME_PARTS);
		condensedCatalogCheckBox = viewItem(views, "Condensed Catalog", SelectionAndFilterPanel.CONDENSED_CATALOG);
		unsortedListCheckBox = viewItem(views, "Unsorted List", SelectionAndFilterPanel.UNSORTED_LIST);
		noPathnamesCheckBox = viewItem(views, "No Pathnames", SelectionAndFilterPanel.NO_PATHNAMES);
		viewMenu.addSeparator();
		item(viewMenu, "Set Time Window...", 'T', e -> _selectionAndFilterPanel.openTimeWindowDialog());
		item(viewMenu, "Refresh Catalog", 'R', e -> refreshCatalog());
		ButtonGroup zones = new ButtonGroup();
		String[] zoneNames = {"GMT", "Local"};
		String savedZone = _preferences.get("TimeZone", "Local");
		for (int i = 0; i < zoneNames.length; i++) {
			final int zone = i;
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(zoneNames[i], zoneNames[i].equals(savedZone));
			zones.add(mi);
			menuTimeZone.add(mi);
			mi.addActionListener(e -> setTimeZone(zone));
		}
		zones.add(watershedTimeZoneItem);
		watershedTimeZoneItem.addActionListener(e -> setTimeZone(2));
		viewMenu.add(menuTimeZone);
		JMenu menuUnits = new JMenu("Units");
		ButtonGroup units = new ButtonGroup();
		for (String unit : new String[] {"English", "SI", "As Stored"}) {
			JRadioButtonMenuItem mi = new JRadioButtonMenuItem(unit);
			units.add(mi);
			menuUnits.add(mi);
			mi.addActionListener(e -> menuUnitsSelected(e));
		}
		_unitSystem = _preferences.getInt("UnitSystem", 3);
		((JRadioButtonMenuItem) menuUnits.getItem(_unitSystem - 1)).setSelected(true);
		viewMenu.add(menuUnits);
		setTimeZone("GMT".equals(savedZone) ? 0 : 1);

		item(displayMenu, "Plot", 'P', e -> plot()).setAccelerator(KeyStroke.getKeyStroke("control P"));
		item(displayMenu, "Tabulate", 'T', e -> tabulate()).setAccelerator(KeyStroke.getKeyStroke("control T"));

		updateGroupsMenu();

		item(dataEntryMenu, "Time Series Data...", 'T', e -> timeSeriesDataEntry());
		miPDDataEntry = item(dataEntryMenu, "Paired Data Pathname...", 'P', e -> pairedDataEntry());
		miImportText = item(dataEntryMenu, "Import Columnar Text...", 'I', e -> importText());
		miImportShef = item(dataEntryMenu, "Import SHEF...", 'S', e -> importShef());
		miImportFiles = miImportShef;
		miImportImages = miImportText;
		miTextEntry = miImportText;
		miExport = item(dataEntryMenu, "Export to SHEF...", 'E', e -> exportShef());

		miMath = item(toolsMenu, "Math Functions...", 'M', e -> mathFunctions());
		miSearch = item(toolsMenu, "Search for Value...", 'S', e -> new Search(this).searchDb());
		miRun = item(toolsMenu, "Script Browser...", 'B', e -> scriptBrowser());
		item(toolsMenu, "Script Editor...", 'E', e -> scriptEditor());
		miOptions = item(toolsMenu, "Options...", 'O', e -> options());

		miSqueezeFile = item(advancedMenu, "Squeeze File", 'S', e -> squeeze());
		miSupplementalInfo = item(advancedMenu, "Supplemental Information...", 'u', e -> supplementalInfo());
		miRecordInfo = item(advancedMenu, "Record Internals...", 'R', e -> recordInternals());
		miFileInfo = item(advancedMenu, "File Information...", 'F', e -> fileInformation());
		miDebug = item(advancedMenu, "Examine File...", 'E', e -> examineFile());
		miCheckIntegrity = item(advancedMenu, "Check File Integrity", 'C', e -> checkIntegrity());

		item(helpMenu, "About " + _programName, 'A', e -> JOptionPane.showMessageDialog(this,
			_programName + "\nViews, edits and computes DSS data", "About", JOptionPane.INFORMATION_MESSAGE));

		OpenOldTool = new FlatPanelButton();
		OpenOldTool.setText("Open");
		OpenOldTool.setToolTipText("Open DSS file");
		OpenOldTool.addActionListener(e -> openDSSFileDialog(true, "Open DSS File"));
		jToolBar1.add(OpenOldTool);
		addToolButton("Plot", "Plot selected records", e -> plot());
		addToolButton("Tabulate", "Tabulate selected records", e -> tabulate());
		addToolButton("Math", "Math functions on selected records", e -> mathFunctions());
		jToolBar1.setFloatable(false);
	}

	protected JRadioButtonMenuItem viewItem(ButtonGroup group, String name, final int view)
	{
		JRadioButtonMenuItem mi = new JRadioButtonMenuItem(name, view == _viewState);
		group.add(mi);
		viewMenu.add(mi);
		mi.addActionListener(e -> newTableView(view));
		return mi;
	}

	protected void addToolButton(String name, String tip, ActionListener listener)
	{
		FlatPanelButton b = new FlatPanelButton();
		b.setText(name);
		b.setToolTipText(tip);
		b.addActionListener(listener);
		jToolBar1.add(b);
	}

	/** Adds a plug-in's button to the tool bar. */
	public void addToolBarButton(FlatPanelButton button)
	{
		jToolBar1.add(button);
	}

	public JMenu getDisplayMenu()
	{
		return displayMenu;
	}

	/** Lists the past files at the bottom of the file menu. */
	protected void updateFileMenu()
	{
		for (int i = fileMenu.getItemCount() - 1; i >= 0; i--) {
			JMenuItem mi = fileMenu.getItem(i);
			if (mi != null && ("pastFile".equals(mi.getActionCommand()) || mi == miExit))
				fileMenu.remove(i);
		}
		for (int i = 0; i < _pastFilesAccessed.size(); i++) {
			final String name = (String) _pastFilesAccessed.get(i);
			JMenuItem mi = new JMenuItem((i + 1) + " " + name);
			mi.setActionCommand("pastFile");
			mi.addActionListener(e -> openDSSFile(name));
			fileMenu.add(mi);
		}
		fileMenu.add(miExit);
	}

	protected void updateGroupsMenu()
	{
		groupsMenu.removeAll();
		item(groupsMenu, "Save Selection as Group...", 'S', e -> saveGroup());
		item(groupsMenu, "Manage Groups...", 'M', e -> {
			if (_groupManager.manage())
				updateGroupsMenu();
		});
		String[] names = _groupManager.getGroupNames();
		if (names != null && names.length > 0)
			groupsMenu.addSeparator();
		for (int i = 0; names != null && i < names.length; i++) {
			final String name = names[i];
			item(groupsMenu, name, (char) 0, e -> {
				DataReferenceSet set = _groupManager.getGroupSet(name);
				if (set != null)
					_selectionAndFilterPanel.addToSelection(set);
			});
		}
	}

	/** Saves the selection list as a named group (in groups.txt). */
	protected void saveGroup()
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames();
		if (drs.size() == 0) {
			showErrorDialog("Select the records of the group first.");
			return;
		}
		String name = JOptionPane.showInputDialog(this, "Group name:", "Save Group",
			JOptionPane.QUESTION_MESSAGE);
		if (name == null || name.trim().length() == 0)
			return;
		_groupManager.add(name.trim(), drs, drs.getTimeWindow());
		try {
			_groupManager.save();
		}
		catch (Exception e) {
			showErrorDialog(e.getMessage());
		}
		updateGroupsMenu();
	}

	// ---------------------------------------------------------------- files

	public void newTableView(int view)
	{
		_viewState = view;
		_preferences.putInt("ViewState", view);
		String name = _dataManager.DSSFileName();
		_selectionAndFilterPanel.newTableView(view, false, name);
		if (name != null && name.length() > 0)
			_selectionAndFilterPanel.setPathnameList(_dataManager.getPathnameList(false), _dataManager);
		_selectionAndFilterPanel.pathnameListUpdated();
		setViewCheckboxesSelection();
	}

	protected void setViewCheckboxesSelection()
	{
		pathnameListCheckBox.setSelected(_viewState == SelectionAndFilterPanel.PATHNAME_LIST);
		pathnamePartsCheckBox.setSelected(_viewState == SelectionAndFilterPanel.PATHNAME_PARTS);
		condensedCatalogCheckBox.setSelected(_viewState == SelectionAndFilterPanel.CONDENSED_CATALOG);
		unsortedListCheckBox.setSelected(_viewState == SelectionAndFilterPanel.UNSORTED_LIST);
		noPathnamesCheckBox.setSelected(_viewState == SelectionAndFilterPanel.NO_PATHNAMES);
	}

	/** Asks for the name of a file on the server and opens it (creates it, open false). */
	protected void openRemoteFile(boolean open)
	{
		String name = JOptionPane.showInputDialog(this, "Server DSS file name:",
			open ? "Open Remote File" : "New Remote File", JOptionPane.QUESTION_MESSAGE);
		if (name != null && name.trim().length() > 0)
			openDSSFile(name.trim(), true, true, open);
	}

	/** Asks for a new DSS file name and opens (creates) it. */
	protected void newDSSFile()
	{
		JFileChooser fc = fileChooser("New DSS File");
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		String name = fc.getSelectedFile().getPath();
		if (!name.toLowerCase().endsWith(".dss"))
			name += ".dss";
		openDSSFile(name, true, false, false);
	}

	protected JFileChooser fileChooser(String title)
	{
		JFileChooser fc = new JFileChooser(_directory);
		fc.setDialogTitle(title);
		fc.setFileFilter(new FileNameExtensionFilter("DSS files (*.dss)", "dss"));
		return fc;
	}

	/**
	 * Asks for a DSS file.
	 * @param open true opens it as the main file; false only returns its name
	 * @return the file chosen, or null if canceled
	 */
	public String openDSSFileDialog(boolean open, String title)
	{
		JFileChooser fc = fileChooser(title);
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		String name = fc.getSelectedFile().getPath();
		_directory = fc.getSelectedFile().getParent();
		_preferences.put("Directory", _directory);
		if (open)
			openDSSFile(name);
		return name;
	}

	public boolean openDSSFile(String dssFileName)
	{
		return openDSSFile(dssFileName, true, true);
	}

	public boolean openDSSFile(String dssFileName, boolean firstManager, boolean mustExist)
	{
		return openDSSFile(dssFileName, firstManager, false, mustExist);
	}

	/**
	 * Opens a DSS file: as the main file (shown in the catalog) or as the second file (the one
	 * records are copied to or compared with).
	 * @return true if the file was opened
	 */
	public boolean openDSSFile(String dssFileName, boolean firstManager, boolean remote, boolean mustExist)
	{
		if (dssFileName == null || dssFileName.trim().length() == 0)
			return false;
		dssFileName = dssFileName.trim();
		if (!remote && mustExist && !new File(dssFileName).exists()) {
			showErrorDialog("DSS file does not exist: " + dssFileName);
			return false;
		}
		if (!firstManager) {
			if (_secondDataManager != null)
				_secondDataManager.close();
			_secondDataManager = createDataManager(remote);
			if (_secondDataManager.setDSSFileName(dssFileName) != 0) {
				showErrorDialog("Unable to open DSS file " + dssFileName);
				_secondDataManager = null;
				return false;
			}
			_secondDataManagerName = dssFileName;
			return true;
		}
		CombinedDataManager dataManager = createDataManager(remote);
		if (dataManager.setDSSFileName(dssFileName) != 0) {
			showErrorDialog("Unable to open DSS file " + dssFileName);
			return false;
		}
		_dataManager = dataManager;
		String[] paths = dataManager.getPathnameList(true);
		_selectionAndFilterPanel.newTableView(_viewState, true, dssFileName);
		_selectionAndFilterPanel.setPathnameList(paths, dataManager);
		_selectionAndFilterPanel.pathnameListUpdated();
		addPastFile(dssFileName);
		if (_titleName.length() == 0)
			setTitle(_programName + " - " + dssFileName);
		updateFileStats(dataManager);
		fileName.setText(dssFileName);
		if (!isVisible() || !_interactive || _scriptMode)
			System.out.println("Opened " + dssFileName + ", " + paths.length + " records");
		return true;
	}

	protected void addPastFile(String name)
	{
		_pastFilesAccessed.remove(name);
		_pastFilesAccessed.add(0, name);
		while (_pastFilesAccessed.size() > MAX_PAST_FILES)
			_pastFilesAccessed.remove(_pastFilesAccessed.size() - 1);
		for (int i = 0; i < _pastFilesAccessed.size(); i++)
			_preferences.put("PastFile" + i, (String) _pastFilesAccessed.get(i));
		updateFileMenu();
	}

	public Vector getPastFiles()
	{
		return _pastFilesAccessed;
	}

	/** Shows the number of records and the size of the main file in the status line. */
	public void updateFileStats(CombinedDataManager dataManager)
	{
		String name = dataManager.DSSFileName();
		File file = new File(name);
		jLabelPathsFile.setText("Pathnames: " + dataManager.numberRecords());
		jLabelFileSize.setText("File size: " + (file.length() + 1023) / 1024 + " KB");
		jLabelFileReadOnly.setText(file.exists() && !file.canWrite() ? "Read only" : "");
	}

	protected void closeAllFiles()
	{
		_selectionAndFilterPanel.closeAllTabs();
		_dataManager = createDataManager(false);
		setTitle(_titleName.length() > 0 ? _titleName : _programName);
		jLabelPathsFile.setText(" ");
		jLabelFileSize.setText(" ");
	}

	/** Reads the catalog of the main file again and shows it. */
	public void refreshCatalog()
	{
		String name = _dataManager.DSSFileName();
		if (name == null || name.length() == 0)
			return;
		_selectionAndFilterPanel.setPathnameList(_dataManager.getPathnameList(true), _dataManager);
		_selectionAndFilterPanel.pathnameListUpdated();
		updateFileStats(_dataManager);
	}

	public String getDSSFilename()
	{
		return _dataManager.DSSFileName();
	}

	public Vector getDssFilenames()
	{
		return _selectionAndFilterPanel.getDssFilenames();
	}

	public CombinedDataManager getDataManager()
	{
		return _dataManager;
	}

	/** @return the second file's data manager, asking for the file when none is open */
	public CombinedDataManager getSecondDataManager()
	{
		if (_secondDataManager == null) {
			String name = openDSSFileDialog(false, "Select second DSS file");
			if (name == null || !openDSSFile(name, false, false))
				return null;
		}
		return _secondDataManager;
	}

	// ---------------------------------------------------------------- selection and data

	public void addToSelection(String pathname)
	{
		_selectionAndFilterPanel.addToSelection(pathname);
	}

	public void clearSelection()
	{
		_selectionAndFilterPanel.clearSelection();
	}

	public void setTimeWindow(HecTime start, HecTime end, boolean applyAll)
	{
		_selectionAndFilterPanel.setTimeWindow(start, end, applyAll);
		_selectionAndFilterPanel.setDataTimeWindow(start, end, applyAll);
	}

	public boolean getTimeWindow(HecTime start, HecTime end)
	{
		return _selectionAndFilterPanel.getTimeWindow(start, end);
	}

	/** @return the start of the time window set, undefined when none is set */
	public HecTime getStartTime()
	{
		HecTime start = new HecTime(), end = new HecTime();
		getTimeWindow(start, end);
		return start;
	}

	/** @return the end of the time window set, undefined when none is set */
	public HecTime getEndTime()
	{
		HecTime start = new HecTime(), end = new HecTime();
		getTimeWindow(start, end);
		return end;
	}

	/** The selected records read with their record information, or null (after saying why). */
	protected Vector selectedDataWithInfo(String job)
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames();
		if (drs.size() == 0) {
			showErrorDialog("No records selected for " + job);
			return null;
		}
		Vector[] data = readData(drs, true);
		Vector all = new Vector(data[0]);
		all.addAll(data[1]);
		return all;
	}

	protected void recordInternals()
	{
		Vector data = selectedDataWithInfo("record internals");
		if (data == null)
			return;
		RecordInternalsDialog dialog = new RecordInternalsDialog(this);
		dialog.fillForm(data);
		addWindow(dialog);
		dialog.setVisible(true);
	}

	protected void supplementalInfo()
	{
		Vector data = selectedDataWithInfo("supplemental information");
		if (data == null)
			return;
		SupplementalInfo7 dialog = new SupplementalInfo7(this);
		dialog.fillForm(data);
		addWindow(dialog);
		dialog.setVisible(true);
	}

	/**
	 * Reads the records of a set, each reference once (a condensed one, whose D part spans its
	 * blocks, as one series over its time window).
	 * @return [0] the time series containers read, [1] the paired data containers read
	 */
	public Vector[] readData(DataReferenceSet selectedPathnames, boolean getRecordInfo)
	{
		Vector[] data = new Vector[] {new Vector(), new Vector(), new Vector(), new Vector(), new Vector()};
		for (int i = 0; i < selectedPathnames.size(); i++) {
			DataReference ref = selectedPathnames.get(i);
			String file = ref.getFilename();
			CombinedDataManager dm = (file == null || file.length() == 0)
				? _dataManager : _selectionAndFilterPanel.getDataManager(file);
			String path = ref.pathname();
			int type = dm.recordType(path);
			if (type >= 100 && type < 200) {
				TimeSeriesContainer tsc = new TimeSeriesContainer();
				if (getRecordInfo)
					tsc.otherInfo = new HecDSSRecordInfo();
				if (dm.readData(ref, tsc, false) == 0)
					data[0].add(tsc);
				else
					System.out.println("Unable to read " + path);
			}
			else if (type >= 200 && type < 300) {
				PairedDataContainer pdc = new PairedDataContainer();
				if (getRecordInfo)
					pdc.otherInfo = new HecDSSRecordInfo();
				if (dm.readData(ref, pdc) == 0)
					data[1].add(pdc);
				else
					System.out.println("Unable to read " + path);
			}
			else if (type >= 400 && type < 500) {
				GriddedData gd = new GriddedData();
				gd.setDSSFileName(dm.DSSFileName());
				gd.setPathname(path);
				GridContainer gc = new GridContainer();
				gc.fullName = path;
				gc.gridData = new GridData();
				int[] status = new int[1];
				gd.retrieveGriddedData(true, gc.gridData, status);
				if (status[0] == 0)
					data[3].add(gc);
			}
			else if (type >= 500 && type < 600) {
				List<hec.data.cwmsRating.io.AbstractRatingContainer> ratings = new java.util.ArrayList<>();
				if (dm.readData(ref, ratings) == 0)
					for (hec.data.cwmsRating.io.AbstractRatingContainer rating : ratings)
						data[4].add(new AbstractRatingContainerWrapper(rating));
			}
			else
				System.out.println("Record not found or not time series or paired data: " + path);
		}
		return data;
	}

	/** @return the records of the selection list (or those highlighted when it is empty) */
	public DataReferenceSet getSelectionList()
	{
		return _selectionAndFilterPanel.getSelectedPathnames();
	}

	/** @return the selected records read, [0] time series, [1] paired data; null if none selected */
	public List[] getSelectedDataContainers()
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames();
		if (drs.size() == 0)
			return null;
		return readData(drs, false);
	}

	protected Vector selectedData(String job)
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames();
		if (drs.size() == 0) {
			showErrorDialog("No records selected to " + job);
			return null;
		}
		setCursorWait("Reading data");
		Vector[] data = readData(drs, false);
		setCursorDefault();
		Vector all = new Vector(data[0]);
		all.addAll(data[1]);
		if (!data[3].isEmpty()) {
			// grid records are shown in a grid window, one record at a time
			GridInfoFrame frame = new GridInfoFrame((GridContainer) data[3].get(0));
			for (int i = 1; i < data[3].size(); i++)
				frame.addGrid((GridContainer) data[3].get(i));
			addWindow(frame);
			frame.setVisible(true);
			if (all.isEmpty())
				return null;
		}
		if (all.isEmpty()) {
			showErrorDialog("No data read to " + job);
			return null;
		}
		return all;
	}

	/** Plots the selected records. */
	public void plot()
	{
		Vector all = selectedData("plot");
		if (all == null)
			return;
		G2dDialog plot = new G2dDialog(this, ((DataContainer) all.get(0)).fullName, false, all);
		addWindow(plot);
		plot.setVisible(true);
	}

	/** Tabulates the selected records. */
	public void tabulate()
	{
		tabulate(false, false);
	}

	protected JFrame tabulate(boolean edit, boolean quickOnly)
	{
		Vector all = selectedData("tabulate");
		if (all == null)
			return null;
		HecDataTableFrame table = new TableFrame(this);
		table.setData(all);
		table.allowEditing(edit);
		addWindow(table);
		table.showTable();
		return table;
	}

	/** Shows a time series for editing in a table. */
	public void graphicalEdit(TimeSeriesContainer tsc)
	{
		HecDataTableFrame table = new TableFrame(this);
		table.setData(tsc);
		table.allowEditing(true);
		addWindow(table);
		table.showTable();
	}

	/** Writes containers to the file each names (the main file when it names none). */
	public void save(Vector dataContainers)
	{
		int errors = 0;
		for (int i = 0; i < dataContainers.size(); i++) {
			DataContainer dc = (DataContainer) dataContainers.get(i);
			CombinedDataManager dm = (dc.fileName == null || dc.fileName.length() == 0)
				? _dataManager : _selectionAndFilterPanel.getDataManager(dc.fileName);
			if (dm.writeData(dc) != 0)
				errors++;
		}
		if (errors > 0)
			showErrorDialog("Unable to save " + errors + " record(s)");
		refreshCatalog();
	}

	/**
	 * Asks whether records that already exist may be overwritten.
	 * @param paths the records to be written
	 * @param newPaths the names they will be written under
	 * @return JOptionPane.YES_OPTION to write, NO_OPTION or CANCEL_OPTION not to
	 */
	public int checkOverwriteRecords(CombinedDataManager dataManager, Vector paths, Vector newPaths)
	{
		Vector existing = new Vector();
		for (int i = 0; i < newPaths.size(); i++) {
			String path = (String) newPaths.get(i);
			if (dataManager.recordExists(path))
				existing.add(path);
		}
		if (existing.isEmpty() || !_interactive)
			return JOptionPane.YES_OPTION;
		StringBuffer message = new StringBuffer("These records already exist in ");
		message.append(dataManager.DSSFileName()).append(":\n");
		for (int i = 0; i < existing.size() && i < 10; i++)
			message.append(existing.get(i)).append('\n');
		if (existing.size() > 10)
			message.append("... (").append(existing.size()).append(" in all)\n");
		message.append("Overwrite them?");
		return JOptionPane.showConfirmDialog(this, message.toString(), "Overwrite Records",
			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	// ---------------------------------------------------------------- jobs

	protected void saveAs()
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames();
		if (drs.size() != 1) {
			showErrorDialog("Select one record to save as");
			return;
		}
		Vector[] data = readData(drs, false);
		DataContainer dc = data[0].size() > 0 ? (DataContainer) data[0].get(0)
			: data[1].size() > 0 ? (DataContainer) data[1].get(0) : null;
		if (dc == null) {
			showErrorDialog("Unable to read " + drs.get(0).pathname());
			return;
		}
		new SaveAs(this, _dataManager, dc).setVisible(true);
		refreshCatalog();
	}

	/** Renames the parts of the selected records (NewPartsDialog). */
	protected void renameRecords()
	{
		Vector paths = _selectionAndFilterPanel.getSelectedPathnames().expand().getPathnameSet();
		if (paths.isEmpty()) {
			showErrorDialog("No records selected to rename");
			return;
		}
		NewPartsDialog dialog = new NewPartsDialog(this, "Rename Records", paths);
		dialog.setVisible(true);
		Vector newPaths = dialog.getNewPathnames();
		if (newPaths == null || newPaths.size() != paths.size())
			return;
		int option = checkOverwriteRecords(_dataManager, paths, newPaths);
		if (option != JOptionPane.YES_OPTION)
			return;
		HecDSSUtilities util = (HecDSSUtilities) _dataManager.dataManager();
		if (util.renameRecords(paths, newPaths) != 0)
			checkForSevereError(_dataManager);
		clearSelection();
		refreshCatalog();
	}

	/** Deletes the selected records, after asking. */
	public void delete(boolean quickOnly)
	{
		Vector paths = _selectionAndFilterPanel.getSelectedPathnames(quickOnly).expand().getPathnameSet();
		if (paths.isEmpty())
			return;
		if (_interactive && JOptionPane.showConfirmDialog(this, "Delete " + paths.size()
			+ " record(s)?", "Delete", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		((HecDSSUtilities) _dataManager.dataManager()).delete(paths);
		clearSelection();
		refreshCatalog();
	}

	/** Lists the catalog's pathnames that hold the string (any case); those ticked are selected on OK or Apply. */
	protected void selectRecords(String search)
	{
		if (search == null)
			return;
		Vector<String> names = new Vector<String>();
		for (String name : _selectionAndFilterPanel.getPathnameList())
			if (name.toUpperCase().contains(search.trim().toUpperCase()))
				names.add(name);
		SelectRecords select = new SelectRecords(this) {
			@Override
			void jButtonOk_actionPerformed(ActionEvent event)
			{
				apply_action();
				dispose();
			}

			@Override
			protected boolean apply_action()
			{
				for (int i = 0; i < _dataNamesTable.getRowCount(); i++)
					if ("true".equals(String.valueOf(_dataNamesTable.getCell(i, 0))))
						_selectionAndFilterPanel.addToSelection((String) _dataNamesTable.getValueAt(i, 1));
				return true;
			}
		};
		select.setTitle(search.length() == 0 ? "Select Records" : "Pathnames containing " + search);
		select.populateTable(names.toArray(new String[0]));
		addWindow(select);
		select.setVisible(true);
	}

	protected void undelete()
	{
		UndeleteEditor editor = new UndeleteEditor(this, _dataManager);
		addWindow(editor);
		editor.setVisible(true);
	}

	protected void squeeze()
	{
		if (((HecDSSUtilities) _dataManager.dataManager()).squeeze() != 0)
			checkForSevereError(_dataManager);
		refreshCatalog();
	}

	protected void checkIntegrity()
	{
		int errors = ((HecDSSUtilities) _dataManager.dataManager()).checkAllPathnames();
		JOptionPane.showMessageDialog(this, errors == 0 ? "No errors found in "
			+ getDSSFilename() : errors + " error(s) found in " + getDSSFilename(),
			"Check File Integrity", JOptionPane.INFORMATION_MESSAGE);
	}

	protected void fileInformation()
	{
		HecDataManager dm = (HecDataManager) _dataManager.dataManager();
		Window w = _dataManager.getDssFileVersion() == 7 ? new DebugFileInfo7(dm) : new DebugFileInfo(dm);
		addWindow(w);
		w.setVisible(true);
	}

	protected void examineFile()
	{
		HecDataManager dm = (HecDataManager) _dataManager.dataManager();
		Window w = _dataManager.getDssFileVersion() == 7 ? new DebugExamineFile7(dm, 0, 100)
			: new DebugExamineFile(dm, 0, 100);
		addWindow(w);
		w.setVisible(true);
	}

	/** Compares the main file with a second file (CompareFiles). */
	protected void compareFiles()
	{
		String name = openDSSFileDialog(false, "Select file to compare with");
		if (name == null || !openDSSFile(name, false, true))
			return;
		_compareFiles = new CompareFiles(this, _dataManager, _secondDataManager);
		_compareFiles.doCompare();
		setCursorDefault();
	}

	protected void mathFunctions()
	{
		Vector all = selectedData("compute");
		if (all == null)
			return;
		MathFrame2 math = new MathFrame2(this, all);
		addWindow(math);
		math.setVisible(true);
	}

	public void timeSeriesDataEntry()
	{
		TimeSeriesDataEntry entry = new TimeSeriesDataEntry(this, _dataManager);
		addWindow(entry);
		entry.setVisible(true);
	}

	protected void pairedDataEntry()
	{
		// The editor is a panel: it asks the pathname, then an editable table takes the
		// ordinates, which are written to the main file when the table is closed.
		PairedDataPathnameEditor editor = new PairedDataPathnameEditor(new hec.heclib.dss.DSSPathname());
		javax.swing.JTextField count = new javax.swing.JTextField("10");
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(editor, BorderLayout.CENTER);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
		south.add(new JLabel("Number of Ordinates:"));
		south.add(count);
		panel.add(south, BorderLayout.SOUTH);
		if (JOptionPane.showConfirmDialog(this, panel, "Paired Data Pathname", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		editor.pathnameTextFieldUpdated();
		int n;
		try { n = Integer.parseInt(count.getText().trim()); }
		catch (NumberFormatException e) { n = 0; }
		String name = editor.getDSSPathname().getPathname();
		if (n < 1 || name.replace("/", "").trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "A pathname and a number of ordinates are needed");
			return;
		}
		final PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = name;
		pdc.fileName = _dataManager.DSSFileName();
		pdc.numberOrdinates = n;
		pdc.numberCurves = 1;
		pdc.xOrdinates = new double[n];
		pdc.yOrdinates = new double[1][n];
		HecDataTableFrame table = new HecDataTableFrame(this);
		table.setData(pdc);
		table.allowEditing(true);
		table.setTableTitleText(name);
		table.addWindowListener(new WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				if (JOptionPane.showConfirmDialog(ListSelection.this, "Save " + pdc.fullName + "?", "Paired Data",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					_dataManager.writeData(pdc);
					refreshCatalog();
				}
			}
		});
		table.showTable();
	}

	/** Imports columnar text: the wizard's time series are written to the main file. */
	protected void importText()
	{
		_importWizard = new ImportWizard();
		_importWizard.addObserver(this);
		_importWizard.begin();
	}

	/** Writes the time series the import wizard read to the main file. */
	protected void importComplete()
	{
		Vector data = _importWizard.getData();
		if (data == null || data.isEmpty())
			return;
		Vector paths = new Vector();
		for (int i = 0; i < data.size(); i++)
			paths.add(((DataContainer) data.get(i)).fullName);
		if (checkOverwriteRecords(_dataManager, paths, paths) != JOptionPane.YES_OPTION)
			return;
		save(data);
		updateStatusField(data.size() + " record(s) imported");
	}

	/** Opens the data entry window on each series selected in the import table. */
	protected void importDataEntry(ImportTableEditor editor)
	{
		Vector data = editor.getSelectedData();
		for (int i = 0; i < data.size(); i++) {
			TimeSeriesDataEntry entry = new TimeSeriesDataEntry(this, _dataManager);
			entry._entryPanel.setData((TimeSeriesContainer) data.get(i));
			addWindow(entry);
			entry.setVisible(true);
		}
	}

	protected static final int SHEF_LOG_UNIT = 71;
	protected static final int SHEF_FILE_UNIT = 72;

	/** Imports SHEF files chosen by the user into the main file. */
	protected void importShef()
	{
		JFileChooser chooser = fileChooser("Import SHEF");
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		stringContainer message = new stringContainer();
		if (importShef(chooser.getSelectedFiles(), true, message) <= 0)
			JOptionPane.showMessageDialog(this, message.string, "Error importing SHEF data", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Decodes SHEF files into the main DSS file with the SHEF files set in the options, the
	 * decoder's messages going to the SHEF log.
	 * @return the number of data sets stored, or -1 on an error (message says what happened)
	 */
	protected int importShef(File[] files, boolean showStatusDialog, stringContainer message)
	{
		if (_dataManager == null || !_dataManager.fileOpened()) {
			message.string = "No DSS file opened to import SHEF data into";
			return -1;
		}
		OptionsDialog options = new OptionsDialog(this, _preferences, _appDirectory, true);
		int[] ifltab = new int[600];
		if (Heclib.zopen(ifltab, _dataManager.DSSFileName()) != 0
				|| Heclib.fortranopen(SHEF_LOG_UNIT, getLogFileName("shef", null)) != 0) {
			message.string = "Unable to open " + _dataManager.DSSFileName();
			return -1;
		}
		int values = 0, sets = 0;
		int[] ntotal = new int[1], nsets = new int[1], status = new int[1];
		for (int i = 0; i < files.length && status[0] == 0; i++) {
			Sheflib.RunShefDss(ifltab, SHEF_LOG_UNIT, files[i].getPath(), options.getShefParmFile(),
				options.getShefSensorFile(), options.getShefParameterFile(), 1, ntotal, nsets, status);
			values += ntotal[0];
			sets += nsets[0];
		}
		Heclib.fortranclose(SHEF_LOG_UNIT);
		Heclib.zclose(ifltab);
		options.dispose();
		refreshCatalog();
		message.string = values + " values in " + sets + " data sets imported from SHEF"
			+ (status[0] != 0 ? " (error " + status[0] + ", see the SHEF log)" : "");
		if (status[0] != 0 && sets == 0)
			return -1;
		updateStatusField(message.string);
		if (showStatusDialog) {
			Object options2[] = {"OK", "View Log"};
			if (JOptionPane.showOptionDialog(this, message.string, _programName, JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE, null, options2, options2[0]) == 1)
				displayShefLog();
		}
		return sets;
	}

	/** Shows the SHEF log of the last import or export. */
	protected void displayShefLog()
	{
		try {
			javax.swing.JTextArea text = new javax.swing.JTextArea(new String(java.nio.file.Files.readAllBytes(
				new File(getLogFileName("shef", null)).toPath())), 25, 90);
			text.setEditable(false);
			JOptionPane.showMessageDialog(this, new javax.swing.JScrollPane(text), "SHEF Log", JOptionPane.PLAIN_MESSAGE);
		}
		catch (java.io.IOException e) {
			showErrorDialog("No SHEF log: " + e.getMessage());
		}
	}

	/** Writes the selected time series to a SHEF file (.E messages, .A for irregular data). */
	protected void exportShef()
	{
		Vector data = selectedData("export");
		if (data == null)
			return;
		JFileChooser chooser = fileChooser("Export to SHEF");
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		OptionsDialog options = new OptionsDialog(this, _preferences, _appDirectory, true);
		Heclib.fortranopen(SHEF_LOG_UNIT, getLogFileName("shef", null));
		if (Heclib.fortranopen(SHEF_FILE_UNIT, chooser.getSelectedFile().getPath()) != 0) {
			Heclib.fortranclose(SHEF_LOG_UNIT);
			showErrorDialog("Unable to write " + chooser.getSelectedFile());
			return;
		}
		Sheflib.LoadParam(SHEF_LOG_UNIT, options.getShefParameterFile(), options.getShefSensorFile());
		int n = 0;
		for (int i = 0; i < data.size(); i++) {
			if (!(data.get(i) instanceof TimeSeriesContainer))
				continue;
			TimeSeriesContainer tsc = (TimeSeriesContainer) data.get(i);
			float[] values = new float[tsc.numberValues];
			for (int j = 0; j < values.length; j++)
				values[j] = (float) tsc.values[j];
			Sheflib.ToShef(SHEF_FILE_UNIT, SHEF_LOG_UNIT, tsc.fullName, tsc.interval, values, tsc.times,
				tsc.numberValues, tsc.units);
			n++;
		}
		Heclib.fortranclose(SHEF_FILE_UNIT);
		Heclib.fortranclose(SHEF_LOG_UNIT);
		options.dispose();
		updateStatusField(n + " record(s) exported to " + chooser.getSelectedFile().getName());
	}

	protected void options()
	{
		OptionsDialog dialog = new OptionsDialog(this, _preferences, _appDirectory, true);
		dialog.setVisible(true);
	}

	/** Shows a button for each script of the viewer; a button runs its script. */
	protected void scriptBrowser()
	{
		ScriptButtonFrame frame = new ScriptButtonFrame(this);
		frame.setPreferences(_preferences);
		addWindow(frame);
		frame.setVisible(true);
	}

	/** Opens the script editor: the scripts' tree, new, edit, import, save, test. */
	protected void scriptEditor()
	{
		ScriptEditor editor = new ScriptEditor(this, false);
		addWindow(editor);
		editor.setVisible(true);
	}

	/** Runs a script of the script manager. @return true if it ran without error */
	public boolean runScript(ScriptIdentifier id)
	{
		// The script manager and engine are reached by name: they stand on the client
		// framework, which a build of the viewer alone may lack.
		try {
			ScriptManager manager = (ScriptManager) Class.forName("hec.dssgui.ScriptManagerImpl")
				.getMethod("getInstance").invoke(null);
			Script script = manager.getScript(id);
			if (script == null)
				return false;
			Class engineClass = Class.forName("hec.script.ScriptEngine");
			Object engine = engineClass.getMethod("engine").invoke(null);
			Object result = engineClass.getMethod("execute", Script.class, String.class, String.class)
				.invoke(engine, script, id.getUserDisplayedName(), id.getName());
			return ((Integer) result).intValue() == 0;
		}
		catch (ReflectiveOperationException | LinkageError e) {
			showErrorDialog("Unable to run script " + id.getName() + ": " + e);
			return false;
		}
	}

	// ---------------------------------------------------------------- script editor settings

	public String getScriptEditorForegroundColor() { return _preferences.get("ScriptForeground", null); }
	public void setScriptEditorForegroundColor(String color) { _preferences.put("ScriptForeground", color); }
	public String getScriptEditorBackgroundColor() { return _preferences.get("ScriptBackground", null); }
	public void setScriptEditorBackgroundColor(String color) { _preferences.put("ScriptBackground", color); }
	public String getScriptEditorFont() { return _preferences.get("ScriptFont", null); }
	public void setScriptEditorFont(String font) { _preferences.put("ScriptFont", font); }
	public int getScriptEditorTabSize() { return _preferences.getInt("ScriptTabSize", 4); }
	public void setScriptEditorTabSize(int size) { _preferences.putInt("ScriptTabSize", size); }

	/** @return where the script browser was last, or null */
	public Point getscriptBrowserLocation()
	{
		int x = _preferences.getInt("ScriptBrowserX", Integer.MIN_VALUE);
		return x == Integer.MIN_VALUE ? null : new Point(x, _preferences.getInt("ScriptBrowserY", 0));
	}

	/** @return the script browser's last size, or null */
	public Dimension getscriptBrowserSize()
	{
		int w = _preferences.getInt("ScriptBrowserWidth", 0);
		return w <= 0 ? null : new Dimension(w, _preferences.getInt("ScriptBrowserHeight", 0));
	}

	public void setScriptBrowserSizeAndLocation(Dimension size, Point location)
	{
		_preferences.putInt("ScriptBrowserWidth", size.width);
		_preferences.putInt("ScriptBrowserHeight", size.height);
		_preferences.putInt("ScriptBrowserX", location.x);
		_preferences.putInt("ScriptBrowserY", location.y);
	}

	// ---------------------------------------------------------------- status and windows

	public void setCursorWait(String message)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		updateStatusField(message);
	}

	public void setCursorDefault()
	{
		setCursor(Cursor.getDefaultCursor());
		updateStatusField(" ");
	}

	public void updateStatusField(String message)
	{
		_statusField.setText(message);
	}

	public void clearStatus()
	{
		_dataManager.clearStatus();
		updateStatusField(" ");
	}

	public void showErrorDialog(String message)
	{
		System.out.println(message);
		if (_interactive && isVisible())
			JOptionPane.showMessageDialog(this, message, _programName, JOptionPane.ERROR_MESSAGE);
	}

	/** Reports the data manager's last severe error, if any. */
	public void checkForSevereError(CombinedDataManager dataManager)
	{
		HecDataManager dm = (HecDataManager) dataManager.dataManager();
		if (dm.checkForSevereFileError()) {
			showErrorDialog("DSS error: " + dm.lastSevereErrorMessage());
			dm.clearSevereError(false);
		}
	}

	/** Progress of the current write (DssVueProgressBar operation 5). */
	public void getWriteStatus(int[] numberRecs, int[] currentRec)
	{
		_dataManager.getProcessStatus(numberRecs, currentRec);
	}

	public void getDataManagerStatus(int[] numberRecs, int[] currentRec)
	{
		_dataManager.getProcessStatus(numberRecs, currentRec);
	}

	public int getCompareStatus(int[] numberRecs, int[] currentRec, int[] numberDiffs)
	{
		if (_compareFiles == null) {
			numberRecs[0] = currentRec[0] = numberDiffs[0] = 0;
			return 0;
		}
		return _compareFiles.getCompareStatus(numberRecs, currentRec, numberDiffs);
	}

	/**
	 * A progress bar's Cancel (skip false) or Skip (skip true) button was pressed: stops the
	 * running operation.
	 */
	public void operationCanceled(int operation, boolean skip, int task)
	{
		if (operation == 10 && _compareFiles != null) {
			if (!skip)
				_compareFiles.cancelCompare();
		}
		else {
			_dataManager.setInterrupt(true);
			if (_secondDataManager != null)
				_secondDataManager.setInterrupt(true);
		}
		setCursorDefault();
	}

	/** The windows this window opened that are still open. */
	public Vector getObjectList()
	{
		return _objectList;
	}

	protected void addWindow(Window w)
	{
		_objectList.add(w);
		w.addWindowListener(getWindowClosingListener());
	}

	/** @return a listener that drops a window from the object list when it closes */
	public WindowListener getWindowClosingListener()
	{
		return new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				_objectList.remove(e.getWindow());
			}
			public void windowClosing(WindowEvent e) {
				_objectList.remove(e.getWindow());
			}
		};
	}

	/** @return the number of windows (plots, tables, dialogs) still showing */
	public int checkNumberOpenWindows()
	{
		int n = 0;
		for (int i = _objectList.size() - 1; i >= 0; i--) {
			Window w = (Window) _objectList.get(i);
			if (w.isDisplayable() && w.isVisible())
				n++;
			else
				_objectList.remove(i);
		}
		return n;
	}

	/** Saves the window's settings, closes the files, and ends the program if it should. */
	public void exitProgram()
	{
		_preferences.putInt("Width", getWidth());
		_preferences.putInt("Height", getHeight());
		_preferences.putInt("ViewState", _viewState);
		_selectionAndFilterPanel.closeAllTabs();
		if (_secondDataManager != null)
			_secondDataManager.close();
		dispose();
		if (_exitOnClose)
			System.exit(0);
	}

	// ---------------------------------------------------------------- time zone, units, menus

	/** Sets the time zone times are shown in: 0 GMT, 1 local (2, the watershed's, set by a subclass). */
	protected void setTimeZone(int timeZoneEnum)
	{
		_timeZoneEnum = timeZoneEnum;
		if (timeZoneEnum == 0 || timeZoneEnum == 1) {
			_timeZone = timeZoneEnum == 0 ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault();
			_preferences.put("TimeZone", timeZoneEnum == 0 ? "GMT" : "Local");
		}
		if (_timeZone != null)
			_timeZoneId = _timeZone.getID();
		if (_dataManager != null)
			_dataManager.setTimeZone(_timeZone);
	}

	/** Sets the unit system values are shown in: 1 English, 2 SI, 3 as stored. */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		_preferences.putInt("UnitSystem", unitSystem);
		if (_dataManager != null)
			_dataManager.setDisplayUnitSystem(unitSystem);
	}

	protected void menuUnitsSelected(ActionEvent event)
	{
		String command = event.getActionCommand();
		setUnitSystem("English".equals(command) ? 1 : "SI".equals(command) ? 2 : 3);
	}

	/** Enables the menu items that need an open file (or a selection). */
	protected void updateMenuItems(boolean fileOpen)
	{
		boolean open = fileOpen && _dataManager != null;
		JMenuItem[] items = {miClose, miSaveAs, miRename, miDelete, miUndelete, miSqueezeFile,
			miCompare, miCopyRecords, miMergeFiles, miSearch, miMath, miFileInfo, miCheckIntegrity};
		for (JMenuItem mi : items)
			if (mi != null)
				mi.setEnabled(open);
		updateSelectionIcons();
	}

	/**
	 * Called when the selection list changes. The record actions here stay enabled (rows
	 * highlighted in the catalog count as the selection and tell nothing); subclasses enable
	 * their own.
	 */
	public void updateSelectionIcons()
	{
	}

	/** Shows the time window in the status line. */
	protected void updateMessageField()
	{
		HecTime start = new HecTime(), end = new HecTime();
		updateStatusField(getTimeWindow(start, end) ? "Time window: " + start.dateAndTime(4) + " - "
			+ end.dateAndTime(4) : " ");
	}

	/** @return whether the main file is open and readable, telling the user when not */
	protected boolean isDssFileAccessible()
	{
		if (_dataManager != null && _dataManager.fileAccessible())
			return true;
		showErrorDialog("No file is open");
		return false;
	}

	/** @return the opener of server files (null when not logged in to a server) */
	protected FileOpener getFileOpener()
	{
		return hec.login.ServerSuiteUtil.getRemoteFileOpener();
	}

	/** Shows the program's output log (the LOGFILE setting, else the DSS log file). */
	protected void displayConsole()
	{
		String name = System.getProperty("LOGFILE", _dssLogFile);
		javax.swing.JTextArea text = new javax.swing.JTextArea(30, 90);
		try {
			text.setText(name == null ? "No log file is kept (start with -DLOGFILE=file)"
				: new String(java.nio.file.Files.readAllBytes(new File(name).toPath())));
		}
		catch (java.io.IOException e) {
			text.setText("Unable to read " + name + ": " + e.getMessage());
		}
		text.setEditable(false);
		JFrame frame = new JFrame("Console Output" + (name == null ? "" : " - " + name));
		frame.getContentPane().add(new javax.swing.JScrollPane(text));
		frame.pack();
		frame.setLocationRelativeTo(this);
		addWindow(frame);
		frame.setVisible(true);
	}

	/** Sets single or multiple record selection (SelectionAndFilterPanel's modes). */
	public void setPathSelectionMode(int mode)
	{
		_selectionAndFilterPanel.setPathSelectionMode(mode);
	}

	/** Makes the selection list hold the pathnames given. */
	public void setSelectedPathnames(Vector pathnames)
	{
		clearSelection();
		for (int i = 0; pathnames != null && i < pathnames.size(); i++)
			addToSelection(String.valueOf(pathnames.get(i)));
	}

	/** @return the database's data manager (none in this program) */
	protected CombinedDataManager getCWMSDataManager()
	{
		return null;
	}

	/** The catalog changed: shows it anew. */
	public void updateCatalog()
	{
		updateCatalog(false);
	}

	public void updateCatalog(boolean renamedRecords)
	{
		if (renamedRecords)
			clearSelection();
		refreshCatalog();
	}

	/** Shows the catalog of the main file in the present view. */
	public void newTableView(boolean newCatalog, boolean keepSelection, boolean sortOnly)
	{
		if (!keepSelection)
			clearSelection();
		newTableView(_viewState);
		if (_showErrorOnEmptyFile && _dataManager.fileOpened() && _dataManager.numberRecords() == 0)
			showErrorDialog("The file has no records");
	}

	/** Copies the selected records to the names given under the same parts. */
	public void duplicateRecords()
	{
		Vector paths = _selectionAndFilterPanel.getSelectedPathnames().expand().getPathnameSet();
		if (paths.isEmpty() || !isDssFileAccessible())
			return;
		NewPartsDialog dialog = new NewPartsDialog(this, "Duplicate Records", paths);
		dialog.setVisible(true);
		Vector newPaths = dialog.getNewPathnames();
		if (newPaths == null || newPaths.size() != paths.size()
			|| checkOverwriteRecords(_dataManager, paths, newPaths) != JOptionPane.YES_OPTION)
			return;
		if (_dataManager.duplicateRecords(paths, newPaths) < 0)
			showErrorDialog("Unable to duplicate the records");
		updateCatalog();
	}

	/**
	 * Copies the selected records (openFile true) or all records (false, merging the files) of the
	 * main file into another file, asked for.
	 */
	public void copyRecords(boolean openFile)
	{
		if (!isDssFileAccessible())
			return;
		Vector paths = openFile ? _selectionAndFilterPanel.getSelectedPathnames().expand().getPathnameSet()
			: new Vector(java.util.Arrays.asList(_dataManager.getPathnameList(false)));
		if (paths.isEmpty()) {
			showErrorDialog("No records selected to copy");
			return;
		}
		if (_secondDataManager == null || !_secondDataManager.fileOpened()) {
			JFileChooser fc = fileChooser("Copy Records to File");
			if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			_secondDataManager = new CombinedDataManager(_remote);
			_secondDataManagerName = fc.getSelectedFile().getPath();
			if (_secondDataManager.setDSSFileName(_secondDataManagerName) < 0) {
				showErrorDialog("Unable to open " + _secondDataManagerName);
				return;
			}
		}
		if (checkOverwriteRecords(_secondDataManager, paths, paths) != JOptionPane.YES_OPTION)
			return;
		int status = _dataManager.copyRecordsFrom(_secondDataManager, _secondDataManagerName, paths);
		updateStatusField(status < 0 ? "Copy failed" : paths.size() + " record(s) copied to " + _secondDataManagerName);
	}

	// ---------------------------------------------------------------- data sets in windows

	/**
	 * Reads the selected records (the highlighted ones when quickOnly).
	 * @return [0] time series, [1] paired data, [2] text, [3] grids, [4] ratings
	 */
	protected Vector[] readData(boolean getRecordInfo, boolean quickOnly, boolean reportEmpty)
	{
		DataReferenceSet drs = _selectionAndFilterPanel.getSelectedPathnames(quickOnly);
		if (drs.size() == 0) {
			if (reportEmpty)
				showErrorDialog("No " + _pathnames.toLowerCase() + " selected");
			return new Vector[5];
		}
		setCursorWait("Reading data");
		Vector[] data = readData(drs, getRecordInfo);
		setCursorDefault();
		return data;
	}

	/** @return whether a time series of the list carries quality flags */
	protected boolean hasQuality(Vector dataSets)
	{
		for (Object o : dataSets)
			if (o instanceof TimeSeriesContainer && ((TimeSeriesContainer) o).quality != null)
				return true;
		return false;
	}

	/** Tabulates data sets read (see readData), for viewing or editing. */
	protected JFrame tabulate(Vector[] dataSets, boolean edit)
	{
		Vector all = new Vector();
		for (int i = 0; i < 2; i++)
			if (dataSets[i] != null)
				all.addAll(dataSets[i]);
		if (all.isEmpty())
			return new JFrame();
		HecDataTableFrame table = new TableFrame(this);
		table.setData(all);
		table.allowEditing(edit);
		addWindow(table);
		table.showTable();
		return table;
	}

	/** Edits the time series read (see readData) one by one. */
	public void graphicalEdit(Vector[] dataSets)
	{
		if (dataSets[0] != null)
			for (Object o : dataSets[0])
				graphicalEdit((TimeSeriesContainer) o);
	}

	/** Ratings are edited by the database viewer only. */
	public void ratingEdit(RatingContainerDataSourceList dataset)
	{
		showErrorDialog("Ratings can't be edited here");
	}

	public boolean save(TimeSeriesContainer tsc)
	{
		Vector v = new Vector();
		v.add(tsc);
		save(v);
		return true;
	}

	public boolean saveAs(TimeSeriesContainer tsc)
	{
		SaveAs saveAs = new SaveAs(this, _dataManager, tsc);
		saveAs.setVisible(true);
		updateCatalog();
		return true;
	}

	/** Stores a rating through the data manager (only the database viewer's keeps ratings). */
	public boolean save(AbstractRatingContainerWrapper rating)
	{
		return _dataManager.writeData(rating.getAbstractRatingContainer()) == 0;
	}

	public boolean saveAs(AbstractRatingContainerWrapper rating)
	{
		return false;
	}

	/** Saves text (a table's) under its name. */
	public boolean save(TextContainer tc)
	{
		Vector v = new Vector();
		v.add(tc);
		save(v);
		return true;
	}

	public boolean saveAs(TextContainer tc)
	{
		return save(tc);
	}

	public void plot(List<TimeSeriesContainer> dataSets)
	{
		G2dDialog plot = new G2dDialog(this, dataSets.get(0).fullName, false, new Vector(dataSets));
		addWindow(plot);
		plot.setVisible(true);
	}

	public void tabulate(List<TimeSeriesContainer> dataSets)
	{
		tabulate(new Vector[] {new Vector(dataSets), null}, false);
	}

	/**
	 * Deletes values of time series in the time windows given, writing each series back without
	 * them. @return the number of series changed, or -1
	 */
	public int deleteValues(Map<TimeSeriesContainer, TimeWindowMap> timeSeriesTimeWindowMap)
	{
		if (timeSeriesTimeWindowMap == null || timeSeriesTimeWindowMap.isEmpty())
			return 0;
		int count = 0;
		for (Map.Entry<TimeSeriesContainer, TimeWindowMap> entry : timeSeriesTimeWindowMap.entrySet()) {
			TimeSeriesContainer tsc = entry.getKey();
			HecTime time = new HecTime();
			for (int i = 0; i < tsc.numberValues; i++) {
				time.set(tsc.times[i]);
				if (entry.getValue().contains(time.getJavaDate(0)))
					tsc.values[i] = DataContainer.UNDEFINED_DOUBLE;
			}
			if (_dataManager.writeData(tsc) == 0)
				count++;
		}
		return count;
	}

	/** Follows the catalog panel's and group manager's events. */
	public void update(Observable o, Object arg)
	{
		if (!(arg instanceof ActionEvent))
			return;
		String command = ((ActionEvent) arg).getActionCommand();
		if ("selectionUpdated".equals(command))
			updateSelectionIcons();
		else if ("timesUpdated".equals(command))
			updateMessageField();
		else if ("groupsUpdated".equals(command))
			updateGroupsMenu();
		else if ("dssFileChanged".equals(command)) {
			CombinedDataManager dm = _selectionAndFilterPanel.getDataManager();
			if (dm != null && dm.DSSFileName().length() > 0) {
				_dataManager = dm;
				updateFileStats(dm);
			}
		}
		else if ("defaultDisplay".equals(command))
			plot();
		else if ("importComplete".equals(command) && _importWizard != null)
			importComplete();
		else if ("importDataEntry".equals(command) && ((ActionEvent) arg).getSource() instanceof ImportTableEditor)
			importDataEntry((ImportTableEditor) ((ActionEvent) arg).getSource());
	}
}
