/*
 * Reads and writes paired data records through the file's record store: the X ordinates go under
 * "x", each curve under "y0", "y1" and so on, and the types, units and labels ("label0",
 * "label1"...) go in as header items. Every read goes through readRecord, which accepts only a
 * record of type 200 to 299 that has an "x" array. It also refreshes this object's types, units
 * and labels, so after a good read they describe that record. Every write ends in store, which
 * trims each array to n ordinates and writes them with the object's current types, units and
 * labels, so set those before writing.
 */
package hec.heclib.dss;

import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.doubleArrayContainer;
import hec.io.PairedDataContainer;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads and writes a paired data record: one set of X ordinates and one or more curves
 * of Y ordinates, with their types ("UNT", "LOG"...), units and curve labels. The C part
 * names the two parameters, as "STAGE-FLOW".
 */
public class HecPairedData extends HecDataManager
{
    protected String _xType = "";
    protected String _yType = "";
    protected String _xUnits = "";
    protected String _yUnits = "";
    protected Vector _labels = new Vector();
    /**
     * Decides whether store writes type 205 at full precision or type 200 at float precision, and
     * applies to every later write.
     */
    protected boolean _storeDoubles;

    public HecPairedData()
    {
    }

    public void setXType(String type) { _xType = type == null ? "" : type; }
    public void setYType(String type) { _yType = type == null ? "" : type; }
    public void setXUnits(String units) { _xUnits = units == null ? "" : units; }
    public void setYUnits(String units) { _yUnits = units == null ? "" : units; }
    public String typeX() { return _xType; }
    public String typeY() { return _yType; }
    public String unitsX() { return _xUnits; }
    public String unitsY() { return _yUnits; }

    /** The labels of the curves last read or set */
    public Vector labels()
    {
        return _labels;
    }

    /** Sets the label of a single curve */
    public void setLabel(String label)
    {
        // A new Vector is made rather than the old one cleared, so a Vector returned earlier by
        // labels() keeps its content; a null label leaves no labels.
        _labels = new Vector();
        if (label != null) {
            _labels.add(label);
        }
    }

    public void setLabels(Vector labels)
    {
        // Copied, so later changes to the caller's Vector don't change the labels written.
        _labels = labels == null ? new Vector() : new Vector(labels);
    }

    /** Keeps the ordinates as doubles (else they are kept at float precision) */
    public void setStoreDoubles(boolean doubles)
    {
        _storeDoubles = doubles;
    }

    /** True when the pathname is a paired data record of the file */
    public boolean checkRead()
    {
        int type = recordType(_pathname);
        return type >= 200 && type < 300;
    }

    // ------------------------------------------------------------ read

    private DssRecordStore.Record readRecord()
    {
        DssRecordStore s = store();
        if (s == null) {
            return null;
        }
        try {
            DssRecordStore.Record r = s.read(_pathname);
            // A record of paired type with no "x" array counts as absent, so callers can rely on
            // the X ordinates being there.
            if (r == null || r.type < 200 || r.type >= 300 || r.getDoubles("x") == null) {
                return null;
            }
            _xType = value(r.get("xtype"));
            _yType = value(r.get("ytype"));
            _xUnits = value(r.get("xunits"));
            _yUnits = value(r.get("yunits"));
            _labels = new Vector();
            // Labels are read in index order up to the first missing one, so "label0", "label1"
            // and "label3" give two labels.
            for (int i = 0; r.get("label" + i) != null; i++) {
                _labels.add(r.get("label" + i));
            }
            return r;
        }
        catch (IOException e) {
            severeError(e, "read");
            return null;
        }
    }

    private static String value(String s)
    {
        return s == null ? "" : s;
    }

    private static int numberCurves(DssRecordStore.Record r)
    {
        int n = 0;
        // Curves are counted the same way: the first missing "y" array ends the count, and store
        // always writes them without gaps from "y0".
        while (r.getDoubles("y" + n) != null) {
            n++;
        }
        return n;
    }

    /**
     * Reads the X ordinates and the curves (a doubleArrayContainer each, added to yCurves).
     * @return 0, or -1 when there is no such record
     */
    public int read(doubleArrayContainer xOrdinates, Vector yCurves)
    {
        DssRecordStore.Record r = readRecord();
        if (r == null) {
            return -1;
        }
        xOrdinates.set(r.getDoubles("x"));
        int n = numberCurves(r);
        for (int i = 0; i < n; i++) {
            yCurves.add(new doubleArrayContainer(r.getDoubles("y" + i)));
        }
        return 0;
    }

    /** Reads the record into a container; @return 0, or -1 when there is no such record */
    public int read(PairedDataContainer pdc)
    {
        DssRecordStore.Record r = readRecord();
        if (r == null) {
            // On failure only numberOrdinates is reset to 0, so the container reads as empty while
            // its other fields keep their old values.
            pdc.numberOrdinates = 0;
            return -1;
        }
        DSSPathname path = new DSSPathname(_pathname);
        pdc.xOrdinates = r.getDoubles("x");
        pdc.numberOrdinates = pdc.xOrdinates.length;
        pdc.numberCurves = numberCurves(r);
        pdc.yOrdinates = new double[pdc.numberCurves][];
        for (int i = 0; i < pdc.numberCurves; i++) {
            pdc.yOrdinates[i] = r.getDoubles("y" + i);
        }
        pdc.labels = (String[])_labels.toArray(new String[_labels.size()]);
        pdc.labelsUsed = _labels.size() > 0;
        pdc.xparameter = path.getPairedDataX();
        pdc.yparameter = path.getPairedDataY();
        pdc.xtype = _xType;
        pdc.ytype = _yType;
        pdc.xunits = _xUnits;
        pdc.yunits = _yUnits;
        // Only type 205, which store writes when doubles are kept, reads back as stored as
        // doubles.
        pdc.storedAsdoubles = r.type == 205;
        pdc.fullName = path.pathname();
        pdc.fileName = _dssFileName;
        pdc.watershed = path.aPart();
        pdc.location = path.bPart();
        pdc.version = path.fPart();
        pdc.supplementalInfo = r.get("supplementalInfo");
        if (pdc.otherInfo instanceof HecDSSRecordInfo) {
            ((HecDSSRecordInfo)pdc.otherInfo).set(r, pdc.numberOrdinates * (pdc.numberCurves + 1), false);
            try {
                ((HecDSSRecordInfo)pdc.otherInfo).place(store());
            }
            catch (java.io.IOException e) {
                severeError(e, "read");
            }
        }
        return 0;
    }

    // ------------------------------------------------------------ write

    /** Writes a container under its pathname (fullName); @return 0, or a negative status */
    public int write(PairedDataContainer pdc)
    {
        if (pdc.fullName != null && pdc.fullName.length() > 0) {
            setPathname(pdc.fullName);
        }
        // The container's file name is used only when no file is set yet, so a file already set
        // wins.
        if (_dssFileName == null && pdc.fileName != null) {
            setDSSFileName(pdc.fileName);
        }
        setXType(pdc.xtype);
        setYType(pdc.ytype);
        setXUnits(pdc.xunits);
        setYUnits(pdc.yunits);
        Vector labels = new Vector();
        for (int i = 0; pdc.labels != null && i < pdc.labels.length; i++) {
            labels.add(pdc.labels[i]);
        }
        setLabels(labels);
        // The container can turn double storage on, but a false flag leaves an earlier setting in
        // place.
        if (pdc.storedAsdoubles) {
            _storeDoubles = true;
        }
        // A positive count in the container wins over the array lengths, and 0 or less falls back
        // to them: numberOrdinates 0 with 12 X values writes 12 ordinates; curves are counted the
        // same way.
        int n = pdc.numberOrdinates > 0 ? pdc.numberOrdinates
            : pdc.xOrdinates == null ? 0 : pdc.xOrdinates.length;
        int curves = pdc.numberCurves > 0 ? pdc.numberCurves
            : pdc.yOrdinates == null ? 0 : pdc.yOrdinates.length;
        DssRecordStore.Record extra = new DssRecordStore.Record();
        // The supplemental information reaches the record as a header item of the extra record,
        // which store merges in.
        extra.put("supplementalInfo", pdc.supplementalInfo);
        return store(pdc.xOrdinates, pdc.yOrdinates, n, curves, extra);
    }

    public int write(double[] x, double[] y, int numberOrdinates, boolean writeToDisk)
    {
        return store(x, new double[][] {y}, numberOrdinates, 1, null);
    }

    public int write(double[] x, double[][] y, int numberOrdinates, int numberCurves,
        boolean writeToDisk)
    {
        return store(x, y, numberOrdinates, numberCurves, null);
    }

    /** The curves may be double[], doubleArrayContainer or HecDoubleArray */
    public int write(double[] x, Vector y, int numberOrdinates, boolean writeToDisk)
    {
        double[][] curves = new double[y.size()][];
        for (int i = 0; i < curves.length; i++) {
            Object o = y.get(i);
            // Each curve is unwrapped by its class, and anything else is cast to double[], which
            // throws ClassCastException for any other type.
            curves[i] = o instanceof doubleArrayContainer ? ((doubleArrayContainer)o).array
                : o instanceof HecDoubleArray ? ((HecDoubleArray)o).get() : (double[])o;
        }
        return store(x, curves, numberOrdinates, curves.length, null);
    }

    public int write(HecDoubleArray x, Vector y, boolean writeToDisk)
    {
        // The number of ordinates is taken from the length of X.
        return write(x.get(), y, x.length(), writeToDisk);
    }

    public int write(HecDoubleArray x, HecDoubleArray y, boolean writeToDisk)
    {
        return store(x.get(), new double[][] {y.get()}, x.length(), 1, null);
    }

    /**
     * Writes the record; the header items and arrays of extra (may be null) are added, and
     * its type, when set, is the record's.
     */
    protected int store(double[] x, double[][] y, int n, int curves, DssRecordStore.Record extra)
    {
        DssRecordStore s = store();
        // A count larger than its arrays makes the write fail, while a smaller one only trims
        // them: n = 5 with 8 X values writes the first 5.
        if (s == null || x == null || y == null || n > x.length || curves > y.length) {
            return -1;
        }
        DssRecordStore.Record r = new DssRecordStore.Record();
        r.pathname = _pathname;
        r.type = _storeDoubles ? 205 : PAIRED_DATA;
        r.doubles.put("x", ordinates(x, n));
        for (int i = 0; i < curves; i++) {
            // A null or short curve ends the write with -1 before anything reaches the store,
            // because the record is written only after this loop.
            if (y[i] == null || y[i].length < n) {
                return -1;
            }
            r.doubles.put("y" + i, ordinates(y[i], n));
        }
        r.put("xtype", _xType);
        r.put("ytype", _yType);
        r.put("xunits", _xUnits);
        r.put("yunits", _yUnits);
        if (extra != null) {
            // The extra items go in after the types and units, so an extra item with the same key
            // replaces them, and a nonzero extra type replaces 200 or 205.
            r.header.putAll(extra.header);
            r.doubles.putAll(extra.doubles);
            r.type = extra.type == 0 ? r.type : extra.type;
        }
        // Labels are put last, so they replace any label keys from extra; String.valueOf stores a
        // non-String label as its text and a null one as "null".
        for (int i = 0; i < _labels.size(); i++) {
            r.put("label" + i, String.valueOf(_labels.get(i)));
        }
        try {
            s.write(r);
            return 0;
        }
        catch (IOException e) {
            severeError(e, "write");
            return DssRecordStore.STATUS_ERROR;
        }
    }

    /** The first n ordinates, at float precision unless doubles are kept */
    private double[] ordinates(double[] a, int n)
    {
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting through float rounds each value to float precision: 0.1 is stored as
            // 0.10000000149011612.
            o[i] = _storeDoubles ? a[i] : (double)(float)a[i];
        }
        return o;
    }
}
