/*
 * Wizard step for choosing a watershed workspace: a left table lists watershed locations and a
 * right table lists the server's workspaces under the selected location. setAppServer stores the
 * RMI app and fills the locations; a selection change there queries _rmiApp and fills the
 * workspace table through setAvailableWorkspaces. isValidPanel and getSelectedWatershedIdentifier
 * read the workspace selection. openSelectedWorkspace turns it into a ClientWorkspace kept in
 * _wksp, which closeSelectedWorkspace releases unless it is the application's main workspace.
 * setAppServer must come first, since the location listener returns early while _rmiApp is null.
 */
package hec.client;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.model.DataListContainer;
import hec.model.WatershedLocation;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

public class SelectWatershedWizardPanel extends WizardPanel
{
    public static final String PANEL_NAME = "SelectWatershed";
    private JPanel _locationPanel;
    private RmaJTable _locationsList;
    private JPanel _workspacePanel;
    private RmaJTable _workspaceTable;
    private JLabel _panelTitle;
    /**
     * Server used to list workspaces; while it is null, selecting a location only clears the
     * workspace table.
     */
    protected RmiApp _rmiApp;
    /**
     * Workspace last returned by openSelectedWorkspace; it may be the main application workspace,
     * which closeSelectedWorkspace does not close.
     */
    protected ClientWorkspace _wksp;

    /**
     * Constructor
     */
    public SelectWatershedWizardPanel()
    {
        super(new GridBagLayout());
        buildControls();
    }

    /**
     * Internal method for laying out UI controls
     */
    protected void buildControls()
    {

        _panelTitle = new JLabel("Select the Watershed");
        Font f = _panelTitle.getFont();
        _panelTitle.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        add(_panelTitle,gbc);


        _locationPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        // The location panel spans two rows and has weightx .5, against 1.5 for the workspace
        // panel, so the workspace side gets more of any extra width.
        gbc.gridheight = 2;
        gbc.weightx = .5;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        add(_locationPanel,gbc);
        _locationsList = new RmaJTable(this,new String[]{"Watershed Locations"})
        {
            /**
             * Returns the preferred size of the viewport for this table.
             *
             * @return The preferred size of the viewport for this table.
             */
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // Both dimensions are fixed at 100 pixels, so the scroll pane's initial size does
                // not depend on how many locations are loaded.
                d.width = 100;
                d.height = 100;
                return d;
            }

            /**
             * Tooltip is the directory of the watershed location under the mouse,
             * or null if there is none.
             */
            public String getToolTipText(MouseEvent e)
            {
                // A point outside every row or column gives no tooltip; otherwise the cell's
                // location supplies its directory.
                int row = _locationsList.rowAtPoint(e.getPoint());
                if(row < 0)
                    return null;

                int col = _locationsList.columnAtPoint(e.getPoint());
                if (col < 0)
                    return null;
                Object obj = _locationsList.getValueAt(row,col);
                if(obj instanceof WatershedLocation)
                {
                    return ((WatershedLocation)obj).getDirectory();
                }

                return null;
            }
        };
        TableColumnModel cm = _locationsList.getColumnModel();
        GroupableTableHeader header = new GroupableTableHeader(cm);
        _locationsList.setTableHeader(header);
        // A non-null tooltip text registers the table with Swing's tooltip manager, which is what
        // makes the overridden getToolTipText get called; the workspace table below does the same.
        _locationsList.setToolTipText("");
        _locationsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        _locationPanel.add(new JScrollPane(_locationsList),gbc);


        _workspacePanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.5;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        add(_workspacePanel,gbc);

        _workspaceTable = new RmaJTable(this,new String[]{"Name","Description"})
        {
            /**
             * Tooltip is the description in the description column, otherwise
             * the path of the workspace identifier, or null if there is none.
             */
            public String getToolTipText(MouseEvent e)
            {
                int col,row;
                row = _workspaceTable.rowAtPoint(e.getPoint());
                if(row < 0)
                    return null;
                col = _workspaceTable.columnAtPoint(e.getPoint());
                // Column 1 holds the description string added by setAvailableWorkspaces; any other
                // column falls back to the identifier in column 0.
                if(col==1)
                {
                    return (String)_workspaceTable.getCell(row,1);
                }

                Object obj = _workspaceTable.getCell(row,0);
                if(obj instanceof Identifier)
                {
                    return ((Identifier)obj).getPath();
                }
                return null;
            }
            /**
             * Returns the preferred size of the viewport for this table.
             *
             * @return The preferred size of the viewport for this table.
             */
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.width = 250;
                d.height = 100;
                return d;
            }

        };
        cm =  _workspaceTable.getColumnModel();
        header = new GroupableTableHeader(cm);
        _workspaceTable.setTableHeader(header);
        // Puts both columns under one shared "Watersheds" header through the groupable header
        // installed just above.
        ColumnGroup cg = new ColumnGroup("Watersheds");
        cg.add(cm.getColumn(0));
        cg.add(cm.getColumn(1));
        header.addColumnGroup(cg);

        _workspaceTable.setToolTipText("");
        _workspaceTable.setCellSelectionEnabled(false);
        _workspaceTable.setColumnSelectionAllowed(false);
        _workspaceTable.setRowSelectionAllowed(true);
        _workspaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _workspaceTable.setShowGrid(false);
        _workspaceTable.setEditable(false);
        _workspaceTable.setPopupMenuEnabled(false);
        // Name and description get 100 and 150 pixels, matching the 250-pixel viewport width.
        _workspaceTable.setColumnWidths(new int[]{100,150});
        _workspaceTable.getCellRenderer(0,0);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 2.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(4,4,4,4);
        _workspacePanel.add(_workspaceTable.getScrollPane(),gbc);

        _locationsList.getSelectionModel().addListSelectionListener(new
            ListSelectionListener()
        {
            public void  valueChanged(ListSelectionEvent e)
            {
                // Skips events while a selection is still being adjusted, so the server is queried
                // once per final selection.
                if( e.getValueIsAdjusting())
                    return;

                // Cleared first, so the workspace table is left empty whenever one of the early
                // returns below is taken.
                _workspaceTable.deleteCells();
                if(_rmiApp == null)
                {
                    System.out.println("null rmiapp");
                    return;
                }
                int row = _locationsList.getSelectedRow();
                if(row < 0)
                    return;
                Object obj = _locationsList.getValueAt(row,0);
                if(!(obj instanceof WatershedLocation))
                {
                    System.out.println("no watershed location selected");
                    return;
                }
                WatershedLocation wl = (WatershedLocation)obj;
                try
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    String dir = wl.getDirectory();
                    // A configured base workspace directory is appended straight onto the location
                    // directory with no separator added, for example "/data/" and "wksp" give
                    // "/data/wksp".
                    String baseDir = ClientApp.app().getBaseWkspDirectory();
                    if( baseDir != null)
                        dir = dir.concat(baseDir);

                    Vector wksps  = _rmiApp.getWorkspaces(ClientApp.app().getUser(),dir);
                    setAvailableWorkspaces(wksps);
                    _workspaceTable.updateSelection(0,0,false,false);

                }
                catch(RemoteException re)
                {
                    System.out.println("RMI Error getting list of watershed from Server. "+re);
                }
                finally
                {
                    // Restores the normal cursor both on success and after an RMI failure.
                    setCursor(Cursor.getDefaultCursor());
                }

            }
        });

    }


    /**
     * Fills the workspace table with the sorted workspace identifiers,
     * the identifier in the first column and its description
     * in the second column.
     */
    protected void setAvailableWorkspaces(java.util.List ids)
    {
        // A null list leaves the table empty.
        _workspaceTable.deleteCells();
        if(ids == null)
            return;
        // Sorts the caller's list in place, so its elements must be mutually comparable or this
        // throws ClassCastException.
        Collections.sort(ids);
        for(int i=0; i < ids.size(); i++)
        {
            Vector row = new Vector(2);
            Object id = ids.get(i);
            row.add(id);
            if(id instanceof Identifier)
                row.add(((Identifier)id).getDescription());
            _workspaceTable.appendRow(row);
        }
        // Selects and focuses the first workspace in sorted order, so a default choice exists
        // without a click.
        if(ids.size() > 0)
        {
            _workspaceTable.updateSelection(0,0,false,false);
            _workspaceTable.requestDefaultFocus();
            _workspaceTable.grabFocus();
        }

    }

    /**
     * Set the app server and reload the watershed locations.
     */
    public void setAppServer(RmiApp app)
    {
        // Stored before the locations load so the location selection listener can query it.
        _rmiApp = app;
        // Old locations are removed even when app is null, leaving the list empty.
        _locationsList.deleteCells();
        if(_rmiApp != null)
        {
            try
            {
                // The locations come from ClientApp rather than from app, which only has to be
                // non-null. Any exception is printed, and rows appended before it stay in the
                // table.
                Vector v = ClientApp.app().getWatershedLocations(true);
                for(int i=0; i < v.size(); i++)
                {
                    Vector row = new Vector(1);
                    row.add(v.get(i));
                    _locationsList.appendRow(row);
                }
                if(_locationsList.getRowCount() > 0)
                {
                    _locationsList.updateSelection(0,0,false,false);
                }
            }
            catch(Exception re)
            {
                System.out.println("setAppServer: Error retrieving available workspace locations from app "+re);
            }

        }
    }

    /**
     * Every panel must return a unique name and users of this
     * panel of controls must query for that.
     */

    public String getPanelName()
    {
        return PANEL_NAME;
    }

    /**
     * Valid only when a workspace row is selected; otherwise an error dialog is shown before false
     * is returned.
     */
    public boolean isValidPanel()
    {
        boolean b = getSelectedWatershedIdentifier() != null;
        if(!b)
            JOptionPane.showMessageDialog(this,
                "Please select a Watershed",
                "No Watershed Selected",
                JOptionPane.ERROR_MESSAGE);
        return b;
    }

    /**
     * Returns the selected watershed identifier, or null
     */
    public Identifier getSelectedWatershedIdentifier()
    {
        int row = _workspaceTable.getSelectedRow();
        if(row > -1)
        {
            return (Identifier) _workspaceTable.getCell(row,0);
        }
        return null;
    }

    /**
     * Returns a workspace for the selected identifier, reusing one whose path matches. With
     * nothing selected it returns _wksp as it is, possibly null. A path equal to the main
     * workspace's "main" config file gives the main workspace, a path equal to the open _wksp
     * keeps it, and any other path closes the previous workspace and opens a new one over RMI.
     * After a RemoteException the result is null and the user sees an error dialog.
     */
    public ClientWorkspace openSelectedWorkspace()
    {
        Identifier id = getSelectedWatershedIdentifier();
        if(id==null)
            return _wksp;

        if(id.getPath().equals(ClientApp.Workspace().getWorkspaceConfigFile("main")))
        {
            _wksp = ClientApp.Workspace();
        }
        else if(_wksp != null && id.getPath().equals(_wksp.getWorkspacePath()))
        {
            // _wksp unchanged
        }
        else
        {
            closeSelectedWorkspace();
            try
            {
                // Only the first binding site is passed, and only when the app is networked;
                // otherwise bindingSite stays null.
                String[] bindingSites = ClientApp.app().getAppServer().getBindingSites();
                String bindingSite = null;
                if(ClientApp.app().isNetworked() && bindingSites != null &&  bindingSites.length > 0)
                    bindingSite = bindingSites[0];

                RmiWorkspace rmiWksp = ClientApp.Workspace().getData().openWorkspace(id, bindingSite);
                _wksp = new ClientWorkspace(ClientApp.app(),rmiWksp);
                DataListContainer dlc = _wksp.getDataListContainer();
                if(dlc != null)
                {
                    // The study data list is looked up under the Study class name and asked for
                    // its open study; the returned value is not kept here.
                    StudyDataList sdl = (StudyDataList)dlc.getDataList(Study.class.getName());
                    if(sdl != null)
                    {
                        sdl.getOpenStudy();
                    }
                }
            }
            catch(RemoteException re)
            {
                System.out.println("openWorkspace: RMI Error opening workspace "+re);
                // Drops any partly opened workspace so null is returned after the failure.
                closeSelectedWorkspace();
                _wksp = null;
                JOptionPane.showMessageDialog(this,
                    "Unable to open the selected Watershed.\n"+re.getMessage(),
                    "Error Opening Watershed",
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        return _wksp;
    }

    /**
     * Closes and forgets _wksp only when it is not the main application workspace; the main
     * workspace stays open and stays in _wksp.
     */
    public void closeSelectedWorkspace()
    {
        if(_wksp != null && ClientApp.Workspace() != _wksp)
        {
            _wksp.close();
            _wksp = null;
        }

    }

    /**
     * Selects the location row whose value equals wloc; null clears the selection, and a location
     * not in the table leaves the selection as it was.
     */
    public void setSelectedWatershedLocation(WatershedLocation wloc)
    {
        if(wloc == null)
        {
            _locationsList.clearSelection();
            return;
        }
        for(int i=0; i < _locationsList.getRowCount(); i++)
        {
            Object obj = _locationsList.getValueAt(i,0);
            if(wloc.equals(obj))
            {
                _locationsList.updateSelection(i,i,false,false);
                return;
            }
        }
    }

    /**
     * Selects the workspace row whose identifier equals wkspId; a null id or no match leaves the
     * selection unchanged.
     */
    public void setSelectedWorkspace(Identifier wkspId)
    {
        if(wkspId == null)
            return;

        int rowCnt = _workspaceTable.getRowCount();
        for(int i = 0; i < rowCnt; i++)
        {
            Object obj = _workspaceTable.getValueAt(i,0);
            if(obj instanceof Identifier)
            {
                Identifier id = (Identifier) obj;
                if(id.equals(wkspId))
                {
                    _workspaceTable.updateSelection(i,0,false,false);
                    return;
                }
            }
        }
    }
}
