package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;

import java.util.List;

import javax.swing.JFrame;

/**
 * Axis marker dialog for the main plot. It reads and writes markers through the project's
 * main-plot marker methods.
 */
public class MainPlotAxisMarkersDialog extends EditAxisMarkerDialog {

    List<AxisMarkerAssignment> mMarkerList = null;

    public MainPlotAxisMarkersDialog(JFrame parent, boolean modal) {
        super(parent);
        setModal(modal);
    }

    /**
     * The main plot markers of the dialog's parameter, loaded once and then kept in step with the
     * project by addMarker and deleteMarker.
     */
    @Override
    public List<AxisMarkerAssignment> getMarkerList() {
        if (mMarkerList == null) {
            mMarkerList = mProject.getMainPlotAxisMarkers(null, null, getDataFlag());
        }
        return mMarkerList;
    }

    @Override
    protected void addMarker(AxisMarkerAssignment am) {
        getMarkerList().add(am);
        mProject.addMainPlotAxisMarkers(am);
    }

    @Override
    protected void deleteMarker(AxisMarkerAssignment am) {
        getMarkerList().remove(am);
        mProject.deleteMainPlotAxisMarkers(am);
    }

    /**
     * Saves the panels, then sets the project's list again, which redraws the main plot markers.
     */
    @Override
    protected boolean saveDialog() {
        boolean success = super.saveDialog();
        mProject.setMainPlotAxisMarkers(mProject.getMainPlotAxisMarkers());
        return success;
    }
}
