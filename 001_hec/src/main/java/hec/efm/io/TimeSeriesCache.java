/*
 * Caches time series read from DSS files, keyed by file and pathname, in one lazily created shared
 * instance. readTimeSeries wraps its arguments in a Key and asks a Guava LoadingCache. On a miss,
 * the cache calls CacheLoaderImpl.load to read the series and turn bad DSS status codes into
 * exceptions. Repeated reads of the same key return the same container object, so changes made by
 * one caller are seen by the others. invalidateCache drops every entry so the next reads go back
 * to the files.
 */
package hec.efm.io;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.text.MessageFormat;
import java.util.Objects;

public class TimeSeriesCache {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from making
     * two instances.
     */
    static TimeSeriesCache mTimeSeriesCache = null;
    LoadingCache<Key, TimeSeriesContainer> mCache;

    public static synchronized TimeSeriesCache getInstance() {
        if(mTimeSeriesCache == null) {
            mTimeSeriesCache = new TimeSeriesCache();
        }
        return mTimeSeriesCache;
    }

    private  TimeSeriesCache(){
    // Beyond 200 entries the cache evicts some of them; 100 is only the initial table size.
    mCache = CacheBuilder.newBuilder()
                .maximumSize(200)
                .initialCapacity(100)
                .build(
                        new CacheLoaderImpl());
    }

    public void invalidateCache() {
        mCache.invalidateAll();
    }

    public TimeSeriesContainer readTimeSeries(File f, String timeSeriesPath) throws Exception {
        // File equality compares the abstract path, so the same file named by a relative and an
        // absolute path makes two keys and two reads.
        Key k = new Key();
        k.f = f;
        k.timeSeriesPath = timeSeriesPath;
        // Checked exceptions thrown by load, including the two thrown below, reach the caller
        // wrapped in ExecutionException.
        return mCache.get(k);
    }

    private class CacheLoaderImpl extends CacheLoader<Key, TimeSeriesContainer> {

        public CacheLoaderImpl() {
            super();
        }

        @Override
        public TimeSeriesContainer load(Key k) throws Exception {
            HecTimeSeries timeSeries = new HecTimeSeries();
            TimeSeriesContainer tsc = new TimeSeriesContainer();

            timeSeries.setPathname(k.timeSeriesPath);
            timeSeries.setDSSFileName(k.f.getAbsolutePath());
            timeSeries.setRetrieveAllTimes(true);
            int status = timeSeries.read(tsc, false);
            // The file is closed before the status is checked, so the error paths below do not
            // leave it open.
            timeSeries.close();
            // -3 means missing records, anything below is a severe DSS error
            if(status == -3) {
                String msg = "Missing time series records from\nFile: {0}\nPath: {1}\nDSS Error Code: {2}";
                MessageFormat mf = new MessageFormat(msg);
                msg = mf.format(new String[]{k.f.getAbsolutePath(), k.timeSeriesPath, Integer.toString(status)});
                throw new MissingRecordException(msg);
            }
            // Status values above -3 pass both checks, and the container is returned.
            if(status < -3) {
                String msg = "A severe DSS Error occurred when reading from\n File: {0}\nPath: {1}\nDSS Error Code: {2}";
                MessageFormat mf = new MessageFormat(msg);
                msg = mf.format(new String[]{k.f.getAbsolutePath(), k.timeSeriesPath, Integer.toString(status)});
                throw new SevereErrorException(msg);
            }
            // The series keeps the pathname it was asked for (no block date in the D part), the
            // name the legends show and match it by.
            tsc.fullName = k.timeSeriesPath;
            return tsc;
        }
    }

    private class Key {
        File f;
        String timeSeriesPath;

        @Override
        public int hashCode() {
            // Combines both fields, with null hashing as 0; equal keys hash alike because equals
            // compares the same two fields.
            int hash = 3;
            hash = 23 * hash + Objects.hashCode(this.f);
            hash = 23 * hash + Objects.hashCode(this.timeSeriesPath);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Key other = (Key) obj;
            if (!Objects.equals(this.f, other.f)) {
                return false;
            }
            if (!Objects.equals(this.timeSeriesPath, other.timeSeriesPath)) {
                return false;
            }
            return true;
        }                
    }

    public static class MissingRecordException extends Exception {
        public MissingRecordException(String msg) {
            super(msg);
        }
    }

    public static class SevereErrorException extends Exception {
        public SevereErrorException(String msg) {
            super(msg);
        }

    }
}
