/*
 * Provider with no pathnames. The returned list is immutable, and removal does nothing.
 */
package hec.efm.model;

import java.util.Collections;
import java.util.List;

public class EmptyDssPathAndFilenameProvider implements DssPathAndFilenameProvider{

    @Override
    public List<EfmDssPathAndFileName> getDssPathNames() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public void removePathName(String pathname) {
    }

    @Override
    public int getSize() {
        return 0;
    }

}
