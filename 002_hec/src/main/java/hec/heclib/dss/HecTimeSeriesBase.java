package hec.heclib.dss;

import java.util.Vector;

/**
 * The base of time series records: the E parts of DSS pathnames and the time
 * intervals (in minutes) they stand for. A regular interval E part is one of
 * {@link #getListOfEParts()}; an irregular one starts with "IR-" (IR-DAY, IR-MONTH,
 * IR-YEAR, IR-DECADE, IR-CENTURY, the span of each record block), and a pseudo-regular
 * one with "~" ("~1HOUR": irregular data that mostly come at that interval).
 */
public class HecTimeSeriesBase extends HecDataManager
{
    protected static final String[] E_PARTS = {"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN",
        "10MIN", "12MIN", "15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR",
        "8HOUR", "12HOUR", "1DAY", "1WEEK", "TRI-MONTH", "SEMI-MONTH", "1MONTH", "1YEAR"};
    protected static final int[] INTERVALS = {1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 60, 120, 180,
        240, 360, 480, 720, 1440, 10080, 14400, 21600, 43200, 525600};
    protected static final String[] IRREGULAR_E_PARTS = {"IR-DAY", "IR-MONTH", "IR-YEAR",
        "IR-DECADE", "IR-CENTURY"};

    /**
     * The interval in minutes of an E part: the minutes for a regular interval
     * ("1HOUR" 60, also "1MON" and "1MONTH"), 0 for irregular or pseudo-regular data,
     * -1 when it is not a time series E part.
     */
    public static int getIntervalFromEPart(String ePart)
    {
        if (ePart == null) {
            return -1;
        }
        String e = ePart.trim().toUpperCase();
        if (e.startsWith("IR-") || (e.startsWith("~") && getIntervalFromEPart(e.substring(1)) > 0)) {
            return 0;
        }
        for (int i = 0; i < E_PARTS.length; i++) {
            if (E_PARTS[i].equals(e)) {
                return INTERVALS[i];
            }
        }
        if (e.equals("1MON")) {
            return 43200;
        }
        if (e.equals("1MINUTE")) {
            return 1;
        }
        return -1;
    }

    /** The E part of a regular interval in minutes, or "" when no E part has that interval */
    public static String getEPartFromInterval(int interval)
    {
        for (int i = 0; i < INTERVALS.length; i++) {
            if (INTERVALS[i] == interval) {
                return E_PARTS[i];
            }
        }
        return "";
    }

    /** The regular interval E parts, shortest first */
    public static Vector<String> getListOfEParts()
    {
        Vector<String> v = new Vector<String>(E_PARTS.length);
        for (int i = 0; i < E_PARTS.length; i++) {
            v.add(E_PARTS[i]);
        }
        return v;
    }

    /**
     * The E part that suits times (minutes, increasing): the regular interval E part when
     * they are evenly spaced at one, else an irregular E part whose blocks hold a fair number
     * of values at their mean spacing (under 15 minutes IR-DAY, under a day IR-MONTH, under a
     * week IR-YEAR, under a month IR-DECADE, else IR-CENTURY).
     */
    public static String getAppropriateEPart(int[] times)
    {
        if (times == null || times.length < 2) {
            return "IR-MONTH";
        }
        int step = times[1] - times[0];
        boolean even = true;
        for (int i = 2; i < times.length && even; i++) {
            even = times[i] - times[i - 1] == step;
        }
        if (even && getEPartFromInterval(step).length() > 0) {
            return getEPartFromInterval(step);
        }
        double mean = (times[times.length - 1] - times[0]) / (double)(times.length - 1);
        if (mean < 15) {
            return "IR-DAY";
        }
        if (mean < 1440) {
            return "IR-MONTH";
        }
        if (mean < 10080) {
            return "IR-YEAR";
        }
        if (mean < 43200) {
            return "IR-DECADE";
        }
        return "IR-CENTURY";
    }
}
