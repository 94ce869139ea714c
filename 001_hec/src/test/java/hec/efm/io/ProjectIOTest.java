/*
 * Round-trips an EFM project through ProjectIO. makeEfmProject writes one record to a DSS file and
 * an .efm XML naming two regimes and two criteria. readEfmProject turns that XML into a Project
 * whose regimes each hold the criteria as relationships. writeProject and readProject save and
 * reload it as a plot project, and updateProject merges a changed EFM project into an existing
 * plot project. A last test reads HDF5 import settings from XML and checks that names generated
 * from them repeat identically on a second pass.
 */
package hec.efm.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.CompoundFlowRegimeFactory;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.model.hdfimport.HDF5Import;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class ProjectIOTest {

    /** Writes an .efm file with two flow regimes and two criteria, and one record in arrays.dss. */
    private static File makeEfmProject(File dir, String rearingName) throws Exception {
        // The record goes into arrays/arrays.dss under the project folder, the file the assertions
        // later find it in; the folder is made first so the DSS write has a directory to go into.
        new File(dir, "arrays").mkdirs();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        // The A and B parts, WET and SPAWNING, are the Wet identifier and the Spawning criterion
        // upper-cased, which is how the record ends up attached to Wet's Spawning relationship and
        // to no other.
        tsc.fullName = "/WET/SPAWNING/Flow/01JAN2000/1DAY/E - SERIES/";
        tsc.startTime = new HecTime("01JAN2000", "2400").value();
        tsc.values = new double[] {1, 2, 3};
        tsc.numberValues = 3;
        tsc.units = "CFS";
        tsc.type = "PER-AVER";
        HecTimeSeries hts = new HecTimeSeries();
        hts.setDSSFileName(new File(dir, "arrays/arrays.dss").getPath());
        // A write result of 0 is checked so a failed DSS write stops the test here, instead of
        // showing up later as a missing pathname.
        assertEquals(0, hts.write(tsc));
        hts.close();
        File efm = new File(dir, "river.efm");
        try (FileWriter w = new FileWriter(efm)) {
            // rearingName is spliced into the name of criterion 11, so a second call with another
            // name gives the same id under a new name. Dry and criterion 11 are marked inactive to
            // exercise the active flags.
            w.write("<EFMProject><Title>River</Title><Settings UseSI=\"-1\"/>"
                    + "<FileLocations ID=\"1\" active=\"true\"><Identifier>Wet</Identifier></FileLocations>"
                    + "<FileLocations ID=\"2\" active=\"false\"><Identifier>Dry</Identifier></FileLocations>"
                    + "<Criteria><Criterion ID=\"10\" Name=\"Spawning\"/>"
                    + "<Criterion ID=\"11\" Name=\"" + rearingName + "\" active=\"false\"/></Criteria></EFMProject>");
        }
        return efm;
    }

    @Test
    public void efmProjectIsReadAndItsPlotProjectWrittenAndReadBack() throws Exception {
        // named relative to the working directory, as the start command names it
        File efm = new File(new File("").getAbsoluteFile().toPath()
                .relativize(makeEfmProject(Files.createTempDirectory("efm").toFile(), "Rearing").toPath()).toString());
        ProjectIO io = new ProjectIO();
        Project p = io.readEfmProject(efm);
        assertEquals("River", p.getName());
        // UseSI="-1" is expected to come back as unit system 2.
        assertEquals(2, p.getProjectUnitSystem());
        FlowRegime wet = p.getFlowRegime("Wet");
        assertTrue(wet.isActive());
        assertFalse(p.getFlowRegime("Dry").isActive());
        // every regime gets its own copy of each criterion, with the records of "A part-B part"
        Relationship spawning = wet.getRelationship("Spawning");
        assertTrue(spawning.isActive());
        // The inactive criterion is fetched by its id 11 rather than by name, so the id lookup is
        // exercised as well.
        assertFalse(wet.getRelationship(11).isActive());
        List<EfmDssPathAndFileName> paths = spawning.getPathnames(new AcceptAllFilter<>());
        assertEquals(1, paths.size());
        // The stored pathname has an upper-cased C part and an empty D part, so the start date of
        // the written record is not kept in it; 100 is the record type the reader assigns.
        assertEquals("/WET/SPAWNING/FLOW//1DAY/E - SERIES/", paths.get(0).pathname());
        assertEquals(100, paths.get(0).getRecordType());
        // Dry has no record in arrays.dss, so its copy of Spawning exists but holds no pathnames.
        assertEquals(0, p.getFlowRegime("Dry").getRelationship("Spawning").getPathnameCount());

        AxisMarkerAssignment marker = new AxisMarkerAssignment();
        marker.setAxisMarker(new AxisMarkers());
        marker.getAxisMarker().setYAxisMinValue(250);
        marker.getAxisMarker().setSpanRange("2000-2002");
        // The lookup after reading back uses the keys "1|All Flow Regimes" and "10|All
        // Relationships" and must still find exactly this one marker.
        marker.setMainKey("1");
        marker.setSubKey("All Relationships");
        marker.setParameter("Flow");
        p.addMainPlotAxisMarkers(marker);

        File plt = new File(efm.getParentFile(), "river.plt");
        p.setFile(plt);
        // The project is given an empty custom-plot list before it is written.
        p.setCustomPlot(new java.util.ArrayList<>());
        io.writeProject(plt, p);
        // DSS files are kept relative to the project, so the project can be moved
        assertTrue(new String(Files.readAllBytes(plt.toPath())).contains("<Filename>arrays/arrays.dss</Filename>"));

        Project back = io.readProject(plt);
        Relationship r = back.getFlowRegime("Wet").getRelationship("Spawning");
        EfmDssPathAndFileName path = r.getPathname(0);
        assertEquals(paths.get(0).pathname(), path.pathname());
        // read back as the name the EFM project's records are compared by
        assertEquals(paths.get(0).filename(), path.filename());
        assertEquals(1, back.getMainPlotAxisMarkers("1|All Flow Regimes", "10|All Relationships", "Flow").size());
        AxisMarkers am = back.getMainPlotAxisMarkers().get(0).getAxisMarker();
        assertEquals(250, am.getYAxisMinValue(), 0);
        assertEquals("2000-2002", am.getSpanRange());
        // A project just read back reports no unsaved changes.
        assertFalse(back.getModified());
    }

    @Test
    public void plotProjectFollowsTheEfmProjectItWasMadeFrom() throws Exception {
        ProjectIO io = new ProjectIO();
        File dir = Files.createTempDirectory("efm").toFile();
        // The thumbnail marker is keyed by regime and criterion names, so the rename below should
        // show in its sub key.
        Project plot = io.readEfmProject(makeEfmProject(dir, "Rearing"));
        plot.setCustomPlot(new java.util.ArrayList<>());
        AxisMarkerAssignment marker = new AxisMarkerAssignment();
        marker.setAxisMarker(new AxisMarkers());
        marker.setMainKey("Wet");
        marker.setSubKey("Rearing");
        plot.addThumbnailPlotAxisMarkers(marker);
        // the criterion was renamed in EFM and a regime dropped
        Project efm = io.readEfmProject(makeEfmProject(dir, "Juvenile Rearing"));
        // Dropping Dry on the EFM side must make updateProject drop it from the plot project,
        // which leaves one regime.
        efm.getFlowRegimes().remove(efm.getFlowRegime("Dry"));

        // updateProject changes plot in place; the marker object kept here is checked afterwards
        // for the new name.
        io.updateProject(plot, efm);
        assertEquals(1, plot.getFlowRegimes().size());
        FlowRegime wet = plot.getFlowRegime("Wet");
        // found again by its id and renamed, and its markers follow the new name
        assertNull(wet.getRelationship("Rearing"));
        assertEquals(11, wet.getRelationship("Juvenile Rearing").getId());
        assertEquals("Juvenile Rearing", marker.getSubKey());
        // After the merge Spawning is still first in the relationship order and still has its one
        // record.
        assertEquals("Spawning", wet.getRelationships().get(0).getName());
        assertEquals(1, wet.getRelationship("Spawning").getPathnameCount());
    }

    @Test
    public void hdfLabelNamesComeAgainFromTheSameImportSettings() throws Exception {
        // The settings give prefix P and a suffix taken from the HDF label; the expected list
        // shows the three names one pass yields from them.
        HDF5Import settings = new ProjectIO().readHdf5Import(new SAXBuilder().build(new StringReader(
                "<HDF5Import><LimitArrays enabled='true'><Selections><Selection value='1'/><Selection value='2'/></Selections></LimitArrays>"
                + "<FlowRegimeNaming><Prefix>P</Prefix><Suffix use_hdf_label='true' value='1'/></FlowRegimeNaming>"
                + "<Input><TimeSeriesValues><ColumnRows userows='true' useall='true'/></TimeSeriesValues>"
                + "<TimeSeriesTables><Table rows='3' cols='1'/></TimeSeriesTables></Input></HDF5Import>")).getRootElement());
        List<String> names = new ArrayList<>();
        // Two passes through the same factory singleton must give the same three names, so nothing
        // counted in one createNameIterator call carries into the next.
        for (int i = 0; i < 2; i++) {
            CompoundFlowRegimeFactory.getInstance().createNameIterator("Wet", settings).forEachRemaining(names::add);
        }
        assertEquals(Arrays.asList("PWet", "PWet-1", "PWet-2", "PWet", "PWet-1", "PWet-2"), names);
    }
}
