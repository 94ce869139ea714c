package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A DSS file with a current pathname and time window: the base of the classes that
 * read and write each kind of record (HecTimeSeries, HecPairedData, HecDssText...).
 * Record types: 100-199 time series (100 regular, 110 irregular), 200-299 paired data,
 * 300 text, 400-499 grids.
 */
public class HecDataManager extends HecDSSFileAccess
{
    public static final int REGULAR_TIME_SERIES = 100;
    public static final int IRREGULAR_TIME_SERIES = 110;
    public static final int PAIRED_DATA = 200;
    public static final int TEXT = 300;
    public static final int GRID = 420;
    public static final int FILE_DATA = 600;

    protected static String _defaultDSSFileName;
    protected static int _unit = 6;

    protected String _pathname = "";
    protected HecTime _startTime = new HecTime();
    protected HecTime _endTime = new HecTime();
    protected boolean _forceNewCatalog;

    public HecDataManager()
    {
    }

    public HecDataManager(String dssFileName)
    {
        super(dssFileName);
    }

    // ------------------------------------------------------------ defaults

    public static String defaultDSSFileName()
    {
        return _defaultDSSFileName;
    }

    public static void setDefaultDSSFileName(String dssFileName)
    {
        _defaultDSSFileName = dssFileName;
    }

    /** Forgets the defaults: the default file is again the first one opened */
    public static void clearDefaultParts()
    {
        _defaultDSSFileName = null;
    }

    /** The unit number messages are written to (6 the console) */
    public static void setUnit(int unit)
    {
        _unit = unit;
    }

    /**
     * Cleans a file name: blanks trimmed and ".dss" added when it has no extension.
     * @return true when the name is usable
     */
    public static boolean cleanDSSFileName(String name, stringContainer cleanName)
    {
        if (name == null || name.trim().length() == 0) {
            cleanName.string = "";
            return false;
        }
        String n = name.trim();
        String base = new File(n).getName();
        if (base.indexOf('.') < 0) {
            n = n + ".dss";
        }
        cleanName.string = n;
        return true;
    }

    @Override
    public int setDSSFileName(String dssFileName, boolean fileMustExist)
    {
        int status = super.setDSSFileName(dssFileName, fileMustExist);
        if (status == 0 && _defaultDSSFileName == null) {
            _defaultDSSFileName = dssFileName;
        }
        return status;
    }

    /**
     * The record type a pathname shows: 100 for a regular interval E part, 110 an
     * irregular one, 200 for a C part of two parameters ("STAGE-FLOW"), else 0.
     */
    public static int pathnameDataType(String pathname)
    {
        java.util.Vector parts = DSSPathname.parseDssPath(pathname);
        if (parts == null) {
            return 0;
        }
        int interval = HecTimeSeriesBase.getIntervalFromEPart((String)parts.get(4));
        if (interval > 0) {
            return REGULAR_TIME_SERIES;
        }
        if (interval == 0) {
            return IRREGULAR_TIME_SERIES;
        }
        if (((String)parts.get(2)).indexOf('-') > 0) {
            return PAIRED_DATA;
        }
        return 0;
    }

    // ------------------------------------------------------------ severe errors

    public static boolean checkForSevereError()
    {
        return !_severeErrors.isEmpty();
    }

    /** True when a severe error happened on this file */
    public boolean checkForSevereFileError()
    {
        return lastSevereErrorMessage() != null;
    }

    /** Clears this file's severe errors, or all when all is true */
    public void clearSevereError(boolean all)
    {
        synchronized (_severeErrors) {
            for (Iterator it = _severeErrors.iterator(); it.hasNext();) {
                DSSErrorMessage m = (DSSErrorMessage)it.next();
                if (all || m.dssFileName.equals(_dssFileName)) {
                    it.remove();
                }
            }
        }
    }

    /** This file's last severe error, or null */
    public DSSErrorMessage lastSevereErrorMessage()
    {
        synchronized (_severeErrors) {
            for (int i = _severeErrors.size() - 1; i >= 0; i--) {
                DSSErrorMessage m = (DSSErrorMessage)_severeErrors.get(i);
                if (m.dssFileName.equals(_dssFileName == null ? "" : _dssFileName)) {
                    return m;
                }
            }
        }
        return null;
    }

    public Vector allSevereErrorMessages()
    {
        return new Vector(_severeErrors);
    }

    // ------------------------------------------------------------ pathname and time window

    public void setPathname(String pathname)
    {
        _pathname = pathname == null ? "" : pathname.trim();
    }

    public String pathname()
    {
        return _pathname;
    }

    public String getPathname()
    {
        return _pathname;
    }

    /** Sets the time window from a string (see HecTime.getTimeWindow); @return 0, or -1 */
    public int setTimeWindow(String timeWindow)
    {
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        if (HecTime.getTimeWindow(timeWindow, start, end) != 0) {
            return -1;
        }
        _startTime = start;
        _endTime = end;
        return 0;
    }

    public void setTimeWindow(HecTime start, HecTime end)
    {
        setStartTime(start);
        setEndTime(end);
    }

    public void setStartTime(HecTime start)
    {
        _startTime = start == null ? new HecTime() : new HecTime(start);
    }

    public void setEndTime(HecTime end)
    {
        _endTime = end == null ? new HecTime() : new HecTime(end);
    }

    public HecTime startTime()
    {
        return _startTime;
    }

    public HecTime endTime()
    {
        return _endTime;
    }

    public void setForceNewCatalog(boolean force)
    {
        _forceNewCatalog = force;
    }

    // ------------------------------------------------------------ records

    /** The type of the current pathname's record (see recordType(String)) */
    public int recordType()
    {
        return recordType(_pathname);
    }

    /**
     * The type of a record; for a time series pathname whose D part is not a stored
     * block, the type of its first block. 0 when there is no such record.
     */
    public int recordType(String pathname)
    {
        DssRecordStore s = store();
        if (s == null || pathname == null) {
            return 0;
        }
        try {
            int type = s.recordType(pathname);
            if (type == 0 && pathnameDataType(pathname) / 100 == 1) {
                String first = firstBlock(pathname);
                if (first != null) {
                    type = s.recordType(first);
                }
            }
            return type;
        }
        catch (IOException e) {
            severeError(e, "recordType");
            return 0;
        }
    }

    public Map<String, Integer> recordTypes(String[] pathnames)
    {
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < pathnames.length; i++) {
            map.put(pathnames[i], Integer.valueOf(recordType(pathnames[i])));
        }
        return map;
    }

    /** The first stored block of the time series a pathname names (any D part), or null */
    protected String firstBlock(String pathname)
    {
        String[] want = DssRecordStore.parts(DssRecordStore.normalize(pathname));
        if (want == null) {
            return null;
        }
        for (Iterator it = catalog().iterator(); it.hasNext();) {
            String p = (String)it.next();
            if (sameSeries(want, DssRecordStore.parts(p))) {
                return p;
            }
        }
        return null;
    }

    static boolean sameSeries(String[] a, String[] b)
    {
        return b != null && a[0].equals(b[0]) && a[1].equals(b[1]) && a[2].equals(b[2])
            && a[4].equals(b[4]) && a[5].equals(b[5]);
    }

    public boolean recordExists(String pathname)
    {
        DssRecordStore s = store();
        try {
            return s != null && s.exists(pathname);
        }
        catch (IOException e) {
            severeError(e, "recordExists");
            return false;
        }
    }

    public int numberRecords()
    {
        return catalog().size();
    }

    /** The pathname of the next block of the same time series, or "" when it is the last */
    public String nextTimeSeriesPathname(String pathname)
    {
        String[] want = DssRecordStore.parts(DssRecordStore.normalize(pathname));
        if (want == null) {
            return "";
        }
        int date = DssRecordStore.dateOf(want[3]);
        for (Iterator it = catalog().iterator(); it.hasNext();) {
            String p = (String)it.next();
            String[] parts = DssRecordStore.parts(p);
            if (sameSeries(want, parts) && DssRecordStore.dateOf(parts[3]) > date) {
                return p;
            }
        }
        return "";
    }

    /**
     * The records written at or after a time (ms since 1970).
     * @return the number found, or -1 when the file can't be read
     */
    public int recordsUpdated(long since, Vector<String> pathnames, Vector<Long> updateTimes,
        Vector<Integer> recordTypes)
    {
        DssRecordStore s = store();
        if (s == null) {
            return -1;
        }
        try {
            List list = s.recordsWrittenSince(since);
            for (Iterator it = list.iterator(); it.hasNext();) {
                DssRecordStore.Record r = (DssRecordStore.Record)it.next();
                pathnames.add(r.pathname);
                updateTimes.add(Long.valueOf(r.lastWritten));
                recordTypes.add(Integer.valueOf(r.type));
            }
            return list.size();
        }
        catch (IOException e) {
            severeError(e, "recordsUpdated");
            return -1;
        }
    }

    /**
     * The first and last times of the time series a pathname names (all its blocks).
     * @return false when it has no values
     */
    public boolean getTimeSeriesExtents(String pathname, HecTime first, HecTime last)
    {
        DssRecordStore s = store();
        if (s == null) {
            return false;
        }
        Object[] result = new Object[5];
        try {
            if (s.readTimeSeries(pathname, Integer.MIN_VALUE, Integer.MAX_VALUE, result) != 0) {
                return false;
            }
        }
        catch (IOException e) {
            severeError(e, "getTimeSeriesExtents");
            return false;
        }
        int[] times = (int[])result[0];
        if (times.length == 0) {
            return false;
        }
        first.set(times[0]);
        last.set(times[times.length - 1]);
        return true;
    }

    /**
     * The first and last times, units and type of the current time series pathname.
     * @return 0, or -1 when there is no such data
     */
    public int getTSRecordInfo(HecTime first, HecTime last, stringContainer units,
        stringContainer type)
    {
        if (!getTimeSeriesExtents(_pathname, first, last)) {
            return -1;
        }
        Object[] result = new Object[5];
        try {
            store().readTimeSeries(_pathname, Integer.MIN_VALUE, Integer.MAX_VALUE, result);
        }
        catch (IOException e) {
            severeError(e, "getTSRecordInfo");
            return -1;
        }
        Map header = (Map)result[3];
        units.string = (String)header.get("units");
        type.string = (String)header.get("type");
        return 0;
    }

    // ------------------------------------------------------------ objects for records

    /** The object that reads the record a pathname names, by its type, or null */
    public HecDataManager createObject(String pathname)
    {
        int type = recordType(pathname);
        if (type == 0) {
            type = pathnameDataType(pathname);
        }
        HecDataManager dm;
        if (type >= 100 && type < 200) {
            dm = new HecTimeSeries();
        }
        else if (type >= 200 && type < 300) {
            dm = new HecPairedData();
        }
        else if (type >= 300 && type < 400) {
            dm = new HecDssText();
        }
        else {
            return null;
        }
        return setUp(dm, pathname);
    }

    public HecDataManager createTextObject(String pathname)
    {
        return setUp(new HecDssText(), pathname);
    }

    public HecTimeSeries createTimeSeriesObject(String pathname)
    {
        return (HecTimeSeries)setUp(new HecTimeSeries(), pathname);
    }

    protected HecDataManager setUp(HecDataManager dm, String pathname)
    {
        dm.setDSSFileName(_dssFileName);
        dm.setPathname(pathname);
        dm._startTime = new HecTime(_startTime);
        dm._endTime = new HecTime(_endTime);
        return dm;
    }

    // ------------------------------------------------------------ file state

    public boolean fileOpened()
    {
        return _store != null;
    }

    public boolean fileAccessible()
    {
        return _dssFileName != null && new File(_dssFileName).canRead();
    }

    public boolean writeAccess()
    {
        return _dssFileName != null && new File(_dssFileName).canWrite();
    }

    /**
     * A number about the file: "VERS" its version (7), "NREC" its number of records,
     * "FSIZ" its size in 8 byte words, "REMO" 1 for a remote file (never here); else
     * the library parameter of that name.
     */
    public int zinqir(String parameter)
    {
        stringContainer s = new stringContainer();
        int[] n = new int[1];
        zinqir(parameter, s, n);
        return n[0];
    }

    public void zinqir(String parameter, stringContainer alpha, int[] number)
    {
        String p = parameter.toUpperCase();
        alpha.string = "";
        if (p.startsWith("VERS")) {
            number[0] = 7;
        }
        else if (p.startsWith("NREC")) {
            number[0] = numberRecords();
        }
        else if (p.startsWith("FSIZ")) {
            number[0] = _dssFileName == null ? 0 : (int)(new File(_dssFileName).length() / 8);
        }
        else if (p.startsWith("REMO")) {
            number[0] = 0;
        }
        else if (p.startsWith("NAME")) {
            alpha.string = _dssFileName;
            number[0] = 0;
        }
        else {
            hec.heclib.util.Heclib.zquery(parameter, alpha, number);
        }
    }

    /**
     * 8 byte words of the file from a word address, as two ints each (low half first, as in
     * memory): the record store's words (see DssRecordStore.words); words past the end are 0.
     */
    public int[] debugLook(long address, int numberWords)
    {
        int[] ints = new int[Math.max(numberWords, 0) * 2];
        DssRecordStore s = store();
        try {
            long[] words = s == null ? new long[0] : s.words(null);
            for (int i = 0; i < numberWords && address + i < words.length; i++) {
                if (address + i >= 0) {
                    ints[2 * i] = (int)words[(int)(address + i)];
                    ints[2 * i + 1] = (int)(words[(int)(address + i)] >>> 32);
                }
            }
        }
        catch (IOException e) {
            severeError(e, "debugLook");
        }
        return ints;
    }

    /**
     * The record store's words are made from its records, so a word can't be changed on
     * its own: nothing is written.
     */
    public void debugModify(long address, long value)
    {
        System.out.println("debugModify: the words of " + _dssFileName + " are read only");
    }
}
