/*
 * Main window that lets the DSS list-selection frame browse a CWMS database as well as DSS files.
 * init builds a CWMS-capable combined data manager, installs it as the primary manager and adds
 * export menus, a database toolbar button and a search filter menu. openCwms connects that manager
 * in one of three ways: through an existing connection factory, by opening a new direct
 * connection, or through the server suite. It then loads the catalog and the office,
 * location-group and time-series-group filters. setPrimaryDb switches labels, menu visibility and
 * the saved view state between CWMS and DSS modes. Most overrides test isCwmsDb on the current
 * manager, use CWMS helpers for reading, deleting, saving, SHEF import and editing when it is
 * true, and otherwise defer to the superclass.
 */
package hec.cwmsVue;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.FileOpener;
import hec.client.ClientApp;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.data.location.LocationCategoryMap;
import hec.data.location.LocationGroup;
import hec.data.meta.Catalog;
import hec.data.tx.TsCategoryMap;
import hec.data.tx.TsGroup;
import hec.dataTable.SavableDataFrame;
import hec.dataui.cwmsRating.CwmsRatingEditor;
import hec.dataui.cwmsRating.RatingContainerDataSourceList;
import hec.dataui.filter.SearchFilterMenu;
import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbException;
import hec.db.DbIoException;
import hec.db.InvalidDbConnectionException;
import hec.dssgui.CombinedDataManager;
import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.dssgui.ListSelection;
import hec.dssgui.ScriptButtonFrame;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.ClientAppCheck;
import hec.lang.UserId;
import hec.login.ServerSuiteListener;
import hec.login.ServerSuiteStatus;
import hec.login.ServerSuiteUtil;
import hec.login.data.ServerLoginState;
import hec.properties.LoginProperties;
import hec.security.LoginState;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import rma.swing.FlatPanelButton;
import rma.swing.RmaImage;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

import usace.rating.editor.service.RatingEditorFactory;
import usace.rating.editor.service.RatingEditorInterface;

/**
 * Main dialog class for CWMS-Vue program.
 */

public class CwmsListSelection extends ListSelection implements SavableDataFrame
{
	/**
	 * Created lazily in updateFileMenu and put back at index 0 every time the file menu is
	 * rebuilt, so it always stays first in the list.
	 */
	protected JMenuItem miOpenCwms = null;
	/**
	 * Manager created in init. It becomes _dataManager unless the secondary manager already holds
	 * an open CWMS database. importExportCwms also uses it as the export target, and
	 * getCWMSDataManager returns it.
	 */
	protected CwmsCombinedDataManager _cwmsDataManager;
	/**
	 * View state kept for DSS mode. setPrimaryDb(true) saves it and setPrimaryDb(false) restores
	 * it, so each mode comes back to its own table view.
	 */
	protected int _dssViewState;
	/**
	 * View state kept for CWMS mode. It is read from preference "CwmsViewState" (default 1) and
	 * written back to that key in exitProgram.
	 */
	protected int _cwmsViewState;
	/**
	 * Submenu that starts disabled; updateSelectionIcons enables it only while at least one
	 * pathname is selected.
	 */
	protected JMenu miImportExportDss;
	protected JMenu miExportLocalDss;
	/**
	 * init assigns this field and miExportRename twice, so after construction both refer to the
	 * items of the "Export to Local DSS" submenu. The server-DSS items stay reachable only through
	 * their submenu and listeners.
	 */
	protected JMenuItem miExportDefaultName;
	protected JMenuItem miExportRename;
	protected JMenuItem miCwmsConsole;
	/**
	 * Toolbar button inserted at index 1 of the tool bar; clicking it calls openCwms(), which
	 * follows whichever login route was chosen last.
	 */
	protected FlatPanelButton OpenCwmsTool;

	/**
	 * Filled by refreshOfficeIdList from the connected user's privilege groups, then passed to the
	 * search filter menu as the office choices.
	 */
	private String[] _officeIdList;  //list of office IDs (used in filter menu)
	/**
	 * Not reset between calls, so every call to updateCategoryGroups after the first merges each
	 * office's catalog into the one already held.
	 */
	private Catalog _tsGroupCatalog; //timeseries group catalog
	/**
	 * Created in addSearchFilters at the end of init. updateCategoryGroups and setFilterLists
	 * dereference it, so they need init to have finished.
	 */
	private SearchFilterMenu _searchFilterMenu;


	/**
	 * returns the CwmsListSelection window, by
	 * examining all frame windows created since start of program.  This
	 * can be used in situations where a program component wants to be sure
	 * that only one main window is running.
	 */
	public static ListSelection getMainWindow() {
		// Stays null when no frame matches. The first match wins, and the comparison uses the
		// exact runtime class name, so frames of subclasses are not found.
		ListSelection mainWindow = null;
		// Frame.getFrames, inherited from java.awt.Frame, returns every frame this application has
		// created, including ones already disposed.
		Frame[] frames = ScriptButtonFrame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].getClass().getName().equals("hec.cwmsVue.CwmsListSelection")) {
				mainWindow = (ListSelection) frames[i];
				break;
			}
		}
		return mainWindow;
	}

	/**
	 * returns a new CwmsListSelection window, passing the static parameters to
	 * the ListSelection framework.
	 */
	public static ListSelection createMainWindow() {
		// The empty title makes init fall back to the program name as the title; clientServer
		// false is passed to both the superclass and the CWMS data manager.
		return new CwmsListSelection("", 2, true, false);
	}

	/**
	 * Set by openDbi on every route. refreshOfficeIdList, updateCategoryGroups and ratingEdit read
	 * it, so they depend on an earlier successful openDbi.
	 */
	private DataAccessFactory _dataAccessFactory; //used for data extraction
	/**
	 * When true and the direct route is used, openDbi takes an already registered
	 * ConnectionFactory instance instead of building a new DbConnection.
	 */
	private boolean _hasPreExistingConnection;


	/**
	 * Set by setPrimaryDb to the opposite of CWMS mode, so the DELETE shortcut and popup delete
	 * exist only while a DSS file is primary.
	 */
	private boolean _databaseDeleteActionEnabled;
	/**
	 *	A list of the part names for column titles in the tabular display.
	 */
	protected String[] columnNames = {"Location", "Parameter", "Type", "Interval", "Duration", "Version"};
	/**
	 * A list of the part names for the filter tabbed pane buttons.
	 */
	protected String[] partNames =   {"Location", "Parameter", "Type", "Interval", "Duration", "Version"};

	/**
	 * Constructor for CWMS applications.
	 */
	public CwmsListSelection(String titleName, int mode, boolean exitOnClose,
							 boolean clientServer) {
		super(titleName, mode, exitOnClose, clientServer);
		// Titles of length 0 or 1 are ignored, and _titleName keeps whatever the superclass
		// constructor set.
		if ((titleName != null) && (titleName.length() > 1))
			_titleName = titleName;
		// Runs after the superclass constructor so that the menus, toolbar and preferences it
		// builds exist before init changes them.
		init(clientServer);
	}

	/**
	 * Constructor for CWMS applications, defaults to CWMS mode.
	 */
	public CwmsListSelection() {
		super();
		// The no-argument form always builds the CWMS data manager in client/server mode (true).
		init(true);
	}

	/**
	 *	Used when connection to database is already established.
	 */
	public void setHasPreExistingConnection(boolean tf) {
		_hasPreExistingConnection = tf;
	}

	public boolean getHasPreExistingConnection() {
		return _hasPreExistingConnection;
	}


	/**
	 * should only be called if connected to CWMS DBI
	 */
	private void updateCategoryGroups() throws DbIoException, DbConnectionException {
		// The office list must come first because both group catalogs are fetched one office at a
		// time; the method throws if the data access layer fails.
		refreshOfficeIdList();
		Catalog locGroupCatalog = null;

		_searchFilterMenu.setOfficeData(_officeIdList);

		//database should always be connected at this point
		if (_officeIdList != null) {
			// The first office's catalog becomes the base and each later office's catalog is
			// merged into it. For offices A then B, the result is A's catalog merged with B's.
			for (String officeId : _officeIdList) {
				if (_tsGroupCatalog == null) {
					_tsGroupCatalog = _dataAccessFactory.getCatalogDao().getTsGroupCatalog(officeId);
				} else {
					_tsGroupCatalog.merge(_dataAccessFactory.getCatalogDao().getTsGroupCatalog(officeId));
				}
				if (locGroupCatalog == null) {
					locGroupCatalog = _dataAccessFactory.getCatalogDao().getLocationGroupCatalog(officeId);
				} else {
					locGroupCatalog.merge(_dataAccessFactory.
							getCatalogDao().getLocationGroupCatalog(officeId));
				}
			}
		}

		// A null or empty office list leaves locGroupCatalog null. Returning here leaves the
		// location and time-series group filters as they were.
		if (locGroupCatalog == null)
			return;
		LocationCategoryMap map = new LocationCategoryMap(locGroupCatalog);
		_searchFilterMenu.setLocGroupData(map.getLocationGroups());

		// Non-null here, because the loop sets it in the same iteration that sets locGroupCatalog.
		TsCategoryMap tsMap = new TsCategoryMap(_tsGroupCatalog);
		_searchFilterMenu.setTsGroupData(tsMap.getTsGroupList());
	}


	/**
	 * add support for search filter menu
	 */
	private void addSearchFilters() {
		// Any change of filter selection fetches the catalog again through getCwmsCatalog, which
		// reads the current selections via setFilterLists.
		_searchFilterMenu = new SearchFilterMenu(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getCwmsCatalog();
			}
		});
		// The filter menu also receives this frame's window events.
		addWindowListener(_searchFilterMenu);

		viewMenu.addSeparator();
		viewMenu.add(_searchFilterMenu);
	}

	private void setDatabaseDeleteActionEnabled(boolean enable) {
		_databaseDeleteActionEnabled = enable;
		KeyStroke keyStroke = null;
		if (_databaseDeleteActionEnabled) {
			// When delete is disabled the accelerator stays null, which removes the DELETE key
			// binding from miDelete.
			keyStroke = KeyStroke.getKeyStroke("DELETE");
		}
		miDelete.setAccelerator(keyStroke);
		_selectionAndFilterPanel.setPopupDeleteActionVisible(enable);
	}

	protected void init(boolean clientServer) {

		// A pre-existing connection is assumed only when a client application is present and
		// reports itself as networked.
		_hasPreExistingConnection = ClientAppCheck.haveClientApp();
		if (_hasPreExistingConnection && !ClientAppCheck.isNetworked())
			_hasPreExistingConnection = false;

		_programName = "CWMS-Vue";   //change from DssVue
		if (_titleName.length() > 0) {
			setTitle(_titleName);
		} else {
			setTitle(_programName);
		}


		// Records the view state loaded by the superclass as the DSS state, before any switch to
		// CWMS mode can change _viewState.
		_dssViewState = _viewState;
		_cwmsViewState = _preferences.getInt("CwmsViewState", 1);

		_cwmsDataManager = new CwmsCombinedDataManager(clientServer);
		_cwmsDataManager.setParentFrame(this);

		//set time window in data manager
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		// getTimeWindow fills startTime and endTime and returns whether a window is set. Only then
		// is the default window passed to the manager.
		boolean timesDefined = getTimeWindow(startTime, endTime);
		if (timesDefined) {
			_cwmsDataManager.setDefaultTimeWindow(startTime, endTime);
		}

		// From here on the primary manager is the CWMS one even before any login; isCwmsDb on it
		// decides which mode the overrides take.
		_dataManager = _cwmsDataManager;
		miPDDataEntry.setEnabled(false);

		//change labels for search buttons
		pathnameStringSearch.setText("Search by string");
		pathnamePartsSearch.setText("Search by parts");

		if (ClientApp.Workspace() != null) {
			int offset = ClientApp.Workspace().getGmtOffset();
			// Integer.MIN_VALUE means the workspace has no offset, and then the watershed option
			// is not added. An offset of -6 gives the label "Watershed (GMT -6:00)".
			if (offset != Integer.MIN_VALUE) {
				//add the watershed time zone option
				watershedTimeZoneItem.setText("Watershed (GMT " + offset + ":00)");
				menuTimeZone.add(watershedTimeZoneItem);
			}
		}

		//set time zone and unit system in CDM.
		_cwmsDataManager.setTimeZone(_timeZone);
		_cwmsDataManager.setDisplayUnitSystem(_unitSystem);


		//update labels and remove some menu items
		miImportExportDss = new JMenu("Export to Server DSS");
		miImportExportDss.setEnabled(false);
		miExportDefaultName = new JMenuItem("Default Names");
		miImportExportDss.add(miExportDefaultName);
		miExportRename = new JMenuItem("Rename");
		miImportExportDss.add(miExportRename);
		dataEntryMenu.add(miImportExportDss);
		miExportDefaultName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// true exports with default names; false, used by the Rename item, asks for new
				// names.
				importExportCwms(e, true);
			}
		});
		miExportRename.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importExportCwms(e, false);
			}
		});

		miExportLocalDss = new JMenu("Export to Local DSS");
		miExportLocalDss.setEnabled(false);
		// Reuses the same two fields for the local-DSS items, replacing the references to the
		// server-DSS items built above.
		miExportDefaultName = new JMenuItem("Default Names");
		miExportLocalDss.add(miExportDefaultName);
		miExportRename = new JMenuItem("Rename");
		miExportLocalDss.add(miExportRename);
		dataEntryMenu.add(miExportLocalDss);
		miExportDefaultName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportLocalDSS(true);
			}
		});
		miExportRename.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportLocalDSS(false);
			}
		});


		//////////////////////////////////////////////////
		// add CWMS button
		//////////////////////////////////////////////////


		OpenOldTool.setToolTipText("Open HEC-DSS file");

		// The margin, top alignment and icon match the other toolbar buttons; the action command
		// "OpenCwms" names the button's action.
		OpenCwmsTool = new FlatPanelButton();
		OpenCwmsTool.setMargin(new Insets(3, 4, 3, 4));
		OpenCwmsTool.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		OpenCwmsTool.setActionCommand("OpenCwms");
		OpenCwmsTool.setToolTipText("Open CWMS database");
		// Index 1 places the button directly after the first toolbar component.
		jToolBar1.add(OpenCwmsTool, 1);


		OpenCwmsTool.setIcon(RmaImage.getImageIcon("Images/cavi.gif"));

		OpenCwmsTool.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openCwms();
			}
		});


		miCwmsConsole = new JMenuItem("Console Output");
		// The console item is added only when no client application is running, since the check is
		// against ClientAppCheck.haveClientApp.
		if (!ClientAppCheck.haveClientApp()) {
			advancedMenu.add(miCwmsConsole);
			miCwmsConsole.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					displayConsole();
				}
			});
		}


		/////////////////////////////////////////////////
		//prevent toolsMenu items from being duplicated
		//////////////////////////////////////////////////
		int i = 0;
		while (i < toolsMenu.getMenuComponentCount()) {
			Object obj = toolsMenu.getMenuComponent(i);
			if ((obj instanceof JMenuItem) || (obj instanceof JMenu)) {
				i++;
			} else {
				toolsMenu.remove(i);
				break;
			}
		}

		// Must run last: it needs viewMenu, and it creates _searchFilterMenu, which the login and
		// catalog code later use.
		addSearchFilters();
	}

	/**
	 * reads the RUNAPP permission from the CAVI security permissions class by reflection.
	 */
	protected String getRunAppPermission() {
		// Loads the permissions class by name and reads its static RUNAPP field as a string. It
		// returns null when the class or field is absent, and also when reading the field throws,
		// after printing the stack trace.
		String fieldValue = null;
		Field elemField;
		Class elemClass = null;
		try {
			elemClass = Class.forName("wcds.cavi.security.CAVIPermissions");
		} catch (ClassNotFoundException fnfe) {
			System.out.println(fnfe);
			return null;
		}
		try {
			elemField = null;
			elemField = elemClass.getDeclaredField("RUNAPP");
		} catch (NoSuchFieldException nsfe) {
			System.out.println(nsfe);
			return null;
		}

		String objectInstance = "";
		try {
			// The empty string is passed as the target object. Field.get ignores that argument
			// when the field is static.
			fieldValue = elemField.get(objectInstance).toString();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		return fieldValue;
	}

	/**
	 * Returns the file opener, logging in to the server suite first
	 * if none is available.
	 */
	@Override
	protected FileOpener getFileOpener() {
		// Makes one login attempt through the server suite when the superclass has no opener; the
		// result can still be null after that attempt.
		FileOpener fo = super.getFileOpener();
		if (fo == null) {
			ServerSuiteUtil.login(_programName, null);
			fo = super.getFileOpener();
		}
		return fo;
	}

	/**
	 * Opens DSS filename specified.  If it is opened as the primary file,
	 * switches out of CWMS mode.
	 */
	@Override
	public boolean openDSSFile(String DSSFileName, boolean firstManager, boolean remote, boolean mustExist) {
		// Opening a DSS file as the first manager switches the window to DSS mode. Files opened as
		// the second manager leave the mode unchanged.
		boolean opened = super.openDSSFile(DSSFileName, firstManager, remote, mustExist);
		if (opened && firstManager) {
			setPrimaryDb(false);
		}
		return opened;
	}

	private boolean _bUseServerSuite = true;

	/**
	 * a outward/external facing method to open a cwms db connection,
	 * either directly (useOracle) or through the server suite.
	 */
	public LoginState openCwms(boolean useOracle) {
		// Remembers the chosen route so that later calls to openCwms() without arguments, such as
		// from the toolbar or menu, use the same one.
		_bUseServerSuite = !useOracle;
		if (!useOracle) {
			return openCwms();
		}

		// Turning off remote access drops the remote New and Open items when the file menu is
		// rebuilt next.
		_allowRemote = false;
		updateFileMenu();  //add ability to open Cwms
		LoginState openCwmsDB = openCwmsDB(false);
		if (LoginState.ERROR.equals(openCwmsDB)) {
			// The message names the database URL when the manager's factory and connection provide
			// one; otherwise the generic text is used.
			String mess =  "Unable to access CWMS database";
			DataAccessFactory dataAccessFactory = ((CwmsCombinedDataManager) _dataManager).getDataAccessFactory();
			if (dataAccessFactory != null) {
				DbConnection dbConnection = dataAccessFactory.getDbConnection();
				if (dbConnection != null) {
					String dbiUrl = dbConnection.getDatabaseUrl();
					if (dbiUrl != null) {
						mess = "Unable to access CWMS database at " + dbiUrl;
					}
				}
			}
			System.out.println(mess);
			// The message is always printed to standard output, but a dialog is shown only in
			// interactive sessions.
			if (isInteractive())
				JOptionPane.showMessageDialog(this, mess, "Unable to access CWMS", JOptionPane.ERROR_MESSAGE);
		}
		return openCwmsDB;
	}

	/**
	 * a outward/external facing method to open a
	 * cwms db connection.
	 */
	public LoginState openCwms() {
		// Delegates to the direct route when openCwms(true) was the last choice. That call sets
		// the flag to false and does not call back here, so there is no loop.
		if (!_bUseServerSuite)  // the default is use the server suite
		{
			return openCwms(true);
		}

		LoginState openCwmsDB = openCwmsDB(true);
		if (LoginState.ERROR.equals(openCwmsDB)) {
			String mess =  "Unable to access CWMS database";
			DataAccessFactory dataAccessFactory = ((CwmsCombinedDataManager) _dataManager).getDataAccessFactory();
			if (dataAccessFactory != null) {
				DbConnection dbConnection = dataAccessFactory.getDbConnection();
				if (dbConnection != null) {
					String dbiUrl = dbConnection.getDatabaseUrl();
					if (dbiUrl != null) {
						mess = "Unable to access CWMS database at " + dbiUrl;
					}
				}
			}
			System.out.println(mess);
			if (isInteractive())
				JOptionPane.showMessageDialog(this, mess, "Unable to access CWMS", JOptionPane.ERROR_MESSAGE);
		}
		return openCwmsDB;
	}


	/**
	 * connects to the cwms db and loads its catalog.
	 */
	private LoginState openCwmsDB(boolean bUseServerSuite) {
		// An open CWMS database already held by the secondary manager is promoted to primary and
		// the secondary slot is cleared; otherwise the manager built in init is used.
		if ((_secondDataManager instanceof CwmsCombinedDataManager) &&
				((CwmsCombinedDataManager) _secondDataManager).isCwmsDb()) {
			_dataManager = _secondDataManager;
			_secondDataManager = null;
		} else {
			_dataManager = _cwmsDataManager;

		}

		// Logs the chosen manager in. Every state other than SUCCESS, including CANCELED, is
		// handled as a failure below and returned as it is.
		LoginState openDbi = openDbi(((CwmsCombinedDataManager) _dataManager), bUseServerSuite);
		if (!LoginState.SUCCESS.equals(openDbi)) {
			// On failure the factory is cleared, and the catalog refresh marks the database
			// unavailable. The window then goes back to DSS mode.
			try {
				((CwmsCombinedDataManager) _dataManager).setDataAccessFactory(null);
			} catch (DbConnectionException e) {
				e.printStackTrace();
			}
			getCwmsCatalog();
			setPrimaryDb(false);
			return openDbi;
		}
		// CWMS mode is set before loading the catalog so that the labels, column names and view
		// state are in place when the table is rebuilt.
		setPrimaryDb(true);
		int status = getCwmsCatalog();
		// getCwmsCatalog returns nonzero only when the manager's catalog query fails; in that case
		// the window returns to DSS mode and reports ERROR.
		if (status != 0) {
			setPrimaryDb(false);
			return LoginState.ERROR;
		}
		//updates search filter menu
		_selectionAndFilterPanel.resetSearchString();
		// Failures while loading the office and group filters are only printed; the login still
		// counts as successful.
		try {
			updateCategoryGroups();
		} catch (DbIoException e) {
			e.printStackTrace();
		} catch (DbConnectionException e) {
			e.printStackTrace();
		}

		DataAccessFactory dataAccessFactory = ((CwmsCombinedDataManager) _dataManager).getDataAccessFactory();
		DbConnection dbConnection = dataAccessFactory.getDbConnection();
		String dbiUrl = dbConnection.getDatabaseUrl();
		fileName.setText(dbiUrl);

		// The title is derived only when no explicit title was given, e.g. "<database url> -
		// CWMS-Vue".
		if (_titleName.length() == 0) {
			setTitle(fileName.getText() + " - " + _programName);
		}
		return LoginState.SUCCESS;
	}

	@Override
	protected CombinedDataManager createDataManager(boolean remote) {
		CwmsCombinedDataManager cdm = new CwmsCombinedDataManager(remote);
		cdm.setParentFrame(this);
		return cdm;
	}

	/**
	 *  connects the data manager to the database, using an existing connection,
	 *  a new connection or the server suite.
	 */
	private LoginState openDbi(CwmsCombinedDataManager dataManager, boolean bUseServerSuite) {
		// Login properties supply the last user name for a new connection and store the new user
		// name after a successful connection.
		LoginProperties props = new LoginProperties();
		//if a database connection has already been established
		if (_hasPreExistingConnection && !bUseServerSuite) {
			//open DBI and populate _dataAccessFactory variable
			Collection<DataAccessFactory> factoryCollection = ConnectionFactory.getInstances();
			// On the pre-existing route with no registered factory, the manager is marked
			// unavailable and ERROR is returned. With one or more factories the first is used, and
			// the server suite is then skipped.
			if (factoryCollection.size() == 0) {
				//unable to get database Connection
				dataManager.setDbiUnavailable();
				return LoginState.ERROR;
			} else if (factoryCollection.size() == 1) {
				_dataAccessFactory = factoryCollection.iterator().next();
			} else if (factoryCollection.size() > 1) {
				//use the first one on the list
				_dataAccessFactory = factoryCollection.iterator().next();
			}
			bUseServerSuite = false;
		}
		if (!bUseServerSuite) {
			if (!_hasPreExistingConnection) {
				// obtain the url (setting if not set)
				String dbiUrl = System.getProperty("cwms.dbi.server");
				String url = _preferences.get("dbiUrlCwmsVue", null);
				if (url != null) {
					dbiUrl = url;
				}
				String oracleUrl = null;
				// Boolean.getBoolean reads the system property "CwmsVueOracle". When it is true,
				// the Oracle URL, plugin default and security class replace the DBI ones below.
				if (Boolean.getBoolean("CwmsVueOracle")) {
					oracleUrl = _preferences.get("oracleUrlCwmsVue", null);
				}
				// Prefills the login with the last user who connected, falling back to the current
				// user id.
				String user = props.getProp("client.LastLoginUser");
				UserId.buildUserId(true);
				if (user == null) {
					user = UserId.getUserId();
				}
				// A stored "db.plugin" preference wins in both modes; only the default differs
				// ("db-dbi" or "db-oracle").
				String dbPlugin = _preferences.get("db.plugin", "db-dbi");
				if (Boolean.getBoolean("CwmsVueOracle")) {
					dbPlugin = _preferences.get("db.plugin", "db-oracle");
				}

				DbConnection dbConnection = new DbConnection(dbPlugin);

				dbConnection.setSecurityClassName("wcds.dbi.client.CustomDbiClientSecurityImpl");
				// A default user key is assigned only when the window exits the program on close.
				boolean isCwmsVueStandalone = _exitOnClose;
				dbConnection.setAssignDefaultUserKey(isCwmsVueStandalone);
				if (Boolean.getBoolean("CwmsVueOracle")) {
					dbConnection.setSecurityClassName("wcds.dbi.oracle.ui.OracleClientSecurityImpl");
				}
				dbConnection.setDatabaseUrl(dbiUrl);
				if (Boolean.getBoolean("CwmsVueOracle")) {
					dbConnection.setDatabaseUrl(oracleUrl);
				}
				dbConnection.setUserName(user);
				// Both flags force the security login dialog to appear every time this connection
				// opens.
				dbConnection.setShowSecurityLogin(true);
				dbConnection.setAlwaysShowSecurityLogin(true);

				//if an old connection exists clean it up
				try {
					// Any factory already registered for this connection is closed and removed so
					// that newInstance creates a new one. Failure to clean up is logged only at
					// FINER level.
					DataAccessFactory oldDataAccessFactory = ConnectionFactory.getInstance(dbConnection);
					if (oldDataAccessFactory != null) {
						oldDataAccessFactory.close();
						ConnectionFactory.removeInstance(dbConnection);
					}
				} catch (InvalidDbConnectionException e) {
					Logger logger = Logger.getLogger(this.getClass().getName());
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Unable to clean up old connection", e);
					}
				}

				try {
					// A failure here posts the error message, marks the manager unavailable and
					// returns ERROR without trying the server suite.
					_dataAccessFactory = ConnectionFactory.newInstance(dbConnection);
				} catch (DbException e1) {
					//unable to get database connection
					RMAIO.postError(this, e1.getMessage());
					dataManager.setDbiUnavailable();
					return LoginState.ERROR;
				}
			} else //if datafactory already exists in user env
			{
				//open DBI and populate _dataAccessFactory variable
				Collection<DataAccessFactory> factoryCollection = ConnectionFactory.getInstances();
				if (factoryCollection.size() == 0) {
					//unable to get database Connection
					dataManager.setDbiUnavailable();
					return LoginState.ERROR;
				} else if (factoryCollection.size() == 1) {
					_dataAccessFactory = factoryCollection.iterator().next();
				} else if (factoryCollection.size() > 1) {
					//use the first one on the list
					_dataAccessFactory = factoryCollection.iterator().next();
				}
			}
		}
		try {
			if (_standAlone) {
			}
			// Server-suite route: a standalone window logs in first. Either way the suite must
			// report connected before its factory is used.
			if (bUseServerSuite) {
				if (_standAlone) {
					ServerSuiteUtil.login(_programName, null);
				}
				if (!ServerSuiteUtil.isConnected()) {
					return LoginState.ERROR;
				}
				_dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
			} else {
				// Direct route: connects the factory chosen or created above.
				_dataAccessFactory.connect();
			}
			// Catches a server suite that has no factory, or a factory that did not connect.
			if (_dataAccessFactory == null || ! _dataAccessFactory.isConnected()) {
				return LoginState.ERROR;
			}
			dataManager.setDataAccessFactory(_dataAccessFactory);

			DbConnection dbConnection = _dataAccessFactory.getDbConnection();
			dbConnection.getSessionOfficeId();
			String user = dbConnection.getUserName();
			//save the name of the last connected user.
			if (user != null) {
				props.setProp("client.LastLoginUser", user);
				props.saveProperties();
			}
			// The URL is stored under the preference key of the active mode, which the next direct
			// login reads.
			if (Boolean.getBoolean("CwmsVueOracle")) {
				String oracleUrl = dbConnection.getDatabaseUrl();
				if (oracleUrl != null) {
					_preferences.put("oracleUrlCwmsVue", oracleUrl);
				}
			} else {
				String dbiUrl = dbConnection.getDatabaseUrl();
				if (dbiUrl != null) {
					_preferences.put("dbiUrlCwmsVue", dbiUrl);
				}
			}
		} catch (DbConnectionException e) {
			Logger logger = Logger.getLogger(CwmsListSelection.class.getName());
			logger.log(Level.FINE, "Error connecting to database", e);
			// A canceled login shows no dialog. Other failures show the cause's message when
			// present; in all cases the manager is marked unavailable and the exception's login
			// state is returned.
			if (! LoginState.CANCELED.equals(e.getLoginState())) {
				//add dialog box to explain why login failed.
				if (e.getCause() != null) {
					RMAIO.postError(this, e.getCause().getMessage());
				} else {
					RMAIO.postError(this, e.getMessage());
				}
			}
			dataManager.setDbiUnavailable();
			return e.getLoginState();
		}
		// The window is applied to the primary _dataManager, not the dataManager argument; from
		// importExportCwms these can be different managers.
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		boolean timesDefined = getTimeWindow(startTime, endTime);
		if (timesDefined) {
			((CwmsCombinedDataManager) _dataManager).setDefaultTimeWindow(startTime, endTime);
		}
		return LoginState.SUCCESS;
	}

	/**
	 * Copies the offices and groups currently selected in the filter menu into the manager, which
	 * applies them to the next catalog query.
	 */
	private void setFilterLists() {
		String[] officeIdList =  _searchFilterMenu.getSelectedOfficeList();
		LocationGroup[] locGroupList = _searchFilterMenu.getSelectedLocGroups();
		TsGroup[] tsGroupList = _searchFilterMenu.getSelectedTsGroups();
		((CwmsCombinedDataManager) _dataManager).setSearchFilters(officeIdList, locGroupList, tsGroupList);
	}

	/**
	 * updates the Pathnames list with CWMS catalog
	 */
	public int getCwmsCatalog() {
		setFilterLists();
		int status = ((CwmsCombinedDataManager) _dataManager).getCwmsCatalog();
		// Nonzero status marks the database unavailable and returns at once, leaving the table and
		// labels untouched.
		if (status != 0) {
			((CwmsCombinedDataManager) _dataManager).setDbiUnavailable();
			return status;
		}
		DataAccessFactory dataAccessFactory = ((CwmsCombinedDataManager) _dataManager).getDataAccessFactory();
		DbConnection dbConnection = dataAccessFactory.getDbConnection();
		String dbiUrl = dbConnection.getDatabaseUrl();
		fileName.setText(dbiUrl);

		_selectionAndFilterPanel.setColumnNamesForPartsTable(columnNames);
		_selectionAndFilterPanel.setColumnNameForListTable("Data Set Names");

		//if in condensed catalog view when the catalog refreshes, go
		//to Parts View instead.
		boolean temp = _showErrorOnEmptyFile;
		_showErrorOnEmptyFile = false;
		// The condensed view is hidden in CWMS mode, so a catalog refresh while it is selected
		// switches to the parts view (view state 1).
		if (condensedCatalogCheckBox.isSelected()) {
			_viewState = 1;
			newTableView(true, false, false);
			pathnamePartsCheckBox.setSelected(true);
			condensedCatalogCheckBox.setSelected(false);
		} else {
			newTableView(true, false, false);
		}
		updateFileStats(_dataManager);
		if (dbiUrl != null)
			_preferences.put("dbiUrlCwmsVue", dbiUrl);

		_showErrorOnEmptyFile = temp;

		// An empty catalog produces only a warning; the method still returns 0 in that case.
		if (((CwmsCombinedDataManager) _dataManager).numberRecords() == 0) {
			RMAIO.postWarning(this, "Catalog is empty");
			return 0;
		}
		return 0;
	}



	/**
	 * method overridden from ListSelection framework.
	 */
	@Override
	protected void updateFileMenu() {
		// Rebuilds the whole file menu each time, so any item not added again below disappears.
		boolean networked = false;
		Application app = AppDaddy.getApp();
		if (app != null)
			networked = app.isNetworked();

		CombinedDataManager remoteDataManager = null;
		// Temporary managers used only to check whether past files still exist; a remote one is
		// made only when the application is networked.
		CombinedDataManager localDataManager = new CombinedDataManager(false);
		if (networked)
			remoteDataManager = new CombinedDataManager(true);

		fileMenu.removeAll();
		fileMenu.add(miNew);
		if (_allowRemote) {
			fileMenu.add(miNewRemote);
		}
		fileMenu.add(miOpenLocal);
		if (_allowRemote) {
			fileMenu.add(miOpenRemote);
		}

		boolean flag = false;
		// Close is enabled when either the primary or the secondary manager has something open.
		if (_dataManager != null && _dataManager.fileOpened())
			flag = true;
		if (_secondDataManager != null && _secondDataManager.fileOpened())
			flag = true;
		miClose.setEnabled(flag);
		fileMenu.add(miClose);

		if (_standAlone) {
			// The Logoff item is created once and registered with the server suite, which then
			// enables and disables it as the login state changes.
			if (miLogOff == null) {
				miLogOff = new ServerListenerMenuItem("Logoff");
				miLogOff.setEnabled(false);

				miLogOff.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ServerSuiteUtil.logoff(_programName);
						if (_dataManager instanceof CwmsCombinedDataManager) {
							((CwmsCombinedDataManager) _dataManager).setDbiUnavailable();
						}
						// After logoff the catalog is refreshed, so the table reflects that the
						// database is now unavailable.
						refreshCatalog();
					}
				});
				ServerSuiteUtil.addListener((ServerSuiteListener) miLogOff);
			}
			fileMenu.add(miLogOff);
		}
		fileMenu.addSeparator();
		fileMenu.add(miPrintPreview);
		fileMenu.add(miPrint);

		// add past files
		miPastFile = new JMenuItem[_pastFilesAccessed.size()];
		if (_pastFilesAccessed.size() > 0)
			fileMenu.addSeparator();
		Vector pastFiles = getPastFiles();
		int numb = Math.min(pastFiles.size(), miPastFile.length);
		for (int i = 0; i < numb; i++) {
			String filename = (String) pastFiles.elementAt(i);
			int position = i + 1;
			miPastFile[i] = new JMenuItem(filename);
			miPastFile[i].setActionCommand(filename);
			// The mnemonic is the first digit of the position, so items 1 and 10 would both get
			// '1'.
			char c = Integer.toString(position).charAt(0);
			miPastFile[i].setMnemonic(c);
			miPastFile[i].setEnabled(false);
			// Names starting with "/" are checked on the remote manager when one exists; any other
			// name is checked locally. Entries whose file is not found stay disabled.
			if (filename.startsWith("/") && remoteDataManager != null) {
				if (remoteDataManager.doesDSSFileExist(filename))
					miPastFile[i].setEnabled(true);
			} else if (localDataManager.doesDSSFileExist(filename))
				miPastFile[i].setEnabled(true);
			fileMenu.add(miPastFile[i]);
			miPastFile[i].addActionListener(vueActionListener);

		}

		fileMenu.addSeparator();
		fileMenu.add(miExit);


		if (miOpenCwms == null) {
			miOpenCwms = new JMenuItem("Open CWMS Database");
			miOpenCwms.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openCwms();
				}
			});
		}
		// Index 0 puts the database entry above New in the rebuilt menu.
		fileMenu.add(miOpenCwms, 0);  //put it first in list

	}

	/*
	 * @see hec.dssgui.ListSelection#updateSelectionIcons()
	 */
	@Override
	public void updateSelectionIcons() {
		super.updateSelectionIcons();
		boolean flag;
		// Options that act on a selection are enabled only while at least one pathname is
		// selected.
		if (_selectionAndFilterPanel.getSelectedPathnamesSize() > 0)
			flag = true;
		else
			flag = false;  // no pathnames selected so disable related options

		//disable import/export when connected to CWMS database
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			//disable Oracle import/export
			miPDDataEntry.setEnabled(false);
			//enable export to local
			miExportLocalDss.setEnabled(flag);
		} else {
			//enable import/export when connected to DSS database
			if (_dataManager.fileOpened())
				miPDDataEntry.setEnabled(true);
			//disable export to local
			if (miExportLocalDss != null) miExportLocalDss.setEnabled(false);
		}
		if (miImportExportDss != null)
			miImportExportDss.setEnabled(flag);
		miExport.setEnabled(flag);
	}


	/**
	 * shows the number of data sets when connected to a CWMS database.
	 */
	@Override
	public void updateFileStats(CombinedDataManager dataManager) {
		// In CWMS mode only the record count is shown, and the size and read-only labels are
		// blanked. Two update events then refresh the views that depend on the selection and on
		// the pathnames shown.
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			int numberRecords = _dataManager.numberRecords();
			jLabelPathsFile.setText("       Number of data sets:  " + numberRecords);
			jLabelFileSize.setText(" ");
			jLabelFileReadOnly.setText(" ");
			update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionUpdated"));
			update(null, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnamesShownUpdated"));
		} else {
			super.updateFileStats(dataManager);
		}
	}

	/**
	 * Called when user exits program; saves the CWMS view state.
	 */
	@Override
	public void exitProgram() {
		// When the CWMS manager is in CWMS mode, _viewState is reset to the DSS state, so the
		// superclass saves that state while the CWMS state goes to its own preference.
		if (_cwmsDataManager.isCwmsDb())
			_viewState = _dssViewState;
		_preferences.putInt("CwmsViewState", _cwmsViewState);
		super.exitProgram();
	}

	/**
	 * duplicate records verifies that a time window is set
	 */
	@Override
	public void duplicateRecords() {
		// In CWMS mode the operation is refused until a time window exists.
		if (!checkTimeWindow(null)) return;
		super.duplicateRecords();
	}

	/**
	 * updates menu label
	 */
	@Override
	public void copyRecords(boolean openFile) {
		if (!checkTimeWindow(null)) return;
		super.copyRecords(openFile);
		// The label is renamed after the copy so that it names the secondary target the copy
		// chose.
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb())
			miCopyRecordsTo.setText("Export to " + _secondDataManagerName);
	}

	/**
	 * synchronize time window used in CWMS data manager. Redirect to superclass.
	 */
	@Override
	public void setTimeWindow(HecTime start, HecTime end, boolean applyAll) {
		super.setTimeWindow(start, end, applyAll);

		// Keeps the manager's default window equal to the one just set, so later database reads
		// use it.
		if (_dataManager instanceof CwmsCombinedDataManager)
			((CwmsCombinedDataManager) _dataManager).setDefaultTimeWindow(start, end);
	}

	/**
	 * leaves CWMS mode and changes the view state
	 * if connected to CWMS and try to open DSS file
	 */
	@Override
	public boolean openDSSFile(String DSSFileName, boolean firstManager, boolean mustExist) {
		// Opening a DSS file as the first manager while in CWMS mode switches to DSS mode first.
		// If the restored view state is 1, it becomes 2.
		if ((firstManager) && (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb())) {
          setPrimaryDb(false);
			if (_viewState == 1) {
				_viewState = 2;
			}
		}

		boolean remote = false;
		// A name with a leading "/" is opened as a remote file.
		if (DSSFileName.startsWith("/")) {
			remote = true;
		}

		return openDSSFile(DSSFileName, firstManager, remote, mustExist);
	}

	/**
	 * Is the current primary openeded file a Oracle CWMS database file.
	 */
	public boolean isCwmsDb() {
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets whether or not the database file opened is oracle CWMS or not.
	 */
	protected void setPrimaryDb(boolean isCwms) {
		//update delete action
     setDatabaseDeleteActionEnabled(!isCwms);
		
		// On entering CWMS mode the current view is saved as the DSS state only if the manager is
		// not already in CWMS mode, so repeated calls never overwrite it with the CWMS view.
		if (isCwms) {
			if ((_dataManager instanceof CwmsCombinedDataManager) &&
					((CwmsCombinedDataManager) _dataManager).isCwmsDb() == false) {
				_dssViewState = _viewState;
			}
			_viewState = _cwmsViewState;

			//disable condensed catalog
			condensedCatalogCheckBox.setVisible(false);

			//change "Pathname List" to "ID List"
			pathnameListCheckBox.setText("ID list");
			pathnamePartsCheckBox.setText("ID Parts");
			noPathnamesCheckBox.setText("No List");

			//disable selection from list (across a range of labels)
			unsortedListCheckBox.setVisible(false);

			//set label for list/table sections
			_pathnames = "Data sets";

			//set part labels for filter tabbed pane
			_selectionAndFilterPanel.setPartNamesForFilter(partNames);

			//add cwms specific labels to menu items.
			miImportExportDss.setText("Export to Server DSS");
			miExportLocalDss.setText("Export to Local DSS");
			miExportLocalDss.setVisible(true);
			miCopyRecordsTo.setText("Export to...");

			//disable other menu items
			miCopyRecordsTo.setVisible(false);

			miPDDataEntry.setVisible(false);
			miTextEntry.setVisible(false);
			miUndelete.setVisible(false);
			miCopyRecords.setVisible(false);
			miMergeFiles.setVisible(false);
			miSqueezeFile.setVisible(false);
			miDebug.setVisible(false);
			miSupplementalInfo.setVisible(false);
			miRun.setVisible(false);
			miImportFiles.setVisible(false);
			miImportImages.setVisible(false);
			miImportText.setVisible(false);
			miImportShef.setVisible(false);
			miCompare.setVisible(false);
			miCheckIntegrity.setVisible(false);
			advancedMenu.setVisible(false);
		} else {
			// The mirror case: the CWMS view is saved only while the manager is still in CWMS
			// mode, before the DSS state is restored.
			if ((_dataManager instanceof CwmsCombinedDataManager) &&
					((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
				_cwmsViewState = _viewState;
			}
			_viewState = _dssViewState;

			//enable condensed catalog
			condensedCatalogCheckBox.setVisible(true);

			//change "ID List" to "Pathname List"
			pathnameListCheckBox.setText("Pathname List");
			pathnamePartsCheckBox.setText("Pathname Parts");
			noPathnamesCheckBox.setText("No Pathnames");

			//enable selection from list (across a range of labels)
			unsortedListCheckBox.setVisible(true);

			//reset column names
			_selectionAndFilterPanel.setColumnNamesForPartsTable(null);
			_selectionAndFilterPanel.setColumnNameForListTable(null);

			//set label for list/table sections
			_pathnames = "Pathnames";

			//set part labels for filter tabbed pane
			_selectionAndFilterPanel.setPartNamesForFilter(null);

			//add cwms specific labels to menu items.
			miImportExportDss.setText("Export to CWMS");
			miExportLocalDss.setVisible(false);

			miPDDataEntry.setVisible(true);
			miPDDataEntry.setEnabled(true);
			miTextEntry.setVisible(true);
			miTextEntry.setEnabled(true);
			miUndelete.setVisible(true);
			miCopyRecords.setVisible(true);
			miMergeFiles.setVisible(true);
			miSqueezeFile.setVisible(true);
			miDebug.setVisible(true);
			miSupplementalInfo.setVisible(true);
			miRun.setVisible(true);
			miImportFiles.setVisible(true);
			miImportImages.setVisible(true);
			miImportText.setVisible(true);
			miImportShef.setVisible(true);
			miCompare.setVisible(true);
			miCheckIntegrity.setVisible(true);
			advancedMenu.setVisible(true);
		}

		// Both modes end by passing the current time zone and units to the primary manager and
		// refreshing the view checkboxes and menus.
		_dataManager.setTimeZone(_timeZone);
		_dataManager.setDisplayUnitSystem(_unitSystem);

		super.setViewCheckboxesSelection();

		updateMenuItems(true);
	}

	protected void importExportCwms(ActionEvent event, boolean useDefaultName) {
		// In CWMS mode the selection is copied out with the standard copy. From a DSS file, the
		// CWMS manager becomes the secondary manager, closing any other open secondary, and logs
		// in through the server suite; the selection is then exported only if that login succeeds.
		if (_dataManager instanceof CwmsCombinedDataManager) {
			((CwmsCombinedDataManager) _dataManager).setUseDefaultName(useDefaultName);
			if (((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
				copyRecords(true);
			} else {
				//copy secondDataManager to _cwmsDataManager
				if (!(_secondDataManager instanceof CwmsCombinedDataManager)) {
					if ((_secondDataManager != null) && _secondDataManager.fileOpened())
						_secondDataManager.close();
					_secondDataManager = _cwmsDataManager;
				}
				LoginState openDbi = openDbi(_cwmsDataManager, true);
				if (!LoginState.SUCCESS.equals(openDbi)) return;
				exportToCwms();
			}
		}
	}

	protected void exportLocalDSS(boolean useDefaultName) {
		if (_dataManager instanceof CwmsCombinedDataManager) {
			((CwmsCombinedDataManager) _dataManager).setUseDefaultName(useDefaultName);
			if (((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
				//copy to a local file
				boolean temp = _remote;
				_remote = false;
				copyRecords(true);
				_remote = temp;
			}
		}
	}

	/**
	 * verifies that a time window is set for CWMS data pulls and puts
	 * up a warning if not defined.
	 */
	protected boolean checkTimeWindow(DataReferenceSet selectedPathnames) {
		// Always true outside CWMS mode. In CWMS mode the window set on the main window is used
		// first, then one on the reference set, then one on the first reference; if none exists, a
		// warning is shown and false is returned.
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			HecTime startTime = new HecTime();
			HecTime endTime = new HecTime();
			boolean timesDefined = getTimeWindow(startTime, endTime);
			if (!timesDefined && selectedPathnames != null) {
				//maybe timewindows were set by dataref
				if (selectedPathnames.getTimeWindow() != null) {
					timesDefined = true;
				} else {
					// Only the first reference in the set is examined.
					Object obj = selectedPathnames.get(0);
					if (obj instanceof DataReference) {
						timesDefined = ((DataReference) obj).hasTimeWindow();
					}
				}
			}
			if (!timesDefined) {
				JOptionPane.showMessageDialog(this, "No time window set (required for CWMS data)", _programName, JOptionPane.WARNING_MESSAGE);
			}
			return timesDefined;
		}
		return true;
	}

	//Override so can distinguish Watershed by name rather than by offset.
	@Override
	protected void setTimeZone(int timeZoneEnum) {
		_timeZoneEnum = timeZoneEnum;
		// For enum 2 the preference is saved as the name "Watershed" and the zone comes from the
		// workspace before the superclass runs. Without a workspace only the name is stored.
		if (_timeZoneEnum == 2) {
			_preferences.put("TimeZone", "Watershed");
			if (ClientApp.Workspace() != null) {
				_timeZone = ClientApp.Workspace().getWatershedTimeZone();
				_timeZoneId = _timeZone.getID();
			}
		}
		super.setTimeZone(timeZoneEnum);
		// _cwmsDataManager is null until init assigns it, so calls before that skip the sync.
		if (_cwmsDataManager != null)
			_cwmsDataManager.setTimeZone(_timeZone);
	}

	@Override
	public void setUnitSystem(int unitSystem) {
		super.setUnitSystem(unitSystem);
		// The manager is updated after the superclass has set _unitSystem, so it receives the new
		// value.
		if (_cwmsDataManager != null) _cwmsDataManager.setDisplayUnitSystem(_unitSystem);
	}

	/**
	 * keeps the unit system of the CWMS data manager in sync with the menu selection.
	 */
	@Override
	protected void menuUnitsSelected(ActionEvent event) {
		super.menuUnitsSelected(event);
		if (_cwmsDataManager != null) _cwmsDataManager.setDisplayUnitSystem(_unitSystem);
	}

	public void showErrorDialog(String message) {
		JOptionPane.showMessageDialog(this, message, _programName, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * checks the time window before doing data extraction
	 */
	@Override
	public Vector[] readData(DataReferenceSet selectedPathnames, boolean getRecordInfo) {
		// Without a time window the result is an array of five null slots, which callers such as
		// tabulate treat as no data.
		if (!checkTimeWindow(selectedPathnames)) {
			return new Vector[5];
		}
		return super.readData(selectedPathnames, getRecordInfo);
	}

	/**
	 * updates message field on the info field in the bottom panel and updates
	 * time window set in CWMS data manager.
	 */
	@Override
	protected void updateMessageField() {
		super.updateMessageField();

		//update time window in CDM if opened.
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			HecTime startTime = new HecTime();
			HecTime endTime = new HecTime();
			boolean timesDefined = getTimeWindow(startTime, endTime);
			// Only a defined window is pushed; otherwise the manager keeps its previous default.
			if (timesDefined) {
				((CwmsCombinedDataManager) _dataManager).setDefaultTimeWindow(startTime, endTime);
			}
		}
	}

	/**
	 * returns past files opened as a vector, with the CWMS database first
	 * when connected.
	 */
	@Override
	public Vector getPastFiles() {
		Vector pastFiles = super.getPastFiles();
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			// In CWMS mode the database name is put at index 0, ahead of the DSS file history.
			pastFiles.add(0, _dataManager.DSSFileName());
		}
		return pastFiles;
	}

	/**
	 * exports selected pathname records to database
	 */
	protected void exportToCwms() {
		// Does nothing when nothing is selected; the selected references are reduced to their
		// pathname strings.
		if (_selectionAndFilterPanel.getSelectedPathnamesSize() == 0)
			return;
		Vector pathnames = _selectionAndFilterPanel.getSelectedPathnames().getPathnameSet(false);
		exportToCwms(pathnames);
	}

	protected void exportToCwms(Vector pathnames) {
		if (!isDssFileAccessible()) return;

		//verify DBI open
		CwmsCombinedDataManager toManager = (CwmsCombinedDataManager) _secondDataManager;
		if (!toManager.isCwmsDb()) {
			boolean opened = toManager.forceCwmsDbOpened();
			if (!opened) {
				JOptionPane.showMessageDialog(this, "Unable to access DBI.", _programName, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		int stat = _dataManager.copyRecordsFrom(_secondDataManager, _secondDataManagerName, pathnames);
		if (stat < 0) {
			// -10 marks a copy the user canceled, so no failure dialog is shown; any other
			// negative status is reported as a failure.
			if (stat == -10) return;  //user canceled
			JOptionPane.showMessageDialog(this, "Record copy failed.", _programName, JOptionPane.WARNING_MESSAGE);
			return;
		}

		//update the name of the target database
		_secondDataManagerName = _secondDataManager.DSSFileName();

		//put up pass message.
		String message;
		// Three pathnames give "3  records copied to <target name>"; one gives the singular
		// "record".
		if (pathnames.size() == 1) {
			message = pathnames.size() + "  record copied to " + _secondDataManagerName;
		} else {
			message = pathnames.size() + "  records copied to " + _secondDataManagerName;
		}
		JOptionPane.showMessageDialog(this, message, _programName, JOptionPane.INFORMATION_MESSAGE);
	}


	/**
	 * imports SHEF data into a temporary DSS file, then copies the records
	 * to the CWMS database
	 */
	@Override
	protected int importShef(java.io.File[] files, boolean showStatusDialog, stringContainer message) {
		// In CWMS mode a temporary DSS file becomes the primary manager, and the superclass import
		// writes the SHEF data into it. Every pathname is then copied to the database manager, the
		// temporary file is closed and deleted, and the database manager is restored.
		if (_dataManager instanceof CwmsCombinedDataManager &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			int number;

			//set up temporary DSS file so can save as DSS
			CwmsCombinedDataManager tmpDataManager = (CwmsCombinedDataManager) _dataManager;
			try {
				File f = File.createTempFile("importShefTemp", "dss");
				// Any open secondary manager is closed before a new manager for the temporary file
				// takes the primary slot.
				_dataManager = _secondDataManager;
				if ((_dataManager != null) && _dataManager.fileOpened())
					_dataManager.close();
				_dataManager = new CwmsCombinedDataManager(false);
				((CwmsCombinedDataManager) _dataManager).setParentFrame(this);
				_dataManager.setDSSFileName(f.getAbsolutePath());

				//load to DSS
				number = super.importShef(files, false, message);
				// A count of zero or less means nothing was imported. The temporary file is
				// removed, the database manager restored, the import message shown and the count
				// returned.
				if (number <= 0) {
					if (_dataManager.fileOpened())
						_dataManager.close();
					f.delete();
					_dataManager = tmpDataManager;
					JOptionPane.showMessageDialog(this, message.string, "Error importing SHEF data", JOptionPane.WARNING_MESSAGE);
					return number;
				}

				//retrieve pathname list and copy records to database
				Vector pathnames = new Vector();
				// An empty search string lists every pathname in the temporary file.
				_dataManager.searchDSSPaths("", pathnames);

				DataAccessFactory dataAccessFactory = tmpDataManager.getDataAccessFactory();
				DbConnection dbConnection = dataAccessFactory.getDbConnection();
				String dbiUrl = dbConnection.getDatabaseUrl();
				// The database URL is the target name passed to the copy.
				int stat = _dataManager.copyRecordsFrom(tmpDataManager, dbiUrl, pathnames);

				//close and delete temporary file
				_dataManager.close();
				f.delete();

				_dataManager = tmpDataManager;

				if (stat < 0)
					JOptionPane.showMessageDialog(this, "Error store data in Oracle", "Error importing SHEF data", JOptionPane.WARNING_MESSAGE);
				else {
					Object options[] = {"OK", "View Log"};
					int opt = JOptionPane.showOptionDialog(this, message.string, _programName, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
					// Option index 1 is "View Log", which opens the SHEF log.
					if (opt == 1) {
						displayShefLog();
					}
				}
				return number;
			} catch (Exception e) {
				// Any exception restores the database manager, stores the exception text in
				// message and returns -1.
				_dataManager = tmpDataManager;
				message.string = e.toString();
				return -1;
			}
		} else
			return super.importShef(files, showStatusDialog, message);
	}

	/**
	 * reads the data before tabulating, so that the time window is applied;
	 * the time window cannot be identified when passing DataReferences.
	 */
	@Override
	protected JFrame tabulate(boolean edit, boolean quickOnly) {
		checkNumberOpenWindows();

		// Reading first applies the time window. The loop checks whether any of the typed result
		// slots holds data.
		Vector dataSets[] = readData(false, quickOnly, true);
		boolean found = false;
		for (int i = 0; i < dataSets.length; ++i) {
			if (dataSets[i] != null)
				found = true;
		}
		if (!found) {
			// When every slot is null an empty, unshown frame is returned instead of a table.
			return new JFrame();
		}

		return tabulate(dataSets, edit);
	}


	@Override
	public void delete(boolean quickOnly) {
		// The cast needs the primary manager to be CWMS-capable; every manager this class creates
		// is.
		if (((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			if (_selectionAndFilterPanel.getSelectedPathnamesSize() <= 0)
				return;
			DataReferenceSet selectedPathnames = _selectionAndFilterPanel.getSelectedPathnames(false);
			Vector pathnames = selectedPathnames.getPathnameSet();
			
			
			HecTime startTime = new HecTime();
			HecTime endTime = new HecTime();
			boolean success = getTimeWindow(startTime, endTime);
			// The dialog defaults to deleting within the time window when one is set, and to
			// deleting everything otherwise.
			ConfirmDeletePanel.DeleteOption deleteOption =  (success) ? ConfirmDeletePanel.DeleteOption.DeleteWithTimeWindow : ConfirmDeletePanel.DeleteOption.DeleteAll;
			ConfirmDeletePanel confirmDeletePanel = new ConfirmDeletePanel(pathnames.size(), deleteOption );
			
			int opt = JOptionPane.showConfirmDialog(this, confirmDeletePanel, "", JOptionPane.OK_CANCEL_OPTION );
			ConfirmDeletePanel.SelectedDeleteOption selectedDeleteOption = confirmDeletePanel.getSelectedDeleteOption();
			
			// Cancel, or the choice None, leaves everything unchanged.
			if (opt != JOptionPane.OK_OPTION || selectedDeleteOption == ConfirmDeletePanel.SelectedDeleteOption.None)
				return;
			if (selectedDeleteOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll)) {
				//null times delete all values.
				startTime = null;
				endTime = null;
			} 
			// The returned status is used as the number of records deleted. The catalog is then
			// rebuilt in the database and the table, selection and statistics are refreshed.
			int status = ((CwmsCombinedDataManager) _dataManager).delete(pathnames, startTime, endTime);
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			((CwmsCombinedDataManager) _dataManager).updateCatalogInDatabase();
			newTableView(true, false, false);
			_selectionAndFilterPanel.clearSelection();
			_selectionAndFilterPanel.catalogUpdated();
			updateFileStats(_dataManager);
			String message;
			if (selectedDeleteOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll)) {
				message = "Time Series ID(s) deleted";
			} else {
				message = "Time Series data deleted";
			}
			// With status 1 the single name is quoted, e.g. "'X' deleted."; with status 3 the text
			// is "3 records deleted." or "Data deleted for 3 records."; zero or less keeps the
			// generic message.
			if (status > 0) {
				if (status == 1) {
					if (selectedDeleteOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll)) {
						message = "\'" + pathnames.elementAt(0).toString() + "\' deleted.";
					} else {
						message = "Data deleted for \'" + pathnames.elementAt(0).toString() +  "\'.";
					}
				} else{
					if (selectedDeleteOption.equals(ConfirmDeletePanel.SelectedDeleteOption.DeleteAll)) {
						message = status + " records deleted.";
					} else {
						message = "Data deleted for " + status + " records.";
					}
				}
			}
			JOptionPane.showMessageDialog(this, message);
				
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else
			super.delete(quickOnly);
	}

	@Override
	public void refreshCatalog() {
		// In CWMS mode the catalog is fetched from the database again, with the current filter
		// selections applied.
		if (((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			getCwmsCatalog();
		} else {
			super.refreshCatalog();
		}
	}

	@Override
	public void updateCatalog(boolean renamedRecords) {
		if ((_dataManager instanceof CwmsCombinedDataManager) &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			int numberInFile = _dataManager.numberRecords();
			// Above 5000 records the user is asked first. Only No skips the rebuild and just
			// refreshes statistics; Yes or closing the dialog rebuilds and refreshes.
			if (numberInFile > 5000) {
				int opt = JOptionPane.showConfirmDialog(this, "Catalog has changed.  Update?\n(May take some time.)", "Refresh Catalog", JOptionPane.YES_NO_OPTION);
				if (opt == JOptionPane.NO_OPTION) {
					updateFileStats(_dataManager);
				} else {
					((CwmsCombinedDataManager) _dataManager).updateCatalogInDatabase();
					refreshCatalog();
				}
			} else {
				((CwmsCombinedDataManager) _dataManager).updateCatalogInDatabase();
				refreshCatalog();
			}
		} else {
			super.updateCatalog(renamedRecords);
		}
	}

	@Override
	public void timeSeriesDataEntry() {
		if ((_dataManager instanceof CwmsCombinedDataManager) &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
			// In CWMS mode a database-aware data entry window is opened on the primary manager.
			CwmsTimeSeriesDataEntry timeSeriesDataEntry = new CwmsTimeSeriesDataEntry(this, _dataManager);
			timeSeriesDataEntry.setVisible(true);
		} else {
			super.timeSeriesDataEntry();
		}
	}

	/**
	 * edit data in graphically.
	 */
	@Override
	public void graphicalEdit(Vector[] dataSets) {

		if ((_dataManager instanceof CwmsCombinedDataManager) &&
				((CwmsCombinedDataManager) _dataManager).isCwmsDb()) {
            // Slot 0 holds time series. Series with quality go to the validation data source and
            // the others to the plain container source; both open a VerifyDataDlg with this window
            // as editor listener.
            if (dataSets[0] != null && dataSets[0].size() > 0) {
                HecTime startTime = getStartTime();
                HecTime endTime = getEndTime();
                if (hasQuality(dataSets[0])) {
                    ValidationDataSourceList vdsl = new ValidationDataSourceList(startTime, endTime, dataSets[0]);
                    vdsl.addDataEditorListener(this);
                    VerifyDataDlg editor = new VerifyDataDlg(vdsl);
                    editor.setVisible(true);
                } else {
                    TsContainerDataSourceList dsl = new TsContainerDataSourceList(startTime, endTime, dataSets[0]);
                    dsl.addDataEditorListener(this);
                    VerifyDataDlg editor = new VerifyDataDlg(dsl);
                    editor.setVisible(true);
                }
            }
            // Slot 4 holds ratings. Only save and saveAs are passed back to this window; plot and
            // tabulate do nothing, and deleteValues reports 0.
            if (dataSets[4] != null && dataSets[4].size() > 0) {
                HecTime startTime = getStartTime();
                HecTime endTime = getEndTime();
                RatingContainerDataSourceList dsl = new RatingContainerDataSourceList(startTime, endTime, dataSets[4]);
                dsl.addDataEditorListener(new TimeSeriesDataEditorListener<AbstractRatingContainerWrapper>() {
                    @Override
                    public boolean save(AbstractRatingContainerWrapper objectToSave) {
                        return CwmsListSelection.this.save(objectToSave);
                    }
                    @Override
                    public boolean saveAs(AbstractRatingContainerWrapper objectToSaveAs) {
                        return CwmsListSelection.this.saveAs(objectToSaveAs);
                    }
                    @Override
                    public void plot(List<AbstractRatingContainerWrapper> objectsToPlot) {}
                    @Override
                    public void tabulate(List<AbstractRatingContainerWrapper> objectsToTabulate) {}
                    @Override
                    public int deleteValues(Map<AbstractRatingContainerWrapper, TimeWindowMap> timeSeriesTimeWindowMap) { return 0;}
                });
                ratingEdit(dsl);
            }
			//Paired data can't be edited.
			if (dataSets[1] != null && dataSets[1].size() > 0) {
				JOptionPane.showMessageDialog(this, "Paired Data cannot be graphically edited.", "Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
			}

			//Text data can't be edited.
			if (dataSets[2] != null && dataSets[2].size() > 0) {
				JOptionPane.showMessageDialog(this, "Text Data cannot be graphically edited.", "Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
			}

			//Grids can't be edited in this program
			if (dataSets[3] != null && dataSets[3].size() > 0) {
				JOptionPane.showMessageDialog(this, "Gridded Data cannot be graphically edited.\nUse program GridUtil.", "Unable to Graphically Edit", JOptionPane.WARNING_MESSAGE);
			}
		} else {
			super.graphicalEdit(dataSets);
		}
	}
	
	
	private void refreshOfficeIdList() throws DbIoException, DbConnectionException {
		// Offices are taken from the privilege groups assigned to the connected user and copied
		// into an array in the set's iteration order.
		String userId = _dataAccessFactory.getDbConnection().getUserName();
		Set<String> officeIdSet = _dataAccessFactory.
			getSecurityDao().getAssignedUserPrivilegeGroups(userId, null)
			.getGroupOfficeIdSet();
		
		_officeIdList = new String[officeIdSet.size()];		
		officeIdSet.toArray(_officeIdList);
	}
	

	@Override
	public int deleteValues(Map<TimeSeriesContainer, TimeWindowMap> timeSeriesTimeWindowMap)
	{
		try{
			// A null or empty map goes to the superclass. Otherwise the CWMS deleter handles it,
			// and any Throwable is logged and reported as -1.
			if(timeSeriesTimeWindowMap == null || timeSeriesTimeWindowMap.isEmpty()){
				return super.deleteValues(timeSeriesTimeWindowMap);
			}
			
			CwmsDeleteValues deleteValues = new CwmsDeleteValues(this, _dataManager, timeSeriesTimeWindowMap);
			return deleteValues.deleteTimeSeriesData();		
		}
		catch(Throwable t)
		{
			Logger logger = Logger.getLogger(CwmsListSelection.class.getName());
			logger.log(Level.SEVERE, "Error deleting values", t);
			return -1;
		}
	}


	@Override
	public boolean save(TimeSeriesContainer timeSeriesContainer)
	{
		CwmsSaveAs saveas = new CwmsSaveAs(this, _dataManager, timeSeriesContainer);
		// Saves directly without an overwrite check or a dialog, and returns true unless the save
		// was canceled.
		saveas.setCheckOverwrite(false);
		saveas.saveData();
		return saveas.canceled() == false;
		
	}

	@Override
	public boolean saveAs(TimeSeriesContainer timeSeriesContainer)
	{
		CwmsSaveAs saveas = new CwmsSaveAs(this, _dataManager, timeSeriesContainer);
		// Shows the save dialog; the catalog is refreshed only after a save that was not canceled.
		saveas.setVisible(true);
		if (saveas.canceled()) 
			return false;
		updateCatalog();
		
		return true;
	}
	
	
	@Override
	public void ratingEdit(RatingContainerDataSourceList dataset)
	{
		// The rating editor is found through the lookup path "RatingEditorFactory". When none is
		// registered, an error dialog is shown and nothing opens.
		Lookup lookup = Lookups.forPath("RatingEditorFactory");
		RatingEditorFactory ratingEditorFactory = lookup.lookup(RatingEditorFactory.class);
		if(ratingEditorFactory == null){
			JOptionPane.showMessageDialog(null, "Rating Editor not installed" ,"Error",JOptionPane.ERROR_MESSAGE);
			return;
		}
		RatingEditorInterface ratingEditorInterface = ratingEditorFactory.createInstance();
		// Uses the factory set by the last openDbi, so ratings are read and written over that
		// connection.
		CwmsRatingEditor editor = new CwmsRatingEditor(_dataAccessFactory, ratingEditorInterface);
		editor.fillForm(dataset, _timeZone, _unitSystem);
		editor.setVisible(true);		
	}
	
	

	/**
	 * Menu item that enables itself only while the server suite reports LOGGED_IN or LOCAL, and
	 * disables itself for any other state.
	 */
	private class ServerListenerMenuItem extends JMenuItem implements ServerSuiteListener {
		ServerListenerMenuItem(String title) {
			super(title);
		}

		@Override
		public void serverStateChanged(ServerSuiteStatus status) {
			if (status.getNewState() == ServerLoginState.LOGGED_IN ||
					status.getNewState() == ServerLoginState.LOCAL)
				this.setEnabled(true);
			else
				this.setEnabled(false);
		}
	}

	@Override
	protected CombinedDataManager getCWMSDataManager() {
		// Returns the manager built in init even when a different manager is currently primary.
		return _cwmsDataManager;
	}

}
