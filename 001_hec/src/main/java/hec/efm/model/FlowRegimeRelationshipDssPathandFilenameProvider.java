/*
 * Lists the pathnames in one DSS file that match a flow regime and relationship name, with
 * duplicates dropped and the list ordered by F part. getDssPathNames does the search once and
 * caches the list in mList. Every later call, including getSize, returns that same list without
 * reopening the file.
 */
package hec.efm.model;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDSSUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMASort;

public class FlowRegimeRelationshipDssPathandFilenameProvider implements DssPathAndFilenameProvider {

    String mFlowRegimeName;
    String mRelationshipName;
    File mDssFile;
    /**
     * Stays null until the first getDssPathNames call; after that it holds the cached, sorted
     * list.
     */
    List<EfmDssPathAndFileName> mList = null;

    public FlowRegimeRelationshipDssPathandFilenameProvider(String flowRegimeName, String relationshipName, File dssFile) {
        mFlowRegimeName = flowRegimeName;
        mRelationshipName = relationshipName;
        mDssFile = dssFile;
    }

    @Override
    public List<EfmDssPathAndFileName> getDssPathNames() {
        if (mList != null) {
            return mList;
        }

        HecDSSUtilities dssUtilities = new HecDSSUtilities();
        dssUtilities.setDSSFileName(mDssFile.getAbsolutePath());
        Vector filteredPathNames = new Vector<>();
        // The flow regime and relationship names are the search terms, and the other four
        // arguments are wildcards. The matches are added to filteredPathNames.
        dssUtilities.searchDSSPaths(mFlowRegimeName, mRelationshipName, "*", "*", "*", "*", filteredPathNames);

        mList = new ArrayList<>();
        DSSPathAndFilename tempPathAndFileName = new DSSPathAndFilename();
        Map duplicateMap = new HashMap<>();
        for (Object filteredPathName : filteredPathNames) {
            tempPathAndFileName.setFilename(mDssFile.getAbsolutePath());
            tempPathAndFileName.setPathname(filteredPathName.toString());
            int recordType = dssUtilities.recordType(tempPathAndFileName.pathname());
            // The D part is blanked before the duplicate check. Two date blocks of one regular
            // series then share a pathname, and only the first becomes an entry.
            if (recordType == HecDSSUtilities.REGULAR_TIME_SERIES) {
                tempPathAndFileName.setDPart("");
            }

            String temppath = tempPathAndFileName.pathname();
            if (duplicateMap.get(temppath) != null) {
                continue;
            } else {
                duplicateMap.put(temppath, tempPathAndFileName);
            }

            EfmDssPathAndFileName pathAndFilename = new EfmDssPathAndFileName();
            pathAndFilename.setRecordType(recordType);
            pathAndFilename.setFilename(tempPathAndFileName.filename());
            pathAndFilename.setPathname(temppath);
            mList.add(pathAndFilename);

        }
        List<String> pathNameKeys = new ArrayList<>();

        // Keys are gathered in list order, so key z belongs to entry z; mergeSort receives the key
        // list together with mList.
        for (int z = 0; z < mList.size(); z++) {
            DSSPathAndFilename dssPath = mList.get(z);
            pathNameKeys.add(dssPath.fPart());
        }

        RMASort.mergeSort(pathNameKeys, mList);

        dssUtilities.close();
        return mList;
    }

    @Override
    public void removePathName(String pathname) {
        if (mList == null) {
            return;
        }
    }

    @Override
    public int getSize() {
        // On the first call this performs the full file search.
        return getDssPathNames().size();
    }

}
