package hec.heclib.dss;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The pathnames of one time series that differ only by their D part (its record
 * blocks), shown as one nominal pathname whose D part is the span,
 * "/A/B/C/01JAN2000 - 01FEB2000/1HOUR/F/". It may instead be a collection of
 * condensed references.
 */
public class CondensedReference implements Serializable
{
    protected String[] pathnameList;
    protected String nominalPathname;
    protected Vector collection;

    public CondensedReference()
    {
    }

    public CondensedReference(String nominalPath)
    {
        nominalPathname = nominalPath;
    }

    /** Adds the first number pathnames of an array to those held */
    public void setPathnameArray(String[] paths, int number)
    {
        int old = pathnameList == null ? 0 : pathnameList.length;
        String[] list = new String[old + number];
        if (old > 0) {
            System.arraycopy(pathnameList, 0, list, 0, old);
        }
        System.arraycopy(paths, 0, list, old, number);
        pathnameList = list;
        if (nominalPathname == null && list.length > 0) {
            nominalPathname = list[0];
        }
    }

    /** Every pathname (of every member, for a collection) */
    public String[] getPathnameList()
    {
        if (collection == null) {
            return pathnameList == null ? new String[0] : pathnameList;
        }
        List all = new ArrayList();
        for (int i = 0; i < collection.size(); i++) {
            all.addAll(Arrays.asList(((CondensedReference)collection.get(i)).getPathnameList()));
        }
        return (String[])all.toArray(new String[all.size()]);
    }

    public int size()
    {
        return getPathnameList().length;
    }

    public String getPathname(int i)
    {
        String[] list = getPathnameList();
        return i >= 0 && i < list.length ? list[i] : null;
    }

    public String getFirstPathname()
    {
        return getPathname(0);
    }

    public String getLastPathname()
    {
        return getPathname(size() - 1);
    }

    /** Removes a pathname (not of a collection); @return false when there is none at i */
    public boolean removePathname(int i)
    {
        if (collection != null || pathnameList == null || i < 0 || i >= pathnameList.length) {
            return false;
        }
        List list = new ArrayList(Arrays.asList(pathnameList));
        list.remove(i);
        pathnameList = (String[])list.toArray(new String[list.size()]);
        return true;
    }

    public String getNominalPathname()
    {
        if (nominalPathname == null && collection != null && collection.size() > 0) {
            return ((CondensedReference)collection.get(0)).getNominalPathname();
        }
        return nominalPathname;
    }

    public boolean isaCollection()
    {
        return collection != null;
    }

    public Vector getCollection()
    {
        return collection;
    }

    /** Makes this a collection of the condensed references in a vector (copied) */
    public void setCollection(Vector references)
    {
        collection = references == null ? null : new Vector(references);
    }

    /**
     * Adds pathnames (as setPathnameArray) and makes the nominal pathname: for a time series
     * whose D parts are dates, the D part becomes the span of the data (from the file when
     * queryTimes is set) or else the first to the last D part.
     */
    public void complete(HecDataManager dataManager, String[] paths, int number, boolean queryTimes)
    {
        if (number > 0) {
            setPathnameArray(paths, number);
        }
        if (pathnameList == null || pathnameList.length == 0) {
            return;
        }
        DSSPathname first = new DSSPathname(getFirstPathname());
        DSSPathname last = new DSSPathname(getLastPathname());
        nominalPathname = first.pathname();
        if (first.dPart().length() != 9 || HecTimeSeriesBase.getIntervalFromEPart(first.ePart()) < 0) {
            return;
        }
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        if (queryTimes && dataManager != null) {
            getPathnameTimes(dataManager, start, end);
        }
        if (start.isDefined() && end.isDefined()) {
            first.setDPart(start.date(4) + " - " + end.date(4));
        }
        else if (size() > 1) {
            first.setDPart(first.dPart() + " - " + last.dPart());
        }
        nominalPathname = first.pathname();
    }

    /**
     * Makes the list of block pathnames the nominal pathname's D part span covers, keeping
     * only those in the file when checkPathnames is set.
     */
    public void generatePathnameList(HecDataManager dataManager, boolean checkPathnames)
    {
        DSSPathname nominal = new DSSPathname(getNominalPathname());
        String d = nominal.dPart();
        int block = DssRecordStore.blockSize(nominal.ePart());
        if (d.length() != 21 || block == 0) {
            return;
        }
        HecTime start = new HecTime();
        HecTime end = new HecTime();
        if (start.setDate(d.substring(0, 9)) != 0 || end.setDate(d.substring(12)) != 0) {
            return;
        }
        List list = new ArrayList();
        for (int day = DssRecordStore.blockStart(start.julian() * 1440 + 1, block); day <= end.julian();
                day = DssRecordStore.nextBlock(day, block)) {
            nominal.setDPart(DssRecordStore.dPart(day));
            String p = nominal.pathname();
            if (!checkPathnames || dataManager == null || dataManager.recordExists(p)) {
                list.add(p);
            }
        }
        pathnameList = (String[])list.toArray(new String[list.size()]);
    }

    /**
     * The first and last times of the data: from the file through a HecDataManager, else
     * from the nominal pathname's D part span (start of the first day to the end of the last).
     */
    public void getPathnameTimes(Object dataManager, HecTime start, HecTime end)
    {
        start.setUndefined();
        end.setUndefined();
        if (dataManager instanceof HecDataManager && size() > 0) {
            HecDataManager dm = (HecDataManager)dataManager;
            HecTime ignore = new HecTime();
            if (dm.getTimeSeriesExtents(getFirstPathname(), start, ignore)) {
                dm.getTimeSeriesExtents(getLastPathname(), ignore, end);
                return;
            }
        }
        String d = getNominalPathname() == null ? "" : new DSSPathname(getNominalPathname()).dPart();
        if (d.length() == 21 && start.setDate(d.substring(0, 9)) == 0 && end.setDate(d.substring(12)) == 0) {
            end.setJulian(end.julian(), 1440);
        }
        else {
            start.setUndefined();
            end.setUndefined();
        }
    }

    @Override
    public String toString()
    {
        return String.valueOf(getNominalPathname());
    }
}
