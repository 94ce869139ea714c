package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes a time series in a DSS file. The series is kept in record blocks
 * (one per day, month, year... as its E part sets); a read gathers the values of the
 * time window from every block it covers. Times are minutes from the start of
 * 31 Dec 1899; a missing value is -Float.MAX_VALUE.
 */
public class HecTimeSeries extends HecTimeSeriesBase
{
    protected boolean _retrieveAllTimes;
    protected boolean _readPrevious;
    protected boolean _readSubsequent;
    /** Regular data: 0 replace all, 1 fill only missing values, 3 and 4 keep old where new are missing */
    protected int _regularStorePlan;
    /** Irregular data: 0 merge with the values there, 1 replace those in the span written */
    protected int _irregularInFlag;
    protected int _compressionMethod;

    protected String _units;
    protected String _type;
    protected String _supplementalInfo;
    protected int _numberValues;

    public HecTimeSeries()
    {
    }

    public void setRetrieveAllTimes(boolean all)
    {
        _retrieveAllTimes = all;
    }

    /** For irregular data: also read the last value before and first after the window */
    public void setReadPreviousSubsquent(boolean previous, boolean subsequent)
    {
        _readPrevious = previous;
        _readSubsequent = subsequent;
    }

    public void setRegularIntervalStorePlan(int plan)
    {
        _regularStorePlan = plan;
    }

    public void setIrregularIntervalInFlag(int flag)
    {
        _irregularInFlag = flag;
    }

    /** Sets the compression kept with the records written (method 0 for none) */
    public void setDataCompression(int method, double baseValue, boolean setBase,
        boolean highValue, int precision)
    {
        _compressionMethod = method;
    }

    public int numberValues()
    {
        return _numberValues;
    }

    public String units()
    {
        if (_units == null) {
            readHeader();
        }
        return _units;
    }

    public String type()
    {
        if (_type == null) {
            readHeader();
        }
        return _type;
    }

    public String getSupplementalInfo()
    {
        if (_units == null) {
            readHeader();
        }
        return _supplementalInfo;
    }

    private void readHeader()
    {
        Data d = readData(Integer.MIN_VALUE, Integer.MAX_VALUE, false, false);
        if (d != null) {
            takeHeader(d.header);
        }
    }

    private void takeHeader(Map header)
    {
        _units = (String)header.get("units");
        _type = (String)header.get("type");
        _supplementalInfo = (String)header.get("supplementalInfo");
    }

    // ------------------------------------------------------------ read

    /** What a read found */
    static class Data
    {
        int[] times;
        double[] values;
        int[] quality;
        Map header;
        int type;
    }

    /**
     * The window in minutes: the one set; else the blocks the D part names ("01JAN2000", or
     * "01JAN2000 - 01MAR2000" from the first block through the last); else all times.
     */
    private int[] window()
    {
        int[] all = {Integer.MIN_VALUE, Integer.MAX_VALUE};
        if (_retrieveAllTimes) {
            return all;
        }
        if (_startTime.isDefined() && _endTime.isDefined()) {
            return new int[] {_startTime.getMinutes(), _endTime.getMinutes()};
        }
        DSSPathname path = new DSSPathname(_pathname);
        String[] d = path.dPart().split(" - ");
        int block = DssRecordStore.blockSize(path.ePart());
        HecTime first = new HecTime();
        HecTime last = new HecTime();
        if (block == 0 || first.setDate(d[0].trim()) != 0 || last.setDate(d[d.length - 1].trim()) != 0) {
            return all;
        }
        int start = DssRecordStore.blockStart(first.julian() * 1440 + 1, block);
        int end = DssRecordStore.nextBlock(DssRecordStore.blockStart(last.julian() * 1440 + 1, block), block);
        return new int[] {start * 1440 + 1, end * 1440};
    }

    /**
     * Reads the values between two times. Regular data come at every interval of the
     * window (missing where nothing is stored); irregular data as stored, with the value
     * before and after the window when asked for.
     * @return null when the file holds no such series
     */
    Data readData(int start, int end, boolean previous, boolean subsequent)
    {
        DssRecordStore s = store();
        if (s == null) {
            return null;
        }
        int interval = getIntervalFromEPart(new DSSPathname(_pathname).ePart());
        boolean extend = interval == 0 && (previous || subsequent);
        Object[] r = new Object[5];
        try {
            int status = s.readTimeSeries(_pathname, extend ? Integer.MIN_VALUE : start,
                extend ? Integer.MAX_VALUE : end, r);
            if (status != 0) {
                return null;
            }
        }
        catch (IOException e) {
            severeError(e, "read");
            return null;
        }
        Data d = new Data();
        d.times = (int[])r[0];
        d.values = (double[])r[1];
        d.quality = (int[])r[2];
        d.header = (Map)r[3];
        d.type = ((Integer)r[4]).intValue();
        if (extend) {
            int first = 0;
            while (first < d.times.length && d.times[first] < start) {
                first++;
            }
            int last = d.times.length - 1;
            while (last >= 0 && d.times[last] > end) {
                last--;
            }
            if (previous && first > 0) {
                first--;
            }
            if (subsequent && last < d.times.length - 1) {
                last++;
            }
            select(d, first, last);
        }
        else if (interval > 0 && d.times.length > 0) {
            fillRegular(d, interval, start, end);
        }
        return d;
    }

    private static void select(Data d, int first, int last)
    {
        int n = Math.max(0, last - first + 1);
        int[] t = new int[n];
        double[] v = new double[n];
        int[] q = d.quality == null ? null : new int[n];
        for (int i = 0; i < n; i++) {
            t[i] = d.times[first + i];
            v[i] = d.values[first + i];
            if (q != null) {
                q[i] = d.quality[first + i];
            }
        }
        d.times = t;
        d.values = v;
        d.quality = q;
    }

    /** Puts regular data on every interval time of the window, missing where none is stored */
    private static void fillRegular(Data d, int interval, int start, int end)
    {
        int from = start == Integer.MIN_VALUE ? d.times[0] : start;
        int to = end == Integer.MAX_VALUE ? d.times[d.times.length - 1] : end;
        HecTime t = new HecTime();
        t.set(d.times[0]);
        while (t.getMinutes() > from) {
            t.increment(-1, interval);
        }
        if (t.getMinutes() < from) {
            t.increment(1, interval);
        }
        Map stored = new LinkedHashMap();
        for (int i = 0; i < d.times.length; i++) {
            stored.put(Integer.valueOf(d.times[i]), Integer.valueOf(i));
        }
        List times = new ArrayList();
        for (; t.getMinutes() <= to; t.increment(1, interval)) {
            times.add(Integer.valueOf(t.getMinutes()));
        }
        int n = times.size();
        int[] nt = new int[n];
        double[] nv = new double[n];
        int[] nq = d.quality == null ? null : new int[n];
        for (int i = 0; i < n; i++) {
            nt[i] = ((Integer)times.get(i)).intValue();
            Integer at = (Integer)stored.get(times.get(i));
            nv[i] = at == null ? DataContainer.UNDEFINED_DOUBLE : d.values[at.intValue()];
            if (nq != null && at != null) {
                nq[i] = d.quality[at.intValue()];
            }
        }
        d.times = nt;
        d.values = nv;
        d.quality = nq;
    }

    private Data readWindow()
    {
        int[] w = window();
        Data d = readData(w[0], w[1], _readPrevious, _readSubsequent);
        if (d == null) {
            _numberValues = 0;
            return null;
        }
        _numberValues = d.times.length;
        takeHeader(d.header);
        return d;
    }

    /** Reads the values of the window; @return the number read, or -1 when there is no such data */
    public int read(doubleArrayContainer values)
    {
        Data d = readWindow();
        if (d == null) {
            return -1;
        }
        values.set(d.values);
        return d.values.length;
    }

    /** Reads the times and values of the window; @return the number read, or -1 when there is no such data */
    public int read(intArrayContainer times, doubleArrayContainer values)
    {
        Data d = readWindow();
        if (d == null) {
            return -1;
        }
        times.set(d.times);
        values.set(d.values);
        return d.times.length;
    }

    /** Reads the times of the window; @return the number read, or -1 when there is no such data */
    public int getTimes(intArrayContainer times)
    {
        Data d = readWindow();
        if (d == null) {
            return -1;
        }
        times.set(d.times);
        return d.times.length;
    }

    /**
     * Reads the window into a container: times, values, quality, units, type, interval
     * (0 for irregular data), the pathname parts and the header items kept with the data.
     * The container keeps the pathname read, its D part the first block's date when it names none.
     * A container's time zone is kept when the data name none.
     * @param removeMissing true to drop missing values
     * @return 0, or -1 when there is no such data
     */
    public int read(TimeSeriesContainer tsc, boolean removeMissing)
    {
        Data d = readWindow();
        if (d == null) {
            tsc.numberValues = 0;
            return -1;
        }
        DSSPathname path = new DSSPathname(_pathname);
        tsc.times = d.times;
        tsc.values = d.values;
        tsc.quality = d.quality;
        tsc.numberValues = d.times.length;
        tsc.interval = Math.max(0, getIntervalFromEPart(path.ePart()));
        tsc.startTime = d.times.length > 0 ? d.times[0] : HecTime.UNDEFINED_TIME;
        tsc.endTime = d.times.length > 0 ? d.times[d.times.length - 1] : HecTime.UNDEFINED_TIME;
        tsc.units = _units == null ? "" : _units;
        tsc.type = _type == null ? "" : _type;
        tsc.fileName = _dssFileName;
        if (d.times.length > 0 && (path.dPart().length() == 0 || path.dPart().contains(" - "))) {
            int block = DssRecordStore.blockStart(d.times[0], DssRecordStore.blockSize(path.ePart()));
            HecTime t = new HecTime();
            t.setJulian(block);
            path.setDPart(t.date(104));
        }
        tsc.fullName = path.pathname();
        tsc.watershed = path.aPart();
        tsc.location = path.bPart();
        tsc.parameter = path.cPart();
        tsc.version = path.fPart();
        tsc.supplementalInfo = _supplementalInfo;
        tsc.storedAsdoubles = "true".equals(d.header.get("doubles"));
        String p = (String)d.header.get("precision");
        tsc.precision = p == null ? -1 : Integer.parseInt(p);
        if (d.header.get("coordinateSystem") != null) {
            tsc.xOrdinate = Double.parseDouble((String)d.header.get("xOrdinate"));
            tsc.yOrdinate = Double.parseDouble((String)d.header.get("yOrdinate"));
            tsc.zOrdinate = Double.parseDouble((String)d.header.get("zOrdinate"));
            tsc.coordinateSystem = Integer.parseInt((String)d.header.get("coordinateSystem"));
            tsc.coordinateID = Integer.parseInt((String)d.header.get("coordinateID"));
            tsc.horizontalUnits = Integer.parseInt((String)d.header.get("horizontalUnits"));
            tsc.horizontalDatum = Integer.parseInt((String)d.header.get("horizontalDatum"));
        }
        String zone = (String)d.header.get("timeZoneID");
        if (zone != null) {
            tsc.timeZoneID = zone;
            String offset = (String)d.header.get("timeZoneRawOffset");
            tsc.timeZoneRawOffset = offset == null ? 0 : Integer.parseInt(offset);
        }
        if (tsc.otherInfo instanceof HecDSSRecordInfo) {
            try {
                String first = firstBlock(_pathname);
                DssRecordStore.Record r = first == null ? null : store().read(first);
                if (r != null) {
                    ((HecDSSRecordInfo)tsc.otherInfo).set(r, d.times.length, d.quality != null);
                    ((HecDSSRecordInfo)tsc.otherInfo).place(store());
                }
            }
            catch (IOException e) {
                severeError(e, "read");
            }
        }
        if (removeMissing) {
            tsc.removeAllMissing();
        }
        return 0;
    }

    // ------------------------------------------------------------ write

    /**
     * Writes a container's values under its pathname (fullName), or the one set. Regular
     * data without times are placed from startTime at the E part's interval.
     * @return 0, or a negative status
     */
    public int write(TimeSeriesContainer tsc)
    {
        if (tsc.fullName != null && tsc.fullName.length() > 0) {
            setPathname(tsc.fullName);
        }
        if (_dssFileName == null && tsc.fileName != null) {
            setDSSFileName(tsc.fileName);
        }
        DssRecordStore s = store();
        DSSPathname path = new DSSPathname(_pathname);
        int interval = getIntervalFromEPart(path.ePart());
        if (s == null || interval < 0 || tsc.values == null) {
            return -1;
        }
        int n = tsc.numberValues > 0 ? Math.min(tsc.numberValues, tsc.values.length) : tsc.values.length;
        int[] times = new int[n];
        if (tsc.times != null && tsc.times.length >= n) {
            System.arraycopy(tsc.times, 0, times, 0, n);
        }
        else if (interval > 0) {
            HecTime t = new HecTime();
            t.set(tsc.startTime);
            for (int i = 0; i < n; i++, t.increment(1, interval)) {
                times[i] = t.getMinutes();
            }
        }
        else {
            return -1;
        }
        double[] values = new double[n];
        System.arraycopy(tsc.values, 0, values, 0, n);
        int[] quality = null;
        if (tsc.quality != null && tsc.quality.length >= n) {
            quality = new int[n];
            System.arraycopy(tsc.quality, 0, quality, 0, n);
        }
        if (interval > 0 && _regularStorePlan == 1 && n > 0) {
            Data old = readData(times[0], times[n - 1], false, false);
            for (int i = 0; old != null && i < old.times.length; i++) {
                int at = java.util.Arrays.binarySearch(times, old.times[i]);
                if (at >= 0 && !TimeSeriesContainer.isMissing(old.values[i])) {
                    values[at] = old.values[i];
                }
            }
        }
        Map header = new LinkedHashMap();
        put(header, "units", tsc.units);
        put(header, "type", tsc.type);
        put(header, "supplementalInfo", tsc.supplementalInfo);
        put(header, "timeZoneID", tsc.timeZoneID);
        if (tsc.coordinateSystem != 0) {
            header.put("xOrdinate", String.valueOf(tsc.xOrdinate));
            header.put("yOrdinate", String.valueOf(tsc.yOrdinate));
            header.put("zOrdinate", String.valueOf(tsc.zOrdinate));
            header.put("coordinateSystem", String.valueOf(tsc.coordinateSystem));
            header.put("coordinateID", String.valueOf(tsc.coordinateID));
            header.put("horizontalUnits", String.valueOf(tsc.horizontalUnits));
            header.put("horizontalDatum", String.valueOf(tsc.horizontalDatum));
        }
        if (tsc.timeZoneID != null) {
            header.put("timeZoneRawOffset", String.valueOf(tsc.timeZoneRawOffset));
        }
        header.put("precision", String.valueOf(tsc.precision));
        header.put("doubles", String.valueOf(tsc.storedAsdoubles));
        header.put("compression", String.valueOf(_compressionMethod));
        int type = (interval > 0 ? REGULAR_TIME_SERIES : IRREGULAR_TIME_SERIES)
            + (tsc.storedAsdoubles ? 5 : 0);
        boolean replaceSpan = interval == 0 && _irregularInFlag == 1;
        boolean skipMissing = interval > 0 && (_regularStorePlan == 3 || _regularStorePlan == 4);
        try {
            int status = s.writeTimeSeries(_pathname, times, values, quality, header, type,
                replaceSpan, skipMissing);
            if (status == 0) {
                _units = tsc.units;
                _type = tsc.type;
                _supplementalInfo = tsc.supplementalInfo;
                _numberValues = n;
            }
            return status;
        }
        catch (IOException e) {
            severeError(e, "write");
            return DssRecordStore.STATUS_ERROR;
        }
    }

    static void put(Map header, String key, String value)
    {
        if (value != null) {
            header.put(key, value);
        }
    }
}
