package hec.heclib.dss;

import java.io.Serializable;
import java.util.Vector;

/**
 * A DSS pathname, /A/B/C/D/E/F/: A the group (watershed), B the location,
 * C the parameter, D the block start date (or a time range), E the time interval
 * (1HOUR, 1DAY, IR-MONTH...) and F the version. Paired data hold their two
 * parameters in C, as "STAGE-FLOW".
 * <p>
 * Collections share a pathname but for an F part that starts with
 * "C:" followed by a six digit sequence number and "|".
 */
public class DSSPathname implements Serializable, Cloneable
{
    protected String[] _parts = {"", "", "", "", "", ""};
    protected int _recordType;
    /** True when the pathname holds a CWMS time series id, whose E part keeps its case */
    protected boolean _cwmsTsId;

    public DSSPathname()
    {
    }

    public DSSPathname(String pathname)
    {
        setPathname(pathname);
    }

    public DSSPathname(String aPart, String bPart, String cPart, String dPart, String ePart,
        String fPart)
    {
        setParts(new String[] {aPart, bPart, cPart, dPart, ePart, fPart});
    }

    /**
     * Sets the pathname; returns 0, or -1 when it is not of the form /A/B/C/D/E/F/
     * (the parts are then left blank).
     */
    public int setPathname(String pathname)
    {
        Vector parts = parseDssPath(pathname);
        String[] id = pathname == null || pathname.startsWith("/") ? new String[0] : pathname.split("\\.", -1);
        if (parts == null && id.length == 6) {
            // a database time series id Location.Parameter.Type.Interval.Duration.Version: //B/C//E/F/
            setParts(new String[] {"", id[0], id[1], "", id[3], id[5]});
            return 0;
        }
        if (parts == null) {
            for (int i = 0; i < 6; i++) {
                _parts[i] = "";
            }
            return -1;
        }
        for (int i = 0; i < 6; i++) {
            _parts[i] = (String)parts.get(i);
        }
        return 0;
    }

    public String pathname()
    {
        StringBuilder sb = new StringBuilder("/");
        for (int i = 0; i < 6; i++) {
            sb.append(_parts[i]).append('/');
        }
        return sb.toString();
    }

    public String getPathname()
    {
        return pathname();
    }

    @Override
    public String toString()
    {
        return pathname();
    }

    public String[] getParts()
    {
        return _parts.clone();
    }

    public void setParts(String[] parts)
    {
        for (int i = 0; i < 6; i++) {
            _parts[i] = parts == null || i >= parts.length || parts[i] == null ? "" : parts[i];
        }
    }

    public void setPart(int i, String part)
    {
        _parts[i - 1] = part == null ? "" : part;
    }

    public String aPart() { return _parts[0]; }
    public String bPart() { return _parts[1]; }
    public String cPart() { return _parts[2]; }
    public String dPart() { return _parts[3]; }
    public String ePart() { return _parts[4]; }
    public String fPart() { return _parts[5]; }

    public String getAPart() { return _parts[0]; }
    public String getBPart() { return _parts[1]; }
    public String getCPart() { return _parts[2]; }
    public String getDPart() { return _parts[3]; }
    public String getEPart() { return _parts[4]; }
    public String getFPart() { return _parts[5]; }

    public void setAPart(String part) { setPart(1, part); }
    public void setBPart(String part) { setPart(2, part); }
    public void setCPart(String part) { setPart(3, part); }
    public void setDPart(String part) { setPart(4, part); }
    /** Sets the E part; a time interval is kept in the upper case of DSS unless this is a CWMS id */
    public void setEPart(String part)
    {
        if (!_cwmsTsId && part != null && HecTimeSeriesBase.getIntervalFromEPart(part) >= 0) {
            part = part.toUpperCase();
        }
        setPart(5, part);
    }

    /** Sets the E part as given */
    public void setRealEPart(String part)
    {
        setPart(5, part);
    }

    public void setCwmsTsId(boolean cwmsTsId)
    {
        _cwmsTsId = cwmsTsId;
    }
    public void setFPart(String part) { setPart(6, part); }

    public int getRecordType()
    {
        return _recordType;
    }

    public void setRecordType(int recordType)
    {
        _recordType = recordType;
    }

    /** True when the E part is a time interval (regular or irregular) */
    public boolean isTimeSeries()
    {
        String e = _parts[4].toUpperCase();
        return e.startsWith("IR-") || HecTimeSeriesBase.getIntervalFromEPart(e) > 0;
    }

    /** The independent (X) parameter of a paired data C part, "STAGE" of "STAGE-FLOW" */
    public String getPairedDataX()
    {
        String c = _parts[2];
        int i = c.indexOf('-');
        return i < 0 ? c : c.substring(0, i);
    }

    /** The dependent (Y) parameter of a paired data C part, "FLOW" of "STAGE-FLOW" */
    public String getPairedDataY()
    {
        String c = _parts[2];
        int i = c.indexOf('-');
        return i < 0 ? "" : c.substring(i + 1);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DSSPathname && areSamePathnames(pathname(), ((DSSPathname)o).pathname(), false);
    }

    @Override
    public int hashCode()
    {
        return pathname().toUpperCase().hashCode();
    }

    @Override
    public Object clone()
    {
        // Object.clone keeps the class and the fields of subclasses (a file name, a record type)
        try {
            DSSPathname p = (DSSPathname)super.clone();
            p._parts = _parts.clone();
            return p;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ static

    /**
     * The six parts of a pathname, A to F, or null when it is not of the form
     * /A/B/C/D/E/F/ (leading and trailing blanks are ignored).
     */
    public static Vector parseDssPath(String pathname)
    {
        if (pathname == null) {
            return null;
        }
        String p = pathname.trim();
        if (p.length() < 7 || p.charAt(0) != '/' || p.charAt(p.length() - 1) != '/') {
            return null;
        }
        String[] s = p.substring(1, p.length() - 1).split("/", -1);
        if (s.length != 6) {
            return null;
        }
        Vector v = new Vector(6);
        for (int i = 0; i < 6; i++) {
            v.add(s[i]);
        }
        return v;
    }

    /**
     * Finds where each part starts: positions[i] is the index of the first character
     * of part i+1 (A = 0) and positions[6] is the length of the pathname plus one, so
     * part i runs from positions[i] to positions[i+1] - 2.
     * @return 0, or -1 when the pathname does not have seven slashes
     */
    public static int parsePathname(String pathname, int[] positions)
    {
        if (pathname == null) {
            return -1;
        }
        int count = 0;
        // a database time series id has its six parts between dots: Location.Parameter.Type....
        char mark = !pathname.startsWith("/") && pathname.split("\\.", -1).length == 6 ? '.' : '/';
        if (mark == '.') {
            positions[count++] = 0;
            pathname = pathname + ".";
        }
        for (int i = 0; i < pathname.length() && count < 7; i++) {
            if (pathname.charAt(i) == mark) {
                if (count < positions.length) {
                    positions[count] = i + 1;
                }
                count++;
            }
        }
        if (count != 7 || pathname.charAt(0) != mark && mark == '/') {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = 0;
            }
            return -1;
        }
        return 0;
    }

    /** True when two pathnames are the same, with or without regard to case */
    public static boolean areSamePathnames(String first, String second, boolean caseSensitive)
    {
        if (first == null || second == null) {
            return first == second;
        }
        String a = first.trim();
        String b = second.trim();
        return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    /** True when the F part marks a collection member, "C:000001|..." */
    public static boolean isaCollectionPath(String pathname)
    {
        Vector parts = parseDssPath(pathname);
        if (parts == null) {
            return false;
        }
        String f = (String)parts.get(5);
        return f.length() >= 9 && (f.charAt(0) == 'C' || f.charAt(0) == 'c') && f.charAt(1) == ':'
            && f.charAt(8) == '|' && f.substring(2, 8).matches("[0-9]{6}");
    }

    /** True when two collection members belong to the same collection */
    public static boolean isSameCollection(String first, String second)
    {
        if (!isaCollectionPath(first) || !isaCollectionPath(second)) {
            return false;
        }
        return areSamePathnames(stripCollection(first), stripCollection(second), false);
    }

    private static String stripCollection(String pathname)
    {
        DSSPathname p = new DSSPathname(pathname);
        p.setFPart(p.fPart().substring(9));
        return p.pathname();
    }

    /**
     * A time series id, location.parameter.type.interval.duration.version, for a
     * pathname: B, C, the kind of the data type (Inst, Ave, Total, Max, Min), E,
     * the duration (0 for instantaneous data, else E) and F.
     */
    public static String pathnameToTsId(String pathname, String dataType)
    {
        DSSPathname p = new DSSPathname(pathname);
        String type = dataType == null ? "" : dataType.toUpperCase();
        String kind;
        if (type.startsWith("PER-AVER")) {
            kind = "Ave";
        }
        else if (type.startsWith("PER-CUM")) {
            kind = "Total";
        }
        else if (type.startsWith("PER-MAX")) {
            kind = "Max";
        }
        else if (type.startsWith("PER-MIN")) {
            kind = "Min";
        }
        else {
            kind = "Inst";
        }
        String interval = p.ePart();
        if (interval.toUpperCase().startsWith("IR-")) {
            interval = "0";
        }
        String duration = kind.equals("Inst") ? "0" : interval;
        return p.bPart() + "." + p.cPart() + "." + kind + "." + interval + "." + duration + "."
            + p.fPart();
    }

    /**
     * A pathname for a time series id (see pathnameToTsId): //B/C//E/F/ with E made from
     * the minutes between values (0 gives IR-MONTH).
     */
    public static String tsIdToPathname(String tsId, int minutesBetweenValues)
    {
        String[] s = tsId == null ? new String[0] : tsId.split("\\.", 6);
        String b = s.length > 0 ? s[0] : "";
        String c = s.length > 1 ? s[1] : "";
        String f = s.length > 5 ? s[5] : "";
        String e;
        if (minutesBetweenValues <= 0) {
            e = "IR-MONTH";
        }
        else {
            e = HecTimeSeriesBase.getEPartFromInterval(minutesBetweenValues);
            if (e == null || e.length() == 0) {
                e = "IR-MONTH";
            }
        }
        return new DSSPathname("", b, c, "", e, f).pathname();
    }
}
