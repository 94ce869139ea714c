package hec.heclib.dss;

/**
 * A DSS pathname together with the file that holds it. Combined, the two read
 * "file::pathname".
 */
public class DSSPathAndFilename extends DSSPathname {
    public static final String SEPARATOR = "::";

    protected String _filename = "";

    public DSSPathAndFilename() {
    }

    /** @param pathname a pathname, or "file::pathname" */
    public DSSPathAndFilename(String pathname) {
        setCombinedPathAndFilename(pathname);
    }

    public DSSPathAndFilename(String pathname, String filename) {
        super(pathname);
        setFilename(filename);
    }

    public String filename() {
        return _filename;
    }

    public String getFilename() {
        return _filename;
    }

    public void setFilename(String filename) {
        _filename = filename == null ? "" : filename;
    }

    /** The file name and pathname joined as "file::pathname" */
    public String combinedPathAndFilename() {
        return _filename + SEPARATOR + pathname();
    }

    /** Sets both from "file::pathname" (or a pathname alone) */
    public void setCombinedPathAndFilename(String combined) {
        int i = combined == null ? -1 : combined.lastIndexOf(SEPARATOR + "/");
        if (i < 0) {
            setPathname(combined);
            return;
        }
        setFilename(combined.substring(0, i));
        setPathname(combined.substring(i + SEPARATOR.length()));
    }

    /**
     * True when a name ("file::pathname", or a pathname alone, then matched on the
     * pathname only) names this record; a blank D part on either side matches any.
     */
    public boolean isSameName(String name, boolean caseSensitive) {
        if (name == null) {
            return false;
        }
        DSSPathAndFilename other = new DSSPathAndFilename();
        other.setCombinedPathAndFilename(name);
        // a time series named with a blank D part names every block of it
        DSSPathname mine = this;
        if (dPart().length() == 0 || other.dPart().length() == 0) {
            mine = (DSSPathname) clone();
            mine.setDPart("");
            other.setDPart("");
        }
        if (!areSamePathnames(mine.pathname(), other.pathname(), caseSensitive)) {
            return false;
        }
        if (name.indexOf(SEPARATOR + "/") < 0) {
            return true;
        }
        String a = new java.io.File(_filename).getAbsolutePath();
        String b = new java.io.File(other.filename()).getAbsolutePath();
        return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DSSPathAndFilename && isSameName(((DSSPathAndFilename)o).combinedPathAndFilename(), false);
    }

    @Override
    public int hashCode() {
        return combinedPathAndFilename().toUpperCase().hashCode();
    }
}
