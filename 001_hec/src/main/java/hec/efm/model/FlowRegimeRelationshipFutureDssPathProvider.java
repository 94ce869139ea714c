/*
 * Supplies the pathnames for one flow regime and relationship from a shared catalog lookup that
 * may still be running, and waits on the future only when the list is first needed. The result is
 * cached in dssPathNames. A missing key, an interrupt or a failed lookup each leave an empty list,
 * and the failures are logged. removePathName and getSize both call getDssPathNames first, so they
 * see the loaded list.
 */
package hec.efm.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FlowRegimeRelationshipFutureDssPathProvider implements DssPathAndFilenameProvider {

    String mFlowRegimeName;
    String mRelationshipName;
    Future<FlowRegimeDssPathLookup> mFuture;
    List<EfmDssPathAndFileName> dssPathNames = null;

    public FlowRegimeRelationshipFutureDssPathProvider(String mFlowRegimeName, String mRelationshipName, Future<FlowRegimeDssPathLookup> mFuture) {
        this.mFlowRegimeName = mFlowRegimeName;
        this.mRelationshipName = mRelationshipName;
        this.mFuture = mFuture;
    }

    @Override
    public List<EfmDssPathAndFileName> getDssPathNames() {
        if (dssPathNames == null) {
            try {

                // Blocks until the lookup finishes; the list returned is the one held in the
                // lookup's map, so removals here change that map's list.
                dssPathNames = mFuture.get().getPaths(mFlowRegimeName, mRelationshipName);
                if (dssPathNames == null) {
                    dssPathNames = Collections.EMPTY_LIST;
                }

            } catch (InterruptedException ex) {
                Logger.getLogger(FlowRegimeRelationshipFutureDssPathProvider.class.getName()).log(Level.SEVERE, null, ex);
                dssPathNames = Collections.EMPTY_LIST;
            } catch (ExecutionException ex) {
                Logger.getLogger(FlowRegimeRelationshipFutureDssPathProvider.class.getName()).log(Level.SEVERE, null, ex);
                dssPathNames = Collections.EMPTY_LIST;
            }
        }

        return dssPathNames;
    }

    @Override
    public void removePathName(String pathname) {
        getDssPathNames();
        // Returns early on an empty list, which includes the empty list set when the key is
        // missing or the lookup failed.
        if (dssPathNames.isEmpty()) {
            return;
        }
        List<EfmDssPathAndFileName> itemsToRemove = new ArrayList<>();
        for (EfmDssPathAndFileName dssPathName : dssPathNames) {
            if (dssPathName.pathname().equals(pathname)) {
                itemsToRemove.add(dssPathName);
            }
        }
        dssPathNames.removeAll(itemsToRemove);

    }

    @Override
    public int getSize() {
        getDssPathNames();
        return dssPathNames.size();
    }
}
