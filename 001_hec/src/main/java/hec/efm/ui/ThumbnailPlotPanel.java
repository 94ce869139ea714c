/*
 * Shows a small paired-data plot, either for one relationship inside a flow regime or for a named
 * custom plot, and keeps only the DSS records whose C part matches the current data parameter.
 * updateForm first records which sets are visible, then picks the mode from mPlotState and passes
 * the chosen container to plotData. plotData builds the plot objects and reads each record's
 * visibility from user preferences. It adds a marker object when needed, rebuilds the embedded
 * plot and carries the previous y zoom window over. propertyChange decodes event names, redraws
 * for visibility or line-style changes, and rebuilds in place for pathname changes by raising
 * REFRESH_PLOT around updateForm.
 */
package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.plot.PairedDataPlotObject;
import hec.efm.util.Constants;
import hec.efm.util.PreferenceConstants;
import hec.geometry.Axis;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.heclib.dss.HecDSSUtilities;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import rma.swing.RmaJFrame;
import rma.util.RMAConst;

public class ThumbnailPlotPanel extends ControlPanelListenerPanel implements G2dPanelContainer
{

    boolean SAVE_VISIBLE_STATE = false;
    /**
     * When true and the plot already holds objects, plotData rebuilds without clearing the panel,
     * resetting the data flag or resetting data limits.
     */
    boolean REFRESH_PLOT = false;
    Logger LOGGER = Logger.getLogger(ThumbnailPlotPanel.class.getName());
    /**
     * Created once in the constructor; every build, zoom and repaint in this class goes through
     * this one plot.
     */
    EfmPlot mPlotPanel = null;
    /**
     * When true, plotData hides the viewport toolbar after each rebuild; the value is read at the
     * next rebuild, not applied at once.
     */
    boolean mThumbnailPosition = true;
    /**
     * When true, plotData reads the y view window before rebuilding and narrows the new window to
     * it afterwards.
     */
    boolean mRetainZoomWindow = true;

    /**
     * Creates new form ThumbnailPlotPanel
     */
    public ThumbnailPlotPanel()
    {
        // The BorderLayout must be set before the plot is added with BorderLayout.CENTER below.
        initComponents();
        PlotLayout pl = new PlotLayout();
        // The legend is switched off on the layout that buildComponents receives, so the thumbnail
        // has no legend.
        pl.setHasLegendOff();
        mPlotPanel = new EfmThumbnailPlot(1)
        {

            public void paint(Graphics g)
            {
                super.paint(g);
            }

            public void paintGfx(Graphics g)
            {
                super.paintGfx(g);
            }
        };
        mPlotPanel.setIgnorePopupPlotEvents(true);
        mPlotPanel.buildComponents(pl);
        add(mPlotPanel, BorderLayout.CENTER);
    }

    private void initComponents()
    {
        setLayout(new java.awt.BorderLayout());
    }
    /**
     * Maps a paired-data set name to its visibility; it is cleared and refilled on every
     * updateForm, and with duplicate names the last set's state wins.
     */
    Map<String, Boolean> TIME_SERIES_STATE = new HashMap<String, Boolean>();

    private void storeState()
    {
        TIME_SERIES_STATE.clear();
        // Only PairedDataSet entries are recorded; marker and other plot objects are skipped.
        List plotObjects = mPlotPanel.getPlotObjects();
        for (int i = 0; i < plotObjects.size(); i++)
        {
            Object obj = plotObjects.get(i);
            if (obj instanceof PairedDataSet)
            {
                PairedDataSet tsds = (PairedDataSet) obj;
                TIME_SERIES_STATE.put(tsds.name, new Boolean(tsds.isVisible()));
            }
        }
    }

    @Override
    public void updateForm()
    {
        //save the plot visible state
        storeState();
        // Any plot state other than STANDARD_PLOT is treated as a custom plot.
        if (mPlotState == Constants.STANDARD_PLOT)
        {
            updateStandardForm();
        }
        else
        {
            updateCustomForm();
        }

    }

    public void updateCustomForm()
    {
        if (mProject == null)
        {
            LOGGER.warning("NULL Project found in ThumbnailePlotPanel.updateForm()");
            return;
        }
        LOGGER.log(Level.INFO, "TimeSeriesDataPanel.updateCustomForm() - Custom Plot= {0}", mCustomPlotName);

        // If no custom plot has this name, plotData gets null and substitutes an empty CustomPlot;
        // the fixed main key "Custom Plot" and the plot name become the marker keys.
        CustomPlot customPlot = mProject.getCustomPlot(mCustomPlotName);

        String parameter = Constants.getDataTypeStr(mDataFlag);

        plotData(customPlot, "Custom Plot", mCustomPlotName, parameter);


    }

    public void updateStandardForm()
    {
        // Each missing name, project, regime or relationship ends the update silently and leaves
        // the previous plot showing.
        if(mFlowRegimeName == null || mFlowRegimeName.length() == 0)
        {
            return;
        }
        if(mRelationshipName == null || mRelationshipName.length() == 0)
        {
            return;
        }
        if (mProject == null)
        {
            return;
        }
        FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
        if (fr == null)
        {
            return;
        }
        Relationship r = fr.getRelationship(mRelationshipName);
        if(r == null)
        {
            return;
        }
        
        // "Stage" is the default, so the stage flag and any flag not listed below both plot stage
        // records.
        String parameter = "Stage";
        if (mDataFlag == Constants.FLOW)
        {
            parameter = "Flow";
        }
        else if(mDataFlag == Constants.DATE)
        {
            parameter = "Date";
        }

        else if(mDataFlag == Constants.DATE_SHIFT)
        {
            parameter = "Date Shift";
        }

        else if (mDataFlag == Constants.ECOVALUE)
        {
            parameter = "Ecovalue";
        }

        else if(mDataFlag == Constants.ECOVALUE_SHIFT)
        {
            parameter = "Ecovalue Shift";
        }
        else if(mDataFlag == Constants.SUMMATION)
        {
            parameter = "Summation";
        }
        else if(mDataFlag == Constants.SUMMATION_SHIFT)
        {
            parameter = "Summation Shift";
        }
        // The regime and relationship ids, as decimal strings, become the marker's main and sub
        // keys.
        plotData(r, Long.toString(fr.getId()), Long.toString(r.getId()), parameter);
    }

    /**
     * Builds the list of objects to draw from the container's pathnames, rebuilds mPlotPanel with
     * it, then restores the zoom. The parameter string decides which records are kept and is also
     * passed to each plot object.
     */
    private void plotData(DssLineProperiesContainer data, String markerMainKey, String markerSubKey, String parameter)
    {
        List<G2dObject> tscList = new ArrayList<G2dObject>();
        if (data == null)
        {
            // A null container is replaced by an empty CustomPlot so that getPathnames and the
            // marker step can still run.
            data = new CustomPlot();
        }
        List<EfmDssPathAndFileName> dssPaths = data.getPathnames(new AcceptAllFilter<>());
        Preferences prefs = null;
        // Visibility preferences are looked up only when a current project exists, under a node
        // built from the project name and the plot type registry path.
        if (Project.getCurrentProject() != null)
        {
            String path = PreferenceConstants.getProjectRoot(Project.getCurrentProject().getName() + "/" + getPlotTypeRegistryPath());
            prefs = Preferences.userRoot().node(path);
        }
        for (int i = 0; i < dssPaths.size(); i++)
        {
            EfmDssPathAndFileName pathName = dssPaths.get(i);

            // record type not yet known, look it up in the DSS file
            if (pathName.getRecordType() == EfmDssPathAndFileName.UNKNOWN)
            {
                // The looked-up type is stored on the path object, so later calls for the same
                // object skip opening the DSS file.
                HecDSSUtilities dssUtilities = new HecDSSUtilities();
                dssUtilities.setDSSFileName(pathName.filename());
                int type = dssUtilities.recordType(pathName.pathname());
                pathName.setRecordType(type);
                dssUtilities.close();
            }
            // Only paired-data records are plotted; records of any other type are dropped.
            if (pathName.getRecordType() == HecDSSUtilities.PAIRED_DATA)
            {
                boolean plotRecord = false;
                // Date, Ecovalue and Summation must exclude their "Shift" variants, because a
                // plain contains test would match them: a C part of "DATE SHIFT" contains "DATE".
                if (parameter.equalsIgnoreCase("Date"))
                {
                    if (pathName.cPart().toUpperCase().contains("Date".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Date Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }

                else if (parameter.equalsIgnoreCase("Ecovalue"))
                {
                    if (pathName.cPart().toUpperCase().contains("Ecovalue".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Ecovalue Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if (parameter.equalsIgnoreCase("Summation"))
                {
                    if (pathName.cPart().toUpperCase().contains("Summation".toUpperCase())
                            && !pathName.cPart().toUpperCase().contains("Summation Shift".toUpperCase()))
                    {
                        plotRecord = true;
                    }
                }
                else if (pathName.cPart().toUpperCase().contains(parameter.toUpperCase()))
                {
                    plotRecord = true;
                }

                if (plotRecord)
                {
                    // i indexes the container's full, unfiltered pathname list, so the object
                    // refers to the right record even when earlier records were skipped.
                    PairedDataPlotObject tsObj = new PairedDataPlotObject(mProject, data, i, parameter);

                    //set visible state
                    if (prefs != null)
                    {
                        // The preference key is the pathname string's hash code in decimal and may
                        // start with a minus sign; records with no stored key default to visible.
                        String key = Integer.toString(tsObj.getDssPathname().getPathname().hashCode());
                        boolean visible = prefs.getBoolean(key, true);
                        tsObj.setVisible(visible);
                    }
                    tscList.add(tsObj);
                }
            }

        }

        // The marker object keyed by the main and sub keys is drawn with the Flow and Stage curves,
        // as on the main plot, and keeps a plot with no matching record visible.
        if (tscList.size() <= 0 || parameter.equalsIgnoreCase("Flow") || parameter.equalsIgnoreCase("Stage"))
        {
            MarkerPlotObject mpo = new ThumbnailPlotMarkerObject(mProject, markerMainKey, markerSubKey, parameter);
            mpo.setUnitSystem(mProject.getProjectUnitSystem());
            tscList.add(0, mpo);
        }
        mPlotPanel.setVisible(false);
        List viewports = mPlotPanel.getViewportVector();
        // Negative infinity marks "not captured" for the case where no viewport exists or zoom
        // retention is off.
        double oldXVMax = Double.NEGATIVE_INFINITY;
        double oldXVMin = Double.NEGATIVE_INFINITY;
        double oldYVMax = Double.NEGATIVE_INFINITY;
        double oldYVMin = Double.NEGATIVE_INFINITY;

        double oldXMin = Double.NEGATIVE_INFINITY;
        double oldXMax = Double.NEGATIVE_INFINITY;
        double oldYMin = Double.NEGATIVE_INFINITY;
        double oldYMax = Double.NEGATIVE_INFINITY;


        if (viewports.size() > 0 && mRetainZoomWindow)
        {
            Viewport v = (Viewport) viewports.get(0);
            // Axis index 0 is used as the x axis and index 2 as the y axis, both before and after
            // the rebuild.
            Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
            Axis yAxis = mPlotPanel.getViewportAxis(v, 2);

            oldXVMax = xAxis.getViewMax();
            oldXVMin = xAxis.getViewMin();
            oldYVMax = yAxis.getViewMax();
            oldYVMin = yAxis.getViewMin();


            oldYMax = yAxis.getMax();
            oldYMin = yAxis.getMin();
            // The x world range is taken as 0 to 1 rather than read from the axis, so a view
            // spanning that whole range counts as not zoomed.
            oldXMin = 0;
            oldXMax = 1;


        }

        List plotObjects = mPlotPanel.getPlotObjects();
        // Refresh rebuilds keep the existing panel state; otherwise the panel is cleared, given
        // the new parameter and has its data limits reset, so the axes fit the new data.
        if (REFRESH_PLOT && plotObjects != null && plotObjects.size() > 0)
        {
            mPlotPanel.buildComponents(tscList, true, false);
        }
        else
        {
            mPlotPanel.clearPanel();
            mPlotPanel.setDataFlag(parameter);
            mPlotPanel.buildComponents(tscList, true, false);
            mPlotPanel.resetAllDataLimits();
        }
        // Display units come from the application frame's unit system after every build.
        mPlotPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());


        viewports = mPlotPanel.getViewportVector();
        if (viewports.size() > 0 && mRetainZoomWindow)
        {
            Viewport v = (Viewport) viewports.get(0);
            Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
            Axis yAxis = mPlotPanel.getViewportAxis(v, 2);



            double newXVMax = xAxis.getViewMax();
            double newXVMin = xAxis.getViewMin();
            double newYVMax = yAxis.getViewMax();
            double newYVMin = yAxis.getViewMin();

            //time zoom
            if (RMAConst.isValidValue(oldXVMin) && oldXVMin != oldXMin)
            {
                if (oldXVMin > newXVMin)
                {
                    newXVMin = oldXVMin;
                }
            }
            if (RMAConst.isValidValue(oldXVMax) && oldXVMax != oldXMax)
            {
                if (oldXVMax < newXVMax)
                {
                    newXVMax = oldXVMax;
                }
            }

            //data zoom
            if (RMAConst.isValidValue(oldYVMin) && oldYVMin != oldYMin)
            {
                if (oldYVMin > newYVMin)
                {
                    newYVMin = oldYVMin;
                }
            }
            if (RMAConst.isValidValue(oldYVMax) && oldYVMax != oldYMax)
            {
                if (oldYVMax < newYVMax)
                {
                    newYVMax = oldYVMax;
                }
            }
            if (newXVMin < 0)
            {
                newXVMin = 0;
            }
            if (newXVMax > 1)
            {
                newXVMax = 1;
            }


            //keep the x axis at a fixed extent so the scroll bar does not change size
            xAxis.setWorldExtents(.0001, .9999);
            xAxis.zoomIn(.0001, .9999);

            yAxis.zoomIn(newYVMin, newYVMax);
        }

        //hide viewport button bar
        mPlotPanel.getViewportToolbar().setVisible(!mThumbnailPosition);
        // The first toolbar button is selected again after every rebuild.
        mPlotPanel.setSelectedToolbarButton(0);


        mPlotPanel.setVisible(tscList.size() > 0);
        mPlotPanel.revalidate();
        mPlotPanel.repaint();

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();

        int index = propertyName.indexOf("-");
        String tsName = null;
        if (index >= 0)
        {
            tsName = propertyName.substring(index + 1);
            propertyName = propertyName.substring(0, index);
        }
        if ("PairedDataVisibleChanged".equalsIgnoreCase(propertyName))
        {
            //unfortunately there is no easy way to find the object based on the full name, so just look at the
            //full list and compare
            List plotObjects = mPlotPanel.getPlotObjects();
            for (int i = 0; i < plotObjects.size(); i++)
            {
                Object obj = plotObjects.get(i);
                if (obj instanceof PairedDataSet)
                {
                    PairedDataSet tsds = (PairedDataSet) obj;
                    if (tsds._pairedData.fullName.equalsIgnoreCase(tsName))
                    {
                        // The event's new value must be a Boolean, or this cast fails.
                        tsds.setVisible((Boolean) evt.getNewValue());
                        // Every viewport is marked dirty before the repaint so that the visibility
                        // change is redrawn.
                        Viewport[] viewports = mPlotPanel.getViewports();
                        for (int z = 0; z < viewports.length; z++)
                        {
                            viewports[z].setDirty();
                        }
                        mPlotPanel.repaint();
                        break;

                    }
                }
            }
        }
        else if ("AddPathname".equalsIgnoreCase(propertyName))
        {
            // Pathname additions, reorders and explicit refreshes all rebuild in place with both
            // flags raised, and lower them again afterwards.
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            SAVE_VISIBLE_STATE = false;
            REFRESH_PLOT = false;
        }
        else if ("LineProperties".equalsIgnoreCase(propertyName))
        {
            Viewport[] viewports = mPlotPanel.getViewports();

            for (Viewport viewport : viewports)
            {
                viewport.setDirty();
            }
            mPlotPanel.repaint();
        }
        else if ("ReorderedPathname".equalsIgnoreCase(propertyName))
        {
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            REFRESH_PLOT = false;
            SAVE_VISIBLE_STATE = false;
        }
        else if ("Refresh Plot".equalsIgnoreCase(propertyName))
        {
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            REFRESH_PLOT = false;
            SAVE_VISIBLE_STATE = false;
        }
        else if ("FlowStageChanged".equalsIgnoreCase(propertyName))
        {
            // The new value's text must parse as an int, or this throws NumberFormatException;
            // REFRESH_PLOT stays false, so the panel is cleared and rebuilt for the new data flag.
            mDataFlag = Integer.parseInt(evt.getNewValue().toString());
            updateForm();
        }

        // Every event, including those handled above, also goes to the superclass, with
        // REFRESH_PLOT raised so that any rebuild it starts keeps the existing panel.
        REFRESH_PLOT = true;
        super.propertyChange(evt);
        REFRESH_PLOT = false;
    }

    @Override
    public G2dPanel getG2dPanel()
    {
        return mPlotPanel;
    }

    /**
     * set to false if you want the viewport toolbar to show up
     * @param inThumbnailPosition
     */
    @Override
    public void setInThumbnailPosition(boolean inThumbnailPosition)
    {
        mThumbnailPosition = inThumbnailPosition;
    }

    public void savePreferences()
    {
    }

    public void restorePreferences()
    {
    }

    /**
     * A plot whose viewports are ThumbnailViewportPanel instances and whose popup copy gets the
     * same fixed x range as the thumbnail.
     */
    private class EfmThumbnailPlot extends EfmPlot
    {

        public EfmThumbnailPlot(int plotType)
        {
            super(plotType);
        }

        @Override
        protected Viewport createViewport()
        {
            // Each new viewport takes this plot's type and the current data flag at creation time.
            EfmViewport viewport = new ThumbnailViewportPanel(this);
            viewport.setPlotType(mPlotType);
            viewport.setDataFlag(mDataFlag);

            return viewport;
        }

        @Override
        protected G2dDialog createPopupPlot()
        {
            G2dDialog dialog = super.createPopupPlot();
            G2dPanel plotpanel = dialog.getPlotpanel();
            Viewport[] viewports = plotpanel.getViewports();
            // The popup applies the thumbnail's .0001 to .9999 x extent, so the enlarged plot
            // covers the same horizontal range.
            if (viewports != null && viewports.length > 0)
            {
                Axis viewportAxis = plotpanel.getViewportAxis(viewports[0], 0);
                viewportAxis.setWorldExtents(.0001, .9999);
                viewportAxis.zoomIn(.0001, .9999);
            }

            return dialog;
        }
    }

    /**
     * A viewport that differs from EfmViewport only in the title of its popup menu.
     */
    private class ThumbnailViewportPanel extends EfmViewport
    {

        public ThumbnailViewportPanel(G2dPanel g2dPanel)
        {
            super(g2dPanel);
        }

        public ThumbnailViewportPanel()
        {
        }

        @Override
        protected String createPopupMenuTitle()
        {
            // The title is read from the hec/efm/ui/EFM bundle; a missing bundle or key throws
            // MissingResourceException.
            return ResourceBundle.getBundle("hec/efm/ui/EFM").getString("Efm.PopupMenu.ThumbnailPlot.Title.label");
        }
    }
}
