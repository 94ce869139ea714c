/*
 * Reads and writes the plotting project as JDOM XML, builds a plot project from an EFM project
 * file, and merges a freshly read EFM project into an existing plot project. readEfmProject turns
 * FileLocations and Criteria into flow regimes that each hold their own copies of every
 * relationship, with pathnames supplied through a DSS lookup that runs in the background.
 * updateProject matches regimes and relationships by name, falling back to id, and keeps marker
 * assignments keyed to the same names. readProject and writeProject mirror each other: every DSS
 * record is stored as Pathname, Filename, RecordType and LineProperties, with line properties held
 * in a list parallel to the pathnames. readProject registers its project as the static current
 * project, which matchColor consults.
 */
package hec.efm.io;

import hec.data.Units;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.ColorCoord;
import hec.efm.model.CompoundFlowRegimeFactory;
import hec.efm.model.CustomPlot;
import hec.efm.model.DSSInfo;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.FlowRegimeDssPathLookup;
import hec.efm.model.FlowRegimeRelationshipFutureDssPathProvider;
import hec.efm.model.ListDssPathAndFilenameProvider;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.model.hdfimport.ColumnRows;
import hec.efm.model.hdfimport.FlowRegimeNaming;
import hec.efm.model.hdfimport.HDF5Import;
import hec.efm.model.hdfimport.Input;
import hec.efm.model.hdfimport.LimitArrays;
import hec.efm.model.hdfimport.Selection;
import hec.efm.model.hdfimport.Suffix;
import hec.efm.model.hdfimport.Table;
import hec.efm.model.hdfimport.TimeSeriesTables;
import hec.efm.model.hdfimport.TimeSeriesValues;
import hec.efm.plot.ColorFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dMarkerProperties;
import hec.gfx2d.Symbol;
import hec.heclib.dss.DSSPathAndFilename;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaColor;
import rma.util.RMAIO;
import rma.util.RmaDrawConst;

/**
 * Keeps no fields, so calls do not affect one another except through the static current project
 * that readProject sets.
 */
public class ProjectIO {

    public ProjectIO() {

    }

    /**
     * Merges the EFM project into the plot project in passes: first drop or rename plot regimes
     * and relationships that the EFM project no longer has or has renamed, then add the regimes,
     * relationships and DSS records the plot lacks, and finally reorder the plot lists to the EFM
     * order. Existing plot objects are edited in place, so the line properties of records that
     * still match survive. Regimes and relationships that are added are the EFM objects
     * themselves, so afterwards both projects hold references to the same instances.
     */
    public void updateProject(Project efmPlotProject, Project efmProject) {
        // The unit system is copied before any merging; the display unit system of the plot
        // project is not touched.
        efmPlotProject.setProjectUnitSystem(efmProject.getProjectUnitSystem());
        List<FlowRegime> efmPlotFlowRegimes = efmPlotProject.getFlowRegimes();

        for (int i = 0; i < efmPlotFlowRegimes.size(); i++) {
            FlowRegime efmPlotFlowRegime = efmPlotFlowRegimes.get(i);
            // A regime is matched by name first and by id second, so a regime renamed in EFM is
            // still found through its id and renamed below instead of being dropped and re-added.
            FlowRegime efmFlowRegime = efmProject.getFlowRegime(efmPlotFlowRegime.getName());
            if (efmFlowRegime == null) {
                efmFlowRegime = efmProject.getFlowRegime(efmPlotFlowRegime.getId());
            }

            if (efmFlowRegime == null) {
                // Removing at index i shifts the next regime into slot i; the decrement below
                // makes the loop look at that slot again. Marker assignments are deleted for both
                // the main and thumbnail plots with the regime name as main key and null as sub
                // key, and the project, not the regime, is flagged modified.
                efmPlotFlowRegimes.remove(i);
                efmPlotProject.deleteMainPlotAxisMarkers(efmPlotFlowRegime.getName(), null);
                efmPlotProject.deleteThumbnailPlotAxisMarkers(efmPlotFlowRegime.getName(), null);
                efmPlotProject.setModified(true);
                i--;
            } else { // Still have the flow regime
                boolean flowRegimeNameChange = false;
                // The comparison ignores case, so a change only in letter case leaves plot names
                // and marker keys untouched. The marker key is changed before setName because the
                // assignments are still stored under the old name.
                if (!efmFlowRegime.getName().equalsIgnoreCase(efmPlotFlowRegime.getName())) { // Rename the flow regime in the plot project
                    efmPlotProject.changeMarkerAssinmentMainKey(efmPlotFlowRegime.getName(), efmFlowRegime.getName());
                    efmPlotFlowRegime.setName(efmFlowRegime.getName());
                    flowRegimeNameChange = true;
                }

                // The active flag always follows the EFM project, whether or not the name changed.
                efmPlotFlowRegime.setActive(efmFlowRegime.isActive());

                List<Relationship> efmPlotRelationships = efmPlotFlowRegime.getRelationships();
                for (int j = 0; j < efmPlotRelationships.size(); j++) {
                    Relationship efmPlotRelationship = efmPlotRelationships.get(j);
                    // Relationships use the same name-then-id lookup, but only inside the matched
                    // EFM regime, so a relationship can be kept only when its own regime was
                    // matched.
                    Relationship efmRelationship = efmFlowRegime.getRelationship(efmPlotRelationship.getName());
                    if (efmRelationship == null) {
                        efmRelationship = efmFlowRegime.getRelationship(efmPlotRelationship.getId());
                    }

                    if (efmRelationship == null) {
                        // Removal by object followed by j-- makes the loop revisit the index that
                        // now holds the next relationship. Markers are deleted with null as main
                        // key and the relationship name as sub key, and only the regime is flagged
                        // modified.
                        efmPlotRelationships.remove(efmPlotRelationship);
                        efmPlotProject.deleteMainPlotAxisMarkers(null, efmPlotRelationship.getName());
                        efmPlotProject.deleteThumbnailPlotAxisMarkers(null, efmPlotRelationship.getName());
                        efmPlotFlowRegime.setModified(true);
                        j--;
                    } else {
                        boolean relationshipNameChange = false;
                        if (!efmPlotRelationship.getName().equalsIgnoreCase(efmRelationship.getName())) { // Rename the relationship in the plot project
                            // The sub key is renamed by old and new relationship name alone, with
                            // no regime given, before the plot relationship takes the new name.
                            efmPlotProject.changeMarkerAssinmentSubKey(efmPlotRelationship.getName(), efmRelationship.getName());
                            efmPlotRelationship.setName(efmRelationship.getName());
                            relationshipNameChange = true;
                        }

                        efmPlotRelationship.setActive(efmRelationship.isActive());
                    }
                }
            }
        }

        List<FlowRegime> efmFlowRegimes = efmProject.getFlowRegimes();
        for (int i = 0; i < efmFlowRegimes.size(); i++) {
            FlowRegime efmFlowRegime = efmFlowRegimes.get(i);
            // This pass matches by name only; the first pass already renamed plot regimes to their
            // EFM names, so a regime found there only by id is found by name here.
            FlowRegime efmPlotFlowRegime = efmPlotProject.getFlowRegime(efmFlowRegime.getName());

            if (efmPlotFlowRegime == null) {
                // The EFM regime object itself is appended, with its relationships and pathname
                // provider, not a copy.
                efmPlotProject.getFlowRegimes().add(efmFlowRegime);
                efmPlotProject.setModified(true);
            } else {
                List<Relationship> efmRelationships = efmFlowRegime.getRelationships();
                for (int j = 0; j < efmRelationships.size(); j++) {
                    Relationship efmRelationship = efmRelationships.get(j);
                    Relationship efmPlotRelationship = efmPlotFlowRegime.getRelationship(efmRelationship.getName());

                    if (efmPlotRelationship == null) {
                        // As with regimes, the EFM relationship object itself is appended to the
                        // plot regime.
                        efmPlotFlowRegime.getRelationships().add(efmRelationship);
                    } else {

                        // Pathnames and line properties are parallel lists: property index z
                        // styles pathname index z. Every edit below changes both lists at the same
                        // index so that the pairing still holds when writeDssRecords later reads
                        // property t for pathname t.
                        List<G2dLineProperties> efmLinePropertyList = efmRelationship.getLineProperteis();
                        List<EfmDssPathAndFileName> efmPathNameList = efmRelationship.getPathnames(new AcceptAllFilter<>());

                        List<G2dLineProperties> efmPlotPropertyList = efmPlotRelationship.getLineProperteis();
                        List<EfmDssPathAndFileName> efmPlotPathNameList = efmPlotRelationship.getPathnames(new AcceptAllFilter<>());

                        // Walks the plot records from the end so that removing index z never
                        // shifts a record that has not been checked yet. A record matches when the
                        // DSS pathnames are equal ignoring case and the filenames are equal
                        // ignoring case after backslashes become forward slashes, so C:\data\a.dss
                        // and c:/data/A.DSS count as the same file.
                        for (int z = efmPlotPathNameList.size() - 1; z >= 0; z--) {
                            boolean found = false;
                            EfmDssPathAndFileName efmPlotDssPath = efmPlotPathNameList.get(z);

                            for (int y = 0; y < efmPathNameList.size(); y++) {
                                EfmDssPathAndFileName efmDssPath = efmPathNameList.get(y);
                                String strEfmDssFilename = efmDssPath.filename().replace('\\', '/');
                                String strEfmPlotDssFilename = efmPlotDssPath.filename().replace('\\', '/');
                                String strEfmPlotDssPath = efmPlotDssPath.pathname();
                                String strEfmDssPath = efmDssPath.pathname();
                                if (strEfmDssPath.equalsIgnoreCase(strEfmPlotDssPath) && strEfmDssFilename.equalsIgnoreCase(strEfmPlotDssFilename)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) { // The EFM project no longer contains the dss pathname so remove from the project
                                efmPlotPathNameList.remove(z);
                                // The property list may be shorter than the path list, so a
                                // property is removed only when one exists at that index.
                                if (z < efmPlotPropertyList.size()) {
                                    efmPlotPropertyList.remove(z);
                                }
                            }
                        }

                        // Each EFM record with no match in the plot list, by the same comparison,
                        // is appended to it. Records removed above are already gone, so this loop
                        // compares against the survivors plus anything appended earlier in the
                        // loop.
                        for (int z = 0; z < efmPathNameList.size(); z++) {
                            boolean found = false;
                            EfmDssPathAndFileName efmDssPath = efmPathNameList.get(z);

                            for (int y = 0; y < efmPlotPathNameList.size(); y++) {
                                EfmDssPathAndFileName efmPlotDssPath = efmPlotPathNameList.get(y);
                                String strEfmDssFilename = efmDssPath.filename().replace('\\', '/');
                                String strEfmPlotDssFilename = efmPlotDssPath.filename().replace('\\', '/');
                                String strEfmPlotDssPath = efmPlotDssPath.pathname();
                                EfmDssPathAndFileName tempDssPathAndFileName = (EfmDssPathAndFileName) efmDssPath.clone();
                                String efmDssPathStr = tempDssPathAndFileName.pathname();
                                if (efmDssPathStr.equalsIgnoreCase(strEfmPlotDssPath) && strEfmDssFilename.equalsIgnoreCase(strEfmPlotDssFilename)) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) { // The EFM project has a dss pathname the plot project lacks so add it to the plot project
                                efmPlotPathNameList.add(efmDssPath);
                                // Pads the property list with nulls until it is as long as the
                                // path list, then puts the EFM style at the same index z, if the
                                // EFM relationship has one, into the last slot. Example: 2 plot
                                // paths and 1 property; appending a path gives 3 paths, the loop
                                // adds nulls at indexes 1 and 2, and index 2 then receives EFM
                                // property z. A slot left null is written as an empty
                                // LineProperties element.
                                for (int k = efmPlotPropertyList.size(); k < efmPlotPathNameList.size(); k++) {
                                    efmPlotPropertyList.add(null);
                                }
                                if (z < efmLinePropertyList.size()) {
                                    efmPlotPropertyList.set(efmPlotPropertyList.size() - 1, efmLinePropertyList.get(z));
                                }
                            }
                        }

                        // The edited list becomes the relationship's pathname provider, replacing
                        // whatever provider it had before.
                        efmPlotRelationship.setPathnames(new ListDssPathAndFilenameProvider(efmPlotPathNameList));
                    }
                }
            }
        }

        efmFlowRegimes = efmProject.getFlowRegimes();
        efmPlotFlowRegimes = efmPlotProject.getFlowRegimes();
        // Reorders the plot regimes to follow the EFM order, matching by toString; plot regimes
        // with no EFM counterpart go to the end.
        sortLists(efmFlowRegimes, efmPlotFlowRegimes);


        // Relationships are sorted pair by pair at the same index, relying on the regime lists now
        // lining up position for position; the loop stops at the shorter list.
        for (int i = 0; i < efmFlowRegimes.size() && i < efmPlotFlowRegimes.size(); i++) {
            FlowRegime efmFlowRegime = efmFlowRegimes.get(i);
            FlowRegime efmPlotFlowRegime = efmPlotFlowRegimes.get(i);
            sortLists(efmFlowRegime.getRelationships(), efmPlotFlowRegime.getRelationships());
        }
    }

    /**
     * Sort the sortable list into the order represented by the control list
     *
     * @param controlList
     * @param sortableList
     */
    private void sortLists(List controlList, List sortableList) {
        // Every item is taken out of sortableList into a map keyed by toString, then put back in
        // control-list order; items whose key the control list lacks are appended afterwards in
        // HashMap iteration order, which is not defined. Example: control [A, B, C] and sortable
        // [C, X, A] give [A, C, X]. Sortable items that share a toString value collapse into one:
        // filling from the end means the one nearest the front wins and the others leave the list.
        Map sortableMap = new HashMap();

        // Add all the sortable objets into a map with the string representation as the key
        for (int i = sortableList.size() - 1; i >= 0; i--) {
            Object obj = sortableList.remove(i);
            sortableMap.put(obj.toString(), obj);
        }

        // Re-add them back into the sortable list and follow the order from the control list
        for (int i = 0; i < controlList.size(); i++) {
            Object obj = controlList.get(i);
            // remove rather than get, so a control key that appears twice cannot add the same
            // object twice.
            Object sortObj = sortableMap.remove(obj.toString());
            if (sortObj != null) {
                sortableList.add(sortObj);
            }
        }

        // The control list didn't have all the sortable objects so add them to the sortable list at the end.
        if (sortableMap.size() > 0) {
            Set keySet = sortableMap.keySet();

            Iterator iter = keySet.iterator();
            while (iter.hasNext()) {
                Object obj = sortableMap.get(iter.next());
                sortableList.add(obj);
            }
        }
    }

    /**
     * Creates the project model from the effect files
     *
     * @param file - The project file that was brought in from EFM
     * @return - The project
     * @throws IOException
     */
    public Project readEfmProject(File file) throws IOException {
        if (file == null) {
            String msg = "Error Reading EFM Project file: File parameter is NULL";
            throw new IOException(msg);
        }

        if (!file.exists()) {
            String msg = "Error Reading EFM Project file: File does not exist " + file.getAbsolutePath();
            throw new IOException(msg);
        }

        // The DSS file the lookup reads is always arrays/arrays.dss under the project file's
        // directory; only the project file itself is checked for existence.
        String path = RMAIO.getDirectoryFromPath(file.getAbsolutePath()) + File.separator + "arrays/arrays.dss";
        File efmOutputDSSFile = new File(path);

        Project p = new Project();
        // The file name without extension is the fallback name; a non-empty Title element replaces
        // it below.
        String projectName = RMAIO.getFileNameNoExtension(file.getName());
        p.setName(projectName);
        FileReader reader = new FileReader(file);
        BufferedReader bufReader = new BufferedReader(reader);

        Document document = null;

        // A parse failure is rethrown with the file path added to the message and the original
        // exception kept as the cause.
        try {
            document = loadDocument(bufReader);
        } catch (IOException e) {
            String message = "Error reading file: " + file.getAbsolutePath() + "\n" + e.getMessage();
            throw new IOException(message, e);
        }

        Element rootElement = document.getRootElement();
        Element titleElement = rootElement.getChild("Title");
        Element descElement = rootElement.getChild("Description");

        if (titleElement != null) {
            // An empty or missing Title keeps the file-name fallback.
            String value = titleElement.getValue();
            if (value != null && value.length() > 0) {
                p.setName(value);
            }
        }

        if (descElement != null) {
            p.setDescription(descElement.getValue());
        }

        Element settingsElement = rootElement.getChild("Settings");
        // UseSI maps -1 to SI and 0 to English units. Any other value, or one that does
        // not parse, leaves the project default in place. A missing Settings element throws a
        // NullPointerException here.
        String usesSIStr = settingsElement.getAttributeValue("UseSI");
        try {
            int usesSI = Integer.parseInt(usesSIStr);
            if (usesSI == -1) {
                p.setProjectUnitSystem(Units.SI_ID);
            } else if (usesSI == 0) {
                p.setProjectUnitSystem(Units.ENGLISH_ID);
            }
        } catch (Exception e) {
            // ignore error
        }

        // The DSS pathname lookup runs as a Callable on a one-thread pool while the XML below is
        // parsed. Calling shutdown right after submit lets the queued task run to completion and
        // the thread then end, without blocking here. The single future is later shared by every
        // relationship's path provider.
        FlowRegimeDssPathLookup lookup = new FlowRegimeDssPathLookup(efmOutputDSSFile);
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(1);
        Future<FlowRegimeDssPathLookup> flowRegimePathFuture = newFixedThreadPool.submit(lookup);
        newFixedThreadPool.shutdown();

        // Each FileLocations element becomes one flow regime, or several when it describes an HDF
        // import.
        List flowRegimes = rootElement.getChildren("FileLocations");
        List<FlowRegime> newFlowRegimes = new ArrayList<FlowRegime>();

        for (int i = 0; flowRegimes != null && i < flowRegimes.size(); i++) {
            Element elemFR = (Element) flowRegimes.get(i);
            Element name = elemFR.getChild("Identifier");
            // ID and active must be present as attributes; only a value that fails to convert is
            // caught, leaving id at -1 or active at false.
            long id = -1;
            boolean active = false;
            try {
                id = elemFR.getAttribute("ID").getLongValue();
            } catch (DataConversionException e) {
                // ignore error
            }

            try {
                active = elemFR.getAttribute("active").getBooleanValue();
            } catch (DataConversionException ex) {
                Logger.getLogger(ProjectIO.class.getName()).log(Level.FINE, "FileLocation: " + getValue(name, "") + " - active", ex);
            }

            // is_hdf_import is optional and counts as false when absent or not a valid boolean.
            boolean isHdfImport = false;
            try {
                Attribute attribute = elemFR.getAttribute("is_hdf_import");
                isHdfImport = attribute != null ? attribute.getBooleanValue() : false;
            } catch (DataConversionException ex) {
                Logger.getLogger(ProjectIO.class.getName()).log(Level.FINE, "Error parsing IS HDF Import for FileLocation: "
                        + getValue(name, ""), ex);
            }

            if (isHdfImport) {
                HDF5Import hdf5Import = readHdf5Import(elemFR.getChild("HDF5Import"));
                if (hdf5Import != null) {
                    // TimeSeriesRecordFile is optional and becomes an empty string when missing,
                    // here and in the plain branch below.
                    Element timeSeriesFile = elemFR.getChild("TimeSeriesRecordFile");
                    String baseName = getValue(name, "");
                    // The factory expands the Identifier text into one name per regime the import
                    // settings produce; all regimes from one FileLocations share its id, time
                    // series file and active flag and differ only by name.
                    Iterator<String> createNameIterator = CompoundFlowRegimeFactory.getInstance().createNameIterator(baseName, hdf5Import);
                    while (createNameIterator.hasNext()) {
                        FlowRegime fr = new FlowRegime();
                        fr.setId(id);
                        fr.setName(createNameIterator.next());
                        fr.setTimeSeriesFile(getValue(timeSeriesFile, ""));
                        fr.setDescription("");
                        fr.setActive(active);
                        newFlowRegimes.add(fr);
                    }
                } else {
                    // With the flag set but no HDF5Import child, no regime is created for this
                    // FileLocations; the new exception is logged only to carry a stack trace.
                    Logger.getLogger(ProjectIO.class.getName()).log(Level.WARNING, "HDF Import is true and the HDF5Import element is null",
                            new RuntimeException());
                }
            } else {
                Element timeSeriesFile = elemFR.getChild("TimeSeriesRecordFile");
                FlowRegime fr = new FlowRegime();
                fr.setId(id);
                fr.setName(getValue(name, ""));
                fr.setTimeSeriesFile(getValue(timeSeriesFile, ""));
                fr.setDescription("");
                fr.setActive(active);
                newFlowRegimes.add(fr);
            }
        }

        // Regimes are set on the project before Criteria are read; the relationship lists are
        // attached to these same objects afterwards.
        p.setFlowRegimes(newFlowRegimes);
        Element criteria = rootElement.getChild("Criteria");
        List<Relationship> newRelationships = new ArrayList<Relationship>();

        if (criteria != null) {

            // Each Criterion is parsed once into a template relationship; the templates are copied
            // per regime below.
            List efmRelationShips = criteria.getChildren("Criterion");
            for (int i = 0; efmRelationShips != null && i < efmRelationShips.size(); i++) {
                Relationship relationship = new Relationship();
                Element elemRelationship = (Element) efmRelationShips.get(i);
                long id = -1;
                String name = "";
                String description = "";
                boolean active = false;
                try {
                    id = elemRelationship.getAttribute("ID").getLongValue();
                } catch (DataConversionException e) {
                    // ignore error
                }
                try {
                    // Unlike FileLocations, a Criterion with no active attribute counts as active;
                    // a malformed value leaves it inactive because active starts false.
                    Attribute attribute = elemRelationship.getAttribute("active");
                    active = attribute != null ? attribute.getBooleanValue() : true;
                } catch (DataConversionException e) {
                    // ignore error
                }

                // Description is optional and stays empty when missing.
                Element elemDescription = elemRelationship.getChild("Description");

                if (elemDescription != null) {
                    description = elemDescription.getValue();
                }

                relationship.setId(id);
                // The Name attribute is required; there is no fallback when it is missing.
                relationship.setName(elemRelationship.getAttribute("Name").getValue());
                relationship.setDescription(description);
                relationship.setActive(active);
                newRelationships.add(relationship);
            }

            // Create a copy of each relationship for each flow regime and attach its pathnames
            for (int i = 0; i < newFlowRegimes.size(); i++) {
                FlowRegime fr = newFlowRegimes.get(i);
                List<Relationship> frRelationshipes = new ArrayList<Relationship>();
                for (int z = 0; z < newRelationships.size(); z++) {
                    Relationship r = newRelationships.get(z);
                    // With 3 regimes and 4 criteria this yields 12 relationship objects, each with
                    // its own provider keyed by its regime and relationship names, all reading the
                    // one lookup future.
                    Relationship frRelationship = new Relationship(r);
                    frRelationshipes.add(frRelationship);
                    frRelationship.setPathnames(new FlowRegimeRelationshipFutureDssPathProvider(
                            fr.getName(), frRelationship.getName(), flowRegimePathFuture));
                }

                // Without a Criteria element this is never reached and regimes keep whatever
                // relationship list a new FlowRegime starts with.
                fr.setRelationships(frRelationshipes);
            }
        }

        return p;
    }

    /**
     * Builds the import settings from three optional children; each reader returns null for a
     * missing child, so HDF5Import may receive null for any of them. A null element gives a null
     * result, which readEfmProject treats as absent settings.
     */
    public HDF5Import readHdf5Import(Element hdf5ImportElement) {
        HDF5Import hdf5Import = null;

        if (hdf5ImportElement != null) {
            LimitArrays limitArrays = readLimitArrays(hdf5ImportElement.getChild("LimitArrays"));
            FlowRegimeNaming frNaming = readFlowRegimeNaming(hdf5ImportElement.getChild("FlowRegimeNaming"));
            Input input = readInput(hdf5ImportElement.getChild("Input"));
            hdf5Import = new HDF5Import(input, frNaming, limitArrays);
        }

        return hdf5Import;
    }

    /**
     * Both flags default to false when absent or malformed; a missing Selections child yields an
     * empty list, not null.
     */
    private ColumnRows readColumnRows(Element columnRowsElement) {
        ColumnRows cr = null;

        if (columnRowsElement != null) {
            boolean userows = getAttributeAsBoolean(columnRowsElement, "userows", false);
            boolean useall = getAttributeAsBoolean(columnRowsElement, "useall", false);
            List<Selection> selections = readSelections(columnRowsElement.getChild("Selections"));
            cr = new ColumnRows(userows, useall, selections);
        }

        return cr;
    }

    /**
     * Every attribute is optional: strings default to empty and the row and column counts to 0.
     */
    private Table readTable(Element tableElement) {
        Table table = null;
        if (tableElement != null) {
            String tableName = getAttributeAsString(tableElement, "table_name", "");
            String dataType = getAttributeAsString(tableElement, "data_type", "");
            String units = getAttributeAsString(tableElement, "units", "");
            int rows = getAttributeAsInteger(tableElement, "rows", 0);
            int columns = getAttributeAsInteger(tableElement, "cols", 0);
            String tableType = getAttributeAsString(tableElement, "table_type", "");

            table = new Table(tableName, dataType, units, rows, columns, tableType);
        }

        return table;
    }

    /**
     * Tables keep document order; readTable returns null only for a null element, so the check
     * guards just that case.
     */
    private List<Table> readTables(List<Element> tableElementList) {
        List<Table> tables = new ArrayList<Table>();

        for (Element element : tableElementList) {
            Table t = readTable(element);

            if (t != null) {
                tables.add(t);
            }
        }

        return tables;
    }

    /**
     * The value attribute defaults to 0 and only Table children are read; with none the list is
     * empty.
     */
    private TimeSeriesTables readTimeSeriesTables(Element tstElement) {
        TimeSeriesTables tstTable = null;
        if (tstElement != null) {
            int value = getAttributeAsInteger(tstElement, "value", 0);
            List<Table> tables = readTables(tstElement.getChildren("Table"));
            tstTable = new TimeSeriesTables(value, tables);
        }

        return tstTable;
    }

    /**
     * ts_type and use_daily default to 0; ColumnRows stays null when its child is missing.
     */
    private TimeSeriesValues readTimeSeriesValues(Element tsvElement) {
        TimeSeriesValues tsv = null;
        if (tsvElement != null) {
            int ts_type = getAttributeAsInteger(tsvElement, "ts_type", 0);
            int use_daily = getAttributeAsInteger(tsvElement, "use_daily", 0);
            ColumnRows columnRows = readColumnRows(tsvElement.getChild("ColumnRows"));
            tsv = new TimeSeriesValues(ts_type, use_daily, columnRows);
        }

        return tsv;
    }

    /**
     * Both parts are optional and stay null when their children are missing.
     */
    private Input readInput(Element inputElement) {
        Input input = null;

        if (inputElement != null) {
            TimeSeriesValues tsv = readTimeSeriesValues(inputElement.getChild("TimeSeriesValues"));
            TimeSeriesTables tst = readTimeSeriesTables(inputElement.getChild("TimeSeriesTables"));
            input = new Input(tsv, tst);
        }

        return input;
    }

    /**
     * Prefix text is null when absent, but a FlowRegimeNaming element must contain a Suffix child.
     * Boolean.parseBoolean turns a missing use_hdf_label, or any text other than true ignoring
     * case, into false.
     */
    private FlowRegimeNaming readFlowRegimeNaming(Element flowRegimeNamingElement) {
        FlowRegimeNaming frNaming = null;
        if (flowRegimeNamingElement != null) {
            String prefix = flowRegimeNamingElement.getChildText("Prefix");
            Element suffixElement = flowRegimeNamingElement.getChild("Suffix");
            String useHdfLabel = suffixElement.getAttributeValue("use_hdf_label");
            String value = suffixElement.getAttributeValue("value");

            Suffix suffix = new Suffix(Boolean.parseBoolean(useHdfLabel), value);
            frNaming = new FlowRegimeNaming(prefix, suffix);
        }

        return frNaming;
    }

    private LimitArrays readLimitArrays(Element limitArraysElement) {
        LimitArrays limitArrays = null;

        if (limitArraysElement != null) {
            // enabled defaults to false when absent or malformed.
            boolean enabled = getAttributeAsBoolean(limitArraysElement, "enabled", Boolean.FALSE);
            List<Selection> selections = readSelections(limitArraysElement.getChild("Selections"));
            limitArrays = new LimitArrays(enabled, selections);
        }

        return limitArrays;
    }

    /**
     * Every child element of Selections becomes a Selection, whatever its tag name, with value
     * defaulting to 0.
     */
    private List<Selection> readSelections(Element selectionsElement) {
        List<Selection> selections = new ArrayList<Selection>();
        if (selectionsElement != null) {
            List children = selectionsElement.getChildren();
            for (Object object : children) {
                Element child = (Element) object;
                Selection s = new Selection(getAttributeAsInteger(child, "value", 0));
                selections.add(s);
            }
        }

        return selections;
    }

    /**
     * Returns the element's text content; for a missing element it falls back to undefValue, or to
     * the empty string when that is null too.
     */
    private String getValue(Element element, String undefValue) {
        return element != null ? element.getValue() : undefValue != null ? undefValue : "";
    }

    /**
     * The attribute readers share one rule: a missing element or attribute returns the given
     * default.
     */
    private String getAttributeAsString(Element element, String attributeName, String undefValue) {
        if (element == null) {
            return undefValue;
        }

        Attribute attribute = element.getAttribute(attributeName);
        if (attribute == null) {
            return undefValue;
        }

        return attribute.getValue();
    }

    /**
     * A value that JDOM cannot convert to a boolean is logged at FINE and also yields the default.
     */
    private boolean getAttributeAsBoolean(Element element, String attributeName, boolean undefValue) {
        if (element == null) {
            return undefValue;
        }

        Attribute attribute = element.getAttribute(attributeName);
        if (attribute == null) {
            return undefValue;
        }

        try {
            return attribute.getBooleanValue();
        } catch (DataConversionException ex) {
            Logger.getLogger(ProjectIO.class.getName()).log(Level.FINE, "Error parsing attribute as boolean: " + attribute.toString(), ex);
        }

        return undefValue;
    }

    /**
     * Same pattern for integers: a value that is not an integer is logged at FINE and yields the
     * default.
     */
    private int getAttributeAsInteger(Element element, String attributeName, int undefValue) {
        if (element == null) {
            return undefValue;
        }

        Attribute attribute = element.getAttribute(attributeName);
        if (attribute == null) {
            return undefValue;
        }

        try {
            return attribute.getIntValue();
        } catch (DataConversionException ex) {
            Logger.getLogger(ProjectIO.class.getName()).log(Level.FINE, "Error parsing attribute as boolean: " + attribute.toString(), ex);
        }

        return undefValue;
    }

    /**
     * Reads a plot project file in the layout writeProject produces. The project is created with
     * version 1000 and registered as the static current project before anything is parsed. A
     * numeric Version element replaces 1000 while parsing, but the returned project always ends at
     * version 1001 and unmodified.
     */
    public Project readProject(File file) throws IOException {
        Project p = new Project();
        p.setVersion(1000);

        FileReader reader = new FileReader(file);
        BufferedReader bufReader = new BufferedReader(reader);
        Project.setCurrentProject(p);
        p.setFile(file);

        Document document = loadDocument(bufReader);

        Element rootElement = document.getRootElement();
        Element titleElement = rootElement.getChild("Title");
        Element descElement = rootElement.getChild("Description");
        if (titleElement != null) {
            p.setName(titleElement.getValue());
        }

        if (descElement != null) {
            p.setDescription(descElement.getValue());
        }

        Element versionElement = rootElement.getChild("Version");
        if (versionElement != null) {
            try {
                p.setVersion(Integer.parseInt(versionElement.getValue()));
            } catch (Exception e) {
                //ignore error
            }
        }

        // Unit systems are stored as integers; a missing or non-numeric element keeps the Project
        // default, and the same holds for the display unit system below.
        Element projectUnits = rootElement.getChild("ProjectUnitSystem");
        if (projectUnits != null) {
            try {
                p.setProjectUnitSystem(Integer.parseInt(projectUnits.getValue()));
            } catch (Exception e) {
                //ignore error
            }
        }

        Element displayUnits = rootElement.getChild("DisplayUnitSystem");
        if (displayUnits != null) {
            try {
                p.setDisplayUnitSystem(Integer.parseInt(displayUnits.getValue()));
            } catch (Exception e) {
                //ignore error
            }
        }

        // Any text other than true, ignoring case, reads as false, here and for the relationships
        // flag below.
        Element displayActiveOnlyFlowRegimes = rootElement.getChild("DisplayActiveOnlyFlowRegimes");
        if (displayActiveOnlyFlowRegimes != null) {
            p.setDisplayActiveOnlyFlowRegimes(Boolean.parseBoolean(displayActiveOnlyFlowRegimes.getValue()));
        }

        Element displayActiveOnlyFlowRelationships = rootElement.getChild("DisplayActiveOnlyRelationships");
        if (displayActiveOnlyFlowRelationships != null) {
            p.setDisplayActiveOnlyRelationships(Boolean.parseBoolean(displayActiveOnlyFlowRelationships.getValue()));
        }

        // FlowRegimes must be present; only individual FlowRegime entries are guarded by the try
        // below.
        Element flowRegimes = rootElement.getChild("FlowRegimes");
        List flowRegimeElements = flowRegimes.getChildren("FlowRegime");
        List<FlowRegime> flowRegimeList = new ArrayList<FlowRegime>();

        for (int i = 0; i < flowRegimeElements.size(); i++) {
            // Any exception while reading one regime, including one from a relationship or DSS
            // record inside it, drops that whole regime and parsing continues with the next.
            try {
                Element flowRegime = (Element) flowRegimeElements.get(i);
                long id = flowRegime.getAttribute("ID").getLongValue();
                String name = flowRegime.getAttributeValue("Name");

                FlowRegime fr = new FlowRegime();
                fr.setName(name);
                fr.setId(id);

                List<Relationship> relationshipList = new ArrayList<Relationship>();
                List relationshipElements = flowRegime.getChildren("Relationship");
                for (int j = 0; j < relationshipElements.size(); j++) {
                    Element relationshipElem = (Element) relationshipElements.get(j);
                    id = relationshipElem.getAttribute("ID").getLongValue();
                    name = relationshipElem.getAttributeValue("Name");
                    Relationship r = new Relationship();
                    r.setId(id);
                    r.setName(name);
                    relationshipList.add(r);

                    List<EfmDssPathAndFileName> dssPathList = new ArrayList<EfmDssPathAndFileName>();
                    List<G2dLineProperties> linePropertiesList = new ArrayList<G2dLineProperties>();
                    // DSS filenames in the file are taken relative to the project file's
                    // directory.
                    String basePath = file.getParent();
                    readDssRecords(basePath, relationshipElem, dssPathList, linePropertiesList);

                    r.setPathnames(new ListDssPathAndFilenameProvider(dssPathList));
                    r.setLineProperties(linePropertiesList);
                    // Cleared after the setters so each loaded relationship starts unmodified; the
                    // regime is cleared the same way below.
                    r.setModified(false);
                }

                fr.setRelationships(relationshipList);
                fr.setModified(false);
                flowRegimeList.add(fr);
            } catch (Exception e) {
                //ignore error
            }
        }
        p.setFlowRegimes(flowRegimeList);

        List<CustomPlot> customPlotList = new ArrayList<CustomPlot>();
        Element customPlots = rootElement.getChild("CustomPlots");
        // CustomPlots must be present; AreaPlot and NewColors go through Boolean.valueOf, so a
        // missing attribute means false.
        List customPlotElemList = customPlots.getChildren("CustomPlot");
        for (int i = 0; customPlotElemList != null && i < customPlotElemList.size(); i++) {
            Element customPlotElem = (Element) customPlotElemList.get(i);
            CustomPlot cp = new CustomPlot();

            cp.setName(customPlotElem.getAttributeValue("Name"));
            String isAreaPlot = customPlotElem.getAttributeValue("AreaPlot");
            cp.setIsAreaPlot(Boolean.valueOf(isAreaPlot));
            String useNewColors = customPlotElem.getAttributeValue("NewColors");
            cp.setUseNewColors(Boolean.valueOf(useNewColors));

            List<EfmDssPathAndFileName> dssPathList = new ArrayList<EfmDssPathAndFileName>();
            List<G2dLineProperties> linePropertiesList = new ArrayList<G2dLineProperties>();

            readDssRecords(file.getParent(), customPlotElem, dssPathList, linePropertiesList);
            cp.setPathnames(new ListDssPathAndFilenameProvider(dssPathList));
            cp.setLineProperties(linePropertiesList);
            cp.setModified(false);
            customPlotList.add(cp);
        }

        p.setCustomPlot(customPlotList);

        // get the main axis markers, if available
        Element mainPlotMarkers = rootElement.getChild("XY_Markers_for_Main_Plot");
        // Markers are appended to the lists the project already holds, not set as new lists.
        List<AxisMarkerAssignment> plotMarkers = p.getMainPlotAxisMarkers();
        readAxisMarkerData(mainPlotMarkers, plotMarkers);

        // get the thumbnail plot markers, if available
        Element thumbPlotMarkers = rootElement.getChild("XY_Markers_for_Thumbnail_Plot");
        plotMarkers = p.getThumbnailPlotAxisMarkers();
        readAxisMarkerData(thumbPlotMarkers, plotMarkers);

        // The version read from the file is replaced here, so callers always see 1001;
        // setModified(false) comes last so none of the setters above leave the project flagged.
        p.setVersion(1001);
        p.setModified(false);
        return p;
    }

    /**
     * Fills two parallel lists with one entry each per DSSRecord child: the pathname, and its line
     * properties or null when LineProperties has no LineColor. Pathname, Filename and
     * LineProperties children are required; RecordType is optional.
     */
    private void readDssRecords(String basePath, Element parentElement, List<EfmDssPathAndFileName> dssPathList, List<G2dLineProperties> linePropertiesList) {
        List dssRecordElements = parentElement.getChildren("DSSRecord");
        for (int z = 0; z < dssRecordElements.size(); z++) {
            Element dssRecordElem = (Element) dssRecordElements.get(z);
            Element pathNameElement = dssRecordElem.getChild("Pathname");
            Element dssFileElem = dssRecordElem.getChild("Filename");
            Element recordType = dssRecordElem.getChild("RecordType");
            Element linePropElem = dssRecordElem.getChild("LineProperties");

            EfmDssPathAndFileName pathName = new EfmDssPathAndFileName();
            String fullPath = dssFileElem.getValue();

            // Relative filenames are joined to the project directory, as absolute names like the
            // ones the EFM project's records are compared by. Absolute ones are kept as they are.
            if (!RMAIO.isFullPath(fullPath)) {
                fullPath = new File(basePath + File.separator + fullPath).getAbsolutePath();
            }

            if (recordType != null) { // the record type element may be absent
                // RecordType must be an integer when present; inside a flow regime, the
                // NumberFormatException otherwise thrown ends in readProject's catch and drops
                // that regime.
                pathName.setRecordType(Integer.parseInt(recordType.getText()));
            }
            pathName.setFilename(fullPath);
            pathName.setPathname(pathNameElement.getValue());
            dssPathList.add(pathName);

            // Read Line Properties
            G2dLineProperties lineProperties = null;
            // LineColor marks the element as holding a style; without it the record keeps a null
            // entry. With it, DrawPoints, DrawLine and LinePattern must also be present.
            Attribute lineColorAttrib = linePropElem.getAttribute("LineColor");
            if (lineColorAttrib != null) {
                lineProperties = new G2dLineProperties();
                lineProperties.setLineColor(RmaColor.parseColorString(lineColorAttrib.getValue()));
                lineProperties.setSymbolFillColor(RmaColor.parseColorString(linePropElem.getAttributeValue("PointColor")));
                String pointLineColor = linePropElem.getAttributeValue("PointLineColor");
                // PointLineColor is optional and defaults to black.
                lineProperties.setSymbolLineColor(pointLineColor != null ? RmaColor.parseColorString(pointLineColor) : Color.black);
                String lineStepStyle = linePropElem.getAttributeValue("LineStepStyle");
                if (lineStepStyle != null) {
                    try {
                        int value = RMAIO.parseInt(lineStepStyle, 0);
                        lineProperties.setLineStepStyle(value);
                    } catch (Exception e) {
                        // ignore error
                    }
                }

                // Records whose F part is T3 - SEASONAL RESULTS, ignoring case, always draw
                // linear, overriding any stored LineStepStyle.
                if ("T3 - SEASONAL RESULTS".equalsIgnoreCase(pathName.fPart())) {
                    lineProperties.setLineStepStyle(G2dLineProperties.LINEAR_STYLE);
                }

                boolean b = Boolean.parseBoolean(linePropElem.getAttribute("DrawPoints").getValue());
                lineProperties.setDrawPoints(b);

                // LineWidth and PointSize are optional, but a present value that is not a float
                // throws NumberFormatException.
                String width = linePropElem.getAttributeValue("LineWidth");
                if (width != null) {
                    float f = Float.parseFloat(width);
                    lineProperties.setLineWidth(f);
                }

                b = Boolean.parseBoolean(linePropElem.getAttribute("DrawLine").getValue());
                lineProperties.setDrawLine(b);

                String styleName = linePropElem.getAttribute("LinePattern").getValue();
                lineProperties.setLinePattern(G2dLineProperties.lookupStyle(styleName));

                String pointSz = linePropElem.getAttributeValue("PointSize");
                if (pointSz != null) {
                    float f = Float.parseFloat(pointSz);
                    lineProperties.setSymbolSize(f);
                }

                String value;

                // The fill and symbol attributes are optional and stay as a new G2dLineProperties
                // has them when absent.
                value = linePropElem.getAttributeValue("FillType");
                if (value != null) {
                    int fillType = G2dLineProperties.lookupFill(value);
                    lineProperties.setFillType(fillType);
                }

                value = linePropElem.getAttributeValue("FillPattern");
                if (value != null) {
                    int fillPattern = RmaDrawConst.lookupFillPattern(value);
                    lineProperties.setFillPattern(fillPattern);
                }

                value = linePropElem.getAttributeValue("FillColor");
                if (value != null) {
                    Color c = RmaColor.parseColorString(value);
                    lineProperties.setFillColor(c);
                }

                value = linePropElem.getAttributeValue("SymbolType");
                if (value != null) {
                    int symbolType = Symbol.getSymbolType(value);
                    lineProperties.setSymbolType(symbolType);
                }

                // match up the color information with the cpart of the pathname
                String cPart = pathName.cPart();
                cPart.toUpperCase();
                // ColorFactory receives the pathname and the properties last, after every stored
                // attribute has been applied.
                ColorFactory.setLineProperties(pathName, lineProperties);
            }

            // Added even when null, so index z of both lists keeps referring to the same record.
            linePropertiesList.add(lineProperties);
        }
    }

    /**
     * Styles a series for the parameters Date, Date Shift, Ecovalue and Ecovalue Shift, matched
     * ignoring case; any other or null parameter returns inProp unchanged, null included. For
     * these four it builds a ColorCoord from the A and B parts, asks the current project for its
     * coordinated entry, creates properties if none were given, always draws points, draws lines
     * only when plotFreq is set, and picks a symbol type per parameter.
     */
    public static G2dLineProperties matchColor(G2dLineProperties inProp, String param, DSSPathAndFilename pathName, boolean plotFreq) {

        String aPart = pathName.aPart();
        String bPart = pathName.bPart();
        String cPart = pathName.cPart();
        String dPart = pathName.dPart();
        String ePart = pathName.ePart();
        String fPart = pathName.fPart();

        if (param != null
                && (param.equalsIgnoreCase("Date")
                || param.equalsIgnoreCase("Date Shift")
                || param.equalsIgnoreCase("Ecovalue")
                || param.equalsIgnoreCase("Ecovalue Shift"))) {

            ColorCoord cc = null;

            cc = new ColorCoord(aPart, bPart, param, inProp);
            cc = Project.getCurrentProject().getColorCoord(cc);

            if (inProp == null) {
                inProp = new G2dLineProperties();
            }

            inProp.setDrawPoints(true);
            if (plotFreq) {
                inProp.setDrawLine(true);
            } else {
                inProp.setDrawLine(false);
            }

            if (param.equalsIgnoreCase("Date")) {
                inProp.setSymbolType(2);
            }
            if (param.equalsIgnoreCase("Date Shift")) {
                inProp.setSymbolType(4);
            }

            if (param.equalsIgnoreCase("Ecovalue")) {
                inProp.setSymbolType(1);
            }
            if (param.equalsIgnoreCase("Ecovalue Shift")) {
                inProp.setSymbolType(5);
            }

            // The symbol size becomes 4 only for frequency plots; otherwise the incoming size
            // stays.
            if (plotFreq) {
                inProp.setSymbolSize(4.0f);
            }
        }
        return inProp;
    }

    /**
     * Writes the whole project as pretty-printed XML in the layout readProject expects. DSS
     * filenames are stored relative to the file's directory. A failure while writing is printed
     * and rethrown, and the writer is closed either way.
     */
    public void writeProject(File f, Project p) throws IOException {
        // The file is created up front if missing; the FileWriter below truncates and rewrites it
        // in either case.
        if (!f.exists()) {
            f.createNewFile();
        }

        // Children are added in the order readProject looks for them, though readProject finds
        // them by name, not by position.
        Element rootElement = new Element("EFMPlot");
        Document d = new Document(rootElement);
        Element title = new Element("Title");
        title.setText(p.getName());
        rootElement.addContent(title);
        Element desc = new Element("Description");
        desc.setText(p.getDescription());
        rootElement.addContent(desc);

        // The current version is written as is; readProject replaces it with 1001 after loading.
        Element version = new Element("Version");
        rootElement.addContent(version);
        version.setText(Integer.toString(p.getVersion()));

        Element projectUnits = new Element("ProjectUnitSystem");
        rootElement.addContent(projectUnits);
        projectUnits.setText(Integer.toString(p.getProjectUnitSystem()));

        Element displayUnits = new Element("DisplayUnitSystem");
        rootElement.addContent(displayUnits);
        displayUnits.setText(Integer.toString(p.getDisplayUnitSystem()));

        Element activeOnlyFlowRegimes = new Element("DisplayActiveOnlyFlowRegimes");
        rootElement.addContent(activeOnlyFlowRegimes);
        activeOnlyFlowRegimes.setText(Boolean.toString(p.getDisplayActiveOnlyFlowRegimes()));

        Element activeOnlyFlowRelationships = new Element("DisplayActiveOnlyRelationships");
        rootElement.addContent(activeOnlyFlowRelationships);
        activeOnlyFlowRelationships.setText(Boolean.toString(p.getDisplayActiveOnlyRelationships()));

        List<FlowRegime> flowRegimes = p.getFlowRegimes();
        Element flowRegimesElement = new Element("FlowRegimes");
        rootElement.addContent(flowRegimesElement);

        for (int i = 0; i < flowRegimes.size(); i++) {
            FlowRegime fr = flowRegimes.get(i);
            Element flowRegimeElement = new Element("FlowRegime");
            flowRegimesElement.addContent(flowRegimeElement);
            flowRegimeElement.setAttribute("ID", Long.toString(fr.getId()));
            flowRegimeElement.setAttribute("Name", fr.getName());


            // DSSInfo is written only for regimes that have one; readProject does not read it
            // back.
            DSSInfo dssInfo = fr.getDSSInfo();

            if (dssInfo != null) {
                Element dssInfoElement = new Element("DSSInfo");
                dssInfoElement.setAttribute("starting", dssInfo.getStartTime());
                dssInfoElement.setAttribute("ending", dssInfo.getEndTime());
                dssInfoElement.setAttribute("CpartFlow", dssInfo.getStartTime());
                dssInfoElement.setAttribute("CpartStage", dssInfo.getStartTime());
                dssInfoElement.setAttribute("ApartFlow", dssInfo.getAPartFlow());
                dssInfoElement.setAttribute("ApartStage", dssInfo.getAPartStage());
                dssInfoElement.setAttribute("BpartFlow", dssInfo.getBPartFlow());
                dssInfoElement.setAttribute("BpartStage", dssInfo.getBPartStage());
                dssInfoElement.setAttribute("FpartFlow", dssInfo.getFPartFlow());
                dssInfoElement.setAttribute("FpartStage", dssInfo.getFPartStage());
                flowRegimeElement.addContent(dssInfoElement);
            }

            List<Relationship> relationShips = fr.getRelationships();
            for (int z = 0; z < relationShips.size(); z++) {
                Relationship r = relationShips.get(z);
                Element relationShipElement = new Element("Relationship");
                relationShipElement.setAttribute("ID", Long.toString(r.getId()));
                relationShipElement.setAttribute("Name", r.getName());
                flowRegimeElement.addContent(relationShipElement);

                List<G2dLineProperties> properties = r.getLineProperteis();
                List<EfmDssPathAndFileName> dssPaths = r.getPathnames(new AcceptAllFilter<>());

                // Filenames are written relative to the project file's directory, which
                // readDssRecords joins back onto it on load.
                writeDssRecords(f.getParent(), relationShipElement, dssPaths, properties);
            }
        }

        List<CustomPlot> customPlots = p.getCustomPlot();
        Element customPlotsElement = new Element("CustomPlots");
        rootElement.addContent(customPlotsElement);

        // customPlots may be null, which leaves an empty CustomPlots element; readProject requires
        // that element to exist.
        for (int i = 0; customPlots != null && i < customPlots.size(); i++) {
            CustomPlot cp = customPlots.get(i);
            Element customPlotElement = new Element("CustomPlot");
            customPlotElement.setAttribute("Name", cp.getName());
            customPlotElement.setAttribute("AreaPlot", Boolean.toString(cp.isAreaPlot()));
            customPlotElement.setAttribute("NewColors", Boolean.toString(cp.getUseNewColors()));
            customPlotsElement.addContent(customPlotElement);

            writeDssRecords(f.getParent(), customPlotElement, cp.getPathnames(new AcceptAllFilter<>()), cp.getLineProperties());
        }

        // add the main axis markers, if available
        Element mainPlotMarkers = new Element("XY_Markers_for_Main_Plot");
        rootElement.addContent(mainPlotMarkers);
        List<AxisMarkerAssignment> plotMarkers = p.getMainPlotAxisMarkers();
        writeAxisMarkerData(mainPlotMarkers, plotMarkers);

        // add the thumbnail plot markers, if available
        Element thumbPlotMarkers = new Element("XY_Markers_for_Thumbnail_Plot");
        rootElement.addContent(thumbPlotMarkers);
        plotMarkers = p.getThumbnailPlotAxisMarkers();
        writeAxisMarkerData(thumbPlotMarkers, plotMarkers);

        // The writer opens only after the whole document is built, so a failure while building
        // leaves the file contents as they were, apart from its creation above.
        BufferedWriter writer = new BufferedWriter(new FileWriter(f));
        XMLOutputter outputter = new XMLOutputter();
        outputter.setFormat(Format.getPrettyFormat());
        try {
            outputter.output(d, writer);
        } catch (IOException e) {
            System.out.println("writeXMLFile:IOException occurred writing to " + f.getPath() + " Error:" + e);
            e.printStackTrace(System.out);
            throw e;
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * reads the marker element information from the Document.
     *
     * @param parentElement
     * @param plotMarkers
     */
    private void readAxisMarkerData(Element parentElement, List<AxisMarkerAssignment> plotMarkers) {
        if (parentElement == null) {
            return;
        }

        // Each Marker becomes one AxisMarkerAssignment, appended to plotMarkers before its fields
        // are filled. Enabled, the four min and max values and LineProperties are required
        // children; Parameter, UseIndividualYears, YearRange and IndividualYears are optional.
        List markerElements = parentElement.getChildren("Marker");

        for (int i = 0; i < markerElements.size(); i++) {
            Element markerElement = (Element) markerElements.get(i);

            // create and store a new MarkerAssignment
            AxisMarkerAssignment asm = new AxisMarkerAssignment();
            plotMarkers.add(asm);
            Attribute attrib = markerElement.getAttribute("ID");
            String value = attrib.getValue();
            // The ID attribute holds the main and sub key joined by a dash, as writeAxisMarkerData
            // writes it; RMAIO splits it back on the dash.
            String mainKey = RMAIO.getType(value, "-");
            String subKey = RMAIO.getParam(value, "-");
            asm.setMainKey(mainKey);
            asm.setSubKey(subKey);

            // create an AxisMarker marker and add to the new MarkerAssignment object
            AxisMarkers am = new AxisMarkers();
            asm.setAxisMarker(am);

            // addtribute Parameter
            Element elem = markerElement.getChild("Parameter");
            if (elem != null) {
                asm.setParameter(elem.getAttributeValue("value"));
            }

            // attribute Enabled
            Element element = markerElement.getChild("Enabled");
            am.setEnabled(Boolean.parseBoolean(element.getAttributeValue("value")));

            element = markerElement.getChild("XMinValue");
            am.setXAxisMinValue(RMAIO.parseDouble(element.getAttributeValue("value")));

            element = markerElement.getChild("XMaxValue");
            am.setXAxisMaxValue(RMAIO.parseDouble(element.getAttributeValue("value")));

            element = markerElement.getChild("YMinValue");
            am.setYAxisMinValue(RMAIO.parseDouble(element.getAttributeValue("value")));

            element = markerElement.getChild("YMaxValue");
            am.setYAxisMaxValue(RMAIO.parseDouble(element.getAttributeValue("value")));

            element = markerElement.getChild("UseIndividualYears");
            if (element != null) {
                am.setUseIndividualYears(Boolean.parseBoolean(element.getAttributeValue("value")));
            }

            element = markerElement.getChild("YearRange");
            if (element != null) {
                am.setSpanRange(element.getAttributeValue("value"));
            }

            element = markerElement.getChild("IndividualYears");
            if (element != null) {
                am.setIndividualRangeList(element.getAttributeValue("value"));

            }

            // line properties
            element = markerElement.getChild("LineProperties");

            // AnchorPosition is stored on the AxisMarkers, not on the draw properties, even though
            // it sits on the LineProperties element.
            value = element.getAttributeValue("AnchorPosition");
            if (value != null) {
                am.setAnchorPosition(value);
            }

            G2dMarkerProperties drawProp = new G2dMarkerProperties();
            am.setMarkerProperties(drawProp);

            value = element.getAttributeValue("LineColor");
            if (value != null) {
                drawProp.setLineColor(RmaColor.parseColorString(value));
            }

            value = element.getAttributeValue("LinePattern");
            if (value != null) {
                drawProp.lineStylePattern = G2dLineProperties.lookupStyle(value);
            }

            value = element.getAttributeValue("LineWidth");
            // A missing or unparsable LineWidth is given the 1.0f default passed to parseFloat.
            drawProp.setLineWidth(RMAIO.parseFloat(value, 1.0f));

            value = element.getAttributeValue("FillType");
            if (value != null) {
                drawProp.setFillType(G2dLineProperties.lookupFill(value));
            }

            value = element.getAttributeValue("FillColor");
            if (value != null) {
                drawProp.setFillColor(RmaColor.parseColorString(value));
            }

            value = element.getAttributeValue("FillPattern");
            if (value != null) {
                drawProp.setFillPattern(RmaDrawConst.lookupFillPattern(value));
            }

            value = element.getAttributeValue("DrawLabel");
            if (value != null) {
                drawProp.setDrawLabel(Boolean.parseBoolean(value));
            }

            value = element.getAttributeValue("Label");
            if (value != null) {
                drawProp.setLabel(value);
            }

            value = element.getAttributeValue("LabelAlignment");
            if (value != null) {
                // LabelAlignment and LabelPosition must be integers when present; Integer.valueOf
                // throws otherwise.
                drawProp.setLabelAlignment(Integer.valueOf(value));
            }

            value = element.getAttributeValue("LabelPosition");
            if (value != null) {
                drawProp.setLabelPosition(Integer.valueOf(value));
            }
        }
    }

    /**
     * writes the marker information into the Document model.
     *
     * @param parentElement
     * @param plotMarkers
     */
    private void writeAxisMarkerData(Element parentElement, List<AxisMarkerAssignment> plotMarkers) {
        for (int i = 0; plotMarkers != null && i < plotMarkers.size(); i++) {

            AxisMarkerAssignment asm = plotMarkers.get(i);
            Element markerassignment = new Element("Marker");
            // Main and sub key are joined with a dash, the form readAxisMarkerData splits again.
            markerassignment.setAttribute("ID", asm.getMainKey() + "-" + asm.getSubKey());
            parentElement.addContent(markerassignment);

            AxisMarkers am = asm.getAxisMarker();
            // Without AxisMarkers only the bare Marker with its ID is written.
            if (am != null) {

                Element elem = new Element("Parameter");
                elem.setAttribute("value", asm.getParameter());
                markerassignment.addContent(elem);

                elem = new Element("Enabled");
                elem.setAttribute("value", Boolean.toString(am.isEnabled()));
                markerassignment.addContent(elem);

                elem = new Element("XMinValue");
                elem.setAttribute("value", RMAIO.toTable(am.getXAxisMinValue()));
                markerassignment.addContent(elem);

                elem = new Element("XMaxValue");
                elem.setAttribute("value", RMAIO.toTable(am.getXAxisMaxValue()));
                markerassignment.addContent(elem);

                elem = new Element("YMinValue");
                elem.setAttribute("value", RMAIO.toTable(am.getYAxisMinValue()));
                markerassignment.addContent(elem);

                elem = new Element("YMaxValue");
                elem.setAttribute("value", RMAIO.toTable(am.getYAxisMaxValue()));
                markerassignment.addContent(elem);

                elem = new Element("UseIndividualYears");
                elem.setAttribute("value", Boolean.toString(am.getUseIndividualYears()));
                markerassignment.addContent(elem);

                elem = new Element("YearRange");
                elem.setAttribute("value", am.getSpanRange());
                markerassignment.addContent(elem);

                elem = new Element("IndividualYears");
                elem.setAttribute("value", am.getIndividualRangeList());
                markerassignment.addContent(elem);

                Element linePropertiesElement = new Element("LineProperties");
                markerassignment.addContent(linePropertiesElement);

                // Every line property attribute is written here, including those the reader treats
                // as optional.
                G2dMarkerProperties drawProp = am.getMarkerProperties();

                Color lineColor = drawProp.getLineColor();
                linePropertiesElement.setAttribute("LineColor", RmaColor.color2String(lineColor));

                float[] linePattern = drawProp.getLinePattern();
                String patternName = G2dLineProperties.lookupStyleName(linePattern);
                linePropertiesElement.setAttribute("LinePattern", patternName);

                linePropertiesElement.setAttribute("LineWidth", Float.toString(drawProp.getLineWidth()));

                int fillType = drawProp.getFillType();
                linePropertiesElement.setAttribute("FillType", G2dLineProperties.lookupFillName(fillType));

                Color fillColor = drawProp.getFillColor();
                linePropertiesElement.setAttribute("FillColor", RmaColor.color2String(fillColor));

                int fillPattern = drawProp.getFillPattern();
                linePropertiesElement.setAttribute("FillPattern", RmaDrawConst.lookupFillPatternName(fillPattern));

                boolean drawLabel = drawProp.getDrawLabel();
                linePropertiesElement.setAttribute("DrawLabel", Boolean.toString(drawLabel));

                String label = drawProp.getLabel();
                linePropertiesElement.setAttribute("Label", label);

                int alignment = drawProp.getLabelAlignment();
                linePropertiesElement.setAttribute("LabelAlignment", Integer.toString(alignment));

                int labelPosition = drawProp.getLabelPosition();
                linePropertiesElement.setAttribute("LabelPosition", Integer.toString(labelPosition));

                String anchorPos = am.getAnchorPosition();
                linePropertiesElement.setAttribute("AnchorPosition", anchorPos);
            }
        }
    }

    /**
     * Writes one DSSRecord per pathname, pairing pathname t with property t. A LineProperties
     * element is always written and left empty when the property is missing or null;
     * readDssRecords finds no LineColor in it and restores a null, so the parallel lists line up
     * again after a round trip.
     */
    private void writeDssRecords(String basePath, Element parentElement, List<EfmDssPathAndFileName> dssPaths, List<G2dLineProperties> properties) {
        for (int t = 0; dssPaths != null && t < dssPaths.size(); t++) {
            Element dssPathElements = new Element("DSSRecord");
            parentElement.addContent(dssPathElements);

            EfmDssPathAndFileName pathName = dssPaths.get(t);
            Element pathname = new Element("Pathname");
            pathname.setText(pathName.pathname());
            dssPathElements.addContent(pathname);
            Element filename = new Element("Filename");

            String relativePath = RMAIO.getRelativePath(basePath, pathName.filename());
            filename.setText(relativePath);
            dssPathElements.addContent(filename);

            Element recordType = new Element("RecordType");
            recordType.setText(Integer.toString(pathName.getRecordType()));
            dssPathElements.addContent(recordType);

            Element linePropertiesElement = new Element("LineProperties");
            dssPathElements.addContent(linePropertiesElement);
            // properties must not be null when dssPaths has entries; a shorter list just leaves
            // the later records unstyled.
            if (t < properties.size()) {
                G2dLineProperties lineProp = properties.get(t);
                if (lineProp != null) {
                    writeLinePropertiesElement(linePropertiesElement, lineProp);
                }
            }
        }
    }

    /**
     * Writes LineColor together with DrawPoints, DrawLine and LinePattern, the attributes
     * readDssRecords requires once LineColor is present. PointColor carries the point fill color
     * and PointLineColor the point outline color.
     */
    private void writeLinePropertiesElement(Element linePropertiesElement, G2dLineProperties lineProp) {
        Color lineColor = lineProp.getLineColor();
        linePropertiesElement.setAttribute("LineColor", RmaColor.color2String(lineColor));
        linePropertiesElement.setAttribute("PointColor", RmaColor.color2String(lineProp.getPointFillColor()));
        linePropertiesElement.setAttribute("PointLineColor", RmaColor.color2String(lineProp.getPointLineColor()));
        linePropertiesElement.setAttribute("DrawPoints", Boolean.toString(lineProp.drawPoints()));
        linePropertiesElement.setAttribute("DrawLine", Boolean.toString(lineProp.drawLine()));
        linePropertiesElement.setAttribute("LineWidth", Float.toString(lineProp.getLineWidth()));
        linePropertiesElement.setAttribute("LineStepStyle", Integer.toString(lineProp.getLineStepStyle()));

        float[] linePattern = lineProp.getLinePattern();
        String patternName = G2dLineProperties.lookupStyleName(linePattern);
        linePropertiesElement.setAttribute("LinePattern", patternName);
        linePropertiesElement.setAttribute("PointSize", Float.toString(lineProp.getSymbolSize()));
        linePropertiesElement.setAttribute("FillType", G2dLineProperties.lookupFillName(lineProp.getFillType()));
        linePropertiesElement.setAttribute("FillPattern", RmaDrawConst.lookupFillPatternName(lineProp.getFillPattern()));
        linePropertiesElement.setAttribute("FillColor", RmaColor.color2String(lineProp.getFillColor()));

        // SymbolType is omitted when the symbol type has no name; the reader then leaves the
        // symbol type as new properties have it.
        String symbolType = Symbol.getSymbolName(lineProp.getSymbolType());
        if (symbolType != null) {
            linePropertiesElement.setAttribute("SymbolType", symbolType);
        }
    }

    /**
     * Parses XML from the reader with JDOM's SAX builder. A JDOMException becomes an IOException
     * carrying only its text, without the original as cause; a NullPointerException during parsing
     * is printed and null is returned, so callers get null instead of an exception in that case.
     */
    public Document loadDocument(Reader reader) throws IOException {
        Document doc = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = builder.build(reader);
        } catch (JDOMException e) {
            throw new IOException("loadDocument:JDOMException occurred reading XML file. Error:" + e);
        } catch (NullPointerException e) {
            System.out.println("loadDocument:NullPointerException occurred reading XLM file. Error:" + e);
            return null;
        }

        return doc;
    }
}
