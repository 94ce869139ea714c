package hec.dssgui;

import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.util.ButtonTabComponent;
import hec.util.TimeWindowDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.util.RMAIO;

/**
 * Panel that shows a catalog of pathnames, allows them to be filtered, and
 * keeps a list of selected pathnames.
 */
public class SelectionAndFilterPanel extends JPanel implements Observer {
	/** Pathname List */
	public static final int PATHNAME_LIST = 0;
	/** Pathname List containing each part */
	public static final int PATHNAME_PARTS = 1;
	/** pathnames shown in a catalog tree */
	public static final int CONDENSED_CATALOG = 2;
	/** catalog showing group collections of pathnames */
	public static final int CONDENSED_GROUP_COLLECTIONS = 3;
	/** No pathnames shown */
	public static final int NO_PATHNAMES = 4;
	/** UN-sorted compact list */
	public static final int UNSORTED_LIST = 5;

	/** Multiple Pathname Selection (default usage) */
	public static final int MULTIPLE_PATH_SELECTION = 0;
	/** Single Pathname Selection */
	public static final int SINGLE_PATH_SELECTION = 1;

	private int _selectionMode = MULTIPLE_PATH_SELECTION;

	protected PathnamePanel _currentPathnamePanel;

	protected ListSelectionModel _selectedListSelectionModel;

	protected DataReferenceSet _selectionList = new DataReferenceSet();

	/** keep track of the previous selection, for Restore Selection button */
	protected DataReferenceSet _previousSelectionList = new DataReferenceSet();

	protected JList _selectedListDisplay;

	protected ObservableClass _observer;

	protected JPopupMenu _popup;

	protected TransferHandler _transferHandler = null;

	protected JScrollPane _selectedScrollPane;

	protected JTabbedPane _tabbedPane;

	protected TimeWindowDialog _timeWindowDialog;

	protected boolean _useTabbedPanes;

	private boolean _addingNewTab = false;

	// Buttons
	public JPanel _selectionButtonsPanel;
	public JButton _selectButton;
	public JButton _unselectButton;
	public JButton _clearSelectionButton;
	public JButton _restoreSelectionButton;
	public JButton _setTimeWindowButton;
	public JButton _addPathnamesButton;
	public JButton _replacePathnamesButton;

	protected String _dssFileName = ""; // DSS File Name
	private boolean _popupDeleteActionVisible = true;

	static Font _dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);

	/*===========================================================================*/
	/** constructor and initialization methods */
	/*===========================================================================*/

	/**
	 * creates a panel that shows a catalog and allows selection and filtering of
	 * pathnames
	 * 
	 * @param initialTableType initial table to show: multiple columns, condensed
	 *                         catalog, or no pathnames
	 */
	public SelectionAndFilterPanel(int initialTableType, boolean initialSearchByParts) {
		this(initialTableType, initialSearchByParts, false, null, null);
	}

	/**
	 * creates a panel that shows a catalog and allows selection and filtering of
	 * pathnames
	 * 
	 * @param initialTableType     initial table to show: multiple columns, condensed
	 *                             catalog, or no pathnames
	 * @param initialSearchByParts true = initialize filter pane to select parts
	 * @param useTabbedPanes       true = wraps the pathname panel in a JTabbedPane
	 * @param dssFileName          DSS file to display
	 */
	public SelectionAndFilterPanel(int initialTableType, boolean initialSearchByParts, boolean useTabbedPanes,
			String dssFileName, Preferences preferences) {
		_useTabbedPanes = useTabbedPanes;
		_dssFileName = dssFileName;

		// create observer for this object
		_observer = new ObservableClass();
		// One dialog serves all tabs, so a time window set for one file also applies to the
		// others.
		_timeWindowDialog = new TimeWindowDialog((JFrame) null, "Set Time Window", preferences, false, true);

		build(initialTableType, initialSearchByParts);
	}

	/**
	 * Set the mode to allow specific buttons. CONDENSED_CATALOG removes the Add and
	 * Replace Pathnames buttons, PATHNAME_PARTS removes the Set Time Window button
	 */
	public void setMode(int mode) {
		// Buttons are removed for good. Calling again with another mode does not put them back.
		if (mode == SelectionAndFilterPanel.CONDENSED_CATALOG) {
			_selectionButtonsPanel.remove(_addPathnamesButton);
			_selectionButtonsPanel.remove(_replacePathnamesButton);
		} else if (mode == SelectionAndFilterPanel.PATHNAME_PARTS) {
			_selectionButtonsPanel.remove(_setTimeWindowButton);
		}

	}

	/**
	 * returns the number of selected pathnames: the size of the selection list, or
	 * the number of pathnames highlighted in the table when the list is empty
	 */
	public int getSelectedPathnamesSize() {
		return getSelectedPathnamesSize(false);
	}

	/**
	 * returns the number of selected pathnames: the size of the selection list, or
	 * the number of pathnames highlighted in the table when the list is empty or
	 * quickOnly is true
	 */
	public int getSelectedPathnamesSize(boolean quickOnly) {

		int number = getSelectionListSize();
		// quickOnly skips the selection list and counts only the rows highlighted in the table. An
		// empty list falls back to the same count.
		if (number == 0 || quickOnly) {
			number = _currentPathnamePanel.getSelectedPathnamesSize();
		}

		return number;
	}

	public int getPathnamesDisplayedSize() {

		return _currentPathnamePanel.getPathnamesDisplayedSize();

	}

	/**
	 * returns all pathnames shown in the catalog
	 */
	public String[] getPathnameList() {
		return _currentPathnamePanel.getPathnameList();
	}

	public int[] getStartDateList() {
		return _currentPathnamePanel.getStartDateList();
	}

	public int[] getEndDateList() {
		return _currentPathnamePanel.getEndDateList();

	}

	/**
	 * returns selected pathnames with the current time window applied
	 */
	public DataReferenceSet getSelectedPathnames() {
		return getSelectedPathnames(false);
	}

	/**
	 * returns selected pathnames with the current time window applied
	 * 
	 * @param quickOnly true to ignore the selection list and use only the
	 *                  pathnames highlighted in the table
	 */
	public DataReferenceSet getSelectedPathnames(boolean quickOnly) {
		
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        booleanContainer applyAll = new booleanContainer();
        _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);
        
		// Return selection list if time windows are applied
		if (!quickOnly && _selectionList.size() > 0) {
			// Check to update list time window
			if (_timeWindowDialog.isWaterYear()) {
				_selectionList.setWaterYear(_timeWindowDialog.getWaterYearStartDate());
			} else {				
				_selectionList.setTimeWindow(startTime, endTime);
			}
			return _selectionList;
		}

		// Current selection
		DataReferenceSet drs = _currentPathnamePanel.getSelectedPathnames();
		// When nothing is highlighted in the catalog table, the rows highlighted in the selection
		// list are used instead.
		if (drs.size() == 0) {
			// Retrieve pathnames from side panel
			Object[] selected = _selectedListDisplay.getSelectedValues();
			for (int i = 0; i < selected.length; i++) {
				drs.add(selected[i]);
			}
		}
		if (_timeWindowDialog.isWaterYear()) {
			drs.setWaterYear(_timeWindowDialog.getWaterYearStartDate());
		} else {
			drs.setTimeWindow(startTime, endTime);
		}
		return drs;
	}

	/**
	 * returns the number of pathnames in the selection list
	 * 
	 * for condensed catalog: sum of the sizes of the list entries
	 */
	public int getSelectionListSize() {

		int number = 0;

		// In the condensed catalog each list entry groups several pathnames, so the count is the
		// sum. For example, entries of sizes 3 and 2 give 5.
		if (_currentPathnamePanel.getTableType() == SelectionAndFilterPanel.CONDENSED_CATALOG) {
			int len = _selectionList.size();
			for (int i = 0; i < len; i++) {
				number = number + _selectionList.get(i).size();
			}
		} else {
			number = _selectionList.size();
		}
		return number;
	}

	/**
	 * returns the first selected pathname
	 */
	public String getFirstSelectedPathname() {

		if (_selectionList.size() > 0) {
			DataReference dataSet = _selectionList.elementAt(0);
			return dataSet.getPathname();
		}

		return _currentPathnamePanel.getFirstSelectedPathname();
	}

	/**
	 * Returns the tab index under the dropped location
	 */
	public int getTabDroppedIndex() {
		// getMousePosition returns null when the pointer is outside this panel, so this works only
		// while a drop is over the panel. indexAtLocation gives -1 when the point is over no tab.
		Point p = this.getMousePosition(true);
		return _tabbedPane.indexAtLocation(p.x, p.y);
	}

	/**
	 * Returns currently selected tab index
	 */
	public int getSelectedIndex() {
		return _tabbedPane.getSelectedIndex();
	}

	public CombinedDataManager getDataManager(int tab) {
		PathnamePanel panel = (PathnamePanel) _tabbedPane.getComponentAt(tab);
		return panel.getDataManager();
	}

	/** returns the selection for a part */
	public String getFilterSelection(int partNumber) {
		return _currentPathnamePanel.getFilterSelection(partNumber);
	}

	/** returns the data manager of the current pathname panel */
	public CombinedDataManager getDataManager() {
		return _currentPathnamePanel.getDataManager();
	}

	/**
	 * Retrieves Data Manager Object for filename
	 * 
	 * @param filename
	 * @return dataManager
	 */
	public CombinedDataManager getDataManager(String filename) {
		for (int i = 0; i < _tabbedPane.getTabCount(); i++) {
			PathnamePanel panel = (PathnamePanel) _tabbedPane.getComponentAt(i);
			CombinedDataManager dataManager = panel.getDataManager();
			if (dataManager.isSameFile(filename)) {
				return dataManager;
			}
		}
		// create a data manager to return
		boolean remote = false;
		CombinedDataManager dataManager = _currentPathnamePanel.getDataManager();
		if (dataManager != null) {
			remote = dataManager.isRemote();
		}
		if (!remote) {
			dataManager = new CombinedDataManager(remote);
			dataManager.setDSSFileName(filename);
		}

		return dataManager;
	}

	/**
	 * Returns a vector of open filenames
	 * 
	 * @return filenames
	 */
	public Vector getDssFilenames() {
		Vector names = new Vector();
		for (int i = 0; i < _tabbedPane.getTabCount(); i++) {
			PathnamePanel panel = (PathnamePanel) _tabbedPane.getComponentAt(i);
			CombinedDataManager dataManager = panel.getDataManager();
			if (dataManager != null) {
				String name = dataManager.DSSFileName();
				// Managers with an empty file name are left out of the list.
				if (name.length() > 0) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/** notifies pathname panel that catalog was updated */
	public void catalogUpdated() {
		_currentPathnamePanel.catalogUpdated();
	}

	/** sets the filter pane search method */
	public void setSearchByPartsMethod(boolean searchByParts) {
		_currentPathnamePanel.setSearchMethod(searchByParts);
		revalidate();
		repaint();
	}

	/** returns the filter pane method: true = part selection, false = search */
	public boolean getSearchMethod() {
		return _currentPathnamePanel.getSearchMethod();
	}

	/** clears the search text field */
	public void resetSearchString() {
		_currentPathnamePanel.resetSearchString();
	}

	/** sets the column names for parts table when parts table is used */
	public void setColumnNamesForPartsTable(String[] names) {
		_currentPathnamePanel.setColumnNamesForPartsTable(names);
	}

	/**
	 * sets column name for pathnames table when pathnames table is shown
	 * 
	 * @param name name of column
	 */
	public void setColumnNameForListTable(String name) {
		_currentPathnamePanel.setColumnNameForListTable(name);
	}

	/**
	 * sets names used for button labels and the pane label
	 * 
	 * @param names button and label names
	 */
	public void setPartNamesForFilter(String[] names) {
		_currentPathnamePanel.setPartNamesForFilter(names);
	}

	public void newTableView(int tableType, boolean newTab, String dssFileName) {
		_addingNewTab = true;
		_dssFileName = dssFileName;
		if (_useTabbedPanes && newTab) {
			// A leftover empty panel in the first tab is dropped before the new file's tab is
			// added, so an empty placeholder never sits beside real files.
			if (_tabbedPane.getTabCount() > 0) {
				Component comp = _tabbedPane.getComponentAt(0);
				if (comp != null && comp instanceof PathnamePanel && ((PathnamePanel) comp).isEmpty()) {
					_tabbedPane.remove(0);
				}
			}
			// The divider position and the search mode are read before _currentPathnamePanel is
			// replaced, so the new tab looks like the old one.
			int divLoc = _currentPathnamePanel.getDividerLocation();
			boolean searchByParts = _currentPathnamePanel.getSearchMethod();
			PathnamePanel oldPanel = _currentPathnamePanel;
			_currentPathnamePanel = createPathnamePanel(tableType, searchByParts);
			_currentPathnamePanel.newTableView(tableType, dssFileName);

			// Create tab
			_tabbedPane.addTab(RMAIO.getFileFromPath(dssFileName), null, _currentPathnamePanel, dssFileName);
			int numb = _tabbedPane.getTabCount() - 1;
			// Only tabs that hold pathnames get a close button. An empty tab cannot be closed from
			// its header.
			if (!_currentPathnamePanel.isEmpty()) {
				String toolTip = "Close file " + dssFileName;
				_tabbedPane.setTabComponentAt(numb, new ButtonTabComponent(_tabbedPane, toolTip));
			}
			_currentPathnamePanel.setDividerLocation(divLoc);
			if (oldPanel != null && numb > 0) {
				oldPanel.setDividerLocation(divLoc);
			}
		} else {
			_currentPathnamePanel.newTableView(tableType, dssFileName);
		}

		// Set Pathname to show filename
		if (_useTabbedPanes && _tabbedPane.getTabCount() > 1) {
			DataReference._showFilename = true;
		} else {
			DataReference._showFilename = false;
			if (_tabbedPane.getComponentCount() > 0) {
				Component comp = _tabbedPane.getComponentAt(0);
				if (comp != null && comp instanceof PathnamePanel && ((PathnamePanel) comp).isEmpty()) {
					DataReference._showFilename = true;
				}
			}
		}

		_addingNewTab = false;
	}

	/**
	 * sets pathname list with start and end dates for the current pathname panel
	 */
	public void setPathnameList(String[] pathnameList, int[] startDateList, int[] endDateList,
			CombinedDataManager dataManager) {
		if (pathnameList != null && _currentPathnamePanel != null) {
			_currentPathnamePanel.setPathnameList(pathnameList, startDateList, endDateList, dataManager);
		}
	}

	/**
	 * sets pathname list without dates for the current pathname panel
	 */
	public void setPathnameList(String[] pathnameList, CombinedDataManager dataManager) {
		if (pathnameList != null && _currentPathnamePanel != null) {
			_currentPathnamePanel.setPathnameList(pathnameList, null, null, dataManager);
		}
	}

	/** notifies pathname panel that the catalog was updated */
	public void pathnameListUpdated() {
		_currentPathnamePanel.pathnameListUpdated();
		if (_useTabbedPanes) {
			_tabbedPane.setSelectedComponent(_currentPathnamePanel);
		}
		revalidate();
	}

	public void closeAllTabs() {

		// getComponents returns an array copy, so removing tabs inside the loop does not disturb
		// the iteration.
		Component comp[] = _tabbedPane.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof PathnamePanel) {
				CombinedDataManager dataManager = ((PathnamePanel) comp[i]).getDataManager();
				if (dataManager != null) {
					dataManager.close();
				}
				_tabbedPane.remove(comp[i]);
			}
		}
		dssFileClosed();
	}

	protected void tabClosed(int index) {
		if (ListSelection.debug) {
			System.out.println("SelectionAndFilterPanel.tabClosed() " + index);
		}

		Component comp = _tabbedPane.getComponentAt(index);
		if (comp instanceof PathnamePanel) {
			CombinedDataManager dataManager = ((PathnamePanel) comp).getDataManager();
			if (dataManager != null) {
				dataManager.close();
				// Tabs whose panel has no data manager are not reported as closed. A visible panel
				// is emptied at once so its table shows no stale pathnames.
				dssFileClosed();
				// Remove from pathname panel when closed
				if (comp.isVisible()) {
					((PathnamePanel) comp).setPathnameList(new String[0], null, null, null);
				}
			}
		}
	}

	protected void tabSelected() {
		// Bail from function if adding new tab
		if (_addingNewTab) {
			return;
		}

		if (ListSelection.debug) {
			System.out.println("SelectionAndFilterPanel.tabSelected()");
		}

		Component comp = _tabbedPane.getSelectedComponent();
		// Check if selection empty, reload previous panel
		if (comp == null) {
			int type = _currentPathnamePanel.getTableType();
			CombinedDataManager dataManager = _currentPathnamePanel.getDataManager();
			newTableView(type, _useTabbedPanes, "");
			setPathnameList(new String[0], null, null, dataManager);
			return;
		}

		if (!(comp instanceof PathnamePanel)) {
			return;
		}
		PathnamePanel selectedPanel = (PathnamePanel) comp;
		// Reselecting the current panel raises no dssFileChanged.
		if (selectedPanel == _currentPathnamePanel) {
			return;
		}
		if (ListSelection.debug) {
			System.out.println("SelectionAndFilterPanel.tab switched");
		}
		// The divider position moves with the user from the old panel to the newly selected one.
		int divLoc = _currentPathnamePanel.getDividerLocation();
		_currentPathnamePanel = (PathnamePanel) comp;
		_currentPathnamePanel.setDividerLocation(divLoc);
		dssFileChanged();
	}

	/**
	 * Add Observer which will get ActionEvents
	 */
	public void addObserver(Observer o) {
		// The observer is attached to this panel's notifier and to the current pathname panel
		// only. removeObserver detaches it from the notifier alone.
		if (_observer != null) {
			_observer.addObserver(o);
			_currentPathnamePanel.addObserver(o);
		}
	}

	/**
	 * Deletes observer
	 */
	public void removeObserver(Observer o) {
		if (_observer != null) {
			_observer.deleteObserver(o);
		}
	}

	/*===========================================================================*/
	/** popup and button notification methods */
	/*===========================================================================*/

	/**
	 * Deletes reference to observers
	 */
	public void done() {
		if (_observer != null) {
			_observer.deleteObservers();
		}
	}

	/**
	 * Sets the popup menu that shows when clicking the right mouse button
	 */
	public void setPopup(JPopupMenu popup) {
		_popup = popup;
		_currentPathnamePanel.setPopup(_popup);
	}

	/**
	 * displays the popup when the popup trigger occurs
	 */
	protected void displayPopup(MouseEvent event, Component invoker) {
		int x = event.getX();
		int y = event.getY();

		Dimension dim = _popup.getPreferredSize();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsiz = toolkit.getScreenSize();

		// The popup coordinates and the screen position are both the invoker's.
		Point pt0 = invoker.getLocationOnScreen();
		// Keeps a 50 pixel band free at the bottom of the screen. For example, a screen height of
		// 1080, invoker top 700, y 200 and popup height 180 give an offset of 1080 - 1130 = -50, so
		// y becomes 150.
		int windowsToolBarHeight = 50;
		int offset = scrnsiz.height - (pt0.y + y + dim.height + windowsToolBarHeight);
		if (offset < 0) {
			y += offset;
		}

		// show the delete menu item,
		// using 'name' property to get the right menu item
		int n = _popup.getComponentCount();
		Component deleteMenuItem = null;
		for (int ii = 0; ii < n; ii++) {
			// The Delete item is found by its component name, not its label, so the name "Delete"
			// must be set on that item.
			if ("Delete".equals(_popup.getComponent(ii).getName())) {
				deleteMenuItem = _popup.getComponent(ii);
				deleteMenuItem.setVisible(true);
			}
		}

		// disable up/down buttons when an item at the top or bottom is
		// selected
		if (invoker instanceof JList) {
			if (deleteMenuItem != null) {
				deleteMenuItem.setVisible(_popupDeleteActionVisible);
			}

			JList list = (JList) invoker;
			int[] sel = list.getSelectedIndices();
			if (sel.length == 1) {
				// With a single list row selected and fewer than five menu items, no popup is
				// shown.
				if (n < 5) {
					return;
				}
				// show the last five menu items
				for (int i = (n - 5); i < n; i++) {
					_popup.getComponent(i).setVisible(true);
				}

				boolean enableup = true;
				boolean enabledown = true;
				ListModel model = list.getModel();
				int size = model.getSize();

				if (sel[0] == size - 1) {
					enabledown = false;
				}
				if (sel[0] == 0) {
					enableup = false;
				}

				// The last four items are enabled in pairs: the first pair only when the row is
				// not first, the second pair only when it is not last. The list order of the popup
				// items must match.
				_popup.getComponent(n - 4).setEnabled(enableup);
				_popup.getComponent(n - 3).setEnabled(enableup);
				_popup.getComponent(n - 2).setEnabled(enabledown);
				_popup.getComponent(n - 1).setEnabled(enabledown);

				_popup.show(invoker, x, y);
				return;
			}
		}

		// hide the last three menu items for other selections
		for (int i = (n - 3); i < n; i++) {
			_popup.getComponent(i).setVisible(false);
		}

		_popup.show(invoker, x, y);
	}

	/** notifies observers to run the default display */
	protected void runDefaultDisplay() {

		updateSelectionButtons();

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "defaultDisplay");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/** runs the default selection for the current selection mode */
	protected void runDefaultSelection() {

		// add current selection to selection list
		if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
			addPathnames();
		} else {
			addToSelection();
		}
		updateSelectionButtons();

	}

	/** adds the pathname in the search field to the selection list */
	protected void setPathnameInSearch() {

		String pathname = _currentPathnamePanel._pathnameFilterPanel.getSearchText();

		addToSelection(pathname);

	}

	/** notifies observers that selection was updated */
	protected void selectionUpdated() {

		updateSelectionButtons();

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selectionUpdated");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/** notifies observers that the current file changed */
	protected void dssFileChanged() {

		updateSelectionButtons();

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dssFileChanged");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	protected void dssFileClosed() {

		updateSelectionButtons();
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "dssFileClosed");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/** notifies observers that the Add Pathnames button was clicked */
	protected void addPathnames() {

		updateSelectionButtons();

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "addPathnames");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/**
	 * notifies observers that the Replace Pathnames button was clicked
	 */
	protected void replacePathnames() {

		updateSelectionButtons();

		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "replacePathnames");
		// fire action performed
		if (_observer != null) {
			_observer.notifyObservers(event);
		}
	}

	/** open the time window dialog */
	public void openTimeWindowDialog() {
		_timeWindowDialog.addObserver(this);
		_timeWindowDialog.setVisible(true);
	}

	public String getTimeWindowMessage() {
		return _timeWindowDialog.getTimeWindowMessage();
	}

	/** set the time window of the TimeWindowDialog */
	public void setTimeWindow(HecTime start, HecTime end, boolean applyAll) {
		_timeWindowDialog.setTimeWindow(start, end, applyAll);
	}

	/** set the time window for all pathnames in the selection list */
	public void setDataTimeWindow(HecTime start, HecTime end, boolean applyAll) {
		if (applyAll) {
			for (int i = 0; i < _selectionList.size(); i++) {
				DataReference dataSet = _selectionList.get(i);
				dataSet.setTimeWindow(start, end);
			}
		}
	}

	/** print the catalog shown in the table */
	public void printCatalog(boolean showPreview) {
		_currentPathnamePanel.printCatalog(showPreview);
	}

	/*===========================================================================*/
	/** GUI methods */
	/*===========================================================================*/

	/** builds the GUI */
	protected void build(int initialTableType, boolean initialSearchByParts) {

		// entire panel layout manager
		setLayout(new GridBagLayout());

		// build the GUI panels
		buildSelectionPanel(initialTableType, initialSearchByParts);
		buildSelectionButtons();
	}

	/**
	 * builds the selection panel that shows the catalog and filter pane, and allows
	 * selection of pathnames
	 */
	protected void buildSelectionPanel(int tableType, boolean initialSearchByParts) {

		// tabClosed runs before the tab is removed, while the component can still be fetched by
		// index. Observers hear dssFileChanged only when a tab remains. With no tabs left, the
		// change listener's tabSelected rebuilds an empty view.
		_tabbedPane = new JTabbedPane(JTabbedPane.TOP) {
			public void removeTabAt(int index) {
				tabClosed(index);
				super.removeTabAt(index);
				if (_tabbedPane.getTabCount() > 0) {
					dssFileChanged();
				}
			}
		};

		_tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tabSelected();
			}
		});

		// selected list panel layout manager
		_selectedListDisplay = new JList();
		_selectedListDisplay.setListData(_selectionList);
		_selectedListDisplay.setFont(_dialogPlain11);
		_selectedListDisplay.setBackground(Color.WHITE);

		_selectedScrollPane = new JScrollPane();
		_selectedScrollPane.setMinimumSize(new Dimension(300, 60));
		_selectedScrollPane.getViewport().add(_selectedListDisplay);
		_selectedScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		_selectedListSelectionModel = _selectedListDisplay.getSelectionModel();

		// add selection listeners and mouse listeners
		_selectedListSelectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				selectionUpdated();
			}
		});

		_selectedListDisplay.addMouseListener(new MouseListener());

		// pathname panel
		_currentPathnamePanel = createPathnamePanel(tableType, initialSearchByParts);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;

		if (_useTabbedPanes) {
			_tabbedPane.addTab(RMAIO.getFileFromPath(_dssFileName), null, _currentPathnamePanel, _dssFileName);
			if (!_currentPathnamePanel.isEmpty()) {
				int numb = _tabbedPane.getTabCount() - 1;
				_tabbedPane.setTabComponentAt(numb, new ButtonTabComponent(_tabbedPane));
			}
			add(_tabbedPane, gbc);
		} else {
			add(_currentPathnamePanel, gbc);
		}

	}

	/** builds the panel containing the selection buttons */
	protected void buildSelectionButtons() {

		// Panel
		_selectionButtonsPanel = new JPanel();
		_selectionButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 3));
		_selectionButtonsPanel.setBounds(0, 387, 734, 45);
		_selectionButtonsPanel.setFont(_dialogPlain11);
		_selectionButtonsPanel.setForeground(new Color(0, 0, 0));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(6, 0, 6, 0);

		add(_selectionButtonsPanel, gbc);

		// Select button
		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('l');
		_selectButton.setActionCommand("Select");
		_selectButton.setToolTipText("Add highlighted pathname(s) to selection list");
		_selectButton.setBounds(122, 10, 65, 25);
		_selectButton.setFont(_dialogPlain11);
		_selectButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_selectButton);
		_selectButton.setEnabled(false);

		_selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToSelection();
			}
		});

		// De-Select button
		_unselectButton = new JButton("De-Select");
		_unselectButton.setMnemonic('t');
		_unselectButton.setActionCommand("De-Select");
		_unselectButton.setToolTipText("Remove highlighted pathname(s) from the selection list");
		_unselectButton.setBounds(192, 10, 81, 25);
		_unselectButton.setFont(_dialogPlain11);
		_unselectButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_unselectButton);
		_unselectButton.setEnabled(false);

		_unselectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFromSelection();
			}
		});

		// Clear Selections button
		_clearSelectionButton = new JButton("Clear Selections");
		_clearSelectionButton.setMnemonic('C');
		_clearSelectionButton.setActionCommand("Clear Selections");
		_clearSelectionButton.setToolTipText("Remove all pathnames from the selection list");
		_clearSelectionButton.setBounds(278, 10, 59, 25);
		_clearSelectionButton.setFont(_dialogPlain11);
		_clearSelectionButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_clearSelectionButton);
		_clearSelectionButton.setEnabled(false);

		_clearSelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		});

		// Restore Selections button
		_restoreSelectionButton = new JButton("Restore Selections");
		_restoreSelectionButton.setMnemonic('R');
		_restoreSelectionButton.setActionCommand("Restore Selections");
		_restoreSelectionButton.setToolTipText("Restore pathnames from the previous selection list");
		_restoreSelectionButton.setBounds(342, 10, 73, 25);
		_restoreSelectionButton.setFont(_dialogPlain11);
		_restoreSelectionButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_restoreSelectionButton);
		_restoreSelectionButton.setEnabled(false);

		_restoreSelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restoreSelection();
			}
		});

		// Set Time Window Button
		_setTimeWindowButton = new JButton("Set Time Window");
		_setTimeWindowButton.setMnemonic('W');
		_setTimeWindowButton.setToolTipText("Set a Time Window for time series data sets");
		_setTimeWindowButton.setActionCommand("Set Time Window");
		_setTimeWindowButton.setBounds(492, 10, 119, 25);
		_setTimeWindowButton.setFont(_dialogPlain11);
		_setTimeWindowButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_setTimeWindowButton);
		_setTimeWindowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openTimeWindowDialog();
			}
		});

		// AddPathnames button
		_addPathnamesButton = new JButton("Add Pathnames");
		_addPathnamesButton.setMnemonic('A');
		_addPathnamesButton.setActionCommand("Add Pathnames");
		_addPathnamesButton.setToolTipText("Add selected pathnames to the current list");
		_addPathnamesButton.setBounds(342, 10, 73, 25);
		_addPathnamesButton.setFont(_dialogPlain11);
		_addPathnamesButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_addPathnamesButton);
		_addPathnamesButton.setEnabled(false);

		_addPathnamesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addPathnames();
			}
		});

		// ReplacePathnames button
		_replacePathnamesButton = new JButton("Replace Pathnames");
		_replacePathnamesButton.setMnemonic('R');
		_replacePathnamesButton.setActionCommand("Replace Pathnames");
		_replacePathnamesButton.setToolTipText("Replace the list with the selected pathnames");
		_replacePathnamesButton.setBounds(492, 10, 119, 25);
		_replacePathnamesButton.setFont(_dialogPlain11);
		_replacePathnamesButton.setForeground(new Color(0, 0, 0));
		_selectionButtonsPanel.add(_replacePathnamesButton);
		_replacePathnamesButton.setEnabled(false);

		_replacePathnamesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replacePathnames();
			}
		});
	}

	/**
	 * The handler is kept so panels built afterwards get it in createPathnamePanel.
	 */
	public void setTransferHandler(TransferHandler transferHandler) {
		_transferHandler = transferHandler;
		super.setTransferHandler(transferHandler);
		if (_selectedListDisplay != null) {
			_selectedListDisplay.setTransferHandler(_transferHandler);
		}

		if (_currentPathnamePanel != null) {
			_currentPathnamePanel.setTransferHandler(_transferHandler);
		}
	}

	/**
	 * sets a filter to exclude certain parts of the catalog
	 */
	public void setFilter(String pathFilter) {
		_currentPathnamePanel.setFilter(pathFilter);
	}

	/**
	 * Creates a pathname panel and sets its observer, selection mode, transfer
	 * handler and popup
	 */
	protected PathnamePanel createPathnamePanel(int tableType, boolean initialSearchByParts) {

		// Every panel created here gets the same side-list scroll pane and reports to this object
		// only. Observers added through addObserver before this panel existed are not attached to
		// it.
		PathnamePanel pathnamePanel = new PathnamePanel(_dssFileName, tableType, initialSearchByParts,
				_selectedScrollPane);
		pathnamePanel.addObserver(this);
		pathnamePanel.setForeground(new Color(0, 0, 0));
		// New panels copy the current path selection mode, so tabs opened later follow
		// setPathSelectionMode.
		if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
			pathnamePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else {
			pathnamePanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		// Handler and popup are stored in fields so that tabs created later pick them up here.
		if (_transferHandler != null) {
			pathnamePanel.setTransferHandler(_transferHandler);
		}
		if (_popup != null) {
			pathnamePanel.setPopup(_popup);
		}
		if (_observer != null) {
		}

		return pathnamePanel;
	}

	/**
	 * Sets selection path mode, SINGLE_PATH_SELECTION or MULTIPLE_PATH_SELECTION
	 */
	public void setPathSelectionMode(int mode) {
		_selectionMode = mode;
		setPathSelectionMode();
	}

	/**
	 * Applies the current selection path mode; single selection removes the
	 * selection list buttons
	 */
	public void setPathSelectionMode() {
		// Single selection removes every button that edits the selection list and hides the side
		// list. "Add Pathnames" becomes "Set Pathname". Switching back to multiple selection
		// restores neither.
		if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
			_currentPathnamePanel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Remove buttons
			if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
				_selectionButtonsPanel.remove(_selectButton);
				_selectionButtonsPanel.remove(_clearSelectionButton);
				_selectionButtonsPanel.remove(_unselectButton);
				_selectionButtonsPanel.remove(_restoreSelectionButton);
				_selectionButtonsPanel.remove(_replacePathnamesButton);
				_addPathnamesButton.setText("Set Pathname");
				_selectedScrollPane.setVisible(false);
			}
		} else {
			_currentPathnamePanel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
	}

	/** sets the visibility of the panel containing the selection buttons */
	public void setSelectionButtonsPanelVisible(boolean visible) {

		_selectionButtonsPanel.setVisible(visible);
	}

	/** returns the visibility of the panel containing the selection buttons */
	public boolean isSelectionButtonsPanelVisible() {

		return _selectionButtonsPanel.isVisible();
	}

	/** adds current pathname selection to the final selection list */
	public void addToSelection() {

		String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
		Pattern parsingPattern = Pattern.compile(parsingRegexp);

		// get current selection
		CombinedDataManager dataManager = _currentPathnamePanel.getDataManager();
		String strUrl = "";
		DataReferenceSet drs = _currentPathnamePanel.getSelectedPathnames();
		if (drs.size() == 0) {
			return;
		}

		// remote
		if (dataManager.isRemote()) {
			try {
				// Get host and port for each pathname
				strUrl = dataManager._dataManagerRemote.getRemoteDSSManager().getServerUrl();
				Matcher m = parsingPattern.matcher(strUrl);
				if (m.matches() && m.groupCount() == 4) {
					String host = m.group(2);
					String port = m.group(3);
					// A non-numeric port throws NumberFormatException. The generic catch below
					// logs it at FINE, so the pathnames are still added, without host or port.
					Integer iPort = Integer.parseInt(port);
					for (int i = 0; i < drs.size(); i++) {
						DataReference dataSet = drs.elementAt(i);
						dataSet.setHost(host);
						dataSet.setPort(iPort);
					}
				}

			} catch (RemoteException e) {
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.FINE, "Error connecting to remote dss manager.", e);
			} catch (Exception ex) {
				Logger logger = Logger.getLogger(this.getClass().getName());
				logger.log(Level.FINE, "Error retrieving remote data.", ex);
			}
		}

		booleanContainer applyAll = new booleanContainer();
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		// timesSet is false when the dialog holds no window. Entries then keep their own times.
		boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

		// add current selection to global selection, but don't allow
		// duplicates
		if (_selectionList.size() == 0) {
			_selectionList.addAll(drs);
		} else {
			for (int i = 0; i < drs.size(); i++) {
				DataReference dataSet = drs.elementAt(i);
				// Duplicates are detected by nominal pathname text, not by object identity. The
				// same path with another time window still counts as already selected.
				String pathname = dataSet.getNominalPathname();
				if (!_selectionList.containsString(pathname)) {
					if (timesSet) {
						dataSet.setTimeWindow(startTime, endTime);
					}

					// In single selection each new pathname first empties the list, so only the
					// last non-duplicate of the batch is kept.
					if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
						_selectionList.removeAllElements();
					}

					_selectionList.addElement(dataSet);
				}
			}
		}

		// Clears the table highlight once the rows are copied, so pressing Select again does not
		// offer the same rows.
		_currentPathnamePanel.clearSelection();
		// Setting the list data again installs a fresh model, so the JList shows the changed
		// vector. Changing _selectionList alone fires no list event.
		_selectedListDisplay.setListData(_selectionList);
		selectionUpdated();
		_currentPathnamePanel.revalidate();
	}

	/** adds a DataReferenceSet pathname to selection list */
	public void addToSelection(DataReferenceSet drs) {
		addToSelection(drs, -1);
	}

	/** adds a DataReferenceSet pathname to selection list */
	public void addToSelection(DataReferenceSet drs, int idx) {
		if (drs.size() == 0) {
			return;
		}

		// add selection to global list, but don't allow duplicates
		for (int i = 0; i < drs.size(); i++) {
			DataReference dataSet = drs.get(i);
			// Here the duplicate key is toString(). The other add paths compare the nominal
			// pathname or the raw pathname text.
			String pathname = dataSet.toString();
			if (!_selectionList.containsString(pathname)) {
				// Any idx outside 0..size appends, including the default -1. For example, with 3
				// entries both idx 3 and idx 7 add at the end, while idx 0 inserts first. Each
				// entry of a batch goes into the same idx, so later entries of drs land ahead of
				// earlier ones.
				if (idx < 0 || idx > _selectionList.size()) {
					_selectionList.addElement(dataSet);
				} else {
					_selectionList.add(idx, dataSet);
				}
			}
		}

		_currentPathnamePanel.clearSelection();
		_selectedListDisplay.setListData(_selectionList);
		selectionUpdated();
		repaint();
	}

	/** adds a pathname to the final selection list */
	public void addToSelection(String pathname) {

		booleanContainer applyAll = new booleanContainer();
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);

		// add pathname to global selection, but don't allow duplicates
		if (!_selectionList.containsString(pathname)) {
			DataReference dataSet = new DataReference(pathname, _dssFileName);
			if (timesSet) {
				dataSet.setTimeWindow(startTime, endTime);
			}

			if (_selectionMode == SelectionAndFilterPanel.SINGLE_PATH_SELECTION) {
				_selectionList.removeAllElements();
			}

			_selectionList.addElement(dataSet);

		}

		_selectedListDisplay.setListData(_selectionList);
		selectionUpdated();
		repaint();
	}

	/** adds all Pathnames to the final selection list */
	public void selectAll() {

		booleanContainer applyAll = new booleanContainer();
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		boolean timesSet = _timeWindowDialog.getTimeWindow(startTime, endTime, applyAll);
		DataReferenceSet dataReferenceSet = _currentPathnamePanel.getAllPathnames();

		// apply the time window to all pathnames
		if (timesSet) {
			for (int i = 0; i < dataReferenceSet.size(); i++) {
				DataReference dataSet = dataReferenceSet.elementAt(i);
				dataSet.setTimeWindow(startTime, endTime);
			}
		}

		// add to global selection, but don't allow duplicates
		if (_selectionList.size() == 0) {
			_selectionList.addAll(dataReferenceSet);
		} else {

			// Walks backwards so that remove(i) only shifts entries already visited. This removes
			// the duplicates from the set getAllPathnames returned before appending the rest.
			for (int i = dataReferenceSet.size() - 1; i >= 0; i--) {
				DataReference dataSet = dataReferenceSet.elementAt(i);
				if (_selectionList.containsString(dataSet.pathname())) {
					dataReferenceSet.remove(i);
				}
			}

			_selectionList.addAll(dataReferenceSet);
		}

		_currentPathnamePanel.clearSelection();
		_selectedListDisplay.setListData(_selectionList);
		selectionUpdated();
		repaint();
	}

	/** removes current pathname selection from the final selection list */
	public void removeFromSelection() {
		if (_selectedListDisplay.isSelectionEmpty()) {
			return;
		}

		// remove current selection from final selection list
		Object[] selected = _selectedListDisplay.getSelectedValues();
		if (selected.length == 0) {
			return;
		}
		for (int i = 0; i < selected.length; i++) {
			DataReference dr = (DataReference) selected[i];
			// Looks the entry up by its text, not by reference. Each removed entry is appended to
			// the previous list so Restore Selections can bring it back.
			int j = _selectionList.indexOfString(selected[i].toString());
			if (j >= 0) {
				_selectionList.removeElementAt(j);
				_previousSelectionList.add(selected[i]);
			}
		}
		_selectedListDisplay.setListData(_selectionList);
		selectionUpdated();
		repaint();
	}

	/** removes all pathnames from the final selection list */
	public void clearSelection() {

		// The previous list is replaced only when there is something to clear. Clearing an empty
		// list keeps the earlier snapshot available for Restore.
		if (_selectionList.size() > 0) {
			// keep track of previous selection, for Restore Button
			_previousSelectionList.removeAllElements();
			for (int i = 0; i < _selectionList.size(); i++) {
				_previousSelectionList.addElement(_selectionList.get(i));
			}

			_selectionList.removeAllElements();
			_selectedListDisplay.setListData(_selectionList);

			// enable Restore button
			if (_previousSelectionList.size() > 0) {
				_restoreSelectionButton.setEnabled(true);
			} else {
				_restoreSelectionButton.setEnabled(false);
			}
		}

		selectionUpdated();
		repaint();
	}

	/** restores pathnames from the previous selection */
	void restoreSelection() {
		for (int i = 0; i < _previousSelectionList.size(); i++) {
			// Uses equals rather than a text match, so an entry already in the list by value is
			// not added twice. Restore empties the previous list, so it works once per snapshot.
			if (!_selectionList.contains(_previousSelectionList.get(i))) {
				_selectionList.addElement(_previousSelectionList.get(i));
			}
		}

		_selectedListDisplay.setListData(_selectionList);
		_previousSelectionList.removeAllElements();
		selectionUpdated();
		_restoreSelectionButton.setEnabled(false);
		repaint();

	}

	public void setDividerLocation(int dividerLoc) {
		_currentPathnamePanel.setDividerLocation(dividerLoc);
	}

	public int getDividerLocation() {
		return _currentPathnamePanel.getDividerLocation();
	}

	/**
	 * update the selection buttons
	 */
	void updateSelectionButtons() {
		// enable/disable Select button
		if (_currentPathnamePanel.getSelectedPathnamesSize() == 0) {
			_selectButton.setEnabled(false);
		} else {
			_selectButton.setEnabled(true);
		}

		// enable/disable De-Select button
		if (_selectedListDisplay.isSelectionEmpty()) {
			_unselectButton.setEnabled(false);
		} else {
			_unselectButton.setEnabled(true);
		}

		// enable/disable Clear Selections button
		if (_selectedListDisplay.getModel().getSize() == 0) {
			_clearSelectionButton.setEnabled(false);
		} else {
			_clearSelectionButton.setEnabled(true);
		}

		// enable/disable Add and Replace Pathnames button
		if (getSelectedPathnamesSize() > 0) {
			_addPathnamesButton.setEnabled(true);
			_replacePathnamesButton.setEnabled(true);
		} else {
			_addPathnamesButton.setEnabled(false);
			_replacePathnamesButton.setEnabled(false);
		}
	}

	/**
	 * get the time window set using the TimeWindowDialog
	 */
	public boolean getTimeWindow(HecTime startTime, HecTime endTime) {
		booleanContainer applyToAll = new booleanContainer();
		return _timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll);

	}

	/**
	 * used by Observers to pass actions to each other
	 */
	public void update(Observable o, Object arg) {

		if (arg instanceof ActionEvent) {
			ActionEvent event = (ActionEvent) arg;
			String eventName = event.getActionCommand();

			if (eventName.compareTo("timesUpdated") == 0) {
				// set time window
				if (_timeWindowDialog != null) {
					HecTime startTime = new HecTime();
					HecTime endTime = new HecTime();
					booleanContainer applyToAll = new booleanContainer();
					_timeWindowDialog.getTimeWindow(startTime, endTime, applyToAll);
					// The new window is copied onto existing list entries only when "apply to all"
					// is set. The event is still passed on either way.
					setDataTimeWindow(startTime, endTime, applyToAll.value);

					if (_observer != null) {
						_observer.notifyObservers(event);
					}
				}
			} else if (eventName.compareTo("pathnameSelected") == 0) {
				// update selection buttons
				selectionUpdated();
			} else if (eventName.compareTo("pathnamesShownUpdated") == 0) {
				// update the buttons
				selectionUpdated();
			} else if (eventName.compareTo("runDefaultSelection") == 0) {
				runDefaultSelection();
			} else if (eventName.compareTo("pathnameSetInSearch") == 0) {
				// pathname set in search
				setPathnameInSearch();
			} else if (eventName.compareTo("searchByPathname") == 0) {
				setSearchByPartsMethod(true);
			} else if (eventName.compareTo("searchByString") == 0) {
				setSearchByPartsMethod(false);
			}
		}
	}

	/*===========================================================================*/
	/** ListSelectionListener methods */
	/*===========================================================================*/

	/** adds a listener to the selection list */
	public void addListSelectionListener(ListSelectionListener listener) {

		_selectedListSelectionModel.addListSelectionListener(listener);
	}

	/** removes a listener from the selection list */
	public void removeListSelectionListener(ListSelectionListener listener) {

		_selectedListSelectionModel.removeListSelectionListener(listener);
	}

	/** returns the selection list */
	public JList getSelectionList() {

		return _selectedListDisplay;
	}

	/*===========================================================================*/
	/** shifting */
	/*===========================================================================*/

	/** moves currently selected item to the top of the list */
	public void moveTop() {

		// These moves expect exactly one selected row. With none, getSelectedIndex is -1 and
		// remove fails. moveUp at row 0 and moveDown at the last row also fail, which is why the
		// popup disables those items.
		int sel = _selectedListDisplay.getSelectedIndex();
		Object obj = _selectionList.remove(sel);
		_selectionList.add(0, obj);

		_selectedListDisplay.setListData(_selectionList);
		_selectedListDisplay.clearSelection();
		_selectedListDisplay.setSelectedIndex(0);

		repaint();
	}

	/** moves currently selected item up on the list */
	public void moveUp() {

		int sel = _selectedListDisplay.getSelectedIndex();
		Object obj = _selectionList.remove(sel);
		_selectionList.add(sel - 1, obj);

		_selectedListDisplay.setListData(_selectionList);
		_selectedListDisplay.clearSelection();
		_selectedListDisplay.setSelectedIndex(sel - 1);

		repaint();
	}

	/** moves currently selected item down on the list */
	public void moveDown() {

		int sel = _selectedListDisplay.getSelectedIndex();
		Object obj = _selectionList.remove(sel);
		_selectionList.add(sel + 1, obj);

		_selectedListDisplay.setListData(_selectionList);
		_selectedListDisplay.clearSelection();
		_selectedListDisplay.setSelectedIndex(sel + 1);

		repaint();
	}

	/** moves currently selected item to the bottom of the list */
	public void moveBottom() {

		int sel = _selectedListDisplay.getSelectedIndex();
		Object obj = _selectionList.remove(sel);
		_selectionList.add(obj);

		_selectedListDisplay.setListData(_selectionList);
		_selectedListDisplay.clearSelection();
		// Keeps the moved entry highlighted at its new place.
		_selectedListDisplay.setSelectedIndex(_selectionList.size() - 1);

		repaint();
	}

	/*===========================================================================*/
	/** inner MouseListener class to handle mouse clicks in the list */
	/*===========================================================================*/

	class MouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			Object object = event.getSource();
			if (object == _selectedListDisplay) {
				// A double click removes the highlighted rows from the list. A right click opens
				// the popup.
				if (event.getClickCount() >= 2) {
					removeFromSelection();
				} else if (SwingUtilities.isRightMouseButton(event)) {
					displayPopup(event, _selectedListDisplay);
				}
			}
		}
	}

	public String getDssFileName() {

		return _dssFileName;
	}

	public void setPopupDeleteActionVisible(boolean visible) {
		_popupDeleteActionVisible = visible;
		_currentPathnamePanel.setPopupDeleteActionVisible(visible);
	}

}
