/*
 * Exercises the plotting jobs against a project rebuilt for each test. makeProject writes three
 * time series and a frequency curve to DSS files, writes an .efm naming the Wet and Dry regimes
 * and the Spawning and Rearing criteria, reads it with ProjectIO and sets it as the current
 * project. The tests then drive combo-box models, time-series, paired-data and stacked plot
 * objects, the control, main and thumbnail panels, and the Add DSS Records path through
 * DssPathSelectionListener, checking records, units, bounds and saved order. Private ControlPanel
 * members are reached by reflection, and tests that open windows are skipped when no display is
 * present.
 */
package hec.efm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import hec.client.DSSListSelector;
import hec.dssgui.Windows;
import hec.efm.io.ProjectIO;
import hec.efm.model.CustomPlot;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.plot.PairedDataPlotObject;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** The plotting jobs of the flow-regime program, on a small SI project (UseSI="-1"). */
public class PlotJobsTest {

    /**
     * A new temporary folder per test, holding arrays/arrays.dss, other.dss and river.efm, plus
     * gage.dss in the add test.
     */
    private File mDir;
    /**
     * Read from that folder's .efm in makeProject and registered as the current project.
     */
    private Project mProject;

    /**
     * Writes the three daily values first, first+1 and first+2 from 01JAN2000; the interval of
     * 1440 minutes matches the 1DAY E part, and a nonzero write result fails the test at once.
     */
    private static void ts(File dss, String path, double first) {
        TimeSeriesContainer t = new TimeSeriesContainer();
        t.fullName = path;
        t.startTime = new HecTime("01JAN2000", "2400").value();
        t.values = new double[] {first, first + 1, first + 2};
        t.numberValues = 3;
        t.interval = 1440;
        t.units = "CFS";
        t.type = "PER-AVER";
        HecTimeSeries h = new HecTimeSeries();
        h.setDSSFileName(dss.getPath());
        assertEquals(0, h.write(t));
        h.close();
    }

    @Before
    public void makeProject() throws Exception {
        mDir = Files.createTempDirectory("efmjobs").toFile();
        File arrays = new File(mDir, "arrays/arrays.dss");
        arrays.getParentFile().mkdirs();
        // Spawning starts at 100 and Rearing at 10, so stacking them gives 110 on the first day
        // and 102+12=114 on the third, as the stacked-area test expects.
        ts(arrays, "/WET/SPAWNING/Flow/01JAN2000/1DAY/E - SERIES/", 100);
        ts(arrays, "/WET/REARING/Flow/01JAN2000/1DAY/E - SERIES/", 10);
        // other.dss lies outside arrays/, so adding from it copies into the project's file;
        // 3531.4667 cfs equals 100 cms, the value checked after the copy into the SI project.
        ts(new File(mDir, "other.dss"), "/OTHER/GAGE/Flow/01JAN2000/1DAY/OBS/", 3531.4667);
        PairedDataContainer p = new PairedDataContainer();
        // Stored under Spawning's parts, the curve becomes Spawning's second pathname, index 1 in
        // the legend test; its last x ordinate of 1.0 is the case the thumbnail test reads.
        p.fullName = "/WET/SPAWNING/FREQ-Flow///X1 - FREQUENCY CURVE/";
        p.xOrdinates = new double[] {0.1, 0.5, 1.0};
        p.yOrdinates = new double[][] {{900, 500, 100}};
        p.numberOrdinates = 3;
        p.numberCurves = 1;
        p.xunits = "PERCENT";
        p.yunits = "CFS";
        HecPairedData h = new HecPairedData();
        h.setDSSFileName(arrays.getPath());
        assertEquals(0, h.write(p));
        h.close();
        File efm = new File(mDir, "river.efm");
        try (FileWriter w = new FileWriter(efm)) {
            // The temp folder's name is part of the title, so the title differs from one test's
            // project to the next.
            w.write("<EFMProject><Title>jobs" + mDir.getName() + "</Title><Settings UseSI=\"-1\"/>"
                    + "<FileLocations ID=\"1\" active=\"true\"><Identifier>Wet</Identifier></FileLocations>"
                    + "<FileLocations ID=\"2\" active=\"false\"><Identifier>Dry</Identifier></FileLocations>"
                    + "<Criteria><Criterion ID=\"10\" Name=\"Spawning\"/><Criterion ID=\"11\" Name=\"Rearing\" active=\"false\"/>"
                    + "</Criteria></EFMProject>");
        }
        mProject = new ProjectIO().readEfmProject(efm);
        // The .plt beside the .efm is the file the custom-plot test writes and reads back.
        mProject.setFile(new File(mDir, "river.plt"));
        mProject.setCustomPlot(new java.util.ArrayList<>());
        Project.setCurrentProject(mProject);
    }

    private Relationship wet(String name) {
        return mProject.getFlowRegime("Wet").getRelationship(name);
    }

    @Test
    public void activeOnlyFiltersTheRegimesAndRelationshipsOffered() {
        // With useActive false both regimes are offered; after setUseActive(true) only Wet and
        // Spawning remain, so the product of the two sizes is 1.
        FilterComboBoxModel<FlowRegime> regimes = new FilterComboBoxModel<>(mProject.getFlowRegimes(), false);
        FilterComboBoxModel<Relationship> relationships
                = new FilterComboBoxModel<>(mProject.getFlowRegime("Wet").getRelationships(), false);
        assertEquals(2, regimes.getSize());
        regimes.setUseActive(true);
        relationships.setUseActive(true);
        assertEquals(Arrays.asList("Wet", "Spawning"),
                Arrays.asList(regimes.getElementAt(0).getName(), relationships.getElementAt(0).getName()));
        assertEquals(1, regimes.getSize() * relationships.getSize());
    }

    @Test
    public void legendRowsNameThePlottedSeriesAndFollowReorderAndRemove() {
        Relationship r = wet("Spawning");
        // Index 0 is Spawning's flow record; index 1 is its frequency curve.
        TimeSeriesPlotObject plotted = new TimeSeriesPlotObject(mProject, r, 0, "Flow");
        // show/hide and the stored visibility find the drawn series by the legend's pathname
        assertEquals(r.getPathname(0).pathname(), plotted.getData().fullName);
        String flow = r.getPathname(0).pathname(), freq = r.getPathname(1).pathname();
        new PairedDataPlotObject(mProject, r, 1, "Flow"); // the frequency list's row, as the thumbnail makes it
        // Moving the frequency record to position 0 swaps the two, and removing it by pathname
        // leaves only the flow record.
        r.movePathname(freq, 0);
        assertEquals(Arrays.asList(freq, flow), Arrays.asList(r.getPathname(0).pathname(), r.getPathname(1).pathname()));
        r.removePathName(freq);
        assertEquals(1, r.getPathnameCount());
    }

    @Test
    public void stackedAreaPlotAddsTheCustomPlotSeries() {
        CustomPlot cp = new CustomPlot();
        // subList(0, 1) takes Spawning's flow record without its frequency curve, and Rearing has
        // one record, so index 0 is Spawning's series and index 1 Rearing's.
        cp.addPathname(wet("Spawning").getPathnames(new AcceptAllFilter<>()).subList(0, 1));
        cp.addPathname(wet("Rearing").getPathnames(new AcceptAllFilter<>()));
        StackedPlotObject stack = new StackedPlotObject(Arrays.asList(
                new TimeSeriesPlotObject(mProject, cp, 0, "Flow"), new TimeSeriesPlotObject(mProject, cp, 1, "Flow")), "Flow");
        // Index 1 is the top of the stack: Spawning plus Rearing, 100+10=110 on the first day and
        // 102+12=114 on the third.
        TimeSeriesContainer top = stack.getStackedPositiveTimeSeries().get(1);
        assertEquals(110, top.values[0], 1e-9);
        assertEquals(114, top.values[2], 1e-9);
        // the y label's units: the stacked data's own (drawn unconverted), or with no data the display units
        assertEquals("Flow (CFS)", yLabel(stack));
        assertEquals("Flow (cms)", yLabel(new StackedPlotObject(new java.util.ArrayList<>(), "Flow")));
    }

    @Test
    public void aStackHoldingASeriesWhoseRecordDidNotLoadIsDrawn() {
        CustomPlot cp = new CustomPlot();
        cp.addPathname(wet("Spawning").getPathnames(new AcceptAllFilter<>()).subList(0, 1));
        cp.addPathname(wet("Rearing").getPathnames(new AcceptAllFilter<>()));
        TimeSeriesPlotObject notLoaded = new TimeSeriesPlotObject(mProject, cp, 1, "Flow");
        notLoaded.setData(null); // as a read that failed leaves it
        StackedPlotObject stack = new StackedPlotObject(Arrays.asList(new TimeSeriesPlotObject(mProject, cp, 0, "Flow"), notLoaded), "Flow");
        // Building the panel and drawing its first glyph must not throw with the unloaded series,
        // and both series still get line properties.
        hec.gfx2d.G2dPanel p = new hec.gfx2d.G2dPanel();
        p.buildComponents(Arrays.asList(stack));
        ((hec.gfx2d.G2dGlyph) p.getViewports()[0].getGlyphVector().get(0)).draw(
                new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());
        assertEquals(2, stack.getLineProperties().size());
    }

    /**
     * Names an Ecovalue record in the project's DSS file; whether that record exists depends on
     * the test using it.
     */
    private CustomPlot ecovaluePlot() {
        EfmDssPathAndFileName eco = new EfmDssPathAndFileName();
        eco.setFilename(mProject.getDSSFile().getAbsolutePath());
        eco.setPathname("/WET/SPAWNING/ECOVALUE//1DAY/E - SERIES/");
        CustomPlot cp = new CustomPlot();
        cp.addPathname(Arrays.asList(eco));
        return cp;
    }

    @Test
    public void anEcovalueRecordWithNoPointsIsNotPlotted() {
        // kept in a custom plot, no longer in arrays.dss
        assertFalse(new TimeSeriesPlotObject(mProject, ecovaluePlot(), 0, "Ecovalue").isDataLaoded());
    }

    @Test
    public void aStackedEcovaluePlotDrawnAgainEndsWhereItDid() {
        // The Ecovalue record is written first; each pass builds a new stack from a new custom
        // plot, and both passes must give the same east bound.
        ts(mProject.getDSSFile(), "/WET/SPAWNING/Ecovalue/01JAN2000/1DAY/E - SERIES/", 10);
        double[] east = new double[2];
        for (int i = 0; i < 2; i++) {
            east[i] = new StackedPlotObject(Arrays.asList(new TimeSeriesPlotObject(mProject, ecovaluePlot(), 0, "Ecovalue")), "Ecovalue").getBounds().e;
        }
        assertEquals(east[0], east[1], 0);
    }

    @Test
    public void theLastRecordOfACustomPlotFilledFromTwoRelationshipsIsRemoved() {
        // Spawning contributes two records and Rearing one, so index 2 is Rearing's, the last;
        // removing it leaves two.
        CustomPlot cp = new CustomPlot();
        cp.addPathname(wet("Spawning").getPathnames(new AcceptAllFilter<>()));
        cp.addPathname(wet("Rearing").getPathnames(new AcceptAllFilter<>()));
        cp.removePathName(cp.getPathname(2).pathname());
        assertEquals(2, cp.getPathnameCount());
    }

    @Test
    public void aMissingValueIsNotInterpolatedIntoTheStack() {
        // a has values at times 0 and 1440, b only at 720 between them, so the merged index 1 is
        // time 720. a's -901 is the missing value the test name refers to; the stacked value at
        // 720 must be b's 5 alone, with nothing interpolated from a.
        TimeSeriesContainer a = new TimeSeriesContainer(), b = new TimeSeriesContainer();
        a.times = new int[] {0, 1440};
        a.values = new double[] {-901, 3000};
        b.times = new int[] {720};
        b.values = new double[] {5};
        assertEquals(5, new hec.efm.model.MergeTimeSeries(Arrays.asList(a, b)).computeStackedBarTimeSeries().get(0).values[1], 0);
    }

    /**
     * Swaps in EfmDataTypeFactory only for the label lookup and restores the previous factory in
     * finally, so later tests see it unchanged; display unit system 2 gives the cms label when
     * there is no data.
     */
    private static String yLabel(hec.gfx2d.G2dObject o) {
        hec.gfx2d.DataTypeFactory was = hec.gfx2d.DataTypeFactory.getFactory();
        hec.gfx2d.DataTypeFactory.setFactory(new hec.efm.plot.EfmDataTypeFactory()); // as EFMPlot.main sets it
        try {
            hec.gfx2d.G2dPanel p = new hec.gfx2d.G2dPanel();
            p.buildComponents(Arrays.asList(o));
            p.setDisplayUnitsSystem(2);
            return p.getViewportAxisLabel(p.getViewports()[0], 2).getText();
        } finally {
            hec.gfx2d.DataTypeFactory.setFactory(was);
        }
    }

    @Test
    public void refreshKeepsTheRelationshipShownInTheRegimeShown() throws Exception {
        // refreshControls and the combo boxes are private, so they are reached by reflection.
        ControlPanel panel = new ControlPanel();
        panel.setProject(mProject);
        javax.swing.JComboBox regimes = (javax.swing.JComboBox) field("mFlowRegimeComboBox").get(panel);
        javax.swing.JComboBox relationships = (javax.swing.JComboBox) field("mRelationshipComboBox").get(panel);
        regimes.setSelectedIndex(1); // Dry, while the relationship list still holds Wet's copies
        relationships.setSelectedIndex(1);
        java.lang.reflect.Method refresh = ControlPanel.class.getDeclaredMethod("refreshControls");
        refresh.setAccessible(true);
        refresh.invoke(panel);
        // After the refresh, the relationship shown must be Dry's own Rearing copy, not Wet's.
        assertEquals(mProject.getFlowRegime("Dry").getRelationship("Rearing"), relationships.getSelectedItem());
    }

    @Test
    public void viewInMetricUnitsRedrawsThePlotShown() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ControlPanel panel = new ControlPanel();
        MainPlotPanel plot = new MainPlotPanel();
        plot.setProject(mProject);
        // The main plot panel listens to the control panel, so the metric checkbox's click reaches
        // it as a property change.
        panel.addPropertyChangeListener(plot);
        panel.setProject(mProject);
        ((javax.swing.JCheckBox) field("mViewInMetricUnits").get(panel)).doClick();
        assertEquals(2, plot.getG2dPanel().getDisplayUnitsSystem());
    }

    @Test
    public void mainPlotMarkerSeasonKeepsItsDaysAndYear() {
        // The offsets carry day and month only; converting them back must give the text as
        // entered.
        double start = MainPlotMarkerPlotObject.toYearOffset("01JAN"), end = MainPlotMarkerPlotObject.toYearOffset("01MAR");
        // shown again in the dialog as entered, and drawn from the first day of that year
        assertEquals(Arrays.asList("01JAN", "01MAR"),
                Arrays.asList(MainPlotMarkerPlotObject.toDayMonth(start), MainPlotMarkerPlotObject.toDayMonth(end)));
        // toTime places an offset in the year it is given, here 2005 and 2000.
        assertEquals(new HecTime("01JAN2005", "0000").value(), MainPlotMarkerPlotObject.toTime(start, 2005), 0);
        assertEquals(new HecTime("01MAR2000", "0000").value(), MainPlotMarkerPlotObject.toTime(end, 2000), 0);
    }

    @Test
    public void markerYearSpanIsReadWithSpacesAroundTheDash() {
        hec.efm.model.AxisMarkers am = new hec.efm.model.AxisMarkers();
        am.setSpanRange("2001 - 2003");
        // The span is read with spaces around the dash and yields every year from 2001 to 2003,
        // all within the 1990 to 2010 bounds passed.
        assertEquals(Arrays.asList(2001, 2002, 2003), MainPlotMarkerPlotObject.getYears(am, 1990, 2010));
    }

    @Test
    public void thumbnailDrawsItsMarkersWithTheCurveInTheDisplayUnits() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        hec.efm.model.AxisMarkerAssignment marker = new hec.efm.model.AxisMarkerAssignment();
        marker.setAxisMarker(new hec.efm.model.AxisMarkers());
        marker.getAxisMarker().setYAxisMinValue(200);
        marker.getAxisMarker().setYAxisMaxValue(300);
        marker.getAxisMarker().getMarkerProperties().setFillType(1);
        // The marker applies to every regime and relationship for Flow, with a filled band from
        // 200 to 300 in the project's SI units.
        marker.setMainKey("All Flow Regimes");
        marker.setSubKey("All Relationships");
        marker.setParameter("Flow");
        mProject.addThumbnailPlotAxisMarkers(marker);
        // as EFMPlot.main maps it
        hec.gfx2d.G2dGlyphFactory.addMapping(ThumbnailPlotMarkerObject.class.getName(), ThumbnailPlotMarkerGlyph.class.getName());
        ThumbnailPlotPanel thumbnail = new ThumbnailPlotPanel();
        thumbnail.setProject(mProject);
        // The events select Wet and then Spawning, so the thumbnail shows Spawning's frequency
        // curve.
        thumbnail.propertyChange(new java.beans.PropertyChangeEvent(this, "FLOW_REGIME_CHANGED", null, "Wet"));
        thumbnail.propertyChange(new java.beans.PropertyChangeEvent(this, "RELATIONSHIP_CHANGED", null, "Spawning"));
        // the curve and the markers, on the one frequency axis
        assertEquals(2, thumbnail.getG2dPanel().getPlotObjects().size());
        assertEquals(1, thumbnail.getG2dPanel().getViewports().length);
        // the SI project's 200-300 cms shown in English units, as the curve is
        thumbnail.getG2dPanel().setDisplayUnitsSystem(1);
        hec.gfx2d.G2dGlyph glyph = (hec.gfx2d.G2dGlyph) thumbnail.getG2dPanel().getViewports()[0].getGlyphVector().get(0);
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(thumbnail.getG2dPanel());
        // addNotify, setSize and validate lay the panel out at 600 by 500 before drawing, so the
        // glyph's scale fits the image it is drawn into.
        frame.addNotify();
        frame.setSize(600, 500);
        frame.validate();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 500, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        glyph.draw(image.createGraphics());
        frame.dispose();
        // filled at 250 cms, in cfs
        assertEquals(0xffc0c0c0, image.getRGB(glyph.getScale().e2x(0.3), glyph.getScale().n2y(8828.7)));
    }

    private static java.lang.reflect.Field field(String name) throws Exception {
        java.lang.reflect.Field f = ControlPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void thumbnailReadsTheFrequencyCurveWithoutAFrequencyOfOne() {
        Relationship r = wet("Spawning");
        // The curve is looked up by its upper-cased stored pathname; with the last x ordinate
        // replaced, the smallest flow, 100, is the south bound.
        PairedDataPlotObject curve = new PairedDataPlotObject(mProject, r, r.getPathnameIndex("/WET/SPAWNING/FREQ-FLOW///X1 - FREQUENCY CURVE/"), "Flow");
        // a frequency of 1 has no place on the probability axis: it takes the one before it
        assertEquals(0.5, curve._pairedData.xOrdinates[2], 0);
        assertEquals(100, curve.getBounds().s, 0);
    }

    @Test
    public void addedRecordIsConvertedCopiedIntoArraysAndKeptOnRefreshButReplacesNoProjectRecord() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ControlPanel panel = new ControlPanel();
        panel.setProject(mProject);
        add(panel, "other.dss");

        Relationship r = wet("Spawning");
        // The added record is Spawning's last pathname.
        EfmDssPathAndFileName added = r.getPathname(r.getPathnameCount() - 1);
        // kept under the regime's and relationship's parts, so a Refresh finds it again
        assertEquals("/WET/SPAWNING/FLOW//1DAY/OBS/", added.pathname());
        assertEquals(mProject.getDSSFile().getAbsolutePath(), added.filename());
        HecTimeSeries h = new HecTimeSeries();
        TimeSeriesContainer back = new TimeSeriesContainer();
        h.setDSSFileName(added.filename());
        h.setPathname(added.pathname());
        h.setRetrieveAllTimes(true);
        assertEquals(0, h.read(back, false));
        h.close();
        // 3531.4667 cfs into the SI project's cms
        assertEquals(100, back.values[0], 0.01);
        // Running updateProject again from the .efm must keep the added record as Spawning's last
        // pathname.
        new ProjectIO().updateProject(mProject, new ProjectIO().readEfmProject(new File(mDir, "river.efm")));
        assertEquals(added.pathname(), r.getPathname(r.getPathnameCount() - 1).pathname());

        // copies named as a record of the legend, or of arrays.dss only, are refused and the user told
        r.removePathName("/WET/SPAWNING/FLOW//1DAY/E - SERIES/");
        ts(new File(mDir, "gage.dss"), "/GAGE/ONE/Flow/01JAN2000/1DAY/E - SERIES/", 9000);
        ts(new File(mDir, "gage.dss"), "/GAGE/ONE/Flow/01JAN2000/1DAY/OBS/", 9000);
        int count = r.getPathnameCount();
        String[] told = new String[1];
        // The dialog is answered on another thread; join waits for it before the message is
        // checked.
        Thread shown = Windows.onShow(Windows.titled("EFM Plot", JOptionPane.class), w -> {
            told[0] = (String) Windows.find(w, JOptionPane.class, null).getMessage();
            Windows.find(w, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
        });
        add(panel, "gage.dss");
        shown.join();
        assertEquals(count, r.getPathnameCount());
        assertTrue(told[0], told[0].endsWith(":\n/WET/SPAWNING/FLOW//1DAY/E - SERIES/\n/WET/SPAWNING/FLOW//1DAY/OBS/"));
        h.setPathname("/WET/SPAWNING/FLOW//1DAY/E - SERIES/");
        assertEquals(0, h.read(back, false));
        // The copy in arrays.dss still holds Spawning's 100, not gage's 9000.
        assertEquals(100, back.values[0], 0);
        h.close();
    }

    @Test
    public void aRecordAddedToOneCustomPlotIsAddedToAnotherToo() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        for (String n : new String[] {"C1", "C2"}) {
            CustomPlot cp = new CustomPlot();
            cp.setName(n);
            mProject.addCustomPlot(cp);
        }
        ControlPanel panel = new ControlPanel();
        panel.setProject(mProject);
        ((javax.swing.JRadioButton) field("mCustomPlotRadioButton").get(panel)).setSelected(true);
        javax.swing.JComboBox plots = (javax.swing.JComboBox) field("mCustomPlotComboBox").get(panel);
        boolean[] done = new boolean[1];
        String[] told = new String[1];
        // done disarms the dialog handler once both adds finish; told staying null shows that no
        // dialog appeared.
        Windows.onShow(w -> !done[0] && Windows.titled("EFM Plot", JOptionPane.class).test(w), w -> {
            told[0] = (String) Windows.find(w, JOptionPane.class, null).getMessage();
            Windows.find(w, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
        });
        for (String n : new String[] {"C1", "C2"}) {
            plots.setSelectedItem(mProject.getCustomPlot(n));
            add(panel, "other.dss");
        }
        done[0] = true;
        assertEquals(null, told[0]);
        // each plot shows the copy kept in arrays.dss under its own name
        for (String n : new String[] {"C1", "C2"}) {
            EfmDssPathAndFileName added = mProject.getCustomPlot(n).getPathname(0);
            assertEquals("/OTHER/GAGE/FLOW//1DAY/OBS/", added.pathname());
            assertEquals(mProject.getDSSFile().getAbsolutePath(), added.filename());
        }
    }

    /** Picks every record of a file of the project's folder in the selector, as Add DSS Records does. */
    private void add(ControlPanel panel, String file) {
        // The selector's list is found by walking its components, and every row is selected.
        DSSListSelector picker = new DSSListSelector(null, "pick", 1, false, false);
        picker.setDSSFilename(new File(mDir, file).getPath());
        JList list = findList(picker.getContentPane());
        list.setSelectionInterval(0, list.getModel().getSize() - 1);
        // DssPathSelectionListener is an inner class of ControlPanel, so it is created on the
        // panel; calling dssListSelectorClosed directly runs the add as the closing selector
        // would.
        panel.new DssPathSelectionListener().dssListSelectorClosed(true, picker);
        picker.dispose();
    }

    private static JList findList(Container c) {
        for (Component k : c.getComponents()) {
            // Depth-first search that returns the first JList found, or null if there is none.
            JList l = k instanceof JList ? (JList) k : k instanceof Container ? findList((Container) k) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void customPlotsAreRenamedReorderedDeletedAndSavedInOrder() throws Exception {
        for (String n : new String[] {"A", "B", "C"}) {
            CustomPlot cp = new CustomPlot();
            cp.setName(n);
            mProject.addCustomPlot(cp);
        }
        // After the rename to Alpha, the reorder to C, Alpha, B and the deletion of B, saving and
        // reading back must keep C first and the renamed Alpha.
        mProject.renameCustomPlot("A", "Alpha");
        mProject.setCustomPlot(new java.util.ArrayList<>(Arrays.asList(mProject.getCustomPlot("C"),
                mProject.getCustomPlot("Alpha"), mProject.getCustomPlot("B"))));
        mProject.deleteCustomPlot("B");
        ProjectIO io = new ProjectIO();
        io.writeProject(mProject.getFile(), mProject);
        Project back = io.readProject(mProject.getFile());
        assertEquals(2, back.getCustomPlot().size());
        assertEquals("C", back.getCustomPlot().get(0).getName());
        assertNotNull(back.getCustomPlot("Alpha"));
    }
}
