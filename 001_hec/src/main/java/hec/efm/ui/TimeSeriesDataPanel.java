/*
 * Shows two checkbox legend lists in a vertical split pane: regular time-series records on top and
 * paired-data records below. Property-change events rebuild both lists through updateForm, which
 * works from either a flow regime and relationship (standard plot) or a named custom plot. The
 * private fillPanel then keeps the container's DSS pathnames whose C part matches the current data
 * parameter, looking up record types in HEC-DSS when they are unknown. Each checkbox state is
 * stored in user Preferences under the project's plot-type node, keyed by a pathname hash, and
 * read back on every rebuild. Clicking a checkbox writes that preference and fires a property
 * change naming the record, while the divider position is saved under the application root node.
 */
package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.util.Constants;
import hec.efm.util.PreferenceConstants;
import hec.heclib.dss.HecDSSUtilities;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;

/**
 * Legend panel whose inherited plot state (plot kind, names, project) decides which records are
 * listed.
 */
public class TimeSeriesDataPanel extends ControlPanelListenerPanel {

    /**
     * Set to true only while updateForm runs for added pathnames, plot refreshes and reorders, and
     * reset to false right after.
     */
    boolean             REMEMBER_STATE  = false;
    Logger              LOGGER          = null;
    /**
     * Data parameter code that fillPanel turns into a name with Constants.getDataTypeStr to filter
     * records; each FlowStageChanged event replaces it.
     */
    int                 mDataFlag       = Constants.FLOW;
    /**
     * Both models hold CheckBoxListItem elements, and the update methods cast them to
     * DefaultListModel to clear and add items.
     */
    ListModel           mTimeSeriesListModel;
    ListModel           mFrequencyListModel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JList       mFrequencyDataList;
    private JList       mTimeSeriesDataList;
    private JSplitPane  mTimeSeriesSplitPane;

    /**
     * Creates new form TimeSeriesDataPanel
     */
    public TimeSeriesDataPanel() {

        LOGGER = Logger.getLogger(this.getClass().getName());

        // The models must exist before initComponents, because it installs them in the lists and
        // JList.setModel rejects null.
        mTimeSeriesListModel = createTimeSeriesListModel();
        mFrequencyListModel = createFrequencyListModel();

        initComponents();

        // Each list now has two mouse listeners: this legend adapter and the CheckBoxListener
        // added in initComponents.
        mTimeSeriesDataList.addMouseListener(new LegendListMouseAdapter(this));
        mFrequencyDataList.addMouseListener(new LegendListMouseAdapter(this));

        this.fillPanel();
    }

    private ListModel createFrequencyListModel() {
        return new EfmPlotLegendListModel();
    }

    private ListModel createTimeSeriesListModel() {
        return new EfmPlotLegendListModel();
    }

    /**
     * Empty public version; the real filling is done by the private overload that takes a
     * line-properties container.
     */
    public void fillPanel() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        this.mTimeSeriesSplitPane = new javax.swing.JSplitPane();
        this.jScrollPane2 = new javax.swing.JScrollPane();
        this.mTimeSeriesDataList = new javax.swing.JList();
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.mFrequencyDataList = new javax.swing.JList();

        // Initial divider at 90 pixels; restorePreferences can replace it with the saved position.
        this.mTimeSeriesSplitPane.setDividerLocation(90);
        this.mTimeSeriesSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        this.mTimeSeriesDataList.setModel(mTimeSeriesListModel);
        this.jScrollPane2.setViewportView(this.mTimeSeriesDataList);

        mTimeSeriesDataList.addMouseListener(new CheckBoxListener(mTimeSeriesDataList));
        mTimeSeriesDataList.setCellRenderer(new CheckBoxCellRenderer());

        // In a vertical split the left component is shown on top, so time series sit above paired
        // data.
        this.mTimeSeriesSplitPane.setLeftComponent(this.jScrollPane2);

        this.mFrequencyDataList.setModel(mFrequencyListModel);
        this.jScrollPane1.setViewportView(this.mFrequencyDataList);

        mFrequencyDataList.addMouseListener(new CheckBoxListener(mFrequencyDataList));
        mFrequencyDataList.setCellRenderer(new CheckBoxCellRenderer());

        this.mTimeSeriesSplitPane.setBottomComponent(this.jScrollPane1);

        // The split pane fills the panel, starting at 418 by 300 and free to grow without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(
                        this.mTimeSeriesSplitPane, GroupLayout.DEFAULT_SIZE,
                        418, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(
                        this.mTimeSeriesSplitPane, GroupLayout.DEFAULT_SIZE,
                        300, Short.MAX_VALUE));
    }

    // Code to manage checkbox listener functionality
    private class CheckBoxListener extends MouseAdapter {

        /**
         * The list this listener toggles; it is compared by identity against mTimeSeriesDataList
         * to choose the event name.
         */
        JList mListBox;

        public CheckBoxListener(JList list) {
            mListBox = list;
        }

        @Override
        public void mouseReleased(final MouseEvent e) {

            // locationToIndex returns the nearest cell even for a click in the empty space below
            // the last row, hence the bounds check that follows.
            int index = mListBox.locationToIndex(e.getPoint());
            if (index < 0) {
                return;
            }

            // Trigger only when the click is inside the cell
            Rectangle r = mListBox.getCellBounds(index, index);
            if (r == null) {
                return;
            }
            if (!r.contains(e.getPoint())) {
                return;
            }

            // The row is selected first so that getSelectedValue returns the clicked item.
            mListBox.setSelectedIndex(index);
            CheckBoxListItem item = (CheckBoxListItem) mListBox.getSelectedValue();
            if (null == item) {
                return;
            }
            // Right clicks and popup triggers still select the row but do not flip its checkbox.
            if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
                return;
            }

            // The repaint makes the renderer draw the new checkbox state at once.
            item.setSelected(!item.isSelected());
            mListBox.repaint();

            String cmd = mListBox == mTimeSeriesDataList ? "TimeSeriesVisibleChanged"
                    : "PairedDataVisibleChanged";

            // The state is written only when a project is open, to the same project and plot-type
            // node fillPanel reads, so it survives the next rebuild.
            if (null != Project.getCurrentProject()) {
                String path = PreferenceConstants.getProjectRoot(Project.
                        getCurrentProject().getName() + "/" + getPlotTypeRegistryPath());

                Preferences p = Preferences.userRoot().node(path);
                String key = getHash(item.getCheckBoxItem().toString());
                p.putBoolean(key, item.isSelected());
            }
            // Property name is the command plus "-" plus the pathname. For example, unchecking a
            // time-series item fires "TimeSeriesVisibleChanged-<pathname>" with old value true and
            // new value false.
            firePropertyChange(cmd + "-" + item.getCheckBoxItem().toString(),
                    !item.isSelected(), item.isSelected());
        }
    }

    /**
     * Routes events by property name, rebuilding or repainting the lists for the names handled
     * here and passing all other names to the superclass.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {

        String propertyName = evt.getPropertyName();
        int index = propertyName.indexOf("-");

        String tsName = null;

        // Any name containing a hyphen, such as the visibility events fired above, is split into
        // command and record name and then returns without reaching the superclass.
        if (index >= 0) {
            tsName = propertyName.substring(index + 1);
            propertyName = propertyName.substring(0, index);
            return;
        } else if ("AddPathname".equalsIgnoreCase(propertyName)) {
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
            return;
        } else if ("FlowStageChanged".equalsIgnoreCase(propertyName)) {
            // The new value's text must parse as an int, otherwise NumberFormatException is thrown
            // before the form updates.
            mDataFlag = Integer.parseInt(evt.getNewValue().toString());
            updateForm();
            return;
        } else if ("Refresh Plot".equalsIgnoreCase(propertyName)) {
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
            return;
        } else if ("LineProperties".equalsIgnoreCase(propertyName)) {
            // Line Properties have changed so the lists need a repaint
            mTimeSeriesDataList.repaint();
            mFrequencyDataList.repaint();
            return;
        } else if ("ReorderedPathname".equalsIgnoreCase(propertyName)) {
            // This is really a refresh to reorder the list as it was
            REMEMBER_STATE = true;
            updateForm();
            REMEMBER_STATE = false;
            return;
        }

        // Let the super deal with the rest
        super.propertyChange(evt);
    }

    public int getDividerLocation() {
        return this.mTimeSeriesSplitPane.getDividerLocation();
    }

    public void setDividerLocation(int dividerLocation) {
        this.mTimeSeriesSplitPane.setDividerLocation(dividerLocation);
    }

    @Override
    protected void updateForm() {

        // mPlotState is inherited; any value other than STANDARD_PLOT is treated as a custom plot.
        if (mPlotState == Constants.STANDARD_PLOT) {
            updateStandardForm();
        } else {
            updateCustomForm();
        }
    }

    /**
     * Maps hashed pathnames to checkbox states; storeState fills it from both lists.
     */
    Map<String, Boolean> TIME_SERIES_STATE = new HashMap<>();

    private void storeState() {

        TIME_SERIES_STATE.clear();
        Boolean state;
        String name;

        // Paired data is stored first, so a time-series item with the same hash key overwrites it.
        for (int i = 0; i < mFrequencyListModel.getSize(); i++) {
            CheckBoxListItem item = (CheckBoxListItem) mFrequencyListModel.getElementAt(i);
            state = new Boolean(item.isSelected());
            name = getHash(item.getCheckBoxItem().toString());
            TIME_SERIES_STATE.put(name, state);
        }

        for (int i = 0; i < mTimeSeriesListModel.getSize(); i++) {
            CheckBoxListItem item = (CheckBoxListItem) mTimeSeriesListModel.getElementAt(i);
            state = new Boolean(item.isSelected());
            name = getHash(item.getCheckBoxItem().toString());

            TIME_SERIES_STATE.put(name, state);
        }
    }

    /**
     * Both lists are cleared before any check, so every early return below leaves them empty.
     */
    protected void updateCustomForm() {

        ((DefaultListModel) mTimeSeriesListModel).clear();
        ((DefaultListModel) mFrequencyListModel).clear();

        if (mCustomPlotName == null) {
            return;
        }

        if (mProject == null) {
            LOGGER.warning("NULL Project found in TimeSeriesDataPanel.updateForm()");
            return;
        }

        LOGGER.info("TimeSeriesDataPanel.updateCustomForm() - Custom Plot= " + mCustomPlotName);

        // If no custom plot has this name the lookup can give null, and fillPanel then adds
        // nothing but still refreshes the lists.
        CustomPlot customPlot = mProject.getCustomPlot(mCustomPlotName);
        this.fillPanel(customPlot);
    }

    protected void updateStandardForm() {

        ((DefaultListModel) mTimeSeriesListModel).clear();
        ((DefaultListModel) mFrequencyListModel).clear();

        // A standard plot needs both a relationship and a flow-regime name, and neither may be
        // empty.
        if ((mRelationshipName == null) || (mRelationshipName.length() == 0)) {
            return;
        }

        if ((mFlowRegimeName == null) || (mFlowRegimeName.length() == 0)) {
            return;
        }

        if (mProject == null) {
            LOGGER.warning("NULL Project found in TimeSeriesDataPanel.updateForm()");
            return;
        }

        LOGGER.log(Level.INFO,
                "TimeSeriesDataPanel.updateStandardForm() - Flow Regime = {0}, Relationship = {1}",
                new Object[]{mFlowRegimeName, mRelationshipName});

        FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
        if (null == fr) {
            LOGGER.log(Level.WARNING, "No Flow Regime found found for => {0}",
                    mFlowRegimeName);
            return;
        }

        Relationship r = fr.getRelationship(mRelationshipName);
        if (null == r) {
            LOGGER.log(Level.WARNING, "No Flow Regime found found for => {0}",
                    mRelationshipName);
            return;
        }

        // The relationship serves as the line-properties container whose pathnames fill the lists.
        this.fillPanel(r);

    }

    // Get line hash for storage
    private String getHash(final String pathName) {
        // String.hashCode printed in decimal is at most 11 characters, for example "-1234567890",
        // so the key fits the Preferences name limit. Pathnames with equal hash codes share one
        // key and therefore one stored state.
        int hash = pathName.hashCode();
        String key = Integer.toString(hash);
        if (key.length() > Preferences.MAX_NAME_LENGTH) {
            key = key.substring(0, Preferences.MAX_NAME_LENGTH);
        }
        return key;
    }

    private void fillPanel(final DssLineProperiesContainer linePropContainer) {

        if (linePropContainer != null) {

            // The accept-all filter passes every pathname, so only the parameter test below
            // narrows the records.
            List<EfmDssPathAndFileName> dssList = linePropContainer.
                    getPathnames(new AcceptAllFilter<>());

            // Get current data parameter
            String param = Constants.getDataTypeStr(mDataFlag);

            // Get the last item selections
            String regpath = PreferenceConstants.getProjectRoot(Project.
                    getCurrentProject().getName() + "/" + getPlotTypeRegistryPath());
            // Same node CheckBoxListener writes to, which lets earlier clicks restore each item's
            // checked state.
            Preferences p = Preferences.userRoot().node(regpath);

            // Create the lists
            for (int i = 0; i < dssList.size(); i++) {

                EfmDssPathAndFileName path = dssList.get(i);
                // Unknown types are read from the DSS file, opening and closing it once per such
                // record. If the lookup gives -1 the type stays unknown and the record goes into
                // neither list.
                if ((path.getRecordType() == EfmDssPathAndFileName.UNKNOWN)) {
                    // Unknown record type, needs lookup
                    HecDSSUtilities dssData = new HecDSSUtilities();
                    dssData.setDSSFileName(path.filename());
                    int type = dssData.recordType(path.pathname());
                    dssData.close();
                    if (type == -1) {
                        LOGGER.log(Level.WARNING,
                                "Error occured when looking up record type {0}, {1}",
                                new Object[]{path.pathname(), path.filename()});
                        // continue if this fails
                    } else {
                        path.setRecordType(type);
                    }
                }

                // Add to proper list
                CheckBoxListItem item = new CheckBoxListItem(true, path.getPathname());
                // Links the item to the container and to the record's position i in the pathname
                // list, so the legend uses that record's line style.
                item.setLineProperties(linePropContainer, i);
                // Override if found in registry
                if (p != null) {
                    String key = getHash(item.getCheckBoxItem().toString());
                    // Records never toggled default to checked.
                    boolean selected = p.getBoolean(key, true);
                    item.setSelected(selected);
                }

                // For Date, Ecovalue and Summation the C part must contain the parameter but not
                // its "Shift" form; for example with "Date", a C part of "DATE WINDOW" is listed
                // and "DATE SHIFT" is not. Every other parameter is a plain case-insensitive
                // substring test.
                boolean plotRecord = false;
                // Date, Ecovalue and Summation exclude their Shift records
                if (param.equalsIgnoreCase("Date")) {                    
                    if(path.cPart().toUpperCase().contains("Date".toUpperCase()) 
                        && !path.cPart().toUpperCase().contains("Date Shift".toUpperCase())){                    
                        plotRecord = true;
                    }                    
                }
                else if(param.equalsIgnoreCase("Ecovalue")){
                    if(path.cPart().toUpperCase().contains("Ecovalue".toUpperCase()) 
                        && !path.cPart().toUpperCase().contains("Ecovalue Shift".toUpperCase())){
                        plotRecord = true;
                    }
                }
                else if(param.equalsIgnoreCase("Summation")){
                    if(path.cPart().toUpperCase().contains("Summation".toUpperCase()) 
                        && !path.cPart().toUpperCase().contains("Summation Shift".toUpperCase())){
                        plotRecord = true;
                    }
                }
                else{      
                    if(path.cPart().toUpperCase().contains(param.toUpperCase())){
                        plotRecord = true;
                    }
                }

                if (plotRecord) {
                    // Only paired data and regular time series are shown; matching records of any
                    // other type are dropped.
                    if (path.getRecordType() == HecDSSUtilities.PAIRED_DATA) {
                        ((DefaultListModel) mFrequencyListModel).addElement(item);
                    } else if (path.getRecordType() == HecDSSUtilities.REGULAR_TIME_SERIES) {
                        ((DefaultListModel) mTimeSeriesListModel).addElement(item);
                    }
                }
            }

        }

        // Runs even when the container is null, so lists that were just cleared are redrawn empty.
        mFrequencyDataList.revalidate();
        mFrequencyDataList.repaint();
        mTimeSeriesDataList.revalidate();
        mTimeSeriesDataList.repaint();
    }

    public void savePreferences() {

        // The divider position is kept under the application root node, so it is shared by all
        // projects rather than stored per project.
        Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
        int divLoc = this.getDividerLocation();
        prefs.putInt("TimeSeriesDividerLoc", divLoc);
    }

    public void restorePreferences() {

        Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getRoot());
        // -1 marks a position that was never saved, which leaves the initial divider location
        // unchanged.
        int divLoc = prefs.getInt("TimeSeriesDividerLoc", -1);
        if (divLoc != -1) {
            setDividerLocation(divLoc);
        }
    }
}
