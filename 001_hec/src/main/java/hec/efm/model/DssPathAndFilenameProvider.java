package hec.efm.model;

import java.util.List;

/**
 * getSize should agree with the length of getDssPathNames, since callers mix the two.
 */
public interface DssPathAndFilenameProvider {

    /**
     * Gets a list of DssPathAndFilenames
     * @return List<T> - list of paths and file names
     */
    List<EfmDssPathAndFileName> getDssPathNames();
    
    /**
     * Removes a DSS pathname
     */
    void removePathName(String pathname);
    
    /**
     * Gets the size of the list
     */
    int getSize();

}
