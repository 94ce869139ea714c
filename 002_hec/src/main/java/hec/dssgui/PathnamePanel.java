package hec.dssgui;

import hec.util.ElapsedTime;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import rma.swing.table.TablePrintManager;

/**
 * PathnamePanel is the major GUI component.  It contains a PathnameFilterPanel, a pathname table in a JScrollPane,
 * and a JScrollPane for the selected pathnames.
 *
 */
public class PathnamePanel extends JPanel {

    protected JPanel  jPanelPathList;
    protected PathnameFilterPanel  _pathnameFilterPanel;
    protected JScrollPane  _pathnameScrollPane;
    protected JScrollPane  _selectedScrollPane;
    protected JSplitPane        _splitPane;
    
    // Pathname table associated models
    protected BasePathnameTableModel _tableModel;
    protected ListSelectionModel _pathnameListSelectionModel;
    protected PathnameTable  _pathnameTable;

    protected String _dssFileName;   // dss file name for this panel, null is current panel
    protected String _programName;

    /** The type of table view for the pathname list
     *
     * See {@link PathnamePanel#newTableView(int, String)} for the values this variable can take.
     */
    protected int          _listTableType;

    /**
     * Sends ActionEvents with the command "pathnameSelected" or "runDefaultSelection"; the filter
     * panel keeps its own observer list.
     */
    protected ObservableClass  _observer;
    
    protected JPopupMenu  _popup;

    protected TransferHandler _transferHandler=null;

    /**
     * Summed height of the split pane's children at the last resize; a resize that leaves it
     * unchanged is taken as a divider drag.
     */
    protected int _previousSplitPaneHeight=0;

    /**
     * Divider position as a fraction of the split height, reapplied whenever that height changes;
     * only values between 0.05 and 0.95 are stored.
     */
    protected double _dividerLocation=0.8;

    /**
     * Remembered so that a parts or list model created later by newTableView gets the same
     * headers.
     */
    protected String []                _partColumns=null;
    protected String                    _listColumn=null;

    private boolean    _popupDeleteActionVisible = true;


    static Font _dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
    static Font _dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
    
    /**
     * Constructor
     * @param programName -- name of calling program
     * @param initialTableType -- initial table type
     * @param searchByParts -- true if user is searching by parts
     * @param selectedScrollPane -- component to be used at bottom of split panel
     */
    public PathnamePanel(String programName, int initialTableType, boolean searchByParts,
        JScrollPane selectedScrollPane) {
        _programName = programName;
        _listTableType = initialTableType;
        _selectedScrollPane = selectedScrollPane;
        _observer = new ObservableClass();

        // The table must exist before build(), which calls newTableView to set its model and wraps
        // it in the scroll pane. selectedScrollPane must not be null, because build() adds a
        // listener to it.
        buildTable();
        build(searchByParts);

    }
    
    /**
     * Populate PathnamePanel with the passed in user information
     * @param  pathnameList       The array of pathnames
     * @param  startDateList      The array of the starting dates associated with each pathname
     * @param  endDateList        The array of the ending dates associated with each pathname
     * @param  dataManager        The single or remote data manager class for this dss file
     */
    public void setPathnameList(String[] pathnameList, int[] startDateList,
        int[] endDateList, CombinedDataManager dataManager) {

        if (ListSelection.debug) {
            int len;
            if (pathnameList == null) len = -1;
            else len = pathnameList.length;
            System.out.println("Enter PathnamePanel.setPathnameList(), list length = " + len);
        }

        // Read before the model is rebuilt and restored afterwards, so loading a new list keeps
        // the split where it was.
        int divider = getDividerLocation();

        // A null list leaves the current contents and column widths untouched.
        if (pathnameList != null && _tableModel != null) {
            _tableModel.setPathnameList(pathnameList, startDateList, endDateList, dataManager);
            _tableModel.buildList();
            if (_pathnameFilterPanel != null) {
                _pathnameFilterPanel.setTableModel(_tableModel);
            }
            setDividerLocation(divider);
        }

        if (pathnameList != null) {
            adjustTableWidths();
        }
    }

    /**
     * Set a new type table view
     * @param  tableType    An integer indicating one of the following table view types;<br>
     * <ul>
     * <li>0 is the list view</li>
     * <li>1 is the pathname parts view</li>
     * <li>2 is the condensed pathname parts view</li>
     * <li>3 is the condensed pathname parts view with collections grouped in one row</li>
     * <li>4 is the view used when there are no pathnames</li>
     * <li>5 is the unsorted list view</li>
     * </ul>
     * @param dssFileName DSS filename if this table view is different from the filter panel view
     */
    public void newTableView(int tableType, String dssFileName) {

        if (ListSelection.debug) {
            System.out.println("Enter PathnamePanel.newTableView() " + ElapsedTime.elapsedTimeDescription(true));
        }

        _listTableType = tableType;
        _dssFileName = dssFileName;
        // When the current model already has the requested type it is kept with its data, sorter
        // and selection; only its column names or grouping flag are updated.
        boolean sameModel = false;

        if (_listTableType == 0) {
            if (_tableModel instanceof PathnameListTableModel)
                sameModel = true;
            else
                _tableModel = new PathnameListTableModel();
            if (_listColumn != null)
                ((PathnameListTableModel)_tableModel).setColumnName(_listColumn);
            }
        else if (_listTableType == 2) {
            if (_tableModel instanceof CondensedPathnameTableModel)
                sameModel = true;
            else
                _tableModel = new CondensedPathnameTableModel();
            ((CondensedPathnameTableModel)_tableModel).setUseCollectionGroups(false);
        }
        else if (_listTableType == 3) {
            if (_tableModel instanceof CondensedPathnameTableModel)
                sameModel = true;
            else
                _tableModel = new CondensedPathnameTableModel();
            ((CondensedPathnameTableModel)_tableModel).setUseCollectionGroups(true);
        }
        else if (_listTableType == 1) {
            // A condensed model is not reused here, so switching from a condensed view to the
            // parts view always builds a fresh parts model.
            if (_tableModel instanceof PathnamePartsTableModel &&
                !(_tableModel instanceof CondensedPathnameTableModel))
                sameModel = true;
            else
                _tableModel = new PathnamePartsTableModel();
            if (_partColumns != null)
                ((PathnamePartsTableModel)_tableModel).setColumnNames(_partColumns);
        }
        else if (_listTableType == 4) {
            if (_tableModel instanceof NoPathnamesTableModel)
                sameModel = true;
            else
                _tableModel = new NoPathnamesTableModel();
        }
        else if (_listTableType == 5) {
            if (_tableModel instanceof UnsortedListTableModel)
                sameModel = true;
            else
                _tableModel = new UnsortedListTableModel();
        }


        // Set the table model to the new one
        if (!sameModel) {
            // An unrecognised type leaves _tableModel as it was but still reinstalls it with a new
            // sorter and a cleared selection.
            if (_tableModel != null)
                _pathnameTable.setModel(_tableModel);

            // These two types get no sorter: the unsorted view keeps model order and the empty
            // view has nothing to sort.
            if (_tableModel instanceof UnsortedListTableModel ||
                _tableModel instanceof NoPathnamesTableModel)
                _pathnameTable.setRowSorter(null);
            else {
                RowSorter<BasePathnameTableModel> sorter = new TableRowSorter<>(_tableModel);
                _pathnameTable.setRowSorter(sorter);
            }
            // Selected view rows would point at rows of the old model, so the selection is
            // dropped.
            _pathnameTable.clearSelection();
        }
    }

    /**
     * Sets the transferHandler that is used to handle importing and exporting
     * of this component.
     * @param transferHandler used to handle importing and exporting
     */
    @Override
    public void setTransferHandler(TransferHandler transferHandler) {
        // Stored so the handler can be passed on to the table, which handles drags from its own
        // rows. The table is null only before buildTable runs.
        this._transferHandler = transferHandler;
        super.setTransferHandler(transferHandler);
        if (this._pathnameTable != null) {
            this._pathnameTable.setTransferHandler(this._transferHandler);
        }
    }

    public String getDssFileName() {
        return _dssFileName;
    }

    /** Determines if this pathname panel is empty.
     *
     * @return TRUE if this panel is empty. FALSE otherwise.
     */
    public boolean isEmpty() {
        // A non-empty file name makes the panel count as non-empty even with no rows. build()
        // starts with "", so a new panel is empty.
        if ((_dssFileName != null) && (_dssFileName.length() != 0)) {
            return false;
        }
        else if ((_pathnameTable != null) && (_pathnameTable.getRowCount() != 0)) {
            return false;
        }
        return true;
    }

    /**
     * Get TableModel class for this table
     * @return the table model for the pathname list
     */
    public BasePathnameTableModel getTableModel() {
        return _tableModel;
    }

    /** Informs the table model that a new pathname list has been realized.
     *
     */
    public void pathnameListUpdated() {
        if(ListSelection.debug) {
            System.out.println("Enter PathnamePanel.pathnameListUpdated() " +ElapsedTime.elapsedTimeDescription(true));
        }
        _tableModel.fireTableDataChanged();
    }

    /**
     * Return the number of pathnames displayed in the table, filtered size if filtered, whole size if not filtered
     * @return number of pathnames displayed
     */
    public int getPathnamesDisplayedSize() {
        return _tableModel.getPathnamesDisplayedSize();
    }

    /**
     * Return the list of pathnames
     * @return String [] of pathnames
     */
    public String[] getPathnameList() {
        return _tableModel.getPathnameList();
    }

     /**
      * Return the list of starting dates
      * @return integer array of starting dates
      */
    public int[] getStartDateList() {
        return _tableModel.getStartDateList();
    }

    /**
     * Return the list of ending dates
     * @return integer array of ending dates
     */
    public int[]getEndDateList() {
        return _tableModel.getEndDateList();
    }

    /**
     * Gets the filter for the specific part (index start at 0)
     * @param partNumber
     * @return the filter selection for the part
     */
    public String getFilterSelection(int partNumber) {
        return _pathnameFilterPanel.getFilterSelection(partNumber);
    }

    /**
     * Returns the type of table view for this table
     *
     * See {@link PathnamePanel#newTableView(int, String)} for
     * values this variable can take.
     *
     * @return Integer representing the table view.
     */
    public int getTableType() {
        return _listTableType;
    }

    /**
     * Return the number of selected pathnames in the pathname list table
     * @return integer of selected pathnames in table
     */
    public int getSelectedPathnamesSize() {
        return _pathnameTable.getSelectedPathnamesSize();
    }

    /**
     * Return the selected pathnames as a vector
     * @return DataReferenceSet of selected pathnames
     */
    public DataReferenceSet getSelectedPathnames( ) {
        String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
        Pattern parsingPattern = Pattern.compile(parsingRegexp);
        String strUrl="";

        DataReferenceSet drs = _pathnameTable.getSelectedPathnames();
        CombinedDataManager dataManager = getDataManager();
        // For a remote file every selected reference gets the server's host and port. Local
        // references are returned as the table built them.
        if(dataManager.isRemote()) {
            try {
                strUrl = dataManager._dataManagerRemote.getRemoteDSSManager().getServerUrl();
                Matcher m = parsingPattern.matcher(strUrl);
                if(m.matches() && m.groupCount() == 4) {
                    String host = m.group(2);
                    String port = m.group(3);
                    // A non-numeric port throws before the loop, so no reference is changed and
                    // the failure is only logged at FINE.
                    Integer iPort = Integer.parseInt(port);
                    for(int i = 0; i < drs.size(); i++) {
                        DataReference dataSet = drs.elementAt(i);
                        dataSet.setHost(host);
                        dataSet.setPort(iPort);
                    }
                }
            }
            catch(RemoteException e) {
                Logger logger = Logger.getLogger(getClass().getName());
                logger.log(Level.FINE, "Error connecting to remote dss manager.", e);
            }
            catch (Exception ex) {
                Logger logger = Logger.getLogger(getClass().getName());
                logger.log(Level.FINE, "Error retrieving remote data.", ex);
            }
        }
        return drs;
    }

    /**
     * Clear the selected rows in the pathname list
     */
    public void clearSelection() {
        _pathnameTable.clearSelection();
    }

    /**
     * Returns the first selected pathname in pathname table
     *
     * @return String  The first selected pathname.
     */
    public String getFirstSelectedPathname() {
        return _pathnameTable.getFirstSelectedPathname();
    }

    public JScrollPane getPathnameScrollPane() {
        return _pathnameScrollPane;
    }

    /**
     * Returns the pathnames contained in the filtered pathname table
     *
     * @return DataReferenceSet of all filtered pathnames.
     */
    public DataReferenceSet getAllPathnames( ) {
        // Walks the model rows in model order, not the sorted view order, and gives every
        // reference this panel's file name.
        DataReferenceSet drs = new DataReferenceSet();

        for (int i=0; i<_tableModel.getRowCount(); i++) {
            DataReference dataSet = new DataReference(
                _tableModel.getNominalPathname(i),
                _dssFileName,
                _tableModel.getCondensedReference(i));
            drs.add(dataSet);
        }
        return drs;
    }

    /**
     * Print Catalog tables
     * @param  showPreview  boolean indicating if preview window should be shown
     */
    public void printCatalog(boolean showPreview) {
        JTable pathTable = _pathnameTable;
        String title = _dssFileName;
        boolean preview = showPreview;

        // invokeLater runs this Runnable's run() on the event dispatch thread; the Thread object
        // itself is never started.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                TablePrintManager printManager = new TablePrintManager(pathTable);
                printManager.getPrintProperties().title = title;
                if (preview)
                    printManager.printPreview();
                else
                    printManager.printData();
            }
        });
        SwingUtilities.invokeLater(thread);
    }

    /**
     * Build the GUI (except for the pathname table).  Register listeners; make each component
     * visible to the user.
     */
    protected void build(boolean searchByParts) {
        setLayout(new GridBagLayout());

        _pathnameFilterPanel = new PathnameFilterPanel(_programName);
        _pathnameFilterPanel.setFont(_dialogPlain12);
        _pathnameFilterPanel.setSearchMethod(searchByParts);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4,0,4,0);
        add(_pathnameFilterPanel, gbc);

        // Now that the filter panel is set, we can build the initial table
        newTableView(_listTableType, "");

        // Make the scroll pane for the pathname table
        _pathnameScrollPane = new JScrollPane(_pathnameTable);
        // Keeps the table at least 80 pixels tall when the divider is dragged down.
        _pathnameScrollPane.setMinimumSize(new Dimension(300,80));

        // build the splitpane with the two scrollpanes
        _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _pathnameScrollPane, _selectedScrollPane);
        _splitPane.setDividerSize(4);
        // Before the pane is shown this yields position 0. The resize listener applies
        // _dividerLocation once the panes have a size.
        _splitPane.setDividerLocation(.8);
        // Both panes report resizes, and either one triggers the proportion check in
        // ComponentAdapter.
        _pathnameScrollPane.addComponentListener(new ComponentAdapter());
        _selectedScrollPane.addComponentListener(new ComponentAdapter());

        // Now add the splitpane to the panel
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0,0,0,0);

        add(_splitPane, gbc);
    }

    /**
     * Build the pathname table objects from BasePathnameTableModel.
     */
    protected void buildTable() {
        _pathnameTable = new PathnameTable();
        _pathnameTable.setDragEnabled(true);
        _pathnameTable.setFont(_dialogPlain11);


        _pathnameListSelectionModel = _pathnameTable.getSelectionModel();
        _pathnameListSelectionModel.addListSelectionListener(
        new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Observers hear only the final selection, not every step of a drag.
                    if (!e.getValueIsAdjusting())
                        pathnameSelected();
                }
             });

        MouseListener aMouseListener = new MouseListener();
        _pathnameTable.addMouseListener(aMouseListener);
        if (_transferHandler != null) {
            this._pathnameTable.setTransferHandler(this._transferHandler);
        }
    }

    /**
     * Set the names of the six columns of the pathname parts table.
     * @param partColumns List of six column part names
     */
    public void setColumnNamesForPartsTable(String [] partColumns) {
        // Kept so the names still apply after a later switch to the parts view.
        _partColumns = partColumns;
        if (_tableModel instanceof PathnamePartsTableModel)
            ((PathnamePartsTableModel)_tableModel).setColumnNames(partColumns);
    }

    /**
     * Set the name of the list view column for the list in the ListSelection
     * @param listColumn
     */
    public void setColumnNameForListTable(String listColumn) {
        _listColumn = listColumn;
        if (_tableModel instanceof PathnameListTableModel)
            ((PathnameListTableModel)_tableModel).setColumnName(listColumn);
    }

    /**
     * Sets the names on the boxes/filters for each of the parts.
     * This method should be called before the first call to setPathnameList.
     * @param names
     */
    public void setPartNamesForFilter(String [] names) {
        _pathnameFilterPanel.setLabelNames(names);
    }

    public void catalogUpdated() {
        _pathnameFilterPanel.catalogUpdated();
    }

    /**
     * Set whether searching by label or parts
     * @param searchByParts
     */
    public void setSearchMethod(boolean searchByParts) {
        _pathnameFilterPanel.setSearchMethod(searchByParts);
    }

    /**
     * Get whether the search method is by part or by label
     * @return true if searching by parts
     */
    public boolean getSearchMethod() {
        return this._pathnameFilterPanel.getSearchMethod();
    }

    /**
     * Reset the search filter to empty
     */
    public void resetSearchString() {
        _pathnameFilterPanel.reset();
    }

    /**
     * Return the data manager for this table model
     * @return the data manager
     */
    public CombinedDataManager getDataManager() {
        return _tableModel.getDataManager();
    }

    /**
     * Set the filter string for the table and re-apply the filter
     * @param pathFilter
     */
    public void setFilter(String pathFilter) {
        _pathnameFilterPanel.setFilter(pathFilter);
    }

    /**
     * Sets the selection mode of the pathname table
     * @param mode
     */
    protected void setSelectionMode(int mode) {
        _pathnameTable.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Adjust the table column widths to fill the available space.
     */
    protected void adjustTableWidths() {
        if (ListSelection.debug) {
            System.out.println("Enter PathnamePanel.adjustTableWidths() " +
                ElapsedTime.elapsedTimeDescription(true));
        }
        TableColumn column = null;
        int totalPartLength = 0;
        // Sized for at most seven columns, the parts view's count.
        int[] length = new int[7];
        Dimension dim = _pathnameTable.getPreferredScrollableViewportSize();
        int panelWidth = dim.width;
        int maxLengths[] = _tableModel.getMaxLengths();

        for (int i = 0; i < _tableModel.getColumnCount(); i++) {
            length[i] = maxLengths[i];
            column = _pathnameTable.getColumnModel().getColumn(i);

            // A floor of 8 keeps narrow columns readable and keeps totalPartLength above zero
            // whenever there are columns.
            if (length[i] < 8) length[i] = 8;

            // Column 4 of the condensed views, and column 6 when collections are grouped, get at
            // least 26.
            if (i == 4  &&  _listTableType == 2) {
                if (length[i] < 26)  length[i] = 26;
            }
            
            if (i == 4  &&  _listTableType == 3) {
                if (length[i] < 26)  length[i] = 26;
            }

            if (i == 6  &&  _listTableType == 3) {
                if (length[i] < 26)  length[i] = 26;
            }


            totalPartLength = totalPartLength + length[i];
        }

        // Pixels per length unit. Column 0's length is counted in the total even though that
        // column is fixed at 70 pixels below.
        float ratio = (float)panelWidth / (float)totalPartLength;
        int totalWidth = 0;
        for (int i = 0; i < _tableModel.getColumnCount(); i++) {

            column = _pathnameTable.getColumnModel().getColumn(i);
            int width;
            if (i == 0) {
                width = 70;
            }
            else {
                // 70% follows the content length and 30% is an equal share. For example, with a
                // 700 pixel panel, seven columns and a total length of 140, the ratio is 5, so a
                // column of length 20 gets 20*5*0.7 + 700/7*0.3 = 70 + 30 = 100 pixels.
                width = (int)((float)length[i] * ratio * .70 + ((float)panelWidth / (float)_tableModel.getColumnCount() * .30));
            }

            if (i < _tableModel.getColumnCount()-1) {
                column.setPreferredWidth(width);
                totalWidth = totalWidth + width;
                if (i == 0) { // don't allow adjustment to first column
                    column.setMaxWidth(70);
                    column.setMinWidth(70);
                }
            }
            else {
                // The last column takes whatever is left, so the preferred widths add up to the
                // viewport width.
                column.setPreferredWidth(panelWidth - totalWidth);
            }
        }
    }

    /**
     * Adds the specified observer to the list of observers for this object, provided that it is not the same as some
     * observer already in the list.
     * @param o
     */
    public void addObserver(Observer o) {
        // The observer is also registered on the filter panel, but removeObserver and done() only
        // clear this panel's list.
        if (_observer != null) {
            _observer.addObserver(o);

            // add the observer for the filter panel
            _pathnameFilterPanel.addObserver(o);
        }
    }

    /**
     * Deletes an observer from the set of observers of this object. Passing null to this method will have no effect.
     * @param o
     */
    public void removeObserver(Observer o) {
        if (_observer != null)
            _observer.deleteObserver(o);
    }

    /**
     * Clears the observer list so that this object no longer has any observers.
     */
    public void done() {
        if (_observer != null) {
            _observer.deleteObservers();
        }
    }

    /**
     * Inform the observers (if any) that the pathname selection has changed.
     */
    protected void pathnameSelected() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "pathnameSelected");
        if (_observer != null)
            _observer.notifyObservers(event);
    }

    /**
     * Inform the observers (if any) that the default catalog selection is being used.
     */
    protected void runDefaultSelection() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "runDefaultSelection");
        if (_observer != null)
            _observer.notifyObservers(event);
    }

    /**
     * Method used to set the JPopupMenu for this class.
     * @param popup
     */
    public void setPopup(JPopupMenu popup) {
        _popup = popup;
    }

    /**
     * Display the popup menu.
     * @param event
     * @param invoker
     */
    protected void displayPopup(MouseEvent event, Component invoker) {

        // _popup must be set and hold at least three items, since the last three are always
        // hidden.
        int n = _popup.getComponentCount();

        // Show or hide the delete menu item
        Component deleteMenuItem = null;
        for (int ii = 0 ; ii < n ; ii++) {
            // The delete item is found by its component name, not its label text, so it must have
            // been given the name "Delete".
            if ("Delete".equals(_popup.getComponent(ii).getName())) {
                deleteMenuItem = _popup.getComponent(ii);
                deleteMenuItem.setVisible(_popupDeleteActionVisible);
            }
        }

        // Hide the last three menu items
        for (int i = n-3; i < n; i++) {
            _popup.getComponent(i).setVisible(false);
        }

        int x = event.getX();
        int y = event.getY();

        // check to if adequate room to show entire popup, else move window
        Dimension dim = _popup.getPreferredSize();

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension scrnsiz = toolkit.getScreenSize();

        // allow 50 pixels for bottom toolbar
        Point pt0 = invoker.getLocationOnScreen();
        int windowsToolBarHeight = 50;
        // Moves the popup up by however far it would reach past the screen bottom minus 50 pixels.
        // For example, with a 1080 pixel screen, invoker top 600, click y 300 and popup height 250:
        // 1080 - 1200 = -120, so y becomes 180.
        int offset = scrnsiz.height - (pt0.y + y + dim.height + windowsToolBarHeight);
        if (offset < 0) {
            y = y + offset;
        }
        _popup.show(invoker, x, y);
    }

    /**
     * Sets the divider location for the split pane.
     * @param dividerLoc
     */
    public void setDividerLocation(int dividerLoc) {
        if (_splitPane != null) {
            if (_selectedScrollPane != null)
                _splitPane.setBottomComponent(_selectedScrollPane);

            _splitPane.setDividerLocation(dividerLoc);
            _splitPane.revalidate();
        }
    }

    /**
     * Gets the current divider location of the split pane.
     * 
     * @return Int position
     */
    public int getDividerLocation() {
        return _splitPane.getDividerLocation();
    }

    /**
     * Keeps the divider at the same fraction when the panel is resized, and records a new fraction
     * when the user drags the divider.
     */
    class ComponentAdapter extends java.awt.event.ComponentAdapter{

        @Override
        public void componentResized(ComponentEvent e) {
            int splitPaneHeight = 0;
            // The total covers all children, including the divider component.
            for (int i=0; i<_splitPane.getComponentCount(); i++) {
                splitPaneHeight = splitPaneHeight + _splitPane.getComponent(i).getSize().height;
            }

            // An unchanged total means the divider moved. For example, 400 of 500 pixels stores
            // 0.8. A height of 0 gives NaN here, which fails the range test and leaves the
            // fraction as it was.
            if (splitPaneHeight == _previousSplitPaneHeight) {
                double dividerLocation = (double)_splitPane.getDividerLocation() / (double)splitPaneHeight;
                if (dividerLocation > .05 && dividerLocation < .95)
                    _dividerLocation = dividerLocation;
                }
            else {
                _previousSplitPaneHeight = splitPaneHeight;
                // The height changed, so the panes were resized from outside and the saved
                // fraction is reapplied.
                _splitPane.setDividerLocation(_dividerLocation);
            }
        }
    }

    class MouseListener extends MouseAdapter{
        @Override
        public void mouseClicked(MouseEvent event) {
            Object object = event.getSource();
            if (object == _pathnameTable) {
                // A double click with any button runs the default selection; only a single right
                // click opens the popup.
                if (event.getClickCount() >= 2) {
                    runDefaultSelection();
                }
                else {
                    // Right click
                    if (SwingUtilities.isRightMouseButton(event)) {
                        displayPopup(event, _pathnameTable);
                    }
                }
            }
        }
    }

    /**
     *  Set whether the popup menu delete action should be visible
     * @param visible
     */
    public void setPopupDeleteActionVisible(boolean visible) {
        // Read each time the popup is shown, so a change applies from the next right click.
        this._popupDeleteActionVisible = visible;
    }
}
