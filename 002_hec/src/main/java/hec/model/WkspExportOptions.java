package hec.model;

/**
 * How a workspace is exported: the directory its files are copied to.
 */
public class WkspExportOptions implements java.io.Serializable{
    private String _wkspDirectory;

    public WkspExportOptions(String wkspDirectory) {
        _wkspDirectory = wkspDirectory;
    }

    public String getWkspDirectory() {
        return _wkspDirectory;
    }
}
