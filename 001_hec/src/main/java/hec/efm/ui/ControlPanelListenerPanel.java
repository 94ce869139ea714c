package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.FlowRegime;
import hec.efm.model.InitialState;
import hec.efm.model.NamedObject;
import hec.efm.model.Project;
import hec.efm.util.Constants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Base of the panels that follow the ControlPanel's selection: the plot state (standard or
 * custom), the flow regime, the relationship and the custom plot. Each change is kept here and
 * the panel redraws through updateForm. The panel also listens to the relationship or custom plot
 * it shows, so pathname and line property changes made on that object reach the subclass's
 * propertyChange.
 */
public abstract class ControlPanelListenerPanel extends JPanel implements PropertyChangeListener {

    protected Project mProject = null;
    /** 1 standard plot (flow regime and relationship), 2 custom plot */
    protected int mPlotState = Constants.STANDARD_PLOT;
    /** Data parameter id, see Constants.FLOW ... Constants.SUMMATION_SHIFT */
    protected int mDataFlag = Constants.FLOW;
    protected String mFlowRegimeName = "";
    protected String mRelationshipName = "";
    protected String mCustomPlotName = "";

    /** The relationship or custom plot this panel listens to, or null */
    private NamedObject mShownObject = null;

    public void setProject(Project p) {
        mProject = p;
        listenToShownObject();
    }

    public Project getProject() {
        return mProject;
    }

    public int getPlotState() {
        return mPlotState;
    }

    public String getFlowRegimeName() {
        return mFlowRegimeName;
    }

    public String getRelationshipName() {
        return mRelationshipName;
    }

    public String getCustomPlotName() {
        return mCustomPlotName;
    }

    /**
     * Preference path, below the project's node, of the plot shown, e.g. "Standard Plot/Low
     * Flow/Spawning" or "Custom Plot/My Plot". The visibility of each record is stored under it.
     */
    public String getPlotTypeRegistryPath() {
        if (mPlotState == Constants.STANDARD_PLOT) {
            return Constants.STANDARD_PLOT_STR + "/" + mFlowRegimeName + "/" + mRelationshipName;
        }
        return Constants.CUSTOM_PLOT_STR + "/" + mCustomPlotName;
    }

    /**
     * Redraws the panel from the project and the current selection.
     */
    protected abstract void updateForm();

    /**
     * Handles the ControlPanel's selection events. Other events are ignored here; the subclasses
     * handle the data events themselves.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        Object value = evt.getNewValue();
        if ("PLOT_STATE_CHANGE".equals(name)) {
            mPlotState = ((Number) value).intValue();
        } else if ("FLOW_REGIME_CHANGED".equals(name)) {
            mFlowRegimeName = value != null ? value.toString() : "";
        } else if ("RELATIONSHIP_CHANGED".equals(name)) {
            mRelationshipName = value != null ? value.toString() : "";
        } else if ("CUSTOM_PLOT_CHANGED".equals(name)) {
            mCustomPlotName = value != null ? value.toString() : "";
        } else if ("NEW_PROJECT_STATE".equals(name) && value instanceof InitialState) {
            InitialState is = (InitialState) value;
            mPlotState = Constants.STANDARD_PLOT_STR.equalsIgnoreCase(is.mPlotState) ? Constants.STANDARD_PLOT : Constants.CUSTOM_PLOT;
            mFlowRegimeName = is.mFlowRegimeName;
            mRelationshipName = is.mRelationshipName;
            mCustomPlotName = is.mCustomPlotName;
        } else if ("Name".equals(name) && evt.getSource() == mShownObject) {
            // the shown relationship or custom plot was renamed
            if (mShownObject instanceof CustomPlot) {
                mCustomPlotName = (String) value;
            } else {
                mRelationshipName = (String) value;
            }
            return;
        } else {
            return;
        }
        listenToShownObject();
        updateForm();
    }

    /**
     * Moves this panel's listener from the previously shown object to the one now selected.
     */
    private void listenToShownObject() {
        NamedObject shown = null;
        if (mProject != null) {
            if (mPlotState == Constants.STANDARD_PLOT) {
                FlowRegime fr = mProject.getFlowRegimes() != null ? mProject.getFlowRegime(mFlowRegimeName) : null;
                shown = fr != null && fr.getRelationships() != null ? fr.getRelationship(mRelationshipName) : null;
            } else {
                shown = mProject.getCustomPlot(mCustomPlotName);
            }
        }
        if (shown == mShownObject) {
            return;
        }
        if (mShownObject != null) {
            mShownObject.removePropertyChangeListener(this);
        }
        mShownObject = shown;
        if (mShownObject != null) {
            mShownObject.addPropertyChangeListener(this);
        }
    }
}
