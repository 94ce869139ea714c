/*
 * Shows the time series of one flow regime relationship or of one custom plot in a single-viewport
 * plot, with buttons that move the time window by a year, jump to a water year or show the full
 * extent. updateForm, also called from propertyChange, chooses the standard or custom source and
 * hands it to plotData. plotData picks the matching regular time series records, adds a marker
 * object when needed and optionally merges the series into one stacked area object. It then
 * rebuilds the plot and puts back any earlier zoom that still fits inside the new data. The year
 * buttons work on whatever plot plotData last built, through viewport 0's X axis.
 */
package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.efm.util.Constants;
import hec.efm.util.PreferenceConstants;
import hec.geometry.Axis;
import hec.geometry.LogAxis;
import hec.geometry.WorldRect;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import rma.swing.RmaJFrame;
import rma.util.RMAConst;

public class MainPlotPanel extends ControlPanelListenerPanel implements G2dPanelContainer {
    /**
     * Set to true by propertyChange only for the length of the updateForm call it wraps, then
     * reset to false.
     */
    boolean SAVE_VISIBLE_STATE =false;
    /**
     * Set to true around each rebuild or delegation that propertyChange triggers, and cleared
     * right after.
     */
    boolean REFRESH_PLOT =false;

    EfmPlot mPlotPanel;
    /**
     * Gates both capturing the old axis limits and restoring them in plotData; when false every
     * rebuild shows the fresh autoscaled extents.
     */
    boolean mRetainZoomWindow  = true;  // zoom in and out should not affect this.
    /**
     * Checked only when the whole zoom is retained; when false the X axis keeps its new autoscaled
     * view after a rebuild.
     */
    boolean mRetainXZoomWindow = true;  // zoom in and out should not affect this. 
    /**
     * propertyChange clears this for one rebuild when the flow or stage choice changes, so the Y
     * axis fits the new parameter.
     */
    boolean mRetainYZoomWindow = true;  // zoom in and out should not affect this. 
    /**
     * Read in plotData after each rebuild: when true the viewport toolbar is hidden.
     */
    boolean mThumbnailPosition= false; 
    /**
     * Creates new form MainPlotPanel
     */
    public MainPlotPanel() {
        // The generated form must exist first because mPlotPanelContainer is created there.
        initComponents();
        // The layout asks for one viewport and no legend before the plot builds its components
        // from it.
        PlotLayout pl = new PlotLayout();
        pl.setHasLegendOff();
        pl.addViewport();
        mPlotPanel = new EfmPlot(0);
        // Popup plot events are ignored by this embedded plot.
        mPlotPanel.setIgnorePopupPlotEvents(true);
        mPlotPanel.buildComponents(pl);
        // The generated GroupLayout of the container is replaced so the plot fills all of it.
        mPlotPanelContainer.setLayout(new BorderLayout());
        mPlotPanelContainer.add(mPlotPanel, BorderLayout.CENTER);
    }

    @Override
    public void setProject(Project p) {
 
        super.setProject(p);
 
    }

    /**
     * Maps each plotted time series full name to its visibility, refilled from the current plot
     * objects at the start of every updateForm.
     */
    Map<String,Boolean> TIME_SERIES_STATE = new HashMap();

    /**
     * Only TimeSeriesDataSet objects are recorded, so a stacked object or a marker adds no entry.
     */
    private void storeState(){
        TIME_SERIES_STATE.clear();
        List plotObjects= mPlotPanel.getPlotObjects();
        for (int i=0; i< plotObjects.size(); i++){
            Object obj =plotObjects.get(i);
            if(obj instanceof TimeSeriesDataSet){
                TimeSeriesDataSet tsds = (TimeSeriesDataSet)obj;
                TIME_SERIES_STATE.put(tsds.getData().fullName, new Boolean(tsds.isVisible()));
            }
        }
    }

    @Override
    protected void updateForm() {
            // The visibility snapshot is taken from the plot as it stands, before any rebuild
            // replaces its objects.
            storeState();
        // 1: standard plot
        if (mPlotState == Constants.STANDARD_PLOT){
            updateStandardForm();
        } else{
            updateCustomForm();
        }
    }

    protected void updateCustomForm() {
        if (mProject == null){
            return;
        }
        // A missing custom plot still reaches plotData as null, where an empty CustomPlot takes
        // its place so the marker path still runs.
        CustomPlot customPlot = mProject.getCustomPlot(mCustomPlotName);
        String parameter = Constants.getDataTypeStr(mDataFlag);
        // Only custom plots can ask for a stacked area plot; a null custom plot gives false.
        plotData(customPlot, "Custom Plot", mCustomPlotName, parameter, customPlot != null ? customPlot.isAreaPlot() : false);
    }

    protected void updateStandardForm() {
        // Every guard returns without touching the current plot, so whatever was drawn last stays
        // on screen.
        if (mFlowRegimeName == null || mFlowRegimeName.length() == 0) {
            return;
        }
        if (mRelationshipName == null || mRelationshipName.length() == 0) {
            return;
        }

        if (mProject == null){
            return;
        }
        FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
        if (fr == null){
            return;
        }
        Relationship r = fr.getRelationship(mRelationshipName);
        if (r == null){
            return;
        }
        String parameter = Constants.getDataTypeStr(mDataFlag);
        // The regime and relationship ids, as decimal strings, become the keys the marker object
        // is built with.
        plotData(r, Long.toString(fr.getId()), Long.toString(r.getId()), parameter,false);
    }

   /**
    * Builds the list of plot objects for one source, rebuilds the plot from it and reapplies the
    * earlier zoom where it still lies inside the new data. tscList is handed to the plot, while
    * combinedPlotObjectList mirrors it in order, holding null where the marker sits, and later
    * drives the glyph order.
    */
   private void plotData(DssLineProperiesContainer r, String markerMainKey, String markerSubKey, String parameter, boolean plotStackedArea) {
        if (r == null){
            // An empty CustomPlot keeps the rest of the method free of null checks; its pathname
            // list is what drives the loop below.
            r = new CustomPlot();
        }
        // The accept-all filter takes every pathname of the container; the parameter test further
        // down does the selection.
        List<EfmDssPathAndFileName> dssPaths = r.getPathnames(new AcceptAllFilter<>());
        List<G2dObject> tscList = new ArrayList();
        // Holds the union of the bounds of every loaded series, and stays null while no series has
        // loaded.
        WorldRect bounds = null;
        Preferences prefs=null;
        if (Project.getCurrentProject() != null) {
            // Visibility flags are kept per project and per plot type under this preference node;
            // without a current project the series keep their default visibility.
            String path = PreferenceConstants.getProjectRoot(Project.getCurrentProject().getName() + "/" + getPlotTypeRegistryPath());
            prefs = Preferences.userRoot().node(path);
        }
        List<G2dObject> diffPlotObjects = new ArrayList();
        List<G2dObject> combinedPlotObjectList = new ArrayList();
        
        for (int i = 0; i < dssPaths.size(); i++) {
            // A new utility object is made for each pathname; it opens a file only when the record
            // type has to be looked up.
            HecDSSUtilities dssUtilities = new HecDSSUtilities();
            EfmDssPathAndFileName pathName = dssPaths.get(i);
            // 0: record type not yet known
            if (pathName.getRecordType()==EfmDssPathAndFileName.UNKNOWN){
                // The looked-up type is cached on the pathname object, so later rebuilds skip
                // opening the DSS file for it.
                dssUtilities.setDSSFileName(pathName.filename());
                int type = dssUtilities.recordType(pathName.pathname());
                pathName.setRecordType(type);
                dssUtilities.close();
            }
            boolean plotRecord = false;
            // 100: regular time series
            if (pathName.getRecordType()==HecDSSUtilities.REGULAR_TIME_SERIES){
                // For the Date, Ecovalue and Summation parameters a C part that merely contains
                // the word is not enough: C parts containing the matching Shift phrase are left
                // out, so a DATE SHIFT record is not drawn on a Date plot.
                if (parameter.equalsIgnoreCase("Date")){
                    if (pathName.cPart().toUpperCase().contains("Date".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Date Shift".toUpperCase())){
                        plotRecord = true;
                    }
                } else if (parameter.equalsIgnoreCase("Ecovalue")){
                    if (pathName.cPart().toUpperCase().contains("Ecovalue".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Ecovalue Shift".toUpperCase())){
                        plotRecord = true;
                    }
                } else if (parameter.equalsIgnoreCase("Summation")){
                    if (pathName.cPart().toUpperCase().contains("Summation".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Summation Shift".toUpperCase())){
                        plotRecord = true;
                    }
                } else if (pathName.cPart().toUpperCase().contains(parameter.toUpperCase())){
                    plotRecord = true;
                }
                if (plotRecord){
                    // The series is built from the container and its index i in the pathname list,
                    // not from the pathname object itself.
                    TimeSeriesPlotObject tsObj=new TimeSeriesPlotObject(mProject,r, i, parameter);
                    // A series that failed to load adds nothing, neither to the bounds nor to the
                    // plot.
                    if (tsObj.isDataLaoded()){
                        if (bounds==null) {
                            bounds =new WorldRect(tsObj.getBounds());
                        } else{
                            bounds.grow(tsObj.getBounds());
                        }
                   

                        if (prefs != null) {
                            // The preference key is the decimal string of the full name's hash
                            // code, and a missing key means visible.
                            boolean visible = prefs.getBoolean(Integer.toString(tsObj.getData().fullName.hashCode()), true);
                            tsObj.setVisible(visible);
                        }
                        // C parts containing -DIF are gathered into a separate list as well as
                        // being plotted.
                        if (pathName.cPart().toUpperCase().contains("-DIF")){
                            diffPlotObjects.add(tsObj);
                        }
                        // Every series is drawn as end-of-period data.
                        tsObj.setEndOfPeriodData(true);
                        tscList.add(tsObj);
                        combinedPlotObjectList.add(tsObj);
                    }
                }
            }
        }
        // Flow and Stage plots always carry the marker object, even when series were found.
        if (tscList.isEmpty() || parameter.equalsIgnoreCase("Flow") ||parameter.equalsIgnoreCase("Stage")){
            // if no time series are plotted, the marker object keeps the plot from being empty
            MarkerPlotObject mpo = new MainPlotMarkerPlotObject(mProject, markerMainKey, markerSubKey, parameter);
            mpo.setUnitSystem(mProject.getProjectUnitSystem());
            WorldRect mpoBounds = mpo.getBounds();
            // A marker without bounds of its own takes a copy of the series bounds, so changes to
            // it do not alter the bounds object.
            if (mpoBounds==null && bounds != null){
                mpoBounds = new WorldRect (bounds);
                mpo.setBounds(mpoBounds);
            }
            // An invalid e or w value of the marker bounds is replaced by the series value, but
            // only when some series loaded.
            if (mpoBounds !=null && !RMAConst.isValidValue(mpoBounds.e) && bounds != null){
                mpoBounds.e = bounds.e;
            }
            if (mpoBounds != null && !RMAConst.isValidValue(mpoBounds.w) && bounds != null) {
                mpoBounds.w = bounds.w;
            }

           // The null keeps combinedPlotObjectList index-aligned with tscList; the reorder loop
           // below takes the glyph at that same position for it.
           combinedPlotObjectList.add(0,null);
           tscList.add(0, mpo);
        }
        
        // Only visible series go into the stacked object, so hiding a series means building a new
        // stack; that is why propertyChange rebuilds when it finds a StackedPlotObject.
        if (plotStackedArea){
            
            List<TimeSeriesPlotObject> timeSeriesDatSetList = new  ArrayList();
            List<G2dObject> otherObjects= new  ArrayList();
            for (G2dObject g2dObject : tscList) {
                if (g2dObject instanceof TimeSeriesPlotObject){
                    if (((TimeSeriesPlotObject)g2dObject).isVisible()){
                        timeSeriesDatSetList.add((TimeSeriesPlotObject)g2dObject);
                    }
                } else{
                    otherObjects.add(g2dObject);
                }
            }
            // The stack is placed first and the remaining objects, such as the marker, follow it;
            // the null placeholder is dropped here, so the marker glyph is later found by identity
            // rather than position.
            StackedPlotObject stackedPlotObject = new StackedPlotObject(timeSeriesDatSetList,parameter);
            tscList.clear();
            tscList.add(stackedPlotObject);
            tscList.addAll(otherObjects);
            combinedPlotObjectList.clear();
            combinedPlotObjectList.add(stackedPlotObject);
            combinedPlotObjectList.addAll(otherObjects);
        }        
        
        // The plot stays hidden while it is torn down and rebuilt, so no partly built state is
        // painted.
        mPlotPanel.setVisible(false);

        // grab the old plot viewports in case there is already a plot showing on the screen
        // we may need to restore or zoom in to the previously displayed plot.
        List viewports = mPlotPanel.getViewportVector(); 
        // These values mean no earlier limits were captured; they are replaced only when a
        // viewport exists and the zoom is retained.
        double oldXVMax = Double.NEGATIVE_INFINITY;
        double oldXVMin= Double.NEGATIVE_INFINITY;
        double oldYVMax= Double.NEGATIVE_INFINITY;
        double oldYVMin= Double.NEGATIVE_INFINITY;
        double oldXMin= Double.NEGATIVE_INFINITY;
        double oldXMax= Double.NEGATIVE_INFINITY;
        double oldYMin= Double.NEGATIVE_INFINITY;
        double oldYMax= Double.NEGATIVE_INFINITY;
        double oldY2VMax = Double.NEGATIVE_INFINITY;
        double oldY2VMin = Double.NEGATIVE_INFINITY;
        double oldY2Min = Double.NEGATIVE_INFINITY;
        double oldY2Max = Double.NEGATIVE_INFINITY;
        boolean isY1LogAxis = false;
        boolean isY2LogAxis = false;

        // this grows the X-axis to include a better representation of the time series data prior to calling "buildComponents".
        // everything is wiped out in the next step.
        // The valid time series should have the same period, so it should be okay to only call this for the first axis.
        // axis indices: 0 = X1, 2 = Y1, 3 = Y2
        if (viewports.size() > 0) {
            Viewport v = (Viewport) viewports.get(0);
            final hec.geometry.Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
            xAxis.setActualMaximumValue(xAxis.getActMax());
            xAxis.setViewLimits(xAxis.getViewMin(), xAxis.getViewMax());
        }                
        // Axis index 2 is Y1 and 3 is Y2; Y2 may be absent, so its limits are read only when it
        // exists.
        if (viewports.size() > 0 && mRetainZoomWindow) {
            Viewport v = (Viewport) viewports.get(0);
            final hec.geometry.Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
            final hec.geometry.Axis yAxis = mPlotPanel.getViewportAxis(v, 2);
            final hec.geometry.Axis y2Axis = mPlotPanel.getViewportAxis(v, 3);
            isY1LogAxis = yAxis instanceof LogAxis;
            isY2LogAxis =y2Axis instanceof LogAxis;
            oldXVMax = xAxis.getViewMax();
            oldXVMin = xAxis.getViewMin();
            oldYVMax = yAxis.getViewMax();
            oldYVMin = yAxis.getViewMin();
            // The data limits are kept beside the view limits so the restore step can tell whether
            // the old view was zoomed at all.
            oldYMax = yAxis.getMax();
            oldYMin = yAxis.getMin();
            oldXMin = xAxis.getMin();
            oldXMax = xAxis.getMax();
            if (y2Axis != null) {
                oldY2VMax = y2Axis.getViewMax();
                oldY2VMin = y2Axis.getViewMin();
                oldY2Max = y2Axis.getMax();
                oldY2Min = y2Axis.getMin();
            }
        }
        mPlotPanel.getPlotObjects();
        // With nothing to plot the old components stay in place and only the zoom handling below
        // runs.
        if (tscList.size() > 0) {
            mPlotPanel.clearPanel();
            mPlotPanel.setDataFlag(parameter);
            mPlotPanel.setVisible(false);
            try {
                // buildComponents replaces the viewports and glyphs, which is why the limits were
                // saved before this call and the viewports are fetched again afterwards.
                mPlotPanel.buildComponents(tscList, true, false);
                mPlotPanel.resetAllDataLimits();
                // reorder the glyphs so they follow the order of the plot objects.
                Viewport v = mPlotPanel.getViewports()[0];
                // The glyph list is rebuilt in the order of combinedPlotObjectList so the glyph
                // order follows the plot object order, with identity matching pairing each glyph
                // to its object.
                List glyphList = v.getGlyphVector();
                Vector<G2dGlyph> sortedGlyphList = new Vector();
                for (int i = 0; i < combinedPlotObjectList.size(); i++) {
                    G2dObject plotObject = combinedPlotObjectList.get(i);
                    if (plotObject == null) {
                        sortedGlyphList.add((G2dGlyph) glyphList.get(i));
                    } else {
                        for (int z = 0; z < glyphList.size(); z++) {
                            G2dGlyph glyph = (G2dGlyph) glyphList.get(z);
                            if (glyph.getG2dObject() == plotObject) {
                                sortedGlyphList.add(glyph);
                            }
                        }
                    }
                }
                glyphList.clear();
                glyphList.addAll(sortedGlyphList);

            } finally {
                // The finally block shows the plot again even if building throws.
                mPlotPanel.setVisible(true);
            }
            mPlotPanel.getViewportToolbar().setVisible(!mThumbnailPosition);
            // Display units follow the application frame's unit system rather than the project's.
            mPlotPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
        }
        // Fetched again because the rebuild replaced the viewports that were read before it.
        viewports = mPlotPanel.getViewportVector();
        if (viewports.size() > 0 && mRetainZoomWindow) {
            Viewport v = (Viewport) viewports.get(0);
                /// this is needed after the recreation of the plot if you are using a log axis
            if (isY1LogAxis) {
                mPlotPanel.getViewportAxisTics(v, 2).setLogarithmic();
            }
            if (isY2LogAxis) {
                AxisTics at = mPlotPanel.getViewportAxisTics(v, 3);
                if (at != null) {
                    at.setLogarithmic();
                }
            }            
                
            // After the rebuild these axes hold fresh autoscaled limits, the starting point for
            // the restore.
            final hec.geometry.Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
            final hec.geometry.Axis yAxis = mPlotPanel.getViewportAxis(v, 2);
            final hec.geometry.Axis y2Axis = mPlotPanel.getViewportAxis(v, 3);
            double newXVMax = xAxis.getViewMax();
            double newXVMin = xAxis.getViewMin();
            double newYVMax = yAxis.getViewMax();
            double newYVMin = yAxis.getViewMin();
            double newY2VMax = y2Axis != null ?y2Axis.getViewMax() : Double.NEGATIVE_INFINITY;
            double newY2VMin = y2Axis != null ? y2Axis.getViewMin() : Double.NEGATIVE_INFINITY;


            // An old view limit is kept only if it was captured, differed from the old data limit
            // and lies inside the new view. For old data 0 to 100 zoomed to 20 to 80 and a new
            // autoscale of 0 to 120, the view becomes 20 to 80; an old view of 0 to 80 keeps the
            // new minimum 0 because 0 equaled the old data minimum.
            if (RMAConst.isValidValue(oldXVMin) && oldXVMin !=oldXMin && oldXVMin> newXVMin){
                newXVMin = oldXVMin;
            }
            if (RMAConst.isValidValue(oldXVMax) && oldXVMax !=oldXMax && oldXVMax< newXVMax){
                newXVMax = oldXVMax;
            }
            if (RMAConst.isValidValue(oldYVMin) && oldYVMin !=oldYMin && oldYVMin> newYVMin){
                newYVMin = oldYVMin;
            }
            if (RMAConst.isValidValue(oldYVMax) && oldYVMax !=oldYMax && oldYVMax< newYVMax){
                newYVMax = oldYVMax;
            }
            if (y2Axis != null && RMAConst.isValidValue(oldY2VMax) && oldY2VMax != oldY2Max && oldY2VMax < newY2VMax) {
                newY2VMax = oldY2VMax;
            }
            if (y2Axis != null && RMAConst.isValidValue(oldY2VMin) && oldY2VMin != oldY2Min && oldY2VMin > newY2VMin) {
                newY2VMin = oldY2VMin;
            }
            // X and Y can be left out of the restore separately; Y2 below is restored whenever
            // both of its limits are valid.
            if (mRetainXZoomWindow){
                xAxis.zoomIn( newXVMin, newXVMax);
            }
            if (mRetainYZoomWindow){
                yAxis.zoomIn( newYVMin, newYVMax);
            }
            if (y2Axis != null && RMAConst.isValidValue(newY2VMin) && RMAConst.isValidValue(newY2VMax)) {
                y2Axis.zoomIn(newY2VMin, newY2VMax);
            }
        }
        // Revalidate and repaint push the new components and zoom to the screen.
        mPlotPanel.setVisible(true);
        mPlotPanel.revalidate();
        mPlotPanel.repaint();
    }

    /**
     * Returns the regular time series records whose C part equals the given parameter.
     *
     * @param dssPaths
     * @param param
     * @return the matching records
     */
    private List<DSSPathAndFilename> getTimeSeries(List<DSSPathAndFilename> dssPaths, String param) {
        List<DSSPathAndFilename> filteredPaths = new ArrayList();
        // One utility object serves every pathname, its file being set before each type query and
        // closed right after it.
        HecDSSUtilities dssUtilities = new HecDSSUtilities();
        for (int i = 0; i < dssPaths.size(); i++) {
            DSSPathAndFilename pathName = dssPaths.get(i);
            dssUtilities.setDSSFileName(pathName.filename());
            int type = dssUtilities.recordType(pathName.pathname());
            dssUtilities.close();
            if (type== HecDSSUtilities.REGULAR_TIME_SERIES){
                // Unlike plotData, the C part must equal the parameter, ignoring case, instead of
                // merely containing it.
                if (pathName.cPart().equalsIgnoreCase(param)){
                    filteredPaths.add(pathName);
                }
            }
        }
        return filteredPaths;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mPlotPanelContainer = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        mPrevYearButton = new javax.swing.JButton();
        mWaterYearButton = new javax.swing.JButton();
        mAllPlotButton = new javax.swing.JButton();
        mNextYearButton = new javax.swing.JButton();

        javax.swing.GroupLayout mPlotPanelContainerLayout = new javax.swing.GroupLayout(mPlotPanelContainer);
        mPlotPanelContainer.setLayout(mPlotPanelContainerLayout);
        mPlotPanelContainerLayout.setHorizontalGroup(
            mPlotPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        mPlotPanelContainerLayout.setVerticalGroup(
            mPlotPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 284, Short.MAX_VALUE)
        );

        jPanel2.setLayout(new java.awt.GridBagLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("hec/efm/ui/EFM");
        mPrevYearButton.setText(bundle.getString("efm.year.previous")); // NOI18N
        mPrevYearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mPrevYearButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(mPrevYearButton, gridBagConstraints);

        mWaterYearButton.setText(bundle.getString("efm.year.wateryear")); // NOI18N
        mWaterYearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mWaterYearButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel2.add(mWaterYearButton, gridBagConstraints);

        mAllPlotButton.setText(bundle.getString("efm.year.all")); // NOI18N
        mAllPlotButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mAllPlotButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel2.add(mAllPlotButton, gridBagConstraints);

        mNextYearButton.setText(bundle.getString("efm.year.next")); // NOI18N
        mNextYearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mNextYearButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel2.add(mNextYearButton, gridBagConstraints);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(mPlotPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(mPlotPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void mWaterYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mWaterYearButtonActionPerformed
        // specify the water year time span here:
        Viewport[] viewports = mPlotPanel.getViewports();
        // Only the X axis of the first viewport moves; the Y view stays as it is.
        Axis axis = viewports[0].getScale().getAxis(Axis.X_AXIS);
        double axisMin = axis.getViewMin();
        // Axis values are read as HecTime values, and nothing happens when the view minimum is not
        // a defined time.
        HecTime axisMinViewTime = new HecTime((int) axisMin, 1);
        if (!axisMinViewTime.isDefined()) {
            return;
        }
        HecTime WATER_YEAR_START = new HecTime("01OCT" + axisMinViewTime.year(), "0000");
        HecTime WATER_YEAR_END = new HecTime("30SEP" + axisMinViewTime.year(), "2400");

        int waterYear;
        // The water year runs from 1 October to 30 September and is named by the year it ends in.
        // A view minimum in March 2010 falls before the 30 September day of year, giving water
        // year 2010 and a window from 01OCT2009 to 30SEP2010 2400; a minimum in November 2010
        // gives water year 2011.
        if (axisMinViewTime.dayOfYear() < WATER_YEAR_END.dayOfYear()) {
            waterYear = axisMinViewTime.year();
        } else {
            waterYear = axisMinViewTime.year() + 1;

        }
        // The raw zone offset in milliseconds divided by 60000 gives minutes, the form this
        // HecTime conversion takes; the same offset is used both ways so the times come back
        // unchanged.
        Date date = WATER_YEAR_START.getJavaDate(TimeZone.getDefault().getRawOffset() / 60000);
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        // The start keeps the day and time of 01OCT but moves to the year before the water year.
        c.set(Calendar.YEAR, waterYear - 1);

        HecTime startWYear = new HecTime(c.getTime(), (TimeZone.getDefault().getRawOffset() / 60000));

        date = WATER_YEAR_END.getJavaDate(TimeZone.getDefault().getRawOffset() / 60000);
        c = new GregorianCalendar();
        c.setTime(date);
        c.set(Calendar.YEAR, waterYear);

        HecTime endWYear = new HecTime(c.getTime(), (TimeZone.getDefault().getRawOffset() / 60000));

        double minAxisView = startWYear.value();
        double maxAxisView = endWYear.value();
        // The plot is hidden during the zoom, then the viewport is marked dirty and the X1 tics
        // are redone so the new window is drawn.
        mPlotPanel.setVisible(false);
        axis.zoomIn(minAxisView, maxAxisView);
        mPlotPanel.setVisible(true);
        viewports[0].setDirty();
        viewports[0].repaint();
        viewports[0].getAxisTics("X1").revalidate();
        viewports[0].getAxisTics("X1").repaint();
    }//GEN-LAST:event_mWaterYearButtonActionPerformed

    private void mNextYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mNextYearButtonActionPerformed
        Viewport[] viewports = mPlotPanel.getViewports();
        Axis axis = viewports[0].getScale().getAxis(Axis.X_AXIS);
        // The window keeps its width while moving forward a calendar year, and is pushed back so
        // it ends at the data maximum.
        double axisMax = axis.getMax();
        double axisVMin = axis.getViewMin();
        double axisVMax = axis.getViewMax();
        // Width of the current view in axis units, reused to set the new minimum from the new
        // maximum.
        double viewDiff = axisVMax - axisVMin;
        HecTime hAxisVMin = new HecTime((int) axisVMin, 1);
        HecTime hAxisVMax = new HecTime((int) axisVMax, 1);
        if (hAxisVMin.isDefined() && hAxisVMax.isDefined()) {
            // This first conversion's result is not used; the next line converts again for the
            // calendar.
            hAxisVMax.getJavaDate(TimeZone.getDefault().getRawOffset() / 60000);
            Calendar c = new GregorianCalendar();
            c.setTime(hAxisVMax.getJavaDate(TimeZone.getDefault().getRawOffset() / 60000));
            // A calendar year is added, not a fixed count of days, so leap years are handled by
            // the calendar.
            c.add(Calendar.YEAR, 1);
            hAxisVMax.set(c.getTime(), (TimeZone.getDefault().getRawOffset() / 60000));
            double newAxisVMax = hAxisVMax.value();
            // Example: a view of one year ending 1 Jan 2011 with data ending mid 2011 would move
            // past the data, so the end is clamped to the axis maximum and the start becomes that
            // maximum less the old width.
            if (newAxisVMax > axisMax) {
                newAxisVMax = (int) axisMax;
            }
            hAxisVMin.set((int) (newAxisVMax - viewDiff));
            double newAxisVMin = hAxisVMin.value();
            // When the moved window would start at or beyond the data end, the view is left
            // unchanged.
            if (newAxisVMin >= axisMax) {
                return;
            }
            mPlotPanel.setVisible(false);
            axis.zoomIn(newAxisVMin, newAxisVMax);
            mPlotPanel.setVisible(true);
            viewports[0].setDirty();
            viewports[0].repaint();
            viewports[0].getAxisTics("X1").revalidate();
            viewports[0].getAxisTics("X1").repaint();

        }
}//GEN-LAST:event_mNextYearButtonActionPerformed

    private void mPrevYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mPrevYearButtonActionPerformed
        Viewport[] viewports = mPlotPanel.getViewports();
        Axis axis = viewports[0].getScale().getAxis(Axis.X_AXIS);
        // Mirrors the next-year handler: the view minimum moves back one calendar year, is clamped
        // to the data minimum, and the maximum is set from it plus the old width.
        double axisMin = axis.getMin();
        double axisVMin = axis.getViewMin();
        double axisVMax = axis.getViewMax();
        double viewDiff = axisVMax - axisVMin;
        HecTime hAxisVMin = new HecTime((int) axisVMin, 1);
        HecTime hAxisVMax = new HecTime((int) axisVMax, 1);
        if (hAxisVMin.isDefined() && hAxisVMax.isDefined()) {
            Date date = hAxisVMin.getJavaDate(TimeZone.getDefault().getRawOffset() / 60000);
            Calendar c = new GregorianCalendar();
            c.setTime(date);
            c.add(Calendar.YEAR, -1);
            hAxisVMin.set(c.getTime(), TimeZone.getDefault().getRawOffset() / 60000);
            double newAxisVMin = hAxisVMin.value();
            if (newAxisVMin < axisMin) {
                newAxisVMin = (int) axisMin;
            }
            hAxisVMax.set((int) (newAxisVMin + viewDiff));
            double newAxisVMax = hAxisVMax.value();
            // When the moved window would end at or before the data start, the view is left
            // unchanged.
            if (newAxisVMax <= axisMin) {
                return;
            }
            mPlotPanel.setVisible(false);
            axis.zoomIn(newAxisVMin, newAxisVMax);
            mPlotPanel.setVisible(true);
            viewports[0].setDirty();
            viewports[0].repaint();
            viewports[0].getAxisTics("X1").revalidate();
            viewports[0].getAxisTics("X1").repaint();

        }
}//GEN-LAST:event_mPrevYearButtonActionPerformed

    private void mAllPlotButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mAllPlotButtonActionPerformed
        Viewport[] viewports = mPlotPanel.getViewports();
        Axis xaxis = viewports[0].getScale().getAxis(Axis.X_AXIS);
        Axis yaxis = viewports[0].getScale().getAxis(Axis.Y_AXIS);
        // The X data limits are truncated to int for the HecTime checks; the zoom below uses those
        // truncated values.
        int axisMin = (int) xaxis.getMin();
        int axisMax = (int) xaxis.getMax();
        HecTime axisMinTime = new HecTime(axisMin, 1);
        HecTime axisMaxTime = new HecTime(axisMax, 1);
        if (!axisMinTime.isDefined()) {
            return;
        }
        if (!axisMaxTime.isDefined()) {
            return;
        }


        mPlotPanel.setVisible(false);
        // as world values: zoomIn(int, int) would take them for pixels
        xaxis.zoomIn((double) axisMin, (double) axisMax);
        // The Y axis also goes back to its full data range, unlike the year buttons, which touch
        // only X.
        yaxis.zoomIn(yaxis.getMin(), yaxis.getMax());
        mPlotPanel.setVisible(true);
        viewports[0].setDirty();
        viewports[0].repaint();
        viewports[0].getAxisTics("X1").revalidate();
        viewports[0].getAxisTics("X1").repaint();
        // Y1 tics are redone here because this handler also changes the Y view.
        viewports[0].getAxisTics("Y1").revalidate();
        viewports[0].getAxisTics("Y1").repaint();
    }//GEN-LAST:event_mAllPlotButtonActionPerformed

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Names may carry a time series name after the first hyphen, as in
        // TimeSeriesVisibleChanged-name; only the part before that hyphen is compared below, and
        // the rest may itself contain hyphens.
        String propertyName = evt.getPropertyName();
        int index = propertyName.indexOf("-");
        String tsName = null;
        if (index >= 0) {
            tsName = propertyName.substring(index + 1);
            propertyName = propertyName.substring(0, index);
        }
        if ("TimeSeriesVisibleChanged".equalsIgnoreCase(propertyName)) {
            // Only the first series whose full name matches, ignoring case, is changed, and just
            // by repainting, without rebuilding the plot.
            List plotObjects = mPlotPanel.getPlotObjects();
            for (int i = 0; i < plotObjects.size(); i++) {
                Object obj = plotObjects.get(i);
                if (obj instanceof TimeSeriesDataSet) {
                    TimeSeriesDataSet tsds = (TimeSeriesDataSet) obj;
                    if (tsds.getData().fullName.equalsIgnoreCase(tsName)) {
                        tsds.setVisible((Boolean) evt.getNewValue());
                        Viewport[] viewports = mPlotPanel.getViewports();
                        for (int z = 0; z < viewports.length; z++) {
                            viewports[z].setDirty();
                        }
                        mPlotPanel.repaint();
                        return;
                    }
                } else if (obj instanceof StackedPlotObject) {
                    // A stack holds only the series that were visible when it was built, so a
                    // visibility change means a full rebuild.
                    updateForm(); // reload the stacked plot.
                }
            }
        } else if ("AddPathname".equalsIgnoreCase(propertyName)) {
            REFRESH_PLOT = true;            
            SAVE_VISIBLE_STATE = true;
            updateForm();
            SAVE_VISIBLE_STATE = false;
            REFRESH_PLOT =false;           
        } else if ("Refresh Plot".equalsIgnoreCase(propertyName)) {
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            REFRESH_PLOT =false;
            SAVE_VISIBLE_STATE =false;
        } else if ("FlowStageChanged".equalsIgnoreCase(propertyName)) {
            // The new value's text must parse as an int; it becomes the data flag that updateForm
            // turns into the parameter name.
            mDataFlag = Integer.parseInt(evt.getNewValue().toString());
            mRetainYZoomWindow = false;
            updateForm();
            mRetainYZoomWindow = true;
        } else if ("LineProperties".equalsIgnoreCase(propertyName)) {
           // Line properties need only a repaint of every viewport, no rebuild.
           Viewport[] viewports = mPlotPanel.getViewports();
           for (Viewport viewport : viewports) {
                viewport.setDirty();
           }
           mPlotPanel.repaint();
   	} else if ("ReorderedPathname".equalsIgnoreCase(propertyName)) {
			REFRESH_PLOT = true;
			SAVE_VISIBLE_STATE = true;
			updateForm();
			REFRESH_PLOT = false;
			SAVE_VISIBLE_STATE = false;
		} else {
            // Any other property goes to the base class with REFRESH_PLOT set for the length of
            // that call.
            REFRESH_PLOT = true;
            super.propertyChange(evt);
            REFRESH_PLOT = false;
        }
    }

    /**
     * Shows the panel in a dialog without a project, so no data is plotted until a project is set.
     */
    public static void main(String args[]) {
        JDialog dialog = new JDialog((Frame)null, false);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(new MainPlotPanel(), BorderLayout.CENTER);
        dialog.setLocation(250, 250);
        dialog.setSize(500, 500);
        dialog.setVisible(true);
    }

    public void savePreferences() {
    
    }

    public void restorePreferences() {
    
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables

    private javax.swing.JButton mAllPlotButton;
    private javax.swing.JButton mNextYearButton;
    private javax.swing.JPanel mPlotPanelContainer;
    private javax.swing.JButton mPrevYearButton;
    private javax.swing.JButton mWaterYearButton;
    private javax.swing.JPanel jPanel2;
    // End of variables declaration//GEN-END:variables

    @Override
    public G2dPanel getG2dPanel() {
        // The EfmPlot is handed out, so callers work on the same plot object this panel rebuilds.
        return mPlotPanel;
    }

    @Override
    public void setInThumbnailPosition(boolean b) {
        // Takes effect at the next rebuild in plotData, where the viewport toolbar visibility is
        // set from it.
        mThumbnailPosition = b;
    }
}
