/*
 * Shows groups in a four-column table and rebuilds Group objects from the edited rows. Each group
 * becomes one row per reference, with its name and time window only on the first row, followed by
 * a blank row. getGroups reverses this by starting a new group at each row with a name. Saving
 * writes nothing itself; it sends a "Save" action event to registered observers, who can then call
 * getGroups.
 */
package hec.dssgui;

import hec.util.GeneralTableEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Create a table which allows modifying Groups.
 */
public class GroupEditor extends GeneralTableEditor {
    /**
     * Headers match the four cells that makeGroupRows fills for each row, in the same order.
     */
    String[] _columnNames = { "Group", "Time window", "Pathname", "File name" };
    /**
     * Widths go with the columns by index; their sum, 1010, becomes the window width.
     */
    protected int[] colWidths = { 80, 230, 500, 200 };
    protected JMenuItem _deleteGroupItem;
    protected ObservableClass _observer = new ObservableClass();

    //
    // Constructors
    //

    /**
     * Create a group editing window
     */
    public GroupEditor(Vector groups) {
        super();

        setTitle("Manage Groups");
        init(_columnNames, groups);

        this._table.setEditable(true);

        int width = 0;
        for (int i = 0; i < colWidths.length; ++i) {
            width += colWidths[i];
            TableColumn tc = this._table.getColumnModel().getColumn(i);
            tc.setPreferredWidth(colWidths[i]);
        }
        this.setSize(width, 600);
        this.setLocation(100, 100);
        _table.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
    }

    //
    // Public Methods
    //

    /**
     * Initialize the table with rows made from the groups.
     */
    public void init(String[] columnNames, Vector groups) {
        Vector groupsRows = makeGroupRows(groups);

        super.initialize(columnNames, groupsRows);

        // Relies on the base command panel having a button with this exact label.
        this._cmdPanel.getButton("Save to Disk").setText("Save");
    }

    /**
     * Make rows from Groups.
     */
    protected Vector makeGroupRows(Vector groups) {
        String[] s;
        Vector groupRows = new Vector();
        Group group;
        DataReference dr;

        // For example, group A with window W and references (p1,f1) and (p2,f2) gives rows
        // [A,W,p1,f1], ["","",p2,f2] and a blank row; a group with no references gives only the
        // blank row.
        for (int i = 0; i < groups.size(); ++i) {
            group = (Group) groups.elementAt(i);
            for (int j = 0; j < group.size(); ++j) {
                s = new String[4];
                if (j == 0) {
                    s[0] = group.getName();
                    s[1] = group.getTimeWindow();
                } else {
                    s[0] = "";
                    s[1] = "";
                }

                // getElement also sets the group's window on the reference it returns.
                dr = group.getElement(j);
                s[2] = dr.getNominalPathname(false);
                s[3] = dr.getFilename();
                groupRows.add(s);
            }

            // add a blank row between the groups
            s = new String[4];
            for (int j = 0; j < s.length; ++j) {
                s[j] = "";
            }

            groupRows.add(s);
        }

        return groupRows;
    }

    /**
     * Make the file menu for this editor
     */
    protected void buildFileMenu() {
        this._fileMenu = new JMenu("File");
        this._fileMenu.setMnemonic('f');

        JMenuItem menuItem = new JMenuItem("Close", 'a');
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        this._fileMenu.add(menuItem);
        this._fileMenu.addSeparator();
        menuItem = new JMenuItem("Save", 'a');
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save(false);
            }
        });
        this._fileMenu.add(menuItem);

        this._menuBar.add(this._fileMenu);
    }

    /**
     * Build the edit menu
     */
    protected void buildEditMenu() {
        // Starts disabled; checkMenuItemsEnabled turns it on while any table row is selected.
        _deleteGroupItem = new JMenuItem("Delete Group(s)");
        _deleteGroupItem.setEnabled(false);
        _deleteGroupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteGroup();
            }
        });
        this._editMenu.add(_deleteGroupItem);

        this._editMenu.addSeparator();
        super.buildEditMenu();
    }

    /**
     * Delete all selected groups
     */
    protected void deleteGroup() {
        // Only selected rows with a name in the first column count, so selecting a later row of a
        // group does not select that group.
        Vector names = getSelectedGroups();
        if (names.size() == 0) {
            JOptionPane.showMessageDialog(this, "No Groups Selected.", "Delete Groups", JOptionPane.WARNING_MESSAGE);
            return;
        }

        int opt;
        if (names.size() == 1) {
            opt = JOptionPane.showConfirmDialog(this, "Delete Group " + names.elementAt(0).toString() + "?",
                    "Delete Groups", JOptionPane.YES_NO_OPTION);
        } else {
            StringBuffer sb = new StringBuffer("Delete the following groups?");
            for (int i = 0; i < names.size(); ++i) {
                sb.append("\n");
                sb.append(names.elementAt(i).toString());
            }

            opt = JOptionPane.showConfirmDialog(this, sb.toString(), "Delete Groups", JOptionPane.YES_NO_OPTION);
        }

        if (opt != JOptionPane.YES_OPTION) {
            return;
        }

        // Groups are rebuilt from the table, so unsaved cell edits are kept; the loop runs from
        // the end so removing an entry does not shift the entries still to be checked.
        Vector groups = getGroups();
        int size = groups.size() - 1;
        Group group;
        for (int i = size; i >= 0; --i) {
            group = (Group) groups.elementAt(i);
            for (int j = 0; j < names.size(); ++j) {
                // Matching is by name, so every group whose name was selected is removed.
                if (group.getName().equals(names.elementAt(j).toString())) {
                    groups.remove(i);
                }
            }
        }

        // The table is rebuilt from the remaining groups and the model is flagged as changed.
        Vector groupRows = makeGroupRows(groups);
        setRows(groupRows);

        this._tableModel.setDataChanged(true);
    }

    /**
     * Get the names of all the Groups currently selected
     */
    protected Vector getSelectedGroups() {
        // Commits any cell edit still in progress so the values read below are current.
        this.stopEditing();

        int[] rows = this._table.getSelectedRows();
        Vector names = new Vector();
        String name;
        for (int i = 0; i < rows.length; ++i) {
            this._table.getValueAt(rows[i], 0).toString();
            name = (this._table.getValueAt(rows[i], 0)).toString().trim();
            if (name.length() > 0) {
                names.add(name);
            }
        }

        return names;
    }

    /**
     * Take the rows of the table and return a vector of Groups
     */
    public Vector getGroups() {
        this.stopEditing();

        Vector groups = new Vector();
        // Rows before the first named row add their references to this placeholder group, which is
        // never put in the result, so those references are dropped.
        Group group = new Group();
        String filename = "";

        for (int i = 0; i < this._table.getRowCount(); ++i) {
            String name = (this._table.getValueAt(i, 0)).toString().trim();
            // A row with a name starts a new group and takes its time window from the second
            // column.
            if (name.length() > 0) {
                group = new Group(name);
                groups.add(group);
                group.setTimeWindow((this._table.getValueAt(i, 1)).toString().trim());
            }

            String path = (this._table.getValueAt(i, 2)).toString().trim();
            String fn = (this._table.getValueAt(i, 3)).toString().trim();
            DataReference dr;
            // A blank file cell reuses the last file name seen, even one from an earlier group;
            // for example, [A,W,p1,f1] followed by ["","",p2,""] gives references (p1,f1) and
            // (p2,f1).
            if (fn.length() > 0) {
                filename = fn;
            }

            // Rows with a blank path, such as the separator rows, add no reference.
            if (path.length() > 0) {
                dr = new DataReference(path, filename);
                group.add(dr);
            }
        }

        return groups;
    }

    /**
     * Determine what menu items should be enabled
     */
    protected void checkMenuItemsEnabled() {
        int selected = _table.getSelectedRow();
        // getSelectedRow is -1 when nothing is selected.
        if (selected >= 0) {
            _deleteGroupItem.setEnabled(true);
        } else {
            _deleteGroupItem.setEnabled(false);
        }
    }

    /**
     * Save the groups
     */
    public boolean save(boolean b) {
        // The flag is ignored; this always defers to saveData.
        return saveData();
    }

    /**
     * Notify all observers that data is saved.
     */
    public boolean saveData() {
        // The event carries this editor as its source and "Save" as its command; the method
        // returns true whatever the observers do.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Save");
        if (this._observer != null) {
            this._observer.notifyObservers(event);
        }

        return true;
    }

    /**
     * Close the window
     */
    protected void cancelButton() {
        // Closes only when checkForChangedData returns true; otherwise the window stays open.
        if (!checkForChangedData()) {
            return;
        }
        close();
    }

    /**
     * Save the groups
     */
    protected void okayButton() {
        // Any exception from save is swallowed and the window stays open.
        try {
            save(false);
        } catch (Exception e) {
        }
    }

    /**
     * Add an observer
     */
    public void addObserver(Observer o) {
        if (this._observer != null) {
            this._observer.addObserver(o);
        }
    }

    /**
     * Remove an observer
     */
    public void removeObserver(Observer o) {
        if (this._observer != null) {
            this._observer.deleteObserver(o);
        }
    }

    /**
     * Close the GroupEditor
     */
    protected void close() {
        // Observers are removed before the window goes away, so they get no further events from
        // this editor.
        if (this._observer != null) {
            this._observer.deleteObservers();
        }

        // In stand-alone mode closing the editor ends the whole JVM instead of only disposing the
        // window.
        if (this._standAlone) {
            System.exit(0);
        }

        this.dispose();
    }
}
