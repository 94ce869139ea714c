/*
 * Keeps every rating of a series in one record of type 220, with each rating's items under keys
 * prefixed "r" and its index ("r0x", "r0y0", "r0shiftStages", "r1effectiveDate"). A read walks the
 * indexes up from 0 and rebuilds one container per rating. A write builds the whole record in
 * memory and stores it with a single call.
 */
package hec.heclib.dss;

import hec.io.StreamRatingContainer;
import hec.io.StreamRatingSeriesContainer;

import java.io.IOException;

/**
 * Reads and writes a series of stream ratings of one location in one record (type 220),
 * each rating with its effective date, units, curves and shifts.
 */
public class HecStreamRatingSeries extends HecDataManager
{
    public static final int STREAM_RATING_SERIES = 220;

    public HecStreamRatingSeries()
    {
    }

    /** @return 0, or -1 when there is no such record */
    public int read(StreamRatingSeriesContainer rsc)
    {
        DssRecordStore s = store();
        try {
            DssRecordStore.Record r = s == null ? null : s.read(_pathname);
            // Returns -1 when there is no store, no record, or a record of another type.
            if (r == null || r.type != STREAM_RATING_SERIES) {
                return -1;
            }
            // Clears earlier ratings first, so the container ends up holding only what this record
            // holds.
            rsc.ratings.clear();
            rsc.fullName = r.pathname;
            rsc.fileName = _dssFileName;
            // Stops at the first index with no x array. For example, r0x and r1x present and r2x
            // absent give two ratings, so the indexes must run unbroken from 0.
            for (int i = 0; r.getDoubles("r" + i + "x") != null; i++) {
                String p = "r" + i;
                StreamRatingContainer rc = new StreamRatingContainer();
                rc.fullName = r.pathname;
                rc.fileName = _dssFileName;
                rc.effectiveDate = r.get(p + "effectiveDate");
                rc.xunits = r.get(p + "xunits");
                rc.yunits = r.get(p + "yunits");
                rc.xtype = r.get(p + "xtype");
                rc.ytype = r.get(p + "ytype");
                rc.xOrdinates = r.getDoubles(p + "x");
                rc.numberOrdinates = rc.xOrdinates.length;
                int curves = 0;
                // Counts the curves by probing y0, y1 and so on until one is absent.
                while (r.getDoubles(p + "y" + curves) != null) {
                    curves++;
                }
                rc.numberCurves = curves;
                rc.yOrdinates = new double[curves][];
                for (int j = 0; j < curves; j++) {
                    rc.yOrdinates[j] = r.getDoubles(p + "y" + j);
                }
                rc.shiftStages = r.getDoubles(p + "shiftStages");
                rc.shiftValues = r.getDoubles(p + "shiftValues");
                rc.numberShifts = rc.shiftStages == null ? 0 : rc.shiftStages.length;
                rsc.add(rc);
            }
            return 0;
        }
        catch (IOException e) {
            severeError(e, "read");
            return -1;
        }
    }

    /** Writes the ratings under the container's pathname (fullName); @return 0, or a negative status */
    public int write(StreamRatingSeriesContainer rsc)
    {
        if (rsc.fullName != null && rsc.fullName.length() > 0) {
            setPathname(rsc.fullName);
        }
        if (_dssFileName == null && rsc.fileName != null) {
            setDSSFileName(rsc.fileName);
        }
        DssRecordStore s = store();
        // Returns -1 when there is no store or the pathname has no parts.
        if (s == null || DssRecordStore.parts(_pathname) == null) {
            return -1;
        }
        DssRecordStore.Record r = new DssRecordStore.Record();
        r.pathname = _pathname;
        r.type = STREAM_RATING_SERIES;
        for (int i = 0; i < rsc.size(); i++) {
            StreamRatingContainer rc = rsc.get(i);
            String p = "r" + i;
            // Every x and y array is cut or zero-padded to n. For example, numberOrdinates 4 with
            // six x values keeps the first four.
            int n = rc.numberOrdinates > 0 ? rc.numberOrdinates : rc.xOrdinates.length;
            r.doubles.put(p + "x", java.util.Arrays.copyOf(rc.xOrdinates, n));
            // A null yOrdinates writes no curves, and reading that rating back gives numberCurves
            // 0.
            for (int j = 0; rc.yOrdinates != null && j < rc.yOrdinates.length; j++) {
                r.doubles.put(p + "y" + j, java.util.Arrays.copyOf(rc.yOrdinates[j], n));
            }
            // The shift count falls back as in a single rating, and the values are cut to the
            // stage count.
            int shifts = rc.numberShifts > 0 ? rc.numberShifts : rc.shiftStages == null ? 0 : rc.shiftStages.length;
            if (shifts > 0) {
                r.doubles.put(p + "shiftStages", java.util.Arrays.copyOf(rc.shiftStages, shifts));
                r.doubles.put(p + "shiftValues", java.util.Arrays.copyOf(rc.shiftValues, shifts));
            }
            r.put(p + "effectiveDate", rc.effectiveDate);
            r.put(p + "xunits", rc.xunits);
            r.put(p + "yunits", rc.yunits);
            r.put(p + "xtype", rc.xtype);
            r.put(p + "ytype", rc.ytype);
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
}
