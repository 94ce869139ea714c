/*
 * Reads and writes one stage-flow rating by handing the curves to the paired-data read and store
 * of the parent class, plus a set of extra items: the effective date, supplemental info, a doubles
 * flag and the stage shifts. A read first fills the curves through the parent, then reads the same
 * pathname's record again to take the extra items.
 */
package hec.heclib.dss;

import hec.io.StreamRatingContainer;

/**
 * Reads and writes a stream rating: paired data of stage and flow (record type 210)
 * with the date it takes effect and the shifts applied to stages.
 */
public class HecStreamRating extends HecPairedData
{
    public static final int STREAM_RATING = 210;

    public HecStreamRating()
    {
    }

    /** @return 0, or -1 when there is no such record */
    public int read(StreamRatingContainer rc)
    {
        // A nonzero status from the parent read means no record, so nothing else is read.
        if (read((hec.io.PairedDataContainer)rc) != 0) {
            return -1;
        }
        try {
            DssRecordStore.Record r = store().read(_pathname);
            rc.effectiveDate = r.get("effectiveDate");
            rc.storedAsdoubles = "true".equals(r.get("doubles"));
            rc.shiftStages = r.getDoubles("shiftStages");
            rc.shiftValues = r.getDoubles("shiftValues");
            // Without stored shift stages the count is 0 and both shift arrays stay null.
            rc.numberShifts = rc.shiftStages == null ? 0 : rc.shiftStages.length;
            return 0;
        }
        catch (java.io.IOException e) {
            severeError(e, "read");
            return -1;
        }
    }

    /** Writes a rating under its pathname (fullName); @return 0, or a negative status */
    public int write(StreamRatingContainer rc)
    {
        // An empty or null fullName keeps the pathname already set.
        if (rc.fullName != null && rc.fullName.length() > 0) {
            setPathname(rc.fullName);
        }
        if (_dssFileName == null && rc.fileName != null) {
            setDSSFileName(rc.fileName);
        }
        setXType(rc.xtype);
        setYType(rc.ytype);
        setXUnits(rc.xunits);
        setYUnits(rc.yunits);
        setLabels(rc.labels == null ? null : new java.util.Vector(java.util.Arrays.asList(rc.labels)));
        // Only turns storing as doubles on; a false flag leaves an earlier setting as it is.
        if (rc.storedAsdoubles) {
            _storeDoubles = true;
        }
        DssRecordStore.Record extra = new DssRecordStore.Record();
        extra.type = STREAM_RATING;
        extra.put("effectiveDate", rc.effectiveDate);
        extra.put("supplementalInfo", rc.supplementalInfo);
        extra.put("doubles", String.valueOf(_storeDoubles));
        // Takes numberShifts when it is positive, else the length of shiftStages. For example, 0
        // and three stages give 3. copyOf trims longer arrays and pads shorter ones with 0.0, and
        // shiftValues is cut to the same count as the stages.
        int shifts = rc.numberShifts > 0 ? rc.numberShifts : rc.shiftStages == null ? 0 : rc.shiftStages.length;
        if (shifts > 0) {
            extra.doubles.put("shiftStages", java.util.Arrays.copyOf(rc.shiftStages, shifts));
            extra.doubles.put("shiftValues", java.util.Arrays.copyOf(rc.shiftValues, shifts));
        }
        // Uses the same fallback for ordinates and curves: the stated counts when positive, else
        // the array lengths.
        int n = rc.numberOrdinates > 0 ? rc.numberOrdinates : rc.xOrdinates == null ? 0 : rc.xOrdinates.length;
        int curves = rc.numberCurves > 0 ? rc.numberCurves : rc.yOrdinates == null ? 0 : rc.yOrdinates.length;
        return store(rc.xOrdinates, rc.yOrdinates, n, curves, extra);
    }
}
