/*
 * Swing panel for managing login-server user accounts over RMI. fillForm finds the first registry
 * name containing "LoginServer", loads the office list from the current profile's privilege
 * groups, then fillPanel fetches that office's password entries into a single-selection table.
 * Selecting a row loads that entry into the tabbed detail pane below. Add, Create and Delete call
 * the login server directly, while Apply saves only the selected row's detail tabs. The _clearing
 * flag blocks selection handling and modified-state changes while the table and tabs are being
 * emptied. fillForm or fillPanel must run first: until then _login, the table model and the table
 * are null.
 */
package hec.client;

import hec.csinterface.RmiLogin;
import hec.rmi.Naming;
import hec.security.AuthenticationType;
import hec.security.EncryptionType;
import hec.security.PasswordEntry;
import hec.security.UserGroupList;
import hec.security.UserProfile;
import hec.security.UserTypeEntry;
import hec.server.UserManagementExceptionList;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMASort;

/**
 * UserPanel and related classes provide a graphical interface for editing/maintaining
 * User information.
 *
 * These classes use RMI and the {@link hec.csinterface.RmiLogin} interface for communication with the Login Server.
 */
public class UsersPanel extends JPanel implements Modifiable {
    /**
     * Public label text; nothing in this panel reads it.
     */
    public static final String NO_ACCESS = "No Access";
    /**
     * Opening text of the results dialog; saveUsers tells whether any name was appended by
     * comparing lengths against this constant.
     */
    private static final String SAVED_MSG = "<html>The following user(s) were saved:<br>";
    /**
     * Failure counterpart of SAVED_MSG, detected the same way by a length comparison.
     */
    private static final String FAILED_MSG = "<html>The following user(s) <b>failed</b> to save:<br>";
    private ActionListener officeFilterComboActionListener;
    /**
     * Office whose users are listed. setOfficeID and officeFilterChanged set it, and it is sent
     * with every add and every detail-pane fill.
     */
    private String _currentOfficeId;
    /**
     * Backs isModified; setModified changes it only when no clearing is in progress.
     */
    private boolean _modified;
    /**
     * Remote login server. It stays null until fillPanel succeeds, and every action method returns
     * early while it is null.
     */
    private RmiLogin _login;
    /**
     * Table model holding one PasswordEntry per row. buildTableColumns replaces it on each
     * fillPanel call, so it is null before the first fill.
     */
    private RmaTableModel userNamesHeader;
    private JButton undoButton;
    private JButton updateButton;
    private JButton closeButton;
    private JPanel tablePanel;
    private UserInfoPanel defaultUserInfoPanel;
    private AuthenticationType _authenticationType;
    private EncryptionType _encryptionType;

    /** Simple pojo */
    public final class TableColItem {
        public String userTypeName;
        public String columnName;
        public Vector actions = new Vector();

        @Override
        public String toString() {
            // Returning columnName makes Swing lists and combo boxes show the column name for this
            // item.
            return columnName;
        }
    }
    private int _lastRow = -1;
    private UserPanelTabbedPane userTabbedPane;
    private JSplitPane splitPane;
    private RmaJComboBox officeFilterCombo;
    private ListSelectionListener rowHeaderListSelectionListener;
    private RmaJTable rowHeaderTable;
    /**
     * True while rows or tabs are being cleared programmatically. tableRowSelected and setModified
     * return immediately while it is set, so selection events fired by the clear neither reload
     * the tabs nor enable Apply and Undo.
     */
    private boolean _clearing;

    List<UserTypeEntry> _userTypes = null;
    private UserProfile _userProfile;

    public UsersPanel () {

        // Controls must exist before buildUserTabs runs, because addTab adds to the userTabbedPane
        // that buildControls creates.
        buildControls( );
        buildUserTabs ();
    }

    private void buildUserTabs () {
        // The default info panel is kept in a field because unlockUser and resetPasswd read the
        // login name from it.
        defaultUserInfoPanel = new UserInfoPanel(this);
        addTab(defaultUserInfoPanel);
        // Loaded plug-ins receive this panel as their only argument, which lets them add their own
        // tabs through addTab.
        Object[] args = new Object[1];
        args[0] = this;
        rma.util.PlugInLoader.loadPlugIns("userspanel-plugin", args);
    }

    /**
     * Adds a detail tab to the lower pane. Plug-ins can call this as well as buildUserTabs.
     */
    public void addTab (AbstractUserPanel panel) {
        userTabbedPane.addUserPanel(panel);
    }

    /**
     * Builds the static layout: a vertical split with the office filter and edit buttons on top
     * and the tabbed detail pane below, plus an Apply/Undo/Close row underneath. The user table
     * itself is added later by buildTableColumns.
     */
    private void buildControls( ) {

        setLayout( new GridBagLayout( ) );

        // Split pane
        splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT);

        GridBagConstraints gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.insets( 0, 0, 0, 0 );
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        // The split pane takes all spare space (both weights 1.0), so the button row below only
        // gets its preferred height.
        add( splitPane, gc );

        // user table panel
        tablePanel = new JPanel(new GridBagLayout( ));
        // Initially holds only the office and button columns. The table scroll pane goes into
        // column 0 of this panel when fillPanel runs.
        splitPane.add(tablePanel, JSplitPane.TOP);

        JPanel officeIdPanel =  new JPanel(new GridBagLayout( ));

        gc = new GridBagConstraints( );
        gc.gridx = 1;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        tablePanel.add(officeIdPanel, gc);

        JLabel label = new JLabel("Office ID:");
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        officeIdPanel.add(label, gc);

        officeFilterCombo = new RmaJComboBox();
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weightx = 1.0;
        officeIdPanel.add(officeFilterCombo, gc);

        JPanel editButtonPanel =  new JPanel(new GridBagLayout( ));

        gc = new GridBagConstraints( );
        gc.gridx = 1;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        tablePanel.add(editButtonPanel, gc);

        JButton addButton = new JButton( "Add" );
        addButton.setMnemonic('A');
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weightx = 1.0;
        editButtonPanel.add( addButton, gc );

        JButton deleteButton = new JButton( "Delete" );
        deleteButton.setMnemonic('D');
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 2;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weightx = 1.0;
        editButtonPanel.add( deleteButton, gc );

        JButton createButton = new JButton( "Create" );
        createButton.setMnemonic('C');
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 4;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weightx = 1.0;

        userTabbedPane = new UserPanelTabbedPane();
        splitPane.add(userTabbedPane, JSplitPane.BOTTOM);

        JPanel buttonPanel = new JPanel(new GridBagLayout( ));

        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 1;
        gc.anchor = GridBagConstraints.SOUTHEAST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets( 0, 0, 0, 0 );
        gc.weightx = 1.0;
        add( buttonPanel, gc );

        updateButton = new JButton("Apply");
        gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        buttonPanel.add(updateButton, gc);

        undoButton = new JButton("Undo");
        gc = new GridBagConstraints( );
        gc.gridx = 1;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        buttonPanel.add(undoButton, gc);

        closeButton = new JButton("Close");
        gc = new GridBagConstraints( );
        gc.gridx = 2;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weighty = 1.0;
        buttonPanel.add(closeButton, gc);

        // Each button is registered with a method name string. "addUser", "deleteUser",
        // "createUser" and "saveUsers" match public methods of this class, so renaming those
        // methods means updating these strings too.
        ReflectMultiListener rml = new ReflectMultiListener();
        addButton.addActionListener(
                rml.add(this, addButton, "addUser"));
        deleteButton.addActionListener(
                rml.add(this, deleteButton, "deleteUser"));
        createButton.addActionListener(
                rml.add(this, createButton, "createUser"));
        updateButton.addActionListener(
                rml.add(this, updateButton, "saveUsers"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides, rather than disposes, whichever window holds the panel. That window is
                // treated as a Frame whenever it is not a Dialog.
                Window w = SwingUtilities.windowForComponent(UsersPanel.this);
                if (w instanceof Dialog) {
                    ((Dialog)w).setVisible(false);
                } else {
                    ((Frame)w).setVisible(false);
                }
            }
        });
        undoButton.addActionListener(
                rml.add(this, undoButton, "undo"));

        // The listener is kept in a field so the same instance can be identified later.
        officeFilterComboActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                officeFilterChanged();
            }
        };
        officeFilterCombo.addActionListener(officeFilterComboActionListener);
    }

    /**
     * Reloads the table for the office now selected in the combo. The _login check stops it from
     * running when setOfficeID changes the combo before any server is connected.
     */
    private void officeFilterChanged() {
        if (_login == null) {
            return;
        }
        Object selectedItem = officeFilterCombo.getSelectedItem();
        // Only String items are handled. The combo model is built from office-ID strings in
        // setOfficeID.
        if (selectedItem instanceof String) {
            String officeID = (String) selectedItem;
            List<PasswordEntry> users = null;
            // The office is recorded before the fetch, so it stays switched even when the fetch
            // fails.
            _currentOfficeId = officeID;
            try {
                users = _login.getPaswordEntries(officeID);
            } catch (RemoteException re) {
                System.out.println("fillPanel: RMI error getting list of users "
                        + "and/or userTypes from login server " + re);
                // When the fetch fails, the table and tabs are emptied instead of keeping the old
                // office's users. The finally block below resets _clearing on both paths.
                _clearing = true;
                userTabbedPane.clear();
                userNamesHeader.clearAll();
                return;
            } finally {
                _clearing = false;
            }
            // The clear is wrapped in _clearing so the selection events it fires do not refill the
            // tabs or flag the panel as modified.
            _clearing = true;
            userTabbedPane.clear();
            userNamesHeader.clearAll();
            _clearing = false;
            // Rows are added in server order. Unlike fillPanel, no sort is done here.
            for (PasswordEntry user : users) {
                Vector row = new Vector(1);
                row.add(user);
                userNamesHeader.addRow(row);
            }
        }
    }

    public RmiLogin getRmiLogin() {
        return _login;
    }

    /**
     * Connects to the given server and loads the office's users. A null login does nothing. A
     * RemoteException on any of the three calls returns before any controls change, although
     * _login has already been replaced.
     */
    public void fillPanel( RmiLogin login, String officeID) {
        if (login == null) {
            return;
        }
        _login = login;
        List<PasswordEntry> users = null;
        try {
            users = _login.getPaswordEntries(officeID);
            _encryptionType = _login.getEncryptionType();
            _authenticationType = _login.getAuthenticationServiceType();
        } catch (RemoteException re) {
            System.out.println("fillPanel: RMI error getting list of users "
                    + "and/or userTypes from login server " + re);
            return;
        }

        // set up authentication controls
        userTabbedPane.setAuthenticationControls(_authenticationType, _encryptionType);

        // Creates a new table model and table on every call and adds the table's scroll pane to
        // tablePanel. The revalidate and repaint below let the new component appear.
        buildTableColumns();

        invalidate( );
        validate( );
        repaint( );

        if (users == null) {
        } else {
            // sort users
            RMASort.quickSort(users);

            int size = users.size();
            for ( int i = 0; i < size; ++i ) {
                Object obj = users.get(i);
                // Elements that are not PasswordEntry objects are skipped rather than causing a
                // cast failure.
                if (obj instanceof PasswordEntry) {
                    PasswordEntry pe = (PasswordEntry)obj;
                    Vector headerRow = new Vector(1);
                    headerRow.add(pe);
                    userNamesHeader.addRow(headerRow);
                }
            }
        }

        // A fresh load counts as unmodified, which disables Apply and Undo.
        setModified(false);
    }

    private void buildTableColumns() {

        // Column 0 holds the PasswordEntry itself. HeaderTableModel derives the other two columns
        // from it.
        userNamesHeader = new HeaderTableModel(
                new String []{"Username", "Full Name", "EDIPI"},
                new Object[0][0],
                new boolean[]{false});

        rowHeaderTable = new RmaJTable(userNamesHeader) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                // The viewport is sized for exactly 10 rows plus the header. For example, a row
                // height of 16 and a header of 20 give a preferred height of 16*10+20 = 180
                // pixels.
                Dimension d = super.getPreferredScrollableViewportSize();
                int displayRows = 10;
                int headerHeight = getTableHeader().getHeight();
                int rowsAndHeaderHeight = getRowHeight() * displayRows + headerHeight;
                d.height = rowsAndHeaderHeight;
                return d;
            }
        };

        rowHeaderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowHeaderTable.setRowSelectionAllowed(true);

        rowHeaderListSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events that are still adjusting are ignored, so a drag-select reloads the tabs
                // only once, when the selection settles.
                if (e.getValueIsAdjusting()) {
                } else {
                    tableRowSelected(rowHeaderTable);
                }
            }
        };
        rowHeaderTable.getSelectionModel().addListSelectionListener(rowHeaderListSelectionListener);

        GridBagConstraints gc = new GridBagConstraints( );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 5;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = RmaInsets.insets( 5, 5, 0, 0 );
        gc.weightx = 3.0;
        gc.weighty = 3.0;
        tablePanel.add(rowHeaderTable.getScrollPane(), gc);
    }


    @Override
    public boolean isModified() {
        return _modified;
    }

    @Override
    public void setModified(boolean b) {
        // State changes are ignored while this panel or the tabbed pane is clearing. Programmatic
        // field resets therefore never turn Apply and Undo on or off.
        if ( _clearing || userTabbedPane.isClearing() ) {
            return;
        }
        updateButton.setEnabled(b);
        undoButton.setEnabled(b);
        _modified = b;
    }

    /**
     * Builds an RMI registry URL and delegates. For example, host "srv" and port 1099 give
     * "//srv:1099". A null host or a negative port returns without doing anything, but port 0 is
     * passed through.
     */
    public void fillForm( String host, int port, UserProfile userProfile )
    {

        if( host == null || port < 0 ) {
            return;
        }

        String url = "//" + host + ":" + port;
        fillForm( url, userProfile );
    }

    /**
     * Fills the office combo from the privilege groups of the logged-in profile's user. Remote or
     * user-management errors are only printed, which leaves the combo and _currentOfficeId
     * unchanged.
     */
    private void setOfficeID(RmiLogin li) {
        UserGroupList userPrivilegeGroups = null;
        try {
            userPrivilegeGroups = li.getUserPrivilegeGroups(_userProfile.getUserName());
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (UserManagementExceptionList e) {
            e.printStackTrace();
        }
        // The combo is filled only when the groups include a root user. Otherwise the office stays
        // as it was, which is null on the first load.
        if (userPrivilegeGroups != null && userPrivilegeGroups.getRootUser() != null) {
            // set the combobox list of office ids
            Set<String> groupOfficeIdSet = userPrivilegeGroups.getGroupOfficeIdSet();
            // Offices appear in the set's iteration order, and the first one becomes the current
            // office.
            List<String> groupOfficeIdFilter = new ArrayList<String>(groupOfficeIdSet.size());

            groupOfficeIdFilter.addAll(groupOfficeIdSet);

            ComboBoxModel officeFilterModel =
                    new DefaultComboBoxModel(groupOfficeIdFilter.toArray());

            officeFilterCombo.setModel(officeFilterModel);
            officeFilterCombo.setEnabled(true);
            officeFilterCombo.setSelectedIndex(0);
            _currentOfficeId = (String) officeFilterCombo.getSelectedItem();
        }
    }

    /**
     * Requires a parent container because the wait cursor is set on it. The profile must be stored
     * before setOfficeID runs, since setOfficeID reads the user name from it.
     */
    public void fillForm( String url, UserProfile userProfile )
    {
        _userProfile = userProfile;
        getParent( ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

        try {
            String[] names = Naming.list( url );
            // Only the first registry name containing "LoginServer" is used. The break stops the
            // search after one server is loaded.
            for (int ii = 0; ii <  names.length; ii++) {
                if (names[ii].indexOf("LoginServer") > -1) {
                    RmiLogin rl = getServer(names[ii]);
                    setOfficeID(rl);
                    fillPanel( rl, _currentOfficeId );
                    break;
                }
            }

        } catch( Exception e ) {
            // Any failure, including a lookup that produced no server, ends up here. Execution
            // then continues, so the default cursor is restored.
            System.out.println( "fillForm: Exception on Naming.lookup for " + url + " Error:" + e );
            e.printStackTrace();
        }
        getParent().setCursor( Cursor.getDefaultCursor( ) );
    }

    /**
     * Returns the registry object as RmiLogin, or null when the URL is null or empty, the lookup
     * throws, or the object does not implement RmiLogin.
     */
    public RmiLogin getServer( String url ) {

        Remote remoteServer;
        if( url == null || url.length( ) < 1 ) {
            return null;
        }
        try {
            remoteServer = Naming.lookup( url );
            if( remoteServer == null ) {
                return null;
            }

            if( !(remoteServer instanceof RmiLogin)) {
                return null;
            }
            return (RmiLogin)remoteServer;
        } catch (Exception e) {
            System.out.println( "Can't find login server " + url + " error " + e );
            return null;
        }
    }

    public void setCloseButtonVisible( boolean b ) {
        closeButton.setVisible( b );
    }

    /**
     * Asks the login server to add a user taken from a modal dialog, then appends a row if the add
     * succeeds. Tabs are cleared first so the dialog does not open over a stale user.
     */
    public void addUser() {
        if( _login == null ) {
            return;
        }

        // clear out lower tabbedPanel
        userTabbedPane.clear();

        // The modal dialog is owned by this panel's window, treated as a Frame when it is not a
        // Dialog.
        Window w = SwingUtilities.windowForComponent(this);
        AddUserJDialog dialog;
        if (w instanceof Dialog) {
            dialog = new AddUserJDialog((Dialog)w, true);
        } else {
            dialog = new AddUserJDialog((Frame)w, true);
        }
        dialog.setLoginServer(_login, _currentOfficeId);
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return;
        }
        PasswordEntry pe = dialog.getPasswordEntry();
        // A blank or whitespace-only login name is dropped without a message.
        if (pe.getUserName().trim().equals("")) {
            return;
        }
        String profile = dialog.getProfile();

        // search table for login name to make sure not duplicate
        int size = userNamesHeader.getRowCount();
        // Duplicates are detected by comparing the new entry with each row's entry using
        // PasswordEntry.equals, before anything is sent to the server.
        for (int i = 0; i < size; ++i) {
            Object obj = userNamesHeader.getValueAt(i, 0);
            if (obj instanceof PasswordEntry) {
                PasswordEntry pEntry = (PasswordEntry)obj;
                if (pEntry.equals(pe)) {
                    // whoops duplicate names
                    JOptionPane.showMessageDialog(this, "Duplicate login name " +
                                                        pe.getUserName(), "Add Failed", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        int added = -1;
        // Ok now send new user to login server
        try {
            pe.getPluginData(); // makes sure the plugin data mappings are inited
            added = _login.addPasswordEntry(pe, profile, _currentOfficeId);
        } catch (RemoteException re) {
            System.out.println("addUser: RMI error with login server " + re);
            JOptionPane.showMessageDialog(this, "Comunications error with login server", "Add User Failed", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (UserManagementExceptionList e) {
            System.out.println("addUser: error with login server plugin " + e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Add User Failed in Plugin", JOptionPane.ERROR_MESSAGE);
            added = 0; // signal to continue with add
        }
        // A return value of 0 means success. Any other value shows a failure message and adds no
        // row.
        if (added == 0) {
            Vector row = new Vector(1);
            row.add(pe);
            userNamesHeader.addRow(row);
        } else {
            JOptionPane.showMessageDialog(this, "Adding of user " +
                                                pe.getUserName() + " Failed", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same flow as addUser, except that the dialog receives a null server, which puts it in create
     * mode. The resulting entry is still sent through addPasswordEntry.
     */
    public void createUser() {
        if( _login == null ) {
            return;
        }

        // clear out lower tabbedPanel
        userTabbedPane.clear();

        Window w = SwingUtilities.windowForComponent(this);
        AddUserJDialog dialog;
        if (w instanceof Dialog) {
            dialog = new AddUserJDialog((Dialog)w, true);
        } else {
            dialog = new AddUserJDialog((Frame)w, true);
        }
        // The null server argument is what separates this path from addUser inside AddUserJDialog.
        dialog.setLoginServer(null, _currentOfficeId); // special case to indicate "CreateUser" call not addUser
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return;
        }
        PasswordEntry pe = dialog.getPasswordEntry();
        // A blank login name ends creation without a message, as in addUser.
        if (pe.getUserName().trim().equals("")) {
            return;
        }
        String profile = dialog.getProfile();

        // search table for login name to make sure not duplicate
        int size = userNamesHeader.getRowCount();
        // The duplicate check matches addUser and runs against every row currently in the table.
        for (int i = 0; i < size; ++i) {
            Object obj = userNamesHeader.getValueAt(i, 0);
            if (obj instanceof PasswordEntry) {
                PasswordEntry pEntry = (PasswordEntry)obj;
                if (pEntry.equals(pe)) {
                    // whoops duplicate names
                    JOptionPane.showMessageDialog(this, "Duplicate login name " +
                                                        pe.getUserName(), "Add Failed", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        int added = -1;
        // Ok now send new user to login server
        try {
            pe.getPluginData(); // makes sure the plugin data mappings are inited
            added = _login.addPasswordEntry(pe, profile, _currentOfficeId);
        } catch (RemoteException re) {
            System.out.println("addUser: RMI error with login server " + re);
            JOptionPane.showMessageDialog(this, "Comunications error with login server", "Add User Failed", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (UserManagementExceptionList e) {
            System.out.println("addUser: error with login server plugin " + e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Add User Failed in Plugin", JOptionPane.ERROR_MESSAGE);
            // A plug-in failure is reported but still counts as success, so the user row is added
            // anyway.
            added = 0; // signal to continue with add
        }
        if (added == 0) {
            Vector row = new Vector(1);
            row.add(pe);
            userNamesHeader.addRow(row);
        } else {
            JOptionPane.showMessageDialog(this, "Adding of user " +
                                                pe.getUserName() + " Failed", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Deletes the selected user after a yes/no confirmation. The row is removed only when the
     * server reports success or a plug-in exception is thrown.
     */
    public void deleteUser() {
        if( _login == null ) {
            System.out.println("deleteUser: null reference to login server");
            return;
        }

        int row = rowHeaderTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Please select a user to delete");
            return;
        }
        // Column 0 of HeaderTableModel returns the row's PasswordEntry. Anything else here is
        // treated as an internal error.
        Object obj = userNamesHeader.getValueAt(row, 0);
        if (!(obj instanceof PasswordEntry)) {
            System.out.println("deleteUser: error unexpected object "
                               + obj.getClass()
                               + " at row " + row + " col 0");
            return;
        }
        PasswordEntry pe = (PasswordEntry)obj;

        //Prompt user with confirmation dialog for delete
        int opt = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete "
                  + pe.getUserName() + " from the System?", "Confirm Delete",
                   JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION) {
            return;
        }
        int deleted = -1;
        // Ok now send delete request to login server
        try {
            deleted = _login.deletePasswordEntry( pe);
        } catch (RemoteException re) {
            System.out.println("deleteUser: RMI error with login server " + re);
            JOptionPane.showMessageDialog(this, "Comunications error with login server", "Delete User Failed", JOptionPane.ERROR_MESSAGE);
            return;
        } catch (UserManagementExceptionList e) {
            System.out.println("deleteUser: error with login server plugin " + e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Delete User Failed in Plugin", JOptionPane.ERROR_MESSAGE);
            deleted = 0; // signal to continue with delete
        }
        // Return code 5 is reported as the user being logged in, and 0 continues to the local
        // removal. Any other code returns silently and keeps the row.
        if (deleted == 5) {
            JOptionPane.showMessageDialog(this, "User " + pe.getUserName() +
                    " is currently logged in to the system", "Delete User Failed", JOptionPane.WARNING_MESSAGE);
            return;
        } else if (deleted == 0) {
            // fall thru
        } else {
            return;
        }
        try {
            // _clearing suppresses the selection event from deleteRow, so the tabs are not
            // refilled from a neighbouring row before they are cleared.
            _clearing = true;
            rowHeaderTable.deleteRow();
            userTabbedPane.clear();
        } finally {
            _clearing = false;
        }
    }

    /**
     * Saves only the selected row and reports the result. With no selection, saveUser returns null
     * and nothing happens.
     */
    public void saveUsers() {
        if( _login == null ) {
            System.out.println("saveUsers: null reference to login server");
            return;
        }

        boolean err = false;

        int selectedRow = rowHeaderTable.getSelectedRow();
        String savedMsg = SAVED_MSG;
        String failedMsg = FAILED_MSG;
        // The second argument asks saveUser to push the lower tabs' edits into the entry.
        SaveStatus ss = saveUser(selectedRow, true);
        if (ss == null) {
            return;
        }

        if (ss.userSaved) {
            savedMsg = savedMsg + ss.loginName + "<br>";
        } else {
            failedMsg = failedMsg + ss.loginName + "<br>";
        }

        String finalMsg = "<html>";
        // Each message counts as used once it is longer than its prefix. For example, saving
        // "jdoe" gives SAVED_MSG plus "jdoe<br>", and the dialog shows that text followed by
        // "</html>".
        if (savedMsg.length() != SAVED_MSG.length()) {
            finalMsg = savedMsg;
        }
        if (failedMsg.length() != FAILED_MSG.length()) {
            // A finalMsg still 6 characters long is just "<html>", so the failed list is used
            // alone instead of being joined with "<br>".
            if (finalMsg.length() == 6) { // "<html>" == no saved messages
                finalMsg = failedMsg;
            } else {
                finalMsg = finalMsg + "<br>" + failedMsg;
            }
        }
        finalMsg = finalMsg + "</html>";

        JOptionPane.showMessageDialog(this, finalMsg,
                                      "Results", JOptionPane.INFORMATION_MESSAGE);

        // Clearing the tabs after the dialog means the saved user must be selected again to edit
        // further.
        userTabbedPane.clear();
    }

    /**
     * Writes the tab contents into the row's PasswordEntry when saveLowerPanel is true, then
     * repaints the table so the changed name columns show. Returns null for a negative row or a
     * non-entry cell, and otherwise reports success.
     */
    private SaveStatus saveUser(int row, boolean saveLowerPanel) {
        if (row < 0) {
            return null;
        }

        System.out.println("saving row " + row);
        Object obj = userNamesHeader.getValueAt(row, 0);
        if (!(obj instanceof PasswordEntry)) {
            System.out.println("saveUser: error unexpected object "
                    + obj.getClass()
                    + " at row " + row + " col 0");
            return null;
        }
        PasswordEntry pe = (PasswordEntry)obj;
        System.out.println("saving " + pe);
        if (saveLowerPanel) {
            userTabbedPane.savePanel(pe);
        }
        // The Full Name and EDIPI cells are computed from the entry, so the table must be told
        // that its data changed.
        userNamesHeader.fireTableDataChanged();
        return new SaveStatus(pe.getUserName(), true);
    }

    /**
     * Clears the lockout for the selected user on the server and mirrors it locally by resetting
     * the entry's failure count. Server failure gives a message, while RMI errors are only
     * printed.
     */
    public void unlockUser() {
        if( _login == null ) {
            System.out.println("unlockUser: null reference to login server");
            return;
        }

        int row = rowHeaderTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Please select a user to Unlock");
            return;
        }
        Object obj = userNamesHeader.getValueAt(row, 0);
        if (!(obj instanceof PasswordEntry)) {
            System.out.println("unlockUser: error unexpected object "
                               + obj.getClass()
                               + " at row " + row + " col 0");
            return;
        }
        PasswordEntry pe = (PasswordEntry)obj;

        // The name in the info panel must match the selected row. This guards against acting on
        // one user while the tabs show another, and an empty name ends the call.
        String userName = defaultUserInfoPanel.getLoginName();

        if (userName.length() < 1) {
            return;
        }

        if (!userName.equals(pe.getUserName())) {
            System.out.println("internal error login name doesn't match table selection");
            return;
        }

        try {
            // The local failure count is reset only after the server confirms, so the entry never
            // appears unlocked when the server refused.
            if (_login.resetUser(pe)) {
                pe.resetLoginFailureCnt();
            } else {
                 JOptionPane.showMessageDialog( this, "Failed to unlock user " + userName );
            }
        } catch (RemoteException re) {
            System.out.println("unlockUser: Communications error with Login Server " + re );
        }
    }

    /**
     * Opens a modal password dialog for the selected user. When the dialog reports an update, it
     * copies the encrypted password into the local entry and refreshes the tabs' disabled state.
     */
    public void resetPasswd() {
        if( _login == null ) {
            System.out.println("resetPasswd: null reference to login server");
            return;
        }

        int row = rowHeaderTable.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(this, "Please select a user to change password for");
            return;
        }
        Object obj = userNamesHeader.getValueAt(row, 0);
        if (!(obj instanceof PasswordEntry)) {
            System.out.println("resetPasswd: error unexpected object "
                               + obj.getClass()
                               + " at row " + row + " col 0");
            return;
        }
        PasswordEntry pe = (PasswordEntry)obj;

        String userName = defaultUserInfoPanel.getLoginName();

        if (userName.length() < 1) {
            return;
        }

        // The same selection consistency check as unlockUser.
        if (!userName.equals(pe.getUserName())) {
            System.out.println("internal error login name doesn't match table selection");
            return;
        }

        Window w = SwingUtilities.windowForComponent(this);
        ResetPasswordJDialog dialog;
        if (w instanceof Dialog) {
            dialog = new ResetPasswordJDialog((Dialog)w, true, userName, _login);
        } else {
            dialog = new ResetPasswordJDialog((Frame)w, true, userName, _login);
        }
        dialog.pack();
        dialog.setVisible(true);
        if (dialog.getPasswordUpdated()) {
            String password = dialog.getEncryptedPassword();
            pe.setPassword(password);
            // After the password change, the entry's current lock state decides whether the tabs
            // show the account as disabled.
            boolean locked = pe.isLocked();
            userTabbedPane.setAccountDisabled(locked);
        }
    }

    /**
     * Loads the selected row's entry into the tabs. This runs only for settled selection events
     * and is skipped while _clearing is set.
     */
    private void tableRowSelected(RmaJTable table) {
        if (_clearing) {
            return;
        }

        int selectedRow = -1;
        // Modified is reset before loading so the new user starts clean. Edits made in the
        // previous user's tabs are not saved by switching rows.
        setModified(false);
        selectedRow = table.getSelectedRow();

        // When the selection is cleared, selectedRow is -1 and getValueAt returns null, so the
        // tabs are left untouched.
        Object obj = userNamesHeader.getValueAt(selectedRow, 0);
        if (obj instanceof PasswordEntry) {
            PasswordEntry pfe = (PasswordEntry) obj;
            userTabbedPane.setEditable(true);
            userTabbedPane.fillPanel(pfe, _currentOfficeId);
        }
    }

    /**
     * Read-only model that stores a PasswordEntry as the single element of each row Vector and
     * computes the three displayed columns from it.
     */
    private class HeaderTableModel extends RmaTableModel {

        HeaderTableModel(String[] colnames, Object[][] data, boolean[] editable) {
            super(colnames, data, editable);
        }

        @Override
        public Object getValueAt(int rowIdx, int colIdx) {
            // A negative index, such as -1 for no selection, yields null instead of an index
            // error.
            if (rowIdx < 0) {
                return null;
            }
            Vector row = (Vector)super.rows.get(rowIdx);
            if (row == null) {
                return null;
            }
            PasswordEntry pe = (PasswordEntry)row.get(0);
            if (colIdx == 0) {
                return pe;
            } else if (colIdx == 1) {
                return pe.getUserFullName();
            } else if (colIdx == 2) {
                // An EDIPI of 0 is shown as an empty cell. For example, 1234567890 is shown as
                // "1234567890" and 0 as "".
                return (pe.getEdipi() == 0? "": Long.toString(pe.getEdipi()));
            }
            return null;
        }

        @Override
        public int getColumnCount() {
            // Fixed at three columns to match the header names passed in buildTableColumns.
            return 3;
        }

        @Override
        public boolean isCellEditable(int rowIdx, int colIdx) {
            // No cell is ever editable. Details are edited only in the tabs below.
            return false;
        }
    }

    /**
     * Result of one saveUser call, giving the login name for the results dialog and whether it was
     * saved.
     */
    private class SaveStatus {
        String loginName;
        boolean userSaved;

        SaveStatus(String userName, boolean saved) {
            loginName = userName;
            userSaved = saved;
        }
    }

    /**
     * The profile passed to the most recent fillForm(url, profile) call, or null before that call.
     */
    public UserProfile getUserProfile() {
        return _userProfile;
    }
}
