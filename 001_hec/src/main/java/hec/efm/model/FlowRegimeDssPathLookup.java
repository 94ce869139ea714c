/*
 * Reads a DSS file's condensed catalog once and groups its pathnames by A and B part, so later
 * lookups by flow regime and relationship name are plain map reads. call() fills the map and
 * returns the same instance, so the lookup can run on an executor and the result can be taken from
 * the future. getPaths should only be used after call has finished, because the map stays empty
 * until then.
 */
package hec.efm.model;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDSSUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

public class FlowRegimeDssPathLookup implements Callable<FlowRegimeDssPathLookup> {

    /**
     * Keys are the A part, a dash and the B part as stored in the file. getPaths uppercases its
     * arguments, so a key matches only when the stored parts are upper case.
     */
    Map<String, List<EfmDssPathAndFileName>> filteredPathnamesMap = new HashMap<>();
    private final File mDssFile;

    public FlowRegimeDssPathLookup(File dssFile) {
        mDssFile = dssFile;
    }

    @Override
    public FlowRegimeDssPathLookup call() throws Exception {
        // A missing file leaves the map empty, so getPaths then returns null for every name pair.
        if (!mDssFile.exists()) {
            return this;
        }
        int recordType = 0;
        HecDSSUtilities dssUtilities = new HecDSSUtilities();
        String dssFilePath = mDssFile.getAbsolutePath();
        dssUtilities.setDSSFileName(dssFilePath);

        Vector<CondensedReference> catalog = dssUtilities.getCondensedCatalog();
        // A single holder is reused for every catalog entry, so duplicateMap ends up holding that
        // same object under each key; only its keys are used.
        DSSPathAndFilename tempPathAndFileName = new DSSPathAndFilename();
        Map<String, DSSPathAndFilename> duplicateMap = new HashMap<>();
        for (CondensedReference reference : catalog) {
            String path = reference.getFirstPathname();
            if (path == null || path.isEmpty()) {
                continue;
            }
            tempPathAndFileName.setFilename(mDssFile.getAbsolutePath());
            tempPathAndFileName.setPathname(path);
            // An entry that covers more than one pathname is taken to be a regular time series
            // without asking the file. Blanking its D part gives all of its records one shared
            // pathname.
            if (reference.getPathnameList().length > 1) {
                tempPathAndFileName.setDPart("");
                recordType = HecDSSUtilities.REGULAR_TIME_SERIES;
            } else {
                recordType = dssUtilities.recordType(tempPathAndFileName.getPathname());
            }

            String temppath = tempPathAndFileName.pathname();
            // The check runs after the D part is blanked, so a pathname seen before is skipped
            // rather than listed twice under its A-B key.
            if (duplicateMap.get(temppath) != null) {
                continue;
            } else {
                duplicateMap.put(temppath, tempPathAndFileName);
            }
            String aPart = tempPathAndFileName.getAPart();
            String bPart = tempPathAndFileName.getBPart();
            String key = aPart + "-" + bPart;
            List<EfmDssPathAndFileName> paths = filteredPathnamesMap.get(key);
            if (paths == null) {
                paths = new ArrayList<>();
                filteredPathnamesMap.put(key, paths);
            }
            EfmDssPathAndFileName pathAndFilename = new EfmDssPathAndFileName();
            pathAndFilename.setRecordType(recordType);
            pathAndFilename.setFilename(tempPathAndFileName.filename());
            pathAndFilename.setPathname(temppath);
            // This clears the D part again on the stored copy, so single-pathname regular series
            // also show no date block.
            if (recordType == HecDSSUtilities.REGULAR_TIME_SERIES) {
                pathAndFilename.setDPart("");
            }
            paths.add(pathAndFilename);
        }
        dssUtilities.close();
        return this;
    }

    public List<EfmDssPathAndFileName> getPaths(String flowRegimeName, String relationshipName) {
        // Returns null when no pathname has this A and B part. A null argument throws here.
        return filteredPathnamesMap.get(flowRegimeName.toUpperCase() + "-" + relationshipName.toUpperCase());
    }
}
