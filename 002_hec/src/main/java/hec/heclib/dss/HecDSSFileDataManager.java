package hec.heclib.dss;

import java.util.Vector;

/** The state of the DSS files this process has open */
public class HecDSSFileDataManager {
    /** Adds a line for each open file, with its number of records */
    public static void DssFileManagerStatus(Vector output) {
        output.addAll(DssRecordStore.openFiles());
        if (output.isEmpty()) {
            output.add("No DSS files open");
        }
    }
}
