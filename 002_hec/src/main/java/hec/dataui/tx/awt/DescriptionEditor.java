/*
 * Provides a window for browsing and editing time series descriptions. A table, filtered through a
 * search menu by office, time series group or location group, feeds a description panel, a
 * location panel and an alternative panel. A table selection first offers to save pending edits,
 * then loads the first selected description into the panels. Buttons create, rename-and-update or
 * delete descriptions, their data or both through the time series DAO, committing each change and
 * requerying the table. Every action shares the selection in _currentDescription, and setModified
 * ties the New and Save buttons to whether the panel's edits save and whether the result is
 * already listed.
 */
package hec.dataui.tx.awt;

import hec.data.location.Location;
import hec.data.location.LocationCategoryMap;
import hec.data.location.LocationGroup;
import hec.data.location.LocationTemplate;
import hec.data.meta.Catalog;
import hec.data.meta.Conditional;
import hec.data.meta.ConditionalLeaf;
import hec.data.meta.ConditionalNode;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.TsCategoryMap;
import hec.data.tx.TsGroup;
import hec.dataui.filter.SearchFilterMenu;
import hec.dataui.location.awt.AlternativeInformationPanel;
import hec.dataui.location.awt.LocationEditor;
import hec.dataui.location.awt.LocationInformationPanel;
import hec.dataui.tx.DataSetTxDataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.EditorDataSourceList;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.LocationDao;
import hec.db.SecurityDao;
import hec.db.TimeSeriesDao;
import hec.heclib.util.HecTime;
import hec.security.ApplicationPermissionCollection;
import hec.security.PermissionConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJFrame;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * This class is a frame window of <code>DescriptionDisplay</code> and
 * <code>LocationInformationPanel</code>, <code>DescriptionTablePanel</code>,
 * with menu, buttons.
 */

public class DescriptionEditor extends RmaJFrame implements ListSelectionListener, PermissionConstants {

    private static final long serialVersionUID = 3434224045803839929L;
    /**
     * Static margins shared by every button in the bottom row.
     */
    static Insets INSETS5555 = new Insets(5, 5, 5, 5);
    DataAccessFactory _dataAccessFactory = null;
    /**
     * Descriptions selected in the table, set by valueChanged. It is null before any selection and
     * after a delete, and element 0 is the one shown and edited.
     */
    DescriptionTx[] _currentDescription = null;


    DescriptionDisplay _descPanel = null;
    LocationInformationPanel _locPanel = null;
    AlternativeInformationPanel _altPanel = null;

    DescriptionTablePanel _descTablePanel = null;

    int _exitId;
    /**
     * True only while checkSave is saving, so updateDescription and createDescription leave the
     * table selection alone during a selection change.
     */
    boolean _checkingSave = false;
    JPanel jPanelBody;
    JPanel jPanelDescription;
    JPanel jPanelDescriptionTable;
    JPanel jPanelLocation;
    JPanel jPanelAlternative;
    JPanel jPanelBottom;

    JButton _insertDesc;
    JButton _updateDesc;
    JButton _deleteDescription;
    JButton _deleteData;
    JButton _deleteAll;
    JMenuItem _editTxDataMenuItem;

    /**
     * Dispatches menu and popup actions to methods of this frame named by string.
     */
    ReflectMultiListener _listener = new ReflectMultiListener();
    /**
     * Offices from the user's privilege groups, filled by refreshOfficeIdList and used as the
     * table query when no filter is chosen.
     */
    private String _officeIdList[];
    /**
     * Group catalogs merged across every office in _officeIdList; they supply the group choices of
     * the search filter menu.
     */
    private Catalog _tsGroupCatalog;
    private Catalog _locGroupCatalog;
    private SearchFilterMenu _searchFilterMenu;
    /**
     * Stored by setPermissions and handed to each LocationEditor opened from this frame.
     */
    protected ApplicationPermissionCollection[] _permissions;
    private TimeZone _timeZone;
    private String _user;
    private String _titleName;
    /**
     * Time window for editTxData and the location editors; setTimeWindow must set both before
     * editTxData runs.
     */
    private HecTime _startTime;
    private HecTime _endTime;

    public DescriptionEditor(DataAccessFactory dataAccessFactory)
            throws DbConnectionException, DbIoException {
        // Delegates with no location, so the table panel is built without a starting location.
        this(dataAccessFactory, null);
    }

    public DescriptionEditor(DataAccessFactory dataAccessFactory, Location loc)
            throws DbConnectionException, DbIoException {
        // The no-arg constructor must run first, because it creates the holder panels this
        // constructor fills.
        this();
        this._dataAccessFactory = dataAccessFactory;
        CatalogDao catalogDao =
                _dataAccessFactory.getCatalogDao();
            String defaultOfficeId = _dataAccessFactory.getOfficeId();

            // The office list must exist before the loop below builds the merged catalogs and
            // before the search menu receives it.
            refreshOfficeIdList();
            if (_officeIdList != null) {
                for (String officeId : _officeIdList) {
                    // The first office's catalog becomes the base, and each later office's catalog
                    // is merged into it; with offices A and B, B's catalog is merged into the one
                    // fetched for A.
                    if (_tsGroupCatalog == null) {
                        this._tsGroupCatalog =
                                catalogDao.getTsGroupCatalog(officeId);
                    }
                    else {
                        this._tsGroupCatalog.merge(catalogDao.getTsGroupCatalog(officeId));
                    }
                    if (_locGroupCatalog == null) {
                        this._locGroupCatalog =
                                catalogDao.getLocationGroupCatalog(officeId);
                    }
                    else {
                        this._locGroupCatalog.merge(catalogDao.getLocationGroupCatalog(officeId));
                    }
                }
            }

            if (loc != null) {
                _descTablePanel = new DescriptionTablePanel(catalogDao, loc);
            }
            else {
                _descTablePanel = new DescriptionTablePanel(catalogDao);
            }
            // Listens to table selection so that valueChanged can offer to save edits and load the
            // new selection.
            _descTablePanel.addListSelectionListener(this);

            // Popup items call editSelectedLocation and editTxData on this frame by name, so
            // renaming those methods needs these strings changed too.
            _descTablePanel.createPopupMenu(this._listener, this, "editSelectedLocation",
                                                      this, "editTxData");

            jPanelDescriptionTable.add(_descTablePanel);

            // Mode 1 matches the mode setPermissions picks for users who can configure;
            // setPermissions may later switch it to 0.
            _descPanel = new DescriptionDisplay(catalogDao, 1);
            jPanelDescription.add(_descPanel);

            boolean editor = false;
            // The false flag goes to the location panel's constructor; location edits go through
            // the LocationEditor opened from the Edit menu.
            _locPanel = new LocationInformationPanel(catalogDao,
                  defaultOfficeId,
                  editor);
            jPanelLocation.add(_locPanel);

            // Fetched with the no-argument overload, separate from the per-office merged catalog
            // built above, and used only for the alternative panel.
            Catalog locGroupCatalog = catalogDao.getLocationGroupCatalog();
            LocationCategoryMap map = new LocationCategoryMap(locGroupCatalog);
            _altPanel = new AlternativeInformationPanel(0, map);
            jPanelAlternative.add(_altPanel);

            JMenuBar menuBar = new JMenuBar();
            this.setJMenuBar(menuBar);
            JMenu fileMenu = new JMenu("File");
            fileMenu.setMnemonic('f');
            menuBar.add(fileMenu);
            JMenuItem exitMenuItem = new JMenuItem("Exit");
            exitMenuItem.setMnemonic('x');
            // Exit goes through closeDialog, which offers to save before hiding the frame.
            exitMenuItem.addActionListener(_listener.add(this, exitMenuItem,
                "closeDialog"));

            fileMenu.add(exitMenuItem);
            JMenu editMenu = new JMenu("Edit");
            editMenu.setMnemonic('e');
            menuBar.add(editMenu);
            JMenuItem editAllLocMenuItem = new JMenuItem("Edit All Locations");
            editAllLocMenuItem.setMnemonic('A');
            JMenuItem editLocMenuItem = new JMenuItem("Edit Selected Location");
            editLocMenuItem.setMnemonic('S');
            _editTxDataMenuItem = new JMenuItem("Edit Data for Current Time Series");
            _editTxDataMenuItem.setMnemonic('C');
            editAllLocMenuItem.addActionListener(_listener.add(this,
                editAllLocMenuItem,
                "editAllLocations"));

            editLocMenuItem.addActionListener(_listener.add(this, editLocMenuItem,
                "editSelectedLocation"));
            _editTxDataMenuItem.addActionListener(_listener.add(this, _editTxDataMenuItem, "editTxData"));

            editMenu.add(editAllLocMenuItem);
            editMenu.add(editLocMenuItem);
            editMenu.add(_editTxDataMenuItem);

            setLocation();
            // Closing the window offers to save pending edits; the result of checkSave is not used
            // here.
            addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    checkSave();
                }
            });

            // Any change of filter in the search menu reruns refreshCatalog.
            _searchFilterMenu = new SearchFilterMenu(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshCatalog();
                }
            });
            addWindowListener(_searchFilterMenu);
            menuBar.add(_searchFilterMenu);

            // Office and group choices come from the office list and merged catalogs built at the
            // top of this constructor.
            _searchFilterMenu.setOfficeData(this._officeIdList);
            TsCategoryMap tsMap = new TsCategoryMap(this._tsGroupCatalog);
            LocationCategoryMap locMap =
                    new LocationCategoryMap(this._locGroupCatalog);
            _searchFilterMenu.setLocGroupData(locMap.getLocationGroups());
            _searchFilterMenu.setTsGroupData(tsMap.getTsGroupList());
            // Initial fill of the table; it must follow the creation of _searchFilterMenu, which
            // refreshCatalog reads.
            refreshCatalog();

    }

    /**
     * Requeries the table from the search menu's selection, using the first non-null choice in the
     * order offices, time series groups, location groups. With nothing selected it falls back to
     * all offices in _officeIdList. For example, if both offices and time series groups are
     * selected, only the offices drive the query. A DbIoException is shown to the user.
     */
    private void refreshCatalog() {
        String[] selectedOfficeIdList = _searchFilterMenu.getSelectedOfficeList();
        TsGroup[] tsGroupList = _searchFilterMenu.getSelectedTsGroups();
        LocationGroup[] locGroupList = _searchFilterMenu.getSelectedLocGroups();

        try {
            if (selectedOfficeIdList != null) {
                _descTablePanel.queryCatalog(selectedOfficeIdList);
            }
            else if (tsGroupList != null) {
                _descTablePanel.queryCatalog(tsGroupList);
            }
            else if (locGroupList != null) {
                _descTablePanel.queryCatalog(locGroupList);
            }
            else {
                _descTablePanel.queryCatalog(this._officeIdList);
            }
        } catch (DbIoException e) {
            RMAIO.postError(this, e.getMessage());
        }
    }

    /**
     * Asks the security DAO for the user's privilege groups and copies their office ids into
     * _officeIdList. An empty set yields an empty array, which leaves both group catalogs in the
     * constructor null.
     */
    private void refreshOfficeIdList() throws
        DbIoException,
        DbConnectionException {
        String userId = null;
        Set<String> officeIdSet =
            _dataAccessFactory.getSecurityDao().getAssignedUserPrivilegeGroups(
            userId, null).
            getGroupOfficeIdSet();
        // The array is sized to the set, so toArray fills it in place instead of allocating
        // another.
        this._officeIdList = new String[officeIdSet.size()];
        officeIdSet.toArray(this._officeIdList);
    }

    /**
     * Reports true even when the save prompt is ignored or the save fails.
     */
    public boolean closeDialog() {
        checkSave();
        setVisible(false);
        return true;
    }

    /**
     * Offers to save edits when the frame is both modified and showing, and returns true only if a
     * description was created or updated. savePanel(false) must succeed before any prompt;
     * otherwise nothing is asked and false is returned. With no current selection only New is
     * offered. When the panel's description equals _currentDescription only Save is offered;
     * otherwise the user picks New or Save.
     */
    protected boolean checkSave() {
        if (this.isModified() && isVisible()) {
            try {
                if (DescriptionEditor.this._descPanel.savePanel(false)) {
                    // Set so that the create or update called from the prompt skips reselecting in
                    // the table while a selection change is underway.
                    DescriptionEditor.this._checkingSave = true;
                    if (this._currentDescription == null) {
                        return queryNewDescription();

                    }
                    DescriptionTx desc = _descPanel.getCurrentDescription();
                    if (desc.equals(this._currentDescription)) {
                        return querySaveDescription();
                    }

                    return queryNewOrSaveDescription();

                }
            } finally {
                // Cleared in finally, so an ignored prompt or a failed save still resets the flag.
                DescriptionEditor.this._checkingSave = false;
            }

        }
        return false;

    }

    /**
     * showOptionDialog returns the index of the chosen button, so YES_OPTION (0) is New
     * Description and NO_OPTION (1) is Save Description. Ignore Changes (2) or closing the dialog
     * (CLOSED_OPTION, -1) returns false. Ignore Changes is the default button.
     */
    private boolean queryNewOrSaveDescription() {
        Object[] options = {
            "New Description", "Save Description", "Ignore Changes"};
        int opt = JOptionPane.showOptionDialog(this,
                                               "Data has changed. Do you want Save Changes?",
                                               "Confirm Changes",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null,
                                               options,
                                               options[2]);
        if (opt == JOptionPane.YES_OPTION) {
            return createDescription();
        }
        else if (opt == JOptionPane.NO_OPTION) {
            return updateDescription();
        }
        return false;
    }

    /**
     * Index 0, Save Description, updates; Ignore Changes or closing the dialog returns false
     * without saving.
     */
    private boolean querySaveDescription() {
        Object[] options = {
            "Save Description", "Ignore Changes"};
        int opt = JOptionPane.showOptionDialog(this,
                                               "Data has changed. Do you want Save Changes?",
                                               "Confirm Changes",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null,
                                               options,
                                               options[1]);
        if (opt == JOptionPane.YES_OPTION) {
            return updateDescription();
        }

        return false;
    }

    /**
     * Index 0, New Description, creates a new description; any other answer returns false.
     */
    private boolean queryNewDescription() {
        Object[] options = {
            "New Description", "Ignore Changes"};
        int opt = JOptionPane.showOptionDialog(this,
                                               "Data has changed. Do you want Save Changes?",
                                               "Confirm Changes",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null,
                                               options,
                                               options[1]);
        if (opt == JOptionPane.YES_OPTION) {
            return createDescription();

        }
        return false;
    }

    /**
     * Builds the layout. The body panel fills the first row of the content pane and stacks the
     * table, description, location and alternative holder panels, each in a full-width row. The
     * five buttons share the next row at columns 0 to 4, and all stay disabled until a selection
     * or an edit enables them.
     */
    DescriptionEditor() {
        super();
        setTitle("Time Series Definition Editor");
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.getContentPane().setLayout(gridBagLayout);
        setSize(600, 800);
        this.jPanelBody = new JPanel();
        gridBagLayout = new GridBagLayout();
        this.jPanelBody.setLayout(gridBagLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((GridBagLayout)this.getContentPane().getLayout()).setConstraints(this.
            jPanelBody, gbc);
        this.getContentPane().add(this.jPanelBody);

        jPanelDescriptionTable = new JPanel();
        jPanelDescriptionTable.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // Only the body and the table holder get vertical weight, so extra height goes to the
        // table while the three detail panels keep their preferred heights.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((GridBagLayout)jPanelBody.getLayout()).setConstraints(
            jPanelDescriptionTable, gbc);
        this.jPanelBody.add(jPanelDescriptionTable);

        jPanelDescription = new JPanel();
        gridBagLayout = new GridBagLayout();
        jPanelDescription.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((GridBagLayout)this.jPanelBody.getLayout()).setConstraints(this.
            jPanelDescription, gbc);
        this.jPanelBody.add(this.jPanelDescription);

        jPanelLocation = new JPanel();
        jPanelLocation.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((GridBagLayout)this.jPanelBody.getLayout()).setConstraints(this.
            jPanelLocation, gbc);
        this.jPanelBody.add(jPanelLocation);

        jPanelAlternative = new JPanel();
        jPanelAlternative.setLayout(new BorderLayout(0, 0));
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        ((GridBagLayout)jPanelBody.getLayout()).setConstraints(
            jPanelAlternative, gbc);
        jPanelBody.add(jPanelAlternative);

        // setModified enables this when the edited description is not yet in the table.
        this._insertDesc = new JButton("New Description");
        this._insertDesc.setEnabled(false);
        this._insertDesc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                createDescription();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = INSETS5555;
        getContentPane().add(_insertDesc, gbc);

        // setModified enables this when a description is selected or the edited one is already
        // listed.
        _updateDesc = new JButton("Save Description");
        _updateDesc.setEnabled(false);
        _updateDesc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                updateDescription();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = INSETS5555;
        getContentPane().add(_updateDesc, gbc);

        _deleteDescription = new JButton("Delete Description");
        // valueChanged enables the three delete buttons together, and a delete that leaves no row
        // to select disables them.
        _deleteDescription.setEnabled(false);
        _deleteDescription.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                deleteDescription();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = INSETS5555;
        getContentPane().add(_deleteDescription, gbc);


        _deleteData = new JButton("Delete Data");
        _deleteData.setEnabled(false);
        this._deleteData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                deleteData();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.weightx = 1.0;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = INSETS5555;
        getContentPane().add(this._deleteData, gbc);


        _deleteAll = new JButton("Delete All");
        _deleteAll.setEnabled(false);
        _deleteAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                cascadeDeleteDescription();
            }
        });
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.weightx = 1.0;
        gbc.anchor = gbc.WEST;
        gbc.fill = gbc.NONE;
        gbc.insets = INSETS5555;
        getContentPane().add(_deleteAll, gbc);

    }

    /**
     * Records the packed preferred size as the frame's default size through setDefaultSize.
     */
    public void pack() {
        super.pack();

        Dimension d = getPreferredSize();
        setDefaultSize(d.width, d.height);
    }

    /**
     * Besides storing the flag, sets New and Save. Clearing the flag disables both. When the flag
     * is set, Save first follows whether a description is selected, then savePanel(false) is
     * tried, and if it fails both buttons are disabled. If the table reports holding the converted
     * edited description, Save is enabled and New disabled; otherwise New is enabled and Save
     * keeps its earlier state. For example, with a selection and an edit that keeps the
     * description listed, Save is on and New is off.
     */
    public void setModified(boolean tf) {
        super.setModified(tf);
        if (tf == false) {
            this._updateDesc.setEnabled(false);
            this._insertDesc.setEnabled(false);
            return;
        }

        if (this._currentDescription != null) {
            this._updateDesc.setEnabled(true);
        }
        else {
            _updateDesc.setEnabled(false);
        }
        if (this._descPanel.savePanel(false)) {
            DescriptionTx editedDesc = this._descPanel.getCurrentDescription();
            List list = DescriptionTxCatalogQuery.convertToList(editedDesc);
            if (editedDesc == null) {
                return;
            }
            boolean res = this._descTablePanel.contains(list, false);
            if (res) {
                this._insertDesc.setEnabled(false);
                this._updateDesc.setEnabled(true);

            }
            else {
                this._insertDesc.setEnabled(true);
            }
        }
        else {

            this._updateDesc.setEnabled(false);
            this._insertDesc.setEnabled(false);
        }

    }

    /**
     * Each time the frame is shown it moves to screen position 50,50, replacing any earlier
     * placement such as the setLocation() call in the constructor.
     */
    public void setVisible(boolean b) {

        if (b == true) {
            setLocation(50, 50);
        }
        super.setVisible(b);

    }

    /**
     * Opens a LocationEditor on the location that valueChanged loaded into the location panel,
     * copying in the permissions, time window, time zone, title and user set on this frame. With
     * no location loaded it posts an error instead. Modified events are ignored while the editor
     * is built; on a DAO error the message is shown and no editor opens.
     */
    public void editSelectedLocation() {

        Location loc = this._locPanel.getCurrentLocation();
        if (loc == null) {
            RMAIO.postError(this, "Please select a time series description");
            return;
        }
        LocationEditor editor;
        this.setIgnoreModifiedEvents(true);
        try {
            editor = new LocationEditor(_dataAccessFactory);
            editor.setPermissions(this._permissions);
            editor.setTimeWindow(this._startTime, this._endTime);
            editor.setWorkspaceTimeZone(this._timeZone);
            editor.setTitleName(this._titleName);
            editor.setUser(this._user);

        }
        catch (DbConnectionException e) {
            RMAIO.postError(this, e.getMessage());
            return;
        }
        catch (DbIoException e) {
            RMAIO.postError(this, e.getMessage());
            return;
        }
        // The location is set on the editor only after its configuration calls succeed.
        editor.setCurrentLocation(loc);

        this.setIgnoreModifiedEvents(false);
        editor.pack();
        editor.setVisible(true);

    }

    /**
     * Same setup as editSelectedLocation, but the editor opens with no starting location.
     */
    public void editAllLocations() {
        LocationEditor editor;
this.setIgnoreModifiedEvents(true);
        try {
            editor = new LocationEditor(_dataAccessFactory);
            editor.setPermissions(this._permissions);
            editor.setTimeWindow(this._startTime, this._endTime);
            editor.setWorkspaceTimeZone(this._timeZone);
            editor.setTitleName(this._titleName);
            editor.setUser(this._user);

        }
        catch (DbConnectionException e) {
            RMAIO.postError(this, e.getMessage());
            return;
        }
        catch (DbIoException e) {
            RMAIO.postError(this, e.getMessage());
            return;
        }
this.setIgnoreModifiedEvents(false);
        editor.pack();
        editor.setVisible(true);

    }

    /**
     * Opens VerifyDataDlg on the data of exactly one selected description over the stored time
     * window. It refuses when nothing is selected, when more than one description is selected, or
     * when the description's user privilege does not allow writing. The time zone, title, user and
     * time window must be set through the setters first.
     */
    public void editTxData() {
        if (this._currentDescription == null || this._currentDescription.length == 0) {
            RMAIO.postError(this, "Please select a time series description");
            return;
        }
        if (this._currentDescription.length > 1) {
            RMAIO.postError(this, "Please select a single (instead of multiple) time series description");
            return;
        }


        int userPrivilege = this._currentDescription[0].getUserPrivilege();
        boolean canWrite = DescriptionTxCatalogQuery.canWrite(
            userPrivilege);
        if (!canWrite) {
            RMAIO.postWarning(this, "You do not have permissions to perform this operation");
            return;
        }

        TimeZone tz = this._timeZone;
        // The transaction name joins a fixed prefix, the title and the user; with title Study and
        // user u1 it becomes cavi-Time Series Editor-Study-u1.
        StringBuffer sbTransactionName = new StringBuffer("cavi");
        sbTransactionName.append("-Time Series Editor-");
        sbTransactionName.append(this._titleName);
        sbTransactionName.append("-");
        sbTransactionName.append(this._user);

        String transactionName = sbTransactionName.toString();
        DataSourceList dsl = new EditorDataSourceList(this._startTime, this._endTime, tz, transactionName);

        // getRawOffset is in milliseconds, so dividing by 60000 gives the minutes that
        // getTimeInMillis takes; a zone at UTC-5 gives -18000000 / 60000 = -300. The raw offset
        // leaves out any daylight saving shift.
        long millisStartTime = this._startTime.getTimeInMillis(tz.getRawOffset() / 60000);
        long millisEndTime = this._endTime.getTimeInMillis(tz.getRawOffset() / 60000);

        DataSetTxTemplate template;
        try {
            template = new DataSetTxTemplate(this._currentDescription[0], millisStartTime, millisEndTime);
            DataSetTxDataSource ds = new DataSetTxDataSource(template, _dataAccessFactory);
            dsl.add(ds);
            // Modified events are ignored only while the dialog is being built.
            this.setIgnoreModifiedEvents(true);
            VerifyDataDlg editor = new VerifyDataDlg(dsl);
            this.setIgnoreModifiedEvents(false);
            editor.setVisible(true);

        } catch (Exception e) {
            RMAIO.postError(this, e.getMessage());
        }


    }

    /**
     * Handles a finished table selection. checkSave runs first, so edits to the previous
     * description are offered for saving before the panels are overwritten. A null selection
     * returns early and keeps the earlier _currentDescription. Otherwise the whole selection is
     * kept, the delete buttons are enabled, and the first description and its location, looked up
     * by office and location id, fill the panels.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events sent while a selection is still being dragged or extended.
        if (e.getValueIsAdjusting()) {
            return;
        }

        this.checkSave();

        DescriptionTx[] descriptions =
            this._descTablePanel.getSelectedDescriptions();
        if (descriptions == null) {
            return;
        }
        this._currentDescription = descriptions;
        this._deleteDescription.setEnabled(true);
        this._deleteData.setEnabled(true);
        this._deleteAll.setEnabled(true);

        this._descPanel.setDescription(descriptions[0]);
        this._descPanel.refresh();

        String locationId = this._currentDescription[0].getLocationID().
            getLocation();

        String officeId = this._currentDescription[0].getOfficeId();

        LocationDao locationDao;

        try {
            locationDao =
                _dataAccessFactory.getLocationDao();

        }
        catch (DbConnectionException e1) {
            RMAIO.postError(this, e1.getMessage());
            return;
        }
        Location location;

        try {
            location =
                locationDao.retrieveLocation(new LocationTemplate(officeId,
                locationId));

        }
        catch (DbIoException e1) {
            RMAIO.postError(this, e1.getMessage());
            // On a lookup failure the location and alternative panels receive null.
            location = null;
        }

        this._locPanel.setCurrentLocation(location);
        this._altPanel.setCurrentLocation(location);
        // The panels now match the selection, so the flag is cleared, which also disables New and
        // Save.
        this.setModified(false);
    }

    void closePressed() {
        this.setVisible(false);
    }

    /**
     * Renames the selected description, element 0 of _currentDescription, to the panel's edited
     * one, then updates its stored fields and commits both together. savePanel() must succeed
     * first; otherwise false is returned. On success the table and dynamic catalogs are requeried,
     * and unless the call comes from checkSave the edited description is reselected.
     */
    boolean updateDescription() {
        if (_currentDescription.length > 1) {
            RMAIO.postError(this, "Select only one description");
        }

        if (this._descPanel.savePanel()) {

            DescriptionTx newDesc = _descPanel.getCurrentDescription();

            TimeSeriesDao timeSeriesDao;

            try {
                timeSeriesDao =
                    _dataAccessFactory.getTimeSeriesDao();

            }
            catch (DbConnectionException e) {
                RMAIO.postError(this, e.getMessage());
                return false;
            }

            try {

                timeSeriesDao.renameTimeSeriesIdentifier(this._currentDescription[0],
                    newDesc);
                timeSeriesDao.updateTimeSeriesIdentifier(newDesc);
                timeSeriesDao.commitConnection();

                setModified(false);
                this.refreshCatalog();
                this._descPanel.queryDynamicCatalogs();
                if (!this._checkingSave) {
                    _descTablePanel.clearSelection();
                    _descTablePanel.selectDescription(newDesc);
                }

                return true;
            }
            catch (DbIoException e) {
                // indexOf greater than 0 means the phrase appears after the first character. A
                // message such as "Name X is already in use" is shown as Time Series Already
                // exists, and other messages are shown as they are.
                if (e.getMessage().indexOf("is already in use") > 0) {
                    RMAIO.postError(this, "Time Series Already exists");
                    return false;
                }
                RMAIO.postError(this, e.getMessage());
                return false;
            }

        }
        return false;
    }

    /**
     * Stores the panel's description as a new time series identifier and commits. Before storing,
     * the table catalog's condition is widened so the new description's base location appears
     * after the refresh. Returns true only on a committed store.
     */
    boolean createDescription() {
        if (this._descPanel.savePanel()) {
            DescriptionTx desc = _descPanel.getCurrentDescription();
            Catalog cat = this._descTablePanel.getCatalog();
            Conditional cond = cat.getConditional();

            ConditionalLeaf locCond = new ConditionalLeaf("base_location_id",
                "=", desc.getLocationID().getBaseLocation());

            // If a condition exists and lacks the leaf, the two are joined: with condition C and
            // base location B the result is C OR base_location_id = B. With no condition, or one
            // that already holds the leaf, the leaf alone replaces the condition.
            if (cond != null && !cond.contains(locCond)) {
                ConditionalNode node = new ConditionalNode(cond, "OR", locCond);
                cat.setConditional(node);
            }
            else {
                cat.setConditional(locCond);
            }

            TimeSeriesDao timeSeriesDao;

            try {
                timeSeriesDao =
                    _dataAccessFactory.getTimeSeriesDao();

            }
            catch (DbConnectionException e) {
                RMAIO.postError(this, e.getMessage());
                return false;
            }

            try {
                timeSeriesDao.storeTimeSeriesIdentifier(desc);
                timeSeriesDao.commitConnection();

                setModified(false);
                this.refreshCatalog();
                this._descPanel.queryDynamicCatalogs();

                // Inside checkSave the selection is already changing, so reselection is skipped.
                if (!this._checkingSave) {
                    this._descTablePanel.clearSelection();
                    this._descTablePanel.selectDescription(desc);
                }

                return true;
            }

            catch (DbIoException e) {
                // Same in-use check as in updateDescription.
                if (e.getMessage().indexOf("is already in use") > 0) {
                    RMAIO.postError(this, "Time Series Already exists");
                    return false;
                }
                RMAIO.postError(this, e.getMessage());
                return false;
            }

        }
        return false;

    }

    /**
     * Deletes every selected description, each in its own commit. A DAO connection failure stops
     * the loop and leaves later descriptions in place; a DbIoException on one posts its message
     * and moves to the next. Afterwards the table is requeried and the selection moves to the row
     * remembered before deleting; with no such row, all panels are cleared and the delete buttons
     * disabled.
     */
    void deleteDescription() {

        if (_currentDescription != null && _currentDescription.length > 0) {

            if (_currentDescription.length > 1) {
                int selectedValue = RMAIO.postYesNoWarning(this,
                    "You have selected "
                    + _currentDescription.length
                    + " time series descriptions. Are you sure you want delete all of them?");
                // A return of 1, the value of JOptionPane.NO_OPTION, aborts; a single selection is
                // deleted without asking.
                if (selectedValue == 1) {
                    return;
                }
            }
            // Read before deleting, because the requery afterwards changes the rows.
            java.util.List prow = this._descTablePanel.getPreviousRow();
            for (int index = 0; index < _currentDescription.length; index++) {
                TimeSeriesDao timeSeriesDao;
                try {
                    timeSeriesDao =
                        _dataAccessFactory.getTimeSeriesDao();
                }
                catch (DbConnectionException e) {
                    RMAIO.postError(this, e.getMessage());
                    return;
                }
                try {
                    timeSeriesDao.deleteTimeSeriesIdentifier(_currentDescription[
                        index]);
                    timeSeriesDao.commitConnection();
                }
                catch (DbIoException e) {
                    RMAIO.postError(this, e.getMessage());
                }
            }

            try {
                setModified(false);
                this.refreshCatalog();
                this._descPanel.queryDynamicCatalogs();
                // Cleared so that later actions do not act on deleted descriptions until a new
                // selection sets it.
                this._currentDescription = null;
                if (prow != null) {
                    _descTablePanel.selectRow(prow);

                }
                else {
                    this._descPanel.clear();
                    this._locPanel.clear();
                    this._altPanel.clear();
                    _deleteDescription.setEnabled(false);
                    this._deleteData.setEnabled(false);
                    this._deleteAll.setEnabled(false);
                }
                setModified(false);

            }
            catch (DbIoException e) {
                RMAIO.postError(this, e.getMessage());
            }

        }
        else {
            RMAIO.postError(this, "Please select a time series(s) description");
        }
    }

    /**
     * Deletes the stored values of each selected description but keeps the descriptions. The
     * security DAO is asked about each description before its deletion; the first one the user may
     * not write stops the loop with an error listing the whole selection, so earlier ones stay
     * deleted and committed. Unlike the other deletes, this one does not requery the table.
     */
    void deleteData() {


        if (this._currentDescription != null && _currentDescription.length > 0) {

            if (_currentDescription.length > 1) {
                int selectedValue = RMAIO.postYesNoWarning(this,
                    "You have selected "
                    + _currentDescription.length
                    + " time series descriptions. Are you sure you want delete all data associated with them?");
                if (selectedValue == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            for (int index = 0; index < this._currentDescription.length;
                         index++) {
                try {
                    SecurityDao secuirtyDao = this._dataAccessFactory.
                        getSecurityDao();
                    boolean canWrite = secuirtyDao.canWriteTimeSeries(
                        this._currentDescription[index]);
                    if (!canWrite) {
                        RMAIO.postError(this,
                                        "User not permitted to delete data for, " +
                                        Arrays.toString(this.
                            _currentDescription) + ".");
                        return;
                    }
                }
                catch (DbConnectionException e) {
                    RMAIO.postError(this, e.getMessage());
                    return;
                }
                catch (DbIoException e) {
                    RMAIO.postError(this, e.getMessage());
                    return;
                }

                TimeSeriesDao timeSeriesDao;
                try {
                    timeSeriesDao =
                        _dataAccessFactory.getTimeSeriesDao();
                }
                catch (DbConnectionException e) {
                    RMAIO.postError(this, e.getMessage());
                    return;
                }
                try {
                    timeSeriesDao.deleteTimeSeriesData(this._currentDescription[index]);
                    timeSeriesDao.commitConnection();
                    setModified(false);

                }
                catch (DbIoException e) {
                    RMAIO.postError(this, e.getMessage());
                }
            }

        }
        else {
            RMAIO.postError(this, "Please select a time series(s) description");
        }
    }

    /**
     * Deletes data and description together for each selection through deleteTimeSeriesCascade,
     * committing each one, with the same confirmation, error handling and reselection as
     * deleteDescription.
     */
    void cascadeDeleteDescription() {
        if (_currentDescription != null && _currentDescription.length > 0) {

            if (_currentDescription.length > 1) {
                int selectedValue = RMAIO.postYesNoWarning(this,
                    "You have selected "
                    + _currentDescription.length
                    +
                    " time series descriptions. Are you sure you want delete all data and the descriptions?");
                if (selectedValue == 1) {
                    return;
                }
            }
            java.util.List prow = this._descTablePanel.getPreviousRow();
            for (int index = 0; index < _currentDescription.length; index++) {
                TimeSeriesDao timeSeriesDao;
                try {
                    timeSeriesDao =
                        _dataAccessFactory.getTimeSeriesDao();

                }
                catch (DbConnectionException e) {
                    RMAIO.postError(this, e.getMessage());
                    return;
                }
                try {
                    // Writes each description to standard output before deleting it.
                    System.out.println("Deleting " + this._currentDescription[index].toString());

                    timeSeriesDao.deleteTimeSeriesCascade(_currentDescription[index]);
                    timeSeriesDao.commitConnection();

                }
                catch (DbIoException e) {
                    RMAIO.postError(this, e.getMessage());
                }
            }
            setModified(false);
            try {
                this.refreshCatalog();
                this._descPanel.queryDynamicCatalogs();
                this._currentDescription = null;
                if (prow != null) {
                    _descTablePanel.selectRow(prow);

                }
                else {
                    this._descPanel.clear();
                    this._locPanel.clear();
                    this._altPanel.clear();
                    _deleteDescription.setEnabled(false);
                    this._deleteData.setEnabled(false);
                    this._deleteAll.setEnabled(false);
                }

                setModified(false);

            }

            catch (DbIoException e) {
                RMAIO.postError(this, e.getMessage());
            }

        }
        else {
            RMAIO.postError(this, "Please select a time series(s) description");
        }
    }

    /**
     * Stores the permissions for the location editors and sets which buttons, menu items and
     * description mode show for the current selection. With no description selected it stops after
     * storing, and valueChanged does not call it, so visibility changes only when this method runs
     * again. Each loop pass sets the same controls, so the last selected description decides the
     * final state.
     */
    public void setPermissions(ApplicationPermissionCollection[] permissions)
        throws
        DbConnectionException,
        DbIoException {
        this._permissions = permissions;
        if (this._currentDescription == null) {
            return;
        }
        for (int index = 0;
                     index < this._currentDescription.length;
                     index++) {
            boolean canWrite = false;
            if (this._currentDescription[index] != null) {
                int userPrivilege = this._currentDescription[index].
                    getUserPrivilege();
                canWrite = DescriptionTxCatalogQuery.canWrite(userPrivilege);

            }

            // Configure rights come from the security DAO's general write check and imply write; a
            // user who can configure sees every button and gets description mode 1.
            boolean canConfigure = false;

            SecurityDao secuirtyDao = _dataAccessFactory.getSecurityDao();
            canConfigure = secuirtyDao.canWrite();

            boolean hasDataDeletePrivilege = secuirtyDao.
                canWriteTimeSeries(
                this._currentDescription[index]);

            // Without the data delete privilege, the visibility of Delete Data is left as it was.
            if (hasDataDeletePrivilege) {
                this._deleteData.setVisible(canConfigure);
            }

            if (canConfigure) {
                canWrite = true;
            }

            // New and the Edit Data menu item follow canWrite; Save and both description deletes
            // follow canConfigure.
            this._insertDesc.setVisible(canWrite);
            this._updateDesc.setVisible(canConfigure);
            this._deleteDescription.setVisible(canConfigure);

            this._deleteAll.setVisible(canConfigure);
            this._descPanel.setMode(canConfigure ? 1 : 0);
            this._editTxDataMenuItem.setVisible(canWrite);


        }
    }

    /**
     * Stored for the transaction name in editTxData and passed to location editors.
     */
    public void setTitleName(String title) {
        this._titleName = title;
     }

    /**
     * editTxData uses this zone to convert the time window to milliseconds and to build the data
     * source list; location editors receive it too.
     */
    public void setWorkspaceTimeZone(TimeZone tz) {
        this._timeZone = tz;
    }

    /**
     * Becomes part of editTxData's transaction name and is passed to location editors.
     */
    public void setUser(String usr) {
        this._user = usr;
    }

    /**
     * Both times are stored as given and used by editTxData and the location editors.
     */
    public void setTimeWindow(HecTime startTime, HecTime endTime) {
        this._startTime = startTime;
        this._endTime = endTime;

    }



}
