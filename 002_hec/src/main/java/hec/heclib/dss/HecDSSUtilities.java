package hec.heclib.dss;

import hec.heclib.util.Heclib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * File utilities: delete and undelete, rename, duplicate, copy between files,
 * copy/cut and paste, squeeze, catalog files and checks.
 */
public class HecDSSUtilities extends HecDataManager
{
    /** The records last copied or cut (DSSPathAndFilename), shared by every file */
    protected static final Vector _pasteList = new Vector();
    protected static boolean _pasteListCut;

    public HecDSSUtilities()
    {
    }

    // ------------------------------------------------------------ process status

    public void getProcessStatus(int[] numberRecords, int[] currentRecord)
    {
        int[] errors = new int[1];
        processStatus(numberRecords, currentRecord, errors);
    }

    public void clearStatus()
    {
        setProcessStatus(0, 0, 0);
        _interrupt = false;
    }

    /** Asks the running process (copy, squeeze, check...) to stop at the next record */
    public void setInterrupt(boolean interrupt)
    {
        _interrupt = interrupt;
    }

    public void cancelProcess()
    {
        setInterrupt(true);
    }

    public void cancelSqueeze()
    {
        setInterrupt(true);
    }

    private boolean interrupted()
    {
        return _interrupt || Heclib.takeInterrupt();
    }

    // ------------------------------------------------------------ delete

    /** Deletes records; @return 0, or -1 when some were not there */
    public int delete(Vector pathnames)
    {
        DssRecordStore s = store();
        if (s == null) {
            return -1;
        }
        try {
            return s.delete(new ArrayList(pathnames)) == pathnames.size() ? 0 : -1;
        }
        catch (IOException e) {
            severeError(e, "delete");
            return -1;
        }
    }

    /** Undeletes records; @return 0, or -1 when some were not deleted records */
    public int undelete(Vector pathnames)
    {
        DssRecordStore s = store();
        if (s == null) {
            return -1;
        }
        int status = 0;
        try {
            for (Iterator it = pathnames.iterator(); it.hasNext();) {
                if (s.undelete((String)it.next()) != 0) {
                    status = -1;
                }
            }
        }
        catch (IOException e) {
            severeError(e, "undelete");
            return -1;
        }
        return status;
    }

    public Vector getLastDeletePathnames()
    {
        DssRecordStore s = store();
        return s == null ? new Vector() : new Vector(s.getLastDeleted());
    }

    public int undoLastDelete()
    {
        Vector last = getLastDeletePathnames();
        return last.isEmpty() ? -1 : undelete(last);
    }

    /** Drops deleted records from the file for good; @return 0, or -1 */
    public int squeeze()
    {
        DssRecordStore s = store();
        if (s == null) {
            return -1;
        }
        try {
            s.squeeze();
            return 0;
        }
        catch (IOException e) {
            severeError(e, "squeeze");
            return -1;
        }
    }

    // ------------------------------------------------------------ rename, duplicate, copy

    /** Renames records to the names at the same places; @return 0, or -1 when some failed */
    public int renameRecords(Vector pathnames, Vector newPathnames)
    {
        DssRecordStore s = store();
        if (s == null || pathnames.size() != newPathnames.size()) {
            return -1;
        }
        int status = 0;
        try {
            for (int i = 0; i < pathnames.size(); i++) {
                if (s.rename((String)pathnames.get(i), (String)newPathnames.get(i)) != 0) {
                    status = -1;
                }
            }
        }
        catch (IOException e) {
            severeError(e, "rename");
            return -1;
        }
        return status;
    }

    /** Copies records in this file to the names at the same places */
    public int duplicateRecords(Vector pathnames, Vector newPathnames)
    {
        if (pathnames.size() != newPathnames.size()) {
            return -1;
        }
        return copyRecords(_dssFileName, _dssFileName, pathnames, newPathnames);
    }

    /** Copies records of this file into another; @return 0, or -1 when some failed */
    public int copyRecordsFrom(String toDSSFileName, Vector pathnames)
    {
        return copyRecords(_dssFileName, toDSSFileName, pathnames, pathnames);
    }

    /** Copies records of another file into this one */
    public int copyRecordsInto(String fromDSSFileName, Vector pathnames)
    {
        return copyRecords(fromDSSFileName, _dssFileName, pathnames, pathnames);
    }

    /** Copies every record of this file into another */
    public int copyFile(String toDSSFileName)
    {
        Vector all = new Vector(catalog());
        return copyRecords(_dssFileName, toDSSFileName, all, all);
    }

    protected int copyRecords(String from, String to, List pathnames, List newPathnames)
    {
        if (from == null || to == null) {
            return -1;
        }
        int status = 0;
        clearStatus();
        try {
            DssRecordStore source = DssRecordStore.open(from);
            DssRecordStore target = DssRecordStore.open(to);
            for (int i = 0; i < pathnames.size() && !interrupted(); i++) {
                setProcessStatus(pathnames.size(), i + 1, status == 0 ? 0 : 1);
                if (source.copy((String)pathnames.get(i), target, (String)newPathnames.get(i)) != 0) {
                    status = -1;
                }
            }
        }
        catch (IOException e) {
            severeError(e, "copy");
            return -1;
        }
        return status;
    }

    // ------------------------------------------------------------ copy and paste

    /** Puts records of this file on the paste list; @return the number listed */
    public int copy(Vector pathnames)
    {
        synchronized (_pasteList) {
            _pasteList.clear();
            _pasteListCut = false;
            for (Iterator it = pathnames.iterator(); it.hasNext();) {
                _pasteList.add(new DSSPathAndFilename((String)it.next(), _dssFileName));
            }
            return _pasteList.size();
        }
    }

    /** As copy; the records leave their file when pasted */
    public int cut(Vector pathnames)
    {
        int n = copy(pathnames);
        _pasteListCut = true;
        return n;
    }

    /** The paste list (DSSPathAndFilename) */
    public Vector copyPasteList()
    {
        return new Vector(_pasteList);
    }

    public Vector getPasteListPathnames()
    {
        Vector v = new Vector();
        for (Iterator it = copyPasteList().iterator(); it.hasNext();) {
            v.add(((DSSPathAndFilename)it.next()).pathname());
        }
        return v;
    }

    /**
     * Copies the records of a paste list (DSSPathAndFilename, or "file::pathname") into
     * this file; cut records are then deleted from theirs. @return 0, or -1 when some failed
     */
    public int paste(Vector pasteList)
    {
        int status = 0;
        for (Iterator it = pasteList.iterator(); it.hasNext();) {
            Object o = it.next();
            DSSPathAndFilename p;
            if (o instanceof DSSPathAndFilename) {
                p = (DSSPathAndFilename)o;
            }
            else {
                p = new DSSPathAndFilename();
                p.setCombinedPathAndFilename(String.valueOf(o));
            }
            Vector one = new Vector();
            one.add(p.pathname());
            if (copyRecords(p.filename(), _dssFileName, one, one) != 0) {
                status = -1;
            }
            else if (_pasteListCut && !new File(p.filename()).getAbsoluteFile().equals(
                    new File(_dssFileName).getAbsoluteFile())) {
                HecDSSUtilities source = new HecDSSUtilities();
                source.setDSSFileName(p.filename());
                source.delete(one);
            }
        }
        return status;
    }

    // ------------------------------------------------------------ catalogs

    /** The condensed catalog of the file */
    public Vector getCondensedCatalog()
    {
        return getCondensedCatalog(getPathnameList(false), true);
    }

    /**
     * Groups pathnames (sorted as a catalog is) into condensed references: the blocks of one
     * time series make one; each other pathname stands alone. With queryTimes the nominal
     * D part is the span of the data in the file.
     */
    public Vector getCondensedCatalog(String[] pathnames, boolean queryTimes)
    {
        Vector result = new Vector();
        CondensedReference current = null;
        String[] currentParts = null;
        List group = new ArrayList();
        for (int i = 0; i <= pathnames.length; i++) {
            String[] parts = i < pathnames.length ? DssRecordStore.parts(DssRecordStore.normalize(pathnames[i])) : null;
            boolean series = parts != null && HecTimeSeriesBase.getIntervalFromEPart(parts[4]) >= 0;
            if (current != null && (!series || !sameSeries(currentParts, parts))) {
                current.complete(queryTimes ? this : null, (String[])group.toArray(new String[group.size()]),
                    group.size(), queryTimes);
                result.add(current);
                current = null;
                group.clear();
            }
            if (i == pathnames.length) {
                break;
            }
            if (current == null) {
                current = new CondensedReference();
                currentParts = parts;
            }
            group.add(pathnames[i]);
            if (!series) {
                current.complete(null, (String[])group.toArray(new String[1]), 1, false);
                result.add(current);
                current = null;
                group.clear();
            }
        }
        return result;
    }

    /** The catalog file of a kind: 2 the condensed catalog (".dsd"), else the full one (".dsc") */
    public String getCatalogName(int catalogType)
    {
        if (_dssFileName == null) {
            return "";
        }
        String base = _dssFileName;
        int dot = base.lastIndexOf('.');
        if (dot > base.lastIndexOf(File.separatorChar)) {
            base = base.substring(0, dot);
        }
        return base + (catalogType == 2 ? ".dsd" : ".dsc");
    }

    /** Writes a catalog file (see getCatalogName); @return the number of records, or -1 */
    public int createNewCatalog(int catalogType)
    {
        String[] paths = getPathnameList(true);
        try (BufferedWriter out = new BufferedWriter(new FileWriter(getCatalogName(catalogType)))) {
            out.write("Catalog of " + paths.length + " records of " + _dssFileName);
            out.newLine();
            if (catalogType == 2) {
                Vector condensed = getCondensedCatalog(paths, false);
                for (int i = 0; i < condensed.size(); i++) {
                    out.write(String.format("%6d  %s", i + 1, condensed.get(i)));
                    out.newLine();
                }
            }
            else {
                for (int i = 0; i < paths.length; i++) {
                    out.write(String.format("%6d  %4d  %s", i + 1, recordType(paths[i]), paths[i]));
                    out.newLine();
                }
            }
            return paths.length;
        }
        catch (IOException e) {
            severeError(e, "createNewCatalog");
            return -1;
        }
    }

    /** True when the catalog file is newer than the last change to the file */
    public boolean isCatalogValid()
    {
        File catalog = new File(getCatalogName(1));
        return _dssFileName != null && catalog.isFile()
            && catalog.lastModified() >= new File(_dssFileName).lastModified();
    }

    // ------------------------------------------------------------ checks

    /**
     * Reads every record and checks its pathname has six parts and its data are whole.
     * @return the number of bad records
     */
    public int checkAllPathnames()
    {
        String[] paths = getPathnameList(true);
        int bad = 0;
        clearStatus();
        DssRecordStore s = store();
        for (int i = 0; s != null && i < paths.length && !interrupted(); i++) {
            setProcessStatus(paths.length, i + 1, bad);
            try {
                DssRecordStore.Record r = s.read(paths[i]);
                if (r == null || DssRecordStore.parts(r.pathname) == null || !whole(r)) {
                    bad++;
                    System.out.println("Bad record: " + paths[i]);
                }
            }
            catch (IOException e) {
                bad++;
            }
        }
        return bad;
    }

    /** Time series: as many values as times, and quality flags if any */
    private static boolean whole(DssRecordStore.Record r)
    {
        int[] t = r.getInts("times");
        if (t == null) {
            return r.type < 100 || r.type >= 200;
        }
        double[] v = r.getDoubles("values");
        int[] q = r.getInts("quality");
        return v != null && v.length == t.length && (q == null || q.length == t.length);
    }

    /** The record store keeps no links between records: the check is that of the pathnames */
    public int checkLinks()
    {
        return checkAllPathnames();
    }

    /** The record store keeps no pathname bins: the check is that of the pathnames */
    public int checkPathnameBins()
    {
        return checkAllPathnames();
    }

    /** Prints the number of records, of deleted records and the size of the file */
    public void fileStats()
    {
        DssRecordStore s = store();
        if (s == null) {
            return;
        }
        try {
            System.out.println("File: " + _dssFileName);
            System.out.println("Number of records:         " + s.catalog().size());
            System.out.println("Number of deleted records: " + s.deletedCatalog().size());
            System.out.println("File size (bytes):         " + new File(_dssFileName).length());
        }
        catch (IOException e) {
            severeError(e, "fileStats");
        }
    }

    /** Every write re-reads and rewrites the whole file, so others' changes are always seen: 0 */
    public int forceMultiUserAccess()
    {
        return store() == null ? -1 : 0;
    }

    /**
     * The data of the current record (its type, header items but for those of the writing,
     * and arrays) as 16 bit words, for comparing records; null when there is none.
     */
    public short[] readRawShorts()
    {
        DssRecordStore s = store();
        try {
            DssRecordStore.Record r = s == null ? null : s.read(_pathname);
            if (r == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder().append(r.type);
            for (Iterator it = r.header.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry)it.next();
                if (!e.getKey().equals("version") && !e.getKey().equals("program")) {
                    sb.append('\n').append(e.getKey()).append('=').append(e.getValue());
                }
            }
            for (Iterator it = r.ints.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry)it.next();
                sb.append('\n').append(e.getKey()).append(java.util.Arrays.toString((int[])e.getValue()));
            }
            for (Iterator it = r.doubles.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry)it.next();
                sb.append('\n').append(e.getKey()).append(java.util.Arrays.toString((double[])e.getValue()));
            }
            short[] words = new short[sb.length()];
            for (int i = 0; i < words.length; i++) {
                words[i] = (short)sb.charAt(i);
            }
            return words;
        }
        catch (IOException e) {
            severeError(e, "readRawShorts");
            return null;
        }
    }
}
