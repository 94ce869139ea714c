/*
 * Shows a dialog listing each model alternative of a simulation run as one checkable row, and on
 * OK either copies the checked alternatives' model data to the base workspace or refreshes their
 * data files, depending on the mode. Callers set the simulation and run with setSimulation and
 * setSimulationRun, may switch to restore wording or refresh mode, then call fillForm, which loads
 * the model execution order over RMI and rebuilds the table through buildTrialTable. OK goes
 * through saveForm to copyData or refreshData, both reading the checked rows from getSelectedRows.
 * isCanceled reports afterwards whether the user left through Cancel.
 */
package hec.client;

import hec.lang.ModelReference;
import hec.lang.WorkspaceNameFactory;
import hec.map.MapGlyph;
import hec.model.AbstractSimulation;
import hec.model.AltItem;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.Manager;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;

/**
 * Holds the chosen simulation, the run whose alternatives fill the table and the model order used
 * to label each row; table rows are expected to line up one to one with the run's alternative
 * list.
 */
public class CopySimulationRunDataDialog extends RmaJDialog
{

    /**
     * Column indices into _runTable; they follow the order of the header strings given in
     * buildControls, and each row built in buildTrialTable adds its cells in this same order.
     */
    private static final int CHECK_BOX_COL = 0;
    private static final int PROGRAM_NAME_COL = 1;
    private static final int MODEL_ALT_COL = 2;
    private static final int MODEL_COL = 3;

    /**
     * Modes read by saveForm: buildControls sets COPY_DATA and only setRefreshData switches to
     * REFRESH_DATA.
     */
    final private static int COPY_DATA = 1;
    final private static int REFRESH_DATA = 2;

    private int _dialogMode;

    private RmaJTextField simulationTxt;
    private RmaJTextField simulationRunTxt;
    private RmaJTextField trialRunTxt;
    private RmaJTextField configurationTxt;
    private ButtonCmdPanel cmdPanel;

    /**
     * Starts false; Cancel sets it and an OK whose save succeeds clears it.
     */
    private boolean _canceled = false;

    /**
     * Source of the alternative managers opened while building rows, and where modified run
     * managers are saved and unloaded.
     */
    private AbstractSimulation _simulation;
    private SimulationRun _baseRun;
    private SimulationRun _newRun;

    private JPanel runListPanel;
    private RmaJTable _runTable;
    /**
     * Program order list fetched in fillForm; stays null if the supplemental workspace is absent
     * or the remote call fails, which leaves every row without an order item and therefore
     * disabled.
     */
    private Vector _modelOrder = null;
    private Vector _altIdList = null;
    private Vector _labelList = new Vector();

    /**
     * Header group spanning all four columns; its text is the run's user name, set in
     * setSimulationRun.
     */
    ColumnGroup _columnGroup;

    /**
     * Word placed into the title, labels and alternative header, "Simulation" when the
     * two-argument constructor is used.
     */
    private String _simType;

    public CopySimulationRunDataDialog(Frame parent, boolean modal,
            String simType)
    {
        super(parent, modal);
        _simType = simType;
        buildControls();
    }

    public CopySimulationRunDataDialog(Frame parent, boolean modal)
    {
        this(parent, modal, "Simulation");
    }

    /**
     * Lays out the read-only configuration, simulation and run fields in rows 0 to 2, a separator
     * in row 3, the run table in row 4 (the only row with vertical weight, so it takes extra
     * height) and the button panel in row 5.
     */
    private void buildControls()
    {
        _dialogMode = COPY_DATA;
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Save " + _simType + " Run Model Parameters to Base Directory");

        JLabel label = new JLabel("Configuration:", JLabel.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(label, gbc);

        configurationTxt = new RmaJTextField();
        configurationTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(configurationTxt, gbc);

        label = new JLabel(_simType + ":", JLabel.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(label, gbc);

        simulationTxt = new RmaJTextField();
        simulationTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(simulationTxt, gbc);

        label = new JLabel(_simType + " Run:", JLabel.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);
        getContentPane().add(label, gbc);

        simulationRunTxt = new RmaJTextField();
        simulationRunTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(simulationRunTxt, gbc);

        label = new JLabel("Trial:", JLabel.RIGHT);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 0);

        trialRunTxt = new RmaJTextField();
        trialRunTxt.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);

        JSeparator sep = new JSeparator();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(sep, gbc);

        _runTable = new RmaJTable(this, new String[] { "Copy\nData", "Program",
                "Model " + _simType + " \nAlternative", "Model" })
        {
            // Fixes the preferred viewport height at 100 pixels, about five rows at the 20-pixel
            // row height set below, so pack() does not grow the dialog with the number of
            // alternatives.
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 100;
                return d;
            }
        };

        _runTable.setTableHeader(new GroupableTableHeader(_runTable
                .getColumnModel()));

        // These widths total 450; setForTrialUse replaces them with another set of the same total.
        _runTable.setColumnWidths(new int[] { 53, 144, 200, 53 });
        _runTable.setMlHeaderRenderer();

        TableColumnModel cm = _runTable.getColumnModel();
        // The group has an empty title at first and a colored background, so it reads as a band
        // above the column headers once setSimulationRun fills in the run's user name.
        _columnGroup = new ColumnGroup("");
        _columnGroup.add(cm.getColumn(0));
        _columnGroup.add(cm.getColumn(1));
        _columnGroup.add(cm.getColumn(2));
        _columnGroup.add(cm.getColumn(3));
        _columnGroup.setBackground(new Color(0, 128, 128));
        _columnGroup.setForeground(Color.white);
        GroupableTableHeader header = (GroupableTableHeader) _runTable
                .getTableHeader();
        header.addColumnGroup(_columnGroup);

        // Only whole rows can be selected; the checkbox column, not the selection, decides which
        // rows the save methods act on.
        _runTable.setCellSelectionEnabled(false);
        _runTable.setColumnSelectionAllowed(false);
        _runTable.setRowSelectionAllowed(true);

        // Set edit boxes
        _runTable.setCheckBoxCellEditor(CHECK_BOX_COL);

        // Set the program and model alt field so they cannot be changed
        _runTable.setColumnEnabled(false, PROGRAM_NAME_COL);
        _runTable.setColumnEnabled(false, MODEL_ALT_COL);
        _runTable.setColumnEnabled(false, MODEL_COL);

        _runTable.setPopupMenuEnabled(false);
        _runTable.setRowHeight(20);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 2.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_runTable.getScrollPane(), gbc);

        // OK and Cancel buttons
        cmdPanel = new ButtonCmdPanel(12);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        getContentPane().add(cmdPanel, gbc);

        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // On OK the dialog closes only when saveForm returns true, so a rejected save,
                // such as one with no checked rows, keeps it open for another try.
                switch (e.getID())
                {
                // Cancel
                case 4:
                    _canceled = true;
                    _runTable.columnSizes();
                    setVisible(false);
                    break;

                // OK
                case 8:
                    if (saveForm())
                    {
                        _canceled = false;
                        setVisible(false);
                    }
                    break;
                }
            }

        });

        pack();
        setLocation();
    }

    /**
     * Stores the simulation used later by buildTrialTable and the save methods; a null argument
     * clears the reference but leaves the previous name in the text field.
     */
    public void setSimulation(hec.model.SimulationPeriod simulation)
    {
        _simulation = simulation;
        if (_simulation != null)
            simulationTxt.setText(simulation.getName());
    }

    /**
     * Replaces the title and the checkbox header with restore wording; the widths change from
     * 53,144,200,53 to 55,146,194,55, keeping the 450 total.
     */
    public void setForTrialUse()
    {
        setTitle("Restore " + _simType
                + " Run Model Parameters from Original Alternative");
        TableColumnModel cm = _runTable.getColumnModel();
        cm.getColumn(CHECK_BOX_COL).setHeaderValue("Restore\nData");
        _runTable.setColumnWidths(new int[] { 55, 146, 194, 55 });
    }

    /**
     * Changes only what OK does; saveForm reads the mode at the moment OK is pressed.
     */
    public void setRefreshData()
    {
        _dialogMode = REFRESH_DATA;
    }

    /**
     * The run stored here is what fillForm builds rows from and what the save methods check; null
     * blanks the trial field and the group header, and fillForm then leaves the table empty.
     */
    public void setSimulationRun(hec.model.SimulationRun run)
    {
        _baseRun = run;
        if (run != null)
        {
            trialRunTxt.setText(run.getName());
            _columnGroup.setHeaderValue(run.getUserName());
        }
        else
        {
            trialRunTxt.setText("");
            _columnGroup.setHeaderValue("");
        }
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    /**
     * Expects setSimulation and setSimulationRun to have been called, since rows open alternatives
     * through the stored simulation and take names from the stored run. A RemoteException is only
     * logged, leaving _modelOrder as it was.
     */
    public void fillForm()
    {
        // Get the model order from the supplemental rmiWkspace

        try
        {
            ClientApp.app();
            SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace) ClientApp
                    .Workspace().getChildWorkspace("supplemental");

            if (smWksp != null)
                _modelOrder = smWksp.getOrderedModels(ClientApp.app()
                        .getAppType());
        }
        catch (RemoteException re)
        {
            System.out
                    .println("createAlternativePanel: failed to get model execution order from Supplemental RmiWorkspace "
                            + re);
        }

        buildTrialTable(_runTable, _baseRun);

    }

    /**
     * Clears the table first so repeated calls do not stack rows, then adds one row per non-null
     * alternative: an unchecked box, the program order item or raw program name, the opened
     * ModelAlt or null, and the alternative's slice of the run name.
     */
    private void buildTrialTable(RmaJTable table, SimulationRun run)
    {
        table.deleteCells();

        table.clearColors();

        if (run == null)
            return;

        configurationTxt.setText("");
        simulationRunTxt.setText(run.getUserName());

        ClientApp.app();
        CommonDataList cdl = ClientApp.Workspace().getCommonDataList(
                "hec.watershed.model.Condition", "");
        // A configuration id of -1 means none, and an id not found in the list also leaves the
        // field blank.
        if (cdl != null && run.getConfigurationId() != -1)
        {
            DataObject condition = cdl.findObjectById(
                    run.getConfigurationId(), "hec.watershed.model.Condition");
            
            if (condition != null)
                configurationTxt.setText(condition.getName());
        }

        // ============== Build run item list for selected modeling alternatives
        Vector altList = run.getAltList();

        String name;

        if (altList == null || altList.size() < 1)
            return;
        else
        {

            ManagerProxyListContainer wksp = _simulation;
            ProgramOrderItem poi;
            Vector tableRow;

            String labelName;
            boolean hasButton = false;
            int i = 0;
            Vector runList = null;

            // Trial runs take their packed alternative names from the key, other runs from the
            // name.
            if (_baseRun instanceof SimulationTrialRun)
                name = _baseRun.getKey();
            else
                name = _baseRun.getName();

            AltItem altItem;

            boolean rowEnabled;
            // width of each alternative name within the run name
            int offset = 11;

            // A SimulationPeriod supplies its own slice width, replacing the default of 11.
            if (_simulation instanceof SimulationPeriod)
            {
                offset = ((SimulationPeriod) _simulation)
                        .getMaxAlternativeNameLength();
            }

            for (i = 0; i < altList.size(); i++)
            {
                rowEnabled = true;

                tableRow = new Vector(3);
                altItem = (AltItem) altList.elementAt(i);

                // ========== Check for valid altItem and continue
                if (altItem != null)
                {
                    // found a valid model for this row
                    poi = getProgramOrderItem(altItem);

                    tableRow.add(Boolean.valueOf(false));

                    if (poi != null)
                    {
                        // Standard models show as description plus the item's string in
                        // parentheses, others by name alone; without a matching order item the row
                        // shows the program name and is disabled.
                        labelName = poi.isStandardModel() ? poi.getDescription()
                                + " (" + poi.toString() + ")" : poi.getName();

                        tableRow.add(poi);
                    }
                    else
                    {
                        labelName = altItem.getProgram();
                        rowEnabled = false;
                        tableRow.add(labelName);
                    }
                    // An alternative index of -1 leaves the alternative cell null, which copyData
                    // and refreshData later skip with a log line.
                    if (altItem.getAltIndex() == -1)
                        tableRow.add(null);
                    else
                    {
                        ModelAlt alt = (ModelAlt) wksp.openManager(ClientApp
                                .app().getAppType(), "hec.model.ModelAlt",
                                altItem.getAltIndex());

                        if (alt != null)
                            tableRow.add(alt);
                        else
                            tableRow.add(null);
                    }

                    // Each alternative owns a fixed-width slice of the run name: with offset 11,
                    // alternative 2 reads characters 22 through 32, since end 33 is exclusive.
                    int start = offset * i;
                    int end = start + offset;

                    String altName = name.substring(start, end);

                    tableRow.add(altName);

                    // need to do something so people know what is enabled
                    if (altName.equals("--"))
                        rowEnabled = false;

                    // Disabled rows stay in the table so row indices keep matching the run's
                    // alternative list, and get the look-and-feel's disabled text field
                    // background.
                    table.appendRow(tableRow);
                    int row = table.getRowCount() - 1;
                    table.setRowEnabled(rowEnabled, row);
                    if (!rowEnabled)
                        table.setRowBackground(row, (Color) UIManager
                                .get("TextField.disabledBackground"));
                }
            }
        }

        // Repacks so the dialog fits the refreshed fields; the fixed viewport height keeps the
        // table area steady.
        pack();
    }

    /**
     * Returns the first order item whose name equals the alternative's program ignoring case, so
     * program "abc" matches item "ABC"; returns null for a null alternative, a null program, no
     * loaded order or no match.
     */
    public ProgramOrderItem getProgramOrderItem(AltItem altItem)
    {
        // Check for alternative
        if (altItem == null)
            return null;

        // Check for program text
        String programName = altItem.getProgram();
        if (programName == null)
            return null;

        // Check for model list
        if (_modelOrder == null)
            return null;

        // cycle through models for a match
        for (int i = 0; i < _modelOrder.size(); i++)
        {
            ProgramOrderItem poi = (ProgramOrderItem) _modelOrder.elementAt(i);

            // compare against name
            if (poi != null && poi.getName().equalsIgnoreCase(programName))
                return poi;
        }
        return null;
    }

    /**
     * Any mode other than the two constants returns false, keeping the dialog open.
     */
    private boolean saveForm()
    {
        if (_dialogMode == COPY_DATA)
            return copyData();
        else if (_dialogMode == REFRESH_DATA)
            return refreshData();
        else
            return false;
    }

    /**
     * For each checked row, opens the base-workspace manager named by the alternative's model
     * reference and refreshes it from the run's own manager, then unloads both. A row whose
     * alternative, reference or managers cannot be found is logged and skipped, and the method
     * still returns true.
     */
    private boolean copyData()
    {
        ClientApp.app();
        ClientWorkspace wksp = ClientApp.Workspace();

        if (_baseRun == null)
            return false;

        int[] rows = getSelectedRows();

        Vector runAltList = _baseRun.getAltList();

        // Rows are built only for non-null alternatives, so equal counts mean row i corresponds to
        // alternative i; a mismatch returns false with no message.
        if (runAltList.size() != _runTable.getRowCount())
            return false;

        // getSelectedRows returns an empty array rather than null, so the warning is what shows
        // when nothing is checked.
        if (rows == null || rows.length <= 0)
        {
            JOptionPane.showMessageDialog(this, "No rows selected to save",
                    "", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // run through all the selected rows and for each one get the Model and
        // the Model Alt from the table then check if selected alt from the main
        // form is modified then check in

        for (int i = 0; i < rows.length; i++)
        {
            // cycle through rows to find data items to save
            ModelAlt simulationModelAlt = (ModelAlt) _runTable.getCell(rows[i],
                    MODEL_ALT_COL);

            if (simulationModelAlt == null)
            {
                System.out
                        .println("copyData: failed to find ModelAlt in table for row "
                                + rows[i]);
                continue;
            }
            // try and save the data to the model located in the main form model
            // alt
            ModelReference ref = simulationModelAlt.getModelRef();
            if (ref == null)
            {
                System.out
                        .println("copyData: failed to find ModelReference from "
                                + simulationModelAlt);
                continue;
            }

            // See if Manager is already loaded ?
            String wkspName = hec.lang.WorkspaceNameFactory
                    .getWorkspaceName(ref.wkspName);
            Manager wkspAltMgr = wksp.openManager(wkspName, ref.className,
                    ref.id);

            if (wkspAltMgr == null)
            {
                // shouldn't be here
                System.out
                        .println("copyData: failed to load Model Manager from ModelReference "
                                + ref);
                continue;
            }

            // Now we need to get the run model alt for this alt item
            // this is to make sure and get the most up to date model
            Manager simulationAltMgr = simulationModelAlt.getManager();

            if (simulationAltMgr == null)
            {
                System.out
                        .println("copyData: failed to get Run's Model Manager from Model Reference "
                                + ref);
                continue;
            }

            // check if the main form gets modified et al updated
            if (simulationAltMgr.isModified())
                _simulation.saveManager(wkspName, simulationAltMgr);

            // A failed copy is only logged; both managers are still unloaded below.
            if (!wkspAltMgr.refreshData(simulationAltMgr))
            {
                System.out
                        .println("copyData: failed to copy data to base directory");
            }

            // Finished - now unload the runModelAlt and the main form alternative
            _simulation.unloadManager(wkspName, simulationModelAlt
                    .getIdentifier());
            wksp.unloadManager(wkspName, wkspAltMgr.getIdentifier());

        }

        return true;
    }

    /**
     * Runs the same up-front checks as copyData, then resolves each checked row further: the
     * program order item from the table, the run's AltItem at the same index, the run's ModelAlt
     * opened from the simulation and its manager opened by the reference's newId. Every manager
     * opened is then unloaded, the alternatives under the workspace name "cavi". Each missing link
     * logs and skips the row.
     */
    private boolean copyDataOld()
    {
        ClientApp.app();
        ClientWorkspace wksp = ClientApp.Workspace();

        if (_baseRun == null)
            return false;

        int[] rows = getSelectedRows();

        Vector runAltList = _baseRun.getAltList();

        if (runAltList.size() != _runTable.getRowCount())
            return false;

        if (rows == null || rows.length <= 0)
        {
            JOptionPane.showMessageDialog(this, "No rows selected to save",
                    "", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // run through all the selected rows and for each one get the Model and
        // the Model Alt

        for (int i = 0; i < rows.length; i++)
        {
            // cycle through rows to find data items
            ModelAlt alt = (ModelAlt) _runTable.getCell(rows[i], MODEL_ALT_COL);

            if (alt == null)
            {
                System.out
                        .println("copyData: failed to find ModelAlt in table for row "
                                + rows[i]);
                continue;
            }
            ModelReference ref = alt.getModelRef();
            if (ref == null)
            {
                System.out
                        .println("copyData: failed to find ModelReference from "
                                + alt);
                continue;
            }

            // See if Manager is already loaded ?
            String wkspName = hec.lang.WorkspaceNameFactory
                    .getWorkspaceName(ref.wkspName);
            Manager mgr = wksp.openManager(wkspName, ref.className, ref.id);

            if (mgr == null)
            {
                // shouldn't be here
                System.out
                        .println("copyData: failed to load Model Manager from ModelReference "
                                + ref);
                continue;
            }
            // Check if there is a real model

            ProgramOrderItem poi = (ProgramOrderItem) _runTable.getCell(rows[i],
                    PROGRAM_NAME_COL);

            if (poi == null)
            {
                System.out
                        .println("copyData: failed to find ProgramOrderItem in Table for row "
                                + rows[i]);
                continue;
            }

            // Get the same program order item from trial run Model alt
            AltItem runAltItem = (AltItem) runAltList.get(rows[i]);

            if (runAltItem == null || runAltItem.getAltIndex() == -1)
            {
                System.out.println("copyData: failed to find trial AltItem "
                        + "for row " + rows[i]);
                continue;
            }

            // Now we need to get the run model alt for this alt item
            // this is to make sure and get the most up to date model
            ModelAlt runAlt = (ModelAlt) _simulation.openManager(ClientApp
                    .app().getAppType(), "hec.model.ModelAlt", runAltItem
                    .getAltIndex());

            if (runAlt == null)
            {
                System.out
                        .println("copyData: failed to get ModelAlt for "
                                + poi + " from Run " + _baseRun);
                continue;
            }
            // Now get the model associated with the trial alt
            ModelReference runRef = runAlt.getModelRef();
            if (runRef == null)
            {
                System.out
                        .println("copyData: failed to get ModelReference from"
                                + " Trial Alt " + runAlt);
                continue;
            }
            String runWkspName = hec.lang.WorkspaceNameFactory
                    .getWorkspaceName(runRef.wkspName);

            Manager runMgr = _simulation.openManager(runWkspName,
                    runRef.className, runRef.newId);
            if (runMgr == null)
            {
                // shouldn't be here
                System.out
                        .println("copyData: failed to get Trial's Model Manager from Model Reference "
                                + ref);
                continue;
            }

            // Finished - now unload the runModelAlt and the main form alternative
            _simulation.unloadManager(runWkspName, runMgr.getIdentifier());
            _simulation.unloadManager("cavi", runAlt.getIdentifier());
            wksp.unloadManager(wkspName, mgr.getIdentifier());
            wksp.unloadManager("cavi", alt.getIdentifier());
        }

        return true;
    }

    /**
     * Refreshes the data files of the selected model alternatives, then
     * re-runs the extract and repaints the map.
     * 
     * @return false if there is no run or the table doesn't match the run
     */
    private boolean refreshData()
    {
        boolean refreshedOk = false;
        ClientApp.app();
        ClientApp.Workspace();

        // Returns before any refresh if there is no run or the table no longer matches the run's
        // alternative list.
        if (_baseRun == null)
            return false;

        int[] rows = getSelectedRows();
        Vector trialAltList = _baseRun.getAltList();

        if (trialAltList.size() != _runTable.getRowCount())
            return false;

        if (rows == null || rows.length <= 0)
        {
            JOptionPane.showMessageDialog(this, "No rows selected to refresh",
                    "", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        for (int i = 0; i < rows.length; i++)
        {
            // cycle through rows to find data items to refresh
            ModelAlt alt = (ModelAlt) _runTable.getCell(rows[i], MODEL_ALT_COL);

            if (alt == null)
            {
                System.out
                        .println("refreshData: failed to find ModelAlt in table for row "
                                + rows[i]);
                continue;
            }

            // Trial runs refresh against the simulation, other runs against the client workspace;
            // each failure shows its own warning and the loop goes on.
            if (_baseRun instanceof SimulationTrialRun)
            {
                refreshedOk = alt.refreshDataFile(_simulation);
            }
            else
            {
                ClientApp.app();
                refreshedOk = alt.refreshDataFile(ClientApp.Workspace());
            }
            if (!refreshedOk)
            {
                JOptionPane.showMessageDialog(this, "Refresh for "
                        + alt.getName() + " failed", "Refresh Failed",
                        JOptionPane.WARNING_MESSAGE);
            }
        }

        // The extract is rerun once after all rows, and only for a SimulationPeriod.
        if (_simulation instanceof SimulationPeriod)
        {
            SimulationPeriod simPeriod = (SimulationPeriod) _simulation;
            simPeriod.runExtract(simPeriod
                    .getSimulationExtract(ClientApp.Workspace()));
        }
        
        // refresh RsrGlyph, if there is one
        MapGlyph rsrGlyph = ClientApp.frame().getMapPanel()
                .findGlyphOfClass("hec.rss.client.RssSimRunGlyph");
        if (rsrGlyph != null)
        {
            SimulationRunGlyph rs = (SimulationRunGlyph) rsrGlyph
                    .findGlyphOfClass("hec.rss.client.RssSystemGlyph");
            if (rs != null)
                rs.init();
        }

        ClientApp.app();
        ClientApp.frame().getMapPanel().paintMap();
        return true;
    }

    /**
     * Collects the indices whose checkbox cell prints as "true" ignoring case; with four rows and
     * rows 0 and 2 checked, allRows becomes [0,2,0,0] and the copy trims it to [0,2]. No checked
     * rows gives an empty array.
     */
    private int[] getSelectedRows()
    {
        int rowCnt = _runTable.getRowCount();
        int[] allRows = new int[rowCnt];
        int idx = 0;

        for (int i = 0; i < rowCnt; i++)
        {
            String s = _runTable.getCell(i, CHECK_BOX_COL).toString();
            if (s.equalsIgnoreCase("true"))
            {
                allRows[idx++] = i;
            }
        }
        int[] selectedRows = new int[idx];
        System.arraycopy(allRows, 0, selectedRows, 0, idx);
        return selectedRows;
    }
}
