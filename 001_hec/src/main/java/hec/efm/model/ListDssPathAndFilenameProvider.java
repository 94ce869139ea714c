/*
 * Serves pathnames from a list supplied by the caller and keeps that same list, so any removal
 * here also changes the caller's list.
 */
package hec.efm.model;

import hec.heclib.dss.DSSPathAndFilename;

import java.util.List;

public class ListDssPathAndFilenameProvider implements DssPathAndFilenameProvider {

    List<EfmDssPathAndFileName> mList;

    public ListDssPathAndFilenameProvider(List<EfmDssPathAndFileName> list) {
        mList = list;
    }

    @Override
    public List<EfmDssPathAndFileName> getDssPathNames() {
        return mList;
    }

    @Override
    public void removePathName(String pathname) {
        // Removes only the first entry whose pathname matches exactly; a later duplicate stays,
        // and with no match the list is unchanged.
        DSSPathAndFilename deleteItem = null;
        for (DSSPathAndFilename dSSPathAndFilename : mList) {
            if (dSSPathAndFilename.getPathname().equals(pathname)) {
                deleteItem = dSSPathAndFilename;
                break;
            }
        }

        if (deleteItem != null) {
            mList.remove(deleteItem);
        }
    }

    @Override
    public int getSize() {
        return mList.size();
    }
}
