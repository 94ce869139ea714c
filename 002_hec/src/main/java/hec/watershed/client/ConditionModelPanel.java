/*
 * Lets a user choose which alternatives a Condition uses for each program in the workspace's
 * execution order. fillPanel gathers the workspace's alternatives into one vector per program kind
 * and fills the left list with ProgramOrderItem entries. It then keeps the Condition. Picking an
 * entry shows that program's chosen alternatives, found by matching the Condition's ModelReference
 * entries against those vectors. The Edit List dialog and the up and down buttons rewrite the
 * shown list and write a new reference vector straight into the Condition with setModelAlts. The
 * caption label above the right list holds the selected program, and most methods read it to learn
 * which program is current.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.lang.NamedType;
import hec.lang.WorkspaceNameFactory;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ModelConstants;
import hec.supplemental.SupplementalRmiWorkspace;
import hec.supplemental.model.ProgramOrderItem;
import hec.supplemental.model.SupplementalProgramAlt;
import hec.watershed.model.Condition;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.RmaJObjectLabel;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class ConditionModelPanel extends AbstractEditorPanel implements ModelConstants {

    /**
     * Caption text shown while no program is picked; several methods compare the label text
     * against it to detect that state.
     */
    public static final String NO_MODEL_SELECTED = "No Model Selected";

    /**
     * Left list of ProgramOrderItem entries in execution order; selecting one drives what the
     * right list shows.
     */
    protected RmaJList modelsList;
    /**
     * Right list of the chosen alternatives for the current program, in the order stored in the
     * Condition.
     */
    private RmaJList selectedModelsList;

    private JButton spinDownButton, spinUpButton;
    /**
     * Caption over the right list; its text and attached object identify the current program for
     * getSelectedModelIndex and getSelectedModelName.
     */
    private RmaJObjectLabel currentLayerLabel;
    private JButton editButton;
    /**
     * Condition being edited; null until fillPanel receives one, and every edit is written into it
     * at once.
     */
    private Condition _condition;
    /**
     * Ordered program entries fetched from the supplemental workspace; if a later fetch fails, the
     * value from an earlier call stays.
     */
    private Vector _modelOrder = null;
    /**
     * Per-kind pools of alternatives rebuilt by makeAltLists; the right list and the edit dialog
     * draw their objects from these, matched by index and class name.
     */
    protected Vector _rssAltList = new Vector();
    protected Vector _rasAltList = new Vector();
    protected Vector _hfpAltList = new Vector();
    protected Vector _fiaAltList = new Vector();
    protected Vector _mfpAltList = new Vector();
    /**
     * Supplemental alternatives, held as opened Manager objects rather than proxies, and filtered
     * by program index on demand.
     */
    protected Vector _supAltList = new Vector();

    /**
     * Kept so it can be detached while fillPanel repopulates the left list, then attached again.
     */
    private String _lastModelName;
    private ListSelectionListener _listSelectionListener;

    /*************************************************************
     * ConditionModelPanel Constructor
     **************************************************************/
    public ConditionModelPanel() {
        buildControls();
    }

    /*************************************************************
     * buildControls()
     **************************************************************/
    private void buildControls() {
        // Outer grid: column 0 holds the Models panel over three rows, column 1 the alternatives
        // panel over two rows, and column 2 the up and down buttons in row 1.
        setLayout(new GridBagLayout());


        // Left Side panel
        //----------------
        JPanel mapLayersPanel = new JPanel(new GridBagLayout());
        mapLayersPanel.setBorder(new TitledBorder("Models"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        gbc.weightx = 2;
        add(mapLayersPanel, gbc);

        // Fixed preferred viewport of 256 by 128 keeps the scroll pane from sizing to its content;
        // the empty clearPerformed means only code can empty this list.
        modelsList = new RmaJList(new RmaListModel(false)) {
            private Dimension _d = new Dimension(256, 128);
            public Dimension getPreferredScrollableViewportSize() {
                return _d;
            }
            public void clearPerformed() {
                // Do not clear this list, except programmatically
            }
        };
        modelsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        mapLayersPanel.add(new JScrollPane(modelsList), gbc);


        // Center panel
        //-------------
        JPanel selectedModelsPanel = new JPanel(new GridBagLayout());
        selectedModelsPanel.setBorder(new TitledBorder("Configuration Alternatives"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 2;
        gbc.weighty = 6;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        currentLayerLabel = new RmaJObjectLabel(NO_MODEL_SELECTED, SwingConstants.CENTER);
        add(selectedModelsPanel, gbc);

        // Unlike the left list, a user clear here does empty the model.
        selectedModelsList = new RmaJList(new RmaListModel(false)) {
            private Dimension _d = new Dimension(256, 128);
            public Dimension getPreferredScrollableViewportSize() {
                return _d;
            }
            public void clearPerformed() {
                ((RmaListModel)getModel()).clear();
            }
        };
        selectedModelsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 2;
        gbc.weighty = 6;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        currentLayerLabel = new RmaJObjectLabel(NO_MODEL_SELECTED, SwingConstants.CENTER);
        JScrollPane sp = new JScrollPane(selectedModelsList);
        sp.setColumnHeaderView(currentLayerLabel);
        selectedModelsPanel.add(sp, gbc);


        // Spin control buttons
        //---------------------
        JPanel spinButtonPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        add(spinButtonPanel, gbc);

        spinUpButton = new JButton(RmaImage.getImageIcon("images/spinUp2.gif"));
        spinUpButton.setEnabled(false);
        spinUpButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        spinButtonPanel.add(spinUpButton, gbc);

        spinDownButton = new JButton(RmaImage.getImageIcon("images/spinDown2.gif"));
        spinDownButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
        spinDownButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        spinButtonPanel.add(spinDownButton, gbc);

        // Shares column 0, row 1 of the alternatives panel with nothing else; weighty 1 and SOUTH
        // pin it below the list.
        editButton = new JButton("Edit List...");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 5, 5);
        selectedModelsPanel.add(editButton, gbc);

        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editList();
            }
        });


        // Add ListSelection listeners
        //----------------------------
        modelsList.setSelectedIndex(0);
        // Handles a settled change of program: it passes the previous caption text to
        // saveCurrentLayer, points the caption at the new entry (or resets it to the placeholder),
        // and reloads the right list.
        _listSelectionListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;

                if (currentLayerLabel.getText().equals(NO_MODEL_SELECTED) == false)
                    saveCurrentLayer(currentLayerLabel.getText());

                ProgramOrderItem poi = (ProgramOrderItem)modelsList.getSelectedValue();
                String title = NO_MODEL_SELECTED;
                if (poi != null) {
                    currentLayerLabel.setObject(poi);
                }
                else {
                    currentLayerLabel.setObject(null);
                    currentLayerLabel.setText(title);
                }

                // Clearing the right selection also disables the spin buttons through the other
                // listener, so a stale index cannot be moved under the new program.
                selectedModelsList.clearSelection();
                loadCurrentLayer();
            }
        };
        modelsList.addListSelectionListener(_listSelectionListener);

        // The spin buttons are enabled only while a row on the right is selected.
        selectedModelsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting())
                    return;
                boolean enabled = true;
                if (selectedModelsList.getSelectedIndex() < 0)
                    enabled = false;
                spinDownButton.setEnabled(enabled);
                spinUpButton.setEnabled(enabled);
            }
        });

        // Add the spin button listener
        //-----------------------------
        ActionListener spinAction = new ActionListener() {
            // One handler serves both buttons; the source decides the direction, and moves off
            // either end are ignored.
            public void actionPerformed(ActionEvent e) {
                Object obj = e.getSource();
                boolean moveUp = false;
                if (obj == spinUpButton)
                    moveUp = true;

                int idx;
                if ((idx = selectedModelsList.getSelectedIndex()) < 0)
                    return;
                RmaListModel model = (RmaListModel)selectedModelsList.getModel();
                if (moveUp) {
                    if (idx < 1)
                        return;
                }
                else { // moveDown
                    if (idx == model.size() - 1)
                        return;
                }
                // Moves by remove and reinsert. For example, [a, b, c] with b selected and up
                // pressed becomes [a, c], then b goes in at index 0, giving [b, a, c].
                obj = model.elementAt(idx);
                model.removeElementAt(idx);
                if (moveUp)
                    --idx;
                else
                    ++idx;
                model.insertElementAt(obj, idx);

                // Rebuilds the whole reference vector from the reordered list, so the Condition
                // stores the new order.
                int selModelIdx = getSelectedModelIndex();
                String selModel = getSelectedModelName();
                Vector refs = new Vector(model.size());
                for (int i = 0; i < model.size(); i++) {
                    Object o = model.elementAt(i);
                    // Elements can be remote proxies or opened managers; each becomes a
                    // ModelReference of index, class name and program name.
                    if (o instanceof ManagerProxy) {
                        ManagerProxy proxy = (ManagerProxy)o;
                        refs.addElement(new ModelReference(proxy.getIndex(), proxy.getClassName(), selModel));
                    }
                    else if (o instanceof Manager) {
                        Manager manager = (Manager)o;
                        refs.addElement(new ModelReference(manager.getIndex(),
                                                           manager.getClass().getName(), selModel));
                    }
                }
                selectedModelsList.setModified(true);
                // Writes the new order straight into the Condition under the current program
                // index.
                _condition.setModelAlts(selModelIdx, refs);
            }
        };
        spinDownButton.addActionListener(spinAction);
        spinUpButton.addActionListener(spinAction);
    }

    /*************************************************************
     * makeAltLists()
     **************************************************************/
    private void makeAltLists() {
        // For each model/program within the workspace
        ClientWorkspace wksp = ClientApp.Workspace();

        // Empties every pool first, so repeated fillPanel calls do not pile up duplicates.
        _rssAltList.removeAllElements();
        _rasAltList.removeAllElements();
        _hfpAltList.removeAllElements();
        _fiaAltList.removeAllElements();
        _mfpAltList.removeAllElements();
        _supAltList.removeAllElements();

        // Each fixed program kind is looked up in its own child workspace by the alternative class
        // name it stores.
        getManagerList("hfp", "wcds.hfp.model.HfpAlternative", _hfpAltList);
        getManagerList("mfp", "wcds.mfp.model.MfpAlternative", _mfpAltList);
        getManagerList("rss", "hec.rss.model.RssAlt", _rssAltList);
        getManagerList("ras", "hec.ras.model.Plan", _rasAltList);
        getManagerList("fia", "hec.fia.model.FiaAlt", _fiaAltList);

        //Supplemental
        Vector idlist = wksp.getManagerIDList("supplemental", "hec.supplemental.model.SupplementalProgramAlt");
        // Supplemental alternatives are opened as full Manager objects instead of proxies, which
        // is why later code checks for both types.
        if (idlist.size() <= 0)
            System.out.println("Warning: No Supplemental Alternatives available");
        else {
            for (int i = 0; i < idlist.size(); i++) {
                Identifier id = (Identifier)idlist.elementAt(i);
                if (id == null)
                    continue;
                Manager mgr = wksp.openManager("supplemental", id);
                if (mgr != null)
                    _supAltList.addElement(mgr);
            }
        }
    }
    
    /**
     * Adds a proxy to mgrList for each non-null identifier that the named workspace lists for the
     * class; it only appends, and a missing or empty list just prints a warning.
     */
    protected void getManagerList(String wkspName, String clsName, Vector mgrList) {
        Vector idlist = ClientApp.Workspace().getManagerIDList( wkspName, clsName);
        if ((idlist == null) || (idlist.size() <= 0))
            System.out.println("Warning: No " + wkspName + " Alternatives available");
        else {
            for (int i = 0; i < idlist.size(); i++) {
                Identifier id = (Identifier)idlist.elementAt(i);
                if (id == null)
                    continue;
                ManagerProxy proxy = ClientApp.Workspace().getManager( wkspName, id );
                if ( proxy != null)
                    mgrList.addElement(proxy);
            }
        }
    }

    /**
    * fillPanel - Fills the model list in execution order and loads the condition's alternatives
    */
    public void fillPanel(NamedType nt) {
        // Load the _modelOrder, list of models from the ModelOrder remote Supplemental object
        makeAltLists();
        try {
            // A failing remote call is only logged, and the panel goes on with any order fetched
            // before.
            SupplementalRmiWorkspace smWksp = (SupplementalRmiWorkspace)ClientApp.Workspace().getChildWorkspace("supplemental");
            if (smWksp != null)
                _modelOrder = smWksp.getOrderedModels(ClientApp.app().getAppType());
        }
        catch (RemoteException re) {
            System.out.println("fillPanel: failed to get model execution order from Supplemental RmiWorkspace " + re);
        }

        // Use models array to have actual model App execution ordering
        RmaListModel model = (RmaListModel)modelsList.getModel();
        // Detaching the listener keeps each removal and addition from saving and reloading against
        // a half-built list.
        modelsList.removeListSelectionListener(_listSelectionListener);
        model.removeAllElements();
        int i = 1;
        if (_modelOrder != null) {
            for (i = 0; i < _modelOrder.size(); i++) {
                Object obj = _modelOrder.elementAt(i);
                // Non-ProgramOrderItem entries in the order are skipped.
                if (obj instanceof ProgramOrderItem) {
                    ProgramOrderItem moi = (ProgramOrderItem)obj;
                    model.addElement(moi);
                }
            }
        }
        modelsList.addListSelectionListener(_listSelectionListener);
        modelsList.clearSelection();

        // The left list is refreshed for any input, but the Condition is kept and alternatives are
        // loaded only for a Condition.
        if (!(nt instanceof Condition))
            return;

        _condition = (Condition)nt;

        loadCurrentLayer();
    }

    /**
    * savePanel - Nothing to save here; always succeeds
    */
    public boolean savePanel(NamedType dobj) {
        // Always succeeds because editList and the spin buttons already write their changes into
        // the Condition.
        return true;
    }

    /**
    * editList - Opens a MoverDialog for the selected model's alternatives.
    */
    protected void editList() {
        // Does nothing until a Condition is loaded and a program is selected.
        if (_condition == null)
            return;

        // Which model index and layer name are we processing
        int selModelIdx = getSelectedModelIndex();
        if (selModelIdx == -1)
            return;
        ClientApp.Workspace();
        String selModel = getSelectedModelName();
        String modelName = currentLayerLabel.getText();
        String wkspName = WorkspaceNameFactory.getWorkspaceName(modelName);

        // Current references are turned back into alternative objects so the dialog can preselect
        // them.
        Vector modelRefVector = _condition.getModelAlts(selModelIdx);
        updateWorkspace(wkspName);

        Vector modelVector = getModelVectorFromRefVector(modelRefVector, selModel);
        Vector available = new Vector();
        // Builds the choices from the pool for the selected program, keeping only those whose file
        // name lacks a drive-like prefix.
        Vector totalAvailable = getSelectedModelVector();
        if (totalAvailable != null) {
            for (int i = 0; i < totalAvailable.size(); i++) {
                Object obj = totalAvailable.get(i);
                String fileName;
                if (obj instanceof ManagerProxy) {
                    ManagerProxy proxy = (ManagerProxy)obj;
                    fileName = RMAIO.getFileFromPath(proxy.getId().getName());
                }
                else if (obj instanceof Manager) {
                    Manager mgr = (Manager)obj;
                    fileName = RMAIO.getFileFromPath(mgr.getIdentifier().getName());
                }
                else
                    fileName = "A:";
                // Skip names that start with a "X:" or "Xn:" prefix
                if ( ((fileName.length() < 2) ||
                  (!Character.isLetter(fileName.charAt(0)) && !Character.isDigit(fileName.charAt(0))) ||
                  (fileName.charAt(1) != ':')) &&
                 ((fileName.length() < 3) ||
                  (!Character.isLetter(fileName.charAt(0)) && !Character.isDigit(fileName.charAt(0))) ||
                  (!Character.isDigit(fileName.charAt(1))) || (fileName.charAt(2) != ':')) )
                    available.add(obj);
            }
        }

        // The cast requires the panel to sit inside a JDialog; the dialog gets the pool and the
        // current picks.
        MoverDialog moverDialog = new MoverDialog((JDialog)SwingUtilities.windowForComponent(ConditionModelPanel.this), true);
        moverDialog.setTitle("Select " + modelName + " Alternatives");
        moverDialog.setData(available, modelVector);  // available, selected
        moverDialog.setAvailableListLabel("Available Alternatives");
        moverDialog.setSelectedListLabel("Selected Alternatives");
        moverDialog.setDescVisible(false);
        moverDialog.setVisible(true);
        // On cancel, both the right list and the Condition stay as they were.
        if (moverDialog.isCanceled())
            return;

        Vector newSelections = moverDialog.getSelectedObjectsVector();
        Vector newSelectionRefs = new Vector(newSelections.size());

        RmaListModel model = (RmaListModel)selectedModelsList.getModel();
        // The right list and the reference vector are rebuilt together in the dialog's order,
        // skipping nulls.
        model.clear();

        for (int i = 0; i < newSelections.size(); i++) {
            Object obj = newSelections.elementAt(i);
            if (obj == null)
                continue;
            if (obj instanceof ManagerProxy) {
                ManagerProxy proxy = (ManagerProxy)obj;
                ModelReference mref = new ModelReference(proxy.getIndex(), proxy.getClassName(), 
                                                         selModel);
                newSelectionRefs.addElement(mref);
                model.addElement(proxy);
            }
            else if (obj instanceof Manager) {
                Manager manager = (Manager)obj;
                ModelReference mref = new ModelReference(manager.getIndex(), 
                                                         manager.getClass().getName(), selModel);
                newSelectionRefs.addElement(mref);
                model.addElement(manager);
            }
        }
        selectedModelsList.setModified(true);
        // Replaces the Condition's whole reference vector for this program, not just the changes.
        _condition.setModelAlts(selModelIdx, newSelectionRefs);
    }
    
    /**
     * Does nothing in this class.
     */
    protected void updateWorkspace(String wkspName) {
    }

    private void saveCurrentLayer(String gisLayer) {
        if (_condition == null)
            return;
    }

    /**
     * Maps the selected program's workspace name to its pool; "HMS" and "RES" match
     * case-sensitively, the others ignore case, and any other name falls to the plugin lookup.
     */
    private Vector getSelectedModelVector() {
        String modelName = getSelectedModelName();
        if (modelName.equalsIgnoreCase("MFP"))
            return _mfpAltList;
        else if (modelName.equalsIgnoreCase("HFP") || modelName.equals("HMS"))
            return _hfpAltList;
        else if (modelName.equalsIgnoreCase("RSS") || modelName.equals("RES"))
            return _rssAltList;
        else if (modelName.equalsIgnoreCase("RAS"))
            return _rasAltList;
        else if (modelName.equalsIgnoreCase("FIA"))
            return _fiaAltList;
        return getSelectedPluginModelVector(modelName);
    }

    /**
     * By default a plugin's alternatives are the supplemental ones whose program index matches the
     * selected entry.
     */
    protected Vector getSelectedPluginModelVector(String modelName) {
        int index = getSelectedModelIndex();
        return getSupList(index);
    }

    /**
    * loadCurrentLayer - fills the selected alternatives list
    * for the newly selected model
    */
    private void loadCurrentLayer() {
        // Always empties the right list first, so with no Condition it is left blank.
        RmaListModel model = (RmaListModel)selectedModelsList.getModel();
        model.clear();
        if (_condition == null)
            return;
        int modelIdx = getSelectedModelIndex();
        String modelName = getSelectedModelName();
        // Gets the stored references for the selected program index, which is -1 while nothing is
        // selected.
        Vector modelRefs = _condition.getModelAlts(modelIdx);
        if (modelRefs != null) {
            Vector modelVector = getModelVectorFromRefVector(modelRefs, modelName);
            model.addAll(modelVector);
        }
    }

    /**
     * Appends the given names to the right list; the model argument is not used.
     */
    private void setList(String list[], String model) {
        if ( list == null )
            return;
        RmaListModel listmodel = (RmaListModel)selectedModelsList.getModel();
        listmodel.addAll(list);
    }

    /**
     * Appends each alternative's identifier name; elements must be ManagerProxy or Manager, else
     * the cast fails.
     */
    private void setListById(Vector altlist, int prgIndex) {
        if ( altlist.size() == 0 )
            return;
        RmaListModel listmodel = (RmaListModel)selectedModelsList.getModel();
        Identifier id;
        for (int i = 0; i < altlist.size(); i++) {
            Object obj = altlist.elementAt(i);
            if (obj instanceof ManagerProxy) {
                ManagerProxy proxy = (ManagerProxy)obj;
                id = proxy.getId();
            }
            else {
                Manager manager = (Manager)obj;
                id = manager.getIdentifier();
            }
            listmodel.addElement(id.getName());
        }
    }

    /**
    * getSupList - Get the list of alternatives for the given model index.
    * returns a vector of hec.supplemental.model.SupplementalProgramAlt objects
    */
    protected Vector getSupList(int prgIndex) {
        // Returns a new vector of the supplemental alternatives whose getProgramIndex equals
        // prgIndex; every element is cast to SupplementalProgramAlt.
        if (_supAltList == null)
            return null;
        Vector v = new Vector();
        for (int i = 0; i < _supAltList.size(); i++) {
            SupplementalProgramAlt alt = (SupplementalProgramAlt)_supAltList.elementAt(i);
            if (alt != null && alt.getProgramIndex() == prgIndex)
                v.addElement(alt);
        }
        return v;
    }

    /**
     * Shows the names of the supplemental alternatives whose own getIndex equals prgIndex.
     */
    private void fillSupList(int prgIndex) {
        Vector v = new Vector();
        if (_supAltList == null) {
            setListById(v, prgIndex);
            return;
        }
        for (int i = 0; i < _supAltList.size(); i++) {
            SupplementalProgramAlt alt = (SupplementalProgramAlt)_supAltList.elementAt(i);
            if (alt != null && alt.getIndex() == prgIndex)
                v.addElement(alt);
        }
        setListById(v, prgIndex);
    }


    /**
    * getTabname
    */
    public String getTabname() {
        return "Models";
    }

    /**
     * Returns the ProgramOrderItem index of the captioned program, or -1 for the placeholder text
     * or a missing or other-typed object.
     */
    protected int getSelectedModelIndex() {
        String modelName = currentLayerLabel.getText();
        if (modelName.equals(NO_MODEL_SELECTED))
            return -1;
        Object obj = currentLayerLabel.getObject();
        if (obj == null)
            return -1;
        if (!(obj instanceof ProgramOrderItem))
            return -1;
        ProgramOrderItem poi = (ProgramOrderItem)obj;
        return poi.getIndex();
    }

    /**
     * Returns null while no program is picked; otherwise the caption is mapped through
     * WorkspaceNameFactory.
     */
    private String getSelectedModelName() {
        String modelName = currentLayerLabel.getText();
        if (modelName.equals(NO_MODEL_SELECTED))
            return null;

        return WorkspaceNameFactory.getWorkspaceName(modelName);
    }

    /**
     * Chooses the pool by program name, then resolves the references in it; a null reference
     * vector yields an empty vector.
     */
    private Vector getModelVectorFromRefVector(Vector modelRefVector, String modelName) {
        if (modelRefVector == null)
            return new Vector();

        if (modelName.equalsIgnoreCase("MFP"))
            return getModelVectorFromRefVector(_mfpAltList, modelRefVector);
        else if (modelName.equalsIgnoreCase("HFP") || modelName.equals("HMS"))
            return getModelVectorFromRefVector(_hfpAltList, modelRefVector);
        else if (modelName.equalsIgnoreCase("RSS") || modelName.equals("ResSim"))
            return getModelVectorFromRefVector(_rssAltList, modelRefVector);
        else if (modelName.equalsIgnoreCase("RAS"))
            return getModelVectorFromRefVector(_rasAltList, modelRefVector);
        else if (modelName.equalsIgnoreCase("FIA"))
            return getModelVectorFromRefVector(_fiaAltList, modelRefVector);

        return getPluginModelVectorFromRefVector(modelName, modelRefVector);
    }

    /**
     * By default plugin programs resolve against the supplemental pool.
     */
    protected Vector getPluginModelVectorFromRefVector(String modelName, Vector modelRefVector) {
        return getModelVectorFromRefVector(_supAltList, modelRefVector);
    }

    /**
     * Result follows the reference order: for each non-null reference it adds the first
     * alternative whose file name does not start with '_' and whose index and class name both
     * match.
     */
    protected Vector getModelVectorFromRefVector(Vector modelAltList, Vector modelRefVector) {
        Vector modelVector = new Vector();
        if (modelAltList == null)
            return modelVector;

        int size = modelAltList.size();
        int size2 = modelRefVector.size();
        ModelReference mref;
        // A reference with no match adds nothing, and a repeated reference adds the same object
        // again. For example, refs [(3, C), (3, C)] against a pool holding one alternative with
        // index 3 and class C give that alternative twice.
        for (int j = 0; j < size2; j++) {
            mref = (ModelReference)modelRefVector.get(j);
            if (mref == null)
                continue;
            for (int i = 0; i < size; i++) {
                Object obj = modelAltList.get(i);
                if (obj instanceof ManagerProxy) {
                    ManagerProxy proxy = (ManagerProxy)obj;
                    if (!RMAIO.getFileFromPath(proxy.getId().getPath()).startsWith("_")
                        && proxy.getIndex() == mref.id && proxy.getClassName().equals(mref.className) ) {
                        modelVector.add(proxy);
                        break;
                    }
                }
                else if (obj instanceof Manager) {
                    Manager manager = (Manager)obj;
                    if (!RMAIO.getFileFromPath(manager.getIdentifier().getPath()).startsWith("_")
                        && manager.getIndex() == mref.id && manager.getClass().getName().equals(mref.className) ) {
                        modelVector.add(manager);
                        break;
                    }
                }
            }
        }
        return modelVector;
    }

}
