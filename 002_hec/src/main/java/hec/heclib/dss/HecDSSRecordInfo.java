package hec.heclib.dss;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * What the file holds about a record: its type, when and by which program it was
 * written, its size and where it lies. Filled by the reads when a container's
 * otherInfo is one of these. Places are those of the record store's words
 * (DssRecordStore.words); it keeps no hash table, so tableHash and hashAddress stay 0.
 */
public class HecDSSRecordInfo implements Serializable {
    public String pathname = "";
    public int recordType;
    public String recordTypeDescription = "";
    public HecTime lastWrittenTime;
    public String programName;
    public int version;
    public boolean doubles;
    public int precision = -1;
    public boolean passwordProtected;
    public int numberData;
    public int spaceAllocated;
    public int sizeEachValue;
    public int sizeEachQuality;
    public int sizeEachInote;
    public int lengthCnotes;
    public long tableHash;
    public long hashCode;
    public long hashAddress;
    public long binLength;
    public long binAddress;
    public long infoLength;
    public long infoAddress;
    public long dataLength;
    public long dataAddress;

    /** A description of a record type */
    public static String describe(int recordType) {
        switch (recordType / 10) {
            case 10: return "Regular-interval time series";
            case 11: return "Irregular-interval time series";
            case 20: return "Paired data";
            case 21: return "Stream rating";
            case 22: return "Stream rating series";
            case 30: return "Text";
            case 42: return "Grid";
            case 60: return "File";
            default: return "Unknown";
        }
    }

    /** Sets the record's place in the store's words: hash, bin, info and data addresses and lengths */
    void place(DssRecordStore store) throws java.io.IOException {
        java.util.Map places = new java.util.HashMap();
        store.words(places);
        long[] p = (long[])places.get(pathname);
        if (p != null) {
            hashCode = p[0];
            binAddress = p[1];
            binLength = p[2];
            infoAddress = p[3];
            infoLength = p[4];
            dataAddress = p[5];
            dataLength = p[6];
        }
    }

    /** Fills from a stored record: its type, writing time and program, version and sizes */
    void set(DssRecordStore.Record r, int numberValues, boolean haveQuality) {
        pathname = r.pathname;
        recordType = r.type;
        recordTypeDescription = describe(r.type);
        lastWrittenTime = new HecTime();
        lastWrittenTime.setTimeInMillis(r.lastWritten);
        programName = r.get("program") == null ? "" : r.get("program");
        version = r.get("version") == null ? 1 : Integer.parseInt(r.get("version"));
        doubles = "true".equals(r.get("doubles"));
        precision = r.get("precision") == null ? -1 : Integer.parseInt(r.get("precision"));
        numberData = numberValues;
        spaceAllocated = numberValues;
        sizeEachValue = doubles ? 2 : 1;
        sizeEachQuality = haveQuality ? 1 : 0;
    }
}
