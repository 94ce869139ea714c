package hec.efm.ui;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.efm.model.Project;
import hec.geometry.Axis;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;

import rma.util.RMAConst;

/**
 * Plot object that stands for the axis markers assigned to one plot: the markers whose main key,
 * sub key and parameter fit the plot's. It holds no data of its own; its glyph draws the markers.
 * It follows the project's marker changes while the plot keeps it and tells its glyph through the
 * Observer link.
 */
public abstract class MarkerPlotObject extends Observable implements G2dObject, PropertyChangeListener {

    protected Project mProject;
    protected String mMainKey;
    protected String mSubKey;
    protected String mParameter;
    private WorldRect mBounds = null;
    private int mUnitSystem = 0;
    private int mXParameterId = 0;
    private int mYParameterId = 0;
    private boolean mSwapXY = false;

    public MarkerPlotObject(Project project, String mainKey, String subKey, String parameter) {
        mProject = project;
        mMainKey = mainKey;
        mSubKey = subKey;
        mParameter = parameter;
        // marker values are flows or stages, drawn in the display units as the curves are
        if ("Flow".equalsIgnoreCase(parameter) || "Stage".equalsIgnoreCase(parameter)) {
            try {
                mYParameterId = new Parameter(parameter).getParameterId();
            } catch (DataSetIllegalArgumentException e) {
                // no conversion
            }
        }
        if (mProject != null) {
            mProject.addPropertyChangeListener(new ProjectListener(this));
        }
    }

    /**
     * Passes the project's events on to a marker object for as long as the plot keeps that object;
     * once it is gone the listener takes itself off the project.
     */
    private static class ProjectListener implements PropertyChangeListener {
        private final WeakReference<MarkerPlotObject> mObject;

        ProjectListener(MarkerPlotObject obj) {
            mObject = new WeakReference<>(obj);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            MarkerPlotObject obj = mObject.get();
            if (obj == null || obj.mProject == null) {
                ((Project) evt.getSource()).removePropertyChangeListener(this);
            } else {
                obj.propertyChange(evt);
            }
        }
    }

    /**
     * @return the marker assignments drawn on this plot
     */
    public abstract List<AxisMarkerAssignment> getAxisMarkerAssignments();

    public String getMainKey() {
        return mMainKey;
    }

    public String getSubKey() {
        return mSubKey;
    }

    public String getParameter() {
        return mParameter;
    }

    @Override
    public String getName() {
        return "Markers";
    }

    @Override
    public String getXAxisName() {
        return "Time";
    }

    /**
     * Same labels as the data sets plotted with the markers, so both share one y axis.
     */
    @Override
    public String getYAxisName() {
        if ("Flow".equalsIgnoreCase(mParameter)) {
            return "Flow (%S)";
        } else if ("Ecovalue".equalsIgnoreCase(mParameter) || "Summation".equalsIgnoreCase(mParameter)) {
            return "Ecovalue (value)";
        } else if ("Ecovalue Shift".equalsIgnoreCase(mParameter)) {
            return "Ecovalue Shift (%)";
        } else if ("Summation Shift".equalsIgnoreCase(mParameter)) {
            return "Ecovalue Shift (value)";
        } else if ("Date".equalsIgnoreCase(mParameter)) {
            return "Date (days)";
        } else if ("Date Shift".equalsIgnoreCase(mParameter)) {
            return "Date Shift (days)";
        }
        return "Stage (%S)";
    }

    @Override
    public int getXAxisType() {
        return Axis.TIME;
    }

    @Override
    public int getYAxisType() {
        return Axis.LINEAR;
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    public void setBounds(WorldRect bounds) {
        mBounds = bounds;
    }

    /**
     * Bounds set through setBounds, else those of the markers (getMarkerBounds).
     */
    @Override
    public WorldRect getBounds() {
        return mBounds != null ? mBounds : getMarkerBounds();
    }

    /**
     * The extent of the enabled markers' set values, widened where it has no width. An edge no
     * marker sets is NEGATIVE_INFINITY (no extent); null when no marker sets any value.
     */
    protected WorldRect getMarkerBounds() {
        double w = Double.POSITIVE_INFINITY, e = Double.NEGATIVE_INFINITY;
        double s = Double.POSITIVE_INFINITY, n = Double.NEGATIVE_INFINITY;
        List<AxisMarkerAssignment> list = getAxisMarkerAssignments();
        for (int i = 0; list != null && i < list.size(); i++) {
            AxisMarkers am = list.get(i).getAxisMarker();
            if (am == null || !am.isEnabled()) {
                continue;
            }
            for (double x : new double[]{am.getXAxisMinValue(), am.getXAxisMaxValue()}) {
                if (RMAConst.isValidValue(x)) {
                    w = Math.min(w, x);
                    e = Math.max(e, x);
                }
            }
            for (double y : new double[]{am.getYAxisMinValue(), am.getYAxisMaxValue()}) {
                if (RMAConst.isValidValue(y)) {
                    s = Math.min(s, y);
                    n = Math.max(n, y);
                }
            }
        }
        if (w > e && s > n) {
            return null;
        }
        WorldRect r = new WorldRect();
        double dx = w == e ? Math.max(Math.abs(w) * 0.1, 1) : 0;
        double dy = s == n ? Math.max(Math.abs(s) * 0.1, 1) : 0;
        r.w = w <= e ? w - dx : Double.NEGATIVE_INFINITY;
        r.e = w <= e ? e + dx : Double.NEGATIVE_INFINITY;
        r.s = s <= n ? s - dy : Double.NEGATIVE_INFINITY;
        r.n = s <= n ? n + dy : Double.NEGATIVE_INFINITY;
        return r;
    }

    @Override
    public int getCurveCount() {
        return 0;
    }

    public void setXParameterId(int id) {
        mXParameterId = id;
    }

    @Override
    public int getXParameterId() {
        return mXParameterId;
    }

    public void setYParameterId(int id) {
        mYParameterId = id;
    }

    @Override
    public int getYParameterId() {
        return mYParameterId;
    }

    public void setUnitSystem(int unitSystem) {
        mUnitSystem = unitSystem;
    }

    @Override
    public int getUnitSystem() {
        return mUnitSystem;
    }

    @Override
    public int getGmtOffset() {
        return 0;
    }

    @Override
    public boolean canSwapXYValues() {
        return false;
    }

    @Override
    public boolean swapXYValues() {
        return mSwapXY;
    }

    @Override
    public void setSwapXYValues(boolean swap) {
        mSwapXY = swap;
    }

    @Override
    public String getLineStyleName() {
        return null;
    }

    /**
     * Project events that concern no marker list of this plot; the subclasses handle their own
     * list's change event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }
}
