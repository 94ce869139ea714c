package hec.heclib.dss;

import hec.heclib.util.Heclib;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Access to one DSS file: opening it, its catalog and pathname searches.
 * The records are kept by the record store of the DSS library
 * ({@link DssRecordStore}).
 */
public class HecDSSFileAccess implements Serializable
{
    protected String _dssFileName;
    protected transient DssRecordStore _store;

    /** Severe errors since they were last cleared (DSSErrorMessage) */
    protected static final Vector _severeErrors = new Vector();
    protected static boolean _catchSevereErrors;

    /** Number of records, current record and number of errors of the running process */
    protected static final int[] _processStatus = new int[3];
    protected static volatile boolean _interrupt;

    public HecDSSFileAccess()
    {
    }

    public HecDSSFileAccess(String dssFileName)
    {
        setDSSFileName(dssFileName);
    }

    // ------------------------------------------------------------ library settings

    /** Sets a library parameter (e.g. "MLEVEL", "PROG") */
    public static void zset(String parameter, String cvalue, int ivalue)
    {
        Heclib.zset(parameter, cvalue, ivalue);
    }

    /**
     * Sets library parameters from a list "PARM=value, PARM=value" (numbers set the
     * number of the parameter, anything else its string).
     */
    public static void setDss(String settings)
    {
        StringTokenizer st = new StringTokenizer(settings, ",;");
        while (st.hasMoreTokens()) {
            String item = st.nextToken().trim();
            int i = item.indexOf('=');
            if (i <= 0) {
                continue;
            }
            String parm = item.substring(0, i).trim();
            String value = item.substring(i + 1).trim();
            try {
                zset(parm, "", Integer.parseInt(value));
            }
            catch (NumberFormatException e) {
                zset(parm, value, 0);
            }
        }
    }

    /** Severe errors are kept (see lastSevereErrorMessage) rather than ending the program */
    public static void catchSevereErrors()
    {
        _catchSevereErrors = true;
    }

    public static void setMessageLevel(int level)
    {
        Heclib.zset("MLEVEL", "", level);
    }

    /** The status of the running process: number of records, current record, errors */
    public static void processStatus(int[] numberRecords, int[] currentRecord, int[] numberErrors)
    {
        synchronized (_processStatus) {
            numberRecords[0] = _processStatus[0];
            currentRecord[0] = _processStatus[1];
            numberErrors[0] = _processStatus[2];
        }
    }

    protected static void setProcessStatus(int numberRecords, int currentRecord, int numberErrors)
    {
        synchronized (_processStatus) {
            _processStatus[0] = numberRecords;
            _processStatus[1] = currentRecord;
            _processStatus[2] = numberErrors;
        }
        Heclib.setCurrentRecord(currentRecord);
    }

    public static void closeAllFiles()
    {
        DssRecordStore.closeAll();
    }

    public static boolean doesDSSFileExist(String dssFileName)
    {
        return dssFileName != null && new File(dssFileName).isFile();
    }

    // ------------------------------------------------------------ the file

    public int setDSSFileName(String dssFileName)
    {
        return setDSSFileName(dssFileName, false);
    }

    /**
     * Sets (and opens) the file, made when absent unless it must exist.
     * @return 0, or -1 when the file must exist and doesn't, or can't be opened
     */
    public int setDSSFileName(String dssFileName, boolean fileMustExist)
    {
        _store = null;
        _dssFileName = dssFileName;
        if (dssFileName == null || dssFileName.trim().length() == 0) {
            return -1;
        }
        if (fileMustExist && !doesDSSFileExist(dssFileName)) {
            return -1;
        }
        return store() == null ? -1 : 0;
    }

    public String DSSFileName()
    {
        return _dssFileName;
    }

    /** The record store of the file, opened when needed; null (and a severe error) when it can't be */
    protected DssRecordStore store()
    {
        if (_store == null && _dssFileName != null) {
            try {
                _store = DssRecordStore.open(_dssFileName);
            }
            catch (IOException e) {
                severeError(e, "open");
            }
        }
        return _store;
    }

    protected void severeError(Exception e, String function)
    {
        DSSErrorMessage m = new DSSErrorMessage();
        m.severity = 9;
        m.errorCode = -1;
        m.errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
        m.dssFileName = _dssFileName == null ? "" : _dssFileName;
        m.functionName = function;
        _severeErrors.add(m);
        if (!_catchSevereErrors) {
            System.err.println("DSS " + function + " error on " + _dssFileName + ": " + m.errorMessage);
        }
    }

    /** Releases this object's hold on the file (the file stays open for others) */
    public void done()
    {
        _store = null;
    }

    /** Closes the file */
    public void close()
    {
        if (_dssFileName != null) {
            DssRecordStore.close(_dssFileName);
        }
        _store = null;
    }

    // ------------------------------------------------------------ catalog

    /** The pathnames in the file, sorted (the catalog is always current, so force changes nothing) */
    public String[] getPathnameList(boolean forceNewCatalog)
    {
        return toArray(catalog());
    }

    /**
     * A list of pathnames of a kind: 11 gives the deleted records, any other kind every
     * record in the file.
     */
    public String[] getPathnameListType(int type, int startTime, int endTime)
    {
        DssRecordStore s = store();
        if (s == null) {
            return new String[0];
        }
        try {
            return toArray(type == 11 ? s.deletedCatalog() : s.catalog());
        }
        catch (IOException e) {
            severeError(e, "getPathnameListType");
            return new String[0];
        }
    }

    protected List catalog()
    {
        DssRecordStore s = store();
        if (s == null) {
            return new ArrayList();
        }
        try {
            return s.catalog();
        }
        catch (IOException e) {
            severeError(e, "catalog");
            return new ArrayList();
        }
    }

    protected static String[] toArray(List list)
    {
        return (String[])list.toArray(new String[list.size()]);
    }

    /** Adds to the vector each pathname holding a string (any case) */
    public void searchDSSCatalog(String scanString, Vector pathnames)
    {
        String scan = scanString.toUpperCase();
        for (Iterator it = catalog().iterator(); it.hasNext();) {
            String p = (String)it.next();
            if (p.toUpperCase().indexOf(scan) >= 0) {
                pathnames.add(p);
            }
        }
    }

    /**
     * Adds to the vector the pathnames a search selects: "DELETE" gives the deleted
     * records; "A=x,B=y,..." (part letter, "=", pattern) matches parts; anything else
     * is searched for in whole pathnames.
     */
    public void searchDSSPaths(String search, Vector pathnames)
    {
        String s = search == null ? "" : search.trim();
        if (s.equalsIgnoreCase("DELETE")) {
            pathnames.addAll(java.util.Arrays.asList(getPathnameListType(11, 0, 0)));
            return;
        }
        if (s.length() > 1 && s.charAt(1) == '=') {
            String[] parts = new String[6];
            StringTokenizer st = new StringTokenizer(s, ",");
            while (st.hasMoreTokens()) {
                String item = st.nextToken().trim();
                int i = "ABCDEF".indexOf(Character.toUpperCase(item.charAt(0)));
                if (i >= 0 && item.length() > 1 && item.charAt(1) == '=') {
                    parts[i] = item.substring(2);
                }
            }
            searchDSSPaths(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], pathnames);
            return;
        }
        searchDSSCatalog(s, pathnames);
    }

    /**
     * Adds to the vector the pathnames whose parts match: a null or blank pattern matches
     * any part, "*" matches any characters, and case is ignored.
     */
    public void searchDSSPaths(String aPart, String bPart, String cPart, String dPart,
        String ePart, String fPart, Vector pathnames)
    {
        String[] want = {aPart, bPart, cPart, dPart, ePart, fPart};
        for (Iterator it = catalog().iterator(); it.hasNext();) {
            String p = (String)it.next();
            String[] parts = DssRecordStore.parts(p);
            if (parts == null) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < 6 && match; i++) {
                match = partMatches(want[i], parts[i]);
            }
            if (match) {
                pathnames.add(p);
            }
        }
    }

    protected static boolean partMatches(String pattern, String part)
    {
        if (pattern == null || pattern.trim().length() == 0) {
            return true;
        }
        String p = pattern.trim().toUpperCase();
        if (p.indexOf('*') < 0) {
            return p.equals(part.toUpperCase());
        }
        StringBuilder re = new StringBuilder();
        for (String piece : p.split("\\*", -1)) {
            if (re.length() > 0 || p.startsWith("*")) {
                re.append(".*");
            }
            re.append(java.util.regex.Pattern.quote(piece));
        }
        if (p.endsWith("*")) {
            re.append(".*");
        }
        return part.toUpperCase().matches(re.toString());
    }

    // ------------------------------------------------------------ collections

    /** The pathnames of the collection a member pathname belongs to, in sequence order */
    public String[] getCollectionList(String pathname)
    {
        List list = new ArrayList();
        if (DSSPathname.isaCollectionPath(pathname)) {
            for (Iterator it = catalog().iterator(); it.hasNext();) {
                String p = (String)it.next();
                if (DSSPathname.isSameCollection(pathname, p)) {
                    list.add(p);
                }
            }
            java.util.Collections.sort(list, new java.util.Comparator() {
                @Override
                public int compare(Object a, Object b)
                {
                    return sequence((String)a).compareTo(sequence((String)b));
                }
            });
        }
        return toArray(list);
    }

    /** The six digit sequence numbers of the members of a collection */
    public String[] getCollectionSequenceList(String pathname)
    {
        String[] list = getCollectionList(pathname);
        for (int i = 0; i < list.length; i++) {
            list[i] = sequence(list[i]);
        }
        return list;
    }

    public int getCollectionSize(String pathname)
    {
        return getCollectionList(pathname).length;
    }

    private static String sequence(String pathname)
    {
        return new DSSPathname(pathname).fPart().substring(2, 8);
    }
}
